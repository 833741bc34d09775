/*
 * Decides whether the running device is a foldable or a tablet. It first tries checks specific to
 * the manufacturer, such as reflection on platform classes, system features or fixed model
 * strings, and otherwise reads a framework resource or measures the screen. isFoldingDevice reads
 * and writes a flag in SettingStore, so once that flag holds true, later calls return true without
 * detecting again. isTabletDevice calls the fold check first and keeps its own answer in
 * tabletCache on this instance. Callers reach one shared instance through getInstance.
 */
package device.fold;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication;
import com.sohu.sohuvideo.sdk.android.tools.DeviceConstants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.prefs.SettingStore;

public class FoldingScreenManager {
    private static final String FOLDING_UTIL_TAG = "FoldingScreenManager";
    private static final String OPPO_TYPE_FOLD_NAME = "oplus.hardware.type.fold";
    private static final String OPPO_TYPE_TABLET_NAME = "oplus.hardware.type.tablet";
    private static final String PRODUCT_CHARACTERISTICS_TABLET = "tablet";
    /**
     * Holds the tablet answer once isTabletDevice has computed it; null means not yet computed.
     * Within this class only isTabletDevice writes it, and nothing here resets it.
     */
    public Boolean tabletCache = null;

    /**
     * Delegates to Holder, whose INSTANCE is created when Holder is first initialized, so the
     * manager is built on first use rather than when this class loads.
     */
    public static FoldingScreenManager getInstance() {
        return Holder.getInstance();
    }

    public static class Holder {
        /**
         * Public and not final, so getInstance returns whatever this field holds at the time of
         * the call.
         */
        public static FoldingScreenManager INSTANCE = new FoldingScreenManager();

        public static FoldingScreenManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns true at once when the stored flag is already set; otherwise it runs the check for
     * the current manufacturer, stores the result and returns it. A false result is stored as
     * well, but the early return honours only true, so detection repeats on every call until it
     * finds a foldable.
     */
    public boolean isFoldingDevice() {
        boolean isFold = false;
        if (SettingStore.Companion.getInstance().getAppFoldMobile()) {
            LogUtils.d(FOLDING_UTIL_TAG, "isFoldingDevice : sp中保存的是折叠设备 return");
            return true;
        }
        // Compared case-insensitively against a fixed set of names; an unlisted manufacturer goes
        // straight to isFoldByResource.
        String manufacturer = Build.MANUFACTURER;
        LogUtils.d(FOLDING_UTIL_TAG, "isFoldingDevice : 手机厂商是=" + manufacturer);
        if (manufacturer.equalsIgnoreCase("samsung")) {
            try {
                // The model helpers catch their own exceptions and fall back to isFoldByResource,
                // but a model that is not listed returns false without the resource check.
                isFold = isSamsungFoldModel();
            } catch (Exception e) {
                LogUtils.e(FOLDING_UTIL_TAG, "samsung getFold error!!" + e);
            }
        } else if (manufacturer.equalsIgnoreCase("honor")) {
            try {
                isFold = isHonorFoldModel();
            } catch (Exception e2) {
                LogUtils.e(FOLDING_UTIL_TAG, "honor getFold error!!" + e2);
            }
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            try {
                // SystemProperties is a hidden platform class, so it is reached by reflection;
                // getInt is static, so the receiver passed to invoke is ignored.
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method method_get = clazz.getMethod("getInt", String.class, Integer.TYPE);
                int state = (Integer) method_get.invoke(clazz, "persist.sys.muiltdisplay_type", 0);
                // Only value 2 counts as foldable. A missing property yields the default 0 and so
                // gives false without the resource fallback; only a thrown exception reaches
                // isFoldByResource.
                isFold = state == 2;
            } catch (Exception e3) {
                LogUtils.e(FOLDING_UTIL_TAG, "xiaomi getFold error!!" + e3);
                isFold = isFoldByResource();
            }
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            try {
                Class<?> oplusFeatureConfigManagerClazz = Class.forName("com.oplus.content.OplusFeatureConfigManager");
                Method getInstanceMethod = oplusFeatureConfigManagerClazz.getMethod("getInstance", new Class[0]);
                // Invoked with a null receiver because getInstance is static; the manager it
                // returns becomes the receiver for hasFeature.
                Object oplusFeatureConfigManager = getInstanceMethod.invoke(null, new Object[0]);
                Method hasFeatureMethod = oplusFeatureConfigManagerClazz.getDeclaredMethod("hasFeature", String.class);
                Object hasFeatureObj = hasFeatureMethod.invoke(oplusFeatureConfigManager, OPPO_TYPE_FOLD_NAME);
                // A result that is not a Boolean, including null, leaves isFold false.
                if (hasFeatureObj instanceof Boolean) {
                    isFold = ((Boolean) hasFeatureObj).booleanValue();
                }
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e4) {
                LogUtils.e(FOLDING_UTIL_TAG, "oppo getFold error!!" + e4);
                isFold = isFoldByResource();
            }
        } else if (manufacturer.equalsIgnoreCase("huawei")) {
            try {
                PackageManager localPackageManager = SohuAssistantApplication.getInstance().getApplicationContext().getPackageManager();
                // A false answer from the package manager is final here; only an exception leads
                // to the resource check.
                isFold = localPackageManager.hasSystemFeature("com.huawei.hardware.sensor.posture");
            } catch (Exception e5) {
                LogUtils.e(FOLDING_UTIL_TAG, "huawei getFold error!!" + e5);
                isFold = isFoldByResource();
            }
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            try {
                Class<?> clazz2 = Class.forName("android.util.FtDeviceInfo");
                Method method_get2 = clazz2.getMethod("getDeviceType", new Class[0]);
                Object result = method_get2.invoke(clazz2, new Object[0]);
                // Calling equals on the constant makes a null result count as not foldable.
                isFold = "foldable".equals(result);
            } catch (Exception e6) {
                LogUtils.e(FOLDING_UTIL_TAG, "vivo getFold error!!" + e6);
                isFold = isFoldByResource();
            }
        } else {
            isFold = isFoldByResource();
        }
        LogUtils.e(FOLDING_UTIL_TAG, "isFoldingDevice(): " + manufacturer + " isFold=" + isFold);
        SettingStore.Companion.getInstance().setAppFoldMobile(isFold);
        return isFold;
    }

    /**
     * Looks up the framework boolean config_lidControlsDisplayFold by name in the android package.
     * getIdentifier returns 0 when no such resource exists, and the id check turns that case into
     * false instead of a lookup error; any exception also gives false.
     */
    public final boolean isFoldByResource() {
        try {
            Context context = SohuAssistantApplication.getInstance().getApplicationContext();
            int id = context.getResources().getIdentifier("config_lidControlsDisplayFold", "bool", "android");
            boolean isFold = false;
            if (id > 0) {
                isFold = context.getResources().getBoolean(id);
            }
            return isFold;
        } catch (Exception e) {
            LogUtils.e(FOLDING_UTIL_TAG, Build.MANUFACTURER + " getFold error!!" + e);
            return false;
        }
    }

    /**
     * Matches the device model, case-sensitively, against eight fixed strings. A failed lookup
     * falls back to isFoldByResource, while an unmatched model simply returns false.
     */
    public final boolean isHonorFoldModel() {
        try {
            String model = DeviceConstants.getDeviceModel(SohuAssistantApplication.getInstance().getApplicationContext());
            return "FRI-AN00".equals(model) || "FRI-AN10".equals(model) || "MGI-AN00".equals(model) || "VES-AN00".equals(model) || "VER-AN00".equals(model) || "VER-AN10".equals(model) || "HUR-AN00".equals(model) || "CAR-AN10".equals(model);
        } catch (Exception e) {
            LogUtils.e(FOLDING_UTIL_TAG, "isSamsungFoldDevice getFold error!!" + e);
            return isFoldByResource();
        }
    }

    /**
     * Works like isHonorFoldModel, with six model strings.
     */
    public final boolean isSamsungFoldModel() {
        try {
            String model = DeviceConstants.getDeviceModel(SohuAssistantApplication.getInstance().getApplicationContext());
            return "SM-F9160".equals(model) || "SM-F9260".equals(model) || "SM-F9360".equals(model) || "SM-W2021".equals(model) || "SM-W2022".equals(model) || "SM-W9023".equals(model);
        } catch (Exception e) {
            LogUtils.e(FOLDING_UTIL_TAG, "isSamsungFoldDevice getFold error!!" + e);
            return isFoldByResource();
        }
    }

    /**
     * Reports a tablet when the screen-size class of the configuration is large or extra-large, or
     * when the physical diagonal is at least 7.5 inches; any exception gives false.
     */
    public final boolean isTabletByScreen(Context context) {
        boolean isTablet = false;
        try {
            Context ctx = context.getApplicationContext();
            // 15 is the screen-size mask of screenLayout; 3 and 4 are the large and extra-large
            // classes, so >= 3 accepts both.
            boolean isLarge = (ctx.getResources().getConfiguration().screenLayout & 15) >= 3;
            // "window" is the window service name; the metrics of the default display give the
            // pixel size and the dpi on each axis.
            Display display = ((WindowManager) ctx.getSystemService("window")).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Diagonal in inches from pixels divided by dpi on each axis. For example, 1600×2560
            // at 320 dpi gives 5 and 8 inches, about 9.43, so a tablet; 1080×2400 at 400 dpi gives
            // 2.7 and 6.0, about 6.58, so a tablet only if isLarge holds.
            double screenInches = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2.0d) + Math.pow(metrics.heightPixels / metrics.ydpi, 2.0d));
            if (isLarge || screenInches >= 7.5d) {
                isTablet = true;
            }
            LogUtils.e(FOLDING_UTIL_TAG, Build.MANUFACTURER + " isTabletDeviceStrategy，isLarge=" + isLarge + "，screenInches：" + screenInches);
        } catch (Exception e) {
            LogUtils.e(FOLDING_UTIL_TAG, Build.MANUFACTURER + " isTabletDeviceStrategy error!!" + e);
        }
        return isTablet;
    }

    /**
     * Reports a tablet only when the model string is exactly J01; a failed lookup gives false.
     */
    public final boolean isMeizuTablet(Context context) {
        try {
            return "J01".equals(DeviceConstants.getDeviceModel(context.getApplicationContext()));
        } catch (Exception e) {
            LogUtils.e(FOLDING_UTIL_TAG, "isMeiZuTabletDevice getTablet error!!" + e);
            return false;
        }
    }

    /**
     * Foldables are answered before the cache is read, so a device that becomes marked foldable
     * returns false even when a tablet answer is cached. Otherwise the cached value wins; only the
     * first computation uses the given context, and later calls ignore it.
     */
    public boolean isTabletDevice(Context context) {
        if (isFoldingDevice()) {
            LogUtils.e(FOLDING_UTIL_TAG, "isTabletDevice 折叠屏设备，非平板!");
            return false;
        }
        Boolean bool = this.tabletCache;
        if (bool != null) {
            return bool.booleanValue();
        }
        boolean isTablet = false;
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase("xiaomi")) {
            try {
                Class<?> systemPropClass = Class.forName("android.os.SystemProperties");
                Method get = systemPropClass.getMethod("get", String.class);
                // String.valueOf turns a null result into "null", which fails the test. contains
                // also accepts a value that merely includes tablet among other characteristics,
                // e.g. "tablet,nosdcard".
                String characteristics = String.valueOf(get.invoke(systemPropClass, "ro.build.characteristics"));
                isTablet = characteristics.contains(PRODUCT_CHARACTERISTICS_TABLET);
                LogUtils.e(FOLDING_UTIL_TAG, "xiaomi isTablet=" + isTablet);
            } catch (Exception e) {
                LogUtils.e(FOLDING_UTIL_TAG, "xiaomi isTablet error!!" + e);
                isTablet = isTabletByScreen(context);
            }
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            try {
                Class<?> oplusFeatureConfigManagerClazz = Class.forName("com.oplus.content.OplusFeatureConfigManager");
                Method getInstanceMethod = oplusFeatureConfigManagerClazz.getMethod("getInstance", new Class[0]);
                Object oplusFeatureConfigManager = getInstanceMethod.invoke(null, new Object[0]);
                Method hasFeatureMethod = oplusFeatureConfigManagerClazz.getDeclaredMethod("hasFeature", String.class);
                Object hasFeatureObj = hasFeatureMethod.invoke(oplusFeatureConfigManager, OPPO_TYPE_TABLET_NAME);
                if (hasFeatureObj instanceof Boolean) {
                    isTablet = ((Boolean) hasFeatureObj).booleanValue();
                }
                LogUtils.e(FOLDING_UTIL_TAG, "oppo isTablet=" + isTablet);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e2) {
                LogUtils.e(FOLDING_UTIL_TAG, "oppo isTablet error!!" + e2);
                isTablet = isTabletByScreen(context);
            }
        } else if (manufacturer.equalsIgnoreCase("huawei")) {
            try {
                Class<?> systemPropExClazz = Class.forName("com.huawei.android.os.SystemPropertiesEx");
                Method method_get = systemPropExClazz.getMethod("get", String.class, String.class);
                // get is called on a new instance made with newInstance. The default "" covers a
                // missing property, and an exact match with tablet is required, unlike the
                // substring test in the branch above.
                Object systemPropExInstance = systemPropExClazz.newInstance();
                Object invokeResult = method_get.invoke(systemPropExInstance, "ro.build.characteristics", "");
                isTablet = PRODUCT_CHARACTERISTICS_TABLET.equals(invokeResult);
                LogUtils.e(FOLDING_UTIL_TAG, "huawei isTablet=" + isTablet);
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException e3) {
                LogUtils.e(FOLDING_UTIL_TAG, "huawei isTablet error!!" + e3);
                isTablet = isTabletByScreen(context);
            }
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            try {
                Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
                Method method_get2 = clazz.getMethod("getDeviceType", new Class[0]);
                Object result = method_get2.invoke(clazz, new Object[0]);
                // Uses the same device-type call as the fold check, here compared against tablet.
                isTablet = PRODUCT_CHARACTERISTICS_TABLET.equals(result);
                LogUtils.e(FOLDING_UTIL_TAG, "vivo isTablet=" + isTablet);
            } catch (Exception e4) {
                LogUtils.e(FOLDING_UTIL_TAG, "vivo isTablet error!!" + e4);
                isTablet = isTabletByScreen(context);
            }
        } else if (manufacturer.equalsIgnoreCase("meizu")) {
            try {
                // isMeizuTablet catches its own exceptions, and this branch has no screen-size
                // fallback, so an unknown model simply yields false.
                isTablet = isMeizuTablet(context);
            } catch (Exception e5) {
                LogUtils.e(FOLDING_UTIL_TAG, "meizu isTablet error!!" + e5);
            }
        } else {
            isTablet = isTabletByScreen(context);
        }
        LogUtils.e(FOLDING_UTIL_TAG, "isTabletDevice() " + manufacturer + ",isTablet=" + isTablet);
        Boolean valueOf = Boolean.valueOf(isTablet);
        // Kept for the lifetime of this instance; in this class it can be cleared only by writing
        // the public field.
        this.tabletCache = valueOf;
        return valueOf.booleanValue();
    }
}
