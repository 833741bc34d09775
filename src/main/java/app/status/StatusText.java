/*
 * Maps a boolean outcome to the label SUCCESS or FAILED.
 */
package app.status;

public class StatusText {
    public static String toStatusText(boolean result) {
        return result ? "SUCCESS" : "FAILED";
    }
}
