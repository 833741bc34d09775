package image.pipeline;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

/**
 * A type of {@link Key} that transforms a resource.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface Transformation<T> extends Key {

    /**
     * Returns the transformed resource.
     *
     * @param context   The context to use to transform the resource.
     * @param resource  The current representation of the resource data.
     * @param outWidth  The ideal width of the transformed resource.
     * @param outHeight The ideal height of the transformed resource.
     */
    @NonNull
    Resource<T> transform(
            @NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight);
}
