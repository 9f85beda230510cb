/*
 * Phone-number login screen: it requests an SMS verification code, runs a 60-second countdown on
 * the request button, and then submits the phone and code to the login endpoint. A Timer thread
 * only posts empty messages to mHander, and the handler, created on the main thread, makes all
 * changes to the label, the clickable flag and the shared counter time. The three icon buttons
 * hand third-party login to UMLoginUtil, and onActivityResult forwards results to UMShareAPI. A
 * successful login closes the screen, and opens MainActivity first when the stored "logout" flag
 * is set.
 */
package com.valneto.lanbuff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.UserBean;
import com.valneto.lanbuff.callback.UserCallback;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.UMLoginUtil;
import com.valneto.lanbuff.utils.Utils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity {
    private EditText mPhoneEt;
    private EditText mSmsEt;
    private TextView mGetSmsTv;
    private TextView mStepInTv;
    private ImageView mWeixiIv;
    private ImageView mQQIv;
    private ImageView mWeiboIv;
    /**
     * Created anew for each code request, and cancelled either by the handler when the countdown
     * ends or by the request's error callback.
     */
    private Timer mTimer;
    /**
     * Seconds left on the countdown. The handler lowers it once per tick and sets it back to 60
     * when the countdown ends, so the next request starts again from 60.
     */
    private int time = 60;
    /**
     * Handles each timer tick on the main thread. Trace from 60: the first tick shows "60s" and
     * leaves 59. The tick that finds 0 shows "0s", replaces it with the send label, resets time to
     * 60, stops the timer and makes the button clickable again. A full countdown is therefore 61
     * ticks, about 60 seconds.
     */
    private Handler mHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mGetSmsTv.setText(time+"s");
            if(time<=0){
                mGetSmsTv.setText("发送验证码");
                time = 60;
                mTimer.cancel();
                mGetSmsTv.setClickable(true);
            }else {
                time--;
                mGetSmsTv.setClickable(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mPhoneEt = (EditText) findViewById(R.id.phone_et);
        mSmsEt = (EditText) findViewById(R.id.sms_et);
        mGetSmsTv = (TextView) findViewById(R.id.get_sms_tv);
        mStepInTv = (TextView) findViewById(R.id.stepin_tv);
        mWeixiIv = (ImageView) findViewById(R.id.weixin_iv);
        mQQIv = (ImageView)findViewById(R.id.qq_iv);
        mWeiboIv = (ImageView)findViewById(R.id.weibo_iv);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {
        //获取验证码
        mGetSmsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mPhoneEt.getText().toString().trim();
                // A phone field that is empty after trimming starts no request and no countdown.
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.shortToast(LoginActivity.this,"请输入手机号");
                }else {
                    // Ticks start at once (delay 0) and repeat every 1000 ms. run() executes on
                    // the timer's own thread, so it only sends a message and leaves the UI work to
                    // mHander.
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mHander.sendEmptyMessage(0);
                        }
                    },0,1000);
                    // The request runs while the countdown is already going. The reply changes the
                    // countdown only when the request fails.
                    OkHttpUtils
                            .post()
                            .url("https://api.app-server.example/basket/verifyCode")
                            .addParams("userId", SharePrefUtil.getStr("userId"))
                            .addParams("version", Utils.getVersionName())
                            .addParams("phone",mPhoneEt.getText().toString().trim())
                            .addParams("device", Utils.getDeviceId())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // no code was sent: the countdown ends at once
                                    mTimer.cancel();
                                    // Pending ticks are dropped and time is forced to 0, so the
                                    // single message that follows takes the reset branch at once:
                                    // the send label comes back, time returns to 60 and the button
                                    // is clickable.
                                    mHander.removeMessages(0);
                                    time = 0;
                                    mHander.sendEmptyMessage(0);
                                    ToastUtil.shortToast(LoginActivity.this,"验证码发送失败，请检查网络");
                                }
                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        // The reply must be JSON with a string field "msg", which
                                        // is shown as it stands. Otherwise the exception is only
                                        // printed and nothing is shown.
                                        JSONObject obj = new JSONObject(response);
                                        String msg = obj.getString("msg");
                                        ToastUtil.shortToast(LoginActivity.this,msg);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
        //step in ,login
        mStepInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked before the code, so each tap shows at most one prompt.
                if(TextUtils.isEmpty(mPhoneEt.getText().toString().trim())){
                    ToastUtil.shortToast(LoginActivity.this,"请输入手机号");
                }else if(TextUtils.isEmpty(mSmsEt.getText().toString().trim())){
                    ToastUtil.shortToast(LoginActivity.this,"请输入验证码");
                }else {
                    // UserCallback delivers the reply as a UserBean, whose message is always shown
                    // before its status is checked.
                    OkHttpUtils
                            .post()
                            .url("https://api.app-server.example/basket/login")
                            .addParams("userId", SharePrefUtil.getStr("userId"))
                            .addParams("version", Utils.getVersionName())
                            .addParams("phone", SharePrefUtil.getStr("phone"))
                            .addParams("device", Utils.getDeviceId())
                            .addParams("phone",mPhoneEt.getText().toString().trim())
                            .addParams("code",mSmsEt.getText().toString().trim())
                            .build()
                            .execute(new UserCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.shortToast(LoginActivity.this,"登录失败，请检查网络");
                                }
                                @Override
                                public void onResponse(UserBean userBean, int id) {
                                    ToastUtil.shortToast(LoginActivity.this,userBean.getMessage());
                                    // Only status "1" counts as success. Any other status keeps
                                    // the user on this screen, with the server's message already
                                    // shown.
                                    if("1".equals(userBean.getStatus())){
                                        // When the stored "logout" flag is true, MainActivity is
                                        // opened and the flag is cleared. Otherwise finish() just
                                        // returns to the screen underneath.
                                        if(SharePrefUtil.getBoolean("logout")){
                                            ActivityUtil.startActivity(LoginActivity.this,MainActivity.class);
                                            SharePrefUtil.setBoolean("logout",false);
                                        }
                                        finish();
                                    }
                                }
                            });
                }
            }
        });
        //微信登陆
        mWeixiIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMLoginUtil.UMLogin(LoginActivity.this,SHARE_MEDIA.WEIXIN);
            }
        });
        //QQ登陆
        mQQIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMLoginUtil.UMLogin(LoginActivity.this,SHARE_MEDIA.QQ);
            }
        });
        //微博登陆
        mWeiboIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMLoginUtil.UMLogin(LoginActivity.this,SHARE_MEDIA.SINA);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the Umeng SDK so the third-party authorizations started from this
        // activity can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
