package app.config;

public class StringUtils {
    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
