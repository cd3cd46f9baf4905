/*
 * Robolectric tests that drive the screens together: recording through a stubbed camera result,
 * counting and listing Package_ videos, the home cards and About items, and the update check
 * against a local HTTP server. Helpers pump the main looper and read started intents or toasts
 * from shadows. The json field is shared with the server handler, so each request answers with
 * whatever it holds at that moment.
 */
package com.example.packageassistant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/** 首页及其打开的各页面 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private String json;

    /** 运行主线程消息，至多约 5 秒，直到 done */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms for at most 100 rounds, idling the main looper each time so posted UI
        // work runs. Past the limit it returns quietly, and the caller's next assertion fails
        // instead.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 点击一项，返回它启动的 Intent */
    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Takes the intent off the shadow's queue, so each started intent is read once.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** 录像，相机返回 result */
    private Intent record(int result) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // setupActivity runs onCreate, which has already fired the capture intent; feeding a
        // result back drives onActivityResult, which keeps or deletes the new row.
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(capture, result, null);
        return capture;
    }

    @Test
    public void recordedVideosAreCountedAndListed() throws InterruptedException {
        // 视频库：今天的别的视频，三天前的 Package_ 视频
        FakeMediaProvider store = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        ContentValues values = new ContentValues();
        values.put(Media.DISPLAY_NAME, "Other.mp4");
        store.insert(Media.EXTERNAL_CONTENT_URI, values);
        values.put(Media.DISPLAY_NAME, "Package_3.mp4");
        // DATE_ADDED is in seconds; subtracting three days of 86400 keeps this entry out of
        // today's count.
        values.put(Media.DATE_ADDED, System.currentTimeMillis() / 1000 - 3 * 86400);
        // Inserted, then updated with the same values, so the stored row carries the back-dated
        // DATE_ADDED.
        store.update(store.insert(Media.EXTERNAL_CONTENT_URI, values), values, null, null);

        // Flips the switch from its default true to false, so the capture must carry quality 0;
        // the fallback argument 1 would show if the extra were absent.
        Robolectric.setupActivity(SettingsActivity.class).findViewById(R.id.highQualitySwitch).performClick();
        assertEquals(0, record(Activity.RESULT_OK).getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1));
        assertEquals("录像已保存", ShadowToast.getTextOfLatestToast());
        // The cancelled take inserts a row and deletes it again, so it must add nothing to the
        // counts.
        record(Activity.RESULT_CANCELED);

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        TextView total = (TextView) home.findViewById(R.id.totalVideosText);
        TextView today = (TextView) home.findViewById(R.id.todayVideosText);
        waitFor(() -> today.length() > 0);
        // Total 2 is Package_3 plus the kept recording, with Other.mp4 excluded; only the
        // recording falls on today.
        assertEquals("2 1", total.getText() + " " + today.getText());

        VideoListActivity list = Robolectric.setupActivity(VideoListActivity.class);
        // Newest first puts today's recording at position 0, so position 1 is Package_3, the
        // second row inserted, id 2.
        shadowOf((ListView) list.findViewById(R.id.videoListView)).performItemClick(1);
        assertEquals("content://media/external/video/media/2", shadowOf(list).getNextStartedActivity().getDataString());
    }

    @Test
    public void cardsOpenTheirScreens() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // The two arrays are index-paired: card i must start screens[i].
        int[] cards = {R.id.cardRecord, R.id.cardVideoList, R.id.cardSettings, R.id.cardAbout};
        Class<?>[] screens = {MainActivity.class, VideoListActivity.class, SettingsActivity.class, AboutActivity.class};
        for (int i = 0; i < 4; i++) {
            assertEquals(screens[i].getName(), click(home, cards[i]).getComponent().getClassName());
        }
    }

    /** 点击一项，返回最新提示 */
    private String toast(AboutActivity about, int id) {
        click(about, id);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aboutItemsDoTheirJobs() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("隐私政策页面", toast(about, R.id.itemPrivacy));
        assertEquals("用户协议页面", toast(about, R.id.itemAgreement));
        assertEquals("意见反馈页面", toast(about, R.id.itemFeedback));
        Intent mail = click(about, R.id.itemContact);
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        // The share item starts a wrapper intent whose EXTRA_INTENT holds the actual text message.
        Intent share = click(about, R.id.itemShare).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("爱打包"));
        assertEquals("market://details?id=com.example.packageassistant", click(about, R.id.itemRate).getDataString());
        click(about, R.id.backButton);
        assertTrue(about.isFinishing());
    }

    /** 点“检查更新”，等到结果，返回最新提示 */
    private String checkUpdate(AboutActivity about) throws InterruptedException {
        assertEquals("正在检查更新...", toast(about, R.id.itemCheckUpdate));
        // The toast count expected once the check finishes, one past the progress toast.
        int toasts = ShadowToast.shownToastCount() + 1;
        // A newer version shows a dialog rather than a toast, so either condition ends the wait.
        waitFor(() -> ShadowToast.shownToastCount() == toasts || ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checkUpdateComparesVersions() throws Exception {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // Fixed loopback port; the update check has to reach this server for the expected results
        // to hold.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            // Length 0 makes HttpServer send the body chunked, so its size need not be known
            // beforehand.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(json.getBytes());
            exchange.close();
        });
        server.start();
        try {
            // org.json accepts this lenient form with unquoted keys and single quotes; versionCode
            // 1 not exceeding the installed code yields the up-to-date toast.
            json = "{versionCode: 1}";
            assertEquals("已是最新版本", checkUpdate(about));
            // versionCode 2 exceeds the installed code, so a dialog appears and the returned toast
            // text is not checked.
            json = "{versionCode: 2, versionName: '1.1', url: 'http://127.0.0.1:8765/app'}";
            checkUpdate(about);
            // Pressing the positive button posts the view intent; idling the looper lets it run
            // before the assertion.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("http://127.0.0.1:8765/app", shadowOf(about).getNextStartedActivity().getDataString());
        } finally {
            // Stopping with delay 0 frees the port even when an assertion failed.
            server.stop(0);
        }
    }
}
