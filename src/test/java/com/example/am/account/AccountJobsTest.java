/*
 * Drives the account screens end to end under Robolectric against the test server from AppTest,
 * then checks both the screen the app routes to and the records the server keeps. Each test builds
 * screen state with launch, type and click, and reads the outcome from the next started Intent,
 * the last toast, the login saved in UserUtils and server.state. Code-based flows go through
 * sendCode, which waits for a new toast before asking server.state for the code, so the request
 * has reached the server first. Password changes are checked by comparing the stored passwordHash
 * with hash of the new password.
 */
package com.example.am.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.am.AppTest;
import com.example.am.R;
import com.example.am.activity.ActivationActivity;
import com.example.am.activity.AuditActivity;
import com.example.am.activity.ForgetPasswordActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.LaunchActivity;
import com.example.am.activity.LoginActivity;
import com.example.am.activity.NewStoreActivity;
import com.example.am.activity.PersonalInformationActivity;
import com.example.am.activity.SetPasswordActivity;
import com.example.am.activity.UpdatePassWordActivity;
import com.example.am.activity.UpdatePhoneActivity;
import com.example.am.activity.UpdatePhoneActivity2;
import com.example.am.util.MD5Utils;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.UserUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A1-A9: splash routing, logging in, passwords, logout, Alipay account and phone number. */
public class AccountJobsTest extends AppTest {

    /**
     * Builds the stored form of a password: the MD5 of the password's own MD5 string joined with
     * the password. For example, "abc12345" becomes StringMD5(StringMD5("abc12345") + "abc12345").
     * The reset, first-set and change tests compare the users record's passwordHash with this
     * value.
     */
    private static String hash(String password) {
        return MD5Utils.StringMD5(MD5Utils.StringMD5(password) + password);
    }

    /** Taps the get-code button and returns the code the server sent once the app says so. */
    private String sendCode(Activity screen, String phone, String type) {
        // The toast count is taken before the click, so the wait below ends only on a toast raised
        // by this request and not on one left over from earlier in the test.
        int shown = ShadowToast.shownToastCount();
        click(screen, R.id.btn_get_auth_code);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        // The sent-code toast must be the newest one; any other toast fails the test here, before
        // a code is read.
        assertEquals("验证码已发送，请注意查收", lastToast());
        // The code is read from the server's state by phone and purpose, so no real SMS is needed.
        // The purpose string differs per flow below: "1" for login, "9" for password changes, "4"
        // for the Alipay account, and "22"/"23" for the old and new phone.
        return server.state.smsCode(phone, type);
    }

    private JsonObject user(String phone) {
        // Returns the users record whose phone field equals phone. Tests read passwordHash and
        // alipayAccount from it, and after a phone change they check which numbers still have a
        // record.
        return server.state.find("users", "phone", phone);
    }

    /** Runs the splash screen and returns the screen it routes to. */
    private String routeFromSplash() {
        // The splash picks its route as it starts; the class name of the component in the Intent
        // it started is the route.
        LaunchActivity launch = launch(LaunchActivity.class);
        return nextStarted(launch).getComponent().getClassName();
    }

    @Test
    public void firstLaunchOpensLogin() {
        // With no saved preferences at all, the splash sends the user to login.
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void savedLoginRoutesByVendorState() {
        // The FisrtLaunch key is stored with its spelling as it stands; with it set and no saved
        // login, the route is still login.
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "FisrtLaunch", "FisrtLaunch");
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
        // Each row pairs a seeded phone with the screen the splash must choose for that account's
        // vendor state: home for a working store, otherwise new-store setup, activation or audit.
        String[][] cases = {
                {BOSS_PHONE, HomeActivity.class.getName()},
                {"13800000004", NewStoreActivity.class.getName()},
                {"13800000002", ActivationActivity.class.getName()},
                {"13800000003", AuditActivity.class.getName()}};
        for (String[] c : cases) {
            loginAs(c[0]);
            // The phone is passed as the assertion message, so a failing row names its account.
            assertEquals(c[0], c[1], routeFromSplash());
        }
    }

    private LoginActivity loginScreen(String phone) {
        // Opens a fresh login screen with only the phone typed in; callers then add either a
        // password or a code.
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        return login;
    }

    @Test
    public void passwordLoginOpensHome() {
        LoginActivity login = loginScreen(BOSS_PHONE);
        type(login, R.id.et_password, PASSWORD);
        // The login button must be enabled once both phone and password are filled in.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        click(login, R.id.btn_login);
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The saved login must carry the boss account's user id 2001 and store id 3001, as seeded
        // on the server.
        assertEquals("2001", UserUtils.getLoginInfo().getUserInfo().getUserId());
        assertEquals(3001, UserUtils.getLoginInfo().getUserAtStore().getStoreId());
        // Only the values of the app's am_share_data preferences are searched, so this fails if
        // the plain password was stored under any key.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("am_share_data", Context.MODE_PRIVATE)
                .getAll().containsValue(PASSWORD));
    }

    @Test
    public void answerWithNullFieldsIsRead() {
        // The server is told to send moreInfo and error as null fields; login must still be read
        // and still reach home.
        server.nullFields.add("moreInfo");
        server.nullFields.add("error");
        LoginActivity login = loginScreen(BOSS_PHONE);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.btn_login);
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefusedWithServerMessage() {
        LoginActivity login = loginScreen(BOSS_PHONE);
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        // The toast must carry the server's own wrong-password message.
        waitForToast("密码错误");
        // A refused login leaves no saved login and starts no screen.
        assertNull(UserUtils.getLoginInfo());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsCodeLoginOpensHome() {
        LoginActivity login = loginScreen(BOSS_PHONE);
        // Switches the form from password to SMS code before the get-code button is used.
        click(login, R.id.btn_change_login_type);
        String code = sendCode(login, BOSS_PHONE, "1");
        // Types a code that is sure to differ from the real one: 000000, or 000001 if the server
        // happened to issue 000000. This way the wrong-code path is always taken.
        type(login, R.id.et_auth_code, "000000".equals(code) ? "000001" : "000000");
        click(login, R.id.btn_login);
        waitForToast("验证码错误");
        // The same screen then accepts the real code without a second send.
        type(login, R.id.et_auth_code, code);
        click(login, R.id.btn_login);
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsReset() {
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class);
        type(forget, R.id.et_phone, BOSS_PHONE);
        // The code is sent for BOSS_PHONE with purpose "9" and typed straight into the field.
        type(forget, R.id.et_auth_code, sendCode(forget, BOSS_PHONE, "9"));
        type(forget, R.id.et_new_password, "abc12345");
        click(forget, R.id.btn_complete);
        // Success closes the screen; waitFor polls until it is finishing, and only then are the
        // toast and the stored hash checked.
        waitFor(forget::isFinishing);
        assertEquals("密码修改成功", lastToast());
        assertEquals(hash("abc12345"), user(BOSS_PHONE).get("passwordHash").getAsString());
    }

    @Test
    public void firstPasswordIsSetFromHomePrompt() {
        // The login code is issued on the server and read back directly, without the get-code
        // button. 13800000005 is the account that home then prompts to set a first password.
        server.state.issueCode("13800000005", "1");
        String code = server.state.smsCode("13800000005", "1");
        LoginActivity login = loginScreen("13800000005");
        click(login, R.id.btn_change_login_type);
        type(login, R.id.et_auth_code, code);
        click(login, R.id.btn_login);
        Activity home = open(nextStarted(login));
        // Home shows a dialog holding btn_goto_set_password; clicking it must start
        // SetPasswordActivity.
        dialogWith(R.id.btn_goto_set_password).findViewById(R.id.btn_goto_set_password).performClick();
        Intent next = nextStarted(home);
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity set = open(next);
        type(set, R.id.et_password, "first123");
        // A confirmation that differs by one character is refused with the mismatch toast, and the
        // screen stays open for the corrected entry.
        type(set, R.id.et_password_confirm, "first124");
        click(set, R.id.btn_complete_set_password);
        assertEquals("两次输入的密码不一致，请修改后再次提交", lastToast());
        type(set, R.id.et_password_confirm, "first123");
        click(set, R.id.btn_complete_set_password);
        // The relogin Intent is read with nextStartedByApp rather than from the set-password
        // screen.
        Intent relogin = nextStartedByApp();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals(hash("first123"), user("13800000005").get("passwordHash").getAsString());
    }

    @Test
    public void logoutClearsTheLogin() {
        loginAs(BOSS_PHONE);
        PersonalInformationActivity info = launch(PersonalInformationActivity.class);
        // The exit button starts an Intent whose logout extra is "logout". The saved login is
        // checked only after that Intent has been opened.
        click(info, R.id.btn_exitLogin);
        Intent intent = nextStartedByApp();
        assertEquals("logout", intent.getStringExtra("logout"));
        open(intent);
        assertNull(UserUtils.getLoginInfo());
    }

    @Test
    public void passwordIsChangedAndLoginAsked() {
        loginAs(BOSS_PHONE);
        // updateType 1 opens the shared update screen in its password mode; alipayAccountIsChanged
        // uses 2 for the Alipay account.
        UpdatePassWordActivity update = launch(UpdatePassWordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdatePassWordActivity.class).putExtra("updateType", 1));
        // No phone is typed on this screen, so the code is read back for BOSS_PHONE, the logged-in
        // account.
        type(update, R.id.et_auth_code, sendCode(update, BOSS_PHONE, "9"));
        type(update, R.id.et_new_password, "newpass1");
        type(update, R.id.et_password_confirm, "newpass1");
        click(update, R.id.btn_UpdatePsw);
        Intent intent = nextStartedByApp();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(hash("newpass1"), user(BOSS_PHONE).get("passwordHash").getAsString());
        open(intent);
        // Once the login screen opens after a password change, no saved login is left.
        assertNull(UserUtils.getLoginInfo());
    }

    @Test
    public void logoutDialogLeadsToPasswordChangeAfterLoginIsCleared() {
        loginAs(BOSS_PHONE);
        // Clearing the server's tokens makes the saved login's token stale. The get-code click
        // below is then answered by sending the app to login with logout set to logoutWithDialog.
        server.tokens.clear();
        UpdatePassWordActivity update = launch(UpdatePassWordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdatePassWordActivity.class).putExtra("updateType", 1));
        click(update, R.id.btn_get_auth_code);
        Intent relogin = nextStartedByApp();
        assertEquals("logoutWithDialog", relogin.getStringExtra("logout"));
        LoginActivity login = (LoginActivity) open(relogin);
        // The login screen's dialog offers tv_change_pwd, which starts the change screen; by this
        // point the saved login is already gone.
        dialogWith(R.id.tv_change_pwd).findViewById(R.id.tv_change_pwd).performClick();
        Intent change = nextStarted(login);
        assertNull(UserUtils.getLoginInfo());
        Activity changeScreen = open(change);
        // The code is issued on the server directly, rather than through the get-code button of
        // the change screen.
        server.state.issueCode(BOSS_PHONE, "9");
        type(changeScreen, R.id.et_auth_code, server.state.smsCode(BOSS_PHONE, "9"));
        type(changeScreen, R.id.et_new_password, "newpass2");
        type(changeScreen, R.id.et_password_confirm, "newpass2");
        click(changeScreen, R.id.btn_UpdatePsw);
        Intent back = nextStartedByApp();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        open(back);
        // The new hash is checked after login opens, so the change holds even when it was started
        // from a cleared login.
        assertEquals(hash("newpass2"), user(BOSS_PHONE).get("passwordHash").getAsString());
    }

    @Test
    public void alipayAccountIsChanged() {
        loginAs(BOSS_PHONE);
        UpdatePassWordActivity update = launch(UpdatePassWordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdatePassWordActivity.class).putExtra("updateType", 2));
        // This mode requests codes with purpose "4".
        type(update, R.id.et_auth_code, sendCode(update, BOSS_PHONE, "4"));
        // An account that is neither a phone number nor an email is refused with a toast while the
        // screen stays open.
        type(update, R.id.et_alipay_account, "not-an-account");
        type(update, R.id.et_alipayName, "张三");
        click(update, R.id.btn_UpdatePsw);
        assertEquals("支付宝账号只能是手机号或邮箱", lastToast());
        type(update, R.id.et_alipay_account, "new@example.com");
        click(update, R.id.btn_UpdatePsw);
        waitFor(update::isFinishing);
        // Success finishes with RESULT_OK, and both the saved login and the server record carry
        // the new account.
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertEquals("new@example.com", UserUtils.getLoginInfo().getThirdacntinfo().getAlipayAccount());
        assertEquals("new@example.com", user(BOSS_PHONE).get("alipayAccount").getAsString());
    }

    @Test
    public void phoneNumberIsChanged() {
        loginAs(BOSS_PHONE);
        PersonalInformationActivity info = launch(PersonalInformationActivity.class);
        click(info, R.id.rl_update_phone);
        UpdatePhoneActivity step1 = (UpdatePhoneActivity) open(nextStarted(info));
        // The old number is shown with its middle four digits masked, as 138****0001.
        assertEquals("138****0001", textOf(step1, R.id.tv_old_phone));
        // Step one verifies the old number with a purpose "22" code; step two sends a purpose "23"
        // code to the new number.
        type(step1, R.id.et_auth_code, sendCode(step1, BOSS_PHONE, "22"));
        click(step1, R.id.btn_next_step);
        UpdatePhoneActivity2 step2 = (UpdatePhoneActivity2) open(nextStarted(step1));
        type(step2, R.id.et_new_phone, "13900000009");
        type(step2, R.id.et_auth_code, sendCode(step2, "13900000009", "23"));
        click(step2, R.id.btn_complete);
        // Completing the change shows a relogin dialog, and its button starts login.
        dialogWith(R.id.btn_relogin).findViewById(R.id.btn_relogin).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedByApp().getComponent().getClassName());
        assertNotNull(user("13900000009"));
        // No users record may still hold the old phone, so the number was moved to the record
        // rather than copied to a new one.
        assertFalse(server.state.all("users", u -> BOSS_PHONE.equals(u.get("phone").getAsString())).size() > 0);
    }
}
