/*
 * Wraps Fresco's image pipeline behind a lazily created singleton. initialize configures Fresco
 * with two bounded thread pools (regular and GIF) handed to a custom network fetcher, a 100 MB
 * disk cache, a bitmap memory-cache supplier and a low-memory trim hook. The start*Request
 * overloads turn a URL or Uri into an ImageRequest and DraweeController and attach it to a
 * DraweeView, while other methods prefetch, query or evict the caches. The shared frescoEnable
 * flag makes most entry points return early, and Fresco must be set up through initialize before
 * any method that calls it. When a pool rejects a task, Wait2AddPolicy calls queueFullWhenOffer,
 * which fails that task's NetworkFetcher callback.
 */
package com.common.sdk.net.connect.http;

import com.facebook.common.logging.FLog;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;

import com.facebook.cache.common.CacheKey;

import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.common.sdk.net.connect.fresco.CachedPostprocessor;
import com.common.sdk.net.connect.fresco.CustomRequestLoggingListener;
import com.common.sdk.net.connect.fresco.MyDefaultBitmapMemoryCacheParamsSupplier;
import com.common.sdk.net.connect.http.center.tools.CacheUtils;
import com.common.sdk.net.connect.interfaces.IQueueFull;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.facebook.drawee.interfaces.DraweeController;

import com.facebook.common.executors.UiThreadImmediateExecutorService;

import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.ImageInfo;

import com.facebook.imagepipeline.listener.RequestListener;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;

import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.drawee.backends.pipeline.Fresco;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;

import com.facebook.imagepipeline.request.Postprocessor;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;

import app.config.StringUtils;
import app.toast.ToastUtils;



/**
 * Fresco框架请求网络图片管理器
 */
public class ImageRequestManager implements IQueueFull<Runnable> {
	
	/**
	 * log日志标识
	 */
	private static final String TAG = "ImageRequestManager";
	/**
	 * Volatile so the double-checked locking in getInstance cannot hand another thread a partly
	 * constructed instance.
	 */
	private static volatile ImageRequestManager instance;
	/**
	 * 初始化时创建的业务线程数
	 */
	private static final int CORE_SIZE = 5;
	/**
	 * 任务最大创建数
	 */
	private static final int MAX_SIZE = 5;
	/**
	 * 请求的队列大小
	 */
	private static final int QUEUE_SIZE = 500;
	/**
	 * 初始化时创建的GIF线程数
	 */
	private static final int GIF_CORE_SIZE = 3;
	/**
	 * GIF线程最大创建数
	 */
	private static final int GIF_MAX_SIZE = 3;
	/**
	 * GIF请求的队列大小
	 */
	private static final int GIF_QUEUE_SIZE = 20;
	/**
	 * fresco开关
	 */
	private boolean frescoEnable = true;
	/**
	 * 控件 & 图片尺寸过大的因子
	 */
	private static final float IMAGE_OVER_FACTOR = 1.5f;
	/**
	 * 控件 & 图片尺寸过小的因子
	 */
	private static final float IMAGE_LESS_FACTOR = 2.0f;
	/**
	 * 实现图片请求监听
	 * 
	 */
	private class MyControllerListener extends BaseControllerListener {
		/**
		 * The view whose laid-out size is compared with the decoded image; the listener keeps this
		 * reference for as long as the request holds the listener.
		 */
		private DraweeView view;
		/**
		 * uri
		 */
		private Uri uri;
		/**
		 * url
		 */
		private String url;
		/**
		 * 是否需要监测尺寸
		 */
		private boolean needCheckImageSize;
		/**
		 * 开始时间
		 */
		private long start;
		/**
		 * 
		 * @param view
		 * @param uri
		 * @param needCheckImageSize
		 *            是否需要监测尺寸
		 */
		public MyControllerListener(DraweeView view, Uri uri,
				boolean needCheckImageSize) {
			super();
			this.uri = uri;
			this.url = uri != null ? uri.toString() : null;
			this.view = view;
			this.needCheckImageSize = needCheckImageSize;
			// Set here and reset in onSubmit, so the logged durations run from submission whenever
			// Fresco calls onSubmit.
			start= System.currentTimeMillis();
		}
		/**
		 * Always logs the load time, but compares sizes only in LogUtils debug mode, and only when
		 * needCheckImageSize is set and both the view area and the image area are positive.
		 */
		@Override
		public void onFinalImageSet(String id, Object imageInfo,
				Animatable animatable) {
			super.onFinalImageSet(id, imageInfo, animatable);
			LogUtils.d(TAG, "图片加载, 加载成功, 耗时 " + (System.currentTimeMillis()-start) + ", url is " + url);
			if (!LogUtils.isDebug()) {
				return;
			}
			// 图片控件设置时缩放引起的显示大小和真实图片大小的比较

			int imageWidth = 0, imageHeight = 0;

			int viewWidth = view.getWidth();
			int viewHeight = view.getHeight();
			// A payload that is not ImageInfo leaves both image dimensions at 0, so imgArea is 0
			// and every size check below is skipped.
			if (imageInfo instanceof ImageInfo) {
				ImageInfo sizedImage = (ImageInfo) imageInfo;
				imageWidth = sizedImage.getWidth();
				imageHeight = sizedImage.getHeight();
			} 
			int viewArea = viewWidth * viewHeight;
			if (viewArea > 0) {
				// 图片尺寸过大 超过控件尺寸
				int imgArea = imageWidth * imageHeight;
				if (imgArea > 0 && needCheckImageSize) {
					// Example: a 300*300 view (area 90000) showing a 400*400 image (area 160000)
					// gives a ratio of 1.78, above 1.5, so the oversize warning is logged.
					if (imgArea * 1.0f / viewArea > IMAGE_OVER_FACTOR) {
						LogUtils.e(TAG, "图片加载, 图片尺寸超过控件尺寸, 边界比例 " + IMAGE_OVER_FACTOR
								+ ", url is " + url);
						LogUtils.e(TAG, "图片加载, 图片尺寸超过控件尺寸, 图片尺寸 " + imageWidth
								+ "*" + imageHeight + ", 控件尺寸 " + viewWidth + "*"
								+ viewHeight);
					}

					// 图片尺寸过小 低于控件尺寸
					if (viewWidth > imageWidth * IMAGE_LESS_FACTOR
							&& viewHeight > imageHeight * IMAGE_LESS_FACTOR) {
						// Reached only when both view sides exceed twice the image sides, e.g. a
						// 300*300 view with a 100*100 image (300 > 200); the toast additionally
						// needs setShowImageSizeToast(true), while the logs below run regardless.
						if(isShowImageSizeToast){
						ToastUtils
								.showToast(
										view.getContext()
												.getApplicationContext(),
										"当前图片裁剪尺寸过低，可能清晰度不够！");
						}
						LogUtils.e(TAG, "图片加载, 图片尺寸小于控件尺寸, 边界比例 "
								+ IMAGE_LESS_FACTOR + ", url is " + url);
						LogUtils.e(TAG, "图片加载, 图片尺寸小于控件尺寸, 图片尺寸 " + imageWidth
								+ "*" + imageHeight + ", 控件尺寸 " + viewWidth + "*"
								+ viewHeight);
						
					}
				}

			}
		}

		/**
		 * Evicts the Uri from both the memory and the disk cache before logging, so a later
		 * request for the same Uri is not answered from a cached entry and goes back to the
		 * fetcher.
		 */
		@Override
		public void onFailure(String id, Throwable throwable) {
			super.onFailure(id, throwable);
			// Eviction is skipped for a null Uri or one whose string form is empty, which is what
			// checkUrl produces from a null or empty URL.
			if(uri != null && StringUtils.isNotEmpty(uri.toString())){
				
				ImageRequestManager.this.evictMemoryCache(uri);
				Fresco.getImagePipeline().evictFromDiskCache(uri);	
			}
			
			
			LogUtils.d(TAG, "图片加载, 加载失败, 耗时 " + (System.currentTimeMillis()-start) + ", url is " + url + ", throwable is " + throwable);
			LogUtils.e(TAG, throwable);
		}

		@Override
		public void onSubmit(String id, Object callerContext) {
			super.onSubmit(id, callerContext);
			start = System.currentTimeMillis();
			LogUtils.d(TAG, "图片加载, 加载开始, url is " + url);
		}
	}
	/**
	 * 获取默认的图片请求监听
	 */
	private ControllerListener getDefaultControllerListener(DraweeView view, Uri uri,
			boolean needCheckImageSize) {
		// A new listener per request, because each one carries its own view, Uri and start time.
		return new MyControllerListener(view, uri, needCheckImageSize);
	}
	/**
	 * Off by default; only setShowImageSizeToast changes it, and only the undersize branch of the
	 * listener reads it.
	 */
	private boolean isShowImageSizeToast = false;
	/**
	 * 获取合法的url
	 * @param url
	 * @return
	 */
	private String checkUrl(String url){
		// Null or empty input becomes an empty string, so Uri.parse and the pipeline never receive
		// null from the String overloads.
		if(StringUtils.isEmpty(url)){
			url = "";
		}
		return url;
	}

	/**
	 * 获取ImageRequestManager
	 * 
	 * @return
	 */
	public static ImageRequestManager getInstance() {
		// The first check runs without the lock to keep the common path cheap; the second check
		// inside the lock stops two threads that both saw null from creating two instances.
		if (instance == null) {
			synchronized (ImageRequestManager.class) {
				if (instance == null) {
					instance = new ImageRequestManager();
				}
			}
		}
		return instance;
	}
	public static void setDebug(boolean debug){
		if (debug) {
			// DEBUG lets Fresco's own FLog output through for debugging.
			FLog.setMinimumLoggingLevel(Log.DEBUG);
		} else {
			// ASSERT is Android's highest log level, so non-debug mode suppresses all but
			// assert-level Fresco output.
			FLog.setMinimumLoggingLevel(Log.ASSERT);
		}
		
	}
	private ImageRequestManager() {

	}

	/**
	 * 清除内存缓存
	 */
	public void clearMemoryCache() {
		Fresco.getImagePipeline().clearMemoryCaches();
	}

	/**
	 * 清理某个图片内存缓存
	 * 
	 * @param uri
	 */
	public void evictMemoryCache(Uri uri) {
		// Clears only the decoded memory entries for this Uri; onFailure pairs it with a
		// disk-cache eviction.
		Fresco.getImagePipeline().evictFromMemoryCache(uri);
	}
	/**
	 * 获取缓存文件
	 * @param urlString
	 * @return
	 */
	public File getImageCachedFile(String urlString) {
		// Returns null both when Fresco is disabled and when the main disk cache holds no entry
		// for the key.
		if(!frescoEnable){
			return null;
		}
		ImageRequest cachedImageRequest = ImageRequest.fromUri(Uri.parse(checkUrl(urlString)));
		DefaultCacheKeyFactory cacheKeyFactory = DefaultCacheKeyFactory.getInstance();
		// Uses the default cache key factory, the one the pipeline config here keeps, so the
		// lookup matches encoded entries written by requests for the same Uri.
		CacheKey cacheKey = cacheKeyFactory.getEncodedCacheKey(cachedImageRequest, null);
		BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
		if (resource != null) {
			// The resource is treated as file-backed so its File can be returned directly to the
			// caller.
			FileBinaryResource fbr = (FileBinaryResource)resource;
			return fbr.getFile();
		}
		return null;
	}
	public void initialize(Context context, boolean isDebug, String aChannel){
		// Convenience form: the bitmap memory cache limits come from
		// MyDefaultBitmapMemoryCacheParamsSupplier built from the system ActivityManager.
		initialize(context, new MyDefaultBitmapMemoryCacheParamsSupplier((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)), isDebug, aChannel);
	}
	/**
	 * 检查某图片是否在内存缓存中
	 * 
	 * @param url
	 */
	public boolean isInBitmapMemoryCache(String url) {
		if(!frescoEnable){
			return false;
		}
		url= checkUrl(url);
		Uri uri = Uri.parse(url);
		// Checks only the decoded-bitmap memory cache; an image present on disk but not decoded in
		// memory yields false.
		return Fresco.getImagePipeline().isInBitmapMemoryCache(uri);
	}
	public void prefetchToBitmapCache(String url){
		if(!frescoEnable){
			return;
		}
		url= checkUrl(url);
		Uri uri = Uri.parse(url);
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setRotationOptions(RotationOptions.autoRotate()).build();
		// Decodes into the bitmap memory cache, so a later startImageRequestCacheOnly for the same
		// URL, built with the same rotation option, can hit.
		Fresco.getImagePipeline().prefetchToBitmapCache(request, null);
	}
	public void prefetchToDiskCache(String url){
		if(!frescoEnable){
			return;
		}
		url= checkUrl(url);
		Uri uri = Uri.parse(url);
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setRotationOptions(RotationOptions.autoRotate()).build();
		// Downloads only the encoded bytes into the disk cache without decoding, which
		// getImageCachedFile can then locate.
		Fresco.getImagePipeline().prefetchToDiskCache(request, null);
		
	}

	/**
	 * 初始化图片请求
	 * 
	 * @param context
	 * @param supplier
	 * @param isDebug
	 */
	public void initialize(Context context,
			Supplier<MemoryCacheParams> supplier, boolean isDebug, String aChannel) {
		setDebug(isDebug);
		// The logging listener set is always built but is installed only for one channel value
		// further below.
		Set<RequestListener> listeners = new HashSet<RequestListener>();
		listeners.add(new CustomRequestLoggingListener());
		// 线程池拒绝任务时记录日志，并通知回调队列已满
		RejectedExecutionHandler policy = new Wait2AddPolicy();
		
		// 自定义的线程池
		ThreadPoolExecutor customThreadPoolExecutor = new MyThreadPoolExecutor(
				CORE_SIZE, MAX_SIZE, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(QUEUE_SIZE), policy);
		
		// 自定义的GIF线程池
		ThreadPoolExecutor gifThreadPoolExecutor = new MyThreadPoolExecutor(
				GIF_CORE_SIZE, GIF_MAX_SIZE, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(GIF_QUEUE_SIZE), policy);
		
		// 自定义的下载控制器，使用指定的线程池
		MyHttpUrlConnectionNetworkFetcher networkFetcher = new MyHttpUrlConnectionNetworkFetcher(
				customThreadPoolExecutor, gifThreadPoolExecutor, context);
		// 当内存紧张时采取的措施
		MemoryTrimmableRegistry REGISTRY = NoOpMemoryTrimmableRegistry.getInstance();
		// Registers a trim hook with the registry that is later passed to the pipeline config;
		// when triggered it empties the whole bitmap memory cache.
		REGISTRY.registerMemoryTrimmable(new MemoryTrimmable() {
			@Override
			public void trim(MemoryTrimType trimType) {
				final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
		         // Compares suggested trim ratios rather than enum identities, so any trim type
		         // whose ratio equals one of these three (near heap limit, or system low memory in
		         // background or foreground) triggers the clear.
		         if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
		                    || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
		                    || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
		            // The predicate accepts every key, emptying the decoded bitmap cache; encoded
		            // and disk caches are left untouched.
		            Fresco.getImagePipelineFactory().getBitmapMemoryCache().removeAll(key -> true);
					LogUtils.d(TAG, "LOW MEMORY, CLEAR MEMORY CACHES");
		         }
			}
		});
		// 配置磁盘缓存，最大 100MB
		DiskCacheConfig diskCacheConfig = DiskCacheConfig
				.newBuilder(context)
				.setBaseDirectoryName(CacheUtils.getImageCacheName())
				.setBaseDirectoryPath(context.getExternalFilesDir(null))
				.setMaxCacheSize(100L * 1024 * 1024).build();
		
		// 设置配置
		ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context);
		// The custom fetcher was built with both pools, so their queue sizes bound how many
		// downloads can be pending.
		configBuilder.setNetworkFetcher(networkFetcher);
		// Four bytes per pixel: a 1000*1000 bitmap occupies about 4,000,000 bytes in the memory
		// cache.
		configBuilder.setBitmapsConfig(Bitmap.Config.ARGB_8888); // 总有透明通道
		configBuilder.setMainDiskCacheConfig(diskCacheConfig);
		// This supplier sets the bitmap memory cache limits; the three-argument initialize passes
		// the ActivityManager-based one.
		configBuilder.setBitmapMemoryCacheParamsSupplier(supplier);
		// Lets the decoder shrink images when a request carries ResizeOptions; requests without
		// resize options decode at full size.
		configBuilder.setDownsampleEnabled(true); // 图片下采样
		configBuilder.setMemoryTrimmableRegistry(REGISTRY);
		configBuilder.setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY); // 字节缓冲放在 Java 堆，不用原生库
		// Request logging listeners are installed only when the channel equals this literal; a
		// null or different channel gets none from this method, and the comparison is written so a
		// null channel does not throw.
		if("41".equals(aChannel)){
			configBuilder.setRequestListeners(listeners);
		}
		// Delegates to the static initializer, which catches any Exception or Error from Fresco
		// and only logs it.
		ImageRequestManager.initialize(context,configBuilder.build());
	}
	/**
	 * Disabling makes the fetch, prefetch and cache-query methods return early, but
	 * clearMemoryCache and evictMemoryCache still call Fresco.
	 */
	public void setFrescoEnable(boolean fRESCOENABLE) {
		this.frescoEnable = fRESCOENABLE;
	}
	public void setShowImageSizeToast(boolean isShowImageSizeToast){
		this.isShowImageSizeToast = isShowImageSizeToast;
	}
	/**
	 * 根据URL请求GIF图
	 * 
	 * @param view
	 * @param url
	 */
	public void startGifRequest(DraweeView view, String url) {
		startGifRequest(view, Uri.parse(checkUrl(url)));
	}

	/**
	 * 根据URL请求图片
	 * 
	 * @param view
	 * @param url
	 */
	public void startImageRequest(DraweeView view, String url) {
		startImageRequest(view, Uri.parse(checkUrl(url)));
	}
	
	/**
	 * 仅依靠缓存 显示图片
	 * @param url
	 * @return Bitmap
	 * 
	 */
	public Bitmap startImageRequestCacheOnly(String url){
		
		if(!frescoEnable){
			return null;
		}
		
		
		
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(checkUrl(url))).setRotationOptions(RotationOptions.autoRotate()).build();
	
		// Reads only the bitmap memory cache; no disk read or network fetch starts, so a miss ends
		// with a null result and a null bitmap.
		DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchImageFromBitmapCache(imageRequest, null);
		
		CloseableReference<CloseableImage> imageReference = null;
		Bitmap bitmap = null;
		try {
			// getResult does not wait, so the bitmap is returned only if it was already decoded in
			// memory.
			imageReference = dataSource.getResult();
			if (imageReference != null) {

				CloseableImage image = imageReference.get();
				if (image instanceof CloseableBitmap) {
					CloseableBitmap closeableBitmap = (CloseableBitmap) image;
					// Copies the pixels because the cached bitmap belongs to the reference closed
					// in finally; the caller gets an independent immutable ARGB_8888 copy, and
					// non-bitmap images such as animations give null.
					bitmap = closeableBitmap.getUnderlyingBitmap().copy(Bitmap.Config.ARGB_8888, false);
					
					
				}
			}
		} finally {
			// Both the data source and the reference are closed on every path, including
			// exceptions, releasing the cache entry.
			dataSource.close();
			com.facebook.common.references.CloseableReference.closeSafely(imageReference);
		}
		return bitmap;
	}

	/**
	 * 根据URL请求图片，URL追加时间戳参数
	 * 
	 * @param view
	 * @param url
	 */
	public void startImageRequestNoCache(DraweeView view, String url) {
		url = checkUrl(url);
		long now = System.currentTimeMillis();
		// Example: "a.jpg?x=1" becomes "a.jpg?x=1&t=123" and "a.jpg" becomes "a.jpg?t=123"; the
		// time value changes each call, giving a new cache key, so caches miss and the image is
		// fetched again.
		if (url.contains("?")) {
			url = url + "&" + "t=" + now;
		} else {
			url = url + "?" + "t=" + now;
		}
		startImageRequest(view, url);
	}

	/**
	 * 根据URL顺序扫描加载图片
	 */
	public void startProgressiveRequest(DraweeView view, String url) {

		// Progressive rendering shows partial scans as bytes arrive; whether the controller is
		// attached is decided by the final startImageRequest(view, controller) overload.
		ImageRequest imageRequest = ImageRequestBuilder
				.newBuilderWithSource(Uri.parse(checkUrl(url)))
				.setProgressiveRenderingEnabled(true)
				.setRotationOptions(RotationOptions.autoRotate())
				.build();
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setImageRequest(imageRequest)
				.setOldController(view.getController())
				.build();
		startImageRequest(view, controller);
	}

	/**
	 * 处理队列不足方法
	 */
	@Override
	public void queueFullWhenOffer(Runnable runnable) {
		// Rejected tasks arrive wrapped in MyFutureTask; the handler unwraps it and, for an
		// ImageRunnable, fails its Fresco callback so the request ends with a failure instead of
		// waiting on a task that will not run.
		Runnable rea = null;
		if (runnable instanceof MyFutureTask) {
			final MyFutureTask myFutureTask = (MyFutureTask) runnable;
			rea = myFutureTask.getRealRunnable();
			if (rea instanceof ImageRunnable) {
				ImageRunnable imageRunnable = (ImageRunnable) rea;
				final NetworkFetcher.Callback callback = imageRunnable
						.getCallback();
				if (callback != null) {
					// The pipeline receives this RuntimeException as a fetch failure, which for
					// view requests using MyControllerListener reaches onFailure and its cache
					// eviction.
					callback.onFailure(new RuntimeException("队列满"));
				} else {
					LogUtils.d("NETIMAGE", "callback is null");
				}

			} else {
				LogUtils.d("NETIMAGE", "Not ImageRunnable : " + rea);
			}

		} else {
			LogUtils.d("NETIMAGE", "Not MyFutureTask : " + runnable);
		}
	}

	/**
	 * 初始化Fresco，该方法在Fresco中有对应的方法
	 * 
	 * @param context
	 * @param imagePipelineConfig
	 */
	public static void initialize(Context context,
			ImagePipelineConfig imagePipelineConfig) {
		try {
			// Exceptions and Errors are both caught and only logged, so setup failures do not
			// propagate to the caller.
			Fresco.initialize(context, imagePipelineConfig, null, false);
		} catch (Exception e) {
			LogUtils.e(TAG, e);
		} catch (Error e) {
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * 请求图片
	 * 
	 * @param url
	 * @param dataSubscriber
	 */
	public void startImageRequest(
			String url,
			DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber) {
		if(!frescoEnable){
			return;
		}
		Uri uri = Uri.parse(checkUrl(url));
		 ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
				.setRotationOptions(RotationOptions.autoRotate())
				.build();
		DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
				.getImagePipeline().fetchDecodedImage(imageRequest, null);
		// Results are delivered on the UI thread, immediately when the callback already fires on
		// it.
		dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
	}

	/**
	 * 请求图片
	 * 
	 * @param url
	 * @param request
	 * @param dataSubscriber
	 */
	public void startImageRequest(
			String url,
			ImageRequest request,
			DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber) {
		if(!frescoEnable){
			return;
		}
		Uri uri = Uri.parse(checkUrl(url));
		DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
				.getImagePipeline().fetchDecodedImage(request, null);
		// The caller-built request is fetched as given, so its own options decide resizing,
		// rotation and postprocessing.
		dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
	}

	/**
	 * 根据URL及尺寸请求图片
	 * 
	 * @param view
	 * @param url
	 * @param width
	 * @param height
	 */
	public void startImageRequest(DraweeView view, String url, int width,
			int height) {
		startImageRequest(view, Uri.parse(checkUrl(url)), width, height);
	}

	/**
	 * 根据Uri及尺寸请求图片，使用缓存后处理器
	 * 
	 * @param view
	 * @param uri
	 * @param width
	 * @param height
	 */
	public void startImageRequest(DraweeView view, Uri uri, int width,
			int height) {
		// This path attaches the controller directly without the default controller listener, so
		// no timing logs or size checks run for it.
		if (view != null && frescoEnable) {
			CachedPostprocessor cachedPostprocessor = new CachedPostprocessor(width, height, uri);
			ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
					.setPostprocessor(cachedPostprocessor)
					.setRotationOptions(RotationOptions.autoRotate())
					.build();
			PipelineDraweeController controller = (PipelineDraweeController) Fresco
					.newDraweeControllerBuilder().setImageRequest(imageRequest)
					.setOldController(view.getController())
					.build();
			view.setController(controller);
		} else {
			LogUtils.e(TAG, "draweeView is null or fresco not enable");
		}
	}

	/**
	 * 渐进式加载图片，并使用缓存后处理器
	 * 
	 * @param view
	 * @param url
	 * @param widthInt
	 * @param heightInt
	 */
	public void startProgressiveRequest(DraweeView view, String url,
			int widthInt, int heightInt) {
		// Unlike the Uri overload, the postprocessor here receives the normalized URL string.
		url = checkUrl(url);
		Uri uri = Uri.parse(url);
		CachedPostprocessor cachedPostprocessor = new CachedPostprocessor(
				widthInt, heightInt, url);
		ImageRequest localImageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
				.setProgressiveRenderingEnabled(true)
				.setPostprocessor(cachedPostprocessor)
				.setRotationOptions(RotationOptions.autoRotate())
				.build();
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setImageRequest(localImageRequest)
				.setOldController(view.getController()).build();
		startImageRequest(view, controller);
	}
	/**
	 * 根据URL请求GIF图
	 * 
	 * @param view
	 * @param uri
	 */
	public void startGifRequest(DraweeView view, Uri uri) {
		// A null Uri returns silently; the listener is built with size checking off, and
		// animations start playing once loaded.
		if (uri == null) {
			return;
		}
		ControllerListener contrillerListener = getDefaultControllerListener(view, uri, false);
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(uri).setAutoPlayAnimations(true)
				.setControllerListener(contrillerListener)
				.build();
		startImageRequest(view, controller);

	}

	/**
	 * 根据URL请求图片，本地图片时需加前缀 file://
	 * 
	 * @param view
	 * @param uri
	 */
	public void startImageRequest(DraweeView view, Uri uri) {
		if (uri == null) {
			return;
		}
		// Size checking is on, so debug builds log images much larger or much smaller than this
		// view.
		ControllerListener contrillerListener = getDefaultControllerListener(view, uri, true);
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(uri)
				.setControllerListener(contrillerListener)
				.build();
		startImageRequest(view, controller);
	}

	/**
	 * 扩展方法
	 * 根据URL请求图片，本地图片时需加前缀 file://
	 * 
	 * @param view
	 * @param uri
	 * @param resizeOptions
	 */
	public void startImageRequest(DraweeView view, Uri uri, ResizeOptions resizeOptions) {
		startImageRequest(view, uri, resizeOptions, null);
	}
	/**
	 * 扩展方法
	 * 根据URL请求图片，本地图片时需加前缀 file://
	 * 
	 * @param view
	 * @param uri
	 * @param resizeOptions
	 * @param postProcessor
	 */
	public void startImageRequest(DraweeView view, Uri uri, ResizeOptions resizeOptions, Postprocessor postProcessor) {
		startImageRequest(view, uri, resizeOptions, postProcessor, null);
	}
	/**
	 * 扩展方法
	 * 根据URL请求图片，本地图片时需加前缀 file://
	 * 
	 * @param view
	 * @param uri
	 * @param originListener 
	 */
	public void startImageRequest(DraweeView view, Uri uri, ResizeOptions resizeOptions, Postprocessor postProcessor, ImageOriginListener originListener) {
		// isBlurProcessor returns false for every input, so the default listener here always
		// checks sizes, whatever postprocessor is passed.
		ControllerListener contrillerListener = getDefaultControllerListener(view, uri, !isBlurProcessor(postProcessor));
		startImageRequest(view, uri, resizeOptions, postProcessor, originListener, contrillerListener);
	}
	private boolean isBlurProcessor(Postprocessor postProcessor) {
		return false;
	}
	/**
	 * 扩展方法
	 * 根据URL请求图片，本地图片时需加前缀 file://
	 * 
	 * @param view
	 * @param uri
	 * @param originListener 
	 * @param controllerListener
	 */
	public void startImageRequest(DraweeView view, Uri uri, ResizeOptions resizeOptions, Postprocessor postProcessor, ImageOriginListener originListener, ControllerListener controllerListener) {
		// A null Uri or a null view returns without logging, unlike the final overload, which logs
		// what it refuses.
		if (uri == null) {
			return;
		}
		if (view != null) {
			ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
			if (resizeOptions != null) {
				imageRequestBuilder.setResizeOptions(resizeOptions);
			}
			if (postProcessor != null) {
				imageRequestBuilder.setPostprocessor(postProcessor);
			}
			imageRequestBuilder.setRotationOptions(RotationOptions.autoRotate());
			ImageRequest imageRequest = imageRequestBuilder.build();

			PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
			controllerBuilder.setImageRequest(imageRequest);
			controllerBuilder.setOldController(view.getController());
			if (originListener != null) {
				controllerBuilder.setImageOriginListener(originListener);
			}
			controllerBuilder.setControllerListener(controllerListener);
			startImageRequest(view, controllerBuilder.build());
		}

	}
	/**
	 * 根据DraweeController请求图片
	 * 
	 * @param view
	 * @param controller
	 */
	public void startImageRequest(DraweeView view, DraweeController controller) {
		// Final gate for most view-based overloads: a null controller or view, or the disabled
		// flag, is only logged and the view keeps its current controller.
		if (controller == null || view == null || !frescoEnable) {
			LogUtils.e(TAG, "controller or draweeView is null or fresco not enable: controller=" + controller + ", view = " + view);
		} else {
			view.setController(controller);
		}
	}

	/**
	 * 线程池拒绝任务时的处理策略：记录日志，并通知任务的回调队列已满
	 */
	public class Wait2AddPolicy implements RejectedExecutionHandler {
		@Override
		public void rejectedExecution(Runnable runnable,
				ThreadPoolExecutor executor) {
			// Both pools share this handler. With core and max both 5 and a 500-slot queue, the
			// regular pool rejects only when 5 tasks run and 500 wait; the GIF pool does so at 3
			// running plus 20 waiting.
			LogUtils.e("NETIMAGE", "Thread pool is full or been shutdown, runnable "
							+ runnable
							+ " is rejected, please increase queue size "
							+ executor);
			// The rejected task is not re-queued; queueFullWhenOffer only reports the failure
			// through its callback.
			queueFullWhenOffer(runnable);
		}
	}
	
}
