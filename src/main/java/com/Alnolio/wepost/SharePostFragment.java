/*
 * Fragment with shared helpers for toasts, launching activities, a single loading dialog, JSON
 * POST requests and three popups for sharing and image preview. postRequest sends requestData as
 * JSON with a LoginAwareCallback, which shows and hides the loading dialog and hands the reply to
 * onRequestSuccess or onRequestFailure, both empty here. postRequestSilently only logs the reply.
 * The home, share and image popups each inflate their view and build their PopupWindow on first
 * use, then reuse them. The cancel listeners and SharePostImageLoadHandler read and change this
 * fragment's popup and image fields directly.
 */
package com.Alnolio.wepost;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.LoginActivity;
import com.Alnolio.wepost.ui.view.ZoomImageView;
import com.Alnolio.wepost.ui.view.ZoomImageView.ImageActionListener;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.LoadingDialogManager;
import com.Alnolio.wepost.util.Logger;
import com.Alnolio.wepost.util.NetworkUtil;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * As ImageActionListener it receives dismissImagePreview from each ZoomImageView that
 * SharePostImageLoadHandler creates.
 */
public class SharePostFragment extends Fragment implements View.OnClickListener,
        ImageActionListener {

    /** The callbacks of this fragment's requests: android-async-http 1.4.4 holds them only weakly. */
    protected final List<AsyncHttpResponseHandler> requestCallbacks = new ArrayList<AsyncHttpResponseHandler>();

    /**
     * loading dialog
     */
    protected Dialog loadingDialog;
    /**
     * title
     */
    protected TextView titleView;
    protected Button okButton;

    protected Button submitButton;
    /**
     * homepage share view
     */
    protected View homePopupView = null;
    /**
     * share post view
     */
    protected View sharePopupView = null;
    /**
     * Animated panel inside homePopupView; it slides in from the bottom while the whole view fades
     * in.
     */
    protected LinearLayout homePopupContainer;
    /**
     * Created on the first showHomePopupMenu call and reused; HomePopupCancelListener dismisses
     * it.
     */
    protected PopupWindow homePopup;
    /**
     * Icons of the share popup, found once when sharePopupView is first inflated; each click goes
     * to onClick.
     */
    protected ImageView shareSinaWeiboIcon;
    protected ImageView shareTencentWeiboIcon;
    protected ImageView shareWeixinIcon;
    protected ImageView shareQqIcon;
    protected ImageView shareQqZoneIcon;
    protected ImageView shareWeixinFriendIcon;
    protected ImageView shareResendIcon;
    protected ImageView shareEmailIcon;
    /**
     * Inflated from img_view on the first showImagePopup call that finds a cached file, then
     * reused.
     */
    private View imageDialogView;
    private TextView shareTitle;
    protected LinearLayout sharePopupContainer;
    /**
     * Created on the first showSharePopup call and reused; SharePopupCancelListener dismisses it.
     */
    protected PopupWindow sharePopup;
    private TextView homeShareTitle;
    /**
     * Icons of the home popup, found once when homePopupView is first inflated; each click goes to
     * onClick.
     */
    protected ImageView sinaWeiboIcon;
    protected ImageView tencentWeiboIcon;
    protected ImageView weixinIcon;
    protected ImageView qqIcon;
    protected ImageView qqZoneIcon;
    protected ImageView weixinFriendIcon;
    protected ImageView messageIcon;
    protected ImageView emailIcon;
    /**
     * These four image-viewer fields are package-private because SharePostImageLoadHandler and
     * ImagePopupCancelListener read and write them directly.
     */
    Gallery imageGallery;
    /**
     * Null while no image is shown; set by the handler and removed by showImagePopup before the
     * next image loads.
     */
    ZoomImageView zoomImageView;
    LinearLayout imageRoot;
    PopupWindow imagePopup;
    /**
     * Built when the fragment is constructed, so it binds to the looper of the thread that
     * constructs the fragment.
     */
    Handler imageHandler = new SharePostImageLoadHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * All toast helpers use getActivity(), so they must run while the fragment is attached; when
     * detached it returns null.
     */
    public void showToast(String warningText, int toastDuration) {
        Toast.makeText(getActivity(), warningText, toastDuration).show();
    }

    public void showShortToast(String warningText) {
        Toast.makeText(getActivity(), warningText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the define_toast layout as a short toast near the top of the screen; it takes no text.
     */
    public void showCustomToast() {
        // 获取LayoutInflater对象
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // 由layout文件define_toast.xml创建一个View对象
        View layout = inflater.inflate(R.layout.define_toast, null);
        // Setting the minimum width to the screen width makes the toast span edge to edge instead
        // of wrapping its content.
        layout.setMinimumWidth(DisplayUtil.getInstance().getScreenWidth(getActivity()));
        // 实例化一个Toast对象
        Toast toast = new Toast(getActivity().getApplicationContext());
        // Top gravity with a 48 dp vertical offset, converted to pixels for this screen.
        toast.setGravity(
                Gravity.TOP,
                0,
                DisplayUtil.getInstance().dpToPx(getActivity(), 48.0F));
        // 设置Toast的显示时间,有LENGTH_LONG和LENGTH_SHORT两种
        toast.setDuration(Toast.LENGTH_SHORT);

        // 将View交给Toast来显示
        toast.setView(layout);
        // 显示Toast
        toast.show();

    }

    public void showLongToast(String warningText) {
        Toast.makeText(getActivity(), warningText, Toast.LENGTH_LONG).show();
    }

    public void showShortToastById(int warningId) {
        Toast.makeText(getActivity(), getString(warningId), Toast.LENGTH_SHORT)
                .show();
    }

    public void showLongToastById(int warningId) {
        Toast.makeText(getActivity(), getString(warningId), Toast.LENGTH_LONG)
                .show();
    }

    public void openActivity(Class<?> pClass) {
        Intent mIntent = new Intent(getActivity(), pClass);
        startActivity(mIntent);
    }

    public void openActivityWithExtras(Class<?> pClass, Bundle mBundle) {
        Intent mIntent = new Intent(getActivity(), pClass);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * Sends requestData as JSON to the server. With no network nothing is sent and any loading
     * dialog is dismissed; otherwise showDialog decides whether LoginAwareCallback shows the
     * dialog for the call's duration.
     */
    public void postRequest(String method, Object requestData,
                            Boolean showDialog) {
        if (!NetworkUtil.getInstance().checkNetwork(getActivity())) {
            dismissLoadingDialog();
        } else {
            Logger.getInstance().info("request", method);
            // A new client per call with a 60000 ms (60 s) timeout; the full URL is the server base
            // (AppConfig.SERVER_URL) plus method, so method must begin with a slash.
            AsyncHttpClient mClient = new AsyncHttpClient();
            mClient.setTimeout(60000);
            // From here the callback owns the loading dialog: onStart shows it and onFinish hides
            // it, only when showDialog is true.
            LoginAwareCallback callback = new LoginAwareCallback(this, showDialog);
            requestCallbacks.add(callback);
            mClient.post(getActivity(), AppConfig.SERVER_URL + method,
                    CommonHelper.getInstance().toJsonEntity(requestData), "application/json", callback);
        }
    }

    /**
     * Fire-and-forget variant: when offline it does nothing, and when online the reply is only
     * logged by LogOnlyCallback, with no dialog and no call to onRequestSuccess or
     * onRequestFailure.
     */
    public void postRequestSilently(String method, Object requestData) {
        if (NetworkUtil.getInstance().isNetworkConnected(getActivity())) {
            Logger.getInstance().info("request", method);
            AsyncHttpClient mClient = new AsyncHttpClient();
            mClient.setTimeout(60000);
            LogOnlyCallback callback = new LogOnlyCallback(this);
            requestCallbacks.add(callback);
            mClient.post(getActivity(), AppConfig.SERVER_URL + method,
                    CommonHelper.getInstance().toJsonEntity(requestData), "application/json", callback);
        }
    }

    /**
     * Empty here; called by LoginAwareCallback with the raw body of every reply it does not handle
     * as a logout, including bodies that failed to parse.
     */
    public void onRequestSuccess(String response) {

    }

    /**
     * Empty here; called by LoginAwareCallback on every failed request with the error body, which
     * may be empty or null.
     */
    public void onRequestFailure(String response) {

    }

    /**
     * Every popup icon registers this fragment as its listener, so each icon click lands here;
     * this class only records the click by view id.
     */
    @Override
    public void onClick(View v) {
        EventTracker.getInstance().trackViewClick(getActivity(), v.getId());
    }


    /**
     * 显示等待对话框
     */
    public void showLoadingDialog() {
        // A new dialog replaces loadingDialog each time, so any dialog still held is dismissed
        // first and only one is ever shown.
        dismissLoadingDialog();
        // The dialog is stored so that dismissLoadingDialog and the next show can close it;
        // creating it needs an attached activity.
        loadingDialog = LoadingDialogManager.getInstance().createLoadingDialog(getActivity());
        loadingDialog.show();
    }

    /**
     * 隐藏等待对话框
     */
    public void dismissLoadingDialog() {
        // With no dialog it does nothing; any exception from dismiss is swallowed, and the field
        // is cleared in every case so a later call starts fresh.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
        }
        loadingDialog = null;
    }

    /**
     * Shows the home share menu at the bottom of mainLay. The view and its icons are inflated on
     * the first call only; later calls just reset the title, replay the fade and slide animations
     * and show the same PopupWindow.
     */
    protected void showHomePopupMenu(LinearLayout mainLay, String content) {
        if (homePopupView == null) {
            homePopupView = View.inflate(getActivity(),
                    R.layout.homepage_popup_menu, null);
            homeShareTitle = (TextView) homePopupView
                    .findViewById(R.id.tv_share_title);
            sinaWeiboIcon = (ImageView) homePopupView
                    .findViewById(R.id.iv_sinaweibo);
            tencentWeiboIcon = (ImageView) homePopupView
                    .findViewById(R.id.iv_tencentweibo);
            weixinIcon = (ImageView) homePopupView.findViewById(R.id.iv_weixin);
            qqIcon = (ImageView) homePopupView.findViewById(R.id.iv_qq);
            qqZoneIcon = (ImageView) homePopupView.findViewById(R.id.iv_qqzone);
            weixinFriendIcon = (ImageView) homePopupView
                    .findViewById(R.id.iv_weixin_friend);
            messageIcon = (ImageView) homePopupView
                    .findViewById(R.id.iv_message);
            emailIcon = (ImageView) homePopupView.findViewById(R.id.iv_email);
            homePopupContainer = (LinearLayout) homePopupView
                    .findViewById(R.id.ll_popup);

            // The listener reads homePopup only when clicked, and by then the field has been set
            // below, before the popup is shown.
            LinearLayout cancel_btn = (LinearLayout) homePopupView
                    .findViewById(R.id.ll_cancel);
            cancel_btn
                    .setOnClickListener(new HomePopupCancelListener(this));

            sinaWeiboIcon.setOnClickListener(this);
            tencentWeiboIcon.setOnClickListener(this);
            weixinIcon.setOnClickListener(this);
            qqIcon.setOnClickListener(this);
            qqZoneIcon.setOnClickListener(this);
            weixinFriendIcon.setOnClickListener(this);
            messageIcon.setOnClickListener(this);
            emailIcon.setOnClickListener(this);

        }

        // A non-empty content selects the share title, while null or empty content selects the
        // participate title.
        if (!TextUtils.isEmpty(content)) {
            homeShareTitle.setText(R.string.share_platform);
        } else {
            homeShareTitle.setText(R.string.participate_activity);
        }

        homePopupView.startAnimation(AnimationUtils.loadAnimation(
                getActivity(), R.anim.fade_in));
        homePopupContainer.startAnimation(AnimationUtils.loadAnimation(
                getActivity(), R.anim.push_bottom_in));

        if (homePopup == null) {
            homePopup = new PopupWindow(getActivity());
            homePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            homePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set so the focusable popup can be closed by touches outside
            // it and by the back key.
            homePopup.setBackgroundDrawable(new BitmapDrawable());
            homePopup.setFocusable(true);
            homePopup.setOutsideTouchable(true);
        }
        homePopup.setContentView(homePopupView);

        homePopup.showAtLocation(mainLay, Gravity.BOTTOM, 0, 0);
        homePopup.update();
    }

    /**
     * Same lazy build-and-reuse pattern as showHomePopupMenu, but with its own view, icons and
     * PopupWindow, a fixed share title and a resend icon in place of the message icon.
     */
    protected void showSharePopup(LinearLayout mainLay) {
        if (sharePopupView == null) {
            sharePopupView = View.inflate(getActivity(),
                    R.layout.share_post_dialog, null);
            shareTitle = (TextView) sharePopupView
                    .findViewById(R.id.tv_share_title);
            shareSinaWeiboIcon = (ImageView) sharePopupView
                    .findViewById(R.id.iv_sinaweibo);
            shareTencentWeiboIcon = (ImageView) sharePopupView
                    .findViewById(R.id.iv_tencentweibo);
            shareWeixinIcon = (ImageView) sharePopupView
                    .findViewById(R.id.iv_weixin);
            shareQqIcon = (ImageView) sharePopupView.findViewById(R.id.iv_qq);
            shareQqZoneIcon = (ImageView) sharePopupView
                    .findViewById(R.id.iv_qqzone);
            shareWeixinFriendIcon = (ImageView) sharePopupView
                    .findViewById(R.id.iv_weixin_friend);
            shareResendIcon = (ImageView) sharePopupView
                    .findViewById(R.id.iv_resend);
            shareEmailIcon = (ImageView) sharePopupView
                    .findViewById(R.id.iv_email);

            sharePopupContainer = (LinearLayout) sharePopupView
                    .findViewById(R.id.ll_popup);

            LinearLayout cancel_btn = (LinearLayout) sharePopupView
                    .findViewById(R.id.ll_cancel);
            cancel_btn
                    .setOnClickListener(new SharePopupCancelListener(this));

            shareSinaWeiboIcon.setOnClickListener(this);
            shareTencentWeiboIcon.setOnClickListener(this);
            shareWeixinIcon.setOnClickListener(this);
            shareQqIcon.setOnClickListener(this);
            shareQqZoneIcon.setOnClickListener(this);
            shareWeixinFriendIcon.setOnClickListener(this);
            shareResendIcon.setOnClickListener(this);
            shareEmailIcon.setOnClickListener(this);
        }

        shareTitle.setText(R.string.share_platform);
        sharePopupView.startAnimation(AnimationUtils.loadAnimation(
                getActivity(), R.anim.fade_in));
        sharePopupContainer.startAnimation(AnimationUtils.loadAnimation(
                getActivity(), R.anim.push_bottom_in));

        // Created once; the background drawable lets outside taps dismiss it, as with homePopup.
        if (sharePopup == null) {
            sharePopup = new PopupWindow(getActivity());
            sharePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            sharePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            sharePopup.setBackgroundDrawable(new BitmapDrawable());
            sharePopup.setFocusable(true);
            sharePopup.setOutsideTouchable(true);
        }
        sharePopup.setContentView(sharePopupView);

        sharePopup.showAtLocation(mainLay, Gravity.BOTTOM, 0, 0);
        sharePopup.update();
    }

    /**
     * Makes sure AppState.currentUser is set. If it is already non-null nothing happens. Otherwise
     * the user JSON saved in the preference store is parsed into a WP_User, and when nothing is
     * stored LoginActivity opens with flag 1 and the user stays null.
     */
    protected void ensureUserLoaded() {
        if (AppState.currentUser == null) {
            String result = MyApplication.getInstance().getPreferenceStore()
                    .getUser();
            if (!TextUtils.isEmpty(result)) {
                AppState.currentUser = JSON.parseObject(result, WP_User.class);
            } else {
                Bundle extras = new Bundle();
                extras.putInt("flag", 1);
                openActivityWithExtras(LoginActivity.class, extras);
            }
        }
    }



    /**
     * Shows an image full screen in imagePopup over layout. When the image is not in the loader's
     * disk cache, the method returns without showing anything.
     */
    public void showImagePopup(View layout, String imageUrl, String imageId) {
        // only shows images that are already in the disk cache
        File file = ImageLoader.getInstance().getDiskCache().get(imageUrl);

        if (file != null) {
            if (imageDialogView == null) {
                imageDialogView = View.inflate(getActivity(),
                        R.layout.img_view, null);
                imageRoot = (LinearLayout) imageDialogView
                        .findViewById(R.id.root);
                imageGallery = (Gallery) imageDialogView
                        .findViewById(R.id.gallery);

                // Tapping the root closes the preview, even while the image is still loading.
                imageRoot.setOnClickListener(new ImagePopupCancelListener(this));
            }

            // Removing the previous image's view keeps at most one ZoomImageView in imageRoot
            // across repeated calls.
            if (zoomImageView != null) {
                imageRoot.removeView(zoomImageView);
                zoomImageView = null;
            }

            // Background stays clear until SharePostImageLoadHandler adds the image and sets the dark
            // background.
            imageRoot.setBackgroundResource(0);


            // FileUriRunnable gets the fragment and the cached file and runs on its own thread,
            // off the caller's.
            new Thread(new FileUriRunnable(this, file)).start();

            if (imagePopup == null) {
                imagePopup = new PopupWindow(getActivity());
                imagePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                imagePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                imagePopup.setBackgroundDrawable(new BitmapDrawable());
                imagePopup.setFocusable(true);
                imagePopup.setOutsideTouchable(true);
            }
            imagePopup.setContentView(imageDialogView);

            // Centred over layout; the MATCH_PARENT size makes the preview cover the window.
            imagePopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
            imagePopup.update();
        }
    }

    @Override
    public void dismissImagePreview() {
        // Called by the ZoomImageView through ImageActionListener. It only dismisses the popup and
        // leaves zoomImageView in imageRoot until the next showImagePopup removes it.
        imagePopup.dismiss();

    }
}
