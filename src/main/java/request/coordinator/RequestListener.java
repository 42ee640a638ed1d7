/*
 * Listener for a load producing a resource of type R, using Glide's exception, target and data
 * source types: one method reports failure, one a ready resource.
 */
package request.coordinator;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public interface RequestListener<R> {
    public boolean onLoadFailed(GlideException error, Object model, Target<R> target, boolean isFirst);

    public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirst);
}
