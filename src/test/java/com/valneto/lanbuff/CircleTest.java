/*
 * Drives the app's circle feed end to end through the shell: posts are put straight into the
 * server's friends map, and the app loads, pages, publishes, shares, reports and deletes them over
 * its own requests. Each test taps, types and scrolls, then waits so network callbacks can land,
 * and checks either the visible rows or what the server recorded in friends, forwards or reports.
 * The base class resets the server, preferences and sensor statics before every test, so each test
 * starts from an empty feed. The helpers build post JSON, pick an author, reach the feed list and
 * place pictures where the album picker can find them.
 */
package com.valneto.lanbuff;

import android.os.Environment;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valneto.lanbuff.activity.FullVideoActivity;
import com.valneto.lanbuff.activity.PreviewImageActivity;
import com.valneto.lanbuff.activity.PublishStateActivity;
import com.valneto.lanbuff.activity.ReportActivity;
import com.valneto.lanbuff.activity.ShareActivity;
import com.valneto.lanbuff.utils.SharePrefUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CircleTest extends HostTest {

    /** A post of another user with two images of the server's data folder. */
    private String addPost(String id, String userId) {
        // Builds the JSON the server stores for one post, with two image medias whose url and
        // cover both point at the server's /files/ folder, taken from the lanbuff.server system
        // property.
        JSONObject p = new JSONObject();
        p.put("friendId", id);
        p.put("userId", userId);
        p.put("title", "");
        p.put("desc", "帖子" + id);
        p.put("sendDate", "2026-12-01 10:00:00");
        JSONArray medias = new JSONArray();
        for (String image : new String[]{"banner1.png", "banner2.png"}) {
            JSONObject m = new JSONObject();
            m.put("mediaType", "image");
            m.put("url", System.getProperty("lanbuff.server") + "/files/" + image);
            m.put("mediaCover", System.getProperty("lanbuff.server") + "/files/" + image);
            medias.add(m);
        }
        // The medias go in as a JSON string, not as a nested array, so tests that read them back
        // parse them with JSONArray.parseArray.
        p.put("medias", medias.toJSONString());
        // Keyed by id, so adding the same id again replaces the earlier post.
        server.friends.put(id, p);
        return id;
    }

    private String otherUser() {
        // Takes the first key in the users map's iteration order. An empty map would make next()
        // throw NoSuchElementException.
        return server.users.keySet().iterator().next();
    }

    private ListView feed() {
        return (ListView) shell.find("lv");
    }

    private File image(String name) throws Exception {
        // Copies the data folder's frame.png into DCIM on external storage; mkdirs makes sure the
        // folder exists first. Files.copy throws if the target name is already there.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File f = new File(dir, name);
        Files.copy(new File("stubs/server/data/frame.png").toPath(), f.toPath());
        return f;
    }

    @Test
    public void feedShowsPostsReloadsAndPages() throws Exception {
        // Twelve posts fill more than one page: the first load shows 10 rows, newest first, so p11
        // is on top.
        for (int i = 0; i < 12; i++) {
            addPost("p" + i, otherUser());
        }
        shell.launch();
        shell.tap("cancel_tv");
        shell.tap("tab_circle");
        shell.waitFor(0.5);
        assertEquals(10, feed().getCount());
        assertEquals("帖子p11", rowText("lv", 0, "expandable_text"));
        // Scrolling to row 9, the last row of the first page, triggers the next page, which brings
        // the count to 12.
        shell.scroll("lv", 9);
        shell.waitFor(0.5);
        assertEquals(12, feed().getCount());
        addPost("p12", otherUser());
        shell.scroll("lv", 0);
        // The pull-to-refresh replaces the list with a fresh first page rather than appending to
        // it, so the count falls back to 10 and the newly added p12 is on top.
        shell.pull("material_style_ptr_frame");
        shell.waitFor(0.5);
        assertEquals(10, feed().getCount());
        assertEquals("帖子p12", rowText("lv", 0, "expandable_text"));
    }

    @Test
    public void aFailedPageLoadIsTriedAgainOnTheNextScrollAndAFailedReportIsTold() throws Exception {
        for (int i = 0; i < 12; i++) {
            addPost("p" + i, otherUser());
        }
        loginFromStart("13600000009");
        shell.tap("tab_circle");
        shell.waitFor(0.5);
        // While every request fails, the scroll to row 9 loads nothing and the count stays at 10.
        // The client kept in up is put back before the scroll is retried.
        okhttp3.OkHttpClient up = networkDown();
        shell.scroll("lv", 9);
        shell.waitFor(0.5);
        assertEquals(10, feed().getCount());
        com.zhy.http.okhttp.OkHttpUtils.initClient(up);
        // Scrolling away and back to row 9 asks for the page again, which shows that the failed
        // load did not block later attempts.
        shell.scroll("lv", 0);
        shell.scroll("lv", 9);
        shell.waitFor(0.5);
        assertEquals(12, feed().getCount());

        shell.item("lv", 0, "more_layout");
        shell.tap("report_tv");
        shell.type("report_et", "广告");
        // The network goes down again only after the report text is typed, so it is the report
        // request itself that fails and raises the toast.
        networkDown();
        shell.tap("report");
        shell.waitFor(0.5);
        assertEquals("举报失败，请检查网络", shell.lastToastText());
    }

    @Test
    public void onlyATextPastSixLinesGetsTheExpandControl() throws Exception {
        addPost("short", otherUser());
        addPost("long", otherUser());
        // Eight newline-separated lines, more than six, in the later-added post. The short one
        // keeps its single line.
        server.friends.get("long").put("desc", "一\n二\n三\n四\n五\n六\n七\n八");
        shell.launch();
        shell.tap("cancel_tv");
        shell.tap("tab_circle");
        shell.waitFor(0.5);
        // Position 0 must show the expand control and position 1 must hide it. This relies on the
        // later-added "long" post being listed first, as p11 is in the feed test.
        int[] shown = {android.view.View.VISIBLE, android.view.View.GONE};
        for (int position = 0; position < 2; position++) {
            shell.scroll("lv", position);
            // ListView children exist only for visible rows, so the adapter position is turned
            // into a child index by subtracting the first visible position.
            android.view.View row = feed().getChildAt(position - feed().getFirstVisiblePosition());
            assertEquals(shown[position], row.findViewById(R.id.expand_all_tv).getVisibility());
        }
    }

    @Test
    public void publishPhotosAsACirclePostThenTheShareSheet() throws Exception {
        // The two pictures are placed before launch so the album picker lists them as rows 0 and
        // 1.
        image("a.png");
        image("b.png");
        loginFromStart("13600000001");
        shell.tap("tab_circle");
        shell.tap("camera_iv");
        assertTrue(shell.top() instanceof PublishStateActivity);
        shell.tap("publish_tv");
        // Publishing with no picture or video picked only shows a toast and leaves the publish
        // screen on top.
        assertEquals("请选择图片或录制视频", shell.lastToastText());
        shell.tap("add_photo_video_iv");
        shell.tap("album_tv");
        shell.item("android:list", 0, null);
        shell.item("android:list", 1, null);
        shell.tap("\"完成\"");
        assertTrue(shell.top() instanceof PublishStateActivity);
        shell.type("content_et", "今天投了一百个");
        shell.tap("publish_tv");
        shell.waitFor(0.5);
        assertTrue(shell.top() instanceof ShareActivity);
        // The reset left friends empty and no post was seeded, so the only entry is the one just
        // published.
        JSONObject post = server.friends.values().iterator().next();
        assertEquals("今天投了一百个", post.getString("desc"));
        assertEquals(2, JSONArray.parseArray(post.getString("medias")).size());
        shell.tap("weixin_layout");
        shell.waitFor(0.5);
        // Forwards are counted per post under the key "friend:" plus its friendId, so one share
        // gives 1.
        assertEquals(1, (int) server.forwards.get("friend:" + post.getString("friendId")));
        assertEquals(1, feed().getCount());
        assertFalse(SharePrefUtil.getBoolean("circlerefresh"));
    }

    @Test
    public void publishAPickedVideoAsAChallengeAndALargeOneIsCompressedFirst() throws Exception {
        loginFromStart("13600000002");
        File small = new File(AppShell().getCacheDir(), "small.mp4");
        Files.write(small.toPath(), new byte[2048]);
        Map<String, String> hot = new HashMap<>();
        hot.put("type", "hot");
        // The "hot" type makes the publish screen post a challenge rather than a circle post. The
        // size check at 182 includes whatever challenges the reset left in place.
        shell.start("PublishStateActivity", hot);
        shell.type("title_et", "运球挑战");
        shell.pick(small.getPath());
        shell.tap("add_photo_video_iv");
        shell.tap("album_tv");
        shell.tap("publish_tv");
        shell.waitFor(0.5);
        assertFalse(shell.top() instanceof PublishStateActivity);
        assertEquals(3, server.challenges.size());

        File large = new File(AppShell().getCacheDir(), "large.mp4");
        FileOutputStream out = new FileOutputStream(large);
        // 11 * 1024 * 1024 = 11,534,336 bytes, large enough that picking the file writes a
        // compressed copy beside it before publishing.
        out.write(new byte[11 * 1024 * 1024]);
        out.close();
        shell.start("PublishStateActivity", Collections.singletonMap("type", "circle"));
        shell.pick(large.getPath());
        shell.tap("add_photo_video_iv");
        shell.tap("video_tv");
        shell.waitFor(0.5);
        assertTrue(new File(large.getParent(), "compressed_large.mp4").isFile());
        shell.tap("publish_tv");
        shell.waitFor(0.5);
        assertTrue(shell.top() instanceof ShareActivity);
        // The video URL stored for the post names video.mp4.
        assertTrue(server.friends.values().iterator().next().getString("video").contains("video.mp4"));
        shell.back();
        shell.tap("tab_circle");
        shell.tap("tab_me");
        shell.waitFor(0.5);
        shell.scroll("me_lv", 1);
        shell.waitFor(0.5);
        ListView mine = (ListView) shell.find("me_lv");
        // The Me list's row 1 is reached through its child index, as in the feed, and its grid's
        // first cell must have a loaded picture.
        android.view.ViewGroup grid = (android.view.ViewGroup) mine.getChildAt(1 - mine.getFirstVisiblePosition()).findViewById(R.id.nine_grid_view);
        assertNotNull(((android.widget.ImageView) grid.getChildAt(0)).getDrawable());
    }

    /**
     * Returns the application context from the host, for the cache folder the video tests write
     * to.
     */
    private static android.content.Context AppShell() {
        return com.valneto.lanbuff.host.AppShell.app();
    }

    @Test
    public void sharingAPostCountsTheForward() throws Exception {
        String id = addPost("p1", otherUser());
        loginFromStart("13600000003");
        shell.tap("tab_circle");
        shell.waitFor(0.5);
        shell.item("lv", 0, "share_layout");
        shell.tap("\"微信\"");
        shell.waitFor(0.5);
        assertEquals(1, (int) server.forwards.get("friend:" + id));
        // The row's share counter shows the server's new forward count of 1 after the share.
        assertEquals("1", rowText("lv", 0, "share_tv"));
    }

    @Test
    public void deleteOwnPostAndReportAnothersWithAReason() throws Exception {
        String me = loginFromStart("13600000004");
        // "theirs" is added last, so it sits at row 0 and gets the report, while "mine" sits at
        // row 1 and gets the delete.
        addPost("mine", me);
        addPost("theirs", otherUser());
        shell.tap("tab_circle");
        shell.waitFor(0.5);
        shell.item("lv", 0, "more_layout");
        shell.tap("report_tv");
        assertTrue(shell.top() instanceof ReportActivity);
        shell.tap("report");
        // Sending a report with an empty reason only shows a toast. The first server report is
        // recorded after a reason is typed.
        assertEquals("请输入举报内容", shell.lastToastText());
        shell.type("report_et", "广告");
        shell.tap("report");
        shell.waitFor(0.5);
        assertEquals("theirs", server.reports.getJSONObject(0).getString("moduleId"));
        assertEquals("广告", server.reports.getJSONObject(0).getString("content"));
        shell.item("lv", 1, "more_layout");
        shell.tap("delete_tv");
        shell.waitFor(0.5);
        assertNull(server.friends.get("mine"));
        assertEquals(1, feed().getCount());
    }

    @Test
    public void previewPagesDownloadsSharesAndCloses() throws Exception {
        addPost("p1", otherUser());
        shell.launch();
        shell.tap("cancel_tv");
        shell.tap("tab_circle");
        shell.waitFor(0.5);
        shell.scroll("lv", 0);
        android.view.ViewGroup grid = (android.view.ViewGroup) feed().getChildAt(0).findViewById(R.id.nine_grid_view);
        // Clicking the second picture in the grid opens the preview on that picture, so the pager
        // reads "2/2".
        grid.getChildAt(1).performClick();
        shell.settle();
        assertTrue(shell.top() instanceof PreviewImageActivity);
        assertEquals("2/2", shell.text("image_page_tv").getText().toString());
        File images = new File(new com.valneto.lanbuff.utils.FileDirUtil().getImagesDir());
        int before = images.list().length;
        shell.tap("downLoad_iv");
        shell.waitFor(0.5);
        assertEquals("图片下载成功", shell.lastToastText());
        // A successful download adds exactly one file to the app's images folder.
        assertEquals(before + 1, images.list().length);
        // A long press opens the share choices; a plain tap on the picture then closes the
        // preview.
        shell.hold("photo_view");
        shell.tap("\"QQ\"");
        assertEquals("分享成功", shell.lastToastText());
        shell.tap("photo_view");
        assertFalse(shell.top() instanceof PreviewImageActivity);
    }

    @Test
    public void fullScreenVideoPlaysTheItemWithItsTitle() throws Exception {
        shell.launch();
        // The MediaBean extra is given inline as JSON. The title view and the VideoView's URI,
        // read through Robolectric's shadow, must both come from it.
        shell.run("start FullVideoActivity median=@MediaBean{\"video\":\"http://127.0.0.1/files/challenge1.mp4\",\"title\":\"扣篮集锦\"}");
        assertTrue(shell.top() instanceof FullVideoActivity);
        assertEquals("扣篮集锦", shell.text("title_tv").getText().toString());
        assertEquals("http://127.0.0.1/files/challenge1.mp4",
                shadowOf((android.widget.VideoView) shell.find("videoView")).getVideoURIString());
    }

    @Test
    public void aPhotoTakenWithTheCameraJoinsThePost() throws Exception {
        loginFromStart("13600000005");
        shell.tap("tab_circle");
        shell.tap("camera_iv");
        shell.tap("add_photo_video_iv");
        shell.tap("video_layout");
        shell.waitFor(0.3);
        shell.tap("photo_tv");
        assertTrue(shell.top() instanceof PublishStateActivity);
        // The grid holds two cells while the published post carries one media, so one of the cells
        // is not a photo.
        assertEquals(2, ((android.widget.GridView) shell.find("gridView")).getCount());
        shell.tap("publish_tv");
        shell.waitFor(0.5);
        assertEquals(1, JSONArray.parseArray(server.friends.values().iterator().next().getString("medias")).size());
    }
}
