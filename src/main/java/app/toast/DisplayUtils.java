/*
 * Converts dp to pixels and reads screen size from the default display, which comes from the
 * WindowManager service. A null context gives a null display, which each method here turns into
 * null metrics or 0 instead of throwing.
 */
package app.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 分辨率相关方法
 */
public class DisplayUtils {
	/**
	 * 根据手机的分辨率从dp 转成像素
	 */
	public static int dpToPx(Context context, float dp) {
		DisplayMetrics metrics = getDisplayMetrics(context);
		if (metrics == null) {
			return 0;
		}
		// Adding 0.5f before the int cast rounds to nearest for positive values: density 2.75 and
		// dp 10 give 27.5 + 0.5 = 28.
		return (int) (metrics.density * dp + 0.5f);
	}
	public static Display getDefaultDisplay(Context context) {
		if (context == null) {
			return null;
		}
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}
	public static DisplayMetrics getDisplayMetrics(Context context) {
		Display d = getDefaultDisplay(context);
		if (d == null) {
			return null;
		}
		// A new DisplayMetrics is filled by getMetrics on each call, so each caller gets its own
		// object.
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		return metrics;
	}

	@SuppressLint("NewApi")
	public static int getScreenHeight(Context context) {
		// Same lookup as getDisplayMetrics, done inline, returning heightPixels or 0 when no
		// display is available.
		Display d = getDefaultDisplay(context);
		int heightPixels;
		if (d != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			d.getMetrics(metrics);
			heightPixels = metrics.heightPixels;
		} else {
			heightPixels = 0;
		}
		return heightPixels;
	}

	@SuppressLint("NewApi")
	public static int getScreenWidth(Context context) {
		Display d = getDefaultDisplay(context);
		int widthPixels;
		if (d != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			d.getMetrics(metrics);
			widthPixels = metrics.widthPixels;
		} else {
			widthPixels = 0;
		}
		return widthPixels;
	}
}
