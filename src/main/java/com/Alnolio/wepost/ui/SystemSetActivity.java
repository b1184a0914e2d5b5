/*
 * Shows the settings screen. initViews wires each settings row and the logout button to onClick,
 * which opens the matching screen, and sets two switches from the preference store and the current
 * user's privacy value. Changing the private-use setting is a round trip: togglePrivateUser posts
 * the opposite value, and onDataUpdated flips AppState.currentUser and the switch only after a
 * successful reply tagged set_access_permissions. The save-picture value lives in
 * savePictureEnabled from initViews until onDestroy writes it back to the preference store, and
 * onResume refreshes the gesture-password label each time the screen returns.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.LoginConfig;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.view.SwitchButton;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.EventTracker;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class SystemSetActivity extends BaseActivity {
    private LinearLayout pushNotificationLayout;
    private LinearLayout blacklistLayout;
    private LinearLayout youPraiseLayout;
    private LinearLayout youStampLayout;
    private LinearLayout helpCenterLayout;
    private LinearLayout privacyPolicyLayout;
    private LinearLayout termsOfServiceLayout;
    private LinearLayout useGuideLayout;
    private LinearLayout suggestLayout;
    private LinearLayout xunGestureLayout;
    private LinearLayout versionInfoLayout;
    private LinearLayout changePasswordLayout;
    private LinearLayout sharePhoneLayout;
    private LinearLayout shareWeixinLayout;
    private LinearLayout invitedLayout;
    private Button logoutButton;
    private SwitchButton savePictureSwitch;
    private SwitchButton privateUseSwitch;
    private TextView gestureStatusText;
    private Boolean gestureEnabled;
    private LoginConfig loginConfig;
    /**
     * initializing stays true until initViews has set both switches, settingsLoading turns false
     * right after the save-picture switch is set, and savePictureEnabled is null until initViews
     * loads it.
     */
    Boolean initializing = true, settingsLoading = true,savePictureEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_set);
		// loadCurrentUser runs before initViews, which dereferences AppState.currentUser to set
		// the private-use switch.
		loadCurrentUser();
		initViews();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Persists the in-memory save-picture value; initViews read it and defaulted null to
        // false, so an empty store ends up saving false here.
        MyApplication.getInstance().getPreferenceStore().setSaveImg(savePictureEnabled);
    }
    
    private void initViews() {
        initTitleBar();
        // initTitleBar has already set the title from the same string; this overwrite makes it
        // upper case.
        titleText.setText(getString(R.string.systemset).toUpperCase());
        btnRight.setVisibility(View.GONE);

        pushNotificationLayout = (LinearLayout) findViewById(R.id.ll_push_notification_settings);
        pushNotificationLayout.setOnClickListener(this);

        logoutButton = (Button) findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(this);

        blacklistLayout = (LinearLayout) findViewById(R.id.ll_blacklist);
        blacklistLayout.setOnClickListener(this);
        
        youPraiseLayout = (LinearLayout) findViewById(R.id.ll_youpraise);
        youPraiseLayout.setOnClickListener(this);
        
        youStampLayout = (LinearLayout) findViewById(R.id.ll_youstamp);
        youStampLayout.setOnClickListener(this);

        helpCenterLayout = (LinearLayout) findViewById(R.id.ll_tunxunhelpcenter);
        helpCenterLayout.setOnClickListener(this);

        privacyPolicyLayout = (LinearLayout) findViewById(R.id.ll_privacypolicy);
        privacyPolicyLayout.setOnClickListener(this);

        termsOfServiceLayout = (LinearLayout) findViewById(R.id.ll_terms_service);
        termsOfServiceLayout.setOnClickListener(this);

        useGuideLayout = (LinearLayout) findViewById(R.id.ll_use_guide);
        useGuideLayout.setOnClickListener(this);

        suggestLayout = (LinearLayout) findViewById(R.id.ll_suggest);
        suggestLayout.setOnClickListener(this);

        xunGestureLayout = (LinearLayout) findViewById(R.id.ll_xun_gesture);
        xunGestureLayout.setOnClickListener(this);

        versionInfoLayout = (LinearLayout) findViewById(R.id.ll_vesion_info);
        versionInfoLayout.setOnClickListener(this);

        // For English only, the use-guide and version rows are hidden; their click listeners stay
        // set, but a GONE view cannot be tapped.
        if(CommonHelper.getInstance().getLanguageCode().equals("en")){
        	useGuideLayout.setVisibility(View.GONE);
        	versionInfoLayout.setVisibility(View.GONE);
        }
        
        changePasswordLayout = (LinearLayout) findViewById(R.id.ll_changpassword);
        changePasswordLayout.setOnClickListener(this);
        
        sharePhoneLayout = (LinearLayout) findViewById(R.id.ll_share_phone);
        sharePhoneLayout.setOnClickListener(this);
        
        shareWeixinLayout = (LinearLayout) findViewById(R.id.ll_share_weixi);
        shareWeixinLayout.setOnClickListener(this);
        
        invitedLayout = (LinearLayout) findViewById(R.id.ll_invited);
        invitedLayout.setOnClickListener(this);
        
        gestureStatusText = (TextView) findViewById(R.id.tv_gestrueset);
        savePictureSwitch=(SwitchButton)findViewById(R.id.swbtn_save_picture);
        privateUseSwitch=(SwitchButton)findViewById(R.id.swbtn_private_use);
        privateUseSwitch.setOnCheckedChangeListener(new SystemSetCheckListener(this));
        savePictureSwitch.setOnCheckedChangeListener(new SystemSetToggleListener(this));
        
        savePictureEnabled=MyApplication.getInstance().getPreferenceStore().isSaveImg();
        if(savePictureEnabled==null){
        	savePictureEnabled=false;
        }
        // The switch is the inverse of the stored value: saving enabled leaves it unchecked,
        // saving disabled checks it, e.g. a stored true gives setChecked(false).
        savePictureSwitch.setChecked(savePictureEnabled?false:true);
        // settingsLoading is true during the setChecked call above and false from here on, while
        // initializing stays true until the private-use switch below is set.
        settingsLoading = false;
        // user_private 1 unchecks the switch and 2 checks it; any other value leaves the switch in
        // its layout default state.
        if(AppState.currentUser.getUser_private()==1){
        	privateUseSwitch.setChecked(false);
        }else if(AppState.currentUser.getUser_private()==2){
        	privateUseSwitch.setChecked(true);
        }
        initializing = false;
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than once in onCreate, so coming back from
		// GestureSetActivity (opened by the gesture row) shows the current state; a missing value
		// counts as off.
		gestureEnabled = MyApplication.getInstance().getPreferenceStore().getGesturePassword();
		if (gestureEnabled == null) {
			gestureEnabled = false;
		}
		if (gestureEnabled) {
			gestureStatusText.setText(getString(R.string.gesturepasswordopen));
		}else {
			gestureStatusText.setText(getString(R.string.gesturepasswordclose));
		}
	}
    
    @Override
    public void initTitleBar() {
    	super.initTitleBar();
    	titleText.setText(R.string.systemset);
    	btnRight.setVisibility(View.GONE);
    }

    /**
     * Requests the opposite of the current privacy value, 1 to 2 and 2 to 1, each with its own
     * tracking event; AppState.currentUser is not changed here, as onDataUpdated applies the flip
     * only after the server confirms. With any other value, user_private is left unset on the
     * request object.
     */
    final void togglePrivateUser() {
    	WP_User user = new WP_User();
		user.setAuth_token(AppState.currentUser.getAuth_token());
		user.setUser_ID(AppState.currentUser.getUser_ID());
		if(AppState.currentUser.getUser_private()==1){
			EventTracker.getInstance().trackEvent(context, "canclePriUser");
			user.setUser_private(2);
		}else if(AppState.currentUser.getUser_private()==2){
			EventTracker.getInstance().trackEvent(context, "setPriUser");
			user.setUser_private(1);
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", user);
		// onDataUpdated compares the reply's metos to this tag to recognise the answer to this
		// request.
		params.put("metos", "set_access_permissions");
		postJson("/api/set_access_permissions", params, false);
    }
    
    @Override
    public void onDataUpdated(String response) {
    	super.onDataUpdated(response);
    	// Replies arriving after finish() are dropped, so no toast or switch change touches a
    	// closing screen.
    	if(isFinishing()){
    		return;
    	}
    	if(!CommonHelper.getInstance().isSuccessResponse(response)){
    		showCustomToast();
    		return;
    	}
    	Result result = JSON.parseObject(response, Result.class);
    	if(result != null&& result.getSuccess()){
    		// The local value is flipped from its current state, not read from the reply,
    		// mirroring the request: a local 1 was sent as 2 and now becomes 2 with the switch
    		// checked.
    		if(result.getMetos().equals("set_access_permissions")){
    			WP_User user = AppState.currentUser;
    			if(user.getUser_private()==1){
    				user.setUser_private(2);
    				privateUseSwitch.setChecked(true);
    			}else if(user.getUser_private()==2){
    				user.setUser_private(1);
    				privateUseSwitch.setChecked(false);
    			}
    			AppState.currentUser = user;
    		}
    	}else{
    		// A null result or one without success shows the generic request-failed toast.
    		showToast(R.string.request_fail);
    	}
    }
    
    @Override
    public void onDataError(String error) {
    	super.onDataError(error);
    	if(isFinishing()){
    		return;
    	}
    	showCustomToast();
    }
    
    @Override
    public void onClick(View v) {
    	// super.onClick runs first for every view; rows that open the same activity differ only in
    	// the extras they put in the bundle (selectWhat, shareType, type).
    	super.onClick(v);
        Bundle bundle;
        switch (v.getId()){
            case R.id.btn_left:
            	finish();
            	break;
            case R.id.ll_youpraise:
            	bundle = new Bundle();
            	bundle.putString("selectWhat", "YOU_PRAISE");
                openActivity(GridViewPhotoActivity.class,bundle);
                break;
            case R.id.ll_youstamp:
            	bundle = new Bundle();
            	bundle.putString("selectWhat", "YOU_STAMP");
                openActivity(GridViewPhotoActivity.class,bundle);
                break;
            case R.id.ll_push_notification_settings:
                openActivity(PushNotificationSetActivity.class);
                break;
            case R.id.ll_share_phone:
            	bundle = new Bundle();
            	bundle.putInt("shareType", 1);
                openActivity(SharePhoneWeiXiActivity.class,bundle);
                break;
            case R.id.ll_share_weixi:
            	bundle = new Bundle();
            	bundle.putInt("shareType", 2);
                openActivity(SharePhoneWeiXiActivity.class,bundle);
                break;
            case R.id.ll_invited:
            	bundle = new Bundle();
            	bundle.putString("Type", "INVITED");
                openActivity(PersonalAttentionAndFanActivity.class,bundle);
                break;
            case R.id.ll_blacklist:
                openActivity(BlacklistActivity.class);
                break;
            case R.id.ll_changpassword:
                openActivity(ChangePasswordActivity.class);
                break;
            case R.id.ll_xun_gesture:
                openActivity(GestureSetActivity.class);
                break;
            case R.id.ll_use_guide:
            	bundle = new Bundle();
            	bundle.putInt("type", 1);
                openActivity(HelpActivity.class, bundle);
                break;
            case R.id.ll_suggest:
                openActivity(WePostSuggestActivity.class);
                break;
            case R.id.ll_tunxunhelpcenter:
                bundle = new Bundle();
                bundle.putString("title",getResources().getString(R.string.tunxunhelpcenter));
                // Help, policy and terms all open WebActivity with a relative html path plus the
                // user's language as the langue query value, e.g. html/help?langue=en when the
                // language is en.
                bundle.putString("url","html/help?langue=" + CommonHelper.getInstance().getUserInfo(this).getLanguage());
                openActivity(WebActivity.class, bundle);
                break;
            case R.id.ll_privacypolicy:
                bundle = new Bundle();
                bundle.putString("title",getResources().getString(R.string.privacypolicy));
                bundle.putString("url","html/policy?langue=" + CommonHelper.getInstance().getUserInfo(this).getLanguage());
                openActivity(WebActivity.class, bundle);
                break;
            case R.id.ll_terms_service:
                bundle = new Bundle();
                bundle.putString("title",getResources().getString(R.string.terms_of_service));
                bundle.putString("url","html/service?langue=" + CommonHelper.getInstance().getUserInfo(this).getLanguage());
                openActivity(WebActivity.class, bundle);
                break;
            case R.id.ll_vesion_info:
                openActivity(VesionInfoActivity.class);
                break;
            case R.id.btn_logout:
            	// Logout clears the stored user, opens LoginActivity with flag 1 and finishes;
            	// finish() does not return, so the saved login config still gets its password
            	// blanked and saved afterwards.
            	clearLoginUser();
                bundle = new Bundle();
                bundle.putInt("flag", 1);
                openActivity(LoginActivity.class, bundle);
                this.finish();
				loginConfig = getLoginConfig();
				loginConfig.setPassword("");
                saveLoginConfig(loginConfig);
                break;
            default:
                break;
        }
    }
}
