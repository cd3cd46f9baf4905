/*
 * Fetches a JSON document from the update_url resource on a new thread and compares its
 * versionCode with the installed one. The outcome goes back to the main thread as a dialog or a
 * toast. Any exception while fetching or parsing ends in one failure toast instead.
 */
package com.example.packageassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * 更新管理器：与 update_url 上的最新版本比较
 */
public class UpdateManager {

    private final Activity activity;

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 后台检查更新，在主线程显示结果
     */
    public void checkForUpdate() {
        new Thread(() -> {
            try (InputStream in = new URL(activity.getString(R.string.update_url)).openStream()) {
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // body throws and ends in the failure toast.
                JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                // Strictly greater: remote 5 against installed 4 offers the update, while 4
                // against 4 reports up to date. A missing versionCode throws and is reported as a
                // failure.
                boolean newer = json.getInt("versionCode")
                        > activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                activity.runOnUiThread(() -> {
                    if (newer) {
                        // versionName and url use optString, so absent fields become empty strings
                        // rather than failures.
                        new AlertDialog.Builder(activity).setTitle("发现新版本 " + json.optString("versionName"))
                                .setPositiveButton("立即更新", (dialog, which) -> activity.startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("url")))))
                                .setNegativeButton("取消", null)
                                .show();
                    } else {
                        Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                activity.runOnUiThread(() -> Toast.makeText(activity, "检查更新失败", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }
}
