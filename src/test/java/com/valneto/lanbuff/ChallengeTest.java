package com.valneto.lanbuff;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valneto.lanbuff.activity.ChallengeActivity;
import com.valneto.lanbuff.activity.ChallengeWebViewActivity;
import com.valneto.lanbuff.activity.NewChallengeDetailActivity;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChallengeTest extends HostTest {

    private void addChallenges(int n) {
        for (int i = 0; i < n; i++) {
            JSONObject c = (JSONObject) server.challenges.values().iterator().next().clone();
            c.put("challengeId", "c" + i);
            c.put("title", "挑战" + i);
            server.challenges.put("c" + i, c);
        }
    }

    private void addReplies(String challengeId, int n) {
        for (int i = 0; i < n; i++) {
            JSONObject r = new JSONObject();
            r.put("replyId", "r" + i);
            r.put("challengeRef", challengeId);
            r.put("userId", server.challenges.get(challengeId).getString("userId"));
            r.put("desc", "回复" + i);
            r.put("sendDate", "2026-12-01 10:00:00");
            server.replies.put("r" + i, r);
        }
    }

    private ListView list() {
        return (ListView) shell.find("lv");
    }

    @Test
    public void challengeListLoadsWithBannerReloadsAndPages() throws Exception {
        addChallenges(20);
        shell.launch();
        shell.tap("cancel_tv");
        shell.waitFor(0.5);
        assertEquals(1 + 10, list().getCount());
        shell.scroll("lv", 10);
        shell.waitFor(0.5);
        assertEquals(1 + 20, list().getCount());
        shell.scroll("lv", 20);
        shell.waitFor(0.5);
        assertEquals(1 + 22, list().getCount());
        shell.scroll("lv", 22);
        shell.waitFor(0.5);
        assertEquals(1 + 22, list().getCount());
        server.challenges.remove("c19");
        shell.scroll("lv", 0);
        shell.pull("material_style_ptr_frame");
        shell.waitFor(0.5);
        assertEquals(1 + 10, list().getCount());
        assertEquals("0人挑战", ((TextView) list().getChildAt(1).findViewById(R.id.pk_num_tv)).getText().toString());
    }

    @Test
    public void bannerWithTargetOpensTheAdPage() {
        shell.launch();
        shell.tap("cancel_tv");
        shell.waitFor(0.5);
        shell.tap("view_pager");
        assertTrue(shell.top() instanceof ChallengeWebViewActivity);
        assertEquals("https://www.example.com/activity/summer",
                shadowOf((android.webkit.WebView) shell.find("web_view")).getLastLoadedUrl());
    }

    @Test
    public void detailShowsHeaderAndRepliesTwoARowWithTheOddLast() {
        String id = server.challenges.keySet().iterator().next();
        addReplies(id, 13);
        shell.launch();
        shell.tap("cancel_tv");
        shell.waitFor(0.5);
        shell.item("lv", 2, "cardView");
        shell.waitFor(0.5);
        assertTrue(shell.top() instanceof NewChallengeDetailActivity);
        assertEquals("截止时间：2027-06-30", shell.text("time_tv").getText().toString());
        assertEquals(1 + 5, list().getCount());
        shell.scroll("lv", 5);
        shell.waitFor(0.5);
        assertEquals(1 + 7, list().getCount());
        shell.scroll("lv", 7);
        assertEquals("NO.13", ((TextView) list().getChildAt(7 - list().getFirstVisiblePosition()).findViewById(R.id.rank_tv)).getText().toString());
    }

    @Test
    public void takingAChallengePostsAReplyVideoThatShowsInTheDetail() throws Exception {
        String userId = loginFromStart("13700000001");
        shell.item("lv", 1, "cardView");
        shell.waitFor(0.5);
        shell.tap("start_challenge_iv");
        assertTrue(shell.top() instanceof ChallengeActivity);
        shell.tap("record_tv");
        shell.tap("record_tv");
        shell.waitFor(3);
        shell.tap("record_tv");
        String path = shell.text("video_path_tv").getText().toString();
        assertTrue(path.contains("JCamera") && new File(path).length() > 0);
        shell.type("desc_et", "我来应战");
        shell.tap("submit_tv");
        shell.waitFor(0.5);
        assertTrue(shell.top() instanceof NewChallengeDetailActivity);
        JSONObject reply = server.replies.values().iterator().next();
        assertEquals(userId, reply.getString("userId"));
        shell.pull("material_style_ptr_frame");
        shell.waitFor(0.5);
        shell.scroll("lv", 1);
        assertEquals("我来应战", ((TextView) list().getChildAt(1 - list().getFirstVisiblePosition()).findViewById(R.id.content_tv)).getText().toString());
    }
}
