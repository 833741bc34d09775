package com.sohu.sohuvideo.sdk.android.tools;

import com.common.sdk.net.connect.http.cronet.model.Response;
import com.common.sdk.net.connect.interfaces.IResultParser;
import com.sohu.sohuvideo.sdk.android.models.AbstractBaseModel;

/**
 * 解析为模型，只有status为200时返回模型，否则按解析失败处理
 */
public class DefaultResultParser implements IResultParser {
    private final Class<? extends AbstractBaseModel> cls;

    public DefaultResultParser(Class<? extends AbstractBaseModel> cls) {
        this.cls = cls;
    }

    @Override
    public Object parse(Response response, String content) {
        return DataParseUtils.parseCommonContent(cls, content);
    }
}
