package com.nornenia.icontact;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Target of the contact picker's chooser (search mode 11).
 */
public class FrameActivity extends AppCompatActivity {
}
