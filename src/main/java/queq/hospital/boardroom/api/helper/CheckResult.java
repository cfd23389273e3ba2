/*
 * Translates server result codes: checkSusscess gives true for a success code, throws
 * TokenException for the invalid-token code and returns false otherwise, while checkUnSuccess
 * gives a message for failure codes.
 */
package queq.hospital.boardroom.api.helper;

public class CheckResult {
    public static int RESULT_TOKEN_INVALID = -4;
    public static int RESULT_SUCCESS = 1;
    public static String RETURN_SUCCESS = "0000";
    public static String RETURN_TOKEN_INVALID = "9001";

    /**
     * Codes -1 to -3 have messages; every other code, including the token code -4, gives "Unknow
     * error".
     */
    public static String checkUnSuccess(int error_code) {

        String message;

        switch (error_code) {
            case -1:
                message = "Error parameter";
                break;
            case -2:
                message = "Error database";
                break;
            case -3:
                message = "Error internal";
                break;

            default:
                message = "Unknow error";
                break;
        }

        return message;
    }
    /**
     * equals is called on the argument, so a null code throws NullPointerException; "0000" gives
     * true and "9001" throws.
     */
    public static boolean checkSusscess(String success_code) throws TokenException {

        if (success_code.equals(RETURN_SUCCESS)) {
            return true;
        }

        if (success_code.equals(RETURN_TOKEN_INVALID)) {
            throw new TokenException("token ex");
        }
        return false;
    }
    public static boolean checkSusscess(int success_code) throws TokenException {

        if (success_code == RESULT_SUCCESS) {
            return true;
        }

        if (success_code == RESULT_TOKEN_INVALID) {
            throw new TokenException("token ex");
        }
        return false;
    }
}
