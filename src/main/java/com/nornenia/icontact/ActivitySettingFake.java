/*
 * Collects a name, number and delay for the fake call, then schedules ActivityFakeCall on the main
 * looper and closes itself at once. The seek-bar and back listeners receive this activity, and its
 * public fields are the state they and the start button share. The start button reads delaySeconds
 * and the two text fields at the moment it is pressed.
 */
package com.nornenia.icontact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.FakeSettingBackListener;
import app.listeners.FakeSettingSeekListener;

/**
 * Settings of the fake call: the caller's name and number and the delay in seconds. Start
 * closes the screen and rings the fake call once the delay has passed.
 */
public class ActivitySettingFake extends AppCompatActivity {
    public int delaySeconds = 0;
    public TextView delayText;
    public EditText nameText;
    public EditText numberText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fake);
        nameText = findViewById(R.id.edtName);
        numberText = findViewById(R.id.edtNumber);
        delayText = findViewById(R.id.txtDelay);
        SeekBar seekBar = findViewById(R.id.seekDelay);
        seekBar.setOnSeekBarChangeListener(new FakeSettingSeekListener(this));
        // Shows the starting delay, so the label reads "0s" before the seek bar is touched.
        delayText.setText(delaySeconds + "s");
        findViewById(R.id.back).setOnClickListener(new FakeSettingBackListener(this));
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built from the application context, which is why the new-task flag
                // is needed. The name and number are read now, at press time.
                final Intent intent = new Intent(getApplicationContext(), ActivityFakeCall.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("name", nameText.getText().toString())
                        .putExtra("number", numberText.getText().toString());
                // The post outlives finish() below because the main looper's handler is not tied
                // to this activity. A delay of 5 s gives 5 * 1000 = 5000 ms, and 0 starts the call
                // on the next pass of the loop.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApplicationContext().startActivity(intent);
                    }
                }, delaySeconds * 1000L);
                finish();
            }
        });
    }
}
