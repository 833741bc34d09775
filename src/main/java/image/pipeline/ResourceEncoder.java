package image.pipeline;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.s_2;

/**
 * Encoder for {@link s_2} resources.
 *
 * @param <T> The Type of resource data.
 */
public interface ResourceEncoder<T> extends Encoder<s_2<T>> {

    /**
     * Returns an {@link EncodeStrategy} for the given arguments
     */
    @NonNull
    EncodeStrategy getEncodeStrategy(@NonNull DataSource dataSource);
}
