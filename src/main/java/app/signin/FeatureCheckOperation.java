/*
 * Abstract operation, given a feature mask for its base, that decides per ClientEntry whether it
 * applies and which Features it requires.
 */
package app.signin;

import com.google.android.gms.common.Feature;

/**
 * Operation for a feature check.
 */
public abstract class FeatureCheckOperation
    extends FeatureOperationBase {

  public FeatureCheckOperation(int featureMask) {
    super(featureMask);
  }

  public abstract boolean supportsClient(ClientEntry<?> entry);

  public abstract Feature[] getRequiredFeatures(ClientEntry<?> entry);
}
