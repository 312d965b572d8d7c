/*
 * Robolectric tests of the account screens against the backend that App.BackendRule starts for
 * each test. They cover signing in and its refusals, resetting a forgotten password with an SMS
 * code, and changing the login and payment passwords from the safety centre. Each test types into
 * views, clicks them, and runs the main looper until a toast shows or the activity finishes.
 * Session state is read from the "first" SharedPreferences, and the backend's recorded state (sent
 * codes, users' passwords, plain requests) is checked directly.
 */
package com.example.zhiyong.EasySearchNews;

import static com.example.zhiyong.EasySearchNews.App.click;
import static com.example.zhiyong.EasySearchNews.App.type;
import static com.example.zhiyong.EasySearchNews.App.waitFor;
import static com.example.zhiyong.EasySearchNews.App.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Signing in, the forgotten password, and the safety centre's two password changes. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A new backend per test, so a password changed in one test does not carry into another.
     */
    @Rule
    public final App.BackendRule server = new App.BackendRule();

    /**
     * The same preferences file that App.signIn clears before each sign-in.
     */
    private static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("first", Context.MODE_PRIVATE);
    }

    @Test
    public void signInWritesTheSessionAndOpensMain() throws Exception {
        App.signIn(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        SharedPreferences spf = session();
        assertEquals(Backend.DEMO_MOBILE, spf.getString("mobile", ""));
        assertEquals("1", spf.getString("is_pwd", ""));
        // Only the device id's length, 32 characters, is fixed here, not its value.
        assertEquals(32, spf.getString("DeviceId", "").length());
        assertFalse(spf.getString("LoginTag", "").isEmpty());
        // The backend counts requests that arrived without TLS, so one plain request fails this
        // test.
        assertEquals("every request goes through TLS", 0, server.backend.plainRequests);

        // signed in already: the launcher goes straight on to the tab host
        LogonActivity again = App.open(LogonActivity.class);
        // With a stored session, the logon screen finishes as soon as it opens and starts
        // MainActivity.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInRefusals() throws Exception {
        LogonActivity logon = App.open(LogonActivity.class);
        // With both fields empty, the click is refused with the phone-number toast.
        click(logon, R.id.logonBtnId);
        waitForToast("请正确输入手机号码");

        type(logon, R.id.logonTelId, Backend.DEMO_MOBILE);
        type(logon, R.id.logonPasswordId, "wrong-password");
        click(logon, R.id.logonBtnId);
        waitForToast("手机号或密码错误");
        // After a wrong password, the screen neither finishes nor starts another activity.
        assertFalse(logon.isFinishing());
        assertNull(shadowOf(logon).getNextStartedActivity());
    }

    /** Asks for the SMS code on a password form; the code goes by SMS, not in the reply. */
    private static String requestCode(android.app.Activity form, int tel, int timeButton) throws Exception {
        // Returns the time button's text while it is disabled. The callers here do not use it.
        type(form, tel, Backend.DEMO_MOBILE);
        click(form, timeButton);
        waitForToast("验证码已发送");
        // Right after the code is sent, the button is disabled, so the code cannot be requested
        // again at once.
        assertFalse(form.findViewById(timeButton).isEnabled());
        return ((TextView) form.findViewById(timeButton)).getText().toString();
    }

    @Test
    public void forgottenPasswordResetLetsTheNewPasswordSignIn() throws Exception {
        LogonActivity logon = App.open(LogonActivity.class);
        click(logon, R.id.logonForgetId);
        Intent intent = shadowOf(logon).getNextStartedActivity();
        ForgetActivity forget = App.open(ForgetActivity.class, intent);
        type(forget, R.id.forgetOneId, "newpass1");
        type(forget, R.id.forgetTwoId, "newpass1");

        // a code refused for a number that is not registered matches none
        type(forget, R.id.forgetTelId, "13900000000");
        click(forget, R.id.forgetTimebtnid);
        waitForToast("该手机号未注册");
        type(forget, R.id.forgetyanzhengmaId, "123456");
        click(forget, R.id.forgetBtnId);
        waitForToast("验证码不正确");

        requestCode(forget, R.id.forgetTelId, R.id.forgetTimebtnid);
        // Picks a code sure to differ from the one sent: 111111 if the backend sent 000000, and
        // 000000 otherwise.
        type(forget, R.id.forgetyanzhengmaId, "000000".equals(server.backend.sentCode(Backend.DEMO_MOBILE)) ? "111111" : "000000");
        click(forget, R.id.forgetBtnId);
        waitForToast("验证码不正确");

        // The code the backend recorded for the demo number is accepted, and the form finishes.
        type(forget, R.id.forgetyanzhengmaId, server.backend.sentCode(Backend.DEMO_MOBILE));
        click(forget, R.id.forgetBtnId);
        waitFor(forget::isFinishing);

        // App.signIn fails unless the logon screen finishes, so this proves the backend stored
        // newpass1.
        App.signIn(Backend.DEMO_MOBILE, "newpass1");
    }

    @Test
    public void safetyCentreChangesBothPasswords() throws Exception {
        App.signIn(Backend.DEMO_MOBILE, Backend.DEMO_PASSWORD);
        SafetyCenterActivity safety = App.open(SafetyCenterActivity.class);

        click(safety, R.id.rlayout_login_pwd);
        ModifyLoginPasswordActivity login = App.open(ModifyLoginPasswordActivity.class,
                shadowOf(safety).getNextStartedActivity());
        requestCode(login, R.id.telMotifyTextViewID, R.id.modifyTimebtnid);
        type(login, R.id.modifyyanzhengmaId, server.backend.sentCode(Backend.DEMO_MOBILE));
        type(login, R.id.modifyPasswordOneId, "login789");
        type(login, R.id.modifyPasswordTwoId, "login789");
        click(login, R.id.modifyBtnId);
        waitFor(login::isFinishing);

        click(safety, R.id.rlayout_jiaoyi_pwd);
        Intent payIntent = shadowOf(safety).getNextStartedActivity();
        ModifyPaymentPasswordActivity pay = App.open(ModifyPaymentPasswordActivity.class,
                payIntent);
        // With no payment password set yet, the form is titled for setting one. The end of this
        // test checks that the change title is passed once a password exists.
        assertEquals("设置支付密码",
                ((TextView) pay.findViewById(R.id.changePayTitleTextViewId)).getText().toString());
        requestCode(pay, R.id.telZhifuTextViewID, R.id.zhifuTimebtnid);
        type(pay, R.id.zhifuyanzhengmaId, server.backend.sentCode(Backend.DEMO_MOBILE));
        type(pay, R.id.zhifuPasswordOneId, "123456");
        type(pay, R.id.zhifuPasswordTwoId, "123456");
        click(pay, R.id.zhifuBtnId);
        waitFor(pay::isFinishing);
        // The backend keeps the payment password in the user's password2 field.
        assertEquals("123456", server.backend.user(Backend.DEMO_MOBILE).password2);

        // the new login password signs in, and the session now says a trade password is set
        App.signIn(Backend.DEMO_MOBILE, "login789");
        SafetyCenterActivity after = App.open(SafetyCenterActivity.class);
        click(after, R.id.rlayout_jiaoyi_pwd);
        assertEquals("修改支付密码", shadowOf(after).getNextStartedActivity().getStringExtra("title"));
    }
}
