/*
 * Keeps the signed-in user's LoginInfo as one JSON string under the "USER_LOGIN_INFO" preference
 * key and derives login state from it. Each partial update reads the stored object, replaces one
 * field and writes the whole object back. clearLoginInfo removes that key together with three
 * related keys.
 */
package com.example.am.util;

import android.text.TextUtils;

import com.example.am.application.App;
import com.example.am.model.LoginInfo;

import java.util.List;
import java.util.UUID;

/**
 * 用户相关工具类
 */

public class UserUtils {

    /**
     * 0.个人账号  1.QQ  2.微信  3.微博
     */
    public static final int LOGIN_TYPE_PHONE = 0;
    public static final int LOGIN_TYPE_QQ = 1;
    public static final int LOGIN_TYPE_WECHAT = 2;
    public static final int LOGIN_TYPE_WEIBO = 3;

    private UserUtils() {
        throw new RuntimeException("instantiation is inhibited");
    }

    public static LoginInfo getLoginInfo() {
        String loginInfoJson = (String) SharedPreferencesUtils.get(App.getInstance(), "USER_LOGIN_INFO", "");
        // Returns null when nothing is stored, a case that isLogin and the save methods rely on.
        if (TextUtils.isEmpty(loginInfoJson)) return null;
        LoginInfo loginInfo = GsonUtil.getInstance().fromJson(loginInfoJson, LoginInfo.class);
        return loginInfo;
    }

    /**
     * 判断是否登录
     */
    public static boolean isLogin() {
        // A stored record whose token is empty or missing still counts as logged out.
        if (getLoginInfo() == null || TextUtils.isEmpty(getLoginInfo().getToken())) {
            return false;
        } else {
            return true;
        }
    }

    public static void saveUserStoreList(List<LoginInfo.StoreInfo> userStore) {
        LoginInfo loginInfo = UserUtils.getLoginInfo();
        // With no stored record the setter is skipped and Gson's serialized null is written, which
        // getLoginInfo reads back as null again.
        if (loginInfo != null) loginInfo.setStoreInfo(userStore);
        String loginInfoJson = GsonUtil.getInstance().toJson(loginInfo);
        saveLoginInfo(loginInfoJson);
    }

    public static void saveUserAtStore(LoginInfo.StoreInfo userAtStore) {
        LoginInfo loginInfo = UserUtils.getLoginInfo();
        if (loginInfo != null) loginInfo.setUserAtStore(userAtStore);
        String loginInfoJson = GsonUtil.getInstance().toJson(loginInfo);
        saveLoginInfo(loginInfoJson);
    }

    public static void saveThirdAcntinfo(String thirdAcntinfoStr) {
        // The third-party account arrives as a JSON string and is parsed before it is merged into
        // the stored record.
        LoginInfo.Thirdacntinfo thirdAcntinfo = GsonUtil.getInstance().fromJson(thirdAcntinfoStr, LoginInfo.Thirdacntinfo.class);
        LoginInfo loginInfo = UserUtils.getLoginInfo();
        if (loginInfo != null) loginInfo.setThirdacntinfo(thirdAcntinfo);
        String loginInfoJson = GsonUtil.getInstance().toJson(loginInfo);
        saveLoginInfo(loginInfoJson);
    }


    /**
     * Replaces the stored record wholesale with the given object, unlike the save methods, which
     * change one field.
     */
    public static void refreshUserInfor(LoginInfo loginInfo) {
        String loginInfoJson = GsonUtil.getInstance().toJson(loginInfo);
        saveLoginInfo(loginInfoJson);
    }

    private static void saveLoginInfo(String loginInfoJson) {
        SharedPreferencesUtils.put(App.getInstance(), "USER_LOGIN_INFO", loginInfoJson);
    }

    public static void clearLoginInfo() {
        SharedPreferencesUtils.remove(App.getInstance(), "USER_STORE");
        SharedPreferencesUtils.remove(App.getInstance(), "USER_LOGIN_PSW");
        SharedPreferencesUtils.remove(App.getInstance(), "USER_LOGIN_TYPE");
        SharedPreferencesUtils.remove(App.getInstance(), "USER_LOGIN_INFO");
    }

    public static String getUUID() {
        UUID uuid = UUID.randomUUID();
        // A random type-4 UUID in its 36-character hyphenated text form.
        return uuid.toString();
    }

}
