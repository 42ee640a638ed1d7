// Stand-in for the sign-in internals: Play services base Api.ApiOptions (HasOptions, NotRequiredOptions).
package api;

public interface AdsOptions {
  interface OptionsBase extends AdsOptions {}

  interface Preset extends AdsOptions {}
}
