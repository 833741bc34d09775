/*
 * Singleton that, when the app's notifications are disabled, shows the toast text itself as a view
 * added to the tracked activity's content view. An outside caller must report activities through
 * onActivityResumed and onActivityPaused, because every view operation goes through that activity.
 * showRealToast adds the view with a show animation and schedules its removal 2 seconds later on a
 * main-looper handler. The animation listener flags keep repeated calls from stacking views: while
 * a toast is showing or hiding, a new call only replaces its text. Pausing the tracked activity
 * cancels both animations and detaches and forgets the view.
 */
package androidx.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import app.log.AppLog;

import app.toast.ToastUtils;

public class CompatToast implements ToastUtils.NotificationCallback, Animation.AnimationListener {

    private static final String TAG = "CompatToast";

    private Animation mShowAnimation;
    private Animation mHideAnimation;

    private boolean isShowAnimation = false;
    private boolean isHideAnimation = false;

    private Activity mActivity;

    private View toastView;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public interface HOLDER {
        /**
         * Interface fields are implicitly static final, so the single instance is created when
         * HOLDER is first used.
         */
        CompatToast t = new CompatToast();
    }

    private CompatToast() {
    }

    public static CompatToast getInstance() {
        return HOLDER.t;
    }

    @Override
    public boolean check(Context context, String text) {
        boolean isEnable = false;
        isEnable = isNotificationEnabled(context);
        if (!isEnable) {
            //如果不是已开启通知权限状态，自己弹提示框
            showRealToast(text);
        }
        return isEnable;
    }

    @Override
    public boolean check(Context context, int textId) {
        return check(context, context.getResources().getString(textId));
    }

    private boolean isNotificationEnabled
            (Context context) {
        // Any failure while querying counts as disabled, so the text falls back to the in-app
        // view.
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            LogUtils.e(TAG, "isNotificationEnabled: ", e);
            return false;
        }
    }

    /**
     * Without a resumed activity getDecorView returns null, so showRealToast and the hide runnable
     * do nothing.
     */
    public void onActivityResumed(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Starts the hide animation, then removes the view from the root at once. Resetting
     * bottomMargin to 0 makes the next show see a margin mismatch and add the view again.
     */
    private Runnable mToastHideRunnable = new Runnable() {
        @Override
        public void run() {
            ViewGroup rootView = getDecorView();
            if (rootView == null) {
                return;
            }
            if (toastView != null) {
                mHideAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.toast_hide);
                mHideAnimation.setAnimationListener(CompatToast.this);
                toastView.startAnimation(mHideAnimation);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) toastView.getLayoutParams();
                lp.bottomMargin = 0;
                rootView.removeView(toastView);
            }
        }
    };

    private void showRealToast(String text) {
        ViewGroup rootView = getDecorView();
        if (rootView == null) {
            return;
        }

        // A view that is already hiding is left to finish on its own; a fresh view shows the text.
        if (isHideAnimation && mHideAnimation != null) {
            toastView = null;
            isHideAnimation = false;
        }
        // While a toast is showing or hiding, or its view is still attached, only the text changes
        // and the already scheduled hide keeps its time, so the 2 second window is not extended.
        if (isShowingToast(rootView)) {
            if (toastView != null) {
                ((TextView) toastView.findViewById(R.id.toast_custom_text)).setText(text);
            }
            return;
        }
        // Drops any hide still pending before scheduling a new one below.
        mHandler.removeCallbacks(mToastHideRunnable);

        if (toastView == null) {
            toastView = LayoutInflater.from(mActivity).inflate(2131558593, rootView, false);
        }

        if (toastView != null) {
            ((TextView) toastView.findViewById(R.id.toast_custom_text)).setText(text);
        }

        // The float dimension is truncated to int. Its only use is to compare against and set the
        // view's bottom margin.
        int dimensionPixelSize = (int) mActivity.getResources().getDimension(2131166679);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) toastView.getLayoutParams();
        // Unequal margins mean the view is new or was hidden, so it is placed bottom-centred and
        // re-added. It is detached first because addView rejects a view that already has a parent.
        if (dimensionPixelSize != layoutParams.bottomMargin) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layoutParams.bottomMargin = dimensionPixelSize;
            ViewParent parent = toastView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(toastView);
            }
            rootView.addView(toastView, layoutParams);
        }

        mShowAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.toast_show);
        mShowAnimation.setAnimationListener(this);
        toastView.startAnimation(mShowAnimation);

        // Two seconds after showing, mToastHideRunnable removes the view.
        mHandler.postDelayed(mToastHideRunnable, 2000L);
    }

    private boolean isShowingToast(ViewGroup rootView) {
        boolean isAdd = toastView != null && rootView != null && toastView.getParent() == rootView;
        // A flag only counts once its animation object exists.
        boolean show = mShowAnimation != null ? isShowAnimation : false;
        boolean hide = mHideAnimation != null ? isHideAnimation : false;
        AppLog.logDebugTagged(TAG, "isShowingToast: show " + show + " hide " + hide + " isAdd " + isAdd);
        return show || hide || isAdd;
    }

    /**
     * An embedded activity uses its parent activity's content view, so the toast sits in the outer
     * window.
     */
    private ViewGroup getDecorView() {
        AppLog.logDebugTagged(TAG, "getDecorView: mActivity " + mActivity);
        if (mActivity == null) {
            return null;
        }
        ViewGroup decorView = null;
        Activity parent = mActivity.getParent();
        boolean hasParent = parent != null;
        if (hasParent) {
            decorView = (ViewGroup) parent.findViewById(android.R.id.content);
        } else {
            decorView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        }
        return decorView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (animation == null) {
            return;
        }
        // Flags are matched against the most recently loaded animations only; an older animation
        // instance never changes them.
        if (animation.equals(mShowAnimation)) {
            isShowAnimation = true;
        }
        if (animation.equals(mHideAnimation)) {
            isHideAnimation = true;
        }
        AppLog.logDebugTagged(TAG, "onAnimationStart: isShowAnimation " + isShowAnimation + " isHideAnimation " + isHideAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == null) {
            return;
        }
        if (animation.equals(mShowAnimation)) {
            isShowAnimation = false;
        }
        if (animation.equals(mHideAnimation)) {
            isHideAnimation = false;
        }
        AppLog.logDebugTagged(TAG, "onAnimationEnd: isShowAnimation " + isShowAnimation + " isHideAnimation " + isHideAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public void onActivityPaused(Activity activity) {
        AppLog.logDebugTagged(TAG, "onActivityPaused: mActivity " + mActivity + " activity " + activity);
        // Only the tracked activity's pause acts; clearing toastView makes the next show inflate a
        // new view, while mActivity itself stays set.
        if (activity.equals(mActivity)) {
            if (mShowAnimation != null) {
                mShowAnimation.cancel();
            }
            if (mHideAnimation != null) {
                mHideAnimation.cancel();
            }
            if (toastView != null) {
                ViewParent parent = toastView.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(toastView);
                }
                toastView = null;
            }
            AppLog.logDebugTagged(TAG, "onActivityPaused: mShowAnimation " + mShowAnimation + " mHideAnimation " + mHideAnimation + " toastView " + toastView);
        }
    }
}
