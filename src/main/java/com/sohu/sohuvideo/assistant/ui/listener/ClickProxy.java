/*
 * Wraps a click listener so that it fires at most once per time window; a click arriving within
 * timems milliseconds of the last forwarded click is dropped and reported to the optional
 * RapidClickCallback instead.
 */
package com.sohu.sohuvideo.assistant.ui.listener;

import android.view.View;

public class ClickProxy implements View.OnClickListener {

    private long lastclick = 0;
    private View.OnClickListener origin;
    private RapidClickCallback mIAgain;

    private long timems = 1000;

    public ClickProxy(View.OnClickListener origin) {
        this.origin = origin;
    }

    public ClickProxy(View.OnClickListener origin, long timems, RapidClickCallback iAgain) {
        this.origin = origin;
        mIAgain = iAgain;
        this.timems = timems;
    }

    @Override
    final public void onClick(View v) {
        if (System.currentTimeMillis() - lastclick >= timems) {
            origin.onClick(v);
            // This is stamped after the wrapped handler returns, so the window is measured from
            // the end of the last forwarded click.
            lastclick = System.currentTimeMillis();
        } else if (mIAgain != null) {
            mIAgain.onTooFrequentClick();
        }
    }

    public interface RapidClickCallback {
        void onTooFrequentClick();
    }
}
