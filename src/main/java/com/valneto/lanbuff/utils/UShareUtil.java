/*
 * Builds and launches social shares of a post's web link, of an image URL, or of a screenshot of a
 * view, and reports successful link shares back to the server. The constructor taking a HotBean
 * chooses the title, description, landing URL, forward endpoint and id parameter once; every
 * link-sharing method then reads those fields and, when the share SDK reports a result, calls
 * sendForward. sendForward posts the forward and, if the server answers with status "1",
 * increments an optional on-screen counter and the bean's forward count. The two screenshot
 * methods open a share board with two extra buttons that save the bitmap or pass it to the publish
 * screen instead of sharing it. The no-argument constructor leaves the link fields empty; the
 * image-URL and screenshot methods read none of them.
 */
package com.valneto.lanbuff.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valneto.lanbuff.R;
import com.valneto.lanbuff.activity.PlayThreeActivity;
import com.valneto.lanbuff.activity.PublishStateActivity;
import com.valneto.lanbuff.bean.HotBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UShareUtil {
    /**
     * Landing page placed in the UMWeb card. It stays empty when the bean has none of a challenge,
     * friend or reply id.
     */
    private String url="";
    /**
     * Endpoint that sendForward posts to after a link share. It is chosen in the same branch as
     * url, so the two always describe the same post type.
     */
    private String forwardUrl="";
    /**
     * Name of the single id parameter sent with the forward, such as "challengeId". It is paired
     * with value, which holds the matching id from the bean.
     */
    private String key="";
    private String value="";
    /**
     * Title and description of the web card. Both stay null when the no-argument constructor is
     * used.
     */
    private String title;
    private String des;
    /**
     * Bean whose forward count sendForward increments. The same instance is mutated, so any other
     * holder of this object sees the new count.
     */
    private HotBean hotBean;

    public UShareUtil() {
    }


    /**
     * The title is built the same way in both branches: the bean's nick plus a fixed suffix, or
     * the nick stored in preferences when the bean's nick is empty. Only the description differs
     * between the branches. Note that the description checks friendId first, while the URL chain
     * below checks challengeId first, so a bean carrying both ids gets the friend text but a
     * challenge link.
     */
    public UShareUtil(HotBean hotBean) {
        this.hotBean=hotBean;
        //朋友圈
        if (!TextUtils.isEmpty(hotBean.getFriendId())){
            title=TextUtils.isEmpty( hotBean.getNick())?SharePrefUtil.getStr("nick")+"的篮圈":hotBean.getNick()+"的篮圈";
            des="快来“篮Buff ”上跟千万篮球小伙伴们一起玩耍，跟我一起记录我们的篮球时光。";
        }else {
            title=TextUtils.isEmpty( hotBean.getNick())?SharePrefUtil.getStr("nick")+"的篮圈":hotBean.getNick()+"的篮圈";
            if (hotBean.getUserId().equals(SharePrefUtil.getStr("userId"))){
                des="我发布了一段diao炸天的篮球视频，要么给我点赞！要么速来迎战！下载APP“篮Buff”，发布你自己的挑战项目，与千万篮球小伙伴们一起同台竞技。";
            }else {
                des="我发现了一段diao炸天的篮球视频，你不来看看吗？下载APP“篮Buff”，即刻发布你自己的挑战 项目，与千万篮球小伙伴们一起同台竞技。";
            }
        }
        // Priority order is challenge, then friend, then reply. For example, a bean with
        // challengeId "42" and replyId "7" gets url ending in "/challenge/42", key "challengeId"
        // and value "42". With none of the three set, all four fields keep their empty-string
        // defaults.
        if (!TextUtils.isEmpty(hotBean.getChallengeId())){
            this.url="https://api.share-host.example/basket/share/challenge/"+hotBean.getChallengeId();
            this.forwardUrl="https://api.share-host.example/basket/forwardChallenge";
            this.key="challengeId";
            this.value=hotBean.getChallengeId();
        }else if (!TextUtils.isEmpty(hotBean.getFriendId())){
            this.url="https://api.share-host.example/basket/share/friend/"+hotBean.getFriendId();
            this.forwardUrl="https://api.share-host.example/basket/forwardFriend";
            this.key="friendId";
            this.value=hotBean.getFriendId();
        }else if (!TextUtils.isEmpty(hotBean.getReplyId())){
            this.url="https://api.share-host.example/basket/share/challengeReply/"+hotBean.getReplyId();
            this.forwardUrl="https://api.share-host.example/basket/forwardChallengeReply";
            this.key="challengeReplyId";
            this.value=hotBean.getReplyId();
        }
    }

    //分享网页链接到指定平台
    public void ShareByWeb(final Activity activity, SHARE_MEDIA platform ) {
        // Requests platform info with a listener whose callbacks are all empty. The share below is
        // built and launched right away, without waiting for this request to finish.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {


            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
        // The thumbnail is always the launcher icon resource, never an image taken from the post.
        UMImage image = new UMImage(activity, R.mipmap.ic_launcher);
        UMWeb web = new UMWeb(url);
        web.setThumb(image);  //缩略图
        web.setDescription(des);//描述
        web.setTitle(title);//标题

        // Shares directly to the given platform, with no board shown. Title, description and url
        // come from the fields set in the constructor.
        new ShareAction(activity)
                .withMedia(web)
                .setPlatform(platform)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                       // On a reported result, the calling activity is finished first, and then
                       // the forward is recorded. sendForward only uses this object's fields, so
                       // it does not depend on the activity. A null TextView is passed, so only
                       // the bean's count is updated.
                       activity.finish();
                        sendForward(forwardUrl,key,value,share_media.toString(),null,hotBean);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
    }

    //分享朋友圈
    public void SharePengyouquanWeb(final Activity activity) {
        // Same flow as ShareByWeb with the platform fixed to WEIXIN_CIRCLE, except that the
        // activity is not finished after the share.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN_CIRCLE, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {


            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
        UMImage image = new UMImage(activity, R.mipmap.ic_launcher);
        UMWeb web = new UMWeb(url);
        web.setThumb(image);  //缩略图
        web.setDescription(des);//描述
        web.setTitle(title);//标题

        new ShareAction(activity)
                .withMedia(web)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // A null TextView is passed, so a confirmed forward only updates the
                        // bean's count, not any view.
                        sendForward(forwardUrl,key,value,share_media.toString(),null,hotBean);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
    }

    //分享QQ好友
    public void ShareQQWeb(final Activity activity) {
        // Same flow as SharePengyouquanWeb with the platform fixed to QQ. The activity is likewise
        // left open.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {


            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
        UMImage image = new UMImage(activity, R.mipmap.ic_launcher);
        UMWeb web = new UMWeb(url);
        web.setThumb(image);  //缩略图
        web.setDescription(des);//描述
        web.setTitle(title);//标题

        new ShareAction(activity)
                .withMedia(web)
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        sendForward(forwardUrl,key,value,share_media.toString(),null,hotBean);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
    }

    //分享面板分享网页链接,成功后更新转发数
    public void openShare(final Activity activity, final TextView textView) {
        // Same web card as the direct-share methods, but the thumbnail is set inline, and no
        // platform-info request is made before sharing.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));  //缩略图
        web.setDescription(des);//描述

        // Opens the SDK's share board listing five platforms, and the user picks one of them. The
        // platform that is reported back is forwarded as the forwardTo value.
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList( SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Passes the caller's TextView, so on server success both the visible
                        // counter and the bean's forward count go up by one.
                        sendForward(forwardUrl,key,value,share_media.toString(),textView,hotBean);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).open();
    }

    //图片分享
    public void openShare(final Activity activity, String url) {
        // Shares the image at the given URL or path string. The url field is not used here, and no
        // forward is reported; the user only sees a toast on success or on error.
        UMImage image = new UMImage(activity, url);
        new ShareAction(activity)
                .withMedia(image)
                .setDisplayList( SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtil.shortToast(activity,"分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtil.shortToast(activity,"分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).open();
    }

    /**
     * Posts the user id, phone and device values, the app version, the one id pair chosen in the
     * constructor, and the platform name as forwardTo. Network errors are ignored, and nothing is
     * retried.
     */
    private void sendForward(String forwardUrl,String key, String value, String shareMedia, final TextView textView, final HotBean hotBean) {
        OkHttpUtils.post().url(forwardUrl)
                .addParams("userId",SharePrefUtil.getStr("userId"))
                .addParams("version",Utils.getVersionName())
                .addParams("phone",SharePrefUtil.getStr("phone"))
                .addParams("device",Utils.getDeviceId())
                .addParams(key,value)
                .addParams("forwardTo",shareMedia)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object=new JSONObject(response);
                            // getString throws JSONException when the response has no "status"
                            // key. That case, and an unparsable body, both land in the catch
                            // below, leaving the counts unchanged.
                            String status=object.getString("status");
                            if ("1".equals(status)){
                                if(textView!=null){
                                    // Parses the trimmed label text and writes back the value plus
                                    // one; for example, a label showing "12" becomes "13".
                                    textView.setText(String.valueOf(Integer.valueOf(textView.getText().toString().trim())+1));
                                }
                              // The bean's count is updated only when it is non-null. A stored
                              // count of "7" becomes "8"; a null count stays null.
                              if (hotBean.getForwardCount()!=null)  hotBean.setForwardCount(String.valueOf(Integer.valueOf(hotBean.getForwardCount())+1));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //控件截图分享
    public void sharePlay(final Context context, final View view){
        // The cast requires the context to be an Activity. The board shows four platforms plus two
        // custom buttons, keyed "basketball_circle" and "downLoad". A custom button arrives in
        // onclick with share_media null, and is told apart by its mKeyword.
        new ShareAction((Activity) context).withText("篮buff")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.SINA)
                .addButton("basketball_circle","basketball_circle","tab_circle_p","tab_circle_p")
                .addButton("downLoad","downLoad","download2phone","download2phone")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The view is captured on every board click, before branching, so each of
                        // the two custom buttons and each platform all use the view as it looks at
                        // click time.
                        Bitmap shareBitmap=bitmapFromView(view);
                        if(share_media==null){
                            if(snsPlatform.mKeyword.equals("downLoad")){
                                // Saves the bitmap through BitmapUtil, then broadcasts a
                                // media-scanner request for the saved file so the device's media
                                // index picks it up.
                                String path=BitmapUtil.saveBitmap(shareBitmap);
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(path));
                                intent.setData(uri);
                                context.sendBroadcast(intent);
                                ToastUtil.shortToast(context,"图片保存到本地成功");
                            }else if(snsPlatform.mKeyword.equals("basketball_circle")){
                                Bundle bundle = new Bundle();
                                String path=BitmapUtil.saveBitmap(shareBitmap);
                                bundle.putString("pic", path);
                                // Opens PublishStateActivity for a result, passing the saved file
                                // path under the "pic" key.
                                ActivityUtil.startActivityForResult((Activity) context,PublishStateActivity.class,bundle,5);
                            }

                // After either custom-button path, when the host is PlayThreeActivity, mBackIv and
                // mMoreIv are made visible again. The platform branch repeats the same reset in
                // every share callback.
                if(context instanceof PlayThreeActivity){
                    ((PlayThreeActivity) context).mBackIv.setVisibility(View.VISIBLE);
                    ((PlayThreeActivity) context).mMoreIv.setVisibility(View.VISIBLE);
                }
                        }else {
                            // A progress dialog is shown while the platform share is prepared.
                            // Each of the four callbacks dismisses it, so it closes no later than
                            // the share starting.
                            final AlertDialog dialog=new SpotsDialog(context,"分享中...",R.style.Custom2);
                            dialog.show();
                            // The captured bitmap is shared directly as the image, without first
                            // writing it to a file.
                            UMImage image = new UMImage(context, shareBitmap);//bitmap文件
                            new ShareAction((Activity) context)
                                    .setPlatform(share_media)
                                    .withText("多平台分享")
                                    .withMedia(image)
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                            dialog.dismiss();
                                            if(context instanceof PlayThreeActivity){
                                                ((PlayThreeActivity) context).mBackIv.setVisibility(View.VISIBLE);
                                                ((PlayThreeActivity) context).mMoreIv.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            dialog.dismiss();
                                            if(context instanceof PlayThreeActivity){
                                                ((PlayThreeActivity) context).mBackIv.setVisibility(View.VISIBLE);
                                                ((PlayThreeActivity) context).mMoreIv.setVisibility(View.VISIBLE);
                                            }
                                            ((Activity) context).finish();
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            dialog.dismiss();
                                            if(context instanceof PlayThreeActivity){
                                                ((PlayThreeActivity) context).mBackIv.setVisibility(View.VISIBLE);
                                                ((PlayThreeActivity) context).mMoreIv.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            dialog.dismiss();
                                            if(context instanceof PlayThreeActivity){
                                                ((PlayThreeActivity) context).mBackIv.setVisibility(View.VISIBLE);
                                                ((PlayThreeActivity) context).mMoreIv.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }).share();
                        }
                    }
                })
                .open();
    }
    //获取控件生成的Bitmap
    private Bitmap bitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap buildBitmap=view.getDrawingCache();
        // Makes an ARGB_8888 copy of the drawing cache before the cache is disabled on the next
        // line. Disabling the cache releases the view's cached bitmap, so the caller needs its own
        // copy.
        Bitmap longBitmap=buildBitmap.copy(Bitmap.Config.ARGB_8888,false);
        view.setDrawingCacheEnabled(false);
        return longBitmap;
    }

    //ScrollView长截图分享
    public void sharePlayForScrollView(final Context context, final ScrollView view){
        // Same board and button handling as sharePlay, but the bitmap covers the whole scroll
        // content through getBitmapByView. No icons are reset on PlayThreeActivity, neither here
        // nor in the callbacks.
        new ShareAction((Activity) context).withText("篮buff")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.SINA)
                .addButton("basketball_circle","basketball_circle","tab_circle_p","tab_circle_p")
                .addButton("downLoad","downLoad","download2phone","download2phone")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The full-content capture is taken on each click, so the two save buttons
                        // and each platform all get a fresh bitmap.
                        Bitmap shareBitmap=getBitmapByView(view);
                        if(share_media==null){
                            if(snsPlatform.mKeyword.equals("downLoad")){
                                String path=BitmapUtil.saveBitmap(shareBitmap);
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(path));
                                intent.setData(uri);
                                context.sendBroadcast(intent);
                                ToastUtil.shortToast(context,"图片保存到本地成功");
                            }else if(snsPlatform.mKeyword.equals("basketball_circle")){
                                Bundle bundle = new Bundle();
                                String path=BitmapUtil.saveBitmap(shareBitmap);
                                bundle.putString("pic", path);
                                ActivityUtil.startActivityForResult((Activity) context,PublishStateActivity.class,bundle,5);
                            }
                        }else {
                            final AlertDialog dialog=new SpotsDialog(context,"分享中...",R.style.Custom2);
                            dialog.show();
                            UMImage image = new UMImage(context, shareBitmap);//bitmap文件
                            new ShareAction((Activity) context)
                                    .setPlatform(share_media)
                                    .withText("多平台分享")
                                    .withMedia(image)
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            // As in sharePlay, the host activity is finished only
                                            // when the share reports success.
                                            dialog.dismiss();
                                            ((Activity) context).finish();
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            dialog.dismiss();
                                        }
                                    }).share();
                        }
                    }
                })
                .open();
    }

    /**
     * Builds one bitmap as wide as the scroll view and as tall as all of its children together, so
     * content scrolled out of sight is included. For example, a 1080-wide scroll view holding one
     * 3200-tall child gives a 1080×3200 bitmap.
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        //Count all scrollview height
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            // Permanently sets each child's background to a fixed color as a side effect. The
            // color stays after the capture is returned.
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#282828"));
        }
        //Setting bitmap
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        //Drawing
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }
}
