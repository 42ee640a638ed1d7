/*
 * Shows a theme preview and lets the user download it or apply it as a video wallpaper. onCreate
 * reads the theme's image URL, download link, folder and file name from the launching intent. A
 * non-empty image URL shows the image with a Download button that starts DownloadService; an empty
 * one plays the saved .mp4 from folder plus name, muted and looping, with an Apply button. While
 * the screen is resumed, themeReceiver listens for "theme.broadcast" and switches to the same
 * video layout, playing the URI from its "time" extra.
 */
package com.nornenia.icontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import ads.AdManager;
import app.media.ImageHelper;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.nornenia.icontact.custom.BoldText;
import com.nornenia.icontact.service.DownloadService;
import com.google.android.ads.nativetemplates.TemplateView;

public class ShowActivity extends AppCompatActivity {
  public ImageView themeImage;
  public VideoView videoView;
  /**
   * Image URL from the "data" extra; an empty value means the video is already on disk, and
   * onCreate picks the layout from this.
   */
  public String themeData;
  public String dataLink;
  /**
   * dataPath and dataName are joined with no separator, so dataPath must end with one: "/files/" +
   * "sea" + ".mp4" gives "/files/sea.mp4".
   */
  public String dataPath;
  public BoldText applyText, downloadText;
  public String dataName;
  /**
   * Set only by themeReceiver and used only for playback, never by apply.
   */
  public String videoUri;
  public IntentFilter receiverFilter;

  /**
   * Applies the file at dataPath + dataName + ".mp4", not videoUri, so it relies on the video
   * being stored under that name, then closes the screen.
   */
  public void apply(View view) {
    ImageHelper.applyWallpaper(ShowActivity.this, dataPath + dataName + ".mp4");
    Log.e("showpathhhhhhhhh", "callback: " + dataPath + dataName + ".mp4");
    Toast.makeText(ShowActivity.this, "Complete", Toast.LENGTH_SHORT).show();
    finish();
  }

  public BroadcastReceiver themeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("theme.broadcast")) {
        videoUri = intent.getStringExtra("time");
        Log.e("dfjdfkfj", "onReceive: " + videoUri);
        videoView.setVisibility(View.VISIBLE);
        applyText.setVisibility(View.VISIBLE);
        downloadText.setVisibility(View.GONE);
        themeImage.setVisibility(View.GONE);
        applyText.setText("Apply");
        // The listener is set before setVideoURI so looping and zero volume take effect once the
        // player is prepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer player) {
            player.setLooping(true);
            player.setVolume(0.0F, 0.0F);
          }
        });
        videoView.setVideoURI(Uri.parse(videoUri));
        videoView.start();
      }
    }
  };

  @Override
  public void onBackPressed() {
    Log.e("bhghgehg", "onBackPressed: " + 0);
    // Closes the screen after a 50 ms delay on this thread's looper instead of calling the default
    // back handling.
    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
      public void run() {
        finish();
      }
    }, 50L);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_show);
    TemplateView template = findViewById(R.id.my_template2);
    AdManager.displayNativeAdSimple(this, template);

    receiverFilter=new IntentFilter();
    receiverFilter.addAction("theme.broadcast");
    themeData = getIntent().getStringExtra("data");
    dataLink = getIntent().getStringExtra("datalink");
    dataPath = getIntent().getStringExtra("datapath");
    dataName = getIntent().getStringExtra("dataname");
    Log.e("hnkjhjhrfjh", "onCreate: " + themeData);
    themeImage = findViewById(R.id.img_theme);
    videoView = findViewById(R.id.vv);
    downloadText = findViewById(R.id.tv_videoapply);
    applyText = findViewById(R.id.tv_apply);
    applyText.setVisibility(View.GONE);
    downloadText.setText("Download");
    // The button only starts the service; the screen changes only if a "theme.broadcast" arrives
    // while the activity is resumed.
    downloadText.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        startService(new Intent(ShowActivity.this, DownloadService.class).putExtra("getlink", dataLink).putExtra("getpath", dataPath).putExtra("getname", dataName));
      }
    });
    // Chooses between the image preview with Download and the muted looping video with Apply.
    if (!themeData.isEmpty()) {
      Glide.with(this).load(themeData).placeholder(R.drawable.ic_load_theme).into(themeImage);
    } else {
      videoView.setVisibility(View.VISIBLE);
      applyText.setVisibility(View.VISIBLE);
      downloadText.setVisibility(View.GONE);
      themeImage.setVisibility(View.GONE);
      applyText.setText("Apply");
      videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer player) {
          player.setLooping(true);
          player.setVolume(0.0F, 0.0F);
        }
      });
      videoView.setVideoURI(Uri.parse(dataPath + dataName + ".mp4"));
      Log.e("bjrhgghhg", "onCreate: " + dataPath + dataName);
      videoView.start();
    }
    Window window = getWindow();
    // lay the content out behind the status and navigation bars
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    getWindow().setNavigationBarColor(Color.parseColor("#01000000"));
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.setStatusBarColor(Color.TRANSPARENT);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // From Android 13 a receiver needs an export flag; RECEIVER_NOT_EXPORTED limits it to
      // broadcasts sent from inside this app.
      registerReceiver(themeReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(themeReceiver,receiverFilter);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Paired with registration in onResume, so a broadcast sent while the screen is paused is not
    // received.
    unregisterReceiver(themeReceiver);
  }

  @Override
  public void onStop() {
    super.onStop();
    try {
      // Playback is stopped only if it is running, and any exception is printed and ignored.
      if (videoView.isPlaying()) {
        videoView.stopPlayback();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
