/*
 * Pairs a file Uri with a delay time, which starts at 0.
 */
package com.sohu.sohuvideo.assistant.model;

import android.net.Uri;

public class FileImportInfo {
    public Uri uri;
    public long delayTime;

    public FileImportInfo(Uri uri) {
        this.uri = uri;
    }
}
