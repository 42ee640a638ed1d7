/*
 * Shows the success layout with a single close button, which finishes the activity and does
 * nothing else.
 */
package com.nornenia.icontact;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the user the call wallpaper has been applied. Close simply finishes this screen.
 */
public class SuccessPreviewActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_preview);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
