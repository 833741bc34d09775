/*
 * Loading indicator that inflates a layout holding a looping Lottie animation, then starts or
 * stops that animation on show and hide. It toggles its own visibility only when the animation
 * view is found. Every lookup of the animation view goes through getLottieView, which applies
 * custom stroke colors once setProgressColor has turned color adaptation on.
 */
package com.sohu.sohuvideo.assistant.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.sohu.sohuvideo.assistant.R;

import app.log.AppLog;

public class SohuProgress  extends FrameLayout {

    private static final String TAG = "SohuProgress";

    @ColorInt
    private int mColor4 = Color.parseColor("#FF4069");
    @ColorInt
    private int mColor5 = Color.parseColor("#FF4069");
    @ColorInt
    private int mColor6 = Color.parseColor("#FF8484");
    /** 是否需进行颜色适配 */
    private boolean isAdaptColor = false;

    public SohuProgress(@NonNull Context context) {
        this(context,null);
    }

    public SohuProgress(@NonNull  Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SohuProgress(@NonNull  Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLottie(context);
    }

    private View buildLottie(Context context) {
        // With attachToRoot set to true, inflate returns this view itself, so findViewById
        // searches the newly added children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_lottie, this, true);
        LottieAnimationView lottieView = inflate.findViewById(R.id.rotate_icon);
        // The animation loops until hideLottie cancels it.
        if (lottieView != null) {
            lottieView.setAnimation("jiazai_slow_data.json");
            lottieView.setRepeatCount(LottieDrawable.INFINITE);
        }
        return inflate;
    }

    public ContentLoadingProgressBar getLoadingView() {
        // Both getters look only at the first child, and each returns null when that child is not
        // of the requested type.
        View inflate = getChildAt(0);
        return inflate instanceof ContentLoadingProgressBar ? (ContentLoadingProgressBar) inflate : null;
    }

    public LottieAnimationView getLottieView() {
        View inflate = getChildAt(0);
        return inflate instanceof LottieAnimationView ? adaptColor((LottieAnimationView) inflate) : null;
    }


    private LottieAnimationView adaptColor(LottieAnimationView lottieView) {
        AppLog.logDebugTagged(TAG, "adaptColor: mColor4 "+mColor4+" mColor5 "+mColor5+" mColor6 "+mColor6+" isAdaptColor "+isAdaptColor);
        // Until setProgressColor runs, the animation keeps its own colors.
        if (!isAdaptColor) {
            return lottieView;
        }
        // Each call registers the three callbacks again. Colors set after the view first appeared
        // therefore apply the next time show, hide or isAnimating calls getLottieView.
        lottieView.addValueCallback(createKeyPath("形状图层 4"), LottieProperty.COLOR_FILTER, createCallback(mColor4));
        lottieView.addValueCallback(createKeyPath("形状图层 5"), LottieProperty.COLOR_FILTER, createCallback(mColor5));
        lottieView.addValueCallback(createKeyPath("形状图层 6"), LottieProperty.COLOR_FILTER, createCallback(mColor6));
        return lottieView;
    }

    private KeyPath createKeyPath(String key) {
        // The KeyPaths differ only in the layer name passed as key.
        return new KeyPath( "首页-上拉刷新", "正常比例", "1", key, "椭圆 1", "描边 1");
    }

    private LottieValueCallback<ColorFilter> createCallback(@ColorInt final int color) {
        return new LottieValueCallback<>(new SimpleColorFilter(color));
    }

    /**
     * Returns false when no animation view is found, and show then leaves the visibility
     * unchanged.
     */
    private boolean showLottie() {
        LottieAnimationView lottieView = getLottieView();
        if (lottieView == null) {
            return false;
        }
        isCover(lottieView);
        // Playing is skipped when the animation is already running, so repeated show calls do not
        // restart it.
        if (!lottieView.isAnimating()) {
            AppLog.logDebugTagged(TAG, "showLottie: ----->  playAnimation ");
            lottieView.playAnimation();
        }
        return true;
    }

    private boolean hideLottie() {
        LottieAnimationView lottieView = getLottieView();
        if (lottieView == null) {
            return false;
        }
        AppLog.logDebugTagged(TAG, "hideLottie: ----->  cancelAnimation ");
        lottieView.cancelAnimation();
        return true;
    }

    private boolean isLottieAnimating() {
        LottieAnimationView lottieView = getLottieView();
        if (lottieView == null) {
            return false;
        }
        return lottieView.isAnimating();
    }

    /**
     * Returns true when the view has no visible part on screen, or when its visible rect is
     * smaller than its measured size in either direction.
     */
    public boolean isCover(View view){
        Rect viewRect = new Rect();
        return !view.getGlobalVisibleRect(viewRect) || (viewRect.width() < view.getMeasuredWidth() || viewRect.height() < view.getMeasuredHeight());
    }

    public void setProgressColor(@ColorInt int color4,@ColorInt int color5,@ColorInt int color6) {
        AppLog.logDebugTagged(TAG, "setProgressColor: mColor4 "+color4+" mColor5 "+color5+" mColor6 "+color6);
        // The colors are only stored here; they reach the animation on the next getLottieView
        // call.
        isAdaptColor = true;
        mColor4 = color4;
        mColor5 = color5;
        mColor6 = color6;
    }

    public void show(){
        if (showLottie()) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide(){
        if (hideLottie()) {
            // Uses GONE, so a hidden indicator takes up no layout space.
            setVisibility(View.GONE);
        }
    }

    public boolean isAnimating(){
        return isLottieAnimating();
    }
}
