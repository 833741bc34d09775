/*
 * Maps a MIME type string to the index of the first MIME_TYPE_PREFIXES entry found anywhere in it,
 * ignoring case, so "Video/MP4" gives 1; blank or unmatched input yields 31.
 */
package app.config;

public class MimeTypeUtils {
    public static final String[] MIME_TYPE_PREFIXES = {"image/", "video/", "audio/", "application/", "text/", "message/", "drawing/", "java/"};

    public static byte getMimeTypeIndex(String mimeType) {
        if (StringUtils.isNotBlank(mimeType)) {
            mimeType = mimeType.toLowerCase();
            for (byte i = 0; i < MIME_TYPE_PREFIXES.length; ++i) {
                if (mimeType.contains(MIME_TYPE_PREFIXES[i])) {
                    return i;
                }
            }
        }
        return 31;
    }
}
