/*
 * Builds the about screen, where each card gets a click handler that either shows a placeholder
 * toast, asks the UpdateManager held in the field to check for updates, or hands off to another
 * app through an implicit intent for email, sharing or the store listing. The back button simply
 * finishes the activity. The layout must be set before findViewById, since every handler is
 * attached to a view from it.
 */
package com.example.packageassistant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

/**
 * 关于页面Activity
 */
public class AboutActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and reused by every tap on the update card.
     */
    private UpdateManager updateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        
        // 初始化更新管理器
        updateManager = new UpdateManager(this);

        // 返回按钮
        View backButton = findViewById(R.id.backButton);
        // finish returns to whichever activity started this one.
        backButton.setOnClickListener(v -> finish());

        // 项目卡片
        CardView itemPrivacy = (CardView) findViewById(R.id.itemPrivacy);
        CardView itemAgreement = (CardView) findViewById(R.id.itemAgreement);
        CardView itemFeedback = (CardView) findViewById(R.id.itemFeedback);
        CardView itemCheckUpdate = (CardView) findViewById(R.id.itemCheckUpdate);
        CardView itemContact = (CardView) findViewById(R.id.itemContact);
        CardView itemShare = (CardView) findViewById(R.id.itemShare);
        CardView itemRate = (CardView) findViewById(R.id.itemRate);

        // The privacy, agreement and feedback cards only show a toast and open no screen.
        itemPrivacy.setOnClickListener(v -> 
            Toast.makeText(this, "隐私政策页面", Toast.LENGTH_SHORT).show());

        itemAgreement.setOnClickListener(v -> 
            Toast.makeText(this, "用户协议页面", Toast.LENGTH_SHORT).show());

        itemFeedback.setOnClickListener(v -> 
            Toast.makeText(this, "意见反馈页面", Toast.LENGTH_SHORT).show());

        itemCheckUpdate.setOnClickListener(v -> {
            // The toast is shown first, then checkForUpdate is called again on each tap.
            Toast.makeText(this, "正在检查更新...", Toast.LENGTH_SHORT).show();
            updateManager.checkForUpdate();
        });

        itemContact.setOnClickListener(v -> {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a mailto URI limits handlers to email apps; the address comes
            // from the email string resource.
            emailIntent.setData(Uri.parse("mailto:" + getString(R.string.email)));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "爱打包反馈");
            // startActivity throws when no app can handle the intent, and the catch turns that
            // into a toast.
            try {
                startActivity(emailIntent);
            } catch (Exception e) {
                Toast.makeText(this, "请先安装邮件应用", Toast.LENGTH_SHORT).show();
            }
        });

        itemShare.setOnClickListener(v -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, 
                "推荐一款好用的快递打包录像软件：" + getString(R.string.app_name));
            // The chooser lists every app that accepts plain text under the given title.
            startActivity(Intent.createChooser(shareIntent, "分享到"));
        });

        itemRate.setOnClickListener(v -> {
            try {
                // The market URI opens this package's own listing in a store app; if none is
                // installed, startActivity throws and the toast below is shown.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK starts the store in its own task rather than on top of this one.
                rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(rateIntent);
            } catch (Exception e) {
                Toast.makeText(this, "请先安装应用商店", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
