package com.valneto.lanbuff;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valneto.lanbuff.activity.FunsActivity;
import com.valneto.lanbuff.activity.NewMeActivity;
import com.valneto.lanbuff.utils.SharePrefUtil;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MeTest extends HostTest {

    /**
     * Seeds n posts for userId under the keys m0, m1 and so on; the keys are reused, so a second
     * call overwrites earlier posts rather than adding to them.
     */
    private void addPosts(String userId, int n) {
        for (int i = 0; i < n; i++) {
            JSONObject p = new JSONObject();
            p.put("friendId", "m" + i);
            p.put("userId", userId);
            p.put("desc", "我的帖子" + i);
            p.put("sendDate", "2026-12-01 10:00:00");
            p.put("medias", "[]");
            server.friends.put("m" + i, p);
        }
    }

    /**
     * Adds one shooting record; the me tab turns shoot and goal into a rate, e.g. 30 goals of 40
     * shots is shown as 75.
     */
    private void addGod(String userId, int shoot, int goal) {
        JSONObject g = new JSONObject();
        g.put("userId", userId);
        g.put("shoot", shoot);
        g.put("goal", goal);
        g.put("timeCost", "00:10:30");
        server.gods.add(g);
    }

    /**
     * Returns the first key of the server's users map, which these tests expect to be the account
     * shown as 篮Buff官方; the result depends on that map's iteration order.
     */
    private String official() {
        return server.users.keySet().iterator().next();
    }

    /**
     * Reads a TextView inside a row of the rv RecyclerView; the row must be laid out, or
     * findViewHolderForAdapterPosition returns null and this throws.
     */
    private String rvText(int position, int id) {
        RecyclerView rv = (RecyclerView) shell.find("rv");
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void ownMeTabShowsHeaderStatsRanksAndPagedPosts() {
        String me = loginFromStart("13500000001");
        addPosts(me, 12);
        addGod(me, 40, 30);
        // The official account follows me, so my fan count becomes 1 and my follow count stays 0.
        server.follows.add(official() + "|" + me);
        JSONObject reply = new JSONObject();
        reply.put("replyId", "r1");
        // Ties the reply to an existing challenge, so the challenge list shows one row.
        reply.put("challengeRef", server.challenges.keySet().iterator().next());
        reply.put("userId", me);
        reply.put("sendDate", "2026-12-01 10:00:00");
        server.replies.put("r1", reply);
        shell.tap("tab_me");
        shell.waitFor(0.5);
        assertEquals("用户0001", shell.text("nick_tv").getText().toString());
        assertEquals("替补", shell.text("level_tv").getText().toString());
        assertEquals("0", shell.text("follow_num_tv").getText().toString());
        assertEquals("1", shell.text("fun_num_tv").getText().toString());
        assertEquals("100", shell.text("exp_num_tv").getText().toString());
        assertEquals("75", shell.text("data_tv").getText().toString());
        assertEquals(1, ((ListView) shell.find("challenge_lv")).getCount());
        ListView posts = (ListView) shell.find("me_lv");
        // The first page loads 10 of the 12 posts, and the list counts one more row besides them.
        assertEquals(1 + 10, posts.getCount());
        // Scrolling to row 10 reaches the end of the list, which loads the next page with the
        // remaining 2 posts.
        shell.scroll("me_lv", 10);
        shell.waitFor(0.5);
        assertEquals(1 + 12, posts.getCount());
    }

    @Test
    public void changingTheAvatarCropsAndUploadsIt() throws Exception {
        String me = loginFromStart("13500000002");
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        // Places a real image where the picker looks; Files.copy fails if me.png already exists.
        Files.copy(new File("stubs/server/data/frame.png").toPath(), new File(dir, "me.png").toPath());
        shell.tap("tab_me");
        shell.waitFor(0.5);
        shell.tap("head_iv");
        // Chooses the first entry of the platform list. The shell then answers the crop intent
        // with a scaled copy of the picture, and "完成" is found by its text.
        shell.item("android:list", 0, null);
        shell.tap("\"完成\"");
        shell.waitFor(0.5);
        String icon = server.users.get(me).getString("icon");
        assertTrue(icon.contains("/files/"));
        assertEquals(icon, SharePrefUtil.getStr("head_url"));
        assertEquals("头像上传成功", shell.lastToastText());
    }

    @Test
    public void anotherUsersPageFollowsAndUnfollows() throws Exception {
        String me = loginFromStart("13500000003");
        JSONObject p = new JSONObject();
        p.put("friendId", "o1");
        p.put("userId", official());
        p.put("sendDate", "2026-12-01 10:00:00");
        p.put("medias", "[]");
        // One post by the official account gives the circle tab a row whose avatar opens that
        // user's page.
        server.friends.put("o1", p);
        shell.tap("tab_circle");
        shell.waitFor(0.5);
        shell.item("lv", 0, "head_iv");
        shell.waitFor(0.5);
        assertTrue(shell.top() instanceof NewMeActivity);
        assertEquals("篮Buff官方", shell.text("nick_tv").getText().toString());
        assertEquals("关注", shell.text("follow_tv").getText().toString());
        shell.tap("follow_tv");
        shell.waitFor(0.5);
        assertEquals("已关注", shell.text("follow_tv").getText().toString());
        assertTrue(server.follows.contains(me + "|" + official()));
        shell.tap("follow_tv");
        shell.waitFor(0.5);
        assertEquals("关注", shell.text("follow_tv").getText().toString());
        // Unfollowing removes the pair entirely; this test added no other follows, so the set ends
        // up empty.
        assertTrue(server.follows.isEmpty());
    }

    @Test
    public void followsAndFansListsFollowBackAndAskBeforeEndingAMutualFollow() throws Exception {
        String me = loginFromStart("13500000004");
        String other = official();
        server.follows.add(other + "|" + me);
        shell.tap("tab_me");
        shell.waitFor(0.5);
        shell.tap("head_fun_layout");
        shell.waitFor(0.5);
        assertTrue(shell.top() instanceof FunsActivity);
        assertEquals("篮Buff官方", rvText(0, R.id.name_tv));
        assertEquals("已关注", rvText(0, R.id.follow_tv));
        // Taps the follow button of the first fan row to follow back.
        finger(((RecyclerView) shell.find("rv")).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow_tv));
        shell.waitFor(0.5);
        assertEquals("互相关注", rvText(0, R.id.follow_tv));
        assertTrue(server.follows.contains(me + "|" + other));
        shell.back();
        shell.tap("head_follow_layout");
        shell.waitFor(0.5);
        assertEquals("互相关注", rvText(0, R.id.follow_tv));
        // Tapping a mutual follow only opens a confirmation; the follow stays on the server until
        // 确定 is tapped.
        shell.item("rv", 0, "follow_tv");
        assertTrue(server.follows.contains(me + "|" + other));
        shell.tap("\"确定\"");
        shell.waitFor(0.5);
        assertFalse(server.follows.contains(me + "|" + other));
        assertEquals("未关注", rvText(0, R.id.follow_tv));
    }

    @Test
    public void fansStandUnderThePinyinInitialOfTheirNick() {
        String me = loginFromStart("13500000006");
        // Three fans whose ids equal their nicks. 李 (L), Tom (T) and 张 (Z) sort by initial as L,
        // T, Z, so the shown order differs from the insertion order.
        for (String nick : new String[]{"张三", "李四", "Tom"}) {
            JSONObject u = new JSONObject();
            u.put("userId", nick);
            u.put("nick", nick);
            u.put("icon", "");
            server.users.put(nick, u);
            server.follows.add(nick + "|" + me);
        }
        shell.tap("tab_me");
        shell.waitFor(0.5);
        shell.tap("head_fun_layout");
        shell.waitFor(0.5);
        assertEquals("李四", rvText(0, R.id.name_tv));
        assertEquals("Tom", rvText(1, R.id.name_tv));
        assertEquals("张三", rvText(2, R.id.name_tv));
    }

    @Test
    public void settingsFromTheMeTabReturnsTheNewName() {
        loginFromStart("13500000005");
        shell.tap("tab_me");
        shell.waitFor(0.5);
        shell.tap("setting_iv");
        shell.tap("personal_info_layout");
        shell.waitFor(0.5);
        shell.type("name_et", "新名字");
        // The first back leaves the personal info screen and the second leaves settings, returning
        // to the me tab, which should show the new name.
        shell.back();
        shell.waitFor(0.3);
        shell.back();
        assertEquals("新名字", shell.text("nick_tv").getText().toString());
    }
}
