/*
 * Lists the video themes in a two-column grid and hands each entry, as an ItemTheme, to
 * ThemeAdapter with this activity as the click listener. onCreate sets up the grid and the local
 * theme folder once. onResume rebuilds the whole list from the asset file and checks, for each
 * name, whether its video already sits in that folder.
 */
package com.nornenia.icontact;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.DialerUtils;

import com.nornenia.icontact.item.ItemTheme;
import com.nornenia.icontact.item.Theme_Data;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import ui.list.ThemeAdapter;

/**
 * Two-column grid of video themes. The names come from the "themes.txt" asset, one a line; a
 * theme's preview and video are read from the base address in "ThemeBaseUrl", for example
 * "https://wallpapers.example/themes/neon.png" and ".../neon.mp4". A theme whose video is already
 * in themePath is shown from disk.
 */
public class VideoActivity extends AppCompatActivity implements ThemeAdapter.ThemeClickListener {
    public ArrayList<ItemTheme> themeList;
    public Theme_Data themeData = new Theme_Data();
    public String themePath;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        recyclerView = (RecyclerView) findViewById(R.id.rv_theme);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // The trailing "/" lets ShowActivity append the file name directly.
        themePath = DialerUtils.getAppDataPath(this) + "/.theme/";
        File themeFolder = new File(themePath);
        // mkdirs also creates any missing parent folders; its result is not checked.
        if (!themeFolder.exists()) themeFolder.mkdirs();
    }

    /**
     * The list is rebuilt on every resume, so a theme downloaded while away reads "apply".
     */
    @Override
    public void onResume() {
        super.onResume();
        // The preference overrides the built-in default base address. The base must end with "/"
        // because the name is appended to it directly.
        String baseUrl = getSharedPreferences("USER PREFS", MODE_PRIVATE).getString("ThemeBaseUrl", "https://wallpapers.example/themes/");
        themeList = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("themes.txt")));
            String name;
            while ((name = reader.readLine()) != null) {
                // For the line "neon" this checks themePath + "neon.mp4", inside the folder made
                // in onCreate.
                File video = new File(themePath + name + ".mp4");
                if (video.exists()) {
                    // A local theme gets an empty thumb, and the file path becomes its link.
                    themeList.add(new ItemTheme(name, "", video.getPath()));
                } else {
                    themeList.add(new ItemTheme(name, baseUrl + name + ".png", baseUrl + name + ".mp4"));
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recyclerView.setAdapter(new ThemeAdapter(themeList, this, this));
    }
}
