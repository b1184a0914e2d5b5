package com.Alnolio.wepost;

import android.content.Context;
import android.content.SharedPreferences;

import com.Alnolio.wepost.model.LoginConfig;

/**
 * What every screen offers about the session and its device: the context, network and location
 * state, the "login_set" preferences with the saved login, and the storage check.
 */
public interface LoginSession {

    Context getAppContext();

    boolean isLoggedIn();

    boolean isReconnecting();

    boolean isConnected();

    /**
     * The "login_set" preferences that hold the saved login.
     */
    SharedPreferences getPreferences();

    void clearSession();

    void saveLoginParams(String pass, int flag);

    void setUserAccount(String msg);

    boolean isRememberLogin();

    void saveLoginConfig(LoginConfig config);

    LoginConfig getLoginConfig();

    void setOnlineState(boolean isOnline);
}
