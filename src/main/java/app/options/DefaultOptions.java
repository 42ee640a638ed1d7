/*
 * Holds a shared options value with no state. Any two DefaultOptions are equal, and all of them
 * share one fixed hash code.
 */
package app.options;

import java.util.Arrays;

import api.Api;

import com.google.android.gms.common.internal.Objects;

/**
 * Shared options whose flags are all false and whose other values are all null.
 */
public final class DefaultOptions implements Api.ApiOptions.NotRequiredOptions {
    public static final DefaultOptions INSTANCE = new DefaultOptions();

    @Override
    public final int hashCode() {
        // The hash comes from a constant array, so it is the same on every call.
        return Arrays.hashCode(new Object[] {false, false, null, false, false, null, null, null, null});
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof DefaultOptions)) {
            return false;
        }

        // Each comparison is null against null and is always true, so any two instances are equal.
        return Objects.equal(null, null)
                && Objects.equal(null, null)
                && Objects.equal(null, null)
                && Objects.equal(null, null)
                && Objects.equal(null, null);
    }
}
