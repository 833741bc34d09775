/*
 * Runs a dedicated render thread with its own EGL context, an OES texture, and a SurfaceTexture
 * bound to that texture. Each frame written into the SurfaceTexture posts a draw message. The
 * render thread then updates the texture, draws it to the TextureView's window surface when one
 * exists, and hands the texture to the FrameListener at a throttled rate. start creates the thread
 * and posts EGL setup first; stop clears queued work and posts teardown. A repeating force-draw
 * message re-sends the last texture when none has reached the listener for over 100 ms.
 * createSurfaceTexture wraps textureId, which initEgl only sets later on the render thread, so it
 * has to be called after that setup has run.
 */
package renderer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.TextureView;

import androidx.annotation.Nullable;

import app.log.AppLog;

import media.capture.FrameListener;

public class TextureRenderer implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Message codes handled by the Handler built in start; every message runs on the render thread
     * in the order posted.
     */
    private static final int MSG_INIT_EGL = 1;
    private static final int MSG_DRAW = 2;
    private static final int MSG_RELEASE = 3;
    private static final int MSG_FORCE_DRAW = 4;

    // 外部 OES 纹理 id
    public int textureId;

    // 接收新帧的 SurfaceTexture
    public SurfaceTexture surfaceTexture;

    public Handler handler;

    // 渲染线程
    public HandlerThread renderThread;


    public Context context;

    public TextureView textureView;

    // 生成draw类，实例化draw类对象
    public OesTextureDrawer drawer;

    /**
     * Filled by renderFrame and passed to the listener as this same array, so its contents change
     * on the next frame.
     */
    public float[] transformMatrix = new float[16];

    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLConfig[] eglConfigs = new EGLConfig[1];
    public EGLSurface eglSurface;

    /**
     * Set by releaseEgl and cleared by start; init, draw and force-draw messages do nothing while
     * it is true.
     */
    public boolean released = false;
    public FrameListener listener;

    /**
     * Time in milliseconds of the last delivery to the listener; it starts at 0, so the first
     * frame is always delivered.
     */
    public long lastFrameTime = 0;

    public int frameRate = 30;

    // 当前帧率的间隔时间
    public int frameIntervalMs = 0;
    // 通过定时器下一次渲染的时间延时
    public long pendingDelay = 0;


    // 当SurfaceTexture 接收到新帧的时候 会回调这个方法
    // 这个方法是运行在发送消息的线程上的，这个是未知的，所以需要发送handler消息，转到渲染线程来执行
    @Override
    public void onFrameAvailable(SurfaceTexture surface) {
        // Before start creates the handler, frames are dropped silently.
        if (handler != null) {
            //发送渲染信息，让渲染线程调用renderFrame()
            handler.sendEmptyMessage(MSG_DRAW);
        }
    }

    public SurfaceTexture createSurfaceTexture() {
        // Shares the lock with renderFrame, so the SurfaceTexture is never replaced while
        // updateTexImage is running on it. Any previous instance is released first.
        synchronized (this) {
            releaseSurfaceTexture();
            // 使用纹理id生成SurfaceTexture
            surfaceTexture = new SurfaceTexture(textureId);
            // 有新帧过来，就会调用onFrameAvailable方法
            // Renderer类作了SurfaceTexture的接收方的监听线程
            surfaceTexture.setOnFrameAvailableListener(this);

            return surfaceTexture;
        }
    }

    public void stop() {
        // Queued draw and init messages are dropped so nothing renders after teardown. handler
        // must already exist, which means start has to have been called.
        handler.removeMessages(MSG_FORCE_DRAW);
        handler.removeMessages(MSG_DRAW);
        handler.removeMessages(MSG_INIT_EGL);

        handler.sendEmptyMessage(MSG_RELEASE);
    }

    public final void releaseEgl() {
        // The flag is set even when nothing is destroyed. The destroy block runs only while all
        // three EGL handles are non-null, and they are nulled afterwards, so a second call
        // destroys nothing.
        released = true;

        if (eglContext != null && eglDisplay != null && eglSurface != null) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);

            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            releaseSurfaceTexture();

            eglContext = null;
            eglSurface = null;
            eglDisplay = null;
        }
    }


    // 将最新一帧数据 渲染到屏幕上
    public final void renderFrame() {
        // Runs on the render thread, whose context was made current in initEgl, as updateTexImage
        // requires.
        synchronized (this) {
            if (null != surfaceTexture) {
                // updateTexImage() 将最新的图像数据更新到纹理中
                surfaceTexture.updateTexImage();
                // 获取 SurfaceTexutre 中纹理的坐标变换矩阵。这个操作必须每次在 屏幕刷新帧之前使用
                surfaceTexture.getTransformMatrix(transformMatrix);
            }
            // With no TextureView, nothing is drawn here, but the updated texture and matrix are
            // still handed to the listener afterwards.
            if (null != textureView) {
                // 告诉OpenGL 我们要在这个eglSurface绘图
                EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
                // 清空颜色绘制缓存，设置视区大小，对应屏幕上绘制的View窗口显示大小。
                GLES20.glViewport(0, 0, textureView.getWidth(), textureView.getHeight());
                // glClear uses the colour set by the previous glClearColor call, so the colour set
                // on the next line only takes effect from the following frame.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                GLES20.glClearColor(1.0f, 1.0f, 0.0f, 0.0f);
                // 用变换矩阵绘制纹理数据
                drawer.draw(transformMatrix);
                // 将eglContext中的内容 显示到eglDisplay上
                EGL14.eglSwapBuffers(eglDisplay, eglSurface);
            }
        }
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * A null TextureView makes initEgl create an offscreen pbuffer surface instead of a window
     * surface.
     */
    public void start(@Nullable TextureView surface, Context context) {
        released = false;
        resetFrameTiming();
        this.context = context;
        this.textureView = surface;

        renderThread = new HandlerThread("Renderer Thread");
        // HandlerThread准备好，即开始本身的Looper消息循环
        renderThread.start();

        // The Handler is bound to the render thread's looper, so every EGL and GL call made
        // through these messages stays on that one thread.
        handler = new Handler(renderThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_INIT_EGL: {
                        if (!released) {
                            // 准备好eglDisplay、eglContext、drawer这些，并将eglConent与纹理关联起来
                            initEgl();
                        }
                    }
                    break;

                    // updateTexImage的调用在此
                    case MSG_DRAW: {
                        if (!released) {
                            long frameTime = System.currentTimeMillis();
                            renderFrame();
                            // Every frame is rendered, but delivery is throttled. At 33 ms per
                            // frame, the first frame is delivered and pendingDelay goes from 0 to
                            // 33. A frame 20 ms later is skipped. One 40 ms after the last
                            // delivery is delivered, and the next wait becomes max(0, 33 - (40 -
                            // 33)) = 26.
                            long frameInterval = frameTime - lastFrameTime;
                            if (frameInterval > 0) {
                                // 只有当时间间隔比上一次给listener的时间间隔（或者还需要延时等待的时间）更大的时候,才通知给它最新的纹理
                                if (frameInterval >= pendingDelay) {
                                    lastFrameTime = frameTime;
                                    pendingDelay = pendingDelay <= 0 ? frameIntervalMs : Math.max(0, frameIntervalMs - (frameInterval - pendingDelay));

                                    // 这里默认listener一定存在
                                    listener.onTextureFrame(eglContext, textureId, transformMatrix, false, frameTime);
                                    // Each delivery pushes the 200 ms force-draw check back.
                                    scheduleDelayedRender();
                                }
                            }
                            // 时间没有前进（同一毫秒或时钟回拨）
                            else {
                                lastFrameTime = frameTime;
                                pendingDelay = frameIntervalMs;
                                listener.onTextureFrame(eglContext, textureId, transformMatrix, false, frameTime);
                                scheduleDelayedRender();
                            }
                        }
                    }
                    break;

                    case MSG_FORCE_DRAW: {
                        if (!released) {
                            long frameTime = System.currentTimeMillis();
                            // Re-sends the last texture and matrix without calling updateTexImage
                            // when more than 100 ms have passed. The message re-posts itself every
                            // 200 ms until stop removes it, and the first one is only scheduled
                            // after the first delivery.
                            if (Math.abs(frameTime - lastFrameTime) > 100) {
                                AppLog.logDebugTagged("GLRenderer", "agora_tag pushAgoraVideoFrame from check update");
                                // 这里默认listener一定存在
                                listener.onTextureFrame(eglContext, textureId, transformMatrix, false, frameTime);
                                lastFrameTime = frameTime;
                            }
                            scheduleDelayedRender();
                        }
                    }
                    break;

                    case MSG_RELEASE:
                        // The looper quits right after teardown, so any messages still queued
                        // behind this one are never handled.
                        releaseEgl();
                        renderThread.quit();
                        break;
                }
            }
        };

        // Posted before any draw message can be queued, so EGL setup always runs first on the
        // render thread.
        handler.sendEmptyMessage(MSG_INIT_EGL);
    }


    /**
     * Picks the window bit in the config when the TextureView already has a SurfaceTexture,
     * otherwise the pbuffer bit. The same test chooses the surface type further down, so the
     * config and the surface always match.
     */
    public final void initEgl() {
        // 得到默认的显示设备
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        // 初始化EGL版本号
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        // 配置 EGLConfig : 选择配置列表
        int[] configSpec = new int[]{
                EGL14.EGL_RED_SIZE, 8,  // 指定 RGB 中的 R 大小(bits)
                EGL14.EGL_GREEN_SIZE, 8,    // 指定 RGB 中的 G 大小(bits)
                EGL14.EGL_BLUE_SIZE, 8, // 指定 RGB 中的 B 大小(bits)
                EGL14.EGL_ALPHA_SIZE, 8,    // 指定 RGB 中的 A 大小(bits)
                EGL14.EGL_BUFFER_SIZE, 32,   // 指定颜色缓冲区总大小(bits)
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, // 指定渲染api类别(使用OpenGL ES2）
                EGL14.EGL_SURFACE_TYPE, (null != textureView && null != textureView.getSurfaceTexture()) ? EGL14.EGL_WINDOW_BIT : EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };

        int[] nums = new int[1];
        // eglConfigs has room for one entry, so only the first matching config is kept and used.
        EGL14.eglChooseConfig(eglDisplay, configSpec, 0, eglConfigs, 0, eglConfigs.length, nums, 0);

        if (null != textureView && null != textureView.getSurfaceTexture()) {
            // 创建EGL 窗口渲染 surface
            eglSurface = EGL14.eglCreateWindowSurface(
                    // 分别为 EGL display connection、前面选择的 EGLConfig、TextureView对应的SurfaceTexture、窗口属性（默认传空）、偏移量
                    eglDisplay, eglConfigs[0], textureView.getSurfaceTexture(), new int[]{EGL14.EGL_NONE}, 0);
        } else {
            // 创建EGL 离屏渲染 surface
            eglSurface = EGL14.eglCreatePbufferSurface(
                    // 分别为 EGL display connection、前面选择的 EGLConfig、窗口属性（默认传空）、偏移量
                    eglDisplay, eglConfigs[0], new int[]{EGL14.EGL_NONE}, 0);
        }

        // 创建渲染上下文
        eglContext = EGL14.eglCreateContext(
                // 分别为 EGL display connection、前面选择的 EGLConfig、共享的context(默认传 EGL_NO_CONTEXT)、具体属性
                eglDisplay, eglConfigs[0], EGL14.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);

        // 绑定 EGLDisplay的EGLSurface、读和写的EGLSurface、EGLContext环境
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

        //初始化纹理：初始化纹理参数，获取纹理id
        textureId = GlUtils.createOesTexture();

        //初始化 drawer 将纹理关联
        drawer = new OesTextureDrawer(textureId, context);
    }

    public final void resetFrameTiming() {
        // Integer division: 30 gives 33, 60 gives 16, and a frameRate of 0 would throw
        // ArithmeticException. Zeroing pendingDelay lets the next frame through at once.
        this.frameIntervalMs = 1000 / frameRate;
        this.pendingDelay = 0L;
    }

    public final void releaseSurfaceTexture() {
        if (surfaceTexture != null) {
            // The listener is cleared first so a released texture can no longer post draw
            // messages.
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
        }
    }

    public final void scheduleDelayedRender() {
        // Any pending check is replaced, so at most one force-draw message is queued, due 200 ms
        // from now.
        handler.removeMessages(MSG_FORCE_DRAW);
        handler.sendEmptyMessageDelayed(MSG_FORCE_DRAW, 200);
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        this.resetFrameTiming();
    }
}
