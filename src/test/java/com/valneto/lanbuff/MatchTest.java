/*
 * Walks the match mode: the rule list loaded from the server, players added by phone with their
 * name looked up, rounds played on screens that depend on the rule, results ranked, and the
 * closing leaderboard and share screens. openRules logs in, connects the sensor and opens the rule
 * list. startRound and addPlayer then work on the RecyclerView under id_recyclerview, and rv and
 * rows read it back. Shots come from shell.sensor, and rounds are checked on their result screens,
 * on the player rows and on what the server recorded. One test calls the result beans' compareTo
 * directly to pin down tie and time ordering.
 */
package com.valneto.lanbuff;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valneto.lanbuff.activity.Bisai6DActivity;
import com.valneto.lanbuff.bean.BisaiResult6DBean;
import com.valneto.lanbuff.bean.BisaiResult7DBean;
import com.valneto.lanbuff.activity.Bisai7DActivity;
import com.valneto.lanbuff.activity.BisaiForWangFanActivity;
import com.valneto.lanbuff.activity.GRTLForDingdianToulanActivity;
import com.valneto.lanbuff.activity.LanShenJiaChiFor7DActivity;
import com.valneto.lanbuff.activity.LanShenJiaChiForWangFanActivity;
import com.valneto.lanbuff.activity.LayupShareActivity;
import com.valneto.lanbuff.activity.PlayFor5DActivity;
import com.valneto.lanbuff.activity.PlayFor9DActivity;
import com.valneto.lanbuff.activity.PlayOneActivity;
import com.valneto.lanbuff.activity.PlayTwoActivity;
import com.valneto.lanbuff.activity.PointChallengeActivity;
import com.valneto.lanbuff.activity.PublishStateActivity;
import com.valneto.lanbuff.activity.ScoreShareActivity;
import com.valneto.lanbuff.activity.SelectOneWayActivity;
import com.valneto.lanbuff.activity.ShareVideoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MatchTest extends HostTest {

    /**
     * scrollToPosition plus settle lays out the row first, because
     * findViewHolderForAdapterPosition returns null for rows that are not laid out.
     */
    private String rv(int position, int id) {
        RecyclerView list = (RecyclerView) shell.find("id_recyclerview");
        list.scrollToPosition(position);
        shell.settle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private int rows() {
        return ((RecyclerView) shell.find("id_recyclerview")).getAdapter().getItemCount();
    }

    /** Logged in, sensor connected, the rule list open. */
    private void openRules() throws Exception {
        loginFromStart("13200000000");
        shell.tap("tab_bisai");
        connectSensorFromStatusDot();
        shell.tap("start_bisai");
        shell.waitFor(0.5);
        assertTrue(shell.top() instanceof SelectOneWayActivity);
    }

    private void addPlayer(String name, String phone) {
        // The input row for a new player is the last row, so it is scrolled into view before
        // typing.
        int last = rows() - 1;
        shell.scroll("id_recyclerview", last);
        shell.type("phone_num_edi", phone);
        shell.type("uname_edi", name);
        shell.tap("add_btn");
        shell.waitFor(0.2);
    }

    /** The rule in row RULEROW of the list with one player added, whose round is started. */
    private void startRound(int ruleRow, String name, String phone) {
        // Opens the rule in ruleRow, adds a single player, then starts that player's round from
        // row 1, the row the new player occupies.
        shell.item("id_recyclerview", ruleRow, "all");
        addPlayer(name, phone);
        shell.item("id_recyclerview", 1, "start_btn");
    }

    private void shots(String... results) throws Exception {
        for (String r : results) {
            shell.sensor(r);
        }
    }

    @Test
    public void ruleListLoadsAndEachRuleOpensItsMatchScreen() throws Exception {
        openRules();
        assertEquals(6, rows());
        // The row order must match this table. Rows 1 and 2 open the seven-point screen, and row 5
        // opens the round-trip screen.
        Class<?>[] screens = {Bisai6DActivity.class, Bisai7DActivity.class, Bisai7DActivity.class,
                Bisai6DActivity.class, Bisai6DActivity.class, BisaiForWangFanActivity.class};
        for (int i = 0; i < 6; i++) {
            shell.item("id_recyclerview", i, "all");
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shell.top()));
            shell.tap("back");
            shell.tap("\"确定\"");
        }
    }

    @Test
    public void playersFillFromARegisteredPhoneAreSentAndCanBeRemoved() throws Exception {
        openRules();
        shell.item("id_recyclerview", 0, "all");
        shell.scroll("id_recyclerview", 1);
        shell.type("phone_num_edi", "13200000000");
        // Tapping the name field after entering a registered phone fills the name from the server.
        shell.tap("uname_edi");
        shell.waitFor(0.3);
        assertEquals("用户0000", shell.text("uname_edi").getText().toString());
        shell.tap("add_btn");
        shell.waitFor(0.3);
        // The reset left no games, so the first game entry holds the players just sent.
        JSONArray players = server.games.values().iterator().next();
        assertEquals("用户0000", players.getJSONObject(0).getString("userName"));
        assertEquals(3, rows());
        // A long press on the player row and a confirm remove the player, taking the list from 3
        // rows back to 2.
        shell.holdItem("id_recyclerview", 1, "all");
        shell.tap("\"确定\"");
        assertEquals(2, rows());
    }

    @Test
    public void aFailedRuleListStopsTheSpinnerAndSays() throws Exception {
        loginFromStart("13200000001");
        shell.tap("tab_bisai");
        networkDown();
        shell.tap("start_bisai");
        shell.waitFor(0.5);
        assertEquals("比赛规则加载失败", shell.lastToastText());
        // The refresh spinner must stop even when loading fails, not only the toast appear.
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) shell.find("swiperefreshlayout")).isRefreshing());
    }

    @Test
    public void theNameLookupFillsOnTheCameraRuleScreensToo() throws Exception {
        openRules();
        // Rules 1 and 5 are the camera screens from the table above, and they look up names too.
        for (int rule : new int[]{1, 5}) {
            shell.item("id_recyclerview", rule, "all");
            shell.scroll("id_recyclerview", 1);
            shell.type("phone_num_edi", "13200000000");
            shell.tap("uname_edi");
            shell.waitFor(0.3);
            assertEquals("用户0000", shell.text("uname_edi").getText().toString());
            shell.tap("back");
            shell.tap("\"确定\"");
        }
    }

    @Test
    public void shotsBeforeAResetAreNotSentWithTheResult() throws Exception {
        openRules();
        startRound(0, "甲", "13000000001");
        shell.waitFor(0.4);
        shell.tap("btn_kaishi");
        shots("made", "miss");
        shell.waitFor(1);
        shell.tap("btn_reset");
        shell.tap("btn_kaishi");
        shots("made");
        shell.tap("btn_jieshu");
        shell.waitFor(0.3);
        assertTrue(shell.top() instanceof ScoreShareActivity);
        // Only the single shot after the reset reaches the result: the made and miss before it are
        // dropped.
        assertEquals(1, ((java.util.List<?>) shell.top().getIntent().getSerializableExtra("jieguo")).size());
    }

    @Test
    public void tiedResultsRankEqualAndTimesCompareAsDurations() {
        BisaiResult6DBean a = new BisaiResult6DBean(), b = new BisaiResult6DBean();
        for (BisaiResult6DBean r : new BisaiResult6DBean[]{a, b}) {
            r.setMingzhonglv("50%");
            r.setLianzhongshu(2);
            r.setYongshi("01：05");
        }
        assertEquals(0, a.compareTo(b));
        b.setYongshi("00：59");
        // Equal rate and streak, with times 01：05 (65 s) against 00：59 (59 s): the slower a
        // compares as 1, so the shorter time ranks first.
        assertEquals(1, a.compareTo(b));
        assertEquals(-1, b.compareTo(a));
        BisaiResult7DBean c = new BisaiResult7DBean(), d = new BisaiResult7DBean();
        assertEquals(0, c.compareTo(d));
        c.setType(1);
        d.setType(1);
        c.setYongshi("12.5");
        d.setYongshi("12.5");
        assertEquals(0, c.compareTo(d));
        d.setYongshi("9.8");
        // "12.5" against "9.8" gives 1, whereas a string comparison would put "12.5" first, so the
        // type-1 times compare as numbers.
        assertEquals(1, c.compareTo(d));
        assertEquals(-1, d.compareTo(c));
    }

    @Test
    public void fixedPointRoundsPauseAtTheirShotCountShowZonesAndRankByRate() throws Exception {
        openRules();
        shell.item("id_recyclerview", 0, "all");
        addPlayer("甲", "13000000001");
        addPlayer("乙", "13000000002");
        shell.item("id_recyclerview", 1, "start_btn");
        assertTrue(shell.top() instanceof GRTLForDingdianToulanActivity);
        shell.waitFor(0.4);
        shell.tap("btn_kaishi");
        // Six rounds of made, miss, miss, plus one more made, is 19 shots, but the counter stops
        // at 18 because the round pauses at its shot count.
        for (int i = 0; i < 6; i++) {
            shots("made", "miss", "miss");
        }
        shots("made");
        assertEquals("18", shell.text("tv_toulanshu").getText().toString());
        shell.tap("btn_jieshu");
        shell.waitFor(0.3);
        assertTrue(shell.top() instanceof ScoreShareActivity);
        shell.back();
        assertTrue(shell.top() instanceof PlayOneActivity);
        // 6 made out of 18 shots is 33%, shown both as the made figure and as the zone rate.
        assertEquals("33", shell.text("mingzhong_tv").getText().toString());
        assertEquals("33%", shell.text("left_data_tv").getText().toString());
        shell.back();
        assertTrue(shell.top() instanceof Bisai6DActivity);
        shell.item("id_recyclerview", 2, "start_btn");
        shell.waitFor(0.4);
        shell.tap("btn_kaishi");
        // The second player scores 6 × 2 = 12 out of 18, about 67%, so the rate ranking puts that
        // player in row 1 above the first.
        for (int i = 0; i < 6; i++) {
            shots("made", "made", "miss");
        }
        shell.tap("btn_jieshu");
        shell.waitFor(0.3);
        shell.back();
        shell.back();
        assertEquals("乙", rv(1, R.id.tv_uname));
        assertEquals("甲", rv(2, R.id.tv_uname));

        shell.tap("jieshu_bisai_tv");
        assertTrue(shell.top() instanceof PointChallengeActivity);
        shell.tap("more_iv");
        shell.tap("\"downLoad\"");
        assertEquals("图片保存到本地成功", shell.lastToastText());
        shell.tap("more_iv");
        shell.tap("\"basketball_circle\"");
        assertTrue(shell.top() instanceof PublishStateActivity);
    }

    @Test
    public void nineAndFivePointRoundsPauseAt27And15() throws Exception {
        openRules();
        int[][] rules = {{3, 27}, {4, 15}};
        for (int[] rule : rules) {
            startRound(rule[0], "丙", "13000000003");
            shell.waitFor(0.4);
            shell.tap("btn_kaishi");
            // The loop sends one shot beyond the limit, 28 or 16 in all, and the counter must
            // still stop at 27 or 15.
            for (int i = 0; i <= rule[1]; i++) {
                shots("made");
            }
            assertEquals(String.valueOf(rule[1]), shell.text("tv_toulanshu").getText().toString());
            shell.tap("btn_jieshu");
            shell.waitFor(0.3);
            shell.back();
            assertTrue((rule[1] == 27 ? PlayFor9DActivity.class : PlayFor5DActivity.class).isInstance(shell.top()));
            shell.back();
            shell.tap("back");
            shell.tap("\"确定\"");
        }
    }

    @Test
    public void sevenPointCameraRoundScoresByShotNumberAndRanksByScore() throws Exception {
        openRules();
        startRound(1, "丁", "13000000004");
        assertTrue(shell.top() instanceof LanShenJiaChiFor7DActivity);
        shell.waitFor(0.5);
        shell.tap("btnRecord");
        shots("made", "miss", "made", "made");
        shell.tap("add_shibai");
        // After four sensor shots, one manual miss and one manual made, the score reads 11.
        // remove_btn then takes it to 7.
        shell.tap("add_touzhong");
        shell.waitFor(0.3);
        assertEquals("11", ((TextView) shell.top().findViewById(R.id.defen)).getText().toString());
        shell.tap("remove_btn");
        shell.waitFor(0.3);
        assertEquals("7", ((TextView) shell.top().findViewById(R.id.defen)).getText().toString());
        // The recording runs for five more seconds before it is stopped. The round's 7 is then
        // carried to the play screen and the rule list row.
        shell.fastForward(5);
        shell.tap("btnRecord");
        shell.waitFor(1);
        shell.tap("btnShare");
        assertTrue(shell.top() instanceof ShareVideoActivity);
        shell.back();
        assertTrue(shell.top() instanceof PlayTwoActivity);
        assertEquals("7", shell.text("score_tv").getText().toString());
        shell.back();
        assertTrue(shell.top() instanceof Bisai7DActivity);
        assertEquals("7", rv(1, R.id.defen));
        shell.tap("jieshu_bisai_tv");
        assertTrue(shell.top() instanceof com.valneto.lanbuff.activity.SkillsChallengeActivity);
        assertEquals(1, ((android.widget.ListView) shell.find("listView")).getCount());
        shell.tap("more_iv");
        shell.tap("\"微信\"");
        shell.waitFor(0.3);
        // Sharing from the seven-point leaderboard returns to the rule screen.
        assertTrue(shell.top() instanceof Bisai7DActivity);
    }

    @Test
    public void aSensorLostMidRoundEndsTheRecordingAsTheButtonWould() throws Exception {
        openRules();
        startRound(1, "己", "13000000006");
        shell.waitFor(0.5);
        shell.tap("btnRecord");
        shots("made", "made");
        shell.fastForward(5);
        // Losing the sensor stops the camera recording as the record button would, and the two
        // made shots still give a score of 2.
        shell.sensor("disconnect");
        shell.waitFor(1);
        assertFalse(((com.garbeto.sopcastsdk.ui.CameraLivingView) shell.find("liveView")).isStarted());
        shell.tap("change_btn");
        shell.waitFor(0.3);
        assertEquals("2", ((TextView) shell.top().findViewById(R.id.defen)).getText().toString());
        shell.tap("btnShare");
        assertTrue(shell.top() instanceof ShareVideoActivity);
        shell.back();
        shell.back();
        assertTrue(shell.top() instanceof Bisai7DActivity);
        assertEquals("2", rv(1, R.id.defen));
    }

    @Test
    public void roundTripRoundScoresTwoRowsAndAutoStopsAt45LikeAManualStop() throws Exception {
        openRules();
        startRound(5, "戊", "13000000005");
        assertTrue(shell.top() instanceof LanShenJiaChiForWangFanActivity);
        shell.waitFor(0.5);
        shell.tap("btnRecord");
        shots("miss", "made", "made", "miss");
        // Fast-forwarding 46 seconds passes the 45-second limit, so the round stops by itself with
        // a score of 9 and a time starting with 45.
        shell.fastForward(46);
        assertEquals("9", ((TextView) shell.top().findViewById(R.id.fenshu)).getText().toString());
        shell.waitFor(1);
        shell.tap("btnShare");
        shell.back();
        assertTrue(shell.top() instanceof LayupShareActivity);
        shell.back();
        assertTrue(shell.top() instanceof BisaiForWangFanActivity);
        assertEquals("9", rv(1, R.id.defen));
        assertTrue(rv(1, R.id.yongshi).startsWith("45"));
        shell.tap("jieshu_bisai_tv");
        assertTrue(shell.top() instanceof com.valneto.lanbuff.activity.Paihangbang4wangfanActivity);
        assertEquals(1, ((android.widget.ListView) shell.find("listView")).getCount());
        shell.tap("more_iv");
        shell.tap("\"downLoad\"");
        assertEquals("图片保存到本地成功", shell.lastToastText());
    }
}
