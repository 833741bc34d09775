/*
 * Implementations answer with a boolean, given an Android Context and a URL string.
 */
package app.http.info;

import android.content.Context;

public interface NetworkChecker {
    boolean isAvailable(Context context, String url);
}
