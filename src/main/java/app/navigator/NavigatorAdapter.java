/*
 * Abstract data source for a page indicator: subclasses supply the page count, one indicator, a
 * title view per index and optionally a per-page width, while observers registered on the shared
 * DataSetObservable are told when that data changes.
 */
package app.navigator;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * 通用指示器适配器，提供页数、指示器{@link #getIndicator(Context)}和标题视图{@link #getTitleView(Context, int)}。
 */
public abstract class NavigatorAdapter {

    public final DataSetObservable dataSetObservable = new DataSetObservable();

    /**
     * 获取页脚数量
     *
     * @return 页脚数量
     */
    public abstract int getCount();


    /**
     * 底部的指示器控件
     */
    public abstract PagerIndicator getIndicator(Context context);


    /**
     * 标题按钮
     */
    public abstract PagerTitleView getTitleView(Context context, int index);

    /**
     * 每一页的宽度，默认返回 1
     */
    public float getPageWidth(Context context, int index) {
        return 1f;
    }

    /**
     * 通知数据发生变化
     */
    public final void notifyDataSetChanged() {
        // Call after changing what getCount or the views return, so each registered observer
        // re-reads them.
        dataSetObservable.notifyChanged();
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

}
