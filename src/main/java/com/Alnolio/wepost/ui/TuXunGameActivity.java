/*
 * Shows a list of HTML5 games under a banner of advertisement images. initViews builds the list
 * with the banner flipper as a header, shows a loading placeholder and posts a delayed task;
 * loadGameList posts the user's token and ID to the game-list endpoint, and onDataUpdated replaces
 * the games and ads with those from the reply's datas. showAdvertises rebuilds the banner in ad
 * order, so onTap can map the flipper's current index back to an ad and open that ad's person
 * page.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.GameAdvertise;
import com.Alnolio.wepost.model.GameListData;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.TuxunGame;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.GameListAdapter;
import com.Alnolio.wepost.ui.view.ImageFlipper;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TuXunGameActivity extends BaseActivity implements ImageFlipper.FlipperListener {
	private ListView gameListView;
	/**
	 * Replaced as a whole by onDataUpdated and handed to the adapter through setGames.
	 */
	private List<TuxunGame> games = new ArrayList<TuxunGame>();
	private GameListAdapter gameAdapter;

	private ImageFlipper headerFlipper;
	private List<GameAdvertise> advertises = new ArrayList<GameAdvertise>();
    private GameListData gameListData = new GameListData();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.tuxun_game);
		initViews();
	}

	private void initViews() {
		initTitleBar();
		gameListView = (ListView) findViewById(R.id.lv_game);
		
		View headerView = LayoutInflater.from(context).inflate(R.layout.tuxun_game_header, null);
		headerFlipper = (ImageFlipper) headerView.findViewById(R.id.flipper_game);
		headerFlipper.setFlipperListener(this);
		ViewGroup.LayoutParams params = headerFlipper.getLayoutParams();
		params.width = DisplayUtil.getInstance().getScreenWidth(this);
		// The banner spans the screen width at a 2:1 ratio, e.g. 1080 px wide gives 540 px high.
		params.height = params.width / 2;
		headerFlipper.setLayoutParams(params);
		// The header is added before setAdapter, the order ListView requires on older Android
		// versions.
		gameListView.addHeaderView(headerView);
		gameAdapter = new GameListAdapter(games, this, imageLoader);
		gameListView.setAdapter(gameAdapter);

		// Until data arrives the banner has no image URLs and shows only the ic_load_2
		// placeholder.
		headerFlipper.setImages(null, R.drawable.ic_load_2, null);
		
		// Loads the game list shortly after the views are set up
		Handler h = new Handler();
		h.postDelayed(new TuXunGameDelayRunnable(this), 100);
	}
	
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.tunxungame).toUpperCase());
		btnRight.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		// Only the title bar's back button is handled, and super.onClick is not called.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}

	@Override
	public void onDataUpdated(String response) {
		super.onDataUpdated(response);
		if(isFinishing()){
			return;
		}
		hideLoading();
    	if(!CommonHelper.getInstance().isSuccessResponse(response)){
    		showCustomToast();
    		return;
    	}
    	Result result = JSON.parseObject(response, Result.class);
    	if(result != null&& result.getSuccess()){
    		// Any successful reply is taken as the game list; its metos is not checked here.
    		gameListData = JSON.parseObject(result.getDatas(), GameListData.class);
    		games = gameListData.getGame();
			advertises = gameListData.getAds();
    		// The adapter receives the new list object rather than a merge, so each reply replaces
    		// what was shown.
    		gameAdapter.setGames(games);
            showAdvertises(advertises);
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

	void loadGameList(Boolean refresh) {
		// Only the auth token and user ID are copied from AppState.currentUser, which must already
		// be set when this runs.
		WP_User user = new WP_User();
		user.setAuth_token(AppState.currentUser.getAuth_token());
		user.setUser_ID(AppState.currentUser.getUser_ID());
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", user);
		
		params.put("metos", "list_comments");
		postJson("/api/html5_game_list", params, true);
	}
	
	private void showAdvertises(List<GameAdvertise> advertises){
		List<String> images = new ArrayList<String>();
		// URLs keep the order of advertises, so flipper index i matches advertises.get(i) in
		// onTap.
		for(int i=0;i < advertises.size();i++){
			images.add(advertises.get(i).getPicture());
		}
		// Old banner views are removed before the new images are set.
		headerFlipper.removeAllViews();
		headerFlipper.setImages(images, R.drawable.ic_load_2, null);
	}

	@Override
	public void onTap() {
		// Taps before any ad has loaded do nothing. With three ads and the flipper on index 1, the
		// ID of advertises.get(1) is sent as userID; an index past the list or an empty ID opens
		// nothing.
		if (advertises.size() > 0) {
			int index = headerFlipper.getCurrentIndex();
			if (index < advertises.size()) {
				String userID = advertises.get(index).getID();
				if(!TextUtils.isEmpty(userID)){
					Intent intent = new Intent(context, PersonHomePageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userID", userID);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		}
	}
	
}
