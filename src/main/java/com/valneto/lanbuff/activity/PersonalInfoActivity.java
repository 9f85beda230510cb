/*
 * Loads the signed-in user's profile from the server into editable fields, lets the user pick
 * gender from a two-item list and birthday from a date picker, and posts the edited fields back on
 * leaving. getInfo stores the loaded profile in mPersonalInfo, and saveInfo sends nothing until
 * that field is set. Both exit paths, the cancel icon and the back key, share one flow: a blank
 * name keeps the user on the screen; otherwise the save request is sent, the trimmed name is
 * returned as the "name" extra with RESULT_OK, and the activity finishes without waiting for the
 * save reply.
 */
package com.valneto.lanbuff.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.PersonalInfo;
import com.valneto.lanbuff.callback.PersonalCallback;
import com.valneto.lanbuff.fragment.DatePickerFragment;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User profile information
 */
public class PersonalInfoActivity extends BaseActivity {

    private ImageView mCancelIv;
    private EditText mNameEt;
    private EditText mBasketballAgeEt;
    private EditText mIdolEt;
    private EditText mJobEt;
    private EditText mLocationEt;
    private EditText mSchoolEt;
    private EditText mInfoEt;
    private LinearLayout mSexLayout;
    private LinearLayout mBirthdayLayout;
    private TextView mSexTv;
    private TextView mBirthdayTv;
    /**
     * The dialog lists these labels in this order; index 0 is the label that saveInfo sends as
     * gender "1" and that getInfo shows for gender "1".
     */
    private String[] sexItem = {"男", "女"};
    /**
     * Profile from the last successful load; it stays null until getInfo's callback receives a
     * non-null response, and its user id becomes the "id" parameter of the update request.
     */
    private PersonalInfo mPersonalInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_personal_info);
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initView() {
        mCancelIv = (ImageView) findViewById(R.id.cancel_iv);
        mNameEt = (EditText) findViewById(R.id.name_et);
        mBasketballAgeEt = (EditText) findViewById(R.id.basketball_age_et);
        mIdolEt = (EditText) findViewById(R.id.idol_et);
        mJobEt = (EditText) findViewById(R.id.job_et);
        mLocationEt = (EditText) findViewById(R.id.location_et);
        mSchoolEt = (EditText) findViewById(R.id.scholl_et);
        mInfoEt = (EditText) findViewById(R.id.personal_info_et);
        mSexLayout = (LinearLayout) findViewById(R.id.sex_layout);
        mBirthdayLayout = (LinearLayout) findViewById(R.id.birthdday_layout);
        mSexTv = (TextView) findViewById(R.id.sex_tv);
        mBirthdayTv = (TextView) findViewById(R.id.birthdday_tv);
    }

    @Override
    public void initData() {
        getInfo();
    }

    @Override
    public void initAction() {
        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name that is empty after trimming blocks leaving: only a toast is shown, and
                // neither the save nor finish runs.
                if (TextUtils.isEmpty(mNameEt.getText().toString().trim())) {
                    ToastUtil.shortToast(PersonalInfoActivity.this,"请输入名称");
                } else {
                    // The save is asynchronous, so finish below runs at once and the success or
                    // failure toast can arrive after the screen has closed.
                    saveInfo();
                String name = mNameEt.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    intent.putExtras(bundle);
                    // The caller gets the trimmed name under the key "name"; other edited fields
                    // are not returned and reach the server only through saveInfo.
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
            }
        });

        mSexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shwoSexDialog();
            }
        });

        mBirthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBirthdayDialog();
            }
        });

    }


    /**
     * @method 显示性别列表
     */
    private void shwoSexDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("选择性别")
                .setItems(
                        sexItem,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // which is the tapped index into sexItem; the label text itself is
                                // the stored state, and saveInfo maps it back to a code.
                                mSexTv.setText(sexItem[which]);
                                dialog.dismiss();

                            }
                        }).create();
        dialog.show();
    }

    /**
     * @method 显示生日日期选择器
     */
    private void showBirthdayDialog() {
        DatePickerFragment datePicker = new DatePickerFragment();
        // The picker receives the birthday TextView; saveInfo later reads the "birthdate"
        // parameter from that same view's text.
        datePicker.setBirthdayTv(mBirthdayTv);
        datePicker.show(getSupportFragmentManager(), "出生日期");
    }

    /**
     * 修改个人信息
     */
    private void saveInfo() {
        // Without a loaded profile there is no id to update, so nothing is sent and no toast
        // appears.
        if (mPersonalInfo != null) {
            // userId and targetUserId both carry the stored user id, so the update targets the
            // user's own profile; gender is an exact match against sexItem[0], so any other text,
            // including an empty one, is sent as "0".
            OkHttpUtils
                    .post()//
                    .url("https://api.hoopstats.example/basket/updatePersonalInfo")//
                    .addParams("userId", SharePrefUtil.getStr("userId"))
                    .addParams("version", Utils.getVersionName())
                    .addParams("phone", SharePrefUtil.getStr("phone"))
                    .addParams("device", Utils.getDeviceId())
                    .addParams("targetUserId", SharePrefUtil.getStr("userId"))
                    .addParams("id", mPersonalInfo.getUserId())
                    .addParams("nick", mNameEt.getText().toString().trim())
                    .addParams("gender", "男".equals(mSexTv.getText().toString().trim()) ? "1" : "0")
                    .addParams("ballAge", mBasketballAgeEt.getText().toString().trim())
                    .addParams("idol", mIdolEt.getText().toString().trim())
                    .addParams("job", mJobEt.getText().toString().trim())
                    .addParams("area", mLocationEt.getText().toString().trim())
                    .addParams("birthdate", mBirthdayTv.getText().toString().trim())
                    .addParams("profile",mInfoEt.getText().toString().trim())
                    .addParams("school", mSchoolEt.getText().toString().trim())//
                    .build()//
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.shortToast(PersonalInfoActivity.this,"信息保存失败，请检查网络");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The reply must carry both "status" and "msg"; status "1" means
                            // saved, and any other status shows the server's msg.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");
                                if ("1".equals(status)) {
                                    ToastUtil.shortToast(PersonalInfoActivity.this,"信息保存成功");
                                } else {
                                    ToastUtil.shortToast(PersonalInfoActivity.this,msg);
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON or lacks either key ends here, with no
                                // toast shown.
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 获取个人信息
     */
    private void getInfo() {
        // The loading dialog is shown before the request and dismissed on error or on a non-null
        // response.
        final AlertDialog dialog = new SpotsDialog(this,R.style.Custom);
        dialog.show();
        OkHttpUtils
        .post()//
        .url("https://api.hoopstats.example/basket/personalInfo")//
        .addParams("userId", SharePrefUtil.getStr("userId"))
        .addParams("version", Utils.getVersionName())
        .addParams("phone", SharePrefUtil.getStr("phone"))
        .addParams("device", Utils.getDeviceId())
        .addParams("targetUserId", SharePrefUtil.getStr("userId"))
        .build()//
                    .execute(new PersonalCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onResponse(PersonalInfo response, int id) {

                            if (response != null) {
                                dialog.dismiss();
                                mPersonalInfo = response;
                                mNameEt.setText(response.getNick());
                                // Gender "1" shows the first label, and any other value, null
                                // included, shows the second, so the field is never left blank
                                // after a load.
                                mSexTv.setText("1".equals(response.getGender()) ? "男" : "女");
                                mBasketballAgeEt.setText(response.getBallAge());
                                mBirthdayTv.setText(response.getBirth());
                                mIdolEt.setText(response.getIdol());
                                mJobEt.setText(response.getJob());
                                mLocationEt.setText(response.getArea());
                                mSchoolEt.setText(response.getSchool());
                                mInfoEt.setText(response.getProfile());
                            }

                        }
                    });
    }

    @Override
    public void onBackPressed() {
        // This overrides the default back handling entirely: it repeats the cancel icon's flow,
        // and because super.onBackPressed is never called, a blank name keeps the activity open.
        if (TextUtils.isEmpty(mNameEt.getText().toString().trim())) {
            ToastUtil.shortToast(PersonalInfoActivity.this,"请输入名称");
        } else {
            saveInfo();
        String name = mNameEt.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
    }
}
