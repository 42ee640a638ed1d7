/*
 * Dagger factory and javax Provider whose get creates a separate single-thread executor on every
 * call, not a cached one. The null check keeps the non-null contract of a provides method.
 */
package app.signin;

import dagger.internal.Factory;

import javax.inject.Provider;

import threads.ThreadFactories;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorModule implements Factory<Object>, Provider<Object> {

	// Single-thread executor built on the background thread factory.
	@Override
	public Object get() {
	    ExecutorService executorService = Executors.newSingleThreadExecutor(ThreadFactories.BACKGROUND_THREAD_FACTORY);
	    return Objects.requireNonNull(executorService, "Cannot return null from a non-@Nullable @Provides method");
	}
}
