package com.valneto.lanbuff;

import android.content.Context;

import com.valneto.lanbuff.host.AppShell;
import com.valneto.lanbuff.server.StandInServer;
import com.valneto.lanbuff.utils.ScreenManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the app's tests: a fresh backend state, empty app state and the host. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected static StandInServer server;
    protected AppShell shell;

    @BeforeClass
    public static void startServer() {
        server = AppShell.server();
    }

    @Before
    public void freshState() throws Exception {
        server.reset();
        // the app's own version: no update dialog unless a test asks for one
        ((com.alibaba.fastjson.JSONObject) server.data.get("version")).put("version", BuildConfig.VERSION_NAME);
        // statics of the app that outlive one test's Application
        AppShell.app().getSharedPreferences("lanBuff", Context.MODE_PRIVATE).edit().clear().commit();
        java.lang.reflect.Field prefs = Class.forName("com.valneto.lanbuff.utils.SharePrefUtil").getDeclaredField("preferences");
        prefs.setAccessible(true);
        prefs.set(null, AppShell.app().getSharedPreferences("lanBuff", Context.MODE_PRIVATE));
        ScreenManager.activityStack = null;
        // the sensor service's statics outlive a test's Application too
        com.valneto.lanbuff.bluetooth.BluetoothLeService.mConnectionState = 0;
        com.valneto.lanbuff.bluetooth.BluetoothLeService.mScanState = 0;
        com.valneto.lanbuff.bluetooth.BluetoothLeService.currentConnectedDeviceAddr = null;
        com.valneto.lanbuff.bluetooth.BluetoothLeService.mLeDevices.clear();
        shell = new AppShell(System.out);
    }

    /** The text of view ID in row N of list LISTID (scrolled into view). */
    protected String rowText(String listId, int position, String id) {
        shell.scroll(listId, position);
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) shell.find(listId);
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((android.widget.TextView) row.findViewById(
                AppShell.app().getResources().getIdentifier(id, "id", AppShell.app().getPackageName()))).getText().toString();
    }

    /** A finger on the view's centre: the touch goes through its window's root, as on a device. */
    protected void finger(android.view.View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            v.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shell.settle();
    }

    /** The sensor switched on and connected from the status dot of the current screen. */
    protected void connectSensorFromStatusDot() throws Exception {
        shell.sensor("connect");
        shell.tap("state_point");
        shell.waitFor(0.3);
        shell.item("list", 0, null);
        shell.waitFor(0.3);
        shell.back();
    }

    /** The network gives out: every request the app makes from now on fails. Returns the client to bring it back. */
    protected okhttp3.OkHttpClient networkDown() {
        okhttp3.OkHttpClient up = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient();
        com.zhy.http.okhttp.OkHttpUtils.initClient(up.newBuilder().addInterceptor(new okhttp3.Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                throw new java.io.IOException("network down");
            }
        }).build());
        return up;
    }

    /** Starts the app, skips the splash and logs in by SMS from the Me tab; returns the user id. */
    protected String loginFromStart(String phone) {
        shell.launch();
        shell.tap("cancel_tv");
        shell.tap("tab_me");
        loginBySms(phone);
        return com.valneto.lanbuff.utils.SharePrefUtil.getStr("userId");
    }

    protected void loginBySms(String phone) {
        shell.type("phone_et", phone);
        shell.tap("get_sms_tv");
        shell.waitFor(0.3);
        shell.type("sms_et", server.smsCodes.get(phone));
        shell.tap("stepin_tv");
        shell.waitFor(0.3);
    }
}
