/*
 * Records one video per launch by inserting an empty Package_<yyyyMMdd_HHmmss>.mp4 row into the
 * shared video store and having a camera app record into it. It keeps the row on success, removes
 * it otherwise, and closes. The Uri made in onCreate is reused in onActivityResult, so both steps
 * act on the same row.
 */
package com.example.packageassistant;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录像Activity
 * 由相机应用录制一段 Package_ 打包视频
 */
public class MainActivity extends AppCompatActivity {

    private Uri videoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ContentValues values = new ContentValues();
        values.put(Media.DISPLAY_NAME, "Package_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4");
        values.put(Media.MIME_TYPE, "video/mp4");
        // The row must exist before the capture intent is built, because its Uri is handed to the
        // camera as the output target.
        videoUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        // MediaStore reads 1 as high and 0 as low quality; with the setting never touched this
        // sends 1.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, SettingsActivity.isHighQuality(this) ? 1 : 0);
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Toast.makeText(this, "请先安装相机应用", Toast.LENGTH_SHORT).show();
            // Called directly so the no-camera path also deletes the empty row and finishes the
            // activity.
            onActivityResult(1, RESULT_CANCELED, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Toast.makeText(this, "录像已保存", Toast.LENGTH_SHORT).show();
        } else {
            // 删除没录成的空记录
            getContentResolver().delete(videoUri, null, null);
        }
        finish();
    }
}
