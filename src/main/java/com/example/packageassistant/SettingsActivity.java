/*
 * Shows one switch bound to a boolean in the private "settings" preferences and exposes the same
 * value to MainActivity, which reads it each time it starts a recording.
 */
package com.example.packageassistant;

import android.content.Context;
import android.os.Bundle;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 设置Activity：高清录像开关
 */
public class SettingsActivity extends AppCompatActivity {

    private static final String PREFS_NAME = "settings";
    private static final String KEY_HIGH_QUALITY = "high_quality";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Switch highQualitySwitch = (Switch) findViewById(R.id.highQualitySwitch);
        highQualitySwitch.setChecked(isHighQuality(this));
        // Each toggle is written at once; apply() updates the in-memory value immediately, so a
        // later isHighQuality call sees it.
        highQualitySwitch.setOnCheckedChangeListener((button, checked) ->
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_HIGH_QUALITY, checked).apply());
    }

    /** 是否高清录像，默认是 */
    static boolean isHighQuality(Context context) {
        // Falls back to true when nothing has been stored yet.
        return context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(KEY_HIGH_QUALITY, true);
    }
}
