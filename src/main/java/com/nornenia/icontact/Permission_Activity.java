/*
 * Acts as the gate for the permissions the dialer needs. onCreate either forwards to MainActivity
 * and finishes, or places PermissionFragment in R.id.framper and themes the bars. MainActivity
 * opens this screen when PermissionState.areGranted fails. applyBarColors reads rootLayout, so it
 * runs only after that view is found, and only on the fragment path, since the forward path
 * returns first.
 */
package com.nornenia.icontact;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.calllog.PermissionFragment;
import app.listeners.AssetCatalog;
import permission.PermissionState;

public class Permission_Activity  extends AppCompatActivity {
  /**
   * Root view themed by applyBarColors; it stays null until onCreate finds it.
   */
  public RelativeLayout rootLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // Any exception during setup is printed and swallowed, leaving the screen as far as setup
        // got.
        try {



            ImageView img = findViewById(R.id.imgNext);
            rootLayout = (RelativeLayout) findViewById(R.id.rel_main);

            // Goes straight to the main screen only when PermissionState reports granted and each
            // of the five named permissions is also granted. Any miss shows PermissionFragment.
            if (PermissionState.areGranted(Permission_Activity.this) && ContextCompat.checkSelfPermission(this, "android.permission.READ_CALL_LOG") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_CALL_LOG") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {


                startActivity(new Intent(Permission_Activity.this, MainActivity.class));
                finish();
                return;

            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.framper, new PermissionFragment());
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // commitAllowingStateLoss lets the transaction go through even after state is
                // saved, at the cost of it not being restored if the activity is recreated.
                transaction.commitAllowingStateLoss();
            }

            applyBarColors();



        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Night mode paints the root and both system bars with the dark divider color and clears the
     * UI flags, so the status icons turn light. Day mode uses colorNavi for the root and
     * navigation bar and white for the status bar.
     */
    public final void applyBarColors() {

        if (AssetCatalog.isNightMode(this)) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_divider_dark));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_divider_dark));
            getWindow().getDecorView().setSystemUiVisibility(0);
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_divider_dark));

        } else {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.colorNavi));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorNavi));
            // With the light-status-bar flag, the icons stay visible on the white bar.
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


}
