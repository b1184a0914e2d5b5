/*
 * Shows one downloadable shop item and lets the user download it into a local folder chosen by the
 * item's channel. The item arrives in one of two ways. It can come as JSON in the intent, which
 * showFileInfo renders at once. It can come as an id, in which case the scroll view stays hidden
 * until the file_description response in onDataUpdated parses the item and calls showFileInfo.
 * showFileInfo also sets savePath, which startDownload then uses to build the target zip path, and
 * downloads are kept in downloadTasks keyed by download path so onDestroy can pause the running
 * one.
 */
package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.FileUtils;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class ShopDetailActivity extends BaseActivity {

	/**
	 * Set from the intent JSON or from the detail response; until then it is null, and
	 * showFileInfo, startDownload and onDestroy each check for null before using it.
	 */
	DownloadFile downloadFile;
	private ImageView reviewImage;
	private ImageView previewImage;
	private TextView nameText;
	private TextView priceText;
	private TextView userTypeText;
	private TextView reviewText;
	private TextView sizeText;
	Button downloadButton;
	RelativeLayout progressLayout;
	private ProgressBar downloadProgress;
	/**
	 * Folder the zip is saved into; it stays empty when the channel is not 10, 20, 30 or 40.
	 */
	private String savePath = "";
	private ImageView cancelImage;
	private ScrollView scrollView;
	/**
	 * Keyed by the item's download path; progressBars uses the same key.
	 */
	Map<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();
	Map<String, ProgressBar> progressBars = new HashMap<String, ProgressBar>();
	private DisplayImageOptions imageOptions;
	private Handler handler = new ShopDownloadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail);
		// The current user must be loaded before any request, since the detail request reads
		// AppState.currentUser.
		loadCurrentUser();
		initViews();
		// 显示图片的配置
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load_2)
				.showImageForEmptyUri(R.drawable.ic_empty_2)
				.showImageOnFail(R.drawable.ic_empty_2).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// "downfile" takes precedence over "fileid"; if neither extra is present nothing is shown
		// or requested.
		String downFileTmp = getIntent().getStringExtra("downfile");
		String fileId = getIntent().getStringExtra("fileid");
		if (!TextUtils.isEmpty(downFileTmp)) {
			downloadFile = JSON.parseObject(downFileTmp, DownloadFile.class);
			showFileInfo();
		} else {
			if (!TextUtils.isEmpty(fileId)) {
				// Stays hidden until a successful detail response fills the page.
				scrollView.setVisibility(View.GONE);
				showPushMessageDialog(fileId);
			}
		}
	}

	// 初始化标题栏
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// 右边的按钮隐藏
		btnRight.setVisibility(View.GONE);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		initTitleBar();
		scrollView = (ScrollView) findViewById(R.id.sv_scroll);
		reviewImage = (ImageView) findViewById(R.id.iv_review);
		// Sizes the banner to the full screen width and half that height, e.g. a 1080 px wide
		// screen gives 1080 x 540.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) reviewImage.getLayoutParams();
		params.width = DisplayUtil.getInstance().getScreenWidth(this);
		params.height = DisplayUtil.getInstance().getScreenWidth(this) / 2;
		reviewImage.setLayoutParams(params);
		previewImage = (ImageView) findViewById(R.id.iv_img_review);
		cancelImage = (ImageView) findViewById(R.id.iv_cancel);
		nameText = (TextView) findViewById(R.id.tv_name);
		priceText = (TextView) findViewById(R.id.tv_price);
		sizeText = (TextView) findViewById(R.id.tv_size);
		reviewText = (TextView) findViewById(R.id.tv_review_text);
		userTypeText = (TextView) findViewById(R.id.tv_user_type);
		downloadButton = (Button) findViewById(R.id.btn_download);
		progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
		downloadProgress = (ProgressBar) findViewById(R.id.pb_download);
		// Only the cancel icon is wired here; the download button gets its listener in
		// showFileInfo, and only when the file is not found on disk.
		cancelImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.iv_cancel:
			showCancelDialog();
			break;
		case R.id.btn_download:
			startDownload();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止未完成的下载
		if (downloadFile != null && downloadTasks != null) {
			// The task is looked up with the same download path key that startDownload stored it
			// under, so only the task for the shown item is paused.
			String downloadPath = downloadFile.getDownload_path();
			if (downloadTasks.get(downloadPath) != null) {
				downloadTasks.get(downloadPath).pause();
			}
		}
	}

	/**
	 * 请求文件详情
	 */
	private void showPushMessageDialog(String fileId) {
		// onDataUpdated does not check the echoed metos, so any successful response with data is
		// parsed as the file detail.
		WP_User msgUser = new WP_User();
		msgUser.setUser_ID(AppState.currentUser.getUser_ID());
		msgUser.setFile_ID(fileId);
		msgUser.setAuth_token(AppState.currentUser.getAuth_token());
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userinfo",
				CommonHelper.getInstance().getUserInfo(ShopDetailActivity.this));
		param.put("datas", msgUser);
		param.put("metos", "file_description");
		postJson("/mall/file_description", param, true);
	}

	private void showFileInfo() {
		if (downloadFile != null) {
			// The channel id, parsed as an integer, picks the subfolder under SD_CARD_PATH plus
			// the dir string; any other channel leaves savePath as it was.
			switch (Integer.valueOf(downloadFile.getChannel_ID())) {
			case 10:
				savePath = new StringBuilder(String.valueOf(AppConfig.SD_CARD_PATH))
						.append(getString(R.string.dir))
						.append(getString(R.string.stickers_dir)).toString();
				break;
			case 20:
				savePath = new StringBuilder(String.valueOf(AppConfig.SD_CARD_PATH))
						.append(getString(R.string.dir))
						.append(getString(R.string.background_dir)).toString();
				break;
			case 30:
				savePath = new StringBuilder(String.valueOf(AppConfig.SD_CARD_PATH))
						.append(getString(R.string.dir))
						.append(getString(R.string.writingpaper_dir))
						.toString();
				break;
			case 40:
				savePath = new StringBuilder(String.valueOf(AppConfig.SD_CARD_PATH))
						.append(getString(R.string.dir))
						.append(getString(R.string.whimsy_dir)).toString();
				break;
			default:
				break;
			}
			titleText.setText(downloadFile.getTitle());
			nameText.setText(downloadFile.getTitle());
			if (downloadFile.getPrice() > 0) {
				priceText.setText(String.valueOf("\uffe5"
						+ downloadFile.getPrice()));
				downloadButton.setText(String.valueOf("\uffe5"
						+ downloadFile.getPrice()));
			} else {
				priceText.setText(R.string.free);
				downloadButton.setText(R.string.download);
			}
			// Divides the size by 1000 and keeps three decimals, so a size of 2500 shows as
			// "2.500M".
			sizeText.setText(new StringBuilder(String
					.valueOf(String.format("%.3f",
							downloadFile.getSize() / 1000.0))).append("M")
					.toString());
			userTypeText.setText(getString(R.string.user_type,
					downloadFile.getPerm()));
			reviewText.setText(getString(R.string.file_review,
					downloadFile.getTitle()));
			loadImage(this, false, downloadFile.getPoster(), reviewImage,
					ImageLoader.getInstance(), imageOptions);
			loadImage(this, false, downloadFile.getPreview(), previewImage,
					ImageLoader.getInstance(), imageOptions);
			// The zip name without ".zip" is looked for among the save folder's subdirectories; a
			// match marks the item as downloaded and leaves the button without a click listener.
			String title = converTitleToFolderName(downloadFile.getDownload_path());
			if (!FileUtils.getInstance().hasSubDirectoryContaining(savePath, title)) {
				downloadButton.setText(R.string.download);
				downloadButton.setTextColor(getResources().getColor(
						R.color.white));
				downloadButton.setBackgroundResource(R.drawable.btn_register_selector);
				downloadButton.setOnClickListener(this);
			} else {
				downloadButton.setText(R.string.downloaded);
				downloadButton.setTextColor(getResources().getColor(
						R.color.light_red));
				downloadButton.setBackgroundResource(R.drawable.btn_downloaded);
			}
		}
	}

	@Override
	public void onDataUpdated(String response) {
		super.onDataUpdated(response);
		// Skips UI work when the response arrives after the activity began finishing.
		if (!isFinishing()) {
			hideLoading();
			if (!CommonHelper.getInstance().isSuccessResponse(response)) {
				showCustomToast();
			} else {
				Result result = JSON.parseObject(response, Result.class);
				if (result != null) {
					// A success flag with empty datas falls through to the message toast, the same
					// as a failed result.
					if (result.getSuccess()
							&& !TextUtils.isEmpty(result.getDatas())) {
						scrollView.setVisibility(View.VISIBLE);
						downloadFile = JSON.parseObject(result.getDatas(),
								DownloadFile.class);
						showFileInfo();
					} else {
						showLongToast(result.getMsg());
					}
				}
			}
		}
	}

	@Override
	public void onDataError(String response) {
		super.onDataError(response);
		if (!isFinishing()) {
			hideLoading();
			showCustomToast();
		}
	}

	/**
	 * Takes the last path segment and removes every ".zip" from it, e.g. "files/pack.zip" gives
	 * "pack"; a null path or one without a slash gives "no_path".
	 */
	private String converTitleToFolderName(String fileName) {
		String title = "";
		if (fileName != null && fileName.contains("/")) {
			title = fileName.substring(fileName.lastIndexOf("/") + 1).replace(".zip", "");
		} else {
			title = "no_path";
		}
		return title;
	}
	
	private void startDownload() {
		// The button stays hidden for the rest of the download, so it cannot start a second one;
		// updateProgress shows progressLayout in its place.
		downloadButton.setVisibility(View.GONE);
		if (downloadFile != null) {
			String downloadPath = downloadFile.getDownload_path();
			if (!TextUtils.isEmpty(downloadPath)) {
				String zipPath = "";
				// The local name is the last path segment with ".zip" ensured, e.g. "a/b/pack"
				// becomes "pack.zip"; a path with no slash leaves zipPath empty, so the target is
				// savePath followed by "/".
				if (downloadPath.contains("/")) {
					zipPath = downloadPath.substring(downloadPath
							.lastIndexOf("/") + 1);
					if (!zipPath.endsWith(".zip")) {
						zipPath = new StringBuilder(String.valueOf(zipPath))
								.append(".zip").toString();
					}
				}
				// The save folder is created before the task writes into it.
				FileUtils.getInstance().createDirectories(savePath);
				String path = new StringBuilder(String.valueOf(savePath))
						.append("/").append(zipPath).toString();
				// A stored task is reused rather than replaced, and start is only called when that
				// task is not already downloading.
				DownloadTask task = downloadTasks.get(downloadPath);
				if (task == null) {
					task = new DownloadTask(downloadPath, path, 4,
							this, handler);
					downloadTasks.put(downloadPath, task);
				}
				if (!task.isDownloading()) {
					updateProgress(task.getProgress(), downloadPath);
					task.start();
				}
			}
		}
	}

	/**
	 * 更新进度条的大小
	 */
	private void updateProgress(DownloadProgress downloadProgress, String dFile) {
		// The shared downloadProgress bar is bound to a path once: only the first call for a path
		// sets its max and current value from the task's progress, and later calls just show the
		// layout.
		ProgressBar progressBar = progressBars.get(dFile);
		progressLayout.setVisibility(View.VISIBLE);
		if (progressBar == null) {
			progressBar = this.downloadProgress;
			progressBar.setMax(downloadProgress.getFileSize());
			progressBar.setProgress(downloadProgress.getCompleteSize());
			progressBars.put(dFile, progressBar);
		}
	}

	/**
	 * 显示取消下载的dialog
	 */
	private void showCancelDialog() {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View curView = LayoutInflater.from(context).inflate(
				R.layout.show_tip, null);
		((TextView) curView.findViewById(R.id.tv_tip_title))
				.setText(R.string.review_tip);
		((TextView) curView.findViewById(R.id.tv_tip_content))
				.setText(R.string.confirm_cancel_download);
		((TextView) curView.findViewById(R.id.tv_confirm))
				.setOnClickListener(new DownloadDialogConfirmListener(this, dialog));
		((TextView) curView.findViewById(R.id.tv_cancal))
				.setOnClickListener(new DialogDismissListener(this, dialog));
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(curView);
		dialog.show();
		// Applied after show(): the width is the screen width minus the dialog_width_border
		// dimension, and the height wraps the content.
		dialog.getWindow().setLayout(
				DisplayUtil.getInstance().getScreenWidth(this) - context.getResources().getDimensionPixelSize(R.dimen.dialog_width_border),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

}
