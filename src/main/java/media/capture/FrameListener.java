package media.capture;

import android.opengl.EGLContext;

/**
 * Receives each frame the renderer hands on: an OES texture living in eglContext, with its
 * SurfaceTexture transform.
 */
public interface FrameListener {

    void onTextureFrame(EGLContext eglContext, int textureId, float[] transformMatrix, boolean isKeyFrame, long timestampMs);
}
