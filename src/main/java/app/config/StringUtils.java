package app.config;

public class StringUtils {
    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    public static boolean isBlank(String str) {
        return !isNotBlank(str);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True when the string holds something other than whitespace.
     */
    public static boolean hasContent(String str) {
        return isNotBlank(str);
    }

    /**
     * Decimal value of the trimmed string, or 0 when it is null or not a number.
     */
    public static int parseInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
