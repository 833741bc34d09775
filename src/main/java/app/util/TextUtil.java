package app.util;

import android.content.Context;

import app.config.StringUtils;

import com.sohu.sohuvideo.assistant.R;

public class TextUtil {

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return StringUtils.isNotEmpty(str);
    }

    public static boolean isBlank(String str) {
        return StringUtils.isBlank(str);
    }

    public static boolean isNotBlank(String str) {
        return StringUtils.isNotBlank(str);
    }

    /**
     * The line under the account fields of the health upload screen, saying what is uploaded.
     */
    public static String buildSummaryText(Context context) {
        return context.getString(R.string.dashboard_summary);
    }
}
