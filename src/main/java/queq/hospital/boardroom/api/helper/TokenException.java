/*
 * Checked exception signalling an invalid user token, thrown by CheckResult.
 */
package queq.hospital.boardroom.api.helper;

public class TokenException extends Exception {

    public TokenException(String exc) {
        super(exc);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
