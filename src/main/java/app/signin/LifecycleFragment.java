package app.signin;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Only holds a saved Bundle and a state number.
 */
public final class LifecycleFragment extends Fragment implements CallLogDetailActivity2 {
	public Bundle savedState;
	public int state;
}
