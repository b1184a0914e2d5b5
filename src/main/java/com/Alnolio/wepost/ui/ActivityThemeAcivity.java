/*
 * Shows an event page in a WebView and adds a native bar for praise, comment, collect and share
 * that acts on the page's post. The page's script hands the post as JSON through the "txjsUtil"
 * JSUtil bridge to ThemeDataHandler, which fills picture, sets the icons, derives pageUrl and
 * reveals the bar. Clicks change the icons at once and post requests through postJson.
 * onDataUpdated then reconciles or reverts them from the server reply and broadcasts the new
 * state. ActionReceiver picks up collect results from other screens and finish requests.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.CollectParam;
import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PraiseStamp;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.ShowCollectData;
import com.Alnolio.wepost.ui.view.ProgressBarIndeterminate;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.JSUtil;
import com.Alnolio.wepost.util.Logger;
import com.Alnolio.wepost.util.NetworkUtil;
import com.Alnolio.wepost.util.ShareHelper;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

/**
 * 活动专题
 */

public class ActivityThemeAcivity extends BaseActivity {

    WebView webView;
    ProgressBarIndeterminate progressBar;
    private LinearLayout operateLayout;
    private LinearLayout praiseLayout;
    private LinearLayout commentLayout;
    private LinearLayout collectLayout;
    private LinearLayout shareLayout;
    private ImageView praiseIcon;
    private ImageView collectIcon;

    /**
     * Post data supplied by the page script; it stays null until ThemeDataHandler runs, so every
     * action checks it first and does nothing for the post while it is null.
     */
    private SendPicture picture;

    /**
     * Page address from the launching intent's "url" extra; the WebView loads it and pageUrl is
     * cut from it.
     */
    String url;
    /**
     * Address used in share links, set in ThemeDataHandler to url without its last path part.
     */
    private String pageUrl;

    private ThemeDataHandler themeHandler;
    private ActionReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadCurrentUser();
        setContentView(R.layout.web);

        url = getIntent().getStringExtra("url");

        initViews();

        // The receiver lives for the whole activity: registered here and unregistered in
        // onDestroy.
        receiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("collect_success");
        filter.addAction("actvity_theme");
        filter.addAction("public_comment");
        filter.addAction("public_comment_delete");
        CommonHelper.getInstance().registerReceiver(this, receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When AppState.postSent is set, returning to this screen closes it rather than showing
        // the page again.
        if (AppState.postSent) {
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        initTitleBar();
        webView = (WebView) findViewById(R.id.wv_content);
        // Colour 0 is fully transparent, so the layout behind the WebView shows until the page
        // paints.
        webView.setBackgroundColor(0); // 设置背景色
        progressBar = (ProgressBarIndeterminate) findViewById(R.id.pb_load);
        praiseIcon = (ImageView) findViewById(R.id.iv_priase);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        operateLayout = (LinearLayout) findViewById(R.id.ll_operate);
        // Kept hidden until the page has handed over its post data, because the bar's actions need
        // picture.
        operateLayout.setVisibility(View.GONE);
        praiseLayout = (LinearLayout) findViewById(R.id.ll_praise);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        collectLayout = (LinearLayout) findViewById(R.id.ll_collect);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        praiseLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        // Created on the UI thread with no looper argument, so messages that JSUtil sends to it
        // are handled on the main thread and may touch views.
        themeHandler = new ThemeDataHandler();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSUtil(this, this, webView, themeHandler), "txjsUtil");
        webView.setWebViewClient(new WebPageClient(progressBar));

        // Posts LoadUrlRunnable to the main thread after 10 ms, so it runs after onCreate has
        // finished.
        new Handler().postDelayed(new LoadUrlRunnable(this), 10);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleText.setText(getString(R.string.hot_activity).toUpperCase());
        btnRight.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.ll_share:
                // Opens the share menu; the target buttons in that menu arrive back in this
                // onClick as the cases below.
                super.showSharePopupMenu(shareLayout, "");
                break;
            case R.id.iv_qq:
                // Each share target uses the post's content as text and falls back to the tx_event
                // string when the content is empty. Nothing is shared while picture is null, but
                // the menu is still dismissed.
                if (picture != null) {
                    ShareHelper.getInstance().shareToQQ(this,
                            pageUrl,
                            picture.getUrl(),
                            TextUtils.isEmpty(picture.getContent()) ? getString(R.string.tx_event) : picture.getContent(),
                            2, "");
                }
                popupWindow.dismiss();
                break;
            case R.id.iv_weixin:
                if (picture != null) {
                    ShareHelper.getInstance().shareToWeixinFriend(this,
                            pageUrl,
                            picture.getUrl(),
                            TextUtils.isEmpty(picture.getContent()) ? getString(R.string.tx_event) : picture.getContent(),
                            2, "");
                }
                popupWindow.dismiss();
                break;
            case R.id.iv_weixin_friend:
                if (picture != null) {
                    ShareHelper.getInstance().shareToWeixinCircle(this,
                            pageUrl,
                            picture.getUrl(),
                            TextUtils.isEmpty(picture.getContent()) ? getString(R.string.tx_event) : picture.getContent(),
                            2, "");
                }
                popupWindow.dismiss();
                break;
            case R.id.iv_message:
                // SMS and email share only the picture URL and text, without pageUrl.
                if (picture != null) {
                    ShareHelper.getInstance().shareToSms(this,
                            picture.getUrl(),
                            TextUtils.isEmpty(picture.getContent()) ? getString(R.string.tx_event) : picture.getContent());
                }
                popupWindow.dismiss();
                break;
            case R.id.iv_email:
                if (picture != null) {
                    ShareHelper.getInstance().shareToEmail(this,
                            picture.getUrl(),
                            TextUtils.isEmpty(picture.getContent()) ? getString(R.string.tx_event) : picture.getContent());
                }
                popupWindow.dismiss();
                break;
            case R.id.iv_sinaweibo:
                if (picture != null) {
                    ShareHelper.getInstance().shareToSinaWeibo(this,
                            pageUrl,
                            picture.getUrl(),
                            TextUtils.isEmpty(picture.getContent()) ? getString(R.string.tx_event) : picture.getContent(),
                            2, "");
                }
                popupWindow.dismiss();
                break;
            case R.id.iv_tencentweibo:
                if (picture != null) {
                    ShareHelper.getInstance().shareToTencentWeibo(this,
                            pageUrl,
                            picture.getUrl(),
                            TextUtils.isEmpty(picture.getContent()) ? getString(R.string.tx_event) : picture.getContent(),
                            2, "");
                }
                popupWindow.dismiss();
                break;
            case R.id.iv_qqzone:
                if (picture != null) {
                    ShareHelper.getInstance().shareToQZone(this,
                            pageUrl,
                            picture.getUrl(),
                            TextUtils.isEmpty(picture.getContent()) ? getString(R.string.tx_event) : picture.getContent(),
                            2, "");
                }
                popupWindow.dismiss();
                break;
            case R.id.ll_praise:
                onPraiseClick();
                break;
            case R.id.ll_comment:
                onCommentClick();
                break;
            case R.id.ll_collect:
                onCollectClick();
                break;
        }
    }

    // 收藏 
    private void onCollectClick() {
        if (picture != null) {
            // A collect_status of 1 means the post is collected, matching the pressed icon in
            // ThemeDataHandler, so a tap toggles it off directly.
            if (picture.getCollect_status() == 1) {
                cancelCollect(null, null, null, picture);
            } else {
                // 跳转到添加到收藏提示判断页
                Bundle bundle = new Bundle();
                // Collecting goes through CollectDialogActivity; its outcome returns as a
                // "collect_success" broadcast with c_type 3 that ActionReceiver checks against
                // this post's id.
                bundle.putInt("type", 3);
                bundle.putString("business_ID", picture.getId());
                openActivity(CollectDialogActivity.class, bundle);
                overridePendingTransition(R.anim.centre_scale, R.anim.push_left_out);
            }
        }
    }

    // 赞
    private void onPraiseClick() {
        // Without a network the tap does nothing, not even the icon change.
        if (NetworkUtil.getInstance().isNetworkAvailable(this)) {
            Post post = new Post();
            post.setAuth_token(AppState.currentUser.getAuth_token());
            post.setUser_ID(AppState.currentUser.getUser_ID());

            HashMap<String, Object> map = new HashMap<>();
            map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
            if (picture != null) {
                post.setPost_ID(picture.getId());
                // Optimistic toggle: status 1 (already praised) sends type "3" and lowers the like
                // count, floored at 0, so a count of 0 stays 0. Any other status sends type "1"
                // and adds one, for example 4 becomes 5. picture.status itself is left as is here
                // and is only set from the server reply in updatePraiseState.
                if (picture.getStatus() == 1) {
                    picture.setPost_likenum(picture.getPost_likenum() > 0 ? picture.getPost_likenum() - 1 : 0);
                    post.setType("3");
                    praiseIcon.setBackgroundResource(R.drawable.like);
                } else {
                    picture.setPost_likenum(picture.getPost_likenum() + 1);
                    post.setType("1");
                    praiseIcon.setBackgroundResource(R.drawable.like_press);
                }
            }

            map.put("datas", post);
            map.put("metos", "business_praise");
            // The reply arrives in onDataUpdated with metos "business_praise".
            postJson("/business/business_praise", map, false);
        }
    }

    // 评论
    private void onCommentClick() {
        // type 3 is passed to CommentActivity, the same value used for collect requests and
        // collect broadcasts on this screen. When picture is null, only the comment type and this
        // value are sent.
        Bundle bundle = new Bundle();
        bundle.putString("CommentType", "COMMENT");
        bundle.putInt("type", 3);
        if (picture != null) {
            bundle.putString("postID", picture.getId());
            bundle.putInt("CommentNum", picture.getPost_commentnum());
            bundle.putString("postUserID", picture.getUser_id());
            bundle.putInt("praiseCount", picture.getPost_likenum());
        }
        openActivity(CommentActivity.class, bundle);
        overridePendingTransition(R.anim.centre_scale, R.anim.push_left_out);
    }

    /**
     * 取消收藏
     */
    public void cancelCollect(ShowCollectData data, SendPicture offical, Merchant merchant, SendPicture picture) {

        // Marks the post uncollected before the server answers. If the request reports failure,
        // onDataUpdated sets status 1 and the pressed icon back. Nothing is sent while offline or
        // while the picture argument is null.
        if (NetworkUtil.getInstance().isNetworkAvailable(this)) {
            CollectParam cp = new CollectParam();
            cp.setUser_ID(AppState.currentUser.getUser_ID());
            cp.setAuth_token(AppState.currentUser.getAuth_token());
            // A business post is identified only by Business_ID, so the post and official ids are
            // sent as "0".
            cp.setPost_ID("0");

            // 商户帖子
            if (picture != null) {
                cp.setOffical_ID("0");
                cp.setBusiness_ID(picture.getId());
                picture.setCollect_status(2);
                collectIcon.setBackgroundResource(R.drawable.p_collect);
                cp.setUrl("");

                HashMap<String, Object> map = new HashMap<>();
                map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
                map.put("datas", cp);
                map.put("metos", "cancel_collect");
                postJson("/api/cancel_collect", map, false);
            }
        }
    }

    @Override
    public void onDataUpdated(String jsonString) {
        super.onDataUpdated(jsonString);

        // Replies can arrive after the user has left; views are not touched once the activity is
        // finishing.
        if (isFinishing()) {
            return;
        }

        // A response that fails CommonHelper's success check only shows a toast and changes no
        // state.
        if (!CommonHelper.getInstance().isSuccessResponse(jsonString)) {
            showCustomToast();
            return;
        }

        Result result = JSON.parseObject(jsonString, Result.class);
        if (result != null) {
            if (result.getSuccess()) {
                // The metos field echoes the request name, which tells the reply types apart. On
                // success the optimistic UI already matches, so only the broadcast or the praise
                // sync is needed.
                if (!TextUtils.isEmpty(result.getMetos()) && result.getMetos().equals("cancel_collect")) {
                    // 取消收藏成功
                    sendCancelCollectBroadcast();
                } else if (!TextUtils.isEmpty(result.getMetos())
                        && (result.getMetos().equals("official_praise") || result.getMetos().equals("business_praise"))
                        && result.getDatas() != null && !result.getDatas().equals("[]")) {
                    updatePraiseState(JSON.parseObject(result.getDatas(), PraiseStamp.class));
                }
            } else {
                // On a failed cancel the optimistic change is undone both in the native icon and
                // in the page, via its collections_up script function.
                if (!TextUtils.isEmpty(result.getMetos()) && result.getMetos().equals("cancel_collect")) {
                    // 取消收藏失败
                    if (picture != null) {
                        picture.setCollect_status(1);
                    }
                    collectIcon.setBackgroundResource(R.drawable.p_collect_press);
                    webView.loadUrl("javascript:collections_up('1')");
                } else if (!TextUtils.isEmpty(result.getMetos()) &&
                        (result.getMetos().equals("official_praise") || result.getMetos().equals("business_praise"))
                        && result.getDatas() != null && !result.getDatas().equals("[]")) {
                    // A failed praise still carries the server's current status and count; the UI
                    // is reset to them and the page's thumbs_up function is told the status.
                    PraiseStamp stamp = JSON.parseObject(result.getDatas(), PraiseStamp.class);
                    updatePraiseState(stamp);
                    webView.loadUrl("javascript:thumbs_up('" + stamp.getStatus() + "')");
                }
            }
        }
    }

    /**
     * 取消收藏成功
     */
    private void sendCancelCollectBroadcast() {
        // Tells other screens that this business post was uncollected, using c_type 3 and the post
        // id. It also sets status 2 again and shows the unpressed icon.
        Intent intent = new Intent("cancle_collect_sucess");
        if (picture != null) {
            picture.setCollect_status(2);
            intent.putExtra("CollectPostID", picture.getId());
        }
        intent.putExtra("c_type", 3);
        sendBroadcast(intent);
        collectIcon.setBackgroundResource(R.drawable.p_collect);
    }

    /**
     * 更新赞和次数
     */
    private void updatePraiseState(PraiseStamp stamp) {
        Intent intent = new Intent("public_praise");
        // Status 1 shows the pressed like icon, matching the meaning used in onPraiseClick.
        if (stamp.getStatus() == 1) {
            praiseIcon.setBackgroundResource(R.drawable.like_press);
        } else {
            praiseIcon.setBackgroundResource(R.drawable.like);
        }

        // Storing the server status here is what makes the next tap in onPraiseClick choose the
        // right direction.
        if (picture != null) {
            picture.setStatus(stamp.getStatus());
            intent.putExtra("id", picture.getId());
        }
        // isOffical false marks this as a business post for listeners of "public_praise". The
        // count comes from the server stamp, not from the optimistic count in picture.
        intent.putExtra("isOffical", false);
        intent.putExtra("count", stamp.getPost_likenum());
        intent.putExtra("status", stamp.getStatus());
        sendBroadcast(intent);
    }

    @Override
    public void onDataError(String error) {
        super.onDataError(error);

        // Same guard as in onDataUpdated: no toast once the screen is finishing.
        if (isFinishing()) {
            return;
        }
        showCustomToast();
    }

    /**
     * Receives the post JSON that the page script passes through JSUtil. Each message replaces
     * picture, syncs both icons with its collect and praise status, and recomputes pageUrl, so a
     * later message from the page overrides earlier state.
     */
    class ThemeDataHandler extends Handler {

        public ThemeDataHandler() {
            super();
        }

        public ThemeDataHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a JSON object string; its toString() is parsed into SendPicture.
            operateLayout.setVisibility(View.VISIBLE);
            Logger.getInstance().verbose("flag", msg.obj.toString());
            picture = JSON.parseObject(msg.obj.toString(), SendPicture.class);

            if (picture.getCollect_status() == 1) {
                collectIcon.setBackgroundResource(R.drawable.p_collect_press);
            } else {
                collectIcon.setBackgroundResource(R.drawable.p_collect);
            }

            if (picture.getStatus() == 1) {
                praiseIcon.setBackgroundResource(R.drawable.like_press);
            } else {
                praiseIcon.setBackgroundResource(R.drawable.like);
            }

            // The page is shared without its last path part, the user's auth token.
            pageUrl = url.substring(0, url.lastIndexOf('/'));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
    }

    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only collects of type 3 for this same post id update the state; a dialog result for
            // another post is ignored.
            if (action.equals("collect_success")) {
                int type = intent.getIntExtra("c_type", 0);
                String id = intent.getStringExtra("CollectPostID");

                if (type == 3) {
                    if (picture != null && picture.getId().equals(id)) {
                        picture.setCollect_status(1);
                        collectIcon.setBackgroundResource(R.drawable.p_collect_press);
                    }
                }
            } else if (action.equals("actvity_theme")) {
                // Lets another screen close this page by sending the "actvity_theme" action.
                finish();
            }
        }
    }
}
