/*
 * Home screen showing two counts of recorded videos and four cards that open the other screens.
 * The counting runs on a background thread that queries MediaStore for videos whose display name
 * matches "Package_%". It counts all of those videos, plus the ones whose DATE_ADDED falls on
 * today's local date, then posts both numbers to the two TextViews through runOnUiThread. The
 * counts are refreshed in onCreate and again in every onResume, so they update after returning
 * from recording or the list. onCreate also starts an update check.
 */
package com.example.packageassistant;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 首页Activity
 * 提供导航到各个功能模块
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Both views are set only from the UI-thread block posted by updateVideoStatsAsync, showing
     * "0" after an error.
     */
    private TextView totalVideosText;
    private TextView todayVideosText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // 初始化视图
        totalVideosText = (TextView) findViewById(R.id.totalVideosText);
        todayVideosText = (TextView) findViewById(R.id.todayVideosText);

        // 设置卡片点击事件
        CardView cardRecord = (CardView) findViewById(R.id.cardRecord);
        CardView cardVideoList = (CardView) findViewById(R.id.cardVideoList);
        CardView cardSettings = (CardView) findViewById(R.id.cardSettings);
        CardView cardAbout = (CardView) findViewById(R.id.cardAbout);

        // Each card starts its screen with an explicit intent that carries no extras.
        cardRecord.setOnClickListener(v -> {
            Intent intent = new Intent(HomeActivity.this, MainActivity.class);
            startActivity(intent);
        });

        cardVideoList.setOnClickListener(v -> {
            Intent intent = new Intent(HomeActivity.this, VideoListActivity.class);
            startActivity(intent);
        });

        cardSettings.setOnClickListener(v -> {
            Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
            startActivity(intent);
        });

        cardAbout.setOnClickListener(v -> {
            Intent intent = new Intent(HomeActivity.this, AboutActivity.class);
            startActivity(intent);
        });

        // 初始化视频统计
        updateVideoStatsAsync();
        
        // 检查更新
        UpdateManager updateManager = new UpdateManager(this);
        // A check is started each time this activity is created.
        updateManager.checkForUpdate();
    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate on first launch, so a fresh start runs the count twice.
        super.onResume();
        // 更新视频统计数据
        updateVideoStatsAsync();
    }

    /**
     * 异步计算并更新视频统计信息，避免阻塞主线程
     */
    private void updateVideoStatsAsync() {
        // 在后台线程执行计算
        new Thread(() -> {
            // Any exception from the query or the cursor is caught and both counts fall back to
            // "0".
            try {
                // 查询视频文件
                String selection = MediaStore.Video.Media.DISPLAY_NAME + " LIKE ?";
                // In LIKE, % matches any suffix and _ matches any single character, so a name such
                // as Package_1.mp4 is counted.
                String[] selectionArgs = {"Package_%"};
                // Sorting does not affect the counts.
                String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";

                // Only the two columns read below are requested.
                String[] projection = {
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DATE_ADDED
                };

                Cursor cursor = getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder
                );

                // 获取今日日期
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                String todayDate = sdf.format(new Date());

                int localTotalCount = 0;
                int localTodayCount = 0;

                if (cursor != null) {
                    // getColumnIndex returns -1 for a missing column, which is why dateIndex is
                    // checked before use.
                    int nameIndex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                    int dateIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);

                    // moveToFirst is false for an empty result, so both counts stay 0.
                    if (cursor.moveToFirst()) {
                        do {
                            localTotalCount++;

                            // 统计今日视频数量
                            if (dateIndex != -1) {
                                long dateAdded = cursor.getLong(dateIndex);
                                // DATE_ADDED is in seconds while Date takes milliseconds, so 86400
                                // becomes 86400000.
                                String videoDate = sdf.format(new Date(dateAdded * 1000));
                                if (todayDate.equals(videoDate)) {
                                    localTodayCount++;
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    // The cursor is closed once the loop has finished reading it.
                    cursor.close();
                }

                // 保存为final变量，以便在Lambda表达式中使用
                final int finalTotalCount = localTotalCount;
                final int finalTodayCount = localTodayCount;
                
                // 在主线程更新UI
                runOnUiThread(() -> {
                    totalVideosText.setText(String.valueOf(finalTotalCount));
                    todayVideosText.setText(String.valueOf(finalTodayCount));
                });
            } catch (Exception e) {
                e.printStackTrace();
                // 在主线程更新错误状态
                runOnUiThread(() -> {
                    totalVideosText.setText("0");
                    todayVideosText.setText("0");
                });
            }
        }).start();
    }
}
