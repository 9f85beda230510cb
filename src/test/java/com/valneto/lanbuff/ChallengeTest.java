/*
 * Checks the challenge screens against the test server. It covers the home list with its banner
 * header and paging, the banner's web page, challenge details with replies shown two per row,
 * recording and posting a reply, comments, failure handling, and likes and follows. Lists carry
 * one header row, which is why expected counts read 1 plus the items. The helpers put records
 * straight into server maps before the app loads them.
 */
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChallengeTest extends HostTest {

    /**
     * Clones an existing challenge n times under ids c0 to c(n-1); a repeated call reuses those
     * keys and overwrites them.
     */
    private void addChallenges(int n) {
        for (int i = 0; i < n; i++) {
            JSONObject c = (JSONObject) server.challenges.values().iterator().next().clone();
            c.put("challengeId", "c" + i);
            c.put("title", "挑战" + i);
            server.challenges.put("c" + i, c);
        }
    }

    /**
     * Adds n replies, r0 to r(n-1), to one challenge, each authored by that challenge's owner; the
     * keys are reused across calls.
     */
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
        // The server's own two challenges plus the 20 added make 22, loaded 10 per page: counts go
        // 10, then 20, then 22, and a further scroll finds nothing more.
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
        // After one challenge is removed, a pull refresh goes back to a first page of 10 rather
        // than keeping the pages already loaded.
        server.challenges.remove("c19");
        shell.scroll("lv", 0);
        shell.pull("material_style_ptr_frame");
        shell.waitFor(0.5);
        assertEquals(1 + 10, list().getCount());
        // Row 1 is the first challenge below the header, and it is expected to show zero takers.
        assertEquals("0人挑战", ((TextView) list().getChildAt(1).findViewById(R.id.pk_num_tv)).getText().toString());
    }

    @Test
    public void bannerWithTargetOpensTheAdPage() {
        shell.launch();
        shell.tap("cancel_tv");
        shell.waitFor(0.5);
        // Tapping the banner opens the web page for the banner's target address.
        shell.tap("view_pager");
        assertTrue(shell.top() instanceof ChallengeWebViewActivity);
        assertEquals("https://www.example.com/activity/summer",
                shadowOf((android.webkit.WebView) shell.find("web_view")).getLastLoadedUrl());
    }

    @Test
    public void detailShowsHeaderAndRepliesTwoARowWithTheOddLast() {
        String id = server.challenges.keySet().iterator().next();
        // 13 replies are paged 10 at a time and laid out two per row. The first page fills 5 rows,
        // the next 3 replies add one full row and one half row for 7 in total, and the last row
        // shows rank 13.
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
        // Child views are indexed from the first visible row, so the position is converted before
        // the lookup.
        assertEquals("NO.13", ((TextView) list().getChildAt(7 - list().getFirstVisiblePosition()).findViewById(R.id.rank_tv)).getText().toString());
    }

    @Test
    public void takingAChallengePostsAReplyVideoThatShowsInTheDetail() throws Exception {
        String userId = loginFromStart("13700000001");
        shell.item("lv", 1, "cardView");
        shell.waitFor(0.5);
        shell.tap("start_challenge_iv");
        assertTrue(shell.top() instanceof ChallengeActivity);
        // record_tv is tapped twice before a three-second wait and once after it; the resulting
        // file must lie under a JCamera path and must not be empty.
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
        // The reply is read from server to check it carries the logged-in user's id; after a
        // refresh, its text must show in row 1.
        JSONObject reply = server.replies.values().iterator().next();
        assertEquals(userId, reply.getString("userId"));
        shell.pull("material_style_ptr_frame");
        shell.waitFor(0.5);
        shell.scroll("lv", 1);
        assertEquals("我来应战", ((TextView) list().getChildAt(1 - list().getFirstVisiblePosition()).findViewById(R.id.content_tv)).getText().toString());
    }

    /**
     * Stores n comments under a target key of the form challenge: or reply: followed by an id,
     * which are the same keys the app's posts land under.
     */
    private void addComments(String target, int n) {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) {
            JSONObject c = new JSONObject();
            c.put("nick", "评论者");
            c.put("comment", "评论" + i);
            c.put("sendDate", "2026-12-01 10:00:00");
            list.add(c);
        }
        server.comments.put(target, list);
    }

    /** The comments of the first challenge, which has 12, opened from the list. */
    private ListView openComments(String id) {
        addComments("challenge:" + id, 12);
        shell.launch();
        shell.tap("cancel_tv");
        shell.waitFor(0.5);
        // Opens the comment list from row 2's commont_layout, then returns that list.
        shell.item("lv", 2, "commont_layout");
        shell.waitFor(0.5);
        return (ListView) shell.find("commont_lv");
    }

    @Test
    public void commentsOnAChallengeAndAReplyPageAndSend() throws Exception {
        String id = server.challenges.keySet().iterator().next();
        ListView comments = openComments(id);
        // The 12 comments page as 10 and then 2, with each count including the header row.
        assertEquals(1 + 10, comments.getCount());
        shell.scroll("commont_lv", 10);
        shell.waitFor(0.5);
        assertEquals(1 + 12, comments.getCount());
        shell.type("comment_et", "好球");
        shell.tap("send_tv");
        // Sending while logged out opens LoginActivity instead of posting; after login, the same
        // text is sent again.
        assertTrue(shell.top() instanceof com.valneto.lanbuff.activity.LoginActivity);
        loginBySms("13700000002");
        shell.tap("send_tv");
        shell.waitFor(0.5);
        // The new comment lands first, in row 1, and the header count becomes 13. The input then
        // clears, and an empty send only shows a toast, leaving the server at 13.
        assertEquals(1 + 13, comments.getCount());
        assertEquals("好球", rowText("commont_lv", 1, "comment_tv"));
        assertEquals(com.valneto.lanbuff.utils.SharePrefUtil.getStr("nick"), rowText("commont_lv", 1, "name_tv"));
        assertEquals("13", rowText("commont_lv", 0, "commont_tv"));
        assertEquals("", shell.text("comment_et").getText().toString());
        shell.tap("send_tv");
        assertEquals("请输入评论", shell.lastToastText());
        assertEquals(13, server.comments.get("challenge:" + id).size());

        // A reply added now appears when the detail is reopened, and a comment sent from its row 1
        // is posted under reply:r0.
        addReplies(id, 1);
        shell.back();
        shell.item("lv", 2, "cardView");
        shell.waitFor(0.5);
        shell.item("lv", 1, "cardView");
        shell.waitFor(0.5);
        shell.type("comment_et", "漂亮");
        shell.tap("send_tv");
        shell.waitFor(0.5);
        assertEquals("漂亮", server.comments.get("reply:r0").get(0).getString("comment"));
    }

    @Test
    public void failedLoadsStopTheSpinnersAndTheNextScrollPagesAgain() throws Exception {
        ListView comments = openComments(server.challenges.keySet().iterator().next());
        // networkDown returns a client that initClient later reinstates.
        okhttp3.OkHttpClient up = networkDown();
        shell.scroll("commont_lv", 10);
        shell.waitFor(0.5);
        // A failed page leaves the count at 10 comments.
        assertEquals(1 + 10, comments.getCount());
        com.zhy.http.okhttp.OkHttpUtils.initClient(up);
        // Scrolling back up and down again must retry the page, which shows the load guard was
        // released after the failure; this time all 12 arrive.
        shell.scroll("commont_lv", 0);
        shell.scroll("commont_lv", 10);
        shell.waitFor(0.5);
        assertEquals(1 + 12, comments.getCount());

        shell.back();
        networkDown();
        shell.item("lv", 2, "cardView");
        shell.waitFor(0.5);
        // A failed detail load must show its toast and stop the refresh spinner.
        assertEquals("挑战详情加载失败，请检查网络", shell.lastToastText());
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) shell.find("material_style_ptr_frame")).isRefreshing());
    }

    @Test
    public void likeAndFollowToggleAndTheServerKeepsThem() throws Exception {
        String id = server.challenges.keySet().iterator().next();
        addReplies(id, 1);
        String me = loginFromStart("13700000003");
        shell.item("lv", 2, "good_iv");
        shell.waitFor(0.5);
        // Likes are stored under target|userId and toggle on each tap; after a refresh the next
        // tap unlikes, so the liked state survives reloads.
        assertEquals("1", rowText("lv", 2, "good_tv"));
        assertTrue(server.likes.contains("challenge:" + id + "|" + me));
        shell.pull("material_style_ptr_frame");
        shell.waitFor(0.5);
        shell.item("lv", 2, "good_iv");
        shell.waitFor(0.5);
        assertEquals("0", rowText("lv", 2, "good_tv"));
        assertTrue(server.likes.isEmpty());

        shell.item("lv", 2, "cardView");
        shell.waitFor(0.5);
        // Reply likes use the reply:r0 key, and the row then shows a count of 1.
        shell.item("lv", 1, "good_layout");
        shell.waitFor(0.5);
        assertTrue(server.likes.contains("reply:r0|" + me));
        assertEquals("1", rowText("lv", 1, "good_num_tv"));
        shell.item("lv", 1, "follow_tv");
        shell.waitFor(0.5);
        String author = server.replies.get("r0").getString("userId");
        // Follows are stored as follower|author. The label switches to followed and survives a
        // refresh, and a second tap removes the record.
        assertTrue(server.follows.contains(me + "|" + author));
        assertEquals("已关注", rowText("lv", 1, "follow_tv"));
        shell.pull("material_style_ptr_frame");
        shell.waitFor(0.5);
        assertEquals("已关注", rowText("lv", 1, "follow_tv"));
        shell.item("lv", 1, "follow_tv");
        shell.waitFor(0.5);
        assertTrue(server.follows.isEmpty());
        assertEquals("关注", rowText("lv", 1, "follow_tv"));
    }
}
