/*
 * Lists Package_ videos from the shared video store, newest first, and hands the tapped one to a
 * viewer app with read access granted. The adapter's row ids feed the click listener, which
 * rebuilds each video's Uri from them.
 */
package com.example.packageassistant;

import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore.Video.Media;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 视频列表Activity
 * 列出 Package_ 视频，最新的在前，点击播放
 */
public class VideoListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        ListView videoListView = (ListView) findViewById(R.id.videoListView);
        // SimpleCursorAdapter needs an _id column, which Media._ID supplies, and that value
        // arrives as id in the click listener. In LIKE, % matches any run of characters and _ any
        // single one.
        videoListView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
                getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID, Media.DISPLAY_NAME},
                        Media.DISPLAY_NAME + " LIKE ?", new String[]{"Package_%"}, Media.DATE_ADDED + " DESC"),
                new String[]{Media.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0));

        videoListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Rebuilds the content Uri from the row id, so id 2 gives .../video/media/2.
            intent.setDataAndType(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id), "video/*");
            // Grants the receiving app temporary read access to this one Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        });
    }
}
