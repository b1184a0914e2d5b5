/*
 * Base activity shared by the app's screens: it sets up the window, broadcast receivers, login
 * preferences and, when launched from a link whose query carries another user's id, opens that
 * user's home page. The global receiver lives from onCreate to onDestroy and handles exit, logout
 * and screen-on broadcasts; the push-message receiver is registered in onResume and dropped in
 * onPause, so push dialogs only appear while the screen is in front. The inBackground flag is
 * written by isAppInBackground, which the screen-on broadcast calls, and onResume reads and clears
 * it to raise the gesture unlock screen. It also offers toast, keyboard, JSON POST, image loading
 * and popup helpers, with popup views and windows built on first use and reused afterwards.
 */
package com.Alnolio.wepost;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Alnolio.wepost.model.LoginConfig;
import com.Alnolio.wepost.model.PushMessage;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.LoginActivity;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.UnlockGesturePasswordActivity;
import com.Alnolio.wepost.ui.adapter.FadeInImageListener;
import com.Alnolio.wepost.ui.view.ZoomImageView;
import com.Alnolio.wepost.ui.view.ZoomImageView.ImageActionListener;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.GesturePasswordManager;
import com.Alnolio.wepost.util.LoadingDialogManager;
import com.Alnolio.wepost.util.Logger;
import com.Alnolio.wepost.util.NetworkUtil;
import com.Alnolio.wepost.util.SendGuard;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 所有UI类的基类，里面保存了下当前上下文的content
 * */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, LoginSession, ImageActionListener {

    /** The callbacks of this screen's requests: android-async-http 1.4.4 holds them only weakly. */
    protected final List<AsyncHttpResponseHandler> requestCallbacks = new ArrayList<AsyncHttpResponseHandler>();

    /**
     * Set to this activity in onCreate and null before it, so helpers that read it (toasts,
     * keyboard, connectivity checks) only work once onCreate has run.
     */
    public Context context = null;
    /**
     * Process-wide image loader singleton; displaying through it needs the loader to have been
     * initialised with a configuration before this screen loads images.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Inflated once by showSharePopupMenu and reused by later calls; null means the share menu has
     * not been built yet.
     */
    protected View popupView = null;
    /**
     * Inflated once by showShareDialog and reused by later calls; null means the share dialog has
     * not been built yet.
     */
    protected View dialogView = null;
    /**
     * Holds at most one loading dialog: showLoading replaces it and hideLoading resets it to null.
     */
    protected Dialog loadingDialog;
    /**
     * Written by isAppInBackground and cleared by onResume, which uses it to decide whether to
     * demand the gesture password.
     */
    private Boolean inBackground = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so exit, logout and screen-on
     * broadcasts reach this screen for its whole life.
     */
    protected BaseActivity.GlobalReceiver globalReceiver;
    /**
     * One instance per activity, registered in each onResume and unregistered in each onPause.
     */
    private SysReceiver sysReceiver;
    /**
     * Backed by the private "login_set" preferences file; the login config and online-state
     * methods read and write it.
     */
    protected SharedPreferences prefs;
    protected NotificationManager notificationManager;

    protected Button btnLeft;
    public Button btnRight;
    protected TextView titleText;
    private TextView popupTitle;
    private TextView dialogTitle;
    protected View titleLine;
    /**
     * Created lazily by initTitleBar and reused when that method is called again.
     */
    private Handler delayHandler;

    /**
     * Built on the first showSharePopupMenu call and reused; null until then.
     */
    protected PopupWindow popupWindow; // 推荐分享菜单
    /**
     * Built on the first showShareDialog call and reused; null until then.
     */
    protected PopupWindow dialogWindow; // 推荐分享菜单
    /**
     * Built on the first showUserChangeMenu call and reused; null until then.
     */
    protected PopupWindow userChangeWindow; //用户头像更换菜单
    /**
     * Built on the first showImagePreview call; dismissImagePreview closes it.
     */
    PopupWindow imagePopupWindow; //全屏图片展示

    /**
     * Panel inside popupView that slides in from the bottom each time the share menu opens.
     */
    protected LinearLayout popupLayout; //推荐分享菜单
    /**
     * Panel inside dialogView that slides in from the bottom each time the share dialog opens.
     */
    protected LinearLayout dialogLayout; //推荐分享菜单

    //post list popup menu
    protected ImageView sinaWeiboIcon, tencentWeiboIcon, weixinIcon, qqIcon, qqZoneIcon, weixinFriendIcon, messageIcon, emailIcon;

    //post dialog icon
    protected ImageView dialogSinaWeiboIcon, dialogTencentWeiboIcon, dialogWeixinIcon, dialogQqIcon, dialogQqZoneIcon, dialogWeixinFriendIcon;
    /**
     * Unlike the share menu, the share dialog also carries a resend icon and its own email icon.
     */
    protected ImageView resendIcon, dialogEmailIcon;

    /**
     * Root of the inflated image preview layout; inflated once and reused for every preview.
     */
    private View imageView;

    /**
     * Handler bound to this activity and created on the thread that builds the activity.
     */
    Handler messageHandler = new ImageLoadHandler(this);
    /**
     * Removed from imageRoot and set to null at the start of each preview, so a view from an
     * earlier image is not left in the layout.
     */
    ZoomImageView imageContent;
    Gallery imageGallery;
    LinearLayout imageRoot;

    /**
     * Inflated once by showUserChangeMenu and reused for every later picture menu.
     */
    private View userMenuView;
    private LinearLayout userMenuHeader, localPhotoItem, takePhotoItem;
    private TextView savePicText, scanQrText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window background so it is not drawn underneath the screen's own layout.
        getWindow().setBackgroundDrawable(null);//Activity的背景设置为null
        // 预加载表情
        if (ExpressionManager.getInstance().pages == null
                || ExpressionManager.getInstance().pages.size() == 0) {
            // Emoji pages load on a background thread so the main thread is not blocked; onResume
            // makes the same empty-check and starts its own loader.
            new Thread(new LoadEmojiRunnable(BaseActivity.this))
                    .start();
        }
        // Window features must be requested before any content view is set, so this has to run
        // before a subclass calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Assigned before the receivers and preferences below, which run through helpers that use
        // context.
        context = this;
        globalReceiver = new BaseActivity.GlobalReceiver();
        // Created here because onKeyDown relies on it for the press-back-twice-to-exit logic.
        backPressHelper = new SendGuard();

        sysReceiver = new SysReceiver();

        // Needs globalReceiver from the lines above; onDestroy unregisters the same object.
        registerGlobalReceiver();

        prefs = getSharedPreferences("login_set", MODE_PRIVATE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // 链接中带有其他用户的id时打开其主页
        Intent intent = getIntent();
        intent.getScheme();
        Uri uri = intent.getData();
        if (null != uri) {
            uri.getHost();
            // For a link whose query contains id=42, dep is "42"; the home page opens for user 42
            // unless the logged-in user's id is also "42".
            String dep = uri.getQueryParameter("id");
            // With nobody logged in, any id in the link opens that user's home page.
            if (dep != null && (AppState.currentUser == null || !dep.equals(AppState.currentUser.getUser_ID()))) {
                Intent nfIntent = new Intent();
                nfIntent.setClass(BaseActivity.this, PersonHomePageActivity.class);
                nfIntent.putExtra("userID", dep);
                startActivity(nfIntent);
            }
        }

    }

    /**
     * 初始化标题栏的内容
     */
    public void initTitleBar() {
        // All four views must exist in the layout set before this call; a missing btn_left makes
        // the next setOnClickListener call throw.
        titleLine = findViewById(R.id.title_line);
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnRight = (Button) findViewById(R.id.btn_right);
        titleText = (TextView) findViewById(R.id.tv_title);
        btnLeft.setOnClickListener(this);
        if (delayHandler == null) {
            delayHandler = new Handler();
        }
        // Posts SetClickListenerRunnable to run 1000 ms later on this thread; every call posts
        // another one through the same handler.
        delayHandler.postDelayed(new SetClickListenerRunnable(this), 1000);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push and analytics SDK resume hooks, paired with their onPause calls.
        cn.jpush.android.api.JPushInterface.onResume(this);
        com.umeng.analytics.MobclickAgent.onResume(this);

        // 预加载表情
        if (ExpressionManager.getInstance().pages == null
                || ExpressionManager.getInstance().pages.size() == 0) {
            new Thread(new PreloadEmojiRunnable(BaseActivity.this))
                    .start();
        }
        // Local class name relative to the package, such as "ui.LoginActivity"; the gesture checks
        // here and in GlobalReceiver compare against it.
        AppState.resumedActivityName = getLocalClassName();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("push_sys_message");
        // Matched by the unregister call in onPause, so system push dialogs are only raised on the
        // resumed screen.
        CommonHelper.getInstance().registerReceiver(this, sysReceiver, intentFilter);
        System.gc();

        // inBackground is only set to true by isAppInBackground, and clearing it here makes the
        // unlock screen open once per return to the foreground.
        if (inBackground) {
            inBackground = false;
            // Opens the unlock screen only when a user is logged in, neither this screen nor the
            // last resumed one is the unlock screen, and the gesture-password preference is on.
            if (AppState.currentUser != null && !AppState.resumedActivityName.equals("ui.UnlockGesturePasswordActivity") && !getLocalClassName().equals("ui.UnlockGesturePasswordActivity") && MyApplication.getInstance().getPreferenceStore().getGesturePassword()) {
                openActivity(UnlockGesturePasswordActivity.class);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        cn.jpush.android.api.JPushInterface.onPause(this);
        com.umeng.analytics.MobclickAgent.onPause(this);
        // Undoes the onResume registration so no push dialog is shown while the screen is paused.
        this.unregisterReceiver(sysReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posts ShowLoginRunnable on a new main-thread handler to run 200 ms after the screen
        // stops.
        new Handler().postDelayed(new ShowLoginRunnable(BaseActivity.this), 200);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onCreate before the activity is torn down.
        unregisterReceiver(globalReceiver);

        super.onDestroy();
    }

    /**
     * Records back presses for onKeyDown; null until onCreate sets it.
     */
    protected SendGuard backPressHelper = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key is handled specially only on the login, splash and guide screens; every
        // other screen gets the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (getLocalClassName().equals("ui.LoginActivity")
                || getLocalClassName().equals("ui.SplashActivity") || getLocalClassName()
                .equals("ui.GuideActivity"))) {
            // The first press shows a hint and records the time; a press that SendGuard judges to
            // be the second one broadcasts the exit action, and every activity whose
            // GlobalReceiver is still registered finishes.
            if (backPressHelper.isSecondPress()) {
                Intent intent = new Intent();
                intent.setAction(getPackageName() + ".ExitListenerReceiver");
                sendBroadcast(intent);
            } else {
                showToast(R.string.back_again_for_exit);
                backPressHelper.recordPress();
            }
            // Returns true so the platform does not also close the screen on the first press.
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public void registerGlobalReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The exit action name is prefixed with the package name, for example
        // "<package>.ExitListenerReceiver".
        intentFilter.addAction(getPackageName() + "."
                + "ExitListenerReceiver");
        intentFilter.addAction("loginout");
        // Screen-on events reach only receivers registered in code, which is why this action is
        // added here and not declared in the manifest.
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        CommonHelper.getInstance().registerReceiver(this, globalReceiver, intentFilter);
    }

    public void clearLoginUser() {
        if (AppState.currentUser != null) {
            AppState.currentUser = null;
        }
    }

    /**
     * Handles three actions: logout finishes every screen except the login screen, screen-on may
     * demand the gesture password, and the exit action finishes the screen.
     */
    class GlobalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("loginout")) {
                // The login screen stays open on logout, so the user ends up on it once the other
                // screens close.
                if (!BaseActivity.this.getClass().equals(LoginActivity.class)) {
                    BaseActivity.this.finish();
                }
            } else {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    // isAppInBackground also refreshes inBackground, so a later onResume can see
                    // it; the unlock screen opens only for a logged-in user with gesture password
                    // enabled and not already on the unlock screen.
                    if (!isAppInBackground(BaseActivity.this) && AppState.currentUser != null && !AppState.resumedActivityName.equals("ui.UnlockGesturePasswordActivity") && !getLocalClassName().equals("ui.UnlockGesturePasswordActivity") && MyApplication.getInstance().getPreferenceStore().getGesturePassword()) {
                        // Opens the unlock screen only when a gesture has actually been saved.
                        if (GesturePasswordManager.getInstance(BaseActivity.this).hasGesture()) {
                            openActivity(UnlockGesturePasswordActivity.class);
                        }
                    }
                } else {
                    // The only other registered action is the package's exit action, so this
                    // branch closes the screen on exit.
                    BaseActivity.this.finish();
                }
            }
        }
    }

    @Override
    public Context getAppContext() {
        return context;
    }

    @Override
    public boolean isLoggedIn() {
        // Returns true when the active network is connected or connecting; returns false when
        // there is no connectivity service or no active network.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            if (netinfo != null && netinfo.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isReconnecting() {
        // Reports whether the GPS location provider is enabled.
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public boolean isConnected() {
        // Reports whether the network location provider is enabled.
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public SharedPreferences getPreferences() {
        return prefs;
    }

    @Override
    public void clearSession() {
        // Acts only when external storage is not mounted; it then shows a dialog whose single
        // button is labelled exit.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            final Dialog canalDialog = new Dialog(this, R.style.dialog);
            View layout = LayoutInflater.from(this).inflate(
                    R.layout.show_tip, null);

            ((TextView) layout.findViewById(R.id.tv_tip_title)).setText(R.string.review_tip);
            ((TextView) layout.findViewById(R.id.tv_tip_content)).setText(getString(R.string.check_sdcard));
            ((TextView) layout.findViewById(R.id.tv_confirm)).setText(R.string.exit);
            ((TextView) layout.findViewById(R.id.tv_confirm)).setOnClickListener(new ExitClickListener(this, canalDialog));

            canalDialog.setOnCancelListener(new ExitCancelListener(this, canalDialog));

            // Hiding the divider and the cancel button leaves the confirm button as the only
            // action.
            layout.findViewById(R.id.vw_line).setVisibility(View.GONE);
            layout.findViewById(R.id.tv_cancal).setVisibility(View.GONE);


            // 调整dialog背景大小

            canalDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            canalDialog.setContentView(layout);
            canalDialog.show();
            // The width is set after show(); for a 1080 px screen and a 60 px border dimension the
            // dialog becomes 1020 px wide, with its height wrapping the content.
            canalDialog
                    .getWindow().setLayout(
                    DisplayUtil.getInstance().getScreenWidth(this)
                            - getResources().getDimensionPixelSize(R.dimen.dialog_width_border),
                    LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void saveLoginParams(String pass, int flag) {
        Toast.makeText(context, pass, flag).show();
    }

    @Override
    public void setUserAccount(String msg) {
        Toast.makeText(context, msg,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes the message text itself, despite the parameter name, and shows it for the long
     * duration.
     */
    public void showLongToast(String resid) {
        Toast.makeText(context, resid, Toast.LENGTH_LONG).show();
    }

    /**
     * Resolves the string resource before showing it for the short duration.
     */
    public void showToast(int resid) {
        Toast.makeText(context, getString(resid), Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(int resid) {
        Toast.makeText(context, getString(resid), Toast.LENGTH_LONG).show();
    }

    public void showCustomToast() {
        View toastRoot = getLayoutInflater().inflate(R.layout.define_toast, null);
        // The toast spans the full screen width and sits 48 dp below the top edge.
        toastRoot.setMinimumWidth(DisplayUtil.getInstance().getScreenWidth(this));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0,
                DisplayUtil.getInstance().dpToPx(this, 48));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }

    /**
     * Same as showCustomToast but with a caller-chosen top offset in dp; an offset of 48 matches
     * showCustomToast.
     */
    public void showCustomToastAt(int offset) {
        View toastRoot = getLayoutInflater().inflate(R.layout.define_toast, null);
        toastRoot.setMinimumWidth(DisplayUtil.getInstance().getScreenWidth(this));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0,
                DisplayUtil.getInstance().dpToPx(this, offset));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }


    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 判断是否打开
        if (imm.isActive()) {
            // isActive() is true when any view is currently served by the input method, and only
            // then is the keyboard toggled.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void openKeyBoard(View editText) {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly; nothing happens for
            // a null view.
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    public void closeKeyBoard(View editText) {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            // Hides the keyboard using the given view's window token; a null view is ignored.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus, because there is then no window token to hide from.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(BaseActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public boolean isRememberLogin() {
        // Defaults to true when the "is_online" key has never been written.
        return prefs.getBoolean("is_online", true);
    }

    @Override
    public void saveLoginConfig(LoginConfig config) {
        // Each key is committed separately, so every commit is its own synchronous write to the
        // preferences file.
        prefs.edit().putString("loginname", config.getLonginName()).commit();
        prefs.edit().putString("username", config.getUsername()).commit();
        prefs.edit().putString("password", config.getPassword()).commit();
    }

    @Override
    public LoginConfig getLoginConfig() {
        // A key that was never saved leaves the matching config field null.
        LoginConfig config = new LoginConfig();
        config.setLonginName(prefs.getString("loginname", null));
        config.setUsername(prefs.getString("username", null));
        config.setPassword(prefs.getString("password", null));

        return config;
    }

    @Override
    public void setOnlineState(boolean isOnline) {
        prefs.edit().putBoolean("is_online", isOnline).commit();
    }

    public void openActivity(Class<?> pClass) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        this.startActivity(intent);
    }

    public void openActivity(Class<?> pClass, Bundle bundle) {
        Intent intent = new Intent(this, pClass);
        // Copies every entry of the given bundle into the intent's extras.
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Logs each click by view id; subclasses that override onClick should call super to keep
        // that tracking.
        EventTracker.getInstance().trackViewClick(context, v.getId());
    }

    /**
     * async posting to url.
     */
    protected void postJson(final String url, Object obj, Boolean showLoading) {
        // With no network the loading dialog is hidden and no request is sent, so a caller that
        // showed a loader is not left with a spinner.
        if (!NetworkUtil.getInstance().checkNetwork(BaseActivity.this)) {// 无网络连接
            hideLoading();
            return;
        }
        Logger.getInstance().verbose("request", url);
        // A new client is built for every request, each with a 60-second timeout; the body is obj
        // serialized to JSON and posted to AppConfig.SERVER_URL followed by url.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        LoginResponseCallback callback = new LoginResponseCallback(this, showLoading);
        // The callback is added to requestCallbacks, so it stays reachable while the request runs.
        requestCallbacks.add(callback);
        client.post(getApplicationContext(), AppConfig.SERVER_URL + url,
                CommonHelper.getInstance().toJsonEntity(obj),
                "application/json", callback);
    }

    /**
     * async posting to url.
     */
    public void postJsonChecked(final String url, Object obj) {
        // Uses isNetworkAvailable rather than checkNetwork and does not touch the loading dialog,
        // so it fits background requests.
        if (!NetworkUtil.getInstance().isNetworkAvailable(BaseActivity.this)) {// 无网络连接
            return;
        }

        Logger.getInstance().verbose("request", url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        // The callback is a SilentResponseCallback and is added to requestCallbacks like the
        // others.
        SilentResponseCallback callback = new SilentResponseCallback(this);
        requestCallbacks.add(callback);
        client.post(getApplicationContext(), AppConfig.SERVER_URL + url,
                CommonHelper.getInstance().toJsonEntity(obj),
                "application/json", callback);
    }

    /**
     * async posting of request params to url.
     */
    protected void postParams(final String url, RequestParams params) {
        // Returns without sending when checkNetwork fails; unlike postJson it leaves the loading
        // dialog alone.
        if (!NetworkUtil.getInstance().checkNetwork(BaseActivity.this)) {// 无网络连接
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        ActivityRequestCallback callback = new ActivityRequestCallback(this);
        requestCallbacks.add(callback);
        // Sends form parameters rather than a JSON body, and no Android context is passed to the
        // client.
        client.post(AppConfig.SERVER_URL + url, params, callback);
    }

    /**
     * Empty here, so a subclass that does not override it ignores updated data.
     */
    public void onDataUpdated(String pString) {

    }

    /**
     * Empty here, so a subclass that does not override it ignores errors.
     */
    public void onDataError(String msg) {

    }

    public static void loadImage(Context context, boolean isOffline, String url, ImageView img, ImageLoader imageLoader, DisplayImageOptions displayImageOptions) {
        // When offline mode is requested and there is no connection, the image is shown from its
        // disk-cache file, without the given options or the fade-in.
        if (isOffline && !NetworkUtil.getInstance().isNetworkConnected(context)) {
            // The cache lookup uses the network url as its key, so only images loaded earlier
            // under that url are found.
            String uri = Uri.fromFile(imageLoader.getDiskCache().get(url)).toString();
            imageLoader.displayImage(uri, img);
        } else {
            imageLoader.displayImage(url, img, displayImageOptions,
                    new FadeInImageListener());
        }
    }

    public static void loadImage(Context context, boolean isOffline, String url, ImageView img) {
        // Uses the shared loader and a fresh buildImageOptions() for each call; apart from that it
        // behaves like the overload above.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (isOffline && !NetworkUtil.getInstance().isNetworkConnected(context)) {
            String uri = Uri.fromFile(imageLoader.getDiskCache().get(url)).toString();
            imageLoader.displayImage(uri, img);
        } else {
            imageLoader.displayImage(url, img, buildImageOptions(),
                    new FadeInImageListener());
        }
    }

    public static DisplayImageOptions buildImageOptions() {
        // RGB_565 stores 2 bytes per pixel instead of 4, so a 1000x1000 image takes about 2 MB
        // rather than 4 MB; the same placeholder covers both an empty URI and a failed load.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_load_2)
                .showImageForEmptyUri(R.drawable.ic_empty_2)
                .showImageOnFail(R.drawable.ic_empty_2).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    public void showLoading() {
        // A dialog still held from an earlier request is dismissed first, so only one is shown.
        hideLoading();
        loadingDialog = LoadingDialogManager.getInstance().createDialog(this);
        loadingDialog.show();
    }

    public void hideLoading() {
        // Dismiss errors are ignored, so the field is still reset to null even when the dialog's
        // window is already gone.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
        }
        loadingDialog = null;
    }

    protected void openKeyboardDelayed(EditText etRef) {
        // ShowKeyboardTask runs on a Timer thread 300 ms later; each call creates a new Timer.
        ShowKeyboardTask task = new ShowKeyboardTask(this, etRef);
        Timer timer = new Timer();
        timer.schedule(task, 300);//300ms
    }

    protected void showSharePopupMenu(LinearLayout popup, String text) {

        // The views are looked up and wired only on the first call; every icon sends its clicks to
        // this activity's onClick, where subclasses tell them apart by view id.
        if (popupView == null) {
            popupView = View.inflate(this, R.layout.homepage_popup_menu, null);
            popupTitle = (TextView) popupView.findViewById(R.id.tv_share_title);
            sinaWeiboIcon = (ImageView) popupView.findViewById(R.id.iv_sinaweibo);
            tencentWeiboIcon = (ImageView) popupView.findViewById(R.id.iv_tencentweibo);
            weixinIcon = (ImageView) popupView.findViewById(R.id.iv_weixin);
            qqIcon = (ImageView) popupView.findViewById(R.id.iv_qq);
            qqZoneIcon = (ImageView) popupView.findViewById(R.id.iv_qqzone);
            weixinFriendIcon = (ImageView) popupView.findViewById(R.id.iv_weixin_friend);
            messageIcon = (ImageView) popupView.findViewById(R.id.iv_message);
            emailIcon = (ImageView) popupView.findViewById(R.id.iv_email);
            popupLayout = (LinearLayout) popupView.findViewById(R.id.ll_popup);

            LinearLayout popupClose = (LinearLayout) popupView.findViewById(R.id.ll_cancel);
            popupClose.setOnClickListener(new DismissPopupClick(this));

            sinaWeiboIcon.setOnClickListener(this);
            tencentWeiboIcon.setOnClickListener(this);
            weixinIcon.setOnClickListener(this);
            qqIcon.setOnClickListener(this);
            qqZoneIcon.setOnClickListener(this);
            weixinFriendIcon.setOnClickListener(this);
            messageIcon.setOnClickListener(this);
            emailIcon.setOnClickListener(this);
        }
        // A non-empty text sets the title to share_platform; null or "" sets it to
        // participate_activity.
        if (!TextUtils.isEmpty(text)) {
            popupTitle.setText(R.string.share_platform);
        } else {
            popupTitle.setText(R.string.participate_activity);
        }
        // The animations replay on every call, including when the view is reused.
        popupView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        popupLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));

        // A non-null background plus focusable and outside-touchable settings let a touch outside
        // the content or the back key dismiss the window.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.setContentView(popupView);
        // popup is only the anchor that supplies the window token; the menu is placed at the
        // bottom of the screen.
        popupWindow.showAtLocation(popup, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    protected void showShareDialog(LinearLayout popup) {

        // Built and wired only on the first call; the icons report to this activity's onClick like
        // the share menu icons.
        if (dialogView == null) {
            dialogView = View.inflate(this, R.layout.share_post_dialog, null);
            dialogTitle = (TextView) dialogView.findViewById(R.id.tv_share_title);
            dialogSinaWeiboIcon = (ImageView) dialogView.findViewById(R.id.iv_sinaweibo);
            dialogTencentWeiboIcon = (ImageView) dialogView.findViewById(R.id.iv_tencentweibo);
            dialogWeixinIcon = (ImageView) dialogView.findViewById(R.id.iv_weixin);
            dialogQqIcon = (ImageView) dialogView.findViewById(R.id.iv_qq);
            dialogQqZoneIcon = (ImageView) dialogView.findViewById(R.id.iv_qqzone);
            dialogWeixinFriendIcon = (ImageView) dialogView.findViewById(R.id.iv_weixin_friend);
            resendIcon = (ImageView) dialogView.findViewById(R.id.iv_resend);
            dialogEmailIcon = (ImageView) dialogView.findViewById(R.id.iv_email);
            dialogLayout = (LinearLayout) dialogView.findViewById(R.id.ll_popup);

            LinearLayout popupClose = (LinearLayout) dialogView.findViewById(R.id.ll_cancel);
            popupClose.setOnClickListener(new DismissVDialogClick(this));

            dialogSinaWeiboIcon.setOnClickListener(this);
            dialogTencentWeiboIcon.setOnClickListener(this);
            dialogWeixinIcon.setOnClickListener(this);
            dialogQqIcon.setOnClickListener(this);
            dialogQqZoneIcon.setOnClickListener(this);
            dialogWeixinFriendIcon.setOnClickListener(this);
            resendIcon.setOnClickListener(this);
            dialogEmailIcon.setOnClickListener(this);
        }
        // The dialog title is always share_platform, whatever text was shown before.
        dialogTitle.setText(R.string.share_platform);
        dialogView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        dialogLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));

        if (dialogWindow == null) {
            dialogWindow = new PopupWindow(this);
            dialogWindow.setWidth(LayoutParams.MATCH_PARENT);
            dialogWindow.setHeight(LayoutParams.MATCH_PARENT);
            dialogWindow.setBackgroundDrawable(new BitmapDrawable());
            dialogWindow.setFocusable(true);
            dialogWindow.setOutsideTouchable(true);
        }
        dialogWindow.setContentView(dialogView);
        // popup is only the anchor; the dialog fills the screen and its panel sits at the bottom.
        dialogWindow.showAtLocation(popup, Gravity.BOTTOM, 0, 0);
        dialogWindow.update();
    }

    protected void loadCurrentUser() {
        // Does nothing when a user is already loaded; otherwise the stored JSON is parsed into
        // WP_User.
        if (AppState.currentUser == null) {
            String userString = MyApplication.getInstance().getPreferenceStore().getUser();
            if (!TextUtils.isEmpty(userString)) {
                AppState.currentUser = com.alibaba.fastjson.JSON.parseObject(userString, WP_User.class);
            } else {
                //提示登陆
                Bundle mBundle = new Bundle();
                // With no stored user, the login screen opens with flag 1 and currentUser stays
                // null, so callers must still handle a null user.
                mBundle.putInt("flag", 1);
                openActivity(LoginActivity.class, mBundle);
            }
        }
    }

    protected class SysReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "msg" extra carries the JSON of the push message that showPushMessageDialog
            // parses.
            String msg = intent.getStringExtra("msg");
            showPushMessageDialog(msg);
        }
    }

    private void showPushMessageDialog(String data) {
        // Parsed with fastjson; only a non-null result leads to a dialog.
        PushMessage module = com.alibaba.fastjson.JSON.parseObject(data, PushMessage.class);

        if (module != null) {

            // alphaOut holds the entry animation (modal_in) played when the dialog opens, and
            // fadeOut holds modal_out, which goes to the button handlers.
            final Animation alphaOut = AnimationUtils.loadAnimation(context, R.anim.modal_in);
            final Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.modal_out);

            final Dialog canalDialog = new Dialog(this, R.style.dialog);
            View layout = LayoutInflater.from(context).inflate(
                    R.layout.show_tip, null);

            ((TextView) layout.findViewById(R.id.tv_tip_title)).setText(R.string.sys_msg);
            ((TextView) layout.findViewById(R.id.tv_tip_content)).setText("\t\t" + module.getMsg());

            TextView confirmBtn = (TextView) layout.findViewById(R.id.tv_confirm);
            confirmBtn.setText(R.string.detail);

            View lineView = layout.findViewById(R.id.vw_line);

            TextView cancelBtn = (TextView) layout.findViewById(R.id.tv_cancal);
            cancelBtn.setText(R.string.close);

            // 推送的链接为空时只显示关闭键
            if (!TextUtils.isEmpty(module.getSys_url())) {
                // With a non-empty system URL the detail button opens the message through
                // OpenSysMsgClick.
                confirmBtn.setOnClickListener(new OpenSysMsgClick(this, layout, fadeOut, module, canalDialog));
            } else {
                // Without a URL the detail button and divider are hidden, and the close button
                // takes the single-button background.
                confirmBtn.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                cancelBtn.setBackgroundResource(R.drawable.dialog_single_selector);
            }

            layout.startAnimation(alphaOut);

            cancelBtn.setOnClickListener(new DismissAnimDialogClick(this, layout, fadeOut, canalDialog));


            // 调整dialog背景大小

            canalDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            canalDialog.setContentView(layout);

            canalDialog.show();
            // The width is set after show(), to the screen width minus the border dimension, just
            // as in clearSession.
            canalDialog.getWindow().setLayout(
                    DisplayUtil.getInstance().getScreenWidth(this) - context.getResources().getDimensionPixelSize(R.dimen.dialog_width_border),
                    LayoutParams.WRAP_CONTENT);
        }
    }

    public void showImagePreview(View popup, String path, String url, float density) {

        // The preview is keyed by path in the disk cache; when nothing is cached under it, nothing
        // is shown.
        File drawable = ImageLoader.getInstance().getDiskCache().get(path);
        if (drawable != null) {
            if (imageView == null) {
                imageView = View.inflate(this, R.layout.img_view, null);
                imageRoot = (LinearLayout) imageView.findViewById(R.id.root);
                imageGallery = (Gallery) imageView.findViewById(R.id.gallery);
                imageRoot.setOnClickListener(new DismissXDialogClick(this));
            }

            // Resource id 0 removes the root's background.
            imageRoot.setBackgroundResource(0);

            if (imageContent != null) {
                imageRoot.removeView(imageContent);
                imageContent = null;
            }

            // The cached file is handed to ImageSendRunnable on a new thread, and the popup is
            // shown without waiting for it.
            new Thread(new ImageSendRunnable(this, drawable)).start();
            if (imagePopupWindow == null) {
                imagePopupWindow = new PopupWindow(this);
                imagePopupWindow.setWidth(LayoutParams.MATCH_PARENT);
                imagePopupWindow.setHeight(LayoutParams.MATCH_PARENT);
                imagePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                imagePopupWindow.setFocusable(true);
                imagePopupWindow.setOutsideTouchable(true);
            }
            imagePopupWindow.setContentView(imageView);
            // Shown centred and full-screen over the given anchor view's window.
            imagePopupWindow.showAtLocation(popup, Gravity.CENTER, 0, 0);
            imagePopupWindow.update();
        }
    }

    @Override
    public void dismissImagePreview() {
        // Called through ImageActionListener; closes the window that showImagePreview created.
        imagePopupWindow.dismiss();
    }

    /**
     * Show menu for a picture: save it or scan its QR code
     */
    protected void showUserChangeMenu(Uri fileUri) {

        if (userMenuView == null) {
            // Inflated once; the two item texts are relabelled as save picture and scan QR code,
            // and the picture tip is hidden.
            userMenuView = View.inflate(this, R.layout.user_change_popup_menu, null);
            userMenuHeader = (LinearLayout) userMenuView.findViewById(R.id.ll_header_popup);
            TextView userHeadTv = (TextView) userMenuView.findViewById(R.id.tv_picture_tip);
            userHeadTv.setVisibility(View.GONE);
            takePhotoItem = (LinearLayout) userMenuView.findViewById(R.id.ll_takephoto);
            savePicText = (TextView) userMenuView.findViewById(R.id.tvcomment_priase);
            savePicText.setText(getString(R.string.save_pic));
            localPhotoItem = (LinearLayout) userMenuView.findViewById(R.id.ll_local_photo);
            scanQrText = (TextView) userMenuView.findViewById(R.id.tvcomment_stamp);
            scanQrText.setText(getString(R.string.scan_qrcode));

            LinearLayout photoItem = (LinearLayout) userMenuView.findViewById(R.id.ll_comment_cancle);

            // Both the save and scan items report to this activity's onClick.
            takePhotoItem.setOnClickListener(this);
            localPhotoItem.setOnClickListener(this);
            photoItem.setOnClickListener(new DismissUserMenuClick(this));
        }
        // The scan item is visible only when FileUtils recognises the image as a QR code; it is
        // hidden again for other images because the view is reused.
        if (FileUtils.getInstance().isQrImage(this, fileUri)) {
            localPhotoItem.setVisibility(View.VISIBLE);
        } else {
            localPhotoItem.setVisibility(View.GONE);
        }
        userMenuView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        userMenuHeader.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));

        if (userChangeWindow == null) {
            userChangeWindow = new PopupWindow(this);
            userChangeWindow.setWidth(LayoutParams.MATCH_PARENT);
            userChangeWindow.setHeight(LayoutParams.MATCH_PARENT);
            userChangeWindow.setBackgroundDrawable(new BitmapDrawable());
            userChangeWindow.setFocusable(true);
            userChangeWindow.setOutsideTouchable(true);
        }
        userChangeWindow.setContentView(userMenuView);
        // Anchored on btnLeft, so initTitleBar must have run before this menu is shown.
        userChangeWindow.showAtLocation(btnLeft, Gravity.BOTTOM, 0, 0);
        userChangeWindow.update();
    }

    /**
     * 判断app是否处于后台
     *
     * @param context
     * @return 程序是否处于后台
     */
    boolean isAppInBackground(final Context context) {
        // Scans the running processes for the one named after this package and sets inBackground
        // from its importance.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                /*
                BACKGROUND=400 EMPTY=500 FOREGROUND=100
                GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
                 */

                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // Only exactly IMPORTANCE_BACKGROUND counts as background: foreground gives
                    // false, and so does VISIBLE or SERVICE.
                    inBackground = appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                } else {
                    inBackground = false;
                }
            }
        }
        // When no process with this package's name is found, the previous value of inBackground is
        // returned unchanged.
        return inBackground;
    }


}
