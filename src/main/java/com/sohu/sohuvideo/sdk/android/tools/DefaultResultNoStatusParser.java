/*
 * Parses a response body into the given AbstractModel subclass through DataParseUtils' no-status
 * path, after trimming the text.
 */
package com.sohu.sohuvideo.sdk.android.tools;

import com.common.sdk.net.connect.http.cronet.model.Response;
import com.common.sdk.net.connect.interfaces.IResultParser;
import com.sohu.sohuvideo.sdk.android.models.AbstractModel;

public class DefaultResultNoStatusParser implements IResultParser {
    public Class<? extends AbstractModel> cls;

    public DefaultResultNoStatusParser(Class<? extends AbstractModel> cls) {
        this.cls = cls;
    }

    @Override
    public Object parse(Response response, String content) throws Exception {
        // Leading and trailing whitespace is removed, so " {...}\n" reaches the parser as "{...}";
        // null is passed on unchanged instead of throwing here.
        String rawData = content == null ? content : content.trim();
        return DataParseUtils.parseCommonContentNoStatus(this.cls, rawData);
    }
}
