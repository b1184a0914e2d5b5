/*
 * Shows and edits a user's favorites folders, either the signed-in user's own (type 1) or another
 * user's (type 2, from the "other_user_Id" extra). Type 1 first shows a cached JSON copy from the
 * preference store, while both types schedule a delayed task 500 ms after start. Each request goes
 * through postJson tagged with a "metos" value. onDataUpdated dispatches on that tag to change
 * favoritesList, push it to the adapter and, for type 1, rewrite the cache. Delete and rename
 * dialogs record clickedPosition first, and the responses later use it to find the row to change.
 */
package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Collect;
import com.Alnolio.wepost.model.Favorites;
import com.Alnolio.wepost.model.FavoritesList;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectActivity extends BaseActivity {

	/* Widgets */
	private LinearLayout addCollectLayout;
	private ListView favoritesListView;

	/* Data */
	private com.Alnolio.wepost.ui.adapter.FavoritesAdapter favoritesAdapter;
	private List<FavoritesList> favoritesList;

	/* Ohters */
	private Favorites favorites;
	/**
	 * Holds the new name that the edit_favorite response writes into the row; it has package
	 * visibility and nothing in this class assigns it.
	 */
	String pendingFavoriteName;
	private int type; // 1:My page, 2:others page
	private int screenWidth;
	private String userId;
	/**
	 * Index in favoritesList of the row the last dialog or delete call targeted; the edit and
	 * delete responses read it, so it must still point at that row when the response arrives.
	 */
	private int clickedPosition;
	private CollectSuccessReceiver collectReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initData, which reads AppState.currentUser to pick the id for type 1.
		loadCurrentUser();
		setContentView(R.layout.personal_collect);
		// Used both by the adapter and to size the delete and rename dialogs.
		screenWidth = DisplayUtil.getInstance().getScreenWidth(CollectActivity.this);
		initData();
		// Registered after initData so that the adapter exists before a broadcast can trigger a
		// reload.
		collectReceiver = new CollectSuccessReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("collect_success");

		// if cancel collect, have to reload
		intentFilter.addAction("cancle_collect_sucess");

		CommonHelper.getInstance().registerReceiver(this, collectReceiver, intentFilter);
	}

	/**
	 * get favorites data
	 * */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Any type other than 2 takes the current user's id, but only 1 and 2 get a load scheduled
		// below.
		type = bundle.getInt("type");
		if (type == 2) {
			userId = bundle.getString("other_user_Id");
		} else {
			userId = AppState.currentUser.getUser_ID();
		}
		// init title bar
		initTitleBar();
		// add collects layout
		addCollectLayout = (LinearLayout)findViewById(R.id.ll_add_collect);
		addCollectLayout.setOnClickListener(this);
		// favorites list view
		favoritesListView = (ListView)findViewById(R.id.lv_collect);
		// The adapter is created over an empty list. Every later change is pushed through
		// setFavorites rather than relying on this reference, because showFavorites swaps in a new list.
		favoritesList = new ArrayList<FavoritesList>();
		favoritesAdapter = new com.Alnolio.wepost.ui.adapter.FavoritesAdapter(favoritesList,
				screenWidth, this, context, type, userId);
		favoritesListView.setAdapter(favoritesAdapter);
		// is other's page ? hide add collects layout
		if (type == 2) {
			addCollectLayout.setVisibility(View.GONE);
			// Another user's list is never cached, so a load is always scheduled for type 2.
			Handler handler = new Handler();
			handler.postDelayed(new CollectStartLoadingTask(this), 500);
		} else if (type == 1) {
			// The string written by earlier list, add or delete responses; when it is empty,
			// nothing is shown until a load completes.
			String res = MyApplication.getInstance().getPreferenceStore().getCollectList();
			if (!TextUtils.isEmpty(res)) {
				this.favorites = JSON.parseObject(res, Favorites.class);
				// The cached list is shown at once, before the delayed task runs.
				showFavorites(this.favorites);
				Handler handler = new Handler();
				handler.postDelayed(new CollectStopLoadingTask(this), 500);
			} else {
				Handler handler = new Handler();
				handler.postDelayed(new CollectStartLoadingAltTask(this), 500);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(collectReceiver);
	};

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		if (type == 2) { // for other user
			titleText.setText(getString(R.string.other_default_favorite)
					.toUpperCase());
		} else { // for current user
			titleText
					.setText(getString(R.string.default_favorite).toUpperCase());
		}
		btnRight.setVisibility(View.GONE);
	}

	/** execute a load data task */
	void loadFavorites(Boolean showLoadingDialog) {
		Param mParam = new Param();
		mParam.setAuth_token(AppState.currentUser.getAuth_token());
		mParam.setUser_ID(AppState.currentUser.getUser_ID());
		if (type == 2) {
			// Only another user's list needs the friend id; the endpoint differs by type, but both
			// use the tag "list_favorites".
			mParam.setFriend_ID(userId);
		}

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userinfo", CommonHelper.getInstance().getUserInfo(CollectActivity.this));
		param.put("datas", mParam);
		param.put("metos", "list_favorites");
		if (type == 1) {
			postJson("/api/list_favorites", param, showLoadingDialog);
		} else {
			postJson("/api/list_f_favorites", param, showLoadingDialog);
		}
	}

	/** add favorite */
	private void showPushMessageDialog(String text) {
		Param mParam = new Param();
		mParam.setAuth_token(AppState.currentUser.getAuth_token());
		mParam.setUser_ID(AppState.currentUser.getUser_ID());
		mParam.setFavorite_name(text);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userinfo", CommonHelper.getInstance().getUserInfo(CollectActivity.this));
		param.put("datas", mParam);
		param.put("metos", "add_favorite");
		postJson("/api/add_favorite", param, true);
	}

	/** delete favorite */
	public void deleteFavorite(String favoriteId, int position) {
		// Stored before the request so the del_favorite response removes this row, e.g. position 2
		// leads to favoritesList.remove(2).
		this.clickedPosition = position;
		Param mParam = new Param();
		mParam.setAuth_token(AppState.currentUser.getAuth_token());
		mParam.setUser_ID(AppState.currentUser.getUser_ID());
		mParam.setFavorite_ID(favoriteId);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userinfo", CommonHelper.getInstance().getUserInfo(CollectActivity.this));
		param.put("datas", mParam);
		param.put("metos", "del_favorite");
		postJson("/api/del_favorite", param, true);
	}

	/** edit favorite */
	void editFavorite(String name, String favoriteId) {
		Param mParam = new Param();
		mParam.setAuth_token(AppState.currentUser.getAuth_token());
		mParam.setUser_ID(AppState.currentUser.getUser_ID());
		mParam.setFavorite_ID(favoriteId);
		mParam.setFavorite_name(name);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userinfo", CommonHelper.getInstance().getUserInfo(CollectActivity.this));
		param.put("datas", mParam);
		param.put("metos", "edit_favorite");
		postJson("/api/edit_favorite", param, true);
	}

	/**
	 * OnClickListenerImpl
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.ll_add_collect:
			// Request code 123 is matched in onActivityResult to append the created favorite.
			startActivityForResult(new Intent(CollectActivity.this,
					AddNewFavoritesActivity.class), 123);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataUpdated(String strResult) {
		super.onDataUpdated(strResult);
		// Responses that arrive while the activity is closing are dropped so no views or cache are
		// touched.
		if (isFinishing()) {
			return;
		}
		if (CommonHelper.getInstance().isSuccessResponse(strResult)) {
			Result result = JSON.parseObject(strResult, Result.class);
			if (result != null) {
				// A missing tag or a failed result shows the server message, the English one when
				// the language code is "en".
				if (result.getMetos() == null || !result.getSuccess() || result.getClass().equals("[]")) {
					if (CommonHelper.getInstance().getLanguageCode().equals("en")) {
						setUserAccount(result.getMsg_en());
					} else {
						setUserAccount(result.getMsg());
					}
				} else if (result.getMetos().equals("list_favorites")) {
					// Replaces the shown list; only type 1 writes the cache, so viewing another
					// user never overwrites the user's own cached favorites.
					favorites = JSON
							.parseObject(result.getDatas(), Favorites.class);
					showFavorites(favorites);
					if (type == 1) {
						MyApplication
								.getInstance()
								.getPreferenceStore()
								.setCollectList(result.getDatas());
					}
				} else if (result.getMetos().equals("edit_favorite")) {
					// The row object is changed in place and set back at the same index, then the
					// whole list is pushed to the adapter.
					FavoritesList collect = favoritesList.get(clickedPosition);
					collect.setFavorite_name(pendingFavoriteName);
					favoritesList.set(clickedPosition, collect);
					favoritesAdapter.setFavorites(favoritesList);
				} else if (result.getMetos().equals("add_favorite")) {
					// A newly created folder holds no items yet, so its count is forced to "0".
					Collect collect = JSON.parseObject(result.getDatas(),
							Collect.class);
					FavoritesList favorite = collect.getFavorite();
					favorite.setCollections("0");
					favoritesList.add(favorite);
					favoritesAdapter.setFavorites(favoritesList);
					if (type == 1) {
						// favorites was set from the cache or a list response; storing the shared
						// list keeps the cached JSON in step with the screen.
						favorites.setFavorites_list(favoritesList);
						MyApplication
								.getInstance()
								.getPreferenceStore()
								.setCollectList(JSON.toJSONString(favorites));
					}
				} else if (result.getMetos().equals("del_favorite")) {
					// Removal is by index, which relies on clickedPosition still matching the list
					// order.
					favoritesList.remove(clickedPosition);
					favoritesAdapter.setFavorites(favoritesList);
					setUserAccount(getString(R.string.delete_success));
					if (type == 1) {
						favorites.setFavorites_list(favoritesList);
						MyApplication
								.getInstance()
								.getPreferenceStore()
								.setCollectList(JSON.toJSONString(favorites));
					}
				}
			}

		} else {
			showCustomToast();
		}

	}

	@Override
	public void onDataError(String strResult) {
		super.onDataError(strResult);
		if (isFinishing()) {
			return;
		}
		showCustomToast();
	}

	/** add the default favorite if missing and show the list */
	private void showFavorites(Favorites favorites) {
		// The list is taken from favorites, not copied, so later adds and removes on favoritesList
		// also change favorites.
		favoritesList = favorites.getFavorites_list();
		
		boolean noneDefaultFav = true;
		// An entry with id "0" in the first slot marks the default folder; lists cached after an
		// add or delete already contain it, so this check stops a second copy being prepended.
		if(favoritesList.size() > 0 && favoritesList.get(0).getFavorite_ID().equals("0")) {
			noneDefaultFav = false;
		}
		
		if(noneDefaultFav) {
			// Example: a server list [A(id 5), B(id 7)] becomes [default(id 0), A, B], so real
			// folders start at index 1.
			FavoritesList defaultFavority = new FavoritesList();
			// The default folder's count and cover come from separate fields of the response, not
			// from the list.
			defaultFavority.setCollections(String.valueOf(favorites
					.getDefault_favorites_nums()));
			defaultFavority.setCover(favorites.getDefault_cover());
			if (type == 1) {
				defaultFavority.setFavorite_name(getResources().getText(
						R.string.default_favorite).toString());
			} else if (type == 2) {
				defaultFavority.setFavorite_name(getResources().getText(
						R.string.other_default_favorite).toString());
			}
			defaultFavority.setFavorite_ID("0");
			favoritesList.add(0, defaultFavority);
		}
		
		favoritesAdapter.setFavorites(favoritesList);
	}

	/** always disabled */
	private boolean isCollectEnabled() {
		return false;
	}

	/** show delete dialog */
	public void showDeleteDialog(String favoriteId, int position) {
		this.clickedPosition = position;
		final Animation anim_in = AnimationUtils.loadAnimation(this,
				R.anim.modal_in);
		final Animation anim_out = AnimationUtils.loadAnimation(this,
				R.anim.modal_out);

		// The confirm listener gets the id, position and dialog so it can act on the row and close
		// the dialog.
		final Dialog dialog = new Dialog(this.context, R.style.dialog);
		View dialogView = LayoutInflater.from(this.context).inflate(
				R.layout.confirm_delete_favorite, null);
		TextView textView = (TextView) dialogView
				.findViewById(R.id.tv_confirm);
		// start animation
		dialogView.startAnimation(anim_in);
		textView.setOnClickListener(new CollectDialogConfirmListener(this,
				favoriteId, position, dialog));
		TextView canceTextView = (TextView) dialogView
				.findViewById(R.id.tv_cancal);
		canceTextView.setOnClickListener(new CollectAnimateDismissListener(
				this, dialogView, anim_out, dialog));
		dialog.getWindow().setFlags(1024, 1024);
		dialog.setContentView(dialogView);
		dialog.show();
		// The width is set after show(); it is the screen width minus one detail_menu_item_height,
		// e.g. 1080 − 96 = 984 px.
		dialog.getWindow().setLayout(
				screenWidth
						- context
								.getResources()
								.getDimensionPixelSize(
										R.dimen.detail_menu_item_height),
				LayoutParams.WRAP_CONTENT);
	}

	/** show rename dialog */
	public void showRenameDialog(String name, int position) {
		this.clickedPosition = position;
		final Animation anim_in = AnimationUtils.loadAnimation(this,
				R.anim.modal_in);
		final Animation anim_out = AnimationUtils.loadAnimation(this,
				R.anim.modal_out);

		// Built like the delete dialog, but the confirm listener also gets the EditText and the
		// old name.
		final Dialog dialog = new Dialog(this.context, R.style.dialog);
		View dialogView = LayoutInflater.from(this.context).inflate(
				R.layout.change_collect_name, null);

		final EditText editText = (EditText) dialogView
				.findViewById(R.id.edt_change_name);
		TextView textView = (TextView) dialogView
				.findViewById(R.id.tv_confirm);
		// start animation
		dialogView.startAnimation(anim_in);
		textView.setOnClickListener(new CollectRenameListener(
				this, editText, dialogView, anim_out, name, dialog));
		TextView cancelTextView = (TextView) dialogView
				.findViewById(R.id.tv_cancal);
		cancelTextView.setOnClickListener(new CollectDialogDismissClickListener(
				this, dialogView, anim_out, dialog));
		dialog.getWindow().setFlags(1024, 1024);
		dialog.setContentView(dialogView);
		dialog.show();
		dialog.getWindow().setLayout(
				screenWidth
						- context
								.getResources()
								.getDimensionPixelSize(
										R.dimen.detail_menu_item_height),
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 123:
			// A BooleanCreate of false leaves the list untouched.
			Bundle bundle = data.getExtras();
			boolean booleanCreate = Boolean.valueOf(bundle
					.getBoolean("BooleanCreate"));
			if (booleanCreate) {
				// resultdata is parsed into a Collect, the same shape as the add_favorite
				// response, so the same append-and-cache steps follow.
				Collect collect = JSON.parseObject(bundle.getString("resultdata"), Collect.class);
				FavoritesList favorite = collect.getFavorite();
				favorite.setCollections("0");
				favoritesList.add(favorite);
				favoritesAdapter.setFavorites(favoritesList);
				if (type == 1) {
					favorites.setFavorites_list(favoritesList);
					MyApplication
							.getInstance()
							.getPreferenceStore()
							.setCollectList(JSON.toJSONString(favorites));
				}
			}
			break;
		}
	}

	/** a receiver in broadcast. to get the collect result */
	class CollectSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both collecting and cancelling change the folder counts, so either one triggers a
			// silent reload.
			if (action.equals("collect_success")
					|| action.equals("cancle_collect_sucess")) {
				loadFavorites(false);
			}
		}
	}
}
