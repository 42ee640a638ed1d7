/*
 * Platform Fragment host holding only a saved Bundle and an int state.
 */
package app.signin;

import android.app.Fragment;
import android.os.Bundle;

public final class LifecycleFragment extends Fragment implements LifecycleCallbackHost {
	public Bundle savedState;
	public int state;
}
