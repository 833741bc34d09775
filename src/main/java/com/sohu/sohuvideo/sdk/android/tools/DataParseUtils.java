package com.sohu.sohuvideo.sdk.android.tools;

import com.google.gson.Gson;
import com.sohu.sohuvideo.sdk.android.models.AbstractBaseModel;
import com.sohu.sohuvideo.sdk.android.models.AbstractModel;

/**
 * 把接口返回的json解析为数据模型
 */
public class DataParseUtils {
    private static final Gson GSON = new Gson();

    /**
     * 解析为模型，不看其中的status；空文本为null
     */
    public static <T extends AbstractBaseModel> T parseCommonContentNoCheckStatus(Class<T> cls, String content) {
        return parse(cls, content);
    }

    /**
     * 解析没有status结构的模型；空文本为null
     */
    public static <T extends AbstractModel> T parseCommonContentNoStatus(Class<T> cls, String content) {
        return parse(cls, content);
    }

    /**
     * 解析为模型，status不为200时为null
     */
    public static <T extends AbstractBaseModel> T parseCommonContent(Class<T> cls, String content) {
        T model = parse(cls, content);
        return model != null && model.getStatus() == 200 ? model : null;
    }

    private static <T> T parse(Class<T> cls, String content) {
        if (content == null || content.trim().isEmpty()) {
            return null;
        }
        return GSON.fromJson(content, cls);
    }
}
