/*
 * Collects the nickname, age and sex of a new account and then creates it on the server. Tapping
 * the confirm view requires a header path, validates both fields and posts a check_nickname
 * request. onDataUpdated routes each reply by its metos value; an accepted nickname leads to
 * submitRegistration, which builds the shared user field and uploads the header on a worker
 * thread. AlbumHandler copies the returned album values into that user and calls register. The
 * user_register reply stores the user and login settings and moves on to InterestActivity.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.LoginConfig;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ImagePicker;
import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * RegisterCompleteActivity 完善个人信息页面
 *
 */
public class RegisterCompleteActivity extends BaseActivity {

    private PopupWindow popupWindow5;
    private TextView sureView, femaleView;
    private AlbumHandler albumHandler;
    private String uploadPath;
    private PopupWindow deletePopup;
    private String headerDir, headerPath;
    private TextView maleView;
    private String albumSmall = null;
    private String albumBig = null;
    private LoginConfig loginConfig;
    private EditText nicknameEdit, ageEdit;
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String sex = "1", phone, verification, password;
    private WP_User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_complete2);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both clip flags live in global AppState, so they are reset here to keep a stale clip
        // result from another screen from carrying over.
        if(AppState.headerPictureClipped || AppState.backgroundPictureClipped){
            AppState.headerPictureClipped = false;
            AppState.backgroundPictureClipped = false;
        }
        if (popupWindow5 != null)
            popupWindow5.dismiss();
    }

    private void initViews() {
        // The starting Intent must carry extras. Phone, verification code, password and header
        // path come from the earlier registration steps and are reused when the user object is
        // built.
        Bundle bundle = getIntent().getExtras();
        phone = bundle.getString("user_phone");
        verification = bundle.getString("Verification");
        password = bundle.getString("psw");
        headerPath = bundle.getString("header");

        initTitleBar();
        loginConfig = getLoginConfig();

        nicknameEdit = (EditText) findViewById(R.id.edt_rgnickname);
        nicknameEdit.addTextChangedListener(new NicknameWatcher());
        ageEdit = (EditText) findViewById(R.id.edt_rgage);
        maleView = (TextView) findViewById(R.id.tv_male);
        // The male view starts in its pressed state to match the default sex value of "1".
        maleView.setBackgroundResource(R.drawable.register_male_press);
        maleView.setOnClickListener(this);
        femaleView = (TextView) findViewById(R.id.tv_female);
        femaleView.setOnClickListener(this);
        sureView = (TextView) findViewById(R.id.tv_sure);
        sureView.setOnClickListener(this);

        headerDir = AppConfig.SD_CARD_PATH + getString(R.string.dir) + getString(R.string.img_dir) + "/"
                + "header/";
    }


    @Override
    public void initTitleBar() {
        super.initTitleBar();

        titleText.setText(getString(R.string.improved_information2).toUpperCase());
        titleText.setTextColor(getResources().getColor(R.color.post_bg));
        // Clears the right button's background and lets its width wrap its content instead of
        // keeping the base layout's fixed size.
        btnRight.setBackgroundResource(0);
        ViewGroup.LayoutParams lp = btnRight.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        btnRight.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                overridePendingTransition(-1, -1);
                break;
            case R.id.tv_sure:
                // The header path is checked before the nickname request is sent, so with no
                // header nothing reaches the server and only a tip is shown.
                EventTracker.getInstance().trackEvent(context, "reg");
                if (headerPath != null) {
                    checkNickname(nicknameEdit.getText().toString().trim());
                } else {
                    showToast(R.string.header_empter_tip);
                }
                break;
            case R.id.ll_delete_cancle:
                deletePopup.dismiss();
                break;
            case R.id.tv_male:
                // Sex is sent as a string, "1" for male and "0" for female. Each branch swaps both
                // views' backgrounds and text colours so only one choice looks selected.
                sex = "1";
                maleView.setBackgroundResource(R.drawable.register_male_press);
                maleView.setTextColor(getResources().getColor(R.color.black));
                femaleView.setBackgroundResource(R.drawable.register_female_normal);
                femaleView.setTextColor(getResources().getColor(R.color.color_65));
                break;
            case R.id.tv_female:
                sex = "0";
                femaleView.setBackgroundResource(R.drawable.register_female_press);
                femaleView.setTextColor(getResources().getColor(R.color.black));
                maleView.setBackgroundResource(R.drawable.register_male_normal);
                maleView.setTextColor(getResources().getColor(R.color.color_65));
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the plain password in the shared user with its MD5 hash before sending. It must run
     * once per user built in submitRegistration, because a second call would hash the hash. The
     * metos value "user_register" is what onDataUpdated matches on.
     */
    public void register() {
        user.setUser_password(CommonHelper.getInstance().md5(user.getUser_password()));
        HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
        nameValuePairs.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        nameValuePairs.put("datas", user);
        nameValuePairs.put("metos", "user_register");
        postJson("/api/reg", nameValuePairs, false);
    }

    /**
     * This repeats the field checks because the text may change while the nickname check is
     * pending. The user must be assigned here before the upload starts, since AlbumHandler writes
     * the album values into this same object.
     */
    private void submitRegistration() {
        if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
            setUserAccount(getString(R.string.nickname) + getString(R.string.not_null));
            return;
        }
        if (TextUtils.isEmpty(ageEdit.getText().toString().trim())) {
            setUserAccount(getString(R.string.age) + getString(R.string.not_null));
            return;
        }
        showLoading();

        user = new WP_User();
        user.setUser_name(phone);
        user.setUser_phone(phone);
        user.setUser_sex(sex);
        user.setVerification(verification);
        user.setUser_nickname(nicknameEdit.getText().toString().trim());
        user.setUser_password(password);
        user.setUser_age(ageEdit.getText().toString().trim());
        if (headerPath == null) {
            user.setUser_album_big("");
            user.setUser_album_small("");
            register();
        } else {
            if (headerPath != null) {
                // The handler is created lazily before the thread starts, so HeaderUploadTask
                // always has a target to post to. A reused handler keeps its original looper.
                if (albumHandler == null) {
                    albumHandler = new AlbumHandler();
                }
                new Thread(new HeaderUploadTask()).start();
            }
        }
    }

    private void checkUsername(final String username) {
        WP_User user = new WP_User();
        user.setUser_name(username);
        HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
        nameValuePairs.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        nameValuePairs.put("datas", user);
        nameValuePairs.put("metos", "check_username");
        postJson("/api/check_username", nameValuePairs, false);
    }

    private void checkNickname(final String nickname) {
        // Validation reads the edit fields directly, not the parameter. The parameter is the same
        // trimmed nickname text, taken in onClick.
        if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
            setUserAccount(getString(R.string.nickname) + getString(R.string.not_null));
            return;
        }
        if (TextUtils.isEmpty(ageEdit.getText().toString().trim())) {
            setUserAccount(getString(R.string.age) + getString(R.string.not_null));
            return;
        }
        // The loading indicator stays up across the whole chain of nickname check, upload and
        // register. It is hidden only in onDataUpdated, onDataError or the failure paths of
        // AlbumHandler.
        showLoading();
        WP_User user = new WP_User();
        user.setUser_nickname(nickname);
        HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
        nameValuePairs.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        nameValuePairs.put("datas", user);
        nameValuePairs.put("metos", "check_nickname");
        postJson("/api/check_nickname", nameValuePairs, false);
    }

    @Override
    public void onDataUpdated(String content) {
        super.onDataUpdated(content);
        // A reply can arrive after the screen has started closing, so the UI is not touched in
        // that case.
        if (isFinishing())
            return;

        hideLoading();
        if (!CommonHelper.getInstance().isSuccessResponse(content)) {
            showCustomToast();
            return;
        }

        Result result = JSON.parseObject(content, Result.class);
        // A reply with no datas returns here after the loading indicator is hidden, with no
        // message, even when the request failed.
        if (result == null || TextUtils.isEmpty(result.getDatas()))
            return;
        if (result.getMetos().equals("user_register")) {
            if (result.getSuccess()) {
                // The returned user becomes the current user and is saved as JSON. The login
                // config keeps the phone as login name, the server's user name and the password
                // exactly as received in the extras, before hashing.
                AppState.currentUser = JSON.parseObject(result.getDatas(), WP_User.class);
                MyApplication.getInstance().getPreferenceStore().setUser(JSON.toJSONString(AppState.currentUser));
                loginConfig.setLonginName(phone);
                loginConfig.setUsername(AppState.currentUser.getUser_name());
                loginConfig.setPassword(password);
                saveLoginConfig(loginConfig);
                openActivity(InterestActivity.class);
                finish();
            } else {
                showToast(R.string.request_fail);
            }
        } else if (result.getMetos().equals("check_nickname")) {
            if (result.getSuccess()) {
                // An accepted nickname is the only path into submitRegistration in this screen.
                submitRegistration();
            } else {
                showToast(R.string.nickname_has_been_use);
            }
        }

    }

    @Override
    public void onDataError(String content) {
        super.onDataError(content);
        if (isFinishing())
            return;

        hideLoading();
        showCustomToast();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed (returns true) and closes the screen the same way as the title
        // bar's left button. Other keys go to the default handling.
        boolean result = true;
        // 返回某个界面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(-1, -1);
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Runs the header upload off the main thread. The raw server response, not a file path, is
     * stored in uploadPath and sent under the "path" key; the handler treats the value "error" as
     * a failed upload.
     */
    class HeaderUploadTask implements Runnable {
        @Override
        public void run() {
            Message message = new Message();
            Bundle bundle = new Bundle();

            uploadPath = ImagePicker.getInstance(RegisterCompleteActivity.this).uploadFromPath(headerPath, "album",
                    "/api/upload");
            bundle.putString("path", uploadPath);
            message.setData(bundle);
            albumHandler.sendMessage(message);
        }
    }

    class AlbumHandler extends Handler {
        public AlbumHandler() {
            super();
        }

        /**
         * Unlike the no-argument form, this constructor binds the handler to the given looper
         * rather than to the constructing thread's looper.
         */
        public AlbumHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String path = bundle.getString("path");

            // An empty, "error" or unsuccessful response ends the flow with a toast and hides the
            // loading indicator, so the user can tap confirm again.
            if (TextUtils.isEmpty(path) || path.equals("error")
                    || !CommonHelper.getInstance().isSuccessResponse(path)) {
                showCustomToast();
                hideLoading();
                return;
            }
            Result result = JSON.parseObject(path, Result.class);
            // On success only the two album values from the returned user are copied into the user
            // being registered; all other fields keep the form's values.
            if (result != null && result.getSuccess() && !TextUtils.isEmpty(result.getDatas())) {
                WP_User user = JSON.parseObject(result.getDatas(), WP_User.class);
                albumBig = user.getUser_album_big();
                albumSmall = user.getUser_album_small();
                RegisterCompleteActivity.this.user.setUser_album_big(albumBig);
                RegisterCompleteActivity.this.user.setUser_album_small(albumSmall);
                register();
            } else {
                showToast(R.string.set_photo_fail);
                hideLoading();
            }
        }
    }

    class NicknameWatcher implements TextWatcher {

        /**
         * temp keeps the sequence passed to beforeTextChanged; its GBK byte length is what the
         * limit below checks.
         */
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private boolean enabled = true;
        private byte[] gbk;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = nicknameEdit.getSelectionStart();
            editEnd = nicknameEdit.getSelectionEnd();
            // A space typed just before the cursor becomes an underscore: typing "ab " gives
            // "ab_". Any selected range up to the selection end is replaced too. Nicknames
            // therefore never carry spaces entered this way.
            if (editStart - 1 >= 0 && (String.valueOf(s.charAt(editStart-1))).equals(" ")) {
                s.replace(editStart-1, editEnd, "_");
            } 
            if((editStart - 1) >= 0){
                try {
                    // GBK takes two bytes per Chinese character and one per ASCII character. So 16
                    // bytes allow 8 Chinese characters, 16 Latin letters, or mixes such as 6
                    // Chinese plus 4 Latin.
                    gbk = temp.toString().getBytes("GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // limit the nickname to 16 bytes in GBK
                if (gbk.length > 16) {
                    // Removes the character just before the cursor, plus any selection, then puts
                    // the text back and moves the cursor to the end. Over-long input is thus
                    // trimmed one character per change.
                    s.delete(editStart-1, editEnd);
                    nicknameEdit.setText(s);
                    nicknameEdit.setSelection(s.length());
                }
            }
        }
    }

}
