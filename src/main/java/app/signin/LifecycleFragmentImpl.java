package app.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.k_2;

import collection.CompactMap;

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
public final class LifecycleFragmentImpl extends k_2 implements CallLogDetailActivity2 {
        /**
         * Keys are held weakly, so an entry disappears once its key is otherwise unreachable.
         */
        public static final WeakHashMap fragments = 
                        new WeakHashMap<>();
        
        /**
         * Each key also names that callback's sub-bundle in the saved instance state, in both a0
         * and l0.
         */
        public final Map<String, LifecycleCallback> lifecycleCallbacks = 
                        Collections.synchronizedMap(new CompactMap<>());
        
        /**
         * 0 until a0 runs; then 1 after a0, 2 after m0, 3 after k0, 4 after n0 and 5 after c0.
         */
        public int lifecycleState = 0;
        public Bundle savedInstanceState;

        @Override
        public final void c0() {
                this.Q = true;
                this.lifecycleState = 5;
                Iterator<LifecycleCallback> it = this.lifecycleCallbacks.values().iterator();
                while (it.hasNext()) {
                        // No callback method is called here; each value is only required non-null,
                        // so a null value throws NullPointerException.
                        Objects.requireNonNull(it.next());
                }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void k0() {
                this.Q = true;
                this.lifecycleState = 3;
                Iterator<LifecycleCallback> it = this.lifecycleCallbacks.values().iterator();
                while (it.hasNext()) {
                        it.next().d();
                }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void m0() {
                this.Q = true;
                this.lifecycleState = 2;
                Iterator<LifecycleCallback> it = this.lifecycleCallbacks.values().iterator();
                while (it.hasNext()) {
                        it.next().f();
                }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void n0() {
                this.Q = true;
                this.lifecycleState = 4;
                Iterator<LifecycleCallback> it = this.lifecycleCallbacks.values().iterator();
                while (it.hasNext()) {
                        it.next().g();
                }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void Y(int requestCode, int resultCode, Intent data) {
                // super runs first; then every callback gets the same request code, result code
                // and data.
                super.Y(requestCode, resultCode, data);
                Iterator<LifecycleCallback> it = this.lifecycleCallbacks.values().iterator();
                while (it.hasNext()) {
                        it.next().b(requestCode, resultCode, data);
                }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void a0(Bundle bundle) {
                super.a0(bundle);
                this.lifecycleState = 1;
                // The Bundle is kept as given, and may be null.
                this.savedInstanceState = bundle;
                Iterator it = this.lifecycleCallbacks.entrySet().iterator();
                while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        ((LifecycleCallback) entry.getValue()).c(bundle != null ? bundle.getBundle((String) entry.getKey()) : null);
                }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final Activity getActivity() {
                return v();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void l0(Bundle outState) {
                // With a null outState nothing is saved and no callback is asked for its state.
                if (outState != null) {
                        Iterator it = this.lifecycleCallbacks.entrySet().iterator();
                        while (it.hasNext()) {
                                Map.Entry entry = (Map.Entry) it.next();
                                // Each callback writes into a fresh Bundle, stored under its key
                                // so that a0 can hand it back.
                                Bundle state = new Bundle();
                                ((LifecycleCallback) entry.getValue()).e(state);
                                outState.putBundle((String) entry.getKey(), state);
                        }
                }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void r(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
                super.r(prefix, fd, writer, args);
                Iterator<LifecycleCallback> it = this.lifecycleCallbacks.values().iterator();
                while (it.hasNext()) {
                        // Only a non-null check; callbacks add nothing to the dump output.
                        Objects.requireNonNull(it.next());
                }
        }
}
