/*
 * Blocks the app behind a gesture pattern until the user draws it or chooses to log in again. The
 * pattern view reports to UnlockPatternListener, and the failure count, handler, timer and two
 * runnables held here are state that same-package helpers built with this activity can reach.
 * Title-bar buttons are hidden and the first back press is swallowed, so apart from what the
 * pattern listener does, the forget link is the way out this class offers, clearing the login and
 * opening LoginActivity.
 */
package com.Alnolio.wepost.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.ui.view.LockPatternView;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.GesturePasswordManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class UnlockGesturePasswordActivity extends BaseActivity{
	private RoundImageView faceImage;
	private TextView forgetPasswordText;
	private DisplayImageOptions imageOptions;
	 LockPatternView lockPatternView;
     TextView messageText;
    Animation shakeAnimation;
    /**
     * failCount, countDownTimer and handler are package-private, so helpers such as
     * UnlockPatternListener, which receive this activity, can read and change them.
     */
    int failCount = 0;
    CountDownTimer countDownTimer = null;
    Handler handler = new Handler();
    private ImageLoader imageLoader6 = ImageLoader.getInstance();
    /**
     * Built during field initialization, before onCreate; the views are only assigned in
     * initViews, which is also where patternListener is attached.
     */
    Runnable clearPatternRunnable = new UnlockClearRunnable(this);
    protected LockPatternView.PatternEventListener patternListener = new UnlockPatternListener(this);
    Runnable retryRunnable = new UnlockCountdownStarter(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_unlock);
		loadCurrentUser();
        // The options must exist before initViews passes them to loadImage; com_self covers
        // loading, an empty URI and failure, and RGB_565 halves per-pixel memory compared with
        // ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.com_self).showImageForEmptyUri(R.drawable.com_self).showImageOnFail(R.drawable.com_self).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		initViews();
	}
	
	private void initViews() {
		initTitleBar();
		faceImage=(RoundImageView)findViewById(R.id.gesturepwd_unlock_face);
		forgetPasswordText=(TextView)findViewById(R.id.gesturepwd_unlock_forget);
		forgetPasswordText.setOnClickListener(this);
		lockPatternView=(LockPatternView)findViewById(R.id.gesturepwd_unlock_lockview);
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setFeedbackEnabled(true);
        messageText=(TextView)findViewById(R.id.gesturepwd_unlock_text);
        
        shakeAnimation=AnimationUtils.loadAnimation(this, R.anim.shake_x);
        // Without a current user an empty URI is passed, which these options display as com_self.
        if(AppState.currentUser!=null){
        	BaseActivity.loadImage(this, false, AppState.currentUser.getUser_album_small(), faceImage, imageLoader6, imageOptions);
		}else{
			BaseActivity.loadImage(this, false, "", faceImage, imageLoader6, imageOptions);
		}
	}
	
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		 titleText.setText(getString(R.string.unlocke_password).toUpperCase());
	     btnRight.setVisibility(View.GONE);
	     // Both title-bar buttons are hidden, leaving no title-bar way off this screen.
	     btnLeft.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		GesturePasswordManager.getInstance(this).hasGesture();
	}
	
	 @Override
	    public void onDestroy() {
	        super.onDestroy();
	        // The timer may never have been started, hence the null check; cancelling it stops
	        // ticks after the activity is gone.
	        if (countDownTimer != null) {
	            countDownTimer.cancel();
	        }
	 }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gesturepwd_unlock_forget:
	        // Forgetting the pattern means logging in again: the stored user is cleared,
	        // LoginActivity opens with flag 1, and this screen finishes.
	        clearLoginUser();
	        Bundle bundle = new Bundle();
	        bundle.putInt("flag", 1);
	        openActivity(LoginActivity.class, bundle);
	        this.finish();
			break;	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Swallow the back key so the lock screen cannot be left
                if (event.getRepeatCount() == 0) {
                    return true;
                }
                // Repeated back events and every other key return false without calling
                // super.onKeyDown.
                return false;

            default:
                break;
        }
		return false;
	}
}
