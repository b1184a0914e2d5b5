/*
 * Runs a shake-to-find screen. A shake detector is started in onResume and stopped in onPause.
 * requestShakeUsers posts the signed-in user's credentials and sex filter to /shake/user, and
 * onDataUpdated shows the first returned user in a card that slides across and opens that user's
 * home page when tapped. The sex filter is held in selectedSex and persisted in the preference
 * store: the settings popup writes it and each request reads it. After every response, successful
 * or not, a runnable is posted to run 2 seconds later.
 */
package com.Alnolio.wepost.ui;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.view.ProgressBarCircularIndeterminate;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;

public class ShakeActivity extends BaseActivity {

    /**
     * Created once in initViews and given a ShakeCallback; onResume starts it and onPause stops
     * it.
     */
    com.Alnolio.wepost.ui.view.ShakeDetector shakeDetector = null;

    /**
     * Inflated on the first popup open and reused after that, so the icon views it holds keep
     * their visibility between openings.
     */
    private View settingView;
    PopupWindow settingsPopup;

    private RelativeLayout popupContainer;
    private LinearLayout popupLayout4;
    private LinearLayout selectAllLayout;
    private ImageView selectAllIcon;
    private LinearLayout selectMaleLayout;
    private ImageView selectMaleIcon;
    private LinearLayout selectFemaleLayout;
    private ImageView selectFemaleIcon;

    private DisplayImageOptions displayOptions;
    private LinearLayout shakeUserLayout;
    private RoundImageView headerImage;
    private TextView nicknameText;
    private TextView sexText;
    private TextView ageText;
    /**
     * Distance in pixels that the result card slides, taken once in onCreate.
     */
    private int screenWidth;
    private List<WP_User> users;
    /**
     * The user now shown in the card. It is null until the first non-empty result, which is how
     * onDataUpdated knows to reveal the card only once; it is also the target of a tap on the
     * card.
     */
    private WP_User currentUser;
    Vibrator vibrator;
    /**
     * Sex filter sent with each request: "" means everyone, "1" male and "0" female. initViews
     * overwrites this default with the stored preference.
     */
    private String selectedSex = "";
    ProgressBarCircularIndeterminate progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoke);
        // Loads AppState.currentUser, whose token and ID requestShakeUsers reads later.
        loadCurrentUser();
        screenWidth = DisplayUtil.getInstance().getScreenWidth(this);
        // Placeholder shown while loading, for an empty URI and on failure. Memory and disk cache
        // are both on, and RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_photo)
                .showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.no_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        initViews();
    }

    private void initViews() {
        initTitleBar();
        selectedSex = MyApplication.getInstance().getPreferenceStore().getShakeSex();
        shakeUserLayout = (LinearLayout) findViewById(R.id.ll_shake_user);
        shakeUserLayout.setOnClickListener(this);
        // Kept hidden until a non-empty result arrives.
        shakeUserLayout.setVisibility(View.GONE);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_load);
        headerImage = (RoundImageView) findViewById(R.id.img_shake_header);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        sexText = (TextView) findViewById(R.id.tv_shake_sex);
        ageText = (TextView) findViewById(R.id.tv_shake_age);
        vibrator = (Vibrator) getApplication().getSystemService(
                Service.VIBRATOR_SERVICE);
        shakeDetector = new com.Alnolio.wepost.ui.view.ShakeDetector(this);
        // The detector is only built here, so it does nothing until onResume calls start.
        shakeDetector.setOnShakeListener(new ShakeCallback(this));
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleText.setText(getString(R.string.shake).toUpperCase());
        btnRight.setBackgroundResource(R.drawable.personalsystemset_press);
    }

    /**
     * The request carries the current user's token and ID plus selectedSex. The same sex value is
     * logged as a "shake" analytics event. The "shake_list" tag is what onDataUpdated matches
     * before it reads the data.
     */
    final void requestShakeUsers() {
        Param param = new Param();
        param.setAuth_token(AppState.currentUser.getAuth_token());
        param.setUser_ID(AppState.currentUser.getUser_ID());
        param.setSex(selectedSex);

        HashMap<String, String> event = new HashMap<String, String>();
        event.put("shake", selectedSex);
        EventTracker.getInstance().trackEventWithParams(context, "shake", event);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        params.put("datas", param);
        params.put("metos", "shake_list");
        postJson("/shake/user", params, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                showSettingPopup();
                break;
            // The three filter rows exist only after showSettingPopup has inflated them, so
            // settingsPopup is non-null when they are clicked. Each branch clears all marks and
            // shows one, then sets the field and the stored preference to the same code.
            case R.id.ll_select_all:
                settingsPopup.dismiss();
                hideSexSelection();
                selectAllIcon.setVisibility(View.VISIBLE);
                selectedSex = "";
                MyApplication.getInstance().getPreferenceStore().setShakeSex("");
                break;
            case R.id.ll_select_male:
                settingsPopup.dismiss();
                hideSexSelection();
                selectMaleIcon.setVisibility(View.VISIBLE);
                selectedSex = "1";
                MyApplication.getInstance().getPreferenceStore().setShakeSex("1");
                break;
            case R.id.ll_select_female:
                settingsPopup.dismiss();
                hideSexSelection();
                selectFemaleIcon.setVisibility(View.VISIBLE);
                selectedSex = "0";
                MyApplication.getInstance().getPreferenceStore().setShakeSex("0");
                break;
            case R.id.ll_shake_user:
                // If page owner is not current user
                if (currentUser != null && !currentUser.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
                    Intent intent = new Intent();
                    intent.setClass(context, PersonHomePageActivity.class);
                    intent.putExtra("userID", currentUser.getUser_ID());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Written here and in onResume; it marks whether the activity is between onPause and
        // onResume.
        paused = true;
        if (shakeDetector != null) {
            shakeDetector.stop();
            // Hides the spinner so a request still pending is not shown as loading once the user
            // returns.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (shakeDetector != null) {
            shakeDetector.start();
        }
    }

    Boolean paused = false;

    @Override
    public void onDataUpdated(String result) {
        super.onDataUpdated(result);
        if (isFinishing()) return;
        (new Handler()).postDelayed(new ShakeStartRunnable(this), 2000);

        if (!CommonHelper.getInstance().isSuccessResponse(result)) {
            showCustomToast();
            return;
        }
        progressBar.setVisibility(View.INVISIBLE);
        // Results with another metos tag, a false success flag or no tag are ignored, and so is an
        // empty user list, which leaves the current card as it was.
        Result realResult = JSON.parseObject(result, Result.class);
        if (realResult != null && realResult.getMetos() != null
                && realResult.getSuccess()
                && realResult.getMetos().equals("shake_list")) {
            users = JSON.parseArray(realResult.getDatas(), WP_User.class);
            if (users == null || users.isEmpty()) {
                return;
            }
            if (currentUser == null) {
                shakeUserLayout.setVisibility(View.VISIBLE);
            }
            // Only the first user is shown.
            currentUser = users.get(0);
            // Slides the card from x 0 to x -screenWidth over 200 ms. On a 1080-pixel-wide screen
            // it moves 1080 pixels to the left.
            slideView(shakeUserLayout, 0, -screenWidth);
            bindUser(currentUser);

        }

    }

    private void bindUser(WP_User user) {
        loadImage(context, false, user.getUser_album_small(), headerImage, imageLoader, displayOptions);
        nicknameText.setText(user.getUser_nickname());
        // Only the value "1" is shown as male. "0", any other value and null all show as female.
        if (user.getUser_sex() != null && user.getUser_sex().equals("1")) {
            sexText.setText(R.string.male);
        } else {
            sexText.setText(R.string.female);
        }
        // The age text is set only when the age is present, so an empty age leaves the previous
        // text in place. For age "25" the text is "25" followed by the shake_age string.
        if (!TextUtils.isEmpty(user.getUser_age())) {
            ageText.setText(new StringBuilder(user.getUser_age()).append(getString(R.string.shake_age)).toString());
        }
    }

    @Override
    public void onDataError(String errorMessage) {
        super.onDataError(errorMessage);
        if (isFinishing()) return;
        (new Handler()).postDelayed(new ShakeStartRetryRunnable(this), 2000);

        showCustomToast();
        progressBar.setVisibility(View.INVISIBLE);
    }

    public void vibratePattern() {
        // In Vibrator's pattern format the first value is a delay and the rest alternate on and
        // off. This waits 500 ms, buzzes 200 ms, pauses 500 ms, then buzzes 200 ms. A repeat index
        // of -1 plays the pattern once.
        long[] pattern = {500, 200, 500, 200};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Public with a View parameter, the signature a layout's android:onClick attribute calls.
     */
    public void shake_activity_back(View v) {
        this.finish();
    }

    public void linshi(View v) {
    }

    private void showSettingPopup() {

        if (settingView == null) {
            settingView = View.inflate(this, R.layout.shake_setting, null);
            selectAllLayout = (LinearLayout) settingView.findViewById(R.id.ll_select_all);
            selectAllIcon = (ImageView) settingView.findViewById(R.id.img_select_all);
            selectMaleLayout = (LinearLayout) settingView.findViewById(R.id.ll_select_male);
            selectMaleIcon = (ImageView) settingView.findViewById(R.id.img_select_male);
            selectFemaleLayout = (LinearLayout) settingView.findViewById(R.id.ll_select_female);
            selectFemaleIcon = (ImageView) settingView.findViewById(R.id.img_select_female);
            popupLayout4 = (LinearLayout) settingView.findViewById(R.id.ll_popup);
            popupContainer = (RelativeLayout) settingView.findViewById(R.id.rl_popup);
            LinearLayout cancle = (LinearLayout) settingView.findViewById(R.id.ll_comment_cancle);
            selectAllLayout.setOnClickListener(this);
            selectMaleLayout.setOnClickListener(this);
            selectFemaleLayout.setOnClickListener(this);
            // Reads the stored filter to set the first mark. This runs only when the view is first
            // inflated; later changes to the marks come from onClick.
            updateSexSelection();
            cancle.setOnClickListener(new DismissShakeDialogListener(this));
        }
        // The fade and slide-up animations replay on every opening, not just the first.
        settingView.startAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fade_in));
        popupLayout4.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in));  //设置菜单动画

        if (settingsPopup == null) {
            settingsPopup = new PopupWindow(this);
            settingsPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            settingsPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            // The popup is given a background so that touches outside it, or the back key, can
            // dismiss it while it is focusable and outside-touchable.
            settingsPopup.setBackgroundDrawable(new BitmapDrawable());
            settingsPopup.setFocusable(true);
            settingsPopup.setOutsideTouchable(true);
        }
        settingsPopup.setContentView(settingView);
        // The popup is anchored to the title bar's right button and placed at the bottom of the
        // window.
        settingsPopup.showAtLocation(btnRight, Gravity.BOTTOM, 0, 0);
        settingsPopup.update();

    }

    private void updateSexSelection() {
        // getShakeSex must not return null, because equals is called on the result. Any value
        // other than "0" or "1" is shown as "all".
        selectedSex = MyApplication.getInstance().getPreferenceStore().getShakeSex();
        if (selectedSex.equals("0")) {
            selectFemaleIcon.setVisibility(View.VISIBLE);
        } else if (selectedSex.equals("1")) {
            selectMaleIcon.setVisibility(View.VISIBLE);
        } else {
            selectAllIcon.setVisibility(View.VISIBLE);
        }
    }

    private void hideSexSelection() {
        // Clears all three marks so that the caller can show exactly one.
        selectAllIcon.setVisibility(View.INVISIBLE);
        selectFemaleIcon.setVisibility(View.INVISIBLE);
        selectMaleIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * The animation moves the view horizontally from currentLeft to newLeft over 200 ms.
     * setFillAfter keeps the view drawn at newLeft when it ends. The listener is given the two
     * positions in reverse order, along with the view.
     */
    public static void slideView(View view, int currentLeft, int newLeft) {
        TranslateAnimation anim = new TranslateAnimation(currentLeft, newLeft, 0, 0);
        anim.setDuration(200);
        anim.setFillAfter(true);
        view.startAnimation(anim);
        anim.setAnimationListener(new TranslateAnimationListener(newLeft, currentLeft, view));

    }

}
