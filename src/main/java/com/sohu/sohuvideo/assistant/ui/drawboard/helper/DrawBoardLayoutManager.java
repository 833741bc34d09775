/*
 * Makes a RecyclerView scroll one item at a time and reports which item it lands on. A
 * PagerSnapHelper subclass is attached when the manager joins a RecyclerView. On a fling it passes
 * the computed target position to the listener's onSnapPositionFound. When scrolling goes idle,
 * onScrollStateChanged asks the same helper for the snapped view, saves its adapter position in
 * selectedPosition and calls onViewSnapped. The listener is shared state read from both paths and
 * may be null at any time.
 */
package com.sohu.sohuvideo.assistant.ui.drawboard.helper;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AppLog;

/**
 * 分页吸附的布局管理器，滑动停止时通过 SelectedViewListener 通知选中的 View
 */
public class DrawBoardLayoutManager extends LinearLayoutManager {
    /**
     * 选中的ViewHolder索引
     */
    public int selectedPosition = 0;

    //用来辅助实现SnapHelper，实现滚动到指定位置
    public PagerSnapHelper snapHelper = new PagerSnapHelper() {
        // Runs on a fling and sets where the scroll ends. super's result is passed on unchanged,
        // so snapping is plain PagerSnapHelper behaviour; the listener just hears the target
        // early, before the scroll settles. The value can be RecyclerView.NO_POSITION when the
        // helper finds no target.
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            int targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            // The anonymous helper reaches the enclosing manager's listener through the static
            // accessor, and each read is null-checked.
            if (getSelectedViewListener(DrawBoardLayoutManager.this) != null) {
                getSelectedViewListener(DrawBoardLayoutManager.this).onSnapPositionFound(targetPosition);
            }
            return targetPosition;
        }
    };

    /**
     * 选中View的监听器，通过setOnSelectedViewListener设置
     * 滑动停止时通知已注册的监听器，参考onScrollStateChanged
     */
    public SelectedViewListener selectedViewListener;

    /**
     * Only context and orientation reach the superclass; orientation chooses whether pages scroll
     * horizontally or vertically.
     */
    public DrawBoardLayoutManager(Context context, RecyclerView recyclerView, int orientation, int mode) {
        super(context);
        setOrientation(orientation);
    }

    /**
     * Gives the anonymous snap helper access to this manager's listener.
     */
    public static SelectedViewListener getSelectedViewListener(DrawBoardLayoutManager manager) {
        return manager.selectedViewListener;
    }

    /**
     * LinearLayoutManager returns true here only when the orientation is horizontal.
     */
    @Override
    public boolean canScrollHorizontally() {
        return super.canScrollHorizontally();
    }

    /**
     * 默认布局参数：宽高均为WRAP_CONTENT
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Used for children that come without their own layout params.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The helper is attached here, not in the constructor, because it needs the RecyclerView,
     * which is only known once the manager is attached to it.
     */
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        //用来辅助实现SnapHelper，实现滚动到指定位置
        snapHelper.attachToRecyclerView(view);

    }


    /**
     * 当滑动状态变化时，触发该回调函数
     *
     * @param state 新的滑动状态
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // 只有滑动结束时，才调用SelectedListener监听器
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // PagerSnapHelper picks the child whose center is closest to the RecyclerView's
            // center, or null when there are no children.
            View currentView = snapHelper.findSnapView(this);
            AppLog.logDebugTagged("NewsPhotoLayoutManager", "smoothScrollToPosition:  --- IDLE(" + state + ")");
            // With no children, selectedPosition keeps its last value and the listener is not
            // called.
            if (currentView == null) {
                return;
            }
            // Adapter position of the snapped child, e.g. 3 after settling on the fourth item.
            selectedPosition = getPosition(currentView);
            if (selectedViewListener != null) {
                // 通知已注册的监听器
                selectedViewListener.onViewSnapped(currentView, selectedPosition);
            }
        }
    }

    /**
     * 设置监听器
     */
    public void setOnSelectedViewListener(SelectedViewListener selectedViewListener) {
        // Replaces any earlier listener; passing null turns off both callbacks.
        this.selectedViewListener = selectedViewListener;
    }

    /**
     * 选中的View监听器
     */
    public interface SelectedViewListener {

        /**
         * 选中View
         *
         * @param selectedView         选中的View
         * @param selectedViewPosition 选中的View的索引
         */
        void onViewSnapped(View selectedView, int selectedViewPosition);

        /**
         * @param targetSnapPosition 辅助SnapHelper计算出来应该滚动的目标Snap位置索引
         */
        void onSnapPositionFound(int targetSnapPosition);
    }
}
