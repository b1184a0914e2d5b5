package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Collect;
import com.Alnolio.wepost.model.CollectParam;
import com.Alnolio.wepost.model.Favorites;
import com.Alnolio.wepost.model.FavoritesList;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.ui.adapter.FavoritesAdapter;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects a post, a post picture, an official post or a business post into one of the current
 * user's favorites. The extra "type" says what is collected: 0 a picture of a post ("post_id",
 * "url", optional "scale"), 1 a post ("PostID", "url"), 2 an official post ("offical_ID") and 3 a
 * business post ("business_ID"); 2 and 3 may carry "url" too. The favorites are listed (cached
 * list first, then the server's), one is picked, and "collect" sends the item into it; success is
 * broadcast as "collect_success" with "c_type" and "CollectPostID". Favorites can also be created,
 * renamed and deleted here.
 */
public class CollectDialogActivity extends BaseActivity {

	/* Widgets */
	private ListView favoritesListView;
	/** Menu for creating a favorite, opened from the title bar's right button. */
	PopupWindow addMenuPopup;
	private View addMenuView;

	/* Data */
	private FavoritesAdapter favoritesAdapter;
	/**
	 * This list is shared with favoritesAdapter. showFavorites replaces this reference, so every
	 * change is followed by setFavorites.
	 */
	private List<FavoritesList> favoritesList = new ArrayList<FavoritesList>();
	private Favorites favorites;
	/** Name sent with the last edit_favorite request, applied to the row when the reply comes. */
	String newFavoriteName;
	/** Favorite picked in the list; null while none is picked. */
	private String selectedFavoriteId;
	/** Row of the last rename or delete request. */
	private int clickedPosition;
	private int screenWidth;

	/* The item to collect */
	private int type;
	private String postId;
	private String officalId;
	private String businessId;
	private String url;
	/**
	 * Read for every type. It is 0 when the extra is absent.
	 */
	private float scale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.collect_to_favorite);
		// Must come before initViews, because the adapter and the name dialogs are sized from
		// screenWidth.
		screenWidth = DisplayUtil.getInstance().getScreenWidth(this);
		readExtras();
		initViews();
		// A cached list is shown at once and refreshed quietly; without one the first load shows
		// the loading dialog.
		String res = MyApplication.getInstance().getPreferenceStore().getCollectList();
		if (!TextUtils.isEmpty(res)) {
			// The parsed object is kept so that saveFavorites writes back into the same object.
			favorites = JSON.parseObject(res, Favorites.class);
			showFavorites(favorites);
			new Handler().postDelayed(new CollectDialogHideTask(this), 500);
		} else {
			new Handler().postDelayed(new CollectDialogShowTask(this), 500);
		}
	}

	private void readExtras() {
		Bundle bundle = getIntent().getExtras();
		// Without extras every field keeps its default: type 0, no url, scale 0.
		if (bundle == null) {
			bundle = new Bundle();
		}
		// An unknown type reads no id, so collect() sends "0" for every id.
		type = bundle.getInt("type");
		url = bundle.getString("url");
		scale = bundle.getFloat("scale");
		switch (type) {
		case 0:
			postId = bundle.getString("post_id");
			break;
		case 1:
			postId = bundle.getString("PostID");
			break;
		case 2:
			officalId = bundle.getString("offical_ID");
			break;
		case 3:
			businessId = bundle.getString("business_ID");
			break;
		default:
			break;
		}
	}

	private void initViews() {
		initTitleBar();
		favoritesListView = (ListView) findViewById(R.id.lv_favorites);
		favoritesAdapter = new FavoritesAdapter(favoritesList, screenWidth, this, this);
		favoritesListView.setAdapter(favoritesAdapter);
		findViewById(R.id.tv_collect_ok).setOnClickListener(this);
		findViewById(R.id.tv_collect_cancel).setOnClickListener(this);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(R.string.collect_to_favorite);
		btnRight.setText(R.string.new_favorite);
		btnRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
		case R.id.tv_collect_cancel:
			finish();
			break;
		case R.id.btn_right:
			showAddMenu(v);
			break;
		case R.id.tv_collect_ok:
			collect();
			break;
		case R.id.tv_quick_add:
			addMenuPopup.dismiss();
			// Create mode (type 1) with position -1. -1 lies outside the list, so no row is
			// touched by a reply.
			updateFavorite(null, -1, 1);
			break;
		case R.id.tv_add_more:
			addMenuPopup.dismiss();
			// AddNewFavoritesActivity answers with result 123 and "BooleanCreate".
			startActivityForResult(new Intent(this, AddNewFavoritesActivity.class), 123);
			break;
		default:
			break;
		}
	}

	/** Shows the menu for creating a favorite under the given view. */
	private void showAddMenu(View anchor) {
		// The menu is built once and reused; later taps only show it again.
		if (addMenuPopup == null) {
			addMenuView = LayoutInflater.from(this).inflate(R.layout.collect_add_menu, null);
			addMenuView.findViewById(R.id.tv_quick_add).setOnClickListener(this);
			addMenuView.findViewById(R.id.tv_add_more).setOnClickListener(this);
			addMenuView.findViewById(R.id.tv_menu_close).setOnClickListener(
					new CollectDialogCloseClickListener(this));
			addMenuPopup = new PopupWindow(addMenuView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			// The transparent background is set together with outside touch so that a tap outside
			// the menu closes it.
			addMenuPopup.setBackgroundDrawable(new ColorDrawable(0));
			addMenuPopup.setOutsideTouchable(true);
		}
		addMenuPopup.showAsDropDown(anchor);
	}

	/** Loads the current user's favorites. */
	void loadFavorites(boolean showLoadingDialog) {
		Param mParam = new Param();
		mParam.setAuth_token(AppState.currentUser.getAuth_token());
		mParam.setUser_ID(AppState.currentUser.getUser_ID());
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		param.put("datas", mParam);
		param.put("metos", "list_favorites");
		// The reply, under list_favorites, replaces both the shown list and the cache.
		postJson("/api/list_favorites", param, showLoadingDialog);
	}

	/** Creates a favorite with the given name. */
	void addFavorite(String name) {
		Param mParam = new Param();
		mParam.setAuth_token(AppState.currentUser.getAuth_token());
		mParam.setUser_ID(AppState.currentUser.getUser_ID());
		mParam.setFavorite_name(name);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		param.put("datas", mParam);
		param.put("metos", "add_favorite");
		// The reply, under add_favorite, is appended and picked by onFavoriteAdded.
		postJson("/api/add_favorite", param, true);
	}

	/** Renames the favorite favoriteId to name. */
	void editFavorite(String name, String favoriteId) {
		Param mParam = new Param();
		mParam.setAuth_token(AppState.currentUser.getAuth_token());
		mParam.setUser_ID(AppState.currentUser.getUser_ID());
		mParam.setFavorite_ID(favoriteId);
		mParam.setFavorite_name(name);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		param.put("datas", mParam);
		param.put("metos", "edit_favorite");
		postJson("/api/edit_favorite", param, true);
	}

	/** Deletes the favorite favoriteId, shown at the given row. */
	void deleteFavorite(String favoriteId, int position) {
		// Kept so the reply removes this row. Another rename or delete before the reply overwrites
		// it.
		this.clickedPosition = position;
		Param mParam = new Param();
		mParam.setAuth_token(AppState.currentUser.getAuth_token());
		mParam.setUser_ID(AppState.currentUser.getUser_ID());
		mParam.setFavorite_ID(favoriteId);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		param.put("datas", mParam);
		param.put("metos", "del_favorite");
		postJson("/api/del_favorite", param, true);
	}

	/** Collects the item of this screen into the picked favorite. */
	private void collect() {
		// Nothing is sent until a favorite is picked. The default favorite's "0" counts as a pick.
		if (TextUtils.isEmpty(selectedFavoriteId)) {
			setUserAccount(getString(R.string.select_favorite_tip));
			return;
		}
		CollectParam collect = new CollectParam();
		collect.setAuth_token(AppState.currentUser.getAuth_token());
		collect.setUser_ID(AppState.currentUser.getUser_ID());
		collect.setFavorite_ID(selectedFavoriteId);
		collect.setC_type(getCollectType());
		// Ids that do not belong to this type are sent as "0", and a missing url is sent as empty
		// text.
		collect.setPost_ID(postId != null ? postId : "0");
		collect.setOffical_ID(officalId != null ? officalId : "0");
		collect.setBusiness_ID(businessId != null ? businessId : "0");
		collect.setUrl(url != null ? url : "");
		collect.setScale(scale);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		param.put("datas", collect);
		param.put("metos", "collect");
		postJson("/api/collect", param, true);
	}

	/** A post picture is collected as a post (c_type 1); the other types are the c_type. */
	private int getCollectType() {
		// Example: type 0 gives 1, and type 3 gives 3.
		return type == 0 ? 1 : type;
	}

	/** The id of the collected item, as the "collect_success" receivers compare it. */
	private String getCollectedId() {
		// Types 0 and 1 both report postId.
		switch (getCollectType()) {
		case 2:
			return officalId;
		case 3:
			return businessId;
		default:
			return postId;
		}
	}

	/** Called by the favorites list when a row is picked (status 1) or unpicked (status 0). */
	public void setFavoriteSelection(String favoriteId, int status) {
		// Any status other than 1 clears the pick, whatever favoriteId is.
		selectedFavoriteId = status == 1 ? favoriteId : null;
	}

	/**
	 * Shows the name dialog for a favorite: type 1 creates a new favorite, any other type renames
	 * favoriteId, shown at the given row.
	 */
	public void updateFavorite(String favoriteId, int position, int type) {
		// Stored before the dialog shows so the edit_favorite reply finds its row. It is -1 when
		// creating.
		this.clickedPosition = position;
		final Animation anim_in = AnimationUtils.loadAnimation(this, R.anim.modal_in);
		final Animation anim_out = AnimationUtils.loadAnimation(this, R.anim.modal_out);

		final Dialog dialog = new Dialog(this, R.style.dialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.change_collect_name, null);
		final EditText editText = (EditText) dialogView.findViewById(R.id.edt_change_name);
		if (type == 1) {
			editText.setHint(R.string.input_collect_favorite_name);
		}
		TextView confirmText = (TextView) dialogView.findViewById(R.id.tv_confirm);
		dialogView.startAnimation(anim_in);
		confirmText.setOnClickListener(new CollectDialogRenameClickListener(this, editText,
				dialogView, anim_out, type, favoriteId, dialog));
		TextView cancelText = (TextView) dialogView.findViewById(R.id.tv_cancal);
		cancelText.setOnClickListener(new CollectDialogAnimDismissListener(this, dialogView,
				anim_out, dialog));
		showSizedDialog(dialog, dialogView);
	}

	/** Asks before deleting the favorite favoriteId, shown at the given row. */
	public void showDeleteConfirmDialog(String favoriteId, int position) {
		// Stored here as well; the confirm listener also receives the position for deleteFavorite.
		this.clickedPosition = position;
		final Animation anim_in = AnimationUtils.loadAnimation(this, R.anim.modal_in);
		final Animation anim_out = AnimationUtils.loadAnimation(this, R.anim.modal_out);

		final Dialog dialog = new Dialog(this, R.style.dialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.confirm_delete_favorite, null);
		TextView confirmText = (TextView) dialogView.findViewById(R.id.tv_confirm);
		dialogView.startAnimation(anim_in);
		confirmText.setOnClickListener(new CollectDialogOkClickListener(this, dialog, favoriteId,
				position));
		TextView cancelText = (TextView) dialogView.findViewById(R.id.tv_cancal);
		cancelText.setOnClickListener(new CollectDialogCancelClickListener(this, dialogView,
				anim_out, dialog));
		showSizedDialog(dialog, dialogView);
	}

	/** Shows the dialog full screen, one menu-item height narrower than the screen. */
	private void showSizedDialog(Dialog dialog, View dialogView) {
		dialog.getWindow().setFlags(1024, 1024);
		dialog.setContentView(dialogView);
		dialog.show();
		// Applied after show(). The width is screenWidth minus detail_menu_item_height, for
		// example 1080 - 144 = 936 px.
		dialog.getWindow().setLayout(
				screenWidth - getResources().getDimensionPixelSize(R.dimen.detail_menu_item_height),
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onDataUpdated(String strResult) {
		super.onDataUpdated(strResult);
		// Replies that arrive while the screen is closing are ignored.
		if (isFinishing()) {
			return;
		}
		if (!CommonHelper.getInstance().isSuccessResponse(strResult)) {
			showCustomToast();
			return;
		}
		Result result = JSON.parseObject(strResult, Result.class);
		if (result == null) {
			return;
		}
		// A reply without metos or with success false shows the server's message, in English when
		// the language code is "en".
		if (result.getMetos() == null || !result.getSuccess()) {
			if (CommonHelper.getInstance().getLanguageCode().equals("en")) {
				setUserAccount(result.getMsg_en());
			} else {
				setUserAccount(result.getMsg());
			}
		} else if (result.getMetos().equals("list_favorites")) {
			favorites = JSON.parseObject(result.getDatas(), Favorites.class);
			if (favorites != null) {
				showFavorites(favorites);
				// Only a parsed reply is cached, and the raw server JSON is stored.
				MyApplication.getInstance().getPreferenceStore().setCollectList(result.getDatas());
			}
		} else if (result.getMetos().equals("edit_favorite")) {
			// Skips the update when the row is gone or the position is -1.
			if (clickedPosition >= 0 && clickedPosition < favoritesList.size()) {
				FavoritesList favorite = favoritesList.get(clickedPosition);
				favorite.setFavorite_name(newFavoriteName);
				favoritesAdapter.setFavorites(favoritesList);
				saveFavorites();
			}
		} else if (result.getMetos().equals("add_favorite")) {
			onFavoriteAdded(result.getDatas());
		} else if (result.getMetos().equals("del_favorite")) {
			if (clickedPosition >= 0 && clickedPosition < favoritesList.size()) {
				FavoritesList removed = favoritesList.remove(clickedPosition);
				// Deleting the picked favorite clears the pick, so collect() asks for a new one.
				if (removed.getFavorite_ID().equals(selectedFavoriteId)) {
					selectedFavoriteId = null;
				}
				favoritesAdapter.setFavorites(favoritesList);
				saveFavorites();
			}
			// Shown even when the row was no longer in range.
			setUserAccount(getString(R.string.delete_success));
		} else if (result.getMetos().equals("collect")) {
			Intent intent = new Intent("collect_success");
			intent.putExtra("c_type", getCollectType());
			// Receivers compare this with their own item, so it follows getCollectType rather than
			// the raw type.
			intent.putExtra("CollectPostID", getCollectedId());
			sendBroadcast(intent);
			setUserAccount(getString(R.string.collect_success_tip));
			finish();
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

	/** Shows the favorites, with the default favorite (ID "0") first and the pick kept. */
	private void showFavorites(Favorites favorites) {
		// The parsed list itself becomes the shown list, so later edits also change favorites.
		favoritesList = favorites.getFavorites_list();
		if (favoritesList == null) {
			favoritesList = new ArrayList<FavoritesList>();
			favorites.setFavorites_list(favoritesList);
		}
		// The default row is inserted only when the first row is not ID "0". Lists written by
		// saveFavorites already start with it, and without this check they would get it twice.
		if (favoritesList.size() == 0 || !"0".equals(favoritesList.get(0).getFavorite_ID())) {
			FavoritesList defaultFavorite = new FavoritesList();
			// Example: a default_favorites_nums of 5 is shown as collections "5".
			defaultFavorite.setCollections(String.valueOf(favorites.getDefault_favorites_nums()));
			defaultFavorite.setCover(favorites.getDefault_cover());
			defaultFavorite.setFavorite_name(getString(R.string.default_favorite));
			defaultFavorite.setFavorite_ID("0");
			favoritesList.add(0, defaultFavorite);
		}
		// Keeps the pick across a refresh. A picked ID that is absent from the new list leaves no
		// row marked, while selectedFavoriteId stays set.
		markSelection();
		favoritesAdapter.setFavorites(favoritesList);
	}

	/** Marks the picked favorite and clears every other mark. */
	private void markSelection() {
		for (FavoritesList favorite : favoritesList) {
			// Rows with a null ID are never marked.
			favorite.setIsClickStatus(favorite.getFavorite_ID() != null
					&& favorite.getFavorite_ID().equals(selectedFavoriteId) ? 1 : 0);
		}
	}

	/** Appends a favorite created here or in AddNewFavoritesActivity and picks it. */
	private void onFavoriteAdded(String datas) {
		Collect collect = JSON.parseObject(datas, Collect.class);
		if (collect == null || collect.getFavorite() == null) {
			return;
		}
		FavoritesList favorite = collect.getFavorite();
		// A new favorite starts with zero collections.
		favorite.setCollections("0");
		favoritesList.add(favorite);
		// The new favorite replaces any earlier pick.
		selectedFavoriteId = favorite.getFavorite_ID();
		markSelection();
		favoritesAdapter.setFavorites(favoritesList);
		saveFavorites();
	}

	/** Writes the shown list back into the cache of the current user's favorites. */
	private void saveFavorites() {
		if (favorites == null) {
			favorites = new Favorites();
		}
		favorites.setFavorites_list(favoritesList);
		// Writes the whole object, default row included, into the same cache the list reply fills.
		MyApplication.getInstance().getPreferenceStore().setCollectList(JSON.toJSONString(favorites));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 123 with extras counts. A screen closed without data is ignored.
		if (requestCode == 123 && data != null && data.getExtras() != null) {
			Bundle bundle = data.getExtras();
			// If BooleanCreate is false, nothing was created. resultdata is parsed like an
			// add_favorite reply.
			if (bundle.getBoolean("BooleanCreate")) {
				onFavoriteAdded(bundle.getString("resultdata"));
			}
		}
	}
}
