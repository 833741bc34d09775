/*
 * Checks whether the given package owns the top activity of the first running task. It returns
 * false on a null context, an empty package name, an empty task list, or any exception while
 * reading the task.
 */
package app.toast;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.List;

public class TopActivityUtils
{
    public static final String TAG = "i";

    public static boolean isTopActivityPackage(Context mContext, String mPkgName)
    {
        if (mContext == null || TextUtils.isEmpty(mPkgName))
        {
            return false;
        }
        ActivityManager tManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task limits the list to the first entry, which the check below reads as
        // the foreground task.
        List<ActivityManager.RunningTaskInfo> tList = tManager.getRunningTasks(1);

        if (tList == null || tList.size() == 0)
        {
            return false;
        }
        try
        {
            // If topActivity is null, the exception is caught, logged as a warning and the method
            // returns false.
            if (mPkgName.equals(tList.get(0).topActivity.getPackageName()))
            {
                return true;
            }
        }
        catch (Exception e)
        {
            LogUtils.w(TAG, e);
        }

        return false;
    }
}
