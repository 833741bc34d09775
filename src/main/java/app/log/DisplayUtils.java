/*
 * Reads screen, window and system-bar sizes from the Android window manager and resources, and
 * converts between dp, sp and pixels. Several methods branch on SDK level: window metrics on newer
 * releases, real display metrics on older ones, and reflection on the oldest. They return 0, an
 * empty string or an empty size when the context, display or window manager is missing.
 * getDisplayMetrics supplies the density for the dp conversions, hasNavigationBar decides whether
 * getNavigationBarHeight looks up a height, and getScreenInfo joins the real-size getters and the
 * status bar height into one string.
 */
package app.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if (metrics == null) {
            return 0;
        }
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, cast to 28 px.
        return (int) (dp * metrics.density + 0.5F);
    }

    /**
     * 当前窗口尺寸
     *
     * @param context context
     * @return Size 对象
     */
    public static Size getScreenSize(Context context) {
        int width = 0;
        int height = 0;
        // A null context yields a 0x0 size, with no lookup.
        if (context == null) {
            return new Size(width, height);
        }
        WindowManager manager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        // From API 30 the current window bounds are used, so in split-screen or a resized window
        // the result is that window, not the whole display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final Rect maxBounds = manager.getCurrentWindowMetrics().getBounds();
            width = maxBounds.width();
            height = maxBounds.height();
        } else if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics dm = new DisplayMetrics();
            manager.getDefaultDisplay().getRealMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            DisplayMetrics dm = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        return new Size(width, height);
    }

    /**
     * A null context gives null, which lets getDisplayMetrics and the size getters fall back to 0.
     */
    public static Display getDefaultDisplay(Context context) {
        if (context == null) {
            return null;
        }
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {

        Display defaultDisplay = getDefaultDisplay(context);
        if (defaultDisplay == null) {
            return null;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The density in these metrics drives dpToPx and pxToDp.
        defaultDisplay.getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static int spToPx(Context context, int sp) {
        // Uses the context's resource metrics, so sp includes the user's font scale; the cast
        // truncates rather than rounds.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) sp,
                context.getResources().getDisplayMetrics());
    }

    public static int getNavigationBarHeight(Context context) {
        int h = 0;
        // The resource height is read only when hasNavigationBar reports a bar; otherwise, or when
        // the dimen is not found, the result is 0.
        if (hasNavigationBar(context)) {
            //返回资源文件的相关内容
            Resources rs = context.getResources();
            //获得指定ID属性的资源ID， 第二个参数代表资源类型
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            //如果资源ID正常
            if (id > 0) {
                //取出尺寸
                h = rs.getDimensionPixelSize(id);
            }
        }
        return h;
    }

    /**
     * 获取真实物理分辨率，包含状态栏及虚拟导航栏
     */
    public static Point getRealScreenSize(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return point;
        }
        // From API 30 the maximum window bounds give the largest area a window can take; earlier
        // releases use getRealMetrics, which includes status and navigation bars.
        if (Build.VERSION.SDK_INT >= 30) {
            Rect maxBounds = windowManager.getMaximumWindowMetrics().getBounds();
            point.x = maxBounds.width();
            point.y = maxBounds.height();
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            point.x = metrics.widthPixels;
            point.y = metrics.heightPixels;
        }
        return point;
    }

    /**
     * 获取屏幕信息，如物理分辨率、状态栏高度、最大窗口大小等。
     */
    public static String getScreenInfo(Context context) {
        Point point = new Point();
        StringBuilder s = new StringBuilder();
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            // An absent window manager gives an empty string rather than a partial report.
            return "";
        }
        // 当前系统版本号信息
        s.append("SKN_INT-").append(Build.VERSION.SDK_INT);
        // The maximum window bounds are appended only on API 30 and above.
        if (Build.VERSION.SDK_INT >= 30) {
            Rect maxBounds = windowManager.getMaximumWindowMetrics().getBounds();
            point.x = maxBounds.width();
            point.y = maxBounds.height();
            s.append(",MaxWin-").append(maxBounds.toShortString());
        }

        //窗口最小尺寸、最大尺寸预览
        Point minPoint = new Point();
        Point maxPoint = new Point();
        // Fills the smallest and largest app display sizes the display can have across rotations;
        // both points feed the small and large entries.
        windowManager.getDefaultDisplay().getCurrentSizeRange(minPoint, maxPoint);
        int statusBarHeight = getStatusBarHeight();
        point.x = minPoint.x;
        // The size entry pairs minPoint.x with maxPoint.x plus the status bar height: with
        // minPoint.x 1080, maxPoint.x 2200 and a 90 px status bar it reads Point(1080, 2290).
        point.y = maxPoint.x + statusBarHeight;

        s.append(",small-[" + minPoint.x + "," + minPoint.y + "]");
        s.append(",large-[" + maxPoint.x + "," + maxPoint.y + "]");

        //当前真实物理分辨率
        s.append(",realScreen-[" + getRealWidth(context) + "," + getRealHeight(context) + "]");
        s.append(",statusBarHeight-").append(statusBarHeight);
        s.append(",size-").append(point.toString());

        // Example result:
        // "SKN_INT-29,small-[1080,1000],large-[2200,2100],realScreen-[1080,2340],statusBarHeight-90,size-Point(1080,
        // 2290)".
        return s.toString();
    }

    public static int getRotationAngle(Context context) {
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        int displayRotation = windowManager.getDefaultDisplay().getRotation();
        int rotation;
        // Maps the Surface rotation constant to degrees; any other value is treated as 0.
        switch (displayRotation) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            default:
                rotation = 0;
        }
        return rotation;
    }

    public static int getScreenHeight(Context context) {
        Display mDisplay = getDefaultDisplay(context);
        int hightPixels = 0;
        if (mDisplay != null) {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            // getMetrics may leave out system bar areas, so this can be smaller than
            // getRealHeight; without a display the result is 0.
            mDisplay.getMetrics(mDisplayMetrics);
            hightPixels = mDisplayMetrics.heightPixels;
        }

        return hightPixels;
    }

    @SuppressLint({"NewApi"})
    public static int getRealHeight(Context context) {

        Display mDisplay = getDefaultDisplay(context);
        int hightPixels = 0;
        if (mDisplay != null) {
            // From API 17 getRealMetrics gives the full display height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                mDisplay.getRealMetrics(mDisplayMetrics);
                hightPixels = mDisplayMetrics.heightPixels;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                // On API 14 to 16 the hidden getRawHeight is called by reflection; if that throws
                // for any reason the getMetrics height is used, and below 14 the result stays 0.
                try {
                    Method e = Display.class.getMethod("getRawHeight");
                    hightPixels = ((Integer) e.invoke(mDisplay));
                } catch (Exception ignore) {
                    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                    mDisplay.getMetrics(mDisplayMetrics);
                    hightPixels = mDisplayMetrics.heightPixels;
                }
            }
        }

        return hightPixels;
    }

    @SuppressLint({"NewApi"})
    public static int getRealWidth(Context context) {

        Display mDisplay = getDefaultDisplay(context);
        int widthPixels = 0;
        if (mDisplay != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                DisplayMetrics displayMetrics = new DisplayMetrics();
                mDisplay.getRealMetrics(displayMetrics);
                widthPixels = displayMetrics.widthPixels;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                // Same fallback as getRealHeight, using getRawWidth and then the getMetrics width.
                try {
                    Method e = Display.class.getMethod("getRawWidth");
                    widthPixels = ((Integer) e.invoke(mDisplay));
                } catch (Exception ignore) {
                    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                    mDisplay.getMetrics(mDisplayMetrics);
                    widthPixels = mDisplayMetrics.widthPixels;
                }
            }
        }

        return widthPixels;
    }

    public static int getScreenWidth(Context context) {
        Display mDisplay = getDefaultDisplay(context);
        int widthPixels = 0;
        if (mDisplay != null) {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            // Like getScreenHeight, this uses getMetrics and returns 0 without a display.
            mDisplay.getMetrics(mDisplayMetrics);
            widthPixels = mDisplayMetrics.widthPixels;
        }

        return widthPixels;
    }

    public static int getStatusBarHeight() {
        // System resources are used, so no context is needed and the value is the framework
        // default; a missing status_bar_height resource gives 0.
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId == 0) {
            return 0;
        }

        return resources.getDimensionPixelSize(resourceId);
    }

    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigation = false;
        Resources rs = context.getResources();
        // When the framework flag exists it decides, and the qemu.hw.mainkeys property can then
        // override it: "1" means no bar, "0" means a bar, and null or any other value keeps the
        // flag.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");

        if (id != 0) {

            hasNavigation = rs.getBoolean(id);

            String sNavBarOverride = getQemuMainKeys();
            if ("1".equalsIgnoreCase(sNavBarOverride)) {
                hasNavigation = false;
            } else if ("0".equalsIgnoreCase(sNavBarOverride)) {
                hasNavigation = true;
            }

            return hasNavigation;
        }

        // Without the flag, a device that has no permanent menu key is assumed to have a
        // navigation bar.
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public static String getQemuMainKeys() {
        String ret = null;
        try {
            // Reads the property through SystemProperties.get by reflection on API 19 and above;
            // any failure, or an older release, returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                ret = (String) m.invoke(null, "qemu.hw.mainkeys");
            }
        } catch (Exception ignore) {
        }
        return ret;
    }

    public static int pxToDp(Context context, int pxValue) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if (metrics == null) {
            return 0;
        }
        // 100 px at density 2.75 is 36.36 + 0.5, cast to 36 dp.
        return (int) (pxValue / metrics.density + 0.5F);
    }

    public static boolean isPortraitRotation(int rotationAngle) {
        // True for 0 and 180, two of the angles getRotationAngle returns; 90 and 270 give false.
        return (rotationAngle == 0) || (rotationAngle == 180);
    }
}
