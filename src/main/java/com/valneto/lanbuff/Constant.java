/*
 * Holds the app's shared constants: server endpoint addresses built by appending a path to
 * BaseUrl, plain string keys for stored user data and paging state, and two directory paths on
 * external storage. A static block creates those two directories when the class is initialized.
 * Initialization happens on first use of a member that is not a compile-time constant, such as the
 * two paths, and not when an inlined string constant like a URL is read.
 */
package com.valneto.lanbuff;

import android.os.Environment;

import java.io.File;

/**
 * 规定的常量
 */
public class Constant {
    /**
     * Built during class initialization from the external storage root's path, which has no
     * trailing slash, so the literal supplies the separator; its trailing slash lets callers
     * append a file name directly.
     */
    public static final String VIDEO_CACHE_PATH = Environment
            .getExternalStorageDirectory() + "/0_video_cache/";
    public static final String JIANQIE_PATH = Environment
            .getExternalStorageDirectory() + "/0_jianqie/";
    /**
     * 创建剪切和视频缓存目录
     */
    static {
        // File.mkdir creates only the last path segment and returns false instead of throwing when
        // it cannot; the exists check skips the call when the directory is already there.
        File file = new File(JIANQIE_PATH);
        if(!file.exists()) {
            file.mkdir();
        }

        File file1 = new File(VIDEO_CACHE_PATH);
        if(!file1.exists()) {
            file1.mkdir();
        }
    }

    /**
     * Written as full literals rather than built from BaseUrl, so changing BaseUrl does not move
     * these two endpoints.
     */
    public static final String FOLLOWS = "https://api.hoopsapp.example/basket/follows";

    public static final String FUNS = "https://api.hoopsapp.example/basket/fans";
    public static final String LOGOUT = "logout";
    public static final String SHOW_NAME = "showName";

    /**
     * A compile-time constant fixed to true, independent of the build type recorded in
     * BuildConfig.
     */
    public static final boolean DEBUG = true;
    /**
     * Ends with a slash, so each endpoint below appends its path with no separator; for example
     * CHECK_VERSION_URL is BaseUrl followed directly by checkVersion. Because every piece is a
     * constant, each concatenation is folded at compile time and inlined where it is used.
     */
    public static final String BaseUrl = "https://api.hoopsapp.example/basket/";
    /**
     * 更新版本
     */
    public static final String CHECK_VERSION_URL = BaseUrl + "checkVersion";
    /**
     * 广告页
     */
    public static final String SPLASH_URL = BaseUrl + "startframe";
    /**
     * 发送短信
     */
    public static final String SMS_CODE_URL = BaseUrl + "verifyCode";
    /**
     * 注册/登录
     */
    public static final String LOGIN_URL = BaseUrl + "login";
    /**
     * 第三方登录
     */
    public static final String UMLOGIN_URL = BaseUrl + "authLogin";
    /**
     * 个人信息
     */
    public static final String PERSIONAL_URL = BaseUrl + "personalInfo";
    /**
     * 上传头像
     */
    public static final String UPLOAD_ICON_URL = BaseUrl + "uploadIcon";
    /**
     * 保存用户信息
     */
    public static final String SAVE_PERSIONAL_URL = BaseUrl + "updatePersonalInfo";
    /**
     * 广场(热门)
     */
    public static final String HOT_URL = BaseUrl + "challenge";
    /**
     * 发布挑战
     */
    public static final String PUBLISH_CHALLENGE_URL = BaseUrl + "challengePublish";
    /**
     * 挑战详情
     */
    public static final String CHALLENGE_DETAIL_URL = BaseUrl + "challengeDetail";
    /**
     * 挑战评论列表
     */
    public static final String CHALLENGE_COMMENT_URL = BaseUrl + "challengeDiscussList";
    /**
     * 挑战关注
     */
    public static final String CHALLENGE_FOLLOW_URL = BaseUrl + "follow";
    /**
     * 挑战点赞
     */
    public static final String CHALLENGE_GOOD_URL = BaseUrl + "thumbsup";
    /**
     * 挑战回复列表
     */
    public static final String CHALLENGE_BROWSE_URL = BaseUrl + "challengeReplyBrowse";
    /**
     * 发布视频回复
     */
    public static final String PUBLISH_CHALLENGE_REPLY_URL = BaseUrl + "challengeReply";

    /**
     * 挑战分享
     */
    public static final String CHALLENGE_SHARE_URL = BaseUrl + "share/challenge/";
    /**
     * 回复分享
     */
    public static final String REPLY_SHARE_URL = BaseUrl + "share/challengeReply/";
    /**
     * Like the other share addresses it ends with a slash, so anything appended to it becomes a
     * new path segment.
     */
    public static final String FRIEND_SHARE_URL = BaseUrl + "share/friend/";

    /**
     * 发布挑战评论
     */
    public static final String SEND_CHALLENGE_COMMENT_URL = BaseUrl + "discuss";
    /**
     * Short keys, not addresses; they are not derived from BaseUrl.
     */
    public static final String CIRCLE = "circle";
    public static final String HOT = "hot";

    /**
     * 圈子列表
     */
    public static final String CIRCLE_URL = BaseUrl + "friend";
    /**
     * 圈子详情
     */
    public static final String CIRCLE_DETAIL_URL = BaseUrl + "friendDetail";
    /**
     * 发布圈子
     */
    public static final String CIRCLE_PUBLISH_URL = BaseUrl + "publishFriend";

    /**
     * 圈子点赞
     */
    public static final String CIRCLE_GOOD_URL = BaseUrl + "thumbsupFriend";
    /**
     * 圈子关注
     */
    public static final String CIRCLE_FOLLOW_URL = BaseUrl + "followFriend";
    /**
     * 发布圈子评论
     */
    public static final String SEND_CIRCLE_COMMENT_URL = BaseUrl + "discussFriend";
    /**
     * 回复评论列表
     */
    public static final String CHALLENGE_REPLY_COMMENT_URL = BaseUrl + "challengeReplyDiscussList";
    /**
     * 回复赞
     */
    public static final String CHALLENGE_REPLAY_GOOD_URL = BaseUrl + "thumbsupChallengeReply";
    /**
     * 回复关注
     */
    public static final String CHALLENG_REPLAY_FOLLOW_URL = BaseUrl + "challengeReplyFollow";
    /**
     * 发布回复评论
     */
    public static final String SEND_CHALLENGE_REPLY_COMMENT_URL = BaseUrl + "discussChallengeReply";

    /**
     * 达人展示发布图片
     */
    public static final String UPLOAD_GOD_PIC = BaseUrl + "publishGodFriend";
    /**
     * 我的主页头部
     */
    public static final String ME_HEAD = BaseUrl + "homepage/info";
    /**
     * 我的主页圈子
     */
    public static final String ME_CIRCLE = BaseUrl + "homepage/friend";
    /**
     * Nested under the same homepage prefix as ME_HEAD and ME_CIRCLE.
     */
    public static final String ME_SHOT = BaseUrl + "homepage/god";
    public static final String ME_CHALLEGE = BaseUrl + "homepage/challenge";
    /**
     * 我
     */
    public static final String ME_URL = BaseUrl + "me";
    /**
     * 意见反馈
     */
    public static final String FEEDBACK_URL = BaseUrl + "feedback";
    /**
     * 升级达人
     */
    public static final String UPLOAD_GOD = BaseUrl + "uploadGod";
    /**
     * 关注的人列表
     */
    public static final String ME_FOLLOW = BaseUrl + "meFollow";
    /**
     * 转发
     */
    public static final String FORWARD_CHALLENGE_URL = BaseUrl + "forwardChallenge";
    /**
     * These follow the same pattern as FORWARD_CHALLENGE_URL, with one endpoint per content kind.
     */
    public static final String FORWARD_REPLY_URL = BaseUrl + "forwardChallengeReply";
    public static final String FORWARD_FRIEND_URL = BaseUrl + "forwardFriend";

    public static final String ADDS_URL = BaseUrl + "loop";
    /**
     * 获取音乐列表
     */
    public static final String GET_MUSIC_LIST = BaseUrl + "video/musicList";
    /**
     * 比赛
     */
    public static final String BISAI_ADD_MENBER = BaseUrl + "demo/addUser";
    /**
     * Unlike its neighbours, this one sits directly under BaseUrl rather than under the demo
     * prefix.
     */
    public static final String BISAI_GET_MENBER = BaseUrl + "queryUserInfoByPhone";
    public static final String BISAI_GUIZE = BaseUrl + "demo/rule";
    public static final String BISAI_KAISHI = BaseUrl + "demo/begin";

    /**
     * Key strings rather than addresses; each value from here down to ME_TOTAL_CIRCLE_PAGE is the
     * lower-case form of its constant name.
     */
    public static final String CIRCLE_PAGE = "circle_page";
    public static final String TOTAL_CIRCLE_PAGE = "total_circle_page";
    public static final String HOT_PAGE = "hot_page";
    public static final String TOTAL_HOT_PAGE = "total_hot_page";
    public static final String HOT_DETAIL_PAGE = "hot_detail_page";
    public static final String CHALLENGE_DETAIL_PAGE = "challenge_detail_page";
    public static final String CHALLENGE_DETAIL_TOTAL_PAGE = "challenge_detail_total_page";
    public static final String HOT_DETAIL_TOTAL_PAGE = "hot_detail_total_page";
    public static final String COMMENT_PAGE = "comment_page";
    public static final String COMMENT_TOTAL_PAGE = "comment_total_page";
    public static final String SPLASH_VERSION = "splash_version";
    public static final String ME_CIRCLE_PAGE = "me_circle_page";
    public static final String ME_TOTAL_CIRCLE_PAGE = "me_total_circle_page";
    /**
     * Unlike the keys above it, its value does not mirror its constant name.
     */
    public static final String MUSIC_DIOR = "lanbuff_music";
    /**
     * 举报
     */
    public static final String REPORT = BaseUrl + "report";
    /**
     * 删除
     */
    public static final String DELETE = BaseUrl + "deleteFriend";

    /**
     * 用户信息存储的键
     */
    public static final String USER_ID = "userId";
    public static final String PHONE = "phone";
    public static final String NICK = "nick";
    public static final String GOD_ID = "god_id";
    public static final String HEAD_URL = "head_url";
    public static final String VIDEO = "video";
    public static final String VIDEO_AND_PIC = "video_and_pic";
    public static final String SHOW_USERID="showUserId";


}
