package cn.uc.paysdk.common.utils;

public class PhoneNumberUtil {

    /** Drops the country code: a leading "+86", or "86" before an 11-digit number. */
    public static String removePhoneCountryPrefix(String number) {
        // Null gives "".
        if (number == null) {
            return "";
        }
        if (number.startsWith("+86")) {
            return number.substring(3);
        }
        // Length 13 means "86" plus 11 digits, which keeps the last 11; shorter numbers starting
        // with 86 stay as they are.
        if (number.startsWith("86") && number.length() == 13) {
            return number.substring(2);
        }
        return number;
    }
}
