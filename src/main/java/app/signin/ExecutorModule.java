package app.signin;

import inject.ModuleMarker;
import providers.Marker;
import threads.ThreadFactories;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorModule implements ModuleMarker, Marker {

	// Single-thread executor built on the background thread factory.
	@Override
	public Object provideExecutor() {
	    // Each call creates a new executor with one thread, so tasks submitted to it run one at a
	    // time, in order.
	    ExecutorService executorService = Executors.newSingleThreadExecutor(ThreadFactories.BACKGROUND_THREAD_FACTORY);
	    return Objects.requireNonNull(executorService, "Cannot return null from a non-@Nullable @Provides method");
	}
}
