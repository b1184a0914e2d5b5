package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.download.DownloadProgress;
import com.Alnolio.wepost.download.DownloadTask;
import com.Alnolio.wepost.model.DownloadFile;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.DownloadFileAdapter;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.NetworkUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the shop's materials of one kind and downloads them. The extra "type" is the kind, as the
 * DownloadFileAdapter view modes: 1 stickers, 2 backgrounds (from the puzzle screen), 3 writing
 * paper (from the paper list), 4 whimsy. The list comes from the shop channel of that kind (channel
 * "10", "20", "30" or "40", as ShopDetailActivity files them), a page at a time; a download goes
 * into the kind's folder and is unzipped there when complete.
 */
public class DownLoadActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;
	PtrListView pullRefreshList;
	private DownloadFileAdapter adapter;
	private List<DownloadFile> files = new ArrayList<DownloadFile>();
	/** The kind of material listed; also the adapter's view mode. */
	int listMode;
	/** Next page to load more from. */
	private int nextPage = 1;
	/** Keyed by download path, so a second tap reuses the running task. */
	Map<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();
	/** Keyed by download path like downloadTasks; DownloadProgressHandler advances them. */
	Map<String, ProgressBar> progressBars = new HashMap<String, ProgressBar>();
	/**
	 * Download tasks report to this handler. download() also sends it a what 1 message, whose obj
	 * holds the download path and zip path joined by "@@".
	 */
	private Handler handler = new DownloadProgressHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.activity_download);
		// Without the extra, the screen lists stickers (mode 1).
		listMode = getIntent().getIntExtra("type", 1);
		initViews();
		new Handler().postDelayed(new DownLoadRefreshRunnable(this), 100);
	}

	private void initViews() {
		initTitleBar();
		listView = (XListView) findViewById(R.id.lv_download);
		// Pull to refresh comes from the PtrListView frame, so the inner list only loads more.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		pullRefreshList = (PtrListView) findViewById(R.id.pl_frame);
		pullRefreshList.setRefreshListener(this);
		// The adapter gets the same files list this activity fills and the kind as its view mode.
		adapter = new DownloadFileAdapter(this, this, files, imageLoader, listMode);
		listView.setAdapter(adapter);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		switch (listMode) {
		case 2:
			titleText.setText(R.string.download_background);
			break;
		case 3:
			titleText.setText(R.string.download_writing_paper);
			break;
		// Modes 1 and 4 share the generic material title.
		default:
			titleText.setText(R.string.download_material);
			break;
		}
		btnRight.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unfinished downloads stop with the screen; their progress stays for the next time.
		for (DownloadTask task : downloadTasks.values()) {
			task.pause();
		}
	}

	/**
	 * Lets the package's posted tasks and listeners reach the private loadData.
	 */
	static void loadData(DownLoadActivity activity, int mode, Boolean showLoading, String metos) {
		activity.loadData(mode, showLoading, metos);
	}

	/**
	 * Requests a page of the channel of the given kind: the first page for a refresh, the next one
	 * when metos is "select_mall_more". The reply echoes metos.
	 */
	private void loadData(int mode, Boolean showLoading, String metos) {
		WP_User user = new WP_User();
		user.setUser_ID(AppState.currentUser.getUser_ID());
		user.setAuth_token(AppState.currentUser.getAuth_token());
		// The channel is the kind times ten, for example mode 2 asks channel "20".
		user.setChannel_ID(String.valueOf(mode * 10));
		// Any metos other than "select_mall_more" asks for page 1.
		user.setPage(metos.equals("select_mall_more") ? nextPage : 1);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", user);
		params.put("metos", metos);
		postJson("/mall/select_mall", params, showLoading);
	}

	@Override
	public void onDataUpdated(String response) {
		super.onDataUpdated(response);
		// A reply may arrive after the screen started finishing, and then no view is touched.
		if (isFinishing()) {
			return;
		}
		hideLoading();
		finishLoading();
		if (!CommonHelper.getInstance().isSuccessResponse(response)) {
			showCustomToast();
			return;
		}
		Result result = JSON.parseObject(response, Result.class);
		// A reply without metos cannot be matched to a refresh or a load more, so it is dropped.
		if (result == null || result.getMetos() == null) {
			return;
		}
		if (!result.getSuccess()) {
			showLongToast(result.getMsg());
		} else if (!TextUtils.isEmpty(result.getDatas())) {
			List<DownloadFile> page = JSON.parseArray(result.getDatas(), DownloadFile.class);
			if (result.getMetos().equals("select_mall_refresh")) {
				files.clear();
				files.addAll(page);
				// Page 1 is now shown, so the next load more asks page 2. For example, a refresh
				// followed by two loads asks pages 1, 2 and 3.
				nextPage = 2;
			} else if (result.getMetos().equals("select_mall_more")) {
				files.addAll(page);
				// Only a successful page advances, so a failed load more asks the same page again.
				nextPage++;
			}
			// The list was changed in place, and the adapter is told again so it redraws.
			adapter.setFiles(files);
		}
	}

	@Override
	public void onDataError(String response) {
		super.onDataError(response);
		if (isFinishing()) {
			return;
		}
		hideLoading();
		finishLoading();
		showCustomToast();
	}

	@Override
	public void onRefresh() {
		// The opposite indicator is stopped so that only one load shows at a time.
		listView.stopLoadMore();
		// Offline, the indicators just stop, with no request and no toast.
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			finishLoading();
		} else {
			loadData(listMode, false, "select_mall_refresh");
		}
	}

	@Override
	public void onLoadMore() {
		listView.stopRefresh();
		pullRefreshList.refreshComplete();
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			finishLoading();
		} else {
			loadData(listMode, false, "select_mall_more");
		}
	}

	/** Stops the list's indicators; the pull frame finishes 500 ms later, after its animation. */
	private void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		new Handler().postDelayed(new DownLoadLoadRunnable(this), 500);
	}

	/** The row's download label was tapped: it gives way to the download button. */
	public void setDownloand(View view) {
		// Assumes the label's parent is a LinearLayout that also holds rl_st_download.
		LinearLayout parent = (LinearLayout) view.getParent();
		view.setVisibility(View.GONE);
		parent.findViewById(R.id.rl_st_download).setVisibility(View.VISIBLE);
	}

	/** The row's download button was tapped: asks before downloading. */
	public void startDownload(View view) {
		Dialog dialog = new Dialog(this, R.style.dialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.show_tip, null);
		((TextView) dialogView.findViewById(R.id.tv_tip_title)).setText(R.string.review_tip);
		((TextView) dialogView.findViewById(R.id.tv_tip_content)).setText(R.string.confirm_download);
		dialogView.findViewById(R.id.tv_confirm).setOnClickListener(
				new DownLoadConfirmClickListener(this, dialog, view));
		dialogView.findViewById(R.id.tv_cancal).setOnClickListener(
				new DismissDialogClickListener(this, dialog));
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(dialogView);
		dialog.show();
		// The size is set after show(). The width is the screen width less dialog_width_border.
		dialog.getWindow().setLayout(
				DisplayUtil.getInstance().getScreenWidth(this)
						- getResources().getDimensionPixelSize(R.dimen.dialog_width_border),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Package-level entry to the private download().
	 */
	static void startDownload(DownLoadActivity activity, View view) {
		activity.download(view);
	}

	/** The kind's folder on the SD card. */
	private String getTargetPath() {
		String dir;
		switch (listMode) {
		case 2:
			dir = getString(R.string.background_dir);
			break;
		case 3:
			dir = getString(R.string.writingpaper_dir);
			break;
		case 4:
			dir = getString(R.string.whimsy_dir);
			break;
		default:
			dir = getString(R.string.stickers_dir);
			break;
		}
		// The parts are joined with no separator added here.
		return AppConfig.SD_CARD_PATH + getString(R.string.dir) + dir;
	}

	/**
	 * Downloads the file of the row holding the given download button into the kind's folder as
	 * a zip named after the last segment of its path, showing the row's progress bar.
	 */
	private void download(View view) {
		// The button is hidden first, and an early return below leaves it hidden.
		view.setVisibility(View.GONE);
		LinearLayout parent = (LinearLayout) view.getParent();
		DownloadFile file = (DownloadFile) parent.findViewById(R.id.tv_st_download).getTag();
		if (file == null) {
			return;
		}
		String downloadPath = file.getDownload_path();
		if (TextUtils.isEmpty(downloadPath)) {
			return;
		}
		// A path with no "/" leaves the name empty, so zipPath ends in "/". For example ".../pack"
		// becomes "pack.zip", and "pack.zip" is kept as is.
		String fileName = "";
		if (downloadPath.contains("/")) {
			fileName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1);
			if (!fileName.endsWith(".zip")) {
				fileName = fileName + ".zip";
			}
		}
		String targetPath = getTargetPath();
		FileUtils.getInstance().createDirectories(targetPath);
		String zipPath = targetPath + "/" + fileName;

		// Keyed by download path, so the same file tapped from any row reaches one task.
		DownloadTask task = downloadTasks.get(downloadPath);
		if (task == null) {
			task = new DownloadTask(downloadPath, zipPath, 4, this, handler);
			downloadTasks.put(downloadPath, task);
		}
		// A running task is left alone, so repeated taps do not start a second transfer.
		if (!task.isDownloading()) {
			DownloadProgress progress = task.getProgress();
			showProgress(progress, downloadPath, parent);
			// fileSize > 0 keeps an unknown or zero size from counting as complete, since 0 == 0.
			if (progress.getFileSize() > 0 && progress.getFileSize() == progress.getCompleteSize()) {
				// Already complete on disk: report completion so the handler unzips it.
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = downloadPath + "@@" + zipPath;
				msg.arg1 = 0;
				handler.sendMessage(msg);
			} else {
				task.start();
			}
		}
	}

	/** Shows the row's progress area; the bar takes the task's size and progress once. */
	private void showProgress(DownloadProgress progress, String downloadPath, LinearLayout parent) {
		parent.findViewById(R.id.rl_st_progress).setVisibility(View.VISIBLE);
		ProgressBar bar = progressBars.get(downloadPath);
		// A bar already recorded for this path is kept, so a repeated tap does not reset its max
		// and progress.
		if (bar == null) {
			bar = (ProgressBar) parent.findViewById(R.id.pb_st_download);
			bar.setMax(progress.getFileSize());
			bar.setProgress(progress.getCompleteSize());
			progressBars.put(downloadPath, bar);
		}
	}

	/** The row's cancel icon was tapped: stops its download and shows the download button again. */
	public void onItemClick(View view, int position) {
		// Assumes the cancel icon sits in a RelativeLayout inside the row's LinearLayout.
		RelativeLayout progressLayout = (RelativeLayout) view.getParent();
		LinearLayout parent = (LinearLayout) progressLayout.getParent();
		DownloadFile file = (DownloadFile) parent.findViewById(R.id.tv_st_download).getTag();
		if (file == null || TextUtils.isEmpty(file.getDownload_path())) {
			return;
		}
		DownloadTask task = downloadTasks.get(file.getDownload_path());
		if (task != null) {
			// The task stays in downloadTasks, so a later tap on the row reuses it.
			task.cancel();
		}
		parent.findViewById(R.id.rl_st_progress).setVisibility(View.GONE);
		parent.findViewById(R.id.rl_st_download).setVisibility(View.VISIBLE);
	}
}
