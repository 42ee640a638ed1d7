package app.signin;

import android.os.Bundle;

/**
 * Connection notices; reason is passed through as an int code.
 */
public interface ConnectionCallbacks
{
	public abstract void onConnected(Bundle bundle);

	public abstract void onConnectionSuspended(int reason);
}
