/*
 * Exercises the Bluetooth sensor flows: scanning and connecting from the device list, the
 * free-shooting screen that counts shots the sensor reports, the score share screen it ends in,
 * writing parameters to the sensor, and older shooting screens. shell.sensor feeds the app events
 * such as connect, made, miss and disconnect. The tests read the result from screen text and from
 * BluetoothLeService statics, which the base class zeroes before each test. Most sessions follow
 * one order: connect through the status dot, wait briefly, tap start, send shots, then pause or
 * end.
 */
package com.valneto.lanbuff;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.widget.ListView;

import com.valneto.lanbuff.activity.DeviceListActivity;
import com.valneto.lanbuff.activity.GRTLActivity4;
import com.valneto.lanbuff.activity.GRTL2Activity;
import com.valneto.lanbuff.activity.MainActivity;
import com.valneto.lanbuff.activity.PublishStateActivity;
import com.valneto.lanbuff.activity.ScoreShareActivity;
import com.valneto.lanbuff.bluetooth.BluetoothLeService;
import com.valneto.lanbuff.host.AppShell;
import com.shinelw.library.ColorArcProgressBar;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTest extends HostTest {

    /**
     * Reaches the adapter through BluetoothManager so the test can switch it off with
     * Robolectric's shadow.
     */
    private BluetoothAdapter adapter() {
        return ((BluetoothManager) AppShell.app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private String text(String id) {
        return shell.text(id).getText().toString();
    }

    @Test
    public void deviceListScansConnectsAndDisconnects() throws Exception {
        shell.launch();
        shell.tap("cancel_tv");
        shell.tap("tab_bisai");
        shell.tap("state_point");
        assertTrue(shell.top() instanceof DeviceListActivity);
        // Nothing is listed until the sensor is switched on and a search runs.
        assertEquals(0, ((ListView) shell.find("list")).getCount());
        shell.sensor("connect");
        shell.tap("search");
        shell.waitFor(0.3);
        assertEquals(1, ((ListView) shell.find("list")).getCount());
        assertEquals("LanBuff-Hoop", rowText("list", 0, "device_name"));
        // Tapping the row toggles the connection: the first tap leaves state 2 with the row's
        // connected label, and the second tap leaves state 0.
        shell.item("list", 0, null);
        shell.waitFor(0.3);
        assertEquals(2, BluetoothLeService.mConnectionState);
        assertEquals("已连接", rowText("list", 0, "device_state"));
        shell.item("list", 0, null);
        shell.waitFor(0.3);
        assertEquals(0, BluetoothLeService.mConnectionState);
        assertEquals("未连接", rowText("list", 0, "device_state"));
        shell.item("list", 0, null);
        shell.waitFor(0.3);
        // After a third tap reconnects, the duankai button disconnects, which also clears the
        // stored device address.
        shell.tap("duankai");
        shell.waitFor(0.3);
        assertEquals(0, BluetoothLeService.mConnectionState);
        assertNull(BluetoothLeService.currentConnectedDeviceAddr);
    }

    @Test
    public void bluetoothOffAsksToEnable() {
        shell.launch();
        // Bluetooth is switched off after launch but before the status dot is tapped, so the check
        // happens on the tap. No scan starts, and mScanState stays 0.
        shadowOf(adapter()).setEnabled(false);
        shell.tap("cancel_tv");
        shell.tap("tab_bisai");
        shell.tap("state_point");
        assertEquals("请确认开启蓝牙", shell.lastToastText());
        assertEquals(0, BluetoothLeService.mScanState);
    }

    @Test
    public void freeShootingCountsShotsStreaksRateAndTimeThenUploadsAndShares() throws Exception {
        String me = loginFromStart("13400000001");
        shell.tap("tab_toulan");
        // The start button stays disabled until a sensor is connected.
        assertFalse(shell.find("btn_kaishi").isClickable());
        connectSensorFromStatusDot();
        assertTrue(shell.find("btn_kaishi").isClickable());
        // A made shot sent before the session starts is not counted.
        shell.sensor("made");
        assertEquals("0", text("tv_toulanshu"));
        shell.waitFor(0.4);
        shell.tap("btn_kaishi");
        assertEquals(android.view.View.GONE, shell.find("main_container").getRootView().findViewById(R.id.tab_layout).getVisibility());
        // Made, made, miss, made gives 4 attempts, 3 made, a best streak of 2, and a rate of 3 / 4
        // = 75 on the arc bar.
        for (String shot : new String[]{"made", "made", "miss", "made"}) {
            shell.sensor(shot);
        }
        assertEquals("4", text("tv_toulanshu"));
        assertEquals("3", text("tv_mingzhongshu"));
        assertEquals("2", text("tv_lianzhongshu"));
        assertEquals(75f, ((ColorArcProgressBar) shell.find("bar1")).getCurrentValues(), 0.01);
        shell.waitFor(2.2);
        String running = text("time");
        // The timer text has a fixed width with full-width colons, so a plain string comparison
        // orders the times correctly.
        assertTrue(running, running.compareTo("00：00：01") >= 0);
        shell.tap("btn_kaishi");
        shell.waitFor(1.2);
        // The first 7 characters cover everything but the last seconds digit. They must not change
        // while paused, and a shot sent during the pause leaves the count at 4.
        assertEquals(running.substring(0, 7), text("time").substring(0, 7));
        shell.sensor("made");
        assertEquals("4", text("tv_toulanshu"));
        shell.tap("btn_kaishi");
        shell.tap("btn_jieshu");
        shell.waitFor(0.3);
        assertTrue(shell.top() instanceof ScoreShareActivity);
        // Ending the session uploads one record holding the user id and the 3 made shots.
        assertEquals(1, server.gods.size());
        assertEquals(me, server.gods.get(0).getString("userId"));
        assertEquals("3", server.gods.get(0).getString("goal"));
        assertEquals("2", text("lianzhongshu_tv"));
        assertEquals("4", text("toulanshu_tv"));
        // The rate of 75 is shown as two digit images: 7 in one_iv and 5 in two_iv.
        assertEquals(R.mipmap.num_7, shadowOf(((android.widget.ImageView) shell.find("one_iv")).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.num_5, shadowOf(((android.widget.ImageView) shell.find("two_iv")).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDisconnectMidSessionPausesIt() throws Exception {
        shell.launch();
        shell.tap("cancel_tv");
        shell.tap("tab_toulan");
        connectSensorFromStatusDot();
        shell.waitFor(0.4);
        shell.tap("btn_kaishi");
        shell.sensor("made");
        // A disconnect during a session disables start, shows the tab bar again and sets the
        // connection state to 0.
        shell.sensor("disconnect");
        assertFalse(shell.find("btn_kaishi").isClickable());
        assertEquals(android.view.View.VISIBLE, shell.top().findViewById(R.id.tab_layout).getVisibility());
        assertEquals(0, BluetoothLeService.mConnectionState);
    }

    @Test
    public void scoreShareClosesIntoAResetSessionAndItsBoardSavesPostsAndShares() throws Exception {
        loginFromStart("13400000002");
        shell.tap("tab_toulan");
        connectSensorFromStatusDot();
        shell.waitFor(0.4);
        shell.tap("btn_kaishi");
        shell.sensor("made");
        shell.tap("btn_jieshu");
        shell.waitFor(0.3);
        shell.tap("more_iv");
        shell.tap("\"downLoad\"");
        assertEquals("图片保存到本地成功", shell.lastToastText());
        shell.tap("more_iv");
        shell.tap("\"basketball_circle\"");
        assertTrue(shell.top() instanceof PublishStateActivity);
        // The score board is offered to the publish screen, whose grid shows two cells.
        assertEquals(2, ((android.widget.GridView) shell.find("gridView")).getCount());
        shell.tap("cancel_tv");
        shell.tap("\"退出\"");
        shell.tap("finish_iv");
        assertTrue(shell.top() instanceof MainActivity);
        // Closing the score share returns to a reset session: the attempt count reads 0 and start
        // can be tapped again.
        assertEquals("0", text("tv_toulanshu"));
        assertTrue(shell.find("btn_kaishi").isClickable());
    }

    @Test
    public void deviceParametersAreWrittenToTheSensor() throws Exception {
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        // A shell writing to a captured UTF-8 stream replaces the default one, so the sensor write
        // it logs can be checked.
        shell = new com.valneto.lanbuff.host.AppShell(new java.io.PrintStream(printed, true, "UTF-8"));
        shell.launch();
        shell.tap("cancel_tv");
        shell.tap("tab_toulan");
        connectSensorFromStatusDot();
        shell.hold("state_point");
        shell.type("p1_ed", "01");
        shell.type("p2_ed", "02");
        shell.type("p3_ed", "0A");
        shell.type("p4_ed", "10");
        shell.type("p5_ed", "FF");
        android.view.View ok = shell.find("canshu_queding");
        // The confirm button is scrolled into view first, because finger sends real touch events
        // at its on-screen centre through the window root.
        ok.requestRectangleOnScreen(new android.graphics.Rect(0, 0, ok.getWidth(), ok.getHeight()), true);
        shell.settle();
        finger(ok);
        shell.waitFor(0.2);
        // The five typed hex values are sent in field order, as one write.
        assertTrue(printed.toString("UTF-8").contains("[sensor] written 01 02 0A 10 FF\n"));
    }

    @Test
    public void matchTabOpensFreeShootingAndTheOlderScreensCount() throws Exception {
        shell.launch();
        shell.tap("cancel_tv");
        shell.tap("tab_bisai");
        shell.tap("start_toulan");
        assertTrue(shell.top() instanceof GRTLActivity4);
        shell.back();
        shell.sensor("connect");
        // Opens this screen with the sensor already connected: it reports state 2 and the
        // connected label.
        shell.start("DeviceStateActivity", Collections.<String, String>emptyMap());
        shell.waitFor(0.3);
        assertEquals(2, BluetoothLeService.mConnectionState);
        assertEquals("已连接", text("tv_state"));
        shell.tap("iv_xls");
        assertTrue(shell.top() instanceof GRTL2Activity);
        shell.waitFor(0.4);
        shell.tap("btn_kaishi");
        shell.sensor("made");
        shell.sensor("miss");
        assertEquals("2", text("tv_toulanshu"));
        shell.tap("btn_kaishi");
        shell.tap("\"确定\"");
        assertTrue(shell.top() instanceof ScoreShareActivity);
        // Made, then miss, gives a best streak of 1 on the score screen.
        assertEquals("1", text("lianzhongshu_tv"));
    }

    @Test
    public void grtl3AndGrtlScreensCountFromTheSensorAndGrtl3OpensScoreShareWithItsTime() throws Exception {
        loginFromStart("13400000003");
        shell.sensor("connect");
        shell.start("GRTL3Activity", Collections.<String, String>emptyMap());
        shell.waitFor(0.4);
        assertTrue(shell.find("btn_kaishi").isClickable());
        shell.tap("btn_kaishi");
        shell.sensor("made");
        shell.sensor("made");
        shell.sensor("miss");
        // Two made and one miss: 3 attempts and a best streak of 2 on the score screen.
        assertEquals("3", text("tv_toulanshu"));
        shell.waitFor(1.2);
        shell.tap("btn_jieshu");
        shell.tap("\"确定\"");
        assertTrue(shell.top() instanceof ScoreShareActivity);
        assertEquals("2", text("lianzhongshu_tv"));
        assertTrue(text("shot_time_tv").startsWith("00"));
        shell.back();
        shell.back();
        shell.start("GRTLActivity", Collections.<String, String>emptyMap());
        shell.waitFor(0.4);
        shell.tap("iv_time_start_jiade");
        shell.sensor("made");
        shell.sensor("miss");
        // Shown as made over attempts: one made out of two shots.
        assertEquals("1/2", text("tv_toulanshuju"));
    }
}
