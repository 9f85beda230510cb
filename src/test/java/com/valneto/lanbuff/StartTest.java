/*
 * Checks how the app starts under the shell. It covers the splash screen and its timed hand-over
 * to the main screen, skipping the splash, entering when the server fails, the version check with
 * its optional and forced update dialogs, requests going over https, and the screen list's lookup.
 * Tests that change server data do so before launch, because the splash and version requests run
 * at start.
 */
package com.valneto.lanbuff;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.valneto.lanbuff.activity.MainActivity;
import com.valneto.lanbuff.activity.SplashActivity;
import com.valneto.lanbuff.host.AppShell;
import com.valneto.lanbuff.utils.ScreenManager;
import com.valneto.lanbuff.utils.SharePrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends HostTest {

    @Test
    public void splashShowsServerImageThenOpensMainTwoSecondsLater() {
        shell.launch();
        assertTrue(shell.top() instanceof SplashActivity);
        // Half a second lets the splash image load, and the app records the current version under
        // splash_version.
        shell.waitFor(0.5);
        assertNotNull(((ImageView) shell.find("splash_iv")).getDrawable());
        assertEquals(BuildConfig.VERSION_NAME, SharePrefUtil.getStr("splash_version"));
        // At 1.5 s the splash is still showing; by 3.5 s it has opened the main screen.
        shell.waitFor(1);
        assertTrue(shell.top() instanceof SplashActivity);
        shell.waitFor(2);
        assertTrue(shell.top() instanceof MainActivity);
    }

    @Test
    public void theAppAsksItsServerOverHttpsOnly() {
        final java.util.List<String> asked = new java.util.ArrayList<>();
        // The interceptor is installed after launch, so only requests made from this point on are
        // recorded.
        shell.launch();
        okhttp3.OkHttpClient.Builder client = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
        // first in the chain, so it sees each request as the app wrote it
        client.interceptors().add(0, new okhttp3.Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                asked.add(chain.request().url().toString());
                return chain.proceed(chain.request());
            }
        });
        // newBuilder yields a separate builder; initClient makes the app's later requests go
        // through the built client with the interceptor.
        com.zhy.http.okhttp.OkHttpUtils.initClient(client.build());
        shell.tap("cancel_tv");
        shell.tap("tab_me");
        loginBySms("13500000009");
        shell.tap("tab_me");
        shell.waitFor(0.5);
        // Requiring more than four requests keeps the check from passing on an almost empty list.
        assertTrue(asked.size() > 4);
        for (String url : asked) {
            assertTrue(url, url.startsWith("https://"));
        }
    }

    @Test
    public void theScreenListFindsTheBottomScreenFromTheTop() throws Exception {
        shell.launch();
        shell.tap("cancel_tv");
        // Puts SettingActivity above the main screen, so the lookup must reach past the top screen
        // to find main.
        shell.start("SettingActivity", java.util.Collections.<String, String>emptyMap());
        assertTrue(ScreenManager.getActivityManager().getActivityDes(MainActivity.class) instanceof MainActivity);
    }

    @Test
    public void skipOpensMainAtOnceAndOnlyOnce() {
        shell.launch();
        shell.tap("cancel_tv");
        assertTrue(shell.top() instanceof MainActivity);
        MainActivity main = (MainActivity) shell.top();
        // Four seconds is past the splash's own timer; top still being the same instance shows
        // that the timer did not open a second main screen.
        shell.waitFor(4);
        assertTrue(shell.top() == main);
    }

    @Test
    public void splashStillEntersWhenTheServerFails() {
        // Without startframe data the splash request fails, and the app still enters the main
        // screen within 2.5 s.
        server.data.remove("startframe");
        shell.launch();
        shell.waitFor(2.5);
        assertTrue(shell.top() instanceof MainActivity);
    }

    private AlertDialog updateDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, so only a dialog that is showing counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void newerVersionOffersUpdateThatDownloads() {
        ((JSONObject) server.data.get("version")).put("version", "2.0.3");
        shell.launch();
        shell.tap("cancel_tv");
        shell.waitFor(0.5);
        AlertDialog dialog = updateDialog();
        assertNotNull(dialog);
        assertNotNull(shell.find("\"取消\""));
        shell.tap("\"更新\"");
        DownloadManager dm = (DownloadManager) AppShell.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Tapping 更新 enqueues exactly one download, whose URI ends in the apk name built from that
        // version.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getUri().toString().endsWith("/files/lanBuff-2.0.3.apk"));
    }

    @Test
    public void forcedUpdateHasNoCancel() {
        ((JSONObject) server.data.get("version")).put("version", "2.0.3");
        ((JSONObject) server.data.get("version")).put("mustUpgrade", "1");
        shell.launch();
        shell.tap("cancel_tv");
        shell.waitFor(0.5);
        assertNotNull(updateDialog());
        assertFalse(shell.describe().contains("取消"));
    }

    @Test
    public void sameVersionShowsNothing() {
        shell.launch();
        shell.tap("cancel_tv");
        shell.waitFor(0.5);
        assertNull(updateDialog());
    }
}
