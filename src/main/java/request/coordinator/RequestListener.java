package request.coordinator;

import load.LoadError;
import options.DataSource;
import target.Target;

/**
 * Receives a load's failure or ready resource, with its model and target.
 */
public interface RequestListener<R> {
    public boolean onLoadFailed(LoadError error, Object model, Target<R> target, boolean isFirst);

    public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirst);
}
