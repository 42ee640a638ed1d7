/*
 * AndroidX fragment that relays its own lifecycle calls to every LifecycleCallback in
 * lifecycleCallbacks, always calling super first and then iterating in map order. Each lifecycle
 * method records a state number in lifecycleState before forwarding, so the state already reflects
 * the event while callbacks run; onActivityResult forwards without changing it. Saved state
 * round-trips per callback: onSaveInstanceState writes one sub-bundle per key, and onCreate hands
 * each callback the sub-bundle under its key. A callback added after an event has fired does not
 * receive that event from this class.
 */
package app.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
* A fragment to which {@link LifecycleCallback}s can be added.
*
* <p>Lifecycle events of this fragment are reported to all contained {@link LifecycleCallback}
* objects.
*/
public final class LifecycleFragmentImpl extends Fragment implements LifecycleCallbackHost {
        /**
         * Static and shared by every instance; keys are held weakly, so an entry disappears once
         * its key is otherwise unreachable.
         */
        public static final WeakHashMap fragments = 
                        new WeakHashMap<>();
        
        /**
         * Each key also names that callback's sub-bundle in the saved instance state, in both
         * onCreate and onSaveInstanceState.
         */
        public final Map<String, LifecycleCallback> lifecycleCallbacks = 
                        Collections.synchronizedMap(new ArrayMap<>());
        
        /**
         * 0 until onCreate runs; then 1 after onCreate, 2 after onStart, 3 after onResume, 4 after
         * onStop and 5 after onDestroy.
         */
        public int lifecycleState = 0;
        /**
         * The bundle given to onCreate, stored before callbacks run; null when the fragment is
         * created fresh.
         */
        public Bundle savedInstanceState;

        @Override
        public final void onDestroy() {
                super.onDestroy();
                // State 5 is recorded, then each callback is only checked for null; no callback
                // method is invoked, and a null value throws NullPointerException here.
                this.lifecycleState = 5;
                Iterator<LifecycleCallback> it = this.lifecycleCallbacks.values().iterator();
                while (it.hasNext()) {
                        Objects.requireNonNull(it.next());
                }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onResume() {
                super.onResume();
                // Set before forwarding, so the state already reads 3 while callbacks run.
                this.lifecycleState = 3;
                Iterator<LifecycleCallback> it = this.lifecycleCallbacks.values().iterator();
                while (it.hasNext()) {
                        it.next().onResume();
                }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onStart() {
                super.onStart();
                this.lifecycleState = 2;
                Iterator<LifecycleCallback> it = this.lifecycleCallbacks.values().iterator();
                while (it.hasNext()) {
                        it.next().onStart();
                }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onStop() {
                super.onStop();
                // As in onStart and onResume, state 4 is recorded before any callback runs.
                this.lifecycleState = 4;
                Iterator<LifecycleCallback> it = this.lifecycleCallbacks.values().iterator();
                while (it.hasNext()) {
                        it.next().onStop();
                }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Every callback receives the result whatever the requestCode; any filtering is
                // left to each callback.
                Iterator<LifecycleCallback> it = this.lifecycleCallbacks.values().iterator();
                while (it.hasNext()) {
                        it.next().onActivityResult(requestCode, resultCode, data);
                }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onCreate(Bundle bundle) {
                super.onCreate(bundle);
                this.lifecycleState = 1;
                this.savedInstanceState = bundle;
                Iterator<Map.Entry<String, LifecycleCallback>> it = this.lifecycleCallbacks.entrySet().iterator();
                while (it.hasNext()) {
                        Map.Entry<String, LifecycleCallback> entry = it.next();
                        // A null bundle, or one without an entry for the key, passes null; a
                        // callback saved under "auth" gets back exactly the Bundle written under
                        // "auth" by onSaveInstanceState.
                        entry.getValue().onCreate(bundle != null ? bundle.getBundle(entry.getKey()) : null);
                }
        }

        /**
         * {@inheritDoc}
         */
        public final Activity getLifecycleActivity() {
                // Null while the fragment is not attached to an activity.
                return getActivity();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onSaveInstanceState(Bundle outState) {
                // With a null outState nothing is saved and no callback is asked for state.
                if (outState != null) {
                        Iterator<Map.Entry<String, LifecycleCallback>> it = this.lifecycleCallbacks.entrySet().iterator();
                        while (it.hasNext()) {
                                Map.Entry<String, LifecycleCallback> entry = it.next();
                                // Each callback writes into a fresh Bundle, stored under its key
                                // so that onCreate can hand it back.
                                Bundle state = new Bundle();
                                entry.getValue().onSaveInstanceState(state);
                                outState.putBundle(entry.getKey(), state);
                        }
                }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
                super.dump(prefix, fd, writer, args);
                // Only the fragment's own state is dumped; callbacks are checked for null but
                // write nothing to the writer.
                Iterator<LifecycleCallback> it = this.lifecycleCallbacks.values().iterator();
                while (it.hasNext()) {
                        Objects.requireNonNull(it.next());
                }
        }
}
