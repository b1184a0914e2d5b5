/*
 * Hosts the main screen, with four fragment tabs behind four bottom frames. tabController swaps
 * the fragments and switchTab updates the highlighting, so each tab change calls both with a
 * matching tag and index. Tapping the tab that is already current sends that tab's refresh
 * broadcast instead. onCreate also starts push registration, share setup, a delayed update check,
 * the gesture unlock screen and network-only location updates, and each valid fix is posted to
 * /location/post_location. A receiver for "push_message" and "new_msg_readed", together with
 * onResume, shows or hides the new-message dot from the stored unread count.
 */
package com.Alnolio.wepost.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.SocialConfig;
import com.Alnolio.wepost.model.TabItem;
import com.Alnolio.wepost.model.TabItemController;
import com.Alnolio.wepost.model.WP_User_Location;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.GesturePasswordManager;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

import java.math.BigDecimal;
import java.util.HashMap;

public class MainActivity extends BaseActivity implements AMapLocationListener {

	private FrameLayout[] tabLayouts = new FrameLayout[4];
	private TextView mainPageText;
	private TextView msgText;
	private TextView findText;
	private TextView personalText;
	private ImageView newMsgIcon;

	private MessageReceiver messageReceiver;

	private final int TAB_HOME = 0;
	private final int TAB_MSG = 1;
	private final int TAB_FIND = 2;
	private final int TAB_PERSONAL = 3;
	/**
	 * Static so other screens can reach it; it is rebuilt on each onCreate with tags "first" to
	 * "forth", which match indices 0 to 3.
	 */
	public static TabItemController tabController;

	/**
	 * Starts as TAB_HOME, which matches the highlighting that initViews applies, so the first
	 * switchTab(0) counts as a re-tap.
	 */
	private int currentTab = TAB_HOME;

	/**
	 * Set true in onResume and false in onPause, so it is true only while this screen is in the
	 * foreground.
	 */
	public static boolean resumed = false;
	
	
	private LocationManagerProxy locationClient;

	com.umeng.update.UmengUpdateListener updateListener = new UpdateListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		tabController = new TabItemController(getSupportFragmentManager());
		tabController.addTabItem(new TabItem(this, "first",
				HomePageFragment.class.getName()));
		tabController.addTabItem(new TabItem(this, "second", MessageFragment.class.getName()));
		tabController.addTabItem(new TabItem(this, "third",
				FindFragment.class.getName()));
		tabController.addTabItem(new TabItem(this, "forth",
				PersonalHomepageFragment.class.getName()));
		// Runs before initViews, and tabController is already built because initViews selects the
		// "first" tab through it.
		loadCurrentUser();
		initViews();

        AppState.screenWidth = String.valueOf(DisplayUtil.getInstance().getScreenWidth(this));
        AppState.screenHeight = String.valueOf(DisplayUtil.getInstance().getScreenHeight(this));
        
		
		new Thread(new PushRegisterRunnable(this)).start();

		UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL)
				.b(SocialConfig.createShareController(this));

		// 配置平台参数
		com.Alnolio.wepost.util.ShareHelper.getInstance().configurePlatforms(
				this);

		// The update check runs one second after onCreate on the main thread's handler.
		new Handler().postDelayed(new UmengUpdateRunnable(this), 1000);

		// The unlock screen opens only when the gesture preference is on and a gesture has been
		// saved.
		if (MyApplication.getInstance().getPreferenceStore().getGesturePassword() && GesturePasswordManager.getInstance(this).hasGesture()) {
			openActivity(UnlockGesturePasswordActivity.class);
		}
		
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();

		filter.addAction("push_message");
		filter.addAction("new_msg_readed");

		// Unregistered in onDestroy; if this registration did not happen, that unregisterReceiver
		// call would throw.
		CommonHelper.getInstance().registerReceiver(this, messageReceiver, filter);
		
		
		startLocation();
	}

	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("push_message") || intent.getAction().equals("new_msg_readed")) {
				// The icon follows the stored count and not the broadcast contents, so either
				// action just re-reads the count.
				if (MyApplication.getInstance().getPreferenceStore().getNewMsgCount() > 0) {
					newMsgIcon.setVisibility(View.VISIBLE);
				} else {
					newMsgIcon.setVisibility(View.GONE);
				}
			}
		}

	}

	private void initViews() {
		tabLayouts[0] = (FrameLayout) findViewById(R.id.fl_home);
		tabLayouts[1] = (FrameLayout) findViewById(R.id.fl_msg);
		tabLayouts[2] = (FrameLayout) findViewById(R.id.fl_find);
		tabLayouts[3] = (FrameLayout) findViewById(R.id.fl_person);
		mainPageText = (TextView) findViewById(R.id.tv_main_page);
		msgText = (TextView) findViewById(R.id.tv_msg);
		findText = (TextView) findViewById(R.id.tv_find);
		newMsgIcon = (ImageView) findViewById(R.id.iv_new_msg);
		personalText = (TextView) findViewById(R.id.tv_my_homepage);

		tabLayouts[0].setSelected(true);
		tabController.selectTab("first");
		mainPageText.setSelected(true);
		tabLayouts[0].setOnClickListener(this);
		tabLayouts[1].setOnClickListener(this);
		tabLayouts[2].setOnClickListener(this);
		tabLayouts[3].setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		// The flag is reset before switching, so one sent post causes one return to the home tab.
		if (AppState.postSent) {
			AppState.postSent = false;
			tabController.selectTab("first");
			switchTab(0);
		}

		if (MyApplication.getInstance().getPreferenceStore().getNewMsgCount() > 0) {
			newMsgIcon.setVisibility(View.VISIBLE);
		} else {
			newMsgIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		resumed = false;
		super.onPause();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		// Push setup is retried on every restart until a push ID has been stored.
		if (TextUtils.isEmpty(MyApplication.getInstance().getPreferenceStore().getJpushId())) {
			new Thread(new PushInitRunnable(this)).start();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// super.onDestroy runs first; the receiver and the location client are still released
		// afterward.
		this.unregisterReceiver(messageReceiver);
		
		if(locationClient != null) {
			locationClient.destroy();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fl_home:
			tabController.selectTab("first");
			switchTab(0);
			// The refresh is sent only after the home content has loaded; because of switchTab, a
			// re-tap of home also sends "attention".
			if (AppState.activityLoaded
					|| AppState.hotLoaded) {
				sendBroadcast(new Intent("homepage.refresh"));
			}
			break;
		case R.id.fl_msg:
			tabController.selectTab("second");
			switchTab(1);
			break;
		case R.id.fl_find:
			tabController.selectTab("third");
			switchTab(2);
			break;
		case R.id.fl_person:
			tabController.selectTab("forth");
			switchTab(3);
			break;
		default:
			break;
		}
	}

	private final String attentionAction = "attention";
	private final String findAction = "find";
	private final String msgAction = "msg";
	private final String personalAction = "personal";

	private void switchTab(int index) {
		// Re-selecting the current tab only broadcasts that tab's action; the highlighting and
		// currentTab stay unchanged.
		if (currentTab == index) {
			switch (index) {
			case TAB_HOME:
				sendBroadcast(new Intent(attentionAction));
				break;
			case TAB_MSG:
				sendBroadcast(new Intent(msgAction));
				break;
			case TAB_FIND:
				sendBroadcast(new Intent(findAction));
				break;

			case TAB_PERSONAL:
				sendBroadcast(new Intent(personalAction));
				break;
			default:
				break;
			}
		} else {
			// Every highlight is cleared first so only the new tab stays selected.
			clearTabSelection();
			switch (index) {
			case TAB_HOME:
				tabLayouts[0].setSelected(true);
				mainPageText.setSelected(true);
				break;
			case TAB_MSG:
				tabLayouts[1].setSelected(true);
				msgText.setSelected(true);
				break;
			case TAB_FIND:
				tabLayouts[2].setSelected(true);
				findText.setSelected(true);
				break;

			case TAB_PERSONAL:
				tabLayouts[3].setSelected(true);
				personalText.setSelected(true);
				break;
			default:
				break;
			}
			currentTab = index;
		}
	}

	private void clearTabSelection() {
		tabLayouts[0].setSelected(false);
		tabLayouts[1].setSelected(false);
		tabLayouts[2].setSelected(false);
		tabLayouts[3].setSelected(false);
		mainPageText.setSelected(false);
		msgText.setSelected(false);
		findText.setSelected(false);
		personalText.setSelected(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on the home tab moves the task to the background without finishing it; on other
			// tabs it returns to home. Either way the key is consumed.
			if (currentTab == 0) {
				moveTaskToBack(true);
			} else {
				tabController.selectTab("first");
				switchTab(0);
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * GPS is turned off before requesting, so fixes come only from the network provider. The
	 * request asks for updates every 600000 ms (ten minutes) with a minimum distance of 15.
	 */
	protected synchronized void startLocation() {
		// 初始化定位，只采用网络定位
		locationClient = LocationManagerProxy.getInstance((Activity)this);
		locationClient.setGpsEnable(false);
		// 开启定位
		locationClient.requestLocationData("lbs", 600000L, 15, this);
    
	}
	
	private void uploadLocation(AMapLocation l) {
		WP_User_Location location = new WP_User_Location();
		
		// AppState.currentUser must be set before the first location fix, or these calls throw a
		// NullPointerException.
		location.setAuth_token(AppState.currentUser.getAuth_token());
		location.setUser_ID(AppState.currentUser.getUser_ID());
		// new BigDecimal(double) keeps the exact binary value of the coordinate and does not round
		// it to the decimal digits that are printed.
		location.setLongtitude(new BigDecimal(l.getLongitude()));
		location.setLatitude(new BigDecimal(l.getLatitude()));
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userinfo",
				CommonHelper.getInstance().getUserInfo(this));
		parameters.put("datas", location);
		parameters.put("metos", "post_location");
		
		postJson("/location/post_location", parameters, false);
	}

	/**
	 * The plain Android Location callbacks do nothing; only the AMapLocation overload below
	 * handles fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		 if (amapLocation != null) {
             // upload only when the location result reports no error
             if (amapLocation.getAMapException().getErrorCode() == 0) {
                 uploadLocation(amapLocation);
             }   
		 }
	}

}
