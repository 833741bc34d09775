/*
 * Abstract Runnable that carries a Fresco FetchState and NetworkFetcher callback for subclasses;
 * the manager's queue-full handler reads this callback from a rejected task to report failure.
 */
package com.common.sdk.net.connect.http;

import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;

/**
 * Fresco框架请求网络图片ImageRunnable
 */
public abstract class ImageRunnable implements Runnable{
    /**
     * 获取状态
     */
	private FetchState fetchState;
	 /**
	   * 回调
	   */
	private NetworkFetcher.Callback callback;
	 /**
	  * 构造函数
	  * @param fetchState
	  * @param callback
	  */
	public ImageRunnable(FetchState fetchState,NetworkFetcher.Callback callback){
		this.fetchState = fetchState;
		this.callback = callback;
	}
	 /**
	  * 获取回调方法
	  * @return
	  */
	public NetworkFetcher.Callback getCallback(){
		return callback;
	}
	 /**
	  * 获取状态
	  * @return
	  */
	public FetchState getFetchState(){
		return fetchState;
	}

}
