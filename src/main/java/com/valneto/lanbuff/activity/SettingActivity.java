/*
 * Shows the settings screen and routes its rows to other screens. It opens PersonalInfoActivity
 * for a result and keeps any returned nickname in name. When the screen closes by the cancel icon
 * or the back key, a non-empty name is passed back to the caller. The feedback row opens
 * FeedBackActivity. Logout wipes the stored session keys and clears the activity stack through
 * ActivityUtil before starting LoginActivity.
 */
package com.valneto.lanbuff.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;

public class SettingActivity extends BaseActivity {

    private ImageView mCancelIv;
    private RelativeLayout mPersonalLayout;
    private RelativeLayout mFeedBackLayout;
    private TextView mLogoutTv;

    /**
     * Nickname returned by PersonalInfoActivity. It stays null until a RESULT_OK reply with data
     * arrives, and only a non-empty value makes this screen return a result.
     */
    private String name;
    /**
     * Request code 8 tags the personal-info launch so onActivityResult can recognise its reply;
     * the value passed at launch and the one checked there must match.
     */
    private static final int REQUEST_NAME = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initView() {
        // Each view must be found here before initAction attaches listeners, or those calls hit
        // null fields.
        mCancelIv = (ImageView) findViewById(R.id.cancel_iv);
        mPersonalLayout = (RelativeLayout) findViewById(R.id.personal_info_layout);
        mFeedBackLayout = (RelativeLayout) findViewById(R.id.feedBack_layout);
        mLogoutTv = (TextView) findViewById(R.id.logout_tv);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {
        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(name)) {    //如果修改了昵称
                    // -1 equals RESULT_OK. The bundle has the same "name" key as in onBackPressed,
                    // so the caller reads the nickname the same way whichever path closes the
                    // screen.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    intent.putExtras(bundle);
                    setResult(-1, intent);   //回传昵称
                }
                // finish runs in both branches. With no new name no result is set, so the caller
                // gets the default RESULT_CANCELED.
                finish();
            }
        });

        mPersonalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivityForResult(SettingActivity.this, PersonalInfoActivity.class, REQUEST_NAME);
            }
        });

        mFeedBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(SettingActivity.this, FeedBackActivity.class);
            }
        });

        mLogoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                // With setCancelable(false), neither back nor an outside tap closes the dialog, so
                // the user must pick one of the two buttons.
                builder.setMessage("是否退出登录？").setCancelable(false).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The session keys are overwritten and the logout flag raised before
                        // removeAllActivity and the LoginActivity launch. Later reads of "userId"
                        // and "phone", such as the upload request's parameters, no longer see the
                        // old values.
                        SharePrefUtil.setStr("userId", "");
                        SharePrefUtil.setStr("phone", "");
                        SharePrefUtil.setBoolean("logout", true);
                        ActivityUtil.removeAllActivity();
                        ActivityUtil.startActivity(SettingActivity.this, LoginActivity.class);
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // A long press on the same row opens BiaozhuActivity instead. Returning true consumes the
        // press, so the ordinary click listener does not also open PersonalInfoActivity.
        mPersonalLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActivityUtil.startActivity(SettingActivity.this, BiaozhuActivity.class);
                return true;
            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQUEST_NAME that carries data updates name; any other reply
        // keeps the earlier value.
        if(resultCode == RESULT_OK) {
            if(requestCode == REQUEST_NAME) {
                if(data != null) {
                    name = data.getExtras().getString("name");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is overridden so it hands the nickname to the caller exactly like the cancel icon
        // does.
        if(!TextUtils.isEmpty(name)) {   //如果修改了昵称
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            intent.putExtras(bundle);
            setResult(-1, intent);  //回传昵称
        }
        finish();
    }
}
