/*
 * Shows a web page in a WebView and, for merchant-style content, adds an action bar for praise,
 * comment, collect and share that stays in step with the page through JavaScript calls. onCreate
 * builds the address from intent extras and parses one JSON payload into one of four model fields,
 * picked by the isCollect, isPublic and c_type extras. Every later action tests those same flags
 * in the same order (isCollect, then isPublic, then cType 2, then cType 3) to find the active
 * model. Praise and cancel-collect change the model, icons and page before the request is
 * answered. onDataUpdated then confirms the change with broadcasts, or undoes it when the server
 * reports failure. A registered receiver passes collect, comment and comment-delete events from
 * other screens into the page, and image addresses reported through JSUtil are downloaded, saved
 * and offered in a menu.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Alnolio.wepost.AppConfig;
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
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.JSUtil;
import com.Alnolio.wepost.util.Logger;
import com.Alnolio.wepost.util.NetworkUtil;
import com.Alnolio.wepost.util.ShareHelper;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

/**
 * Acts as the click listener for the action bar, share targets and photo menu items, and as the
 * JSUtil image-URL listener: initViews hands this instance to JSUtil, which reports image
 * addresses back through onImageURL.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener, JSUtil.ImageURLListener {
    WebView webView;
    ProgressBarIndeterminate progressBar;
    /**
     * The back key and the left title button both read these two flags. The screen closes at once
     * unless this is merchant content with popupShown true and popupClosing false; in that case
     * the page is asked to run judgeHasPopup instead.
     */
    boolean popupShown = false;
    boolean popupClosing = false;

    private LinearLayout operateLayout;
    private ImageView praiseImage;
    private ImageView collectImage;

    private LinearLayout praiseLayout;
    private LinearLayout commentLayout;
    private LinearLayout collectLayout;
    private LinearLayout shareLayout;

    private String title;
    /**
     * These flags come straight from intent extras and are never changed afterwards. cType
     * defaults to 1 when the extra is absent; only the values 2 and 3 select a model or a request
     * path in the code below.
     */
    private boolean isMerchant;
    private boolean isCollect;
    private boolean isPublic;
    private int cType;

    /**
     * Share values are reset and refilled by prepareShare before each share target is called, so
     * the values set here only matter before the first share.
     */
    private String shareId = "";
    private String shareUrl = "";
    private String shareContent = "";
    private String shareLink = "";
    private int shareType = 1;

    /**
     * onCreate fills at most one of these four model fields. Every branch below null-checks the
     * field it reads, so a screen with none of them set simply skips the model-specific work.
     */
    private Merchant merchant;
    private SendPicture sendPicture;
    private ShowCollectData showCollectData;
    private SendPicture publicPost;

    /**
     * Created and registered only for merchant content; onDestroy uses the same isMerchant test
     * before unregistering it.
     */
    private CollectReceiver collectReceiver = null;
    private Handler jsHandler = null;
    String url;
    /**
     * Set by SaveImageTask on its background thread and read later by the photo menu clicks
     * (ll_takephoto, ll_local_photo) to locate the saved file.
     */
    private Uri imageUri;
    private Handler handler;
    private ImageLongClickListener longClickListener;
    private final int clickDelay = 500;
    /**
     * Id of the shown item, compared with the CollectPostID extra of collect broadcasts. It stays
     * "" when no model was parsed, so such a screen matches no non-empty broadcast id.
     */
    private String postId = "";

    /**
     * Reads all intent extras, parses the payload into the model chosen by the flags, and then
     * builds the views; initViews depends on the flags and model fields set here.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web);
        title = getIntent().getStringExtra("title");

        // A type extra of exactly "1" means the url extra is already a full address. Any other
        // value, including a missing one, treats it as a path under AppConfig.SERVER_URL, so the
        // extra "a/b" becomes SERVER_URL + "/a/b".
        String flag = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
            url = getIntent().getStringExtra("url");
        } else {
            url = AppConfig.SERVER_URL + "/" + getIntent().getStringExtra("url");
        }
        Logger.getInstance().verbose("flag", url);
        isMerchant = getIntent().getBooleanExtra("isMerchant", false);
        isCollect = getIntent().getBooleanExtra("isCollect", false);
        isPublic = getIntent().getBooleanExtra("isPublic", false);
        cType = getIntent().getIntExtra("c_type", 1);

        // The else-if chain gives isCollect priority over isPublic, and isPublic priority over
        // cType. The jsonStr extra must hold the matching type for the branch taken, because the
        // id is read from the parsed object right away.
        if (isCollect) {
            String jsonStr = getIntent().getStringExtra("jsonStr");
            showCollectData = JSON.parseObject(jsonStr, ShowCollectData.class);
            // A collected item keeps its id in the nested post detail, not in the top-level
            // collect data.
            postId = showCollectData.getPost_detail().getId();
        } else if (isPublic) {
            String jsonStr = getIntent().getStringExtra("jsonStr");
            publicPost = JSON.parseObject(jsonStr, SendPicture.class);
            postId = publicPost.getId();
        } else if (cType == 2) {
            String jsonStr = getIntent().getStringExtra("jsonStr");
            merchant = JSON.parseObject(jsonStr, Merchant.class);
            postId = merchant.getId();
        } else if (cType == 3) {
            String jsonStr = getIntent().getStringExtra("jsonStr");
            sendPicture = JSON.parseObject(jsonStr, SendPicture.class);
            postId = sendPicture.getId();
        }

        initViews();
    }

    /**
     * Runs during initViews, so title must already have been read from the intent by onCreate. The
     * right-hand title button is hidden on this screen.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleText.setText(title.toUpperCase());
        btnRight.setVisibility(View.GONE);
    }

    /**
     * Finds the views, wires the action bar and sets the starting icon state. For merchant content
     * it also registers the broadcast receiver and the JavaScript bridge, and then schedules the
     * page load.
     */
    @SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
        initTitleBar();
        webView = (WebView) findViewById(R.id.wv_content);
        // A colour value of 0 is fully transparent, so whatever lies behind the WebView shows
        // through until the page paints.
        webView.setBackgroundColor(0);
        longClickListener = new ImageLongClickListener();
        // The long-press handler only decides whether the press is consumed; image saving is
        // started by onImageURL, not here.
        webView.setOnLongClickListener(longClickListener);
        progressBar = (ProgressBarIndeterminate) this.findViewById(R.id.pb_load);
        operateLayout = (LinearLayout) findViewById(R.id.ll_operate);
        praiseImage = (ImageView) findViewById(R.id.iv_priase);
        collectImage = (ImageView) findViewById(R.id.iv_collect);
        praiseLayout = (LinearLayout) findViewById(R.id.ll_praise);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        collectLayout = (LinearLayout) findViewById(R.id.ll_collect);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        praiseLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        handler = new Handler();

        // The starting icons come from whichever model the flags select. A status of exactly 1
        // gives the pressed icon and any other value the plain one; with no model both stay plain.
        if (isMerchant) {
            int collectStatus = 0;
            int praiseStatus = 0;
            if (isCollect && showCollectData != null) {
                collectStatus = showCollectData.getCollect_status() == 1 ? 1 : 0;
                praiseStatus = showCollectData.getPost_detail().getStatus() == 1 ? 1 : 0;
            } else if (isPublic && publicPost != null) {
                collectStatus = publicPost.getCollect_status() == 1 ? 1 : 0;
                praiseStatus = publicPost.getStatus() == 1 ? 1 : 0;
            } else if (cType == 2 && merchant != null) {
                collectStatus = merchant.getCollect_status() == 1 ? 1 : 0;
                praiseStatus = merchant.getStatus() == 1 ? 1 : 0;
            } else if (cType == 3 && sendPicture != null) {
                collectStatus = sendPicture.getCollect_status() == 1 ? 1 : 0;
                praiseStatus = sendPicture.getStatus() == 1 ? 1 : 0;
            }

            if (collectStatus != 0) {
                collectImage.setBackgroundResource(R.drawable.p_collect_press);
            } else {
                collectImage.setBackgroundResource(R.drawable.p_collect);
            }
            if (praiseStatus != 0) {
                praiseImage.setBackgroundResource(R.drawable.like_press);
            } else {
                praiseImage.setBackgroundResource(R.drawable.like);
            }

            // Listens for collect success from the collect dialog and for comment add and delete
            // events, so the page can be updated without reloading.
            collectReceiver = new CollectReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("collect_success");
            filter.addAction("public_comment");
            filter.addAction("public_comment_delete");
            CommonHelper.getInstance().registerReceiver(this, collectReceiver, filter);
        }

        // JavaScript is enabled for every page, but the txjsUtil bridge and the action bar exist
        // only for merchant content. The javascript: calls made elsewhere (thumbs_up,
        // collections_up, judgeHasPopup) assume a page that defines those functions.
        webView.getSettings().setJavaScriptEnabled(true);
        if (isMerchant) {
            jsHandler = new Handler();
            JSUtil jsUtil = new JSUtil(this, this, webView, jsHandler);
            webView.addJavascriptInterface(jsUtil, "txjsUtil");
            jsUtil.initInterface(this);
            operateLayout.setVisibility(View.VISIBLE);
        } else {
            operateLayout.setVisibility(View.GONE);
        }

        webView.setWebViewClient(new WebPageClient(progressBar));
        // A WebLoadUrlTask built from this activity is posted to run 100 ms after the views are
        // set up, instead of loading from inside initViews.
        new Handler().postDelayed(new WebLoadUrlTask(this), 100L);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The clicked view stops receiving clicks at this point. The WebClickListenerBinder posted
        // at the end of this method, 500 ms later, gets the same view, and it is posted for every
        // id, including ones no case handles.
        view.setOnClickListener(null);

        switch (view.getId()) {
            case R.id.btn_left: {
                // Same rule as onKeyDown, so the title-bar back button and the hardware back key
                // behave alike.
                if (!isMerchant || !popupShown || popupClosing) {
                    finish();
                    break;
                }
                webView.loadUrl("javascript:judgeHasPopup()");
                break;
            }
            case R.id.ll_praise:
                onPraiseClicked();
                break;
            case R.id.ll_comment:
                openComments();
                break;
            case R.id.ll_collect:
                onCollectClicked();
                break;
            case R.id.ll_share:
                showSharePopupMenu((LinearLayout) view, "share");
                break;
            // Each share target case follows the same steps. prepareShare refreshes the share
            // fields from the active model, the display title is derived from the content, and
            // then both the popup menu and the dialog window are dismissed if they are showing.
            case R.id.iv_weixin: {
                prepareShare();
                ShareHelper.getInstance().shareToWeixinFriend(this, shareId, shareUrl,
                        CommonHelper.getInstance().getDisplayTitle(this, shareContent),
                        shareType, shareLink);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (dialogWindow != null) {
                    dialogWindow.dismiss();
                }
                break;
            }
            case R.id.iv_weixin_friend: {
                prepareShare();
                ShareHelper.getInstance().shareToWeixinCircle(this, shareId, shareUrl,
                        CommonHelper.getInstance().getDisplayTitle(this, shareContent),
                        shareType, shareLink);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (dialogWindow != null) {
                    dialogWindow.dismiss();
                }
                break;
            }
            case R.id.iv_qq: {
                prepareShare();
                ShareHelper.getInstance().shareToQQ(this, shareId, shareUrl,
                        CommonHelper.getInstance().getDisplayTitle(this, shareContent),
                        shareType, shareLink);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (dialogWindow != null) {
                    dialogWindow.dismiss();
                }
                break;
            }
            case R.id.iv_qqzone: {
                prepareShare();
                ShareHelper.getInstance().shareToQZone((Context) this, shareId, shareUrl,
                        CommonHelper.getInstance().getDisplayTitle(this, shareContent),
                        shareType, shareLink);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (dialogWindow != null) {
                    dialogWindow.dismiss();
                }
                break;
            }
            case R.id.iv_tencentweibo: {
                prepareShare();
                ShareHelper.getInstance().shareToTencentWeibo(this, shareId, shareUrl,
                        CommonHelper.getInstance().getDisplayTitle(this, shareContent),
                        shareType, shareLink);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (dialogWindow != null) {
                    dialogWindow.dismiss();
                }
                break;
            }
            case R.id.iv_sinaweibo: {
                prepareShare();
                ShareHelper.getInstance().shareToSinaWeibo(this, shareId, shareUrl,
                        CommonHelper.getInstance().getDisplayTitle(this, shareContent),
                        shareType, shareLink);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (dialogWindow != null) {
                    dialogWindow.dismiss();
                }
                break;
            }
            // The SMS and email targets receive only the URL and display title; shareId, shareType
            // and shareLink are not passed to them.
            case R.id.iv_message: {
                prepareShare();
                ShareHelper.getInstance().shareToSms(this, shareUrl,
                        CommonHelper.getInstance().getDisplayTitle(this, shareContent));
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (dialogWindow != null) {
                    dialogWindow.dismiss();
                }
                break;
            }
            case R.id.iv_email: {
                prepareShare();
                ShareHelper.getInstance().shareToEmail(this, shareUrl,
                        CommonHelper.getInstance().getDisplayTitle(this, shareContent));
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (dialogWindow != null) {
                    dialogWindow.dismiss();
                }
                break;
            }
            // Copies the image saved by SaveImageTask into the app directory under a fresh UUID
            // file name. A failed copy is only logged, and the menu is dismissed either way.
            case R.id.ll_takephoto:
                try {
                    FileUtils.getInstance().copyFileIfExists(FileUtils.getInstance().getPathFromUri(this, imageUri), AppConfig.SD_CARD_PATH + getString(R.string.dir) + "/" + UUID.randomUUID() + ".jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (userChangeWindow != null) {
                    userChangeWindow.dismiss();
                }
                break;
            // Tries to read a QR code from the saved image. If one is found, its text is opened as
            // a URI with ACTION_VIEW; when no app can handle it, the error is only logged.
            case R.id.ll_local_photo: {
                com.google.zxing.Result result;
                if ((result = FileUtils.getInstance().decodeQrCode(FileUtils.getInstance().getPathFromUri(this, imageUri))) != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(result.toString()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                if (userChangeWindow != null) {
                    userChangeWindow.dismiss();
                }
            }
            break;
        }
        handler.postDelayed(new WebClickListenerBinder(this, view), 500L);
    }

    /**
     * Rebuilds every share field from the active model on each call, so stale values from an
     * earlier share never carry over. shareType is set to 3 here, overriding the field's starting
     * value of 1.
     */
    private void prepareShare() {
        shareId = "";
        shareUrl = "";
        shareContent = "";
        shareLink = "";
        shareType = 3;

        String id = "";
        if (isCollect && showCollectData != null && showCollectData.getPost_detail() != null) {
            id = showCollectData.getPost_detail().getId();
            shareUrl = showCollectData.getPost_detail().getUrl();
            shareContent = showCollectData.getPost_detail().getContent();
        } else if (isPublic && publicPost != null) {
            id = publicPost.getId();
            shareUrl = publicPost.getUrl();
            shareContent = publicPost.getContent();
        } else if (cType == 2 && merchant != null) {
            id = merchant.getId();
            shareUrl = merchant.getUrl();
            shareContent = merchant.getTitle();
        } else if (cType == 3 && sendPicture != null) {
            id = sendPicture.getId();
            shareUrl = sendPicture.getUrl();
            shareContent = sendPicture.getTitle();
        }
        // The link ends with the item id followed by the current user's id; for example, id 42 and
        // user 7 give a path ending in /42/7. The official detail path is used only when cType is
        // 2. With no model matched, id stays "" and the path ends in //7.
        if (cType == 2) {
            shareLink = "https://dev.service.example/business/detail_official/" + id + "/" + AppState.currentUser.getUser_ID();
        } else {
            shareLink = "https://dev.service.example/business/detail/" + id + "/" + AppState.currentUser.getUser_ID();
        }
        shareId = id;
    }

    /**
     * Toggles the collected state. An item whose collect_status is 1 is cancelled at once through
     * cancelCollect. Any other item opens CollectDialogActivity with a type and the item id under
     * offical_ID (cType 2) or business_ID (cType 3); that dialog's success later arrives here as
     * the collect_success broadcast.
     */
    private void onCollectClicked() {
        if (isCollect && showCollectData != null && showCollectData.getPost_detail() != null) {
            if (showCollectData.getCollect_status() == 1) {
                cancelCollect(showCollectData, null, null, null);
            } else {
                // For collected and public items the bundle gets no type or id unless cType is 2
                // or 3.
                Bundle bundle = new Bundle();
                if (cType == 2) {
                    bundle.putInt("type", 2);
                    bundle.putString("offical_ID", showCollectData.getPost_detail().getId());
                } else if (cType == 3) {
                    bundle.putInt("type", 3);
                    bundle.putString("business_ID", showCollectData.getPost_detail().getId());
                }
                openActivity(CollectDialogActivity.class, bundle);
                overridePendingTransition(R.anim.centre_scale, R.anim.centre_scale_out);
            }
        } else if (isPublic && publicPost != null) {
            if (publicPost.getCollect_status() == 1) {
                cancelCollect(null, publicPost, null, null);
            } else {
                Bundle bundle = new Bundle();
                if (cType == 2) {
                    bundle.putInt("type", 2);
                    bundle.putString("offical_ID", publicPost.getId());
                } else if (cType == 3) {
                    bundle.putInt("type", 3);
                    bundle.putString("business_ID", publicPost.getId());
                }
                openActivity(CollectDialogActivity.class, bundle);
                overridePendingTransition(R.anim.centre_scale, R.anim.push_left_out);
            }
        } else if (cType == 2 && merchant != null) {
            if (merchant.getCollect_status() == 1) {
                cancelCollect(null, null, merchant, null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("offical_ID", merchant.getId());
                openActivity(CollectDialogActivity.class, bundle);
                overridePendingTransition(R.anim.centre_scale, R.anim.push_left_out);
            }
        } else if (cType == 3 && sendPicture != null) {
            if (sendPicture.getCollect_status() == 1) {
                cancelCollect(null, null, null, sendPicture);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                bundle.putString("business_ID", sendPicture.getId());
                openActivity(CollectDialogActivity.class, bundle);
                overridePendingTransition(R.anim.centre_scale, R.anim.push_left_out);
            }
        }
    }

    /**
     * Praise toggle, done only when the network is available. It updates the model count, icon and
     * page before the request is answered, and the server's reply is matched in onDataUpdated by
     * the metos value chosen here.
     */
    private void onPraiseClicked() {
        if (NetworkUtil.getInstance().isNetworkAvailable(this)) {
            String metos = "", path = "";
            Post post = new Post();
            post.setAuth_token(AppState.currentUser.getAuth_token());
            post.setUser_ID(AppState.currentUser.getUser_ID());
            HashMap<String, Object> map = new HashMap<>();
            map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));

            // When cType is neither 2 nor 3, both path and metos stay "" and the request is still
            // posted with them.
            if (cType == 2) {
                path = "/business/official_praise";
                metos = "official_praise";
            } else if (cType == 3) {
                path = "/business/business_praise";
                metos = "business_praise";
            }

            if (isCollect && showCollectData != null && showCollectData.getPost_detail() != null) {
                post.setPost_ID(showCollectData.getPost_detail().getId());
                // A praised item (status 1) is un-praised with type "3" and its like count is
                // lowered but never below 0 (0 stays 0). Otherwise type "1" is sent and the count
                // goes up by one, e.g. 4 becomes 5. Status itself is not changed here;
                // broadcastPraise sets it from the server's stamp.
                if (showCollectData.getPost_detail().getStatus() == 1) {
                    showCollectData.getPost_detail().setPost_likenum(showCollectData.getPost_detail().getPost_likenum() > 0 ? showCollectData.getPost_detail().getPost_likenum() - 1 : 0);
                    post.setType("3");
                    praiseImage.setBackgroundResource(R.drawable.like);
                    webView.loadUrl("javascript:thumbs_up('3')");
                } else {
                    showCollectData.getPost_detail().setPost_likenum(showCollectData.getPost_detail().getPost_likenum() + 1);
                    post.setType("1");
                    praiseImage.setBackgroundResource(R.drawable.like_press);
                    webView.loadUrl("javascript:thumbs_up('1')");
                }
            } else if (isPublic && publicPost != null) {
                post.setPost_ID(publicPost.getId());
                if (publicPost.getStatus() == 1) {
                    publicPost.setPost_likenum(publicPost.getPost_likenum() > 0 ? publicPost.getPost_likenum() - 1 : 0);
                    post.setType("3");
                    praiseImage.setBackgroundResource(R.drawable.like);
                    webView.loadUrl("javascript:thumbs_up('3')");
                } else {
                    publicPost.setPost_likenum(publicPost.getPost_likenum() + 1);
                    post.setType("1");
                    praiseImage.setBackgroundResource(R.drawable.like_press);
                    webView.loadUrl("javascript:thumbs_up('1')");
                }
            } else if (cType == 2 && merchant != null) {
                post.setPost_ID(merchant.getId());
                if (merchant.getStatus() == 1) {
                    merchant.setPost_likenum(merchant.getPost_likenum() > 0 ? merchant.getPost_likenum() - 1 : 0);
                    post.setType("3");
                    praiseImage.setBackgroundResource(R.drawable.like);
                    webView.loadUrl("javascript:thumbs_up('3')");
                } else {
                    merchant.setPost_likenum(merchant.getPost_likenum() + 1);
                    post.setType("1");
                    praiseImage.setBackgroundResource(R.drawable.like_press);
                    webView.loadUrl("javascript:thumbs_up('1')");
                }
            } else if (cType == 3 && sendPicture != null) {
                post.setPost_ID(sendPicture.getId());
                if (sendPicture.getStatus() == 1) {
                    sendPicture.setPost_likenum(sendPicture.getPost_likenum() > 0 ? sendPicture.getPost_likenum() - 1 : 0);
                    post.setType("3");
                    praiseImage.setBackgroundResource(R.drawable.like);
                    webView.loadUrl("javascript:thumbs_up('3')");
                } else {
                    sendPicture.setPost_likenum(sendPicture.getPost_likenum() + 1);
                    post.setType("1");
                    praiseImage.setBackgroundResource(R.drawable.like_press);
                    webView.loadUrl("javascript:thumbs_up('1')");
                }
            }
            // Request body layout shared with cancelCollect: userinfo, the datas object and the
            // metos name that the reply echoes back.
            map.put("datas", post);
            map.put("metos", metos);
            postJson(path, map, false);
        }
    }


    /**
     * Opens the comment screen with the post id, comment count, author id and like count of the
     * active model. The like count passed is the model's current one, including any change made by
     * onPraiseClicked.
     */
    private void openComments() {
        Bundle bundle = new Bundle();
        bundle.putString("CommentType", "COMMENT");

        if (cType == 2) {
            bundle.putInt("type", 2);
        } else if (cType == 3) {
            bundle.putInt("type", 3);
        }
        // The author id comes from getUser_ID on the post detail but from getUser_id on the other
        // three models.
        if (isCollect && showCollectData != null && showCollectData.getPost_detail() != null) {
            bundle.putString("postID", showCollectData.getPost_detail().getId());
            bundle.putInt("CommentNum", showCollectData.getPost_detail().getPost_commentnum());
            bundle.putString("postUserID", showCollectData.getPost_detail().getUser_ID());
            bundle.putInt("praiseCount", showCollectData.getPost_detail().getPost_likenum());
        } else if (isPublic && publicPost != null) {
            bundle.putString("postID", publicPost.getId());
            bundle.putInt("CommentNum", publicPost.getPost_commentnum());
            bundle.putString("postUserID", publicPost.getUser_id());
            bundle.putInt("praiseCount", publicPost.getPost_likenum());
        } else if (cType == 2 && merchant != null) {
            bundle.putString("postID", merchant.getId());
            bundle.putInt("CommentNum", merchant.getPost_commentnum());
            bundle.putString("postUserID", merchant.getUser_id());
            bundle.putInt("praiseCount", merchant.getPost_likenum());
        } else if (cType == 3 && sendPicture != null) {
            bundle.putString("postID", sendPicture.getId());
            bundle.putInt("CommentNum", sendPicture.getPost_commentnum());
            bundle.putString("postUserID", sendPicture.getUser_id());
            bundle.putInt("praiseCount", sendPicture.getPost_likenum());
        }

        openActivity(CommentActivity.class, bundle);
        overridePendingTransition(R.anim.centre_scale, R.anim.push_left_out);
    }

    /**
     * Takes exactly one non-null target and uses the first non-null one in parameter order.
     * Collected and public items send their id as offical_ID when cType is 2 and as business_ID
     * otherwise. A Merchant always goes to offical_ID and a SendPicture in the last slot always to
     * business_ID, with "0" in the unused slot and in post_ID.
     */
    public void cancelCollect(ShowCollectData collectData, SendPicture post, Merchant merchant, SendPicture mSendPicture) {
        if (NetworkUtil.getInstance().isNetworkAvailable(this)) {
            CollectParam collectParam = new CollectParam();
            collectParam.setUser_ID(AppState.currentUser.getUser_ID());
            collectParam.setAuth_token(AppState.currentUser.getAuth_token());
            collectParam.setPost_ID("0");

            if (collectData != null && collectData.getPost_detail() != null) {
                if (cType == 2) {
                    collectParam.setOffical_ID(collectData.getPost_detail().getId());
                    collectParam.setBusiness_ID("0");
                } else {
                    collectParam.setOffical_ID("0");
                    collectParam.setBusiness_ID(collectData.getPost_detail().getId());
                }
                // The status is set to 2 before the server answers, so a second tap now opens the
                // collect dialog instead of cancelling again. onDataUpdated restores status 1 if
                // the server rejects the request.
                collectData.setCollect_status(2);
            } else if (post != null) {
                if (cType == 2) {
                    collectParam.setOffical_ID(post.getId());
                    collectParam.setBusiness_ID("0");
                } else {
                    collectParam.setOffical_ID("0");
                    collectParam.setBusiness_ID(post.getId());
                }
                post.setCollect_status(2);
            } else if (merchant != null) {
                collectParam.setOffical_ID(merchant.getId());
                collectParam.setBusiness_ID("0");
                merchant.setCollect_status(2);
            } else if (mSendPicture != null) {
                collectParam.setOffical_ID("0");
                collectParam.setBusiness_ID(mSendPicture.getId());
                mSendPicture.setCollect_status(2);
            }

            collectImage.setBackgroundResource(R.drawable.p_collect);

            collectParam.setUrl("");
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
            map.put("datas", collectParam);
            map.put("metos", "cancel_collect");

            postJson("/api/cancel_collect", map, false);

            // The page is told the item is uncollected right after the request is queued, without
            // waiting for the reply.
            webView.loadUrl("javascript:collections_up('0')");
        }
    }

    /**
     * Handles replies to the praise and cancel-collect requests. Replies arriving after finish()
     * are ignored, and a reply that fails the common success check only shows a toast, leaving the
     * optimistic changes in place.
     */
    @Override
    public void onDataUpdated(String data) {
        super.onDataUpdated(data);
        if (isFinishing()) return;

        boolean isSuccess = CommonHelper.getInstance().isSuccessResponse(data);
        if (!isSuccess) {
            showCustomToast();
            return;
        }

        Result result = JSON.parseObject(data, Result.class);
        if (result == null) return;

        // On success, cancel-collect is announced to other screens and praise is confirmed from
        // the server's stamp. A praise reply whose datas is null or the literal "[]" is skipped.
        if (result.getSuccess()) {
            if (!TextUtils.isEmpty(result.getMetos()) && result.getMetos().equals("cancel_collect")) {
                broadcastCancelCollect();
            } else if (!TextUtils.isEmpty(result.getMetos()) && (result.getMetos().equals("official_praise") || result.getMetos().equals("business_praise")) && result.getDatas() != null && !result.getDatas().equals("[]")) {
                broadcastPraise(JSON.parseObject(result.getDatas(), PraiseStamp.class));
            }
        } else {
            // On a rejected cancel-collect the active model's status goes back to 1 and the icon
            // and page are set to collected again, undoing cancelCollect.
            if (!TextUtils.isEmpty(result.getMetos()) && result.getMetos().equals("cancel_collect")) {
                if (isCollect && showCollectData != null) {
                    showCollectData.setCollect_status(1);
                } else if (isPublic && publicPost != null) {
                    publicPost.setCollect_status(1);
                } else if (cType == 2 && merchant != null) {
                    merchant.setCollect_status(1);
                } else if (cType == 3 && sendPicture != null) {
                    sendPicture.setCollect_status(1);
                }

                collectImage.setBackgroundResource(R.drawable.p_collect_press);
                webView.loadUrl("javascript:collections_up('1')");
            } else if (!TextUtils.isEmpty(result.getMetos()) && (result.getMetos().equals("official_praise") || result.getMetos().equals("business_praise")) && result.getDatas() != null && !result.getDatas().equals("[]")) {
                PraiseStamp praiseStamp = JSON.parseObject(result.getDatas(), PraiseStamp.class);
                broadcastPraise(praiseStamp);
                webView.loadUrl("javascript:thumbs_up('" + praiseStamp.getStatus() + "')");
            }
        }
    }

    /**
     * Broadcasts the cancel under the action name exactly as spelled here, with the item id in
     * CollectPostID and the c_type extra. It sets the status to 2 again because onDataUpdated may
     * run after other changes to the model.
     */
    private void broadcastCancelCollect() {
        Intent intent = new Intent("cancle_collect_sucess");
        if (isCollect && showCollectData != null && showCollectData.getPost_detail() != null) {
            showCollectData.setCollect_status(2);
            intent.putExtra("CollectPostID", showCollectData.getPost_detail().getId());
        } else if (isPublic && publicPost != null) {
            publicPost.setCollect_status(2);
            intent.putExtra("CollectPostID", publicPost.getId());
        } else if (cType == 2 && merchant != null) {
            merchant.setCollect_status(2);
            intent.putExtra("CollectPostID", merchant.getId());
        } else if (cType == 3 && sendPicture != null) {
            sendPicture.setCollect_status(2);
            intent.putExtra("CollectPostID", sendPicture.getId());
        }
        intent.putExtra("c_type", cType);
        sendBroadcast(intent);
        collectImage.setBackgroundResource(R.drawable.p_collect);
    }

    /**
     * Applies a server praise stamp: a stamp status of 1 shows the pressed icon and anything else
     * the plain one. The stamp's status is copied into the active model so the next tap in
     * onPraiseClicked toggles from the server's state. The broadcast carries the id, the server
     * like count, the status and isOffical, which is true only for cType 2.
     */
    private void broadcastPraise(PraiseStamp stamp) {
        Intent intent = new Intent("public_praise");
        if (stamp.getStatus() == 1) {
            praiseImage.setBackgroundResource(R.drawable.like_press);
        } else {
            praiseImage.setBackgroundResource(R.drawable.like);
        }
        if (isCollect && showCollectData != null && showCollectData.getPost_detail() != null) {
            showCollectData.getPost_detail().setStatus(stamp.getStatus());
            intent.putExtra("id", showCollectData.getPost_detail().getId());
        } else if (isPublic && publicPost != null) {
            publicPost.setStatus(stamp.getStatus());
            intent.putExtra("id", publicPost.getId());
        } else if (cType == 2 && merchant != null) {
            merchant.setStatus(stamp.getStatus());
            intent.putExtra("id", merchant.getId());
        } else if (cType == 3 && sendPicture != null) {
            sendPicture.setStatus(stamp.getStatus());
            intent.putExtra("id", sendPicture.getId());
        }

        if (cType == 2) {
            intent.putExtra("isOffical", true);
        } else {
            intent.putExtra("isOffical", false);
        }
        intent.putExtra("count", stamp.getPost_likenum());
        intent.putExtra("status", stamp.getStatus());
        sendBroadcast(intent);
    }

    /**
     * Network or parse errors show the same toast as a failed reply and undo nothing.
     */
    @Override
    public void onDataError(String error) {
        super.onDataError(error);
        if (isFinishing()) return;
        showCustomToast();
    }

    /**
     * Unregisters only under the same isMerchant condition used for registration in initViews.
     */
    public void onDestroy() {
        super.onDestroy();

        if (isMerchant && collectReceiver != null) {
            unregisterReceiver(collectReceiver);
        }
    }

    // Escapes a value so it can be placed inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Inner receiver, so it reads and updates the activity's models and views directly; it runs
     * only while registered, between initViews and onDestroy.
     */
    class CollectReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("collect_success")) {
                // This local cType shadows the activity field; the activity's own value is reached
                // through WebActivity.this.cType below.
                int cType = intent.getIntExtra("c_type", 0);
                String postID = intent.getStringExtra("CollectPostID");
                // A broadcast is ignored unless its c_type is 2 or 3 and its CollectPostID equals
                // this screen's postId, so collects of other items do not change this one.
                if ((cType != 2 && cType != 3) || !WebActivity.this.postId.equals(postID)) return;

                if (isCollect && showCollectData != null) {
                    showCollectData.setCollect_status(1);
                } else if (isPublic && publicPost != null) {
                    publicPost.setCollect_status(1);
                } else if (WebActivity.this.cType == 2 && merchant != null) {
                    merchant.setCollect_status(1);
                } else if (WebActivity.this.cType == 3 && sendPicture != null) {
                    sendPicture.setCollect_status(1);
                }

                collectImage.setBackgroundResource(R.drawable.p_collect_press);
                webView.loadUrl("javascript:collections_up('1')");
            } else if (action.equals("public_comment")) {
                // The comment text is escaped before it goes into the single-quoted argument, so a
                // value such as it's becomes it\'s and cannot end the string early.
                String comment = intent.getStringExtra("comment");
                webView.loadUrl("javascript:add_coments('" + escapeJs(comment) + "')");
            } else if (action.equals("public_comment_delete")) {
                String commentID = intent.getStringExtra("commetId");
                webView.loadUrl("javascript:del_coments('" + escapeJs(commentID) + "')");
            }
        }
    }

    /**
     * Back is always consumed. It either closes the screen or, for merchant content with an open
     * popup that is not closing, asks the page to run judgeHasPopup.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isMerchant || !popupShown || popupClosing) {
                finish();
            } else {
                webView.loadUrl("javascript:judgeHasPopup()");
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Every hit type other than 0 returns true and so consumes the long press; the case 9 branch
     * gives the same result as the default branch. A null hit test or type 0 returns false and
     * lets the WebView handle the press.
     */
    private class ImageLongClickListener implements View.OnLongClickListener {
        private ImageLongClickListener() {
        }

        public boolean onLongClick(View view) {
            boolean shouldResult = false;
            WebView.HitTestResult hitTest = ((WebView) view).getHitTestResult();
            if (hitTest == null)
                return false;
            int type = hitTest.getType();
            if (type == 0)
                return false;
            switch (type) {
                default:
                    shouldResult = true;
                    break;
                case 9:
                    shouldResult = true;
                    break;
            }
            return shouldResult;
        }
    }

    /**
     * Overridden only to pass the call on to the base class; SaveImageTask calls it after an image
     * is saved.
     */
    @Override
    protected void showUserChangeMenu(Uri uri) {
        super.showUserChangeMenu(uri);
    }

    /**
     * Downloads an image on a background thread, saves it to a hidden temp folder, stores its Uri
     * in imageUri and then shows the photo menu on the main thread.
     */
    public class SaveImageTask extends AsyncTask {
    	 private Context context;
         private File imageFile;
        public SaveImageTask(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... objs) {
            // The cast works because execute is given a String[], which becomes the varargs array
            // itself.
            String[] params = (String[]) objs;
            return downloadImage(params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            Uri result = (Uri) obj;
            onImageReady(result);
        }

        /**
         * Returns null when the connection or stream fails, and in that case also sets imageUri to
         * null, so later menu clicks see no file.
         */
        protected Uri downloadImage(String... strings) {
            Uri result = null;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.connect();
                InputStream inputStream = httpURLConnection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                // The file gets a random UUID name so repeated saves never overwrite one another.
                result = saveBitmap(UUID.randomUUID() + ".jpg", AppConfig.SD_CARD_PATH + context.getString(R.string.dir) + "/.temp", bitmap);
                inputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // This field of the outer activity is written on the background thread before
            // onPostExecute runs on the main thread.
            imageUri = result;
            return result;
        }

        /**
         * Runs on the main thread through onPostExecute and opens the photo menu even when the Uri
         * is null.
         */
        protected void onImageReady(Uri uri) {
            super.onPostExecute(uri);
            showUserChangeMenu(uri);
        }

        /**
         * Writes the bitmap as PNG into path/saveName and returns its file Uri, or null on an IO
         * error. Any existing file with the same name is deleted first so createNewFile starts
         * empty.
         */
        public Uri saveBitmap(String saveName, String path, Bitmap bitmap) {
            Uri uri = null;
            try {
                File file = new File(path);
                // If the path itself exists as a plain file it is deleted; otherwise the folder
                // chain is created.
                if (file.exists() && file.isFile()) {
                    file.delete();
                } else {
                    file.mkdirs();
                }
                imageFile = new File(path, saveName);
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                imageFile.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                uri = Uri.fromFile(imageFile);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                uri = null;
            } catch (IOException ex) {
                ex.printStackTrace();
                uri = null;
            }
            return uri;
        }
    }

    /**
     * Image address handed over by JSUtil; each call starts a new SaveImageTask, so several
     * presses give several downloads.
     */
    @Override
    public void onImageURL(String imageSrc) {
        new WebActivity.SaveImageTask(this).execute(new String[]{imageSrc});
    }
}
