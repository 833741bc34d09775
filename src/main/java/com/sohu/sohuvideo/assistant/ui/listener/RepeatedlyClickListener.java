/*
 * Calls onClickView only when repeatTimes clicks (five) all land within TIME_INTERVAL milliseconds
 * of the first click of a run; a slower click starts a new run.
 */
package com.sohu.sohuvideo.assistant.ui.listener;

import android.view.View;

/**
 * 抽象类，连续点击监听器，可由OnClickListener直接继承使用，简单方便，不用再写很多逻辑代码
 */
public abstract class RepeatedlyClickListener implements View.OnClickListener {
	/** 连续点击间隔时间(毫秒) */
	final private long TIME_INTERVAL = 1000;
	/** 需要连续点击的总数(次) */
	private int repeatTimes = 5;
	/** 连续第一次点击时间 */
	private long firstClickTime;
	/** 当前点击次数 */
	private int clickCount = 0;

	@Override
	public void onClick(View v) {
		long secondClickTime = System.currentTimeMillis();
		if (secondClickTime - firstClickTime > TIME_INTERVAL) {
			// 如果超过规定时间间隔，重新进行点击
			firstClickTime = secondClickTime;
			clickCount = 1;
		} else {
			clickCount++;
			// For example, clicks at 0, 300, 600, 800 and 950 ms count 1 to 5 and fire on the
			// fifth; zeroing firstClickTime makes the next click start a fresh run.
			if (clickCount >= repeatTimes) {
				firstClickTime = 0;
				clickCount = 0;
				onClickView(v);
			}
		}
	}

	public abstract void onClickView(View v);

}
