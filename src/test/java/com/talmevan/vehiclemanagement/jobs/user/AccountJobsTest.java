/*
 * Exercises the log-in, registration, password and my-info screens under Robolectric against the
 * service reached through service.store(). Each test adds or reads accounts there, types into
 * views and taps them by id, then checks the toast, the screen started next, the saved preferences
 * and the account record the service holds. Phone numbers come from newPhone, whose static counter
 * gives a new number on every call, so one test's registration never meets another's. SMS codes
 * are read back with smsCode. Tests that need a session start from logIn, or from a user made with
 * addUser and logged in by hand.
 */
package com.talmevan.vehiclemanagement.jobs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.MainActivity;
import com.talmevan.vehiclemanagement.activity.user.ChangePwdActivity;
import com.talmevan.vehiclemanagement.activity.user.ForgetPwdOneActivity;
import com.talmevan.vehiclemanagement.activity.user.ForgetPwdTwoActivity;
import com.talmevan.vehiclemanagement.activity.user.LoginActivity;
import com.talmevan.vehiclemanagement.activity.user.MyIntoActivity;
import com.talmevan.vehiclemanagement.activity.user.RegisterActivity;
import com.talmevan.vehiclemanagement.activity.user.SMRZNoApplyActivity;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import stubservice.Rec;

/** Log in, register, forgotten and changed password, my info, the log-in redirects. */
public class AccountJobsTest extends UserScreens {
    /**
     * While logged out, the tile toasts and leads to LoginActivity. A good log-in finishes that
     * screen, starts MainActivity and saves the service's user_id. A new LoginActivity then shows
     * the saved phone and password, and the same tile reaches the real-name screen for a user who
     * has not applied.
     */
    @Test
    public void logInFromHomeKeepsSessionAndPrefillsNextTime() {
        Rec user = service.store().addUser(newPhone(), "pass01");
        MainActivity main = launch();
        tap(main, R.id.layout_mfxx);
        awaitToast("请登录");
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_phone, user.s("account"));
        type(login, R.id.et_pwd, "pass01");
        tap(login, R.id.btn_login);
        // The log-in waits on the service's answer, so the test waits for the screen to finish
        // before it reads the toast and the started Intent.
        waitUntil(login::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The saved user_id must equal the id on the record the service made, which shows the
        // session came from the service's reply.
        assertEquals(user.s("user_id"), pref("user_id"));

        // A second LoginActivity, built on its own, has both fields filled from what the first
        // log-in saved.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(user.s("account"), text(again, R.id.et_phone));
        assertEquals("pass01", text(again, R.id.et_pwd));
        // the session is kept: the same tile now asks the service, as this user
        tapToOpen(main, R.id.layout_mfxx);
        // SMRZNoApplyActivity comes next because the user from addUser has filed no real-name
        // application.
        follow(SMRZNoApplyActivity.class);
    }

    @Test
    public void logInRefusesEmptyFieldsBadPhoneAndWrongPassword() {
        Rec user = service.store().addUser(newPhone(), "pass01");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.btn_login);
        // With both fields empty the button has no click listener, and typing only the phone does
        // not add one. It takes taps once the password is typed as well.
        assertFalse(button.hasOnClickListeners());
        // This number has eleven digits and is still refused, so the phone check looks at more
        // than the length.
        type(login, R.id.et_phone, "12345678901");
        assertFalse(button.hasOnClickListeners());
        type(login, R.id.et_pwd, "pass01");
        tap(login, R.id.btn_login);
        assertEquals("请输入正确的手机号码", toast());
        type(login, R.id.et_phone, user.s("account"));
        type(login, R.id.et_pwd, "nope00");
        tap(login, R.id.btn_login);
        // A wrong password is refused by the service. The screen stays open, and loginkey still
        // reads empty, so no session was stored.
        awaitToast("密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", pref("loginkey"));
    }

    @Test
    public void registerWithSmsCodeAndCountdown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_register);
        RegisterActivity reg = follow(RegisterActivity.class);
        String phone = newPhone();
        type(reg, R.id.et_phone, phone);
        tap(reg, R.id.tv_getcode);
        assertEquals("验证码获取成功", toast());
        TextView getcode = reg.findViewById(R.id.tv_getcode);
        // After a code request, the label counts down as digits followed by S, and it loses its
        // listener so it can't be tapped again.
        assertTrue(getcode.getText().toString().matches("\\d+S"));
        assertFalse(getcode.hasOnClickListeners());
        // Advancing the main looper 61 seconds runs the countdown out. The label comes back and
        // the listener is restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getcode.getText().toString());
        assertTrue(getcode.hasOnClickListeners());

        // smsCode takes the last SMSSDK log line, checks that it names this phone and returns its
        // final four characters.
        type(reg, R.id.et_yzm, smsCode(phone));
        type(reg, R.id.et_pwd, "pass01");
        tap(reg, R.id.btn_register);
        waitUntil(reg::isFinishing);
        assertEquals("注册成功", toast());
        // The account the service created holds the typed password unchanged.
        assertEquals("pass01", service.store().account(phone).s("password"));
    }

    @Test
    public void registerRefusesBadPhoneMissingOrWrongCodeAndTakenNumber() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Seven digits, so the code request is refused before anything is sent.
        type(reg, R.id.et_phone, "1581234");
        tap(reg, R.id.tv_getcode);
        assertEquals("请输入正确的手机号码", toast());
        String phone = newPhone();
        type(reg, R.id.et_phone, phone);
        type(reg, R.id.et_pwd, "pass01");
        tap(reg, R.id.btn_register);
        // Registering with no code is refused with a toast before any account is made.
        assertEquals("请输入验证码", toast());
        tap(reg, R.id.tv_getcode);
        String code = smsCode(phone);
        // Picks a code that cannot match: 1111 when the real one is 0000, else 0000.
        type(reg, R.id.et_yzm, code.equals("0000") ? "1111" : "0000");
        tap(reg, R.id.btn_register);
        assertEquals("验证码错误", toast());
        assertNull(service.store().account(phone));

        String taken = service.store().addUser(newPhone(), "pass01").s("account");
        // The countdown from the earlier request must run out before tv_getcode takes taps again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        type(reg, R.id.et_phone, taken);
        tap(reg, R.id.tv_getcode);
        type(reg, R.id.et_yzm, smsCode(taken));
        tap(reg, R.id.btn_register);
        // With a valid code for a number that already has an account, the service refuses the
        // registration and the screen stays open.
        awaitToast("该手机号已注册");
        assertFalse(reg.isFinishing());
    }

    @Test
    public void forgottenPasswordInTwoSteps() {
        Rec user = service.store().addUser(newPhone(), "pass01");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_forgetpwd);
        ForgetPwdOneActivity one = follow(ForgetPwdOneActivity.class);
        type(one, R.id.et_phone, user.s("account"));
        tap(one, R.id.tv_getcode);
        // The S suffix shows the countdown started, so the code was requested.
        assertTrue(text(one, R.id.tv_getcode).endsWith("S"));
        type(one, R.id.et_yzm, "x");
        tap(one, R.id.btn_forgetone);
        assertEquals("验证码错误", toast());
        type(one, R.id.et_yzm, smsCode(user.s("account")));
        tap(one, R.id.btn_forgetone);
        // A correct code finishes step one at once and opens step two.
        assertTrue(one.isFinishing());
        ForgetPwdTwoActivity two = follow(ForgetPwdTwoActivity.class);
        type(two, R.id.et_pwd, "new001");
        type(two, R.id.et_pwd2, "new002");
        tap(two, R.id.btn_forgetpwd);
        assertEquals("两次密码不一致", toast());
        type(two, R.id.et_pwd2, "new001");
        tap(two, R.id.btn_forgetpwd);
        waitUntil(two::isFinishing);
        assertEquals("密码修改成功", toast());
        // The Rec from addUser shows the reset directly, so no new lookup is needed.
        assertEquals("new001", user.s("password"));
    }

    @Test
    public void changePasswordFromMineTab() {
        Rec user = logIn();
        MainActivity main = mineTab();
        tap(main, R.id.layout_changepwd);
        ChangePwdActivity change = follow(ChangePwdActivity.class);
        type(change, R.id.et_oldpwd, "wrong1");
        type(change, R.id.et_newpwd, "pass02");
        tap(change, R.id.tv_confirm);
        // The checks run in this order: a missing confirmation, then a mismatch, and only then the
        // service's check of the old password.
        assertEquals("请再次输入新密码", toast());
        type(change, R.id.et_newpwd2, "pass03");
        tap(change, R.id.tv_confirm);
        assertEquals("两次密码不一致", toast());
        type(change, R.id.et_newpwd2, "pass02");
        tap(change, R.id.tv_confirm);
        awaitToast("原密码错误");
        // secret1 is the old password this test expects logIn's account to have.
        type(change, R.id.et_oldpwd, "secret1");
        tap(change, R.id.tv_confirm);
        waitUntil(change::isFinishing);
        assertEquals("密码修改成功", toast());
        assertEquals("pass02", user.s("password"));
        // The forgot-password link on the change screen leads to step one of the reset.
        tap(change, R.id.tv_forgetpwd);
        follow(ForgetPwdOneActivity.class);
    }

    @Test
    public void myInfoShowsTheAccount() {
        Rec user = logIn();
        MainActivity main = mineTab();
        tap(main, R.id.ll_into);
        MyIntoActivity info = follow(MyIntoActivity.class);
        assertEquals(user.s("account"), text(info, R.id.tv_phone));
        assertEquals(user.s("create_time"), text(info, R.id.tv_time));
        // With no stored face, the text view is shown and the image view is gone.
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_face).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.iv_face).getVisibility());
    }

    @Test
    public void endedSessionSendsTheUserToLogIn() {
        logIn();
        SharedPreferencesUtil.putData("loginkey", "ended");  // a key the service no longer knows
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(change, R.id.et_oldpwd, "secret1");
        type(change, R.id.et_newpwd, "pass02");
        type(change, R.id.et_newpwd2, "pass02");
        tap(change, R.id.tv_confirm);
        // The service rejects the key, so the screen finishes with the not-logged-in toast and
        // opens LoginActivity.
        waitUntil(change::isFinishing);
        assertEquals("未登录", toast());
        LoginActivity login = follow(LoginActivity.class);
        assertEquals("", pref("loginkey"));
        // The saved phone is cleared as well as the key, so the log-in screen opens empty.
        assertEquals("", text(login, R.id.et_phone));
    }
}
