// Stand-in for the sign-in internals: Play services base error-resolution dialog owner.
package app.signin;

import android.app.Dialog;

public class DialogController {
  public final ApiManager apiManager;
  public final Dialog dialog;

  public DialogController(ApiManager apiManager, Dialog dialog) {
    this.apiManager = apiManager;
    this.dialog = dialog;
  }
}
