/*
 * Builds a URL with a query string from parameters kept in insertion order, URL-encoding each key
 * and value as UTF-8. It also holds null-tolerant emptiness checks for lists. Putting an existing
 * key again replaces its value but keeps its first position, because LinkedHashMap keeps insertion
 * order on re-insert.
 */
package app.toast;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListUtils {
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * Collects query parameters for url; getUrl appends them in the order they were put.
     */
    public ListUtils(String url) {
        this.url = url;
    }

    public void putString(String key, String value) {
        params.put(key, value);
    }

    public void putInt(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    public Map<String, String> toMap() {
        // Returns a new map, so changing it does not change the parameters that getUrl will
        // append.
        return new LinkedHashMap<>(params);
    }

    public String getUrl() {
        StringBuilder sb = new StringBuilder(url);
        // If url already has a query, the parameters continue it with '&'; e.g. "a?x=1" plus k=v
        // gives "a?x=1&k=v", while "a" gives "a?k=v".
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is encoded as empty, giving "key="; URLEncoder uses form encoding,
                // so a space becomes '+'.
                sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this unchecked wrap is not expected to
            // fire.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static <V> boolean isEmpty(List<V> list) {
        return list == null || list.isEmpty();
    }

    public static <V> boolean isNotEmpty(List<V> list) {
        return list != null && !list.isEmpty();
    }
}
