package app.navigator;

import app.navigator.model.PositionData;

import java.util.List;

/**
 * Receives page scroll, scroll-state and selection callbacks, plus the title position list
 * whenever the coordinate system changes.
 */
public interface PagerIndicator {


    /**
     * 滑动过程中
     *
     * @param position             当前位置
     * @param positionOffset       位置偏移量
     * @param positionOffsetPixels 位置偏移像素值
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * 滑动停止，各种停止状态切换
     *
     * @param state 状态
     */
    void onPageScrollStateChanged(int state);

    /**
     * 选中的pageIndex
     *
     * @param index 选中的页脚
     */
    void onPageSelected(int index);

    /**
     * 坐标系发生变化
     */
    void onPositionDataProvide(List<PositionData> data);

}
