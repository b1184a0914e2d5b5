/*
 * Shows three tabbed lists of answers (hot, followed and own) under a header truth that can be
 * stepped through, using JSON posts to the server and JSON strings cached in the preference store.
 * Views are shown from the cache first, and then refresh or load-more requests are sent through
 * requestList. Replies come back in onDataUpdated, which dispatches on the response's metos string
 * to showAnswers, appendAnswers, the truths_page branch or syncAnswer. The tab index 0, 1 or 2 in
 * currentTab indexes answerLists and pageStates and picks the request URL, while truths and
 * truthIndex are shared by all three adapters. Praise taps update counts locally at once and are
 * later overwritten with the server's numbers, and broadcasts from other screens patch the lists
 * and rewrite the caches.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Answer;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.Truth;
import com.Alnolio.wepost.model.TruthAnswer;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.TruthListAdapter;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.Logger;
import com.Alnolio.wepost.util.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TruthActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Tab headers; onClick handles each one by setting currentTab, highlighting it and swapping
	 * which list is visible.
	 */
	private TextView bestTab;
	private TextView attentionTab;
	private TextView selfTab;

	/**
	 * 0 is the hot tab, 1 the attention tab and 2 the self tab; this value indexes answerLists and
	 * pageStates and picks the URL in requestList.
	 */
	private int currentTab = 0;

	/**
	 * Only the current tab's list is set VISIBLE; the other two are GONE.
	 */
	private XListView hotList;
private XListView attentionList;
private XListView selfList;

	/**
	 * Pull-to-refresh comes from this frame, which calls back into onRefresh; onLoadMore ends any
	 * pull in progress on it.
	 */
	PtrListView frameList;

	/**
	 * Next page number per tab index. It is set to 1 by initViews and onRefresh, set to 2 by a
	 * refresh reply, and raised by one after each non-empty load-more reply.
	 */
	private HashMap<Integer, Integer> pageStates = new HashMap<Integer, Integer>();
	/**
	 * One answer list per tab index. showAnswers replaces an element with the list from a refresh
	 * reply, and appendAnswers adds to it in place.
	 */
	private List<List<Answer>> answerLists = new ArrayList<List<Answer>>();
	/**
	 * Header truths shared by all adapters. They are taken from a refresh reply only while this
	 * list is empty, and grown by truths_page replies.
	 */
	private List<Truth> truths = new ArrayList<Truth>();

	private TruthListAdapter hotAdapter;
	private TruthListAdapter attentionAdapter;
	private TruthListAdapter selfAdapter;

	private TruthReceiver receiver = null;
 /**
  * Position in truths of the header truth; adapters receive it when they are built and again
  * through updateHotTruth.
  */
 private int truthIndex = 0;

	/**
	 * Page number sent with the next truths_page request; it is raised after each truths_page
	 * reply that carries data.
	 */
	private int page = 2;
	/**
	 * Set while a truths_page request is running so refreshHotTruth does not send a second one. It
	 * is cleared by any truths_page reply or a request error.
	 */
	boolean loadingTruths = false;
	/**
	 * The answer last passed to onPraise. syncAnswer writes the server's counts into this object.
	 * It is assigned before the null check, so a null tap clears it.
	 */
	private Answer pendingAnswer = null;
	/**
	 * Holds the screen width from DisplayUtil and is handed to every adapter.
	 */
	private int displayMode = 0;

	/**
	 * Set by showAnswers from whether the last refresh list was empty. On later tab clicks, when
	 * the adapter already exists, onClick uses these flags to decide whether to show the no-data
	 * panel.
	 */
	private Boolean selfEmpty = false;
	private Boolean attentionEmpty = false;

	/**
	 * One no-data panel is shared by the attention and self tabs; its text is swapped for each
	 * tab.
	 */
	private LinearLayout noDataLayout;
	private TextView noDataText;

	/**
	 * Registers the receiver first, so broadcasts are handled for the whole life of the screen,
	 * and builds the views last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.truth);

		receiver = new TruthReceiver();

		IntentFilter filter = new IntentFilter();

		filter.addAction("published_success");
		filter.addAction("truth_praise_stamp");
		filter.addAction("truth_comment_success");
		// These broadcasts are app-internal, so it is registered as not exported.
		CommonHelper.getInstance().registerReceiver(this, receiver, filter);

		loadCurrentUser();

		displayMode = DisplayUtil.getInstance().getScreenWidth(this);

		initViews();

	}

	/**
	 * Binds the tabs and lists, seeds the per-tab state and shows the cached hot list at once. It
	 * then posts a delayed runnable that depends on whether a cache exists.
	 */
	private void initViews() {
		initTitleBar();

		bestTab = (TextView) findViewById(R.id.tv_best);
		attentionTab = (TextView) findViewById(R.id.tv_attention);
		selfTab = (TextView) findViewById(R.id.tv_self);

		bestTab.setOnClickListener(this);
		attentionTab.setOnClickListener(this);
		selfTab.setOnClickListener(this);


hotList = (XListView) findViewById(R.id.lv_hot);
		attentionList = (XListView) findViewById(R.id.lv_attention);
		selfList = (XListView) findViewById(R.id.lv_self);

		

		// Pull-refresh is off on each list because frameList provides it; the lists only load more
		// at the bottom.
		hotList.setPullRefreshEnable(false);
		hotList.setPullLoadEnable(true);
		hotList.setXListViewListener(this);

		attentionList.setPullRefreshEnable(false);
		attentionList.setPullLoadEnable(true);
		attentionList.setXListViewListener(this);

		selfList.setPullRefreshEnable(false);
		selfList.setPullLoadEnable(true);
		selfList.setXListViewListener(this);

		frameList = (PtrListView) findViewById(R.id.pl_frame);
		frameList.setHeaderPadding(0, 10, 0, 10);
		frameList.setRefreshListener(this);

		noDataLayout = (LinearLayout) findViewById(R.id.ll_self_nodata);
		noDataText = (TextView) findViewById(R.id.tv_letter_tip);
		
		// Page state 1 means no refresh reply yet; onLoadMore turns a 1 into a request for page 2.
		pageStates.put(0, 1);
		pageStates.put(1, 1);
		pageStates.put(2, 1);

		// Makes indices 0 to 2 exist before any reply, because replaceAnswerInLists and the
		// receiver call get(0), get(1) and get(2) unconditionally.
		answerLists.add(new ArrayList<Answer>());
		answerLists.add(new ArrayList<Answer>());
		answerLists.add(new ArrayList<Answer>());

		String cache = MyApplication.getInstance().getPreferenceStore()
				.getTruthHot();

		// A cache that fails to parse is ignored, leaving result null and no adapter, but the
		// delayed refresh is still posted. The cached adapter uses the cache's hot truths, not the
		// truths field, which stays empty until a reply.
		if (!TextUtils.isEmpty(cache)){
			TruthAnswer result = null;
			try {
				result = (TruthAnswer) JSON.parseObject(cache,
						TruthAnswer.class);
			} catch (Exception e) {
			}
			if (result != null){
				hotAdapter = new TruthListAdapter(this, this, result.getHot_truths(),
						result.getHot_answers(), ImageLoader.getInstance(),displayMode, truthIndex);
				hotList.setAdapter(hotAdapter);

			}
			// With a cache, TruthRefreshRunnable runs after 100 ms; without one,
			// TruthReloadRunnable runs instead.
			Handler handler=new Handler();
			handler.postDelayed(new TruthRefreshRunnable(this), 100);
		}
		else{
			Handler handler=new Handler();
			handler.postDelayed(new TruthReloadRunnable(this), 100);
		}
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();

		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams layoutParams = btnRight.getLayoutParams();
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the right button sizes to its text once
		// its background is removed.
		layoutParams.width = -2;
		btnRight.setLayoutParams(layoutParams);
		btnRight.setText(R.string.published);
		btnRight.setTextColor(getResources().getColor(R.color.white));
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(R.string.truth_msg);
	}

	/**
	 * The left button closes the screen and the right one opens SendTruthActivity. The tab buttons
	 * switch the visible list and fetch data only on the first visit to a tab.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle bundle;
		TruthAnswer result = null;
		String cache;
		switch (v.getId()) {
		case R.id.btn_left:
			finish();

			break;
		case R.id.btn_right:
			bundle = new Bundle();
			// The whole truths list goes to the next screen as one JSON string under the key
			// "truth".
			bundle.putString("truth", JSON.toJSONString(truths));

			openActivity(SendTruthActivity.class, bundle);
			break;

		case R.id.tv_best:
			currentTab = 0;
			noDataLayout.setVisibility(View.GONE);
			selectTab(bestTab);

			hotList.setVisibility(View.VISIBLE);
			attentionList.setVisibility(View.GONE);
			selfList.setVisibility(View.GONE);

			// The hot tab reads no cache here, because initViews already did. It only asks for
			// page 1, with loading shown, when no adapter was built from the cache.
			if (hotAdapter == null)
				requestList("index_refresh", true, 1);

			break;
		case R.id.tv_attention:
			currentTab = 1;
			noDataLayout.setVisibility(View.GONE);
			selectTab(attentionTab);

			hotList.setVisibility(View.GONE);
			attentionList.setVisibility(View.VISIBLE);
			selfList.setVisibility(View.GONE);

			// On the first visit a cached list is shown at once and refreshed quietly with show
			// set to false. With no cache, the request shows loading.
			if (attentionAdapter == null) {
				cache = MyApplication.getInstance().getPreferenceStore()
						.getTruthAttention();

				if (!TextUtils.isEmpty(cache)) {
					try {
						result = (TruthAnswer) JSON.parseObject(cache,
								TruthAnswer.class);
					} catch (Exception e) {
					}
					if (result != null) {
						attentionAdapter = new TruthListAdapter(this, this,
								result.getHot_truths(),
								result.getFocus_answers(), ImageLoader.getInstance(),displayMode, truthIndex);
						attentionList.setAdapter(attentionAdapter);
					}
					requestList("focus_refresh", false, 1);
				} else
					requestList("focus_refresh", true, 1);
			}	else {
				// On later visits no request is sent; the no-data panel is restored from the
				// result of the last attention refresh.
				if(attentionEmpty){
					noDataLayout.setVisibility(View.VISIBLE);
					noDataText.setText(getString(R.string.no_atten_truth_data));					
				}
				else{
				noDataLayout.setVisibility(View.GONE);
				}			
			}			
			break;
case R.id.tv_self:
	currentTab = 2;
			selectTab(selfTab);

			hotList.setVisibility(View.GONE);
			attentionList.setVisibility(View.GONE);
			selfList.setVisibility(View.VISIBLE);

			if (selfAdapter == null) {
				cache = MyApplication.getInstance().getPreferenceStore()
						.getTruthMine();

				if (!TextUtils.isEmpty(cache)) {
					try {
						result = (TruthAnswer) JSON.parseObject(cache,
								TruthAnswer.class);
					} catch (Exception e) {
					}
					if (result != null) {
						selfAdapter = new TruthListAdapter(this, this, result
								.getHot_truths(), result.getSelf_answers(),
								ImageLoader.getInstance(),displayMode, truthIndex);
						selfList.setAdapter(selfAdapter);
					}
					requestList("self_answers_refresh", false, 1);
				} else
					requestList("self_answers_refresh", true, 1);
			} else {
				// On later visits the self tab restores its no-data panel from selfEmpty, the same
				// way the attention tab does.
				if(selfEmpty){
					noDataLayout.setVisibility(View.VISIBLE);
					noDataText.setText(getString(R.string.no_self_truth_data));					
				}
				else{
					noDataLayout.setVisibility(View.GONE);
				}
				}
			
			break;
		default:
			break;
		}
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		unregisterReceiver(receiver);
	}

	/**
	 * Handles every JSON reply. Refresh replies are rendered and cached, load-more replies are
	 * appended, truths_page replies grow the header truths, and ans_press_praise replies sync the
	 * tapped answer.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onDataUpdated(String result) {
		super.onDataUpdated(result);

		if (isFinishing())
			return;

		// Spinners and the header refresh animation are stopped before the reply is examined, so
		// they stop for failed replies too.
		stopRefreshing();
	 hideLoading();

		if (refreshingView != null && refreshingView.getAnimation() != null)
			refreshingView.clearAnimation();

		
			// A response that isSuccessResponse rejects only shows a toast; no list or flag
			// changes.
			if (!CommonHelper.getInstance().isSuccessResponse(result)) {
				showCustomToast();
			} else {
				Result response = JSON.parseObject(result, Result.class);
				if (response == null)
					return;
				if (response.getSuccess()) {
					if (TextUtils.isEmpty(response.getDatas())
							|| response.getDatas().equals("[]")) {
						// Of the empty cases, only a datas value of exactly "[]" with metos
						// truths_page gets past these checks. For example, "" returns at once, and
						// "[]" with metos index_refresh also returns.
						if (TextUtils.isEmpty(response.getDatas())
								|| !response.getDatas().equals("[]"))
							return;
						if (TextUtils.isEmpty(response.getMetos())
								|| !response.getMetos()
										.equals("truths_page"))
							return;
							// No more truths on the server: the header wraps to the first truth,
							// and refreshHotTruth may request again.
							truthIndex = 0;
 loadingTruths = false;
	}
					else {
						if (!TextUtils.isEmpty(response.getMetos())
								&& (response.getMetos().equals("index_refresh")
										|| response.getMetos().equals(
												"focus_refresh") || response
										.getMetos().equals(
												"self_answers_refresh"))) {
							TruthAnswer tempResult = null;

							// The raw datas string is cached under the tab's key even if parsing
							// yields null, because showAnswers simply returns on null.
							tempResult = (TruthAnswer) JSON.parseObject(response
									.getDatas(), TruthAnswer.class);
							showAnswers(tempResult, response.getMetos());
							if (response.getMetos().equals("index_refresh"))
								MyApplication.getInstance().getPreferenceStore()
										.setTruthHot(response.getDatas());
								else if (response.getMetos().equals(
										"focus_refresh"))
									MyApplication.getInstance().getPreferenceStore()
											.setTruthAttention(
													response.getDatas());
								else if (response.getMetos().equals(
										"self_answers_refresh"))
									MyApplication.getInstance().getPreferenceStore()
											.setTruthMine(
													response.getDatas());
						} else if (!TextUtils.isEmpty(response.getMetos())
								&& (response.getMetos().equals(
										"index_loadmore")
										|| response.getMetos().equals(
												"focus_loadmore") || response
										.getMetos().equals(
												"self_answers_loadmore"))) {
							// Load-more pages are shown but not cached; the caches hold only the
							// refresh page and the later rewrites made by syncAnswer and the
							// receiver.
							TruthAnswer tempResult = null;
							tempResult = (TruthAnswer) JSON.parseObject(response
									.getDatas(), TruthAnswer.class);
							if (tempResult != null)
									this.appendAnswers(tempResult, response
											.getMetos());
							}
						else if (!TextUtils.isEmpty(response.getMetos())
								&& (response.getMetos().equals("truths_page"))) {
							if (!TextUtils.isEmpty(response.getDatas())) {
								List<Truth> tempTruths = JSON.parseArray(
										response.getDatas(), Truth.class);
								if (truths == null)
									truths = new ArrayList<Truth>();
								
								truths.addAll(tempTruths);

								// The header moves to the first new truth when one exists. For
								// example, with 5 truths at index 4 and 5 more arriving, the size
								// is 10 and the index becomes 5; if nothing new fits, it wraps to
								// 0.
								if (truthIndex + 1 < truths.size())
									truthIndex++;
								else
									truthIndex = 0;
								// Only the visible tab's header is redrawn, if that tab's
								// adapter exists.
								switch (currentTab) {
								case 0:
									if (hotAdapter != null)
									hotAdapter
											.updateHotTruth(truths,
													truthIndex);
									break;
								case 1:
									if (attentionAdapter != null)
									attentionAdapter
											.updateHotTruth(truths,
													truthIndex);
									break;

								case 2:
									if (selfAdapter != null)
									selfAdapter
											.updateHotTruth(truths, 
													truthIndex);
									break;
								}

								// Only a reply with data advances page, so the next request asks
								// for the following page.
								page++;
							} else
								truthIndex = 0;
						}
						else if (!TextUtils.isEmpty(response.getMetos())
									&& response.getMetos().equals(
											"ans_press_praise")) {
								// The praise reply carries the answer's server-side counts and
								// status, which syncAnswer copies into pendingAnswer.
								if(!TextUtils.isEmpty(response.getDatas())&&!response.getDatas().equals("[]"))
								syncAnswer((Answer) JSON.parseObject(
										response.getDatas(), Answer.class));
							}
					}
				} else if (!response.getSuccess()) {
					// A praise reply marked as failed that still carries an answer is synced the
					// same way, so the local toggle is corrected to the server's state.
					if (!TextUtils.isEmpty(response.getMetos())
							&& response.getMetos().equals("ans_press_praise")
							&& !TextUtils.isEmpty(response.getDatas())
							&& !response.getDatas().equals("[]"))
						syncAnswer((Answer) JSON.parseObject(
									response.getDatas(), Answer.class));						
						else if (!TextUtils.isEmpty(response.getMetos())
								&& response.getMetos().equals("truths_page"))
							loadingTruths = false;
				}
			}
	}

	/**
	 * Network or request failure: it stops every spinner and the header animation and shows the
	 * toast, much like a rejected reply.
	 */
	@Override
	public void onDataError(String errorString) {
		super.onDataError(errorString);

		if (isFinishing())
			return;

		stopRefreshing();
		hideLoading();
		showCustomToast();

		if (refreshingView != null && refreshingView.getAnimation() != null)
			refreshingView.clearAnimation();
	}

	/**
	 * Renders a refresh reply for the tab named by from. It replaces that tab's list, builds or
	 * updates its adapter, and sets its page state to 2 so the next load-more asks for page 2.
	 */
	private void showAnswers(TruthAnswer result, String from) {
		if (result == null)
			return;

		// Truths are taken from the reply only when none are held, so header truths already
		// fetched by truths_page survive later refreshes.
		if (result.getHot_truths() != null && truths.size() == 0)
			truths = result.getHot_truths();

		if (from.equals("index_refresh")) {
			answerLists.set(0, result.getHot_answers());
			if (hotAdapter == null) {
				hotAdapter = new TruthListAdapter(this, this, truths,
						result.getHot_answers(), ImageLoader.getInstance(),displayMode, truthIndex);
				hotList.setAdapter(hotAdapter);
			} else {
				hotAdapter.updateData(truths,
						result.getHot_answers());
			}
			// The hot tab never shows the no-data panel; only the attention and self tabs check
			// for an empty list.
			noDataLayout.setVisibility(View.GONE);
			pageStates.put(0, 2);
		} else if (from.equals("focus_refresh")) {
			answerLists.set(1, result.getFocus_answers());

			if (attentionAdapter == null) {
				attentionAdapter = new TruthListAdapter(this, this, truths,
						result.getFocus_answers(), ImageLoader.getInstance(), displayMode, truthIndex);
				attentionList.setAdapter(attentionAdapter);
			} else
				attentionAdapter
						.updateData(truths, result
								.getFocus_answers());
			
			if(result.getFocus_answers().size()==0) {
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText(getString(R.string.no_atten_truth_data));
				attentionEmpty = true;
				}
			else {
					noDataLayout.setVisibility(View.GONE);
					 attentionEmpty = false;
					}

			pageStates.put(1, 2);
		} else if (from.equals("self_answers_refresh")) {
			answerLists.set(2, result.getSelf_answers());

			if (selfAdapter == null) {
				selfAdapter = new TruthListAdapter(this, this, truths, result
						.getSelf_answers(), ImageLoader.getInstance(),displayMode, truthIndex);
				selfList.setAdapter(selfAdapter);
			} else
				selfAdapter.updateData(truths, result
						.getSelf_answers());
			
			if(result.getSelf_answers().size()==0) {
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText(getString(R.string.no_self_truth_data));
				selfEmpty = true;
				}
			else {
					noDataLayout.setVisibility(View.GONE);
					 selfEmpty = false;
					}

			pageStates.put(2, 2);
		}

	}

	/**
	 * Appends a load-more reply to one tab's list and advances that tab's page state. It returns
	 * early when the answers of the tab that asked are null or empty.
	 */
	private void appendAnswers(TruthAnswer result, String from) {
		if (result == null)
			return;

		if (result.getHot_truths() != null && truths.size() == 0)
			truths = result.getHot_truths();

		// Any action other than the focus and self load-more actions reads the hot answers.
		List<Answer> answers = from.equals("focus_loadmore") ? result.getFocus_answers()
				: from.equals("self_answers_loadmore") ? result.getSelf_answers() : result.getHot_answers();
		if (answers == null
				|| answers.size() <= 0)
			return;

		if (from.equals("index_loadmore")) {
			answerLists.get(0).addAll(result.getHot_answers());

			if (hotAdapter == null) {
				hotAdapter = new TruthListAdapter(this, this, truths,
						(List<Answer>) answerLists.get(0), ImageLoader.getInstance(), displayMode, truthIndex);
				hotList.setAdapter(hotAdapter);

			} else {
				hotAdapter.updateData(result.getHot_truths(),
						(List<Answer>) answerLists.get(0));
			}

			// For example, after a refresh the state is 2, so load-more asks for page 2, and its
			// reply moves the state to 3.
			pageStates.put(0, pageStates.get(0) + 1);
		} else if (from.equals("focus_loadmore")) {
			answerLists.get(1).addAll(result.getFocus_answers());

			if (attentionAdapter == null) {
				attentionAdapter = new TruthListAdapter(this, this, truths,
						(List<Answer>) answerLists.get(1), ImageLoader.getInstance(), displayMode, truthIndex);
				attentionList.setAdapter(attentionAdapter);

			} else {
				attentionAdapter.updateData(truths,
						(List<Answer>) answerLists.get(1));
			}

			pageStates.put(1, pageStates.get(1) + 1);
		} else if (from.equals("self_answers_loadmore")) {
			answerLists.get(2).addAll(result.getSelf_answers());

			if (selfAdapter == null) {
				selfAdapter = new TruthListAdapter(this, this, truths,
						(List<Answer>) answerLists.get(2), ImageLoader.getInstance(), displayMode, truthIndex);
				selfList.setAdapter(selfAdapter);

			} else {
				selfAdapter.updateData(truths,
						(List<Answer>) answerLists.get(2));
			}

			pageStates.put(2, pageStates.get(2) + 1);
		}

	}

	private View refreshingView;

	/**
	 * Steps the header to the next truth already held. At the last one, it fetches the next truths
	 * page and spins v until a reply or error clears the animation. For example, with 3 truths the
	 * index goes 0, 1, 2, and the next call at 2 sends truths_page.
	 */
	public void refreshHotTruth(View v) {
		refreshingView = v;

		if (truths != null && truthIndex + 1 < truths.size()) {
			truthIndex++;
			switch (currentTab) {
			case 0:
				hotAdapter.updateHotTruth(truths, truthIndex);
				break;
			case 1:
				attentionAdapter.updateHotTruth(truths, truthIndex);
				break;

			case 2:
				selfAdapter.updateHotTruth(truths, truthIndex);
				break;
			}
		} else if (loadingTruths == false
				&& NetworkUtil.getInstance().isConnected(this)) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.loading_animation);
			refreshingView.startAnimation(animation);

			requestTruthPage();
		}
	}

	/**
	 * Posts a truths_page request for the current page, using the same userinfo, datas and metos
	 * body shape as requestList, with a 60-second timeout.
	 */
	private void requestTruthPage() {
		loadingTruths = true;
		Param param = new Param();
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setPage(page);

		HashMap<String, Object> datas = new HashMap<String, Object>();
		datas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		datas.put("datas", param);
		datas.put("metos", "truths_page");

		if (!NetworkUtil.getInstance().isConnected(this)) {
			hideLoading();
		} else {
			Logger.getInstance().verbose(
					"request",
					"/zxh/truths_page");

			// The handler is added to requestCallbacks before posting, and the reply goes to this
			// activity.
			TruthResponseHandler callback = new TruthResponseHandler(this);
			requestCallbacks.add(callback);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(60000);
			client.post(getApplicationContext(),
					AppConfig.SERVER_URL + "/zxh/truths_page", CommonHelper
					.getInstance().toJsonEntity(datas), "application/json", callback);
		}
	}

	/**
	 * An m of 1 is a praise tap and any other value is a step tap. The request type is "3" when
	 * the tap repeats the answer's current status, otherwise "1" or "2". For example, praising an
	 * answer with status 1 sends "3" and locally drops it to status 3 with one fewer z_nums.
	 */
	public void onPraise(int m, Answer answer) {
		if (!NetworkUtil.getInstance().isConnected(this)) 
		 return;

		pendingAnswer = answer;

		if (answer == null)
			return;

		Param param = new Param();
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAns_ID(answer.getAns_ID());

		if (m == 1) {
			if (answer.getStatus() == 1)
				param.setType("3");
			else
				param.setType("1");
		} else {
			if (answer.getStatus() == 2)
				param.setType("3");
			else
				param.setType("2");
		}

		HashMap<String, Object> datas = new HashMap<String, Object>();
		datas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		datas.put("datas", param);
		datas.put("metos", "ans_press_praise");
		postJson("/zxh/ans_press_praise", datas, false);
		// The local toggle runs right after the post, so the list updates without waiting;
		// syncAnswer later overwrites the result with the server's numbers.
		if (m == 1)
			togglePraiseState(answer);
		else
			toggleStepState(answer);
	}

	/**
	 * Status 1 is counted in z_nums, status 2 in c_nums and status 3 in neither. A praise tap
	 * moves 1 to 3 and moves 2 or 3 to 1, adjusting both counters, with each count kept at 0 or
	 * above. For example, status 2 with z 4 and c 1 becomes status 1 with z 5 and c 0.
	 */
	private void togglePraiseState(Answer answer) {
		if (answer.getStatus() == 1) {
			answer.setZ_nums(answer.getZ_nums() - 1 >= 0 ? answer
					.getZ_nums() - 1 : 0);
			answer.setStatus(3);
		} else if (answer.getStatus() == 2) {
			answer.setZ_nums(answer.getZ_nums() + 1 >= 0 ? answer
					.getZ_nums() + 1 : 0);

			answer.setC_nums(answer.getC_nums() - 1 >= 0 ? answer
					.getC_nums() - 1 : 0);

			answer.setStatus(1);
		} else if (answer.getStatus() == 3) {
			answer.setZ_nums(answer.getZ_nums() + 1 >= 0 ? answer
					.getZ_nums() + 1 : 0);

			answer.setStatus(1);
		}

		// The same answer can appear in several tabs, so the new numbers are copied into every
		// tab's matching entry.
		replaceAnswerInLists(answer);
	}

	/**
	 * Mirror of togglePraiseState for step taps: 1 moves to 2, 2 moves to 3 and 3 moves to 2. For
	 * example, status 1 with z 1 and c 0 becomes status 2 with z 0 and c 1.
	 */
	private void toggleStepState(Answer answer) {
		if (answer.getStatus() == 1) {
			answer.setZ_nums(answer.getZ_nums() - 1 >= 0 ? answer
					.getZ_nums() - 1 : 0);

			answer.setC_nums(answer.getC_nums() + 1 >= 0 ? answer
					.getC_nums() + 1 : 0);

			answer.setStatus(2);
		} else if (answer.getStatus() == 2) {
			answer.setC_nums(answer.getC_nums() - 1 >= 0 ? answer
					.getC_nums() - 1 : 0);

			answer.setStatus(3);
		} else if (answer.getStatus() == 3) {
			answer.setC_nums(answer.getC_nums() + 1 >= 0 ? answer
					.getC_nums() + 1 : 0);

			answer.setStatus(2);
		}

		replaceAnswerInLists(answer);
	}

	/**
	 * Copies the server's counts into pendingAnswer. It changes the status, and pushes it into the
	 * lists, only when the server's status is 1, 2 or 3 and differs from the local one; when the
	 * statuses agree, no list is rewritten. Nothing happens when no answer is pending.
	 */
	private void syncAnswer(Answer answer) {
		if (pendingAnswer != null) {
			pendingAnswer.setZ_nums(answer.getZ_nums());
			pendingAnswer.setC_nums(answer.getC_nums());

			switch (answer.getStatus()) {
			case 1:
				switch (pendingAnswer.getStatus()) {
				case 2:
					pendingAnswer.setStatus(1);
					replaceAnswerInLists(pendingAnswer);
					break;
				case 3:
					pendingAnswer.setStatus(1);
					replaceAnswerInLists(pendingAnswer);
					break;
				}
				break;
			case 2:
				switch (pendingAnswer.getStatus()) {
				case 1:
					pendingAnswer.setStatus(2);
					replaceAnswerInLists(pendingAnswer);
					break;
				case 3:
					pendingAnswer.setStatus(2);
					replaceAnswerInLists(pendingAnswer);
					break;
				}
				break;
			case 3:
				switch (pendingAnswer.getStatus()) {
				case 1:
					pendingAnswer.setStatus(3);
					replaceAnswerInLists(pendingAnswer);
					break;
				case 2:
					pendingAnswer.setStatus(3);
					replaceAnswerInLists(pendingAnswer);
					break;
				}
				break;
			}

			// Only one cache is rewritten: the first tab, in the order hot, attention, self, whose
			// list is non-empty and whose cache exists. Any parse or write error is logged and
			// ignored.
			try {
				if (answerLists != null
						&& answerLists.get(0) != null
						&& answerLists.get(0).size() > 0
						&& !TextUtils.isEmpty(MyApplication.getInstance()
								.getPreferenceStore().getTruthHot())) {
					TruthAnswer tempAnswer = (TruthAnswer) JSON
							.parseObject(MyApplication.getInstance()
									.getPreferenceStore().getTruthHot(),
									TruthAnswer.class);

					tempAnswer
							.setHot_answers((List<Answer>) answerLists.get(0));
					MyApplication.getInstance().getPreferenceStore()
							.setTruthHot(JSON.toJSONString(tempAnswer));
				} else if (answerLists != null
						&& answerLists.get(1) != null
						&& answerLists.get(1).size() > 0
						&& !TextUtils.isEmpty(MyApplication.getInstance()
								.getPreferenceStore().getTruthAttention())) {
					TruthAnswer tempAnswer = (TruthAnswer) JSON
							.parseObject(MyApplication.getInstance()
									.getPreferenceStore().getTruthAttention(),
									TruthAnswer.class);

					tempAnswer
							.setFocus_answers((List<Answer>) answerLists.get(1));
					MyApplication.getInstance().getPreferenceStore()
							.setTruthAttention(JSON.toJSONString(tempAnswer));
				} else if (answerLists != null
						&& answerLists.get(2) != null
						&& answerLists.get(2).size() > 0
						&& !TextUtils.isEmpty(MyApplication.getInstance()
								.getPreferenceStore().getTruthMine())) {
					TruthAnswer tempAnswer = (TruthAnswer) JSON
							.parseObject(MyApplication.getInstance()
									.getPreferenceStore().getTruthMine(),
									TruthAnswer.class);

					tempAnswer
							.setSelf_answers((List<Answer>) answerLists.get(2));
					MyApplication.getInstance().getPreferenceStore()
							.setTruthMine(JSON.toJSONString(tempAnswer));
				}
			} catch (Exception e) {
				Logger.getInstance().debug("error", e.toString());

			}
		}
	}

	/**
	 * Finds the answer by Ans_ID in each tab's list and copies c_nums, z_nums and status into the
	 * first match only, then refreshes that tab's adapter. Tabs without a match are left
	 * untouched.
	 */
	private void replaceAnswerInLists(Answer answer) {
		for (int i = 0; i < answerLists.get(0).size(); i++) {
			if (answerLists.get(0).get(i).getAns_ID().equals(
					answer.getAns_ID())) {
				answerLists.get(0).get(i).setC_nums(answer.getC_nums());
				answerLists.get(0).get(i).setZ_nums(answer.getZ_nums());
				answerLists.get(0).get(i).setStatus(answer.getStatus());

				if (hotAdapter != null)
					hotAdapter.updateData(truths,
							answerLists.get(0));

				break;
			}
		}

		for (int i = 0; i < answerLists.get(1).size(); i++) {
			if (answerLists.get(1).get(i).getAns_ID().equals(
					answer.getAns_ID())) {
				answerLists.get(1).get(i).setC_nums(answer.getC_nums());
				answerLists.get(1).get(i).setZ_nums(answer.getZ_nums());
				answerLists.get(1).get(i).setStatus(answer.getStatus());

				if (attentionAdapter != null)
					attentionAdapter.updateData(truths,
							answerLists.get(1));

				break;
			}
		}

		for (int i = 0; i < answerLists.get(2).size(); i++) {
			if (answerLists.get(2).get(i).getAns_ID().equals(
					answer.getAns_ID())) {
				answerLists.get(2).get(i).setC_nums(answer.getC_nums());
				answerLists.get(2).get(i).setZ_nums(answer.getZ_nums());
				answerLists.get(2).get(i).setStatus(answer.getStatus());

				if (selfAdapter != null)
					selfAdapter.updateData(truths,
							answerLists.get(2));

				break;
			}
		}
	}

	/**
	 * Resets all three tabs to the unselected look before highlighting the one given, so exactly
	 * one tab appears selected.
	 */
	private void selectTab(TextView view) {
		bestTab.setBackgroundResource(0);
		attentionTab.setBackgroundResource(0);
		selfTab.setBackgroundResource(0);

		bestTab.setTextColor(getResources().getColor(
				R.color.fans_letter_text_unselected));
		attentionTab.setTextColor(getResources().getColor(
				R.color.fans_letter_text_unselected));
		selfTab.setTextColor(getResources().getColor(
				R.color.fans_letter_text_unselected));

		view.setBackgroundResource(R.drawable.fans_letter_selected_text_bg);
		view.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Posts a list request whose metos is the action string, so the reply is dispatched on the
	 * same string. The URL comes from currentTab, not from action, so callers set the tab first;
	 * for example, tab 1 with focus_refresh posts to /zxh/focus.
	 */
	void requestList(String action, Boolean show, int page) {
		WP_User param = new WP_User();
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setPage(page);
		HashMap<String, Object> datas = new HashMap<String, Object>();
		datas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		datas.put("datas", param);
		datas.put("metos", action);

		String subUrl = "";

		switch (currentTab) {
		case 0:
			subUrl = "/zxh/index";
			break;
		case 1:
			subUrl = "/zxh/focus";
			break;
		case 2:
			subUrl = "/zxh/self_answers";
			break;
		}

		postJson(subUrl, datas, show);
	}

	/**
	 * 下拉刷新数据
	 */
	@Override
	public void onRefresh() {
		// Each case stops the other lists' indicators, resets the current tab's page state to 1
		// and asks for page 1. When offline it only stops the spinners.
		switch (currentTab) {
		case 0:
			hotList.stopLoadMore();
			attentionList.stopRefresh();
			attentionList.stopLoadMore();
			selfList.stopRefresh();
			selfList.stopLoadMore();

			if (!NetworkUtil.getInstance().isConnected(this)) {
				hideLoading();
				stopRefreshing();
			} else {
				pageStates.put(currentTab, 1);
				requestList("index_refresh", false, pageStates
						.get(currentTab));
			}
			break;
		case 1:
			hotList.stopRefresh();
			hotList.stopLoadMore();
			attentionList.stopLoadMore();
			selfList.stopRefresh();
			selfList.stopLoadMore();

			if (!NetworkUtil.getInstance().isConnected(this)) {
				hideLoading();
				stopRefreshing();
			} else {
				pageStates.put(currentTab, 1);
				requestList("focus_refresh", false, pageStates
						.get(currentTab));
			}
			break;
		case 2:
			hotList.stopRefresh();
			hotList.stopLoadMore();
			attentionList.stopRefresh();
			attentionList.stopLoadMore();
			selfList.stopLoadMore();

			if (!NetworkUtil.getInstance().isConnected(this)) {
				hideLoading();
				stopRefreshing();
			} else {
				pageStates.put(currentTab, 1);
				requestList("self_answers_refresh", false, pageStates
						.get(currentTab));
			}
			break;
		}
	}

	/**
	 * The page asked for is 2 when the state is still 1, otherwise the stored state. The state
	 * rises only when a reply arrives, so repeated load-more calls before a reply ask for the same
	 * page.
	 */
	@Override
	public void onLoadMore() {
		// Ends any pull-refresh in progress on the frame so the two indicators do not run
		// together.
		frameList.refreshComplete();
		switch (currentTab) {
		case 0:
			hotList.stopRefresh();
			attentionList.stopRefresh();
			attentionList.stopLoadMore();
			selfList.stopRefresh();
			selfList.stopLoadMore();

			if (!NetworkUtil.getInstance().isConnected(this)) {
				hideLoading();
				stopRefreshing();
			} else {
				requestList("index_loadmore", false, pageStates
						.get(currentTab) == 1 ? pageStates
						.get(currentTab)
						+ 1 : pageStates.get(currentTab));
			}
			break;
		case 1:
			hotList.stopRefresh();
			hotList.stopLoadMore();
			attentionList.stopRefresh();
			selfList.stopRefresh();
			selfList.stopLoadMore();

			if (!NetworkUtil.getInstance().isConnected(this)) {
				hideLoading();
				stopRefreshing();
			} else {
				requestList("focus_loadmore", false, pageStates
						.get(currentTab) == 1 ? pageStates
						.get(currentTab)
						+ 1 : pageStates.get(currentTab));
			}
			break;
		case 2:
			hotList.stopRefresh();
			hotList.stopLoadMore();
			attentionList.stopRefresh();
			attentionList.stopLoadMore();
			selfList.stopRefresh();

			if (!NetworkUtil.getInstance().isConnected(this)) {
				hideLoading();

				stopRefreshing();
			} else {
				requestList("self_answers_loadmore", false, pageStates
						.get(currentTab) == 1 ? pageStates
						.get(currentTab)
						+ 1 : pageStates.get(currentTab));
			}
			break;
		}
	}

	/**
	 * Stops every list's indicators at once, and posts TruthListRefreshRunnable to run 500 ms
	 * later.
	 */
	private void stopRefreshing() {
		Handler handler = new Handler();
		handler.postDelayed(new TruthListRefreshRunnable(this), 500);
		hotList.stopRefresh();
		hotList.stopLoadMore();
		attentionList.stopRefresh();
		attentionList.stopLoadMore();
		selfList.stopRefresh();
		selfList.stopLoadMore();
	}

	/**
	 * Keeps the lists in step with broadcasts from other screens: a new published answer, a praise
	 * change and a new comment count.
	 */
	class TruthReceiver extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Answer truthAnswer = null;

			// A newly published answer goes to the top of the self list. Its cache is stored in the
			// form the refresh stores and the "mine" tab reads, a TruthAnswer.
			if (action.equals("published_success")) {
				truthAnswer = JSON.parseObject(
						intent.getStringExtra("answer"), Answer.class);

				// The self list exists from initViews, so the answer is kept even before the self
				// adapter is built and appears when the tab is first shown.
				answerLists.get(2).add(0, truthAnswer);

				if (selfAdapter != null)
					selfAdapter.updateData(truths, answerLists.get(2));

				TruthAnswer mine = new TruthAnswer();
				mine.setSelf_answers((List<Answer>) answerLists.get(2));
				mine.setHot_truths(truths);
				MyApplication.getInstance().getPreferenceStore().setTruthMine(
						JSON.toJSONString(mine));
			} else if (action.equals("truth_praise_stamp")) {
				truthAnswer = JSON.parseObject(
						intent.getStringExtra("answer"), Answer.class);
				// Praise changes made elsewhere are applied through the same path as local taps,
				// so every tab holding the answer updates.
				replaceAnswerInLists(truthAnswer);
			} else if (action.equals("truth_comment_success")) {
				truthAnswer = JSON.parseObject(
						intent.getStringExtra("answer"), Answer.class);
				// For a comment, only com_nums is copied, into the first matching entry of each
				// tab.
				for (int i = 0; i < answerLists.get(0).size(); i++) {
					if (answerLists.get(0).get(i).getAns_ID().equals(
							truthAnswer.getAns_ID())) {
						answerLists.get(0).get(i).setCom_nums(
								truthAnswer.getCom_nums());

						if (hotAdapter != null)
							hotAdapter.updateData(truths, answerLists
									.get(0));

						break;
					}
				}

				for (int i = 0; i < answerLists.get(1).size(); i++) {
					if (answerLists.get(1).get(i).getAns_ID().equals(
							truthAnswer.getAns_ID())) {
						answerLists.get(1).get(i).setCom_nums(
								truthAnswer.getCom_nums());

						if (attentionAdapter != null)
							attentionAdapter.updateData(truths, answerLists
									.get(1));

						break;
					}
				}

				for (int i = 0; i < answerLists.get(2).size(); i++) {
					if (answerLists.get(2).get(i).getAns_ID().equals(
							truthAnswer.getAns_ID())) {
						answerLists.get(2).get(i).setCom_nums(
								truthAnswer.getCom_nums());

						if (selfAdapter != null)
							selfAdapter.updateData(truths, answerLists.get(2));

						break;
					}
				}

			}

			// After a praise or comment change, the hot cache is rewritten from the current hot
			// list and truths, in the TruthAnswer shape that initViews reads back. The attention
			// cache is not rewritten here.
			if (!action.equals("published_success")) {

				TruthAnswer result = new TruthAnswer();
				result.setHot_answers((List<Answer>) answerLists.get(0));
				result.setHot_truths(truths);
				MyApplication.getInstance().getPreferenceStore()
						.setTruthHot(JSON.toJSONString(result));
			}
		}
	}
}
