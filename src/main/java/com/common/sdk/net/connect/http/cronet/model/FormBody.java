/*
 * Holds an application/x-www-form-urlencoded request body as two parallel lists of already
 * percent-encoded names and values, copied into unmodifiable lists. getUploadBytes joins them into
 * "name=value" pairs separated by "&", encodes the text as UTF-8 and caches its byte count for
 * contentLength. convertUploadProvider wraps those bytes for Cronet. name, value and bodyString
 * decode the stored text back for reading and logging.
 */
package com.common.sdk.net.connect.http.cronet.model;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataProviders;

/**
 * 表单数据包装类
 */
public class FormBody extends RequestBody {

    private static final String TAG = "CronetFormBody";

    private static final MediaType CONTENT_TYPE =
            MediaType.parse("application/x-www-form-urlencoded");

    /**
     * Index i of encodedNames pairs with index i of encodedValues; the constructor does not
     * compare their sizes, and size() counts names only.
     */
    private final List<String> encodedNames;
    private final List<String> encodedValues;

    /**
     * Zero means the bytes have not been produced yet; each getUploadBytes call overwrites it.
     */
    private long bytesCount = 0;

    /**
     * The lists are copied, so further Builder calls cannot change a body that has already been
     * built.
     */
    public FormBody(List<String> encodedNames, List<String> encodedValues) {
        this.encodedNames = immutableList(encodedNames);
        this.encodedValues = immutableList(encodedValues);
    }

    /**
     * URLDecoder turns "+" into a space and %XX sequences into UTF-8 characters, so "a%20b+c"
     * becomes "a b c"; if the charset is not supported, the input comes back unchanged.
     */
    private static String decode(String content) {
        try {
            return URLDecoder.decode(content, UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, e);
            return content;
        }
    }

    /**
     * URLEncoder writes a space as "+" and escapes reserved characters, so "a b&c" becomes
     * "a+b%26c".
     */
    private static String encode(String content) {
        try {
            return URLEncoder.encode(content, UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, e);
            return content;
        }
    }

    public static final class Builder {
        private final List<String> names = new ArrayList<>();
        private final List<String> values = new ArrayList<>();


        public Builder add(String name, String value) {
            names.add(encode(name));
            values.add(encode(value));
            return this;
        }


        /**
         * Stores the text as given, so the caller must have encoded it already; a raw "&" or "="
         * would otherwise break the pair apart in getUploadBytes.
         */
        public Builder addEncoded(String name, String value) {
            names.add(name);
            values.add(value);
            return this;
        }


        public FormBody build() {
            return new FormBody(names, values);
        }
    }

    private static <T> List<T> immutableList(List<T> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }

    private static String percentDecode(String encoded, boolean plusIsSpace) {
        return percentDecode(encoded, 0, encoded.length(), plusIsSpace);
    }

    /**
     * Produces decoded "name: value" lines for logging; if an exception occurs, it is logged and
     * whatever text was built so far is returned.
     */
    @Override
    public String bodyString() {
        StringBuilder sb = new StringBuilder();
        try {
            int size = this.size();
            for (int i = 0; i < size; i++) {
                sb.append(this.name(i));
                sb.append(": ");
                sb.append(this.value(i));
                sb.append('\n');
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        return sb.toString();
    }

    @Override
    public long contentLength() throws IOException {
        // An empty form serializes to zero bytes, so the check stays true and the form is
        // serialized again on every call; a form with the single pair a=1 gives 3.
        if (bytesCount == 0) {
            //触发获取数据
            getUploadBytes();
        }
        return bytesCount;
    }

    @Override
    public MediaType contentType() {
        return CONTENT_TYPE;
    }


    @Override
    public UploadDataProvider convertUploadProvider() {
        // Serializes again on every call, which also refreshes bytesCount.
        return UploadDataProviders.create(getUploadBytes());
    }

    /**
     * The percent-encoded name at {@code index}.
     */
    public String encodedName(int index) {
        return encodedNames.get(index);
    }

    /**
     * The percent-encoded value at {@code index}.
     */
    public String encodedValue(int index) {
        return encodedValues.get(index);
    }

    @Override
    public byte[] getUploadBytes() {
        StringBuilder sb = new StringBuilder();
        // Names [a, b] with values [1, x+y] give "a=1&b=x+y"; the separator goes before every pair
        // except the first.
        for (int i = 0, size = encodedNames.size(); i < size; i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(encodedNames.get(i));
            sb.append('=');
            sb.append(encodedValues.get(i));
        }
        byte[] uploadData = sb.toString().getBytes(UTF_8);

        bytesCount = uploadData.length;
        return uploadData;
    }


    public String name(int index) {
        return decode(encodedName(index));
    }


    public int size() {
        return encodedNames.size();
    }


    public String value(int index) {
        return decode(encodedValue(index));
    }

    /**
     * Fast path: if the range has no "%", and no "+" when plusIsSpace is set, the substring is
     * returned as is; otherwise the whole string is decoded and the same index range is cut from
     * the decoded text.
     */
    private static String percentDecode(String encoded, int pos, int limit, boolean plusIsSpace) {
        for (int i = pos; i < limit; i++) {
            char c = encoded.charAt(i);
            if (c == '%' || (c == '+' && plusIsSpace)) {
                // Slow path: the character at i requires decoding!
                return decode(encoded).substring(pos, limit);
            }
        }
        return encoded.substring(pos, limit);
    }
}
