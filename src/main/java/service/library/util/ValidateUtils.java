/*
 * Static null-tolerant checks for emptiness, email shape, sign, and lenient integer parsing.
 */
package service.library.util;

import java.util.ArrayList;
import java.util.HashMap;

public class ValidateUtils {

    /**
     * Every isEmpty overload treats null as empty; a whitespace-only string is not empty.
     */
    public static boolean isEmpty(String msg) {
        return msg == null || msg.equals("") ? true : false;
    }

    public static boolean isEmpty(ArrayList<?> msg) {
        return msg == null || msg.size() <= 0 ? true : false;
    }

    public static boolean isEmpty(String[] msg) {
        return msg == null || msg.length <= 0 ? true : false;
    }

    public static boolean isEmpty(int[] msg) {
        return msg == null || msg.length <= 0 ? true : false;
    }

    public static boolean isEmpty(HashMap<?, ?> arrayHash) {
        return arrayHash == null || arrayHash.size() <= 0 ? true : false;
    }

    public static boolean isEmail(String email) {
        if (email == null) {
            return false; // Can not be null
        }
        if (email.length() < 6) {
            return false; // At least 6 characters
        }
        if (email.equals("")) {
            return false; // Can not be empty
        }
        if (email.indexOf("@") < 1) {
            return false; // Must contain @ sign, not as 1st
        }
        if (email.indexOf(".", email.indexOf("@")) < 0) {
            return false; // Period must follow @
        }
        if (email.indexOf(".", email.indexOf("@")) == (email.length() - 1)) {
            return false; // Period can not be last character
        }

        return true; // All rules passed, email is valid.
    }

    public static boolean isNegative(double number) {
        return number < 0 ? true : false;
    }

    public static boolean isNegative(int number) {
        return number < 0 ? true : false;
    }

    /**
     * Removes periods and spaces before parsing, so "1.234 5" gives 12345; null, non-digit text or
     * a value beyond int range gives 0.
     */
    public static int parseInteger(String numero) {
        try {
            return Integer.valueOf(numero.trim().replace(".", "").replaceAll(" ", "").trim());
        } catch (Exception ex) {
            return 0;
        }
    }
}
