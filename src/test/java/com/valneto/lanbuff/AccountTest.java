/*
 * Runs account flows end to end: SMS and icon-based login, logout, settings rows, profile editing,
 * failures with the network down, and the guide screen. Each test drives views by id name through
 * shell, then checks the top activity, toasts, stored preferences and the records held in server.
 */
package com.valneto.lanbuff;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.valneto.lanbuff.activity.BiaozhuActivity;
import com.valneto.lanbuff.activity.FeedBackActivity;
import com.valneto.lanbuff.activity.LoginActivity;
import com.valneto.lanbuff.activity.MainActivity;
import com.valneto.lanbuff.activity.PersonalInfoActivity;
import com.valneto.lanbuff.activity.SettingActivity;
import com.valneto.lanbuff.utils.SharePrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends HostTest {

    /**
     * After launch, cancel_tv is tapped away and the me tab then opens the login screen, because
     * nobody is logged in yet; later steps rely on being on that screen.
     */
    private void openLogin() throws Exception {
        shell.launch();
        shell.tap("cancel_tv");
        shell.tap("tab_me");
    }

    private String smsLogin(String phone) {
        // Asking for a code must show the sent toast, switch the button label to digits followed
        // by s, and make the button unclickable.
        shell.type("phone_et", phone);
        shell.tap("get_sms_tv");
        shell.waitFor(0.3);
        assertEquals("验证码已发送", shell.lastToastText());
        assertTrue(shell.text("get_sms_tv").getText().toString().matches("\\d+s"));
        assertFalse(shell.find("get_sms_tv").isClickable());
        // The typed code is the one server recorded for this phone, so login succeeds only if the
        // code request reached it.
        shell.type("sms_et", server.smsCodes.get(phone));
        shell.tap("stepin_tv");
        shell.waitFor(0.3);
        // Returns the stored userId, which reads as empty when login did not succeed.
        return SharePrefUtil.getStr("userId");
    }

    @Test
    public void smsLoginStoresTheUserAndClosesLogin() throws Exception {
        openLogin();
        String userId = smsLogin("13800000001");
        // A successful login stores the id, the phone and a server-made default nick that ends in
        // the phone's last four digits (0001 here), and it closes the login screen.
        assertFalse(userId.isEmpty());
        assertEquals("13800000001", SharePrefUtil.getStr("phone"));
        assertEquals("用户0001", SharePrefUtil.getStr("nick"));
        assertFalse(shell.top() instanceof LoginActivity);
    }

    @Test
    public void emptyFieldsOnlyToastAndWrongCodeIsRefused() throws Exception {
        openLogin();
        // The checks run in order, phone first and then code, so an empty phone blocks both
        // buttons with the same toast.
        shell.tap("stepin_tv");
        assertEquals("请输入手机号", shell.lastToastText());
        shell.tap("get_sms_tv");
        assertEquals("请输入手机号", shell.lastToastText());
        shell.type("phone_et", "13800000002");
        shell.tap("stepin_tv");
        assertEquals("请输入验证码", shell.lastToastText());
        shell.tap("get_sms_tv");
        shell.waitFor(0.3);
        // A wrong code is refused with a toast, which leaves the login screen open and saves no
        // userId.
        shell.type("sms_et", "wrong");
        shell.tap("stepin_tv");
        shell.waitFor(0.3);
        assertEquals("验证码错误", shell.lastToastText());
        assertTrue(shell.top() instanceof LoginActivity);
        assertEquals("", SharePrefUtil.getStr("userId"));
    }

    @Test
    public void thirdPartyLoginFindsTheSameUserAgain() throws Exception {
        openLogin();
        // Icon login needs no typing; weixin_iv is expected to map back to the same user id each
        // time, and qq_iv to a different one.
        shell.tap("weixin_iv");
        shell.waitFor(0.3);
        String first = SharePrefUtil.getStr("userId");
        assertFalse(first.isEmpty());
        assertFalse(shell.top() instanceof LoginActivity);
        // start reopens the login screen directly, since the user is already signed in.
        shell.start("LoginActivity", Collections.<String, String>emptyMap());
        shell.tap("qq_iv");
        shell.waitFor(0.3);
        String qq = SharePrefUtil.getStr("userId");
        assertFalse(first.equals(qq));
        shell.start("LoginActivity", Collections.<String, String>emptyMap());
        shell.tap("weixin_iv");
        shell.waitFor(0.3);
        assertEquals(first, SharePrefUtil.getStr("userId"));
    }

    @Test
    public void logoutClosesEverythingAndLoginReopensMain() throws Exception {
        openLogin();
        smsLogin("13800000003");
        shell.start("SettingActivity", Collections.<String, String>emptyMap());
        shell.tap("logout_tv");
        // Confirming the dialog by its button text must clear the whole stack down to a single
        // LoginActivity and erase userId.
        shell.tap("\"是\"");
        assertTrue(shell.top() instanceof LoginActivity);
        assertEquals(1, shell.depth());
        assertEquals("", SharePrefUtil.getStr("userId"));
        // Logging in from that bare login screen must open MainActivity, since nothing lies below
        // it, and must clear the logout flag.
        smsLogin("13800000003");
        assertTrue(shell.top() instanceof MainActivity);
        assertFalse(SharePrefUtil.getBoolean("logout"));
    }

    @Test
    public void settingsRowsOpenProfileBiaozhuAndFeedback() throws Exception {
        openLogin();
        smsLogin("13800000004");
        shell.start("SettingActivity", Collections.<String, String>emptyMap());
        // A long press on the profile row opens BiaozhuActivity, while the ordinary tap at the end
        // of the test opens PersonalInfoActivity.
        shell.hold("personal_info_layout");
        assertTrue(shell.top() instanceof BiaozhuActivity);
        shell.back();
        shell.tap("feedBack_layout");
        assertTrue(shell.top() instanceof FeedBackActivity);
        shell.tap("submit_btn");
        assertEquals("请输入您的意见", shell.lastToastText());
        // Surrounding spaces are trimmed before sending, so the server must hold only the inner
        // text, and a successful submit returns to settings.
        shell.type("feedBack_et", "  球场太暗  ");
        shell.tap("submit_btn");
        shell.waitFor(0.3);
        assertTrue(shell.top() instanceof SettingActivity);
        assertEquals("球场太暗", server.feedback.getJSONObject(0).getString("content"));
        shell.tap("personal_info_layout");
        assertTrue(shell.top() instanceof PersonalInfoActivity);
    }

    @Test
    public void editedProfileIsSavedAndTheNameReturnsThroughSettings() throws Exception {
        openLogin();
        String userId = smsLogin("13800000005");
        shell.start("SettingActivity", Collections.<String, String>emptyMap());
        // Kept so the test can later check that this same instance is back on top and read its
        // result intent.
        Activity settings = shell.top();
        shell.tap("personal_info_layout");
        shell.waitFor(0.3);
        assertEquals("用户0005", shell.text("name_et").getText().toString());
        // Leaving with an empty name is refused with a toast, and the screen stays open.
        shell.type("name_et", "");
        shell.back();
        assertEquals("请输入名称", shell.lastToastText());
        assertTrue(shell.top() instanceof PersonalInfoActivity);
        shell.type("name_et", "飞人");
        shell.type("scholl_et", "体育学院");
        shell.tap("sex_layout");
        // The choice is matched by its dialog button text, and the server is expected to store
        // gender 0 for it.
        shell.tap("\"女\"");
        shell.tap("birthdday_layout");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 shows as 05.
        picker.updateDate(1995, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's callback update the label before the label is read.
        shell.settle();
        assertEquals("1995-05-06", shell.text("birthdday_tv").getText().toString());
        // Back saves the profile to the server and returns to the same settings screen.
        shell.back();
        shell.waitFor(0.3);
        assertTrue(shell.top() == settings);
        JSONObject user = server.users.get(userId);
        assertEquals("飞人", user.getString("nick"));
        assertEquals("体育学院", user.getString("school"));
        assertEquals("0", user.getString("gender"));
        assertEquals("1995-05-06", user.getString("birth"));
        // Leaving settings passes the new name back in its result intent under the key name.
        shell.back();
        Intent result = shadowOf(settings).getResultIntent();
        assertEquals("飞人", result.getStringExtra("name"));
    }

    @Test
    public void failedRequestsAreToldAndTheCodeCanBeAskedForAgain() throws Exception {
        openLogin();
        smsLogin("13800000006");
        shell.start("SettingActivity", Collections.<String, String>emptyMap());
        shell.tap("personal_info_layout");
        shell.waitFor(0.3);
        // After networkDown, every request below is expected to fail and show its own network
        // toast.
        networkDown();
        shell.type("name_et", "飞人");
        shell.back();
        shell.waitFor(0.3);
        assertEquals("信息保存失败，请检查网络", shell.lastToastText());
        shell.tap("feedBack_layout");
        shell.type("feedBack_et", "球场太暗");
        shell.tap("submit_btn");
        shell.waitFor(0.3);
        assertEquals("提交失败，请检查网络", shell.lastToastText());
        shell.start("LoginActivity", Collections.<String, String>emptyMap());
        shell.type("phone_et", "13800000007");
        shell.tap("get_sms_tv");
        shell.waitFor(0.3);
        assertEquals("验证码发送失败，请检查网络", shell.lastToastText());
        // A failed send must restore the button's original label and make it clickable again, so a
        // code can be requested once more.
        assertEquals("发送验证码", shell.text("get_sms_tv").getText().toString());
        assertTrue(shell.find("get_sms_tv").isClickable());
        shell.type("sms_et", "1234");
        shell.tap("stepin_tv");
        shell.waitFor(0.3);
        assertEquals("登录失败，请检查网络", shell.lastToastText());
        assertTrue(shell.top() instanceof LoginActivity);
    }

    @Test
    public void guideShowsItsSecondPageThenCloses() throws Exception {
        shell.launch();
        shell.start("YinDaoActivity", Collections.<String, String>emptyMap());
        Activity guide = shell.top();
        shell.tap("imageview");
        // The first tap switches the image background to the second guide picture, and the second
        // tap finishes the guide.
        assertEquals(R.mipmap.yindao2, shadowOf(shell.find("imageview").getBackground()).getCreatedFromResId());
        shell.tap("imageview");
        assertTrue(guide.isFinishing());
    }
}
