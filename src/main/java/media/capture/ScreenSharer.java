package media.capture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.Nullable;

import renderer.TextureRenderer;

/**
 * Screen share capture: a TextureRenderer shows the frames on an optional preview view and hands
 * each one to the listener; a MediaProjection mirrors the screen into the renderer's
 * SurfaceTexture through a virtual display.
 */
public class ScreenSharer {

    private static final String VIRTUAL_DISPLAY_NAME = "assistantScreenShare";

    private final TextureRenderer renderer = new TextureRenderer();
    private VirtualDisplay virtualDisplay;
    private Surface surface;
    private int width;
    private int height;
    private int densityDpi;

    public void init(Context context, @Nullable TextureView previewView, int width, int height, @Nullable FrameListener listener) {
        this.width = width;
        this.height = height;
        this.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // The renderer calls its listener on every frame, so a sharer without one drops them.
        renderer.setListener(listener != null ? listener : (eglContext, textureId, matrix, keyFrame, time) -> {
        });
        renderer.start(previewView, context);
    }

    /**
     * Mirrors the screen into the renderer. Runs on the render thread after its EGL setup, which
     * creates the texture the SurfaceTexture is bound to.
     */
    public void startProjection(final MediaProjection projection) {
        renderer.handler.post(() -> {
            SurfaceTexture surfaceTexture = renderer.createSurfaceTexture();
            surfaceTexture.setDefaultBufferSize(width, height);
            // Android 14 refuses a capture whose projection has no callback registered.
            projection.registerCallback(new MediaProjection.Callback() {
            }, renderer.handler);
            surface = new Surface(surfaceTexture);
            virtualDisplay = projection.createVirtualDisplay(VIRTUAL_DISPLAY_NAME, width, height, densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
        });
    }

    public void release() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        renderer.stop();
    }
}
