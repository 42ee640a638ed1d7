/*
 * Records that the first launch has passed, then on the Get Started tap asks through Dexter for
 * contacts, call log, SMS, storage and phone state permissions together. It opens
 * Permission_Activity only when every one of them is granted. Permission results that reach the
 * activity are also passed to EasyPermissions.
 */
package com.nornenia.icontact;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import androidx.appcompat.app.AppCompatActivity;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.List;

public class StartUpActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);

        // The flag is written synchronously on every onCreate, before any permission is asked for.
        getApplicationContext().getSharedPreferences("USER PREFS", MODE_PRIVATE).edit().putBoolean("isFirstTime", false).commit();

        TextView tvGetStarted = findViewById(R.id.tvGetStarted);
        tvGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dexter.withContext(getApplicationContext())
                        .withPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.SEND_SMS, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                        .withListener(new MultiplePermissionsListener() {
                            // If any permission is denied nothing happens, and the user can tap
                            // Get Started again to repeat the request.
                            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted())
                                {
                                    startActivity(new Intent(StartUpActivity.this, Permission_Activity.class));
                                }
                            }
                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> requests, PermissionToken token)
                            {
                                // Continues straight to the system dialog without showing any
                                // custom rationale.
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The default handling runs first, then EasyPermissions gets the same arguments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results also go to EasyPermissions after the default handling.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
