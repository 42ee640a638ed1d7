// Stand-in for the sign-in internals: Play services base operation with a feature mask.
package app.signin;

public abstract class FeatureOperationBase {
  public final int featureMask;

  public FeatureOperationBase(int featureMask) {
    this.featureMask = featureMask;
  }
}
