/*
 * Parses response text into the given AbstractBaseModel subclass through DataParseUtils'
 * no-check-status path.
 */
package com.sohu.sohuvideo.sdk.android.tools;

import com.common.sdk.net.connect.http.cronet.model.Response;
import com.common.sdk.net.connect.interfaces.IResultParser;
import com.sohu.sohuvideo.sdk.android.models.AbstractBaseModel;

public class DefaultResultParserNoCheckStatus implements IResultParser {
    public Class<? extends AbstractBaseModel> cls;

    public DefaultResultParserNoCheckStatus(Class<? extends AbstractBaseModel> clazz) {
        this.cls = clazz;
    }

    @Override
    public Object parse(Response response, String textData) throws Exception {
        // The text is passed untrimmed and the Response is ignored, unlike
        // DefaultResultNoStatusParser, which trims first.
        return DataParseUtils.parseCommonContentNoCheckStatus(cls, textData);
    }

}
