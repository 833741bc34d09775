package app.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts. When a NotificationCallback is set, it is asked first: it returns false when it
 * has shown the text itself (app notifications off), and the system toast is then skipped.
 */
public class ToastUtils {

    public interface NotificationCallback {
        boolean check(Context context, String text);

        boolean check(Context context, int textId);
    }

    private static NotificationCallback notificationCallback;

    public static void setNotificationCallback(NotificationCallback callback) {
        notificationCallback = callback;
    }

    public static void showToast(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        if (notificationCallback == null || notificationCallback.check(context, text)) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int textId) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(textId));
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void show(Context context, int textId) {
        showToast(context, textId);
    }

    public static void showToastMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void showToastRes(Context context, int textId) {
        showToast(context, textId);
    }
}
