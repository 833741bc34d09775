package image.pipeline;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.engine.Resource;

/**
 * Encoder for {@link Resource} resources.
 *
 * @param <T> The Type of resource data.
 */
public interface ResourceEncoder<T> extends Encoder<Resource<T>> {

    /**
     * Returns an {@link EncodeStrategy} for the given arguments
     */
    @NonNull
    EncodeStrategy getEncodeStrategy(@NonNull DataSource dataSource);
}
