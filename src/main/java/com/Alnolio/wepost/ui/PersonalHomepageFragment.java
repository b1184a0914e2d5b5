/*
 * Runs the signed-in user's own homepage: a header with profile counts, avatar and wallpaper sits
 * above a paged list of the user's posts. The list is first filled from a cached JSON page and
 * then refreshed from the server. Requests go out through the inherited postRequest with a metos
 * tag, and onRequestSuccess dispatches on the metos echoed in the Result to refresh or append
 * posts, reconcile praise state or announce a deletion. Praise, collect and delete actions change
 * the shared attentionInfoList at once and push it to FeedAdapter, while HomepageReceiver applies
 * broadcasts, including the fragment's own deletion notice, to the same list. Avatar and wallpaper
 * changes go from a popup menu to the camera or a local picker, then through the AppState clipped
 * flags checked in onResume to an upload thread, whose result returns to HomepageHandler on the
 * main thread.
 */
package com.Alnolio.wepost.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.BroadcastActions;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.SharePostFragment;
import com.Alnolio.wepost.model.AttentionInfo;
import com.Alnolio.wepost.model.CollectParam;
import com.Alnolio.wepost.model.HomepagePost;
import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PraiseStamp;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.FeedAdapter;
import com.Alnolio.wepost.ui.jazzylistview.JazzyListView;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.ImagePicker;
import com.Alnolio.wepost.util.MapUrlBuilder;
import com.Alnolio.wepost.util.NetworkUtil;
import com.Alnolio.wepost.util.ShareHelper;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户自己的主页fragment
 */

public class PersonalHomepageFragment extends SharePostFragment implements XListView.IXListViewListener
{
    private LinearLayout myPhotoLayout, statusLayout;//自己图片
    private TextView usernameText;
    private RelativeLayout topLayout;
    private RoundImageView userHeadImage;
    private LinearLayout followLayout,searchFriendLayout,profileLayout,moreLayout;
    private RelativeLayout fansLayout,myCollectLayout,myFavoriteLayout;//粉丝,收藏，喜欢
    private TextView followersText,favoritesText;
    private TextView attentionText, fansCountText, collectCountText, zanCountText, popupTipText;
    private JazzyListView postListView;
    private ImageView homepageBgImage;
    /**
     * Raw posts in load order, used only to read the last post's atime as the paging cursor and
     * cleared on a refresh. Deletions change attentionInfoList only, so this list can still hold a
     * post that is no longer shown.
     */
    private List<Post> postList = new ArrayList<>();
    private int screenWidth;//屏幕的宽度
    private DisplayImageOptions backgroundOptions, headerOptions;//背景和头像的展示选项
    /**
     * Created lazily in onResume on the main thread, so its no-argument constructor binds it to
     * the main looper; ImageUploadTask sends its result here from the worker thread.
     */
    private HomepageHandler uiHandler;
    private Animation fadeAnimation;
    private HomepageReceiver homepageReceiver = null;
    /**
     * Adapter data: one AttentionInfo per post, pairing the post with AppState.currentUser as its
     * author. Every praise, collect, comment, update and delete handler searches this list by post
     * ID and then calls postAdapter.updateData.
     */
    List<AttentionInfo> attentionInfoList = new ArrayList<>();
    private FeedAdapter postAdapter;
    private LinearLayout deleteXunLayout,attentionLayout,popupContentLayout;;
    private TextView popupCodeText, popupAttentionText;
    /**
     * Camera output target, set just before the capture intent, then overwritten in
     * onActivityResult with the file URI that goes to ClipImageActivity.
     */
    private Uri photoUri;
    /**
     * backgroundPath starts as null and headerPath as a directory set in onCreateView;
     * setPersonalImage replaces either one with the clipped file's path, which ImageUploadTask
     * then uploads.
     */
    private String backgroundPath, headerPath;// 上传的图片的路径
    /**
     * Holds change_header, change_background or more; set by showChangePopup and read by the popup
     * row handlers, the camera launch and ImageUploadTask to pick the target image.
     */
    private String changeType;//更改头像或背景的类型
    private String backgroundDir;//背景图片目录
    private View popupView;
    PopupWindow popupWindow;
    PtrListView ptrFrame;

    /**
     * Paging cursor: the atime of the last loaded post, reset to "0" by onRefresh when the first
     * page is requested.
     */
    private String lastAtime = "0";
    /**
     * Request body for the most recent praise toggle; rebuilt on every call to praisePostAt.
     */
    private Post praisePost;//点赞帖子
    /**
     * prepareShareData reads only one of these three share sources, checking post, then merchant,
     * then picture; every share click clears all three afterwards.
     */
    private Post sharePost;//分享的帖子
    private Merchant shareMerchant;//分享的商户
    private SendPicture shareSendPicture;//分享的图片
    /**
     * Kept between deletePost and its del_post response so the success handler can broadcast the
     * deleted post's ID; cleared right after that broadcast.
     */
    private Post deletingPost;//待删除的帖子

    private RelativeLayout titleBar;//标题

    /**
     * File URI of the camera wallpaper shot, handed to ClipImageActivity as Imagepath.
     */
    private Uri backgroundUri;//背景的URI

    /**
     * Profile shown in the header; taken from AppState.currentUser in onCreateView and replaced by
     * the server's userinfo on each list response.
     */
    private WP_User currentUser;//当前用户信息

    /**
     * Share payload filled by prepareShareData; shareType is 1 for posts and 3 for merchants and
     * pictures.
     */
    private String shareId = "";//可能是帖子，也可能是商户或者商家
    private String shareImageUrl = "";
    private String shareContent = "";
    private String shareLink = "";
    private int shareType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ensureUserLoaded();//加载用户数据
        // Both clipped flags are cleared on creation, so a value left set earlier does not start
        // an upload on this fragment's first onResume.
        AppState.headerPictureClipped = false;// 设置头像的广播
        AppState.backgroundPictureClipped = false;// 设置背景的广播
        // Wallpaper and avatar options have the same shape: a fixed placeholder for loading, empty
        // URI and failure, memory and disk caching, exact scaling, and RGB_565, which stores 2
        // bytes per pixel instead of 4.
        backgroundOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.personal_bg).showImageOnFail(R.drawable.personal_bg)
                .showImageForEmptyUri(R.drawable.personal_bg).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        headerOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_photo).showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

        // One receiver listens for all the actions below and branches on the action string;
        // onDestroy unregisters it.
        homepageReceiver = new HomepageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("peronal_attention_refresh");
        intentFilter.addAction("personal");
        intentFilter.addAction("send_tuxun_succeed");
        intentFilter.addAction("delet_tuxun");
        intentFilter.addAction("homepage_comment_size_change");
        intentFilter.addAction("user_data_change");
        intentFilter.addAction("current_user_prise_stamp");
        intentFilter.addAction("push_message");
        intentFilter.addAction("send_wepost");
        intentFilter.addAction("collect_success");
        intentFilter.addAction("cancle_collect_sucess");
        intentFilter.addAction("refresh_homepage_image");

        CommonHelper.getInstance().registerReceiver(getActivity(), homepageReceiver, intentFilter);
    }

    /**
     * Builds the title bar, the list with its scrolling profile header, and the adapter, then
     * shows the cached post page at once, before any network call, and schedules
     * PersonalRefreshRunnable 500 ms later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_person_homepage, container, false);

        titleBar = (RelativeLayout) view.findViewById(R.id.ry_title);
        titleBar.setBackgroundColor(getActivity().getResources().getColor(R.color.gary_tran80));
        titleBar.setOnClickListener(this);
        // Because headerPath is set here, it is non-null once the view exists, so onResume starts
        // a header upload whenever the header clipped flag is set.
        headerPath = new StringBuilder(String.valueOf(AppConfig.SD_CARD_PATH)).append(getString(R.string.dir))
                .append(getString(R.string.img_dir)).append("/").append("header/").toString();
        // Directory for camera wallpaper shots; onActivityResult asks FileUtils for a file named
        // setbackground inside it.
        backgroundDir = new StringBuilder(String.valueOf(AppConfig.SD_CARD_PATH)).append(getString(R.string.dir))
                .append(getString(R.string.img_dir)).append("/").append("personal_bg/").toString();
        screenWidth = DisplayUtil.getInstance().getDisplayWidth(getActivity());

        // The left button is hidden but still used: showChangePopup and showHeaderPopup pass it to
        // showAtLocation as the anchor view whose window hosts the popup.
        submitButton = (Button) view.findViewById(R.id.btn_left);
        okButton = (Button) view.findViewById(R.id.btn_right);
        okButton.setVisibility(View.VISIBLE);
        okButton.setBackgroundResource(R.drawable.personalsystemset_press);
        okButton.setOnClickListener(this);
        submitButton.setVisibility(View.GONE);
        titleView = (TextView) view.findViewById(R.id.tv_title);

        postListView = (JazzyListView) view.findViewById(R.id.lv_prtuxun);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.my_person_homepage_header, null);

        // The profile header scrolls as list row 0, which is why tapping the title bar calls
        // setSelection(0). Pull-to-refresh belongs to ptrFrame, not the list, while the list
        // itself handles load-more.
        postListView.addHeaderView(headerView);
        postListView.setPullRefreshEnable(false);
        postListView.setPullLoadEnable(true);
        postListView.setXListViewListener(this);
        postListView.setFooterOffset(DisplayUtil.getInstance().dpToPx(getActivity(), 48.0F));
        postListView.initFooter();
        postListView.setCustomEffect(new com.Alnolio.wepost.ui.jazzylistview.effects.JazzyEffect());

        topLayout = (RelativeLayout)headerView.findViewById(R.id.rl_top);
        homepageBgImage = (ImageView) headerView.findViewById(R.id.img_homepage_bg);
        homepageBgImage.setOnClickListener(this);
        // The cover area is sized to half the screen width; for example a 1080 px wide screen
        // gives a 1080 x 540 header picture.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth / 2;
        topLayout.setLayoutParams(layoutParams);

        userHeadImage = (RoundImageView) view.findViewById(R.id.img_user_head);
        userHeadImage.setOnClickListener(this);

        usernameText = (TextView) headerView.findViewById(R.id.tv_username);
        followLayout = (LinearLayout)headerView.findViewById(R.id.ll_follow);
        searchFriendLayout = (LinearLayout)headerView.findViewById(R.id.ll_search_friend);
        profileLayout = (LinearLayout)headerView.findViewById(R.id.ll_profile);
        moreLayout = (LinearLayout)headerView.findViewById(R.id.ll_more);
        statusLayout = (LinearLayout) headerView.findViewById(R.id.ll_status);//发表秀秀
        statusLayout.setOnClickListener(this);
        myPhotoLayout = (LinearLayout) headerView.findViewById(R.id.ll_myphoto);//我的图片
        myPhotoLayout.setOnClickListener(this);

        fansLayout = (RelativeLayout)headerView.findViewById(R.id.rl_fans);
        myCollectLayout = (RelativeLayout)headerView.findViewById(R.id.rl_mycollect);
        myFavoriteLayout = (RelativeLayout)headerView.findViewById(R.id.rl_myfavorite);
        attentionText = (TextView) headerView.findViewById(R.id.tv_attention);
        fansCountText = (TextView) headerView.findViewById(R.id.tv_fans_count);
        collectCountText = (TextView) headerView.findViewById(R.id.tv_collect_count);
        zanCountText = (TextView) headerView.findViewById(R.id.tv_zan_count);

        followLayout.setOnClickListener(this);
        searchFriendLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        myCollectLayout.setOnClickListener(this);
        myFavoriteLayout.setOnClickListener(this);

        followersText = (TextView)headerView.findViewById(R.id.tv_followers);
        favoritesText = (TextView)headerView.findViewById(R.id.tv_favorites);

        // ptrFrame reports pull-to-refresh to this fragment's onRefresh.
        ptrFrame = (PtrListView) view.findViewById(R.id.pl_frame);
        ptrFrame.setHeaderPadding(0,10,0,10);
        ptrFrame.setRefreshListener(this);

        // Shows the nickname right away when the user is already loaded; refreshUserViews later
        // overwrites it with cached or server data.
        if (AppState.currentUser != null && !TextUtils.isEmpty(AppState.currentUser.getUser_nickname()))
        {
            usernameText.setText(AppState.currentUser.getUser_nickname());
        }

        // The adapter receives this fragment and attentionInfoList; praisePostAt and shareFromPost
        // take positions in that same list, so its order must match what the adapter shows.
        postAdapter = new FeedAdapter(getActivity(), this, attentionInfoList, ImageLoader.getInstance(), screenWidth);
        postListView.setAdapter(postAdapter);

        // The cached JSON is the last non-empty page stored by onRequestSuccess; when present it
        // is parsed and appended so the list is not blank while the refresh runs. currentUser is
        // set in both branches because refreshUserViews and the fan click read it.
        String cacheJson = MyApplication.getInstance().getPreferenceStore().getMyHomePagePost();
        if (!TextUtils.isEmpty(cacheJson))
        {
            List<Post> cachePosts = JSON.parseArray(cacheJson, Post.class);
            currentUser = AppState.currentUser;
            appendPosts(cachePosts);
            refreshUserViews();
        }
        else
        {
            currentUser = AppState.currentUser;
        }

        new Handler().postDelayed(new PersonalRefreshRunnable(this), 500L);
        return view;
    }

    /**
     * The header block clears its flag before anything else, so a second resume does not repeat
     * the upload. The upload task chooses header or wallpaper by changeType, not by which flag
     * fired, and uiHandler is created here on the main thread before the worker needs it.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (AppState.headerPictureClipped)
        {// 设置头像的广播
            AppState.headerPictureClipped = false;
            if (headerPath != null)
            {
                if (uiHandler == null)
                {
                    uiHandler = new HomepageHandler();
                }
                new Thread(new ImageUploadTask()).start();
            }
            else
            {
                showShortToastById(R.string.not_found_picture);
            }
        }

        // Same steps for the wallpaper; backgroundPath stays null until setPersonalImage receives
        // a clipped image, and then the not-found toast appears instead of an upload.
        if (AppState.backgroundPictureClipped)
        {
            AppState.backgroundPictureClipped = false;
            if (backgroundPath != null)
            {
                if (uiHandler == null)
                {
                    uiHandler = new HomepageHandler();
                }
                new Thread(new ImageUploadTask()).start();
            }
            else
            {
                showShortToastById(R.string.not_found_picture);
            }
        }

    }

    /**
     * Pairs with the receiver registration in onCreate.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        getActivity().unregisterReceiver(homepageReceiver);
    }

    /**
     * 请求自己主页的发布帖子和个人信息
     * @param atime
     * @param metos
     * @param isShow
     */
    void requestPosts(String atime, String metos, Boolean isShow)
    {
        // The body carries only the token, user ID and paging cursor; the metos tag,
        // personal_refresh or personal_loadmore, comes back in the Result and tells
        // onRequestSuccess whether to clear the list before appending.
        WP_User userModel = new WP_User();
        userModel.setAuth_token(AppState.currentUser.getAuth_token());
        userModel.setUser_ID(AppState.currentUser.getUser_ID());
        userModel.setAtime(atime);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
        params.put("datas", userModel);
        params.put("metos", metos);
        postRequest("/api/u_posts", params, isShow);
    }

    /**
     * Shared callback for every request sent from this fragment. It returns early when the
     * activity is gone or finishing, stops the loading indicators before any branch so every
     * answer ends the spinner, shows the generic toast for a non-success envelope, and then
     * dispatches on the echoed metos.
     */
    @Override
    public void onRequestSuccess(String result)
    {
        super.onRequestSuccess(result);
        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }
        dismissLoadingDialog();
        finishLoading();
        if (!CommonHelper.getInstance().isSuccessResponse(result))
        {
            showCustomToast();
            return;
        }
        // datas is itself a JSON string, parsed a second time per metos into HomepagePost or
        // PraiseStamp.
        Result successResult = JSON.parseObject(result, Result.class);
        // 刷新信息,信息获取成功
        if (successResult == null)
        {
            return;
        }
        // Success path: list pages, praise results and deletions.
        if (successResult.getMetos() != null && successResult.getSuccess())
        {
            if (!TextUtils.isEmpty(successResult.getDatas())
                    && (successResult.getMetos().equals("personal_refresh") || successResult.getMetos().equals("personal_loadmore")))
            {
                // A refresh clears both lists before appending, so a first page never stacks on
                // top of the cached or earlier posts; a load-more keeps them and appends.
                if(successResult.getMetos().equals("personal_refresh")) {

                    attentionInfoList.clear();
                    postList.clear();
                }
                // HomepagePost pairs this page's posts with the user's profile.
                HomepagePost homePagePost = JSON.parseObject(successResult.getDatas(), HomepagePost.class);
                List<Post> tempList = homePagePost.getPost();// 本次获取的数据

                // When user info is present, the page is cached only if non-empty, so an empty
                // page keeps the older cache. The listed fields are then copied into
                // AppState.currentUser one by one, which keeps fields not listed here, such as the
                // auth token and wallpaper, from the existing object.
                if (homePagePost.getUserinfo() != null)
                {
                    if (tempList.size() != 0)
                    {
                        MyApplication.getInstance().getPreferenceStore().setMyHomePagePost(JSON.toJSONString(tempList));
                    }
                    currentUser = homePagePost.getUserinfo();
                    AppState.currentUser.setFanletter(currentUser.getFanletter());
                    AppState.currentUser.setUser_comnum(currentUser.getUser_comnum());
                    AppState.currentUser.setUser_facenum(currentUser.getUser_facenum());
                    AppState.currentUser.setUser_nickname(currentUser.getUser_nickname());
                    AppState.currentUser.setUser_album_small(currentUser.getUser_album_small());
                    AppState.currentUser.setCollect_num(currentUser.getCollect_num());
                    AppState.currentUser.setPraise_num(currentUser.getPraise_num());
                    AppState.currentUser.setUser_phonenum(currentUser.getUser_phonenum());
                    AppState.currentUser.setUser_wechat(currentUser.getUser_wechat());
                    AppState.currentUser.setWechat_islock(currentUser.getWechat_islock());
                    AppState.currentUser.setPhonenum_islock(currentUser.getPhonenum_islock());
                    AppState.currentUser.setUser_hobby(currentUser.getUser_hobby());
                    AppState.currentUser.setUser_sex(currentUser.getUser_sex());

                    refreshUserViews();
                    // Writes the merged user back to the preference store.
                    MyApplication.getInstance().getPreferenceStore().setUser(JSON.toJSONString(AppState.currentUser));
                }
                // Runs for both refresh and load-more; appendPosts also moves the paging cursor.
                appendPosts(tempList);
            }
            else if (successResult.getMetos().equals("praise") && !TextUtils.isEmpty(successResult.getDatas()))
            {
                // The server's praise state; updatePraiseStamp reconciles it with the change
                // praisePostAt already made locally.
                PraiseStamp praiseStamp = JSON.parseObject(successResult.getDatas(), PraiseStamp.class);
                updatePraiseStamp(praiseStamp);
                return;
            }
            else if (successResult.getMetos().equals("del_post") && deletingPost != null)
            {
                // Deletion is applied through the delet_tuxun broadcast, so this fragment's own
                // receiver removes the row via removePostById, together with any other registered
                // listener.
                Intent sendIntent = new Intent("delet_tuxun");
                Bundle bundle = new Bundle();
                bundle.putString("deletePostID", deletingPost.getPost_ID());
                sendIntent.putExtras(bundle);
                getActivity().sendBroadcast(sendIntent);
                deletingPost = null;
                return;
            }
        }
        else
        {
            // A failed praise or stamp can still carry the server's current state. An empty body
            // or a bare "[]" is skipped; otherwise the local counts are corrected to match it.
            if (successResult.getMetos() != null
                    && (successResult.getMetos().equals("praise") || successResult.getMetos().equals("stamp"))
                    && !TextUtils.isEmpty(successResult.getDatas()) && !successResult.getDatas().equals("[]"))
            {
                PraiseStamp praiseStamp = JSON.parseObject(successResult.getDatas(), PraiseStamp.class);
                updatePraiseStamp(praiseStamp);
            }
        }

    }

    /**
     * Shows the generic error toast and stops the indicators; a praise or collect change already
     * made locally stays as it is.
     */
    @Override
    public void onRequestFailure(String errorMessage)
    {
        super.onRequestFailure(errorMessage);
        if (getActivity().isFinishing())
        {
            return;
        }
        showCustomToast();
        finishLoading();
    }

    /**
     * Single click handler for the title bar, the header rows, the popup rows and the share icons
     * of the inherited share popups.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_user_head : //点击用户头像,更换用户头像
                changeType = "change_header";
                showChangePopup(changeType);
                break;
            // Every share target follows the same steps: fill the share fields from the pending
            // source, hand them to ShareHelper with a display title built from the content,
            // dismiss whichever inherited popups exist, then clear all three sources so the next
            // share cannot reuse a stale one.
            case R.id.iv_qq :// 点击分享到QQ
                prepareShareData();
                ShareHelper.getInstance().shareToQQ(getActivity(), shareId, shareImageUrl,
                        CommonHelper.getInstance().getDisplayTitle(getActivity(),shareContent),
                        shareType, shareLink);
                if (homePopup != null)
                {
                    homePopup.dismiss();
                }
                if (sharePopup != null)
                {
                    sharePopup.dismiss();
                }
                sharePost = null;
                shareMerchant = null;
                shareSendPicture = null;
                break;
            // First popup row. Its label tells the two popup modes apart: in the more menu it
            // reads change_header and reopens the popup in header mode; otherwise it means take a
            // photo for the current changeType.
            case R.id.ll_attention :// 拍照或者更换头像
            {
                popupWindow.dismiss();
                if (popupAttentionText.getText().equals(getResources().getText(R.string.change_header)))
                {//更改头像
                    showChangePopup("change_header");
                    // Leaves the switch, skipping the camera launch below.
                    break;
                }
                else if(changeType.equals("change_header"))//准备拍照保存的文件
                {
                    // The camera writes to this fixed file; its parent directory is created first
                    // so the output path exists.
                    File photoFile = new File(AppConfig.SD_CARD_PATH + getString(R.string.dir)
                            + getString(R.string.img_dir) + "/" + "header" + "/"
                            + "header.jpg");
                    if (!photoFile.getParentFile().exists())
                    {
                        photoFile.getParentFile().mkdirs();
                    }
                    photoUri = Uri.fromFile(photoFile);
                }
                else if(changeType.equals("change_background"))
                {
                    File photoFile = new File(AppConfig.SD_CARD_PATH + getString(R.string.dir)
                            + getString(R.string.img_dir) + "/" + "personal_bg" + "/"
                            + "setbackground.jpg");
                    if (!photoFile.getParentFile().exists())
                    {
                        photoFile.getParentFile().mkdirs();
                    }
                    photoUri = Uri.fromFile(photoFile);
                }
                // REQUEST_CODE_1112 and REQUEST_CODE_1002 separate header and wallpaper shots in
                // onActivityResult; with any other changeType no activity is started.
                Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                if (changeType.equals("change_header"))
                {
                    startActivityForResult(intentPicture, BroadcastActions.REQUEST_CODE_1112);
                }
                else if(changeType.equals("change_background"))
                {
                    startActivityForResult(intentPicture, BroadcastActions.REQUEST_CODE_1002);
                }
            }
            break;
            // Second popup row: in the more menu its label is change_background and reopens the
            // popup in wallpaper mode; otherwise it opens LocalPhotoActivity with photo_type
            // personal_header or photo_background for the current changeType.
            case R.id.ll_delete_xun :// 打开相册
            {
                popupWindow.dismiss();
                if (popupCodeText.getText().equals(getResources().getText(R.string.change_background)))
                {
                    showChangePopup("change_background");
                }
                else
                {
                    Bundle bundle = new Bundle();
                    if (changeType.equals("change_header"))
                    {
                        bundle.putString("photo_type", "personal_header");
                    }
                    else if(changeType.equals("change_background"))
                    {
                        bundle.putString("photo_type", "photo_background");
                    }
                    openActivityWithExtras(LocalPhotoActivity.class, bundle);
                }
            }
            break;
            case R.id.ll_status:
                openActivity(SendStatusActivity.class);
                break;
            case R.id.btn_right:
                openActivity(SystemSetActivity.class);
                break;
            case R.id.iv_sinaweibo :// 点击分享到新浪微博
                prepareShareData();
                ShareHelper.getInstance().shareToSinaWeibo(getActivity(), shareId, shareImageUrl,
                            CommonHelper.getInstance().getDisplayTitle(getActivity(),shareContent),
                            shareType, shareLink);
                if (homePopup != null)
                {
                    homePopup.dismiss();
                }
                if (sharePopup != null)
                {
                    sharePopup.dismiss();
                }
                sharePost = null;
                shareMerchant = null;
                shareSendPicture = null;
            break;

            case R.id.iv_tencentweibo :// 点击分享到腾讯微博
                prepareShareData();
                ShareHelper.getInstance().shareToTencentWeibo(getActivity(), shareId, shareImageUrl,
                            CommonHelper.getInstance().getDisplayTitle(getActivity(),shareContent),
                            shareType, shareLink);
                if (homePopup != null)
                {
                    homePopup.dismiss();
                }
                if (sharePopup != null)
                {
                    sharePopup.dismiss();
                }
                sharePost = null;
                shareMerchant = null;
                shareSendPicture = null;
                break;
            case R.id.iv_weixin :// 点击分享到微信
                prepareShareData();
                ShareHelper.getInstance().shareToWeixinFriend(getActivity(), shareId, shareImageUrl,
                            CommonHelper.getInstance().getDisplayTitle(getActivity(),shareContent),
                            shareType, shareLink);
                if (homePopup != null)
                {
                    homePopup.dismiss();
                }
                if (sharePopup != null)
                {
                    sharePopup.dismiss();
                }
                sharePost = null;
                shareMerchant = null;
                shareSendPicture = null;
                break;
            case R.id.iv_qqzone :// 点击分享到QQ空间
                prepareShareData();
                ShareHelper.getInstance().shareToQZone(getActivity(), shareId, shareImageUrl,
                            CommonHelper.getInstance().getDisplayTitle(getActivity(),shareContent),
                            shareType, shareLink);
                if (homePopup != null)
                {
                    homePopup.dismiss();
                }
                if (sharePopup != null)
                {
                    sharePopup.dismiss();
                }
                sharePost = null;
                shareMerchant = null;
                shareSendPicture = null;
                break;
            case R.id.iv_weixin_friend :
                prepareShareData();
                ShareHelper.getInstance().shareToWeixinCircle(getActivity(), shareId, shareImageUrl,
                            CommonHelper.getInstance().getDisplayTitle(getActivity(),shareContent),
                            shareType, shareLink);
                if (homePopup != null)
                {
                    homePopup.dismiss();
                }
                if (sharePopup != null)
                {
                    sharePopup.dismiss();
                }
                sharePost = null;
                shareMerchant = null;
                shareSendPicture = null;
                break;
            case R.id.iv_message: //点击分享到短信
                prepareShareData();
                ShareHelper.getInstance().shareToSms(getActivity(), shareImageUrl,
                            CommonHelper.getInstance().getDisplayTitle(getActivity(),shareContent));
                if (homePopup != null)
                {
                    homePopup.dismiss();
                }
                if (sharePopup != null)
                {
                    sharePopup.dismiss();
                }
                sharePost = null;
                shareMerchant = null;
                shareSendPicture = null;
                break;
            case R.id.iv_email: //点击分享到电子邮件
                prepareShareData();
                ShareHelper.getInstance().shareToEmail(getActivity(), shareImageUrl,
                            CommonHelper.getInstance().getDisplayTitle(getActivity(),shareContent));
                if (homePopup != null)
                {
                    homePopup.dismiss();
                }
                if (sharePopup != null)
                {
                    sharePopup.dismiss();
                }
                sharePost = null;
                shareMerchant = null;
                shareSendPicture = null;
                break;
            // Tapping the title bar jumps back to the list top, where the profile header sits.
            case R.id.ry_title:
                postListView.setSelection(0);
                break;
            // Tapping the cover picture opens the popup straight in wallpaper mode, just as
            // tapping the avatar opens it in header mode.
            case R.id.img_homepage_bg://点击进入背景设置
                changeType = "change_background";
                showChangePopup(changeType);
                break;
            // Follow and fan lists get a Type plus the CURRENT_USER_HOMEPAGE marker, so the same
            // screen serves both lists for this user.
            case R.id.ll_follow:
                Bundle bundle1 = new Bundle();
                bundle1.putString("Type", "ATTENTION");
                bundle1.putString("user", "CURRENT_USER_HOMEPAGE");
                openActivityWithExtras(PersonalAttentionAndFanActivity.class, bundle1);
                break;
            case R.id.ll_search_friend:
                openActivity(SearchFriendsActivity.class);
                break;
            case R.id.ll_profile:
                Bundle bundle2 = new Bundle();
                bundle2.putString("Type","current_user");
                bundle2.putInt("flag",1);
                openActivityWithExtras(PersonalDataAcitivity.class,bundle2);
                break;
            // The more row shows the two target choices; picking one reopens the popup in that
            // target's mode.
            case R.id.ll_more:
                showChangePopup("more");
                break;
            // The fan list opens only when the fan count is non-zero; with 0 fans the tap does
            // nothing.
            case R.id.rl_fans: //“粉丝”
                if (currentUser.getUser_facenum() != 0)
                {
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("Type", "FAN");
                    bundle3.putString("user", "CURRENT_USER_HOMEPAGE");
                    openActivityWithExtras(PersonalAttentionAndFanActivity.class, bundle3);
                }
                break;
            // Collections and praised posts open their own screens, with type 1 and the YOU_PRAISE
            // selector respectively.
            case R.id.rl_mycollect://“收藏”
                Bundle bundle4 = new Bundle();
                bundle4.putInt("type", 1);
                openActivityWithExtras(CollectActivity.class,bundle4);
                break;
            case R.id.rl_myfavorite://"喜欢"
                Bundle bundle5 = new Bundle();
                bundle5.putString("selectWhat", "YOU_PRAISE");
                openActivityWithExtras(PraiseStampPostActivity.class,bundle5);
                break;
            case R.id.ll_myphoto:
                openActivity(SelectPhotoActivity.class);
                break;
            default :
                break;
        }
    }

    /**
     * Handles the camera captures only. On RESULT_OK it takes a file from FileUtils in the
     * matching directory and opens ClipImageActivity with its URI and photo_type; the upload
     * itself does not start here but in onResume, once a clipped flag is set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Activity activity = getActivity();

        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == BroadcastActions.REQUEST_CODE_1002)
            {
                File photoFile = FileUtils.getInstance().createImageFile(getActivity(), backgroundDir,
                        "setbackground");
                if (photoFile != null)
                {
                    backgroundUri = Uri.fromFile(photoFile);
                    if (!TextUtils.isEmpty(backgroundUri.toString()))
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("Imagepath", backgroundUri.toString());
                        bundle.putString("photo_type", "photo_background");
                        openActivityWithExtras(ClipImageActivity.class, bundle);
                    }
                }
            }
            // 改变头像
            else if (requestCode == BroadcastActions.REQUEST_CODE_1112)
            {
                //改变头像走这里
                File photoFile = FileUtils.getInstance().createImageFile(getActivity(), headerPath,
                        "header");
                if (photoFile != null)
                {
                    photoUri = Uri.fromFile(photoFile);
                    if (!TextUtils.isEmpty(photoUri.toString()))
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("Imagepath", photoUri.toString());
                        bundle.putString("photo_type", "personal_header");
                        openActivityWithExtras(ClipImageActivity.class, bundle);
                    }
                }
            }
        }
        // Passed to the parent for every result, including cancelled captures.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 追加新的数据
     *
     * @param bundlePostList
     */

    private void appendPosts(List<Post> bundlePostList)
    {
        // Every post on this page belongs to the signed-in user, so each one is paired with
        // AppState.currentUser as its author rather than with user data from the response.
        postList.addAll(bundlePostList);

        for (Post post : bundlePostList)
        {
            AttentionInfo info = new AttentionInfo();
            info.setPost(post);
            info.setUserinfo(AppState.currentUser);
            attentionInfoList.add(info);
        }
        // Moves the paging cursor to the last post's atime; after appending posts A, B and C the
        // next load-more asks from C's atime. An empty page leaves lastAtime unchanged.
        int posSize = postList.size();
        if (posSize > 0)
        {
            lastAtime = postList.get(posSize - 1).getAtime();
        }
        postAdapter.updateData(attentionInfoList);
    }

    /**
     * 根据返回上的的数据刷新状态
     */
    private void refreshUserViews()
    {
        // Fills the header from currentUser, the cached or last-received profile, not from
        // AppState.currentUser.
        usernameText.setText(currentUser.getUser_nickname());
        BaseActivity.loadImage(getActivity(), false, currentUser.getUser_album_small(), userHeadImage, ImageLoader.getInstance(), headerOptions);
        // Title shows the nickname upper-cased, or blank when it is empty or null.
        titleView.setText(TextUtils.isEmpty(currentUser.getUser_nickname()) ? "" : currentUser.getUser_nickname().toUpperCase());
        collectCountText.setText(String.valueOf(currentUser.getCollect_num()));
        fansCountText.setText(String.valueOf(currentUser.getUser_facenum()));
        zanCountText.setText(String.valueOf(currentUser.getPraise_num()));

        // English only: singular for counts 0 and 1, plural above 1, so 1 fan gives Follower, 2
        // give Followers, and 0 also gives Follower. Other languages keep the layout's text.
        if (CommonHelper.getInstance().getLanguageCode().equals("en"))
        {
            if (currentUser.getUser_facenum()>1)
            {
                followersText.setText("Followers");
            }
            else
            {
                followersText.setText("Follower");
            }

            if (currentUser.getCollect_num()>1)
            {
                favoritesText.setText("Favorites");
            }
            else
            {
                favoritesText.setText("Favorite");
            }
        }
        // The wallpaper URL comes from currentUser; the field merge above does not copy it into
        // AppState.currentUser, which HomepageHandler updates after an upload instead.
        BaseActivity.loadImage(getActivity(), false, currentUser.getUser_wallpaper(), homepageBgImage, ImageLoader.getInstance(), backgroundOptions);
    }

    /**
     * 弹出更换头像或背景的菜单
     * @param changeType
     */

    private void showChangePopup(String changeType)
    {
        // The mode is recorded first, since the row handlers in onClick read changeType when the
        // user picks an option.
        this.changeType = changeType;
        // The popup view is inflated once and reused; showHeaderPopup shares popupView and these
        // row fields, so whichever method runs first fixes the layout for both.
        if (popupView == null)
        {
            popupView = View.inflate(getActivity(), R.layout.delete_xun, null);
            popupContentLayout = (LinearLayout) popupView.findViewById(R.id.ll_delete_popup);
            popupTipText = (TextView) popupView.findViewById(R.id.tv_tip);
            LinearLayout cancelLayout = (LinearLayout) popupView.findViewById(R.id.ll_delete_cancle);
            attentionLayout = (LinearLayout) popupView.findViewById(R.id.ll_attention);
            popupAttentionText = (TextView) popupView.findViewById(R.id.tv_attention);
            deleteXunLayout = (LinearLayout) popupView.findViewById(R.id.ll_delete_xun);
            popupCodeText = (TextView) popupView.findViewById(R.id.tv_code);

            attentionLayout.setOnClickListener(this);
            deleteXunLayout.setOnClickListener(this);
            cancelLayout.setOnClickListener(new DismissPopupListener(this));
        }

        // The more mode offers the two targets, and the header and background modes offer the two
        // photo sources. onClick routes by comparing these labels, so the texts set here are part
        // of the control flow.
        if (changeType.equals("more")){
            popupTipText.setVisibility(View.GONE);
            attentionLayout.setVisibility(View.VISIBLE);
            popupAttentionText.setText(R.string.change_header);
            popupCodeText.setText(R.string.change_background);
        }

        if (changeType.equals("change_background")){
            popupTipText.setVisibility(View.VISIBLE);
            popupTipText.setText(R.string.change_background);
            attentionLayout.setVisibility(View.VISIBLE);
            popupAttentionText.setText(R.string.takephoto);
            popupCodeText.setText(R.string.local_photo);
        }else if(changeType.equals("change_header")){
            popupTipText.setVisibility(View.VISIBLE);
            popupTipText.setText(R.string.change_header);
            attentionLayout.setVisibility(View.VISIBLE);
            popupAttentionText.setText(R.string.takephoto);
            popupCodeText.setText(R.string.local_photo);
        }
        popupView.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fade_in));
        popupContentLayout.startAnimation(AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(), R.anim.push_bottom_in));

        // Created once; a non-null background drawable together with focusable and
        // outside-touchable lets a touch outside the popup dismiss it.
        if (popupWindow == null)
        {
            popupWindow = new PopupWindow(getActivity());
            popupWindow.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.setContentView(popupView);
        // Shown at the bottom of the window that submitButton belongs to; update() applies any
        // changed attributes to a popup that is already showing.
        popupWindow.showAtLocation(submitButton, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    /**
     * Variant of showChangePopup that uses the user_change_popup_menu layout and a full-height
     * window. It fills the same shared fields and sets the same labels per mode, and its cancel
     * row uses DismissPopupClickListener.
     */
    private void showHeaderPopup(String changeType){
        this.changeType = changeType;
        if(popupView == null){
            popupView = View.inflate(getActivity(),R.layout.user_change_popup_menu,null);
            attentionLayout = (LinearLayout)popupView.findViewById(R.id.ll_takephoto);
            popupAttentionText = (TextView)popupView.findViewById(R.id.tvcomment_priase);
            deleteXunLayout = (LinearLayout)popupView.findViewById(R.id.ll_local_photo);
            popupCodeText = (TextView)popupView.findViewById(R.id.tvcomment_stamp);
            popupContentLayout = (LinearLayout)popupView.findViewById(R.id.ll_header_popup);
            popupTipText = (TextView)popupView.findViewById(R.id.tv_picture_tip);
            LinearLayout cancel = (LinearLayout)popupView.findViewById(R.id.ll_comment_cancle);

            deleteXunLayout.setOnClickListener(this);
            attentionLayout.setOnClickListener(this);
            cancel.setOnClickListener(new DismissPopupClickListener(this));
        }

        if (changeType.equals("more")){
            popupAttentionText.setText(R.string.change_header);
            popupCodeText.setText(R.string.change_background);
            popupTipText.setVisibility(View.GONE);
        }

        if (changeType.equals("change_background")){
            popupTipText.setVisibility(View.VISIBLE);
            popupTipText.setText(R.string.change_background);
            popupAttentionText.setText(R.string.takephoto);
            popupCodeText.setText(R.string.local_photo);
        }else if(changeType.equals("change_header")){
            popupTipText.setVisibility(View.VISIBLE);
            popupTipText.setText(R.string.change_header);
            popupAttentionText.setText(R.string.takephoto);
            popupCodeText.setText(R.string.local_photo);
        }
        popupView.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fade_in));
        popupContentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.push_bottom_in));

        // popupWindow is shared as well, so the first of the two methods to run also fixes the
        // window's height.
        if (popupWindow == null){
            popupWindow = new PopupWindow(getActivity());
            popupWindow.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.setContentView(popupView);
        popupWindow.showAtLocation(submitButton,Gravity.BOTTOM,0,0);
        popupWindow.update();
    }


    /**
     * Pull-to-refresh from ptrFrame. When offline it only stops the indicators; otherwise it
     * resets the cursor and requests the first page, tagged personal_refresh so the success
     * handler clears the list first.
     */
    @Override
    public void onRefresh()
    {
        if (!NetworkUtil.getInstance().isNetworkAvailable(getActivity()))
        {
            dismissLoadingDialog();
            finishLoading();
            return;
        }
        postListView.stopRefresh();
        lastAtime = "0";
        requestPosts(lastAtime, "personal_refresh", false);
    }

    /**
     * Requests the page after the last loaded post. ptrFrame and the list indicators are stopped
     * before the request goes out; with no posts there is no cursor, so no request is sent.
     */
    @Override
    public void onLoadMore()
    {
        if (!NetworkUtil.getInstance().isNetworkAvailable(getActivity()))
        {
            dismissLoadingDialog();
            finishLoading();
            return;
        }
        ptrFrame.refreshComplete();
        postListView.stopLoadMore();
        if (postList.size() > 0)
        {
            lastAtime = postList.get(postList.size() - 1).getAtime();
            requestPosts(lastAtime, "personal_loadmore", false);
        }
        else
        {
            postListView.stopRefresh();
        }
    }

    /**
     * 动作处理完成，结束刷新
     */
    private void finishLoading()
    {
        // Called after every response; new Handler() binds to the looper of the calling thread,
        // where PersonalListRefreshRunnable runs 500 ms later.
        postListView.stopLoadMore();
        new Handler().postDelayed(new PersonalListRefreshRunnable(this), 500L);
        postListView.stopRefresh();
    }

    /**
     * 点赞
     * @param postIndex
     */

    public void praisePostAt(int postIndex)
    {
        // Does nothing when offline. The request goes out and the local post flips at once, and
        // the server's answer later reaches updatePraiseStamp. postIndex indexes attentionInfoList
        // and is not range-checked here.
        if (NetworkUtil.getInstance().isNetworkAvailable(getActivity()))// 检测网络
        {
            Post post = attentionInfoList.get(postIndex).getPost();
            praisePost = null;
            praisePost = new Post();
            praisePost.setAuth_token(AppState.currentUser.getAuth_token());
            praisePost.setUser_ID(AppState.currentUser.getUser_ID());
            // Status 1 means already praised, so the request asks to undo (type 3); any other
            // status asks to praise (type 1). A post at status 3 with 5 likes sends type 1 and
            // shows 6 likes at status 1.
            if (post.getStatus() == 1)
            {
                praisePost.setType("3");// 撤销点赞
            }
            else
            {
                praisePost.setType("1");// 点赞
            }
            praisePost.setPost_ID(post.getPost_ID());

            HashMap<String, Object> params = new HashMap<>();
            params.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
            params.put("datas", praisePost);
            params.put("metos", "praise");
            postRequest("/api/press_praise", params, false);
            togglePraiseStatus(post);
        }
    }

    /**
     * 根据目前点赞状态，切换为相反状态
     */

    private void togglePraiseStatus(Post post)
    {
        // Status 1 means praised, 2 stamped and 3 neither. Praising also removes a stamp in the
        // same step: status 2 with 4 likes and 2 stamps becomes status 1 with 5 and 1. Any other
        // status changes nothing but still refreshes the row.
        if (post.getStatus() == 1)//点过赞
        {
            post.setPost_likenum(post.getPost_likenum() - 1);
            post.setStatus(3);
        }
        else if (post.getStatus() == 2)//踩过
        {
            post.setPost_likenum(post.getPost_likenum() + 1);
            post.setPost_unlikenum(post.getPost_unlikenum() - 1);
            post.setStatus(1);
        }
        else if (post.getStatus() == 3)//未点和踩之前的状态
        {
            post.setPost_likenum(post.getPost_likenum() + 1);
            post.setStatus(1);
        }
        // post is the same object stored in attentionInfoList when called from praisePostAt, so
        // the replacement mainly triggers the adapter refresh.
        replacePost(post);
    }

    /**
     * 替换指定的Post对象
     *
     * @param post
     */
    private void replacePost(Post post)
    {
        // Stores the given post in the first entry with a matching ID and refreshes the adapter;
        // later entries with the same ID are left alone, and no match means no refresh.
        if (attentionInfoList != null)
        {
            String postID = post.getPost_ID();
            for (int i = 0; i < attentionInfoList.size(); i++)
            {
                Post itemPost = attentionInfoList.get(i).getPost();
                if (itemPost != null && itemPost.getPost_ID().equals(postID))
                {
                    attentionInfoList.get(i).setPost(post);
                    postAdapter.updateData(attentionInfoList);
                    break;
                }
            }
        }
    }

    /**
     * 取消收藏的请求
     *
     * @param post
     */
    public void cancelCollect(Post post)
    {
        // Sends the cancel request and, without waiting for the answer, marks the post uncollected
        // locally through removeCollectStatus.
        CollectParam collectParam = new CollectParam();
        collectParam.setUser_ID(AppState.currentUser.getUser_ID());
        collectParam.setAuth_token(AppState.currentUser.getAuth_token());
        collectParam.setPost_ID(post.getPost_ID());
        // Only the post ID identifies the item; the other IDs and the URL go out as fixed values.
        collectParam.setOffical_ID("0");
        collectParam.setBusiness_ID("0");
        collectParam.setUrl("");
        HashMap<String, Object> params = new HashMap<>();
        params.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
        params.put("datas", collectParam);
        params.put("metos", "cancel_collect");
        postRequest("/api/cancel_collect", params, false);
        removeCollectStatus(post);
    }

    /**
     * 删除其中的一条帖子
     *
     * @param post
     */
    public void deletePost(Post post)
    {
        // Stored before the null check, so a null post sends nothing and also drops any earlier
        // pending deletion. The row is not removed here but when the del_post success broadcasts
        // delet_tuxun.
        deletingPost = post;
        if (deletingPost != null)
        {
            WP_User params = new WP_User();
            params.setAuth_token(AppState.currentUser.getAuth_token());
            params.setUser_ID(AppState.currentUser.getUser_ID());
            params.setPost_ID(deletingPost.getPost_ID());

            HashMap<String, Object> reqParams = new HashMap<>();
            reqParams.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
            reqParams.put("datas", params);
            reqParams.put("metos", "del_post");
            postRequest("/api/del_post", reqParams, false);
        }
    }

    /**
     * 更新点踩帖子的状态
     *
     * @param praiseStamp
     */
    private void updatePraiseStamp(PraiseStamp praiseStamp)
    {
        // Reconciles the server's answer (praiseStamp status 1 praise, 2 stamp, 3 undo) with the
        // local post found by ID; a post not in the list is ignored. When the local status already
        // matches, counts stay and broadcastPostUpdate gets 0; otherwise counts move and it gets
        // 1. Local status 1 with 6 likes and server status 3 gives 5 likes at status 3.
        Post post = null;
        for (int i = 0; i < attentionInfoList.size(); i++)
        {
            if(attentionInfoList.get(i).getPost() != null && attentionInfoList.get(i).getPost().getPost_ID()
                    .equals(praiseStamp.getPost_ID()))
            {
                post = attentionInfoList.get(i).getPost();
                break;
            }
        }
        if(post != null)
        {
            switch (praiseStamp.getStatus())
            {
                case 1 :// 点赞
                    switch (post.getStatus())
                    {
                        case 1 :// 之前点过赞
                            broadcastPostUpdate(post, 0);
                            break;
                        case 2 :// 之前点过踩
                            post.setPost_likenum(post.getPost_likenum() + 1);
                            post.setPost_unlikenum(post.getPost_unlikenum() - 1);
                            post.setStatus(1);
                            broadcastPostUpdate(post, 1);
                            break;
                        case 3 :// 之前未点赞和踩过
                            post.setPost_likenum(post.getPost_likenum() + 1);
                            post.setStatus(1);
                            broadcastPostUpdate(post, 1);
                            break;
                        default:
                            break;
                    }
                    break;
                // Stamping a praised post moves one count from likes to stamps: 6 likes and 0
                // stamps become 5 and 1.
                case 2 :// 点踩
                    switch (post.getStatus())
                    {
                        case 1 :// 之前点过赞
                            post.setPost_likenum(post.getPost_likenum() - 1);
                            post.setPost_unlikenum(post.getPost_unlikenum() + 1);
                            post.setStatus(2);
                            broadcastPostUpdate(post, 1);
                            break;
                        case 2 :// 之前点过踩
                            broadcastPostUpdate(post, 0);
                            break;
                        case 3 :// 之前未点赞和踩过
                            post.setPost_unlikenum(post.getPost_unlikenum() + 1);
                            post.setStatus(2);
                            broadcastPostUpdate(post, 1);
                            break;
                        default:
                            break;
                    }
                    break;
                // Undo removes whichever mark the post had and returns it to status 3.
                case 3 :// 撤销点赞
                    switch (post.getStatus())
                    {
                        case 1 :// 之前点过赞
                            post.setPost_likenum(post.getPost_likenum() - 1);
                            post.setStatus(3);
                            broadcastPostUpdate(post, 1);
                            break;
                        case 2 :// 之前点过踩
                            post.setPost_unlikenum(post.getPost_unlikenum() - 1);
                            post.setStatus(3);
                            broadcastPostUpdate(post, 1);
                            break;
                        case 3 :// 之前未点赞和踩过
                            broadcastPostUpdate(post, 0);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Announces the post's new counts to other receivers with action user_prise_stamp and h_type
     * 1. This action differs from current_user_prise_stamp, which this fragment listens for, so it
     * does not receive its own notice.
     */
    private void broadcastPostUpdate(Post post, int type)
    {
        Bundle bundle = new Bundle();
        bundle.putString("post", JSON.toJSONString(post));
        bundle.putInt("h_type", 1);
        Intent intent = new Intent("user_prise_stamp");
        intent.putExtras(bundle);
        getActivity().sendBroadcast(intent);

    }

    /**
     * 取消收藏
     *
     * @param post
     */
    private void removeCollectStatus(Post post)
    {
        // Marks the first matching post uncollected (status 2) and lowers its count with a floor
        // of zero: 3 becomes 2, while 1 and 0 both become 0.
        if (post != null && attentionInfoList != null)
        {
            for (int i = 0; i < attentionInfoList.size(); i++)
            {
                Post itemPost = attentionInfoList.get(i).getPost();
                if (itemPost != null && itemPost.getPost_ID().equals(post.getPost_ID()))
                {
                    itemPost.setCollect_status(2);
                    itemPost.setCollections(itemPost.getCollections() - 1 > 0 ? itemPost
                            .getCollections() - 1
                            : 0);
                    postAdapter.updateData(attentionInfoList);
                    break;
                }
            }
        }
    }

    /**
     * 分享帖子
     *
     * @param shareLayout
     * @param position
     */
    public void shareFromPost(LinearLayout shareLayout, int position)
    {
        // Only the upper bound is checked: with 3 entries, positions 3 and above show the
        // share-failed toast. Otherwise the post is kept in sharePost until a share icon is
        // clicked, and the inherited popup opens next to shareLayout.
        if(position > attentionInfoList.size()-1)
        {
            showShortToastById(R.string.tx_share_fail);
        }
        else
        {
            sharePost = attentionInfoList.get(position).getPost();
            super.showHomePopupMenu(shareLayout, sharePost.getPost_ID());
        }
    }

    /**
     * 准备分享时的数据
     */
    private void prepareShareData()
    {
        // Clears every field first so values from an earlier share never carry over, then fills
        // them from the first non-null source.
        shareId = "";
        shareImageUrl = "";
        shareContent = "";
        shareLink = "";
        shareType = 1;
        if (sharePost != null)
        {
            // A reprint (1) shares the original post's ID and an own post (0) shares its own; any
            // other value leaves shareId empty.
            if (sharePost.getReprint() == 0)
            {
                shareId = sharePost.getPost_ID();
            }
            else if (sharePost.getReprint() == 1)
            {
                shareId = sharePost.getOriginal_id();
            }
            // Image choice per post type: the large thumbnail, else the first picture's URL; type
            // 2 falls back further to a map image built from the post's location at screen width.
            // Post types outside 0 to 3 leave both image and content empty.
            if (sharePost.getPost_type().equals("0") || sharePost.getPost_type().equals("1"))
            {//get_type()是0或1时
                if (!TextUtils.isEmpty(sharePost.getPictures_thumb_big()))
                {
                    shareImageUrl = sharePost.getPictures_thumb_big();
                }
                else if (sharePost.getPicture() != null && sharePost.getPicture().size() > 0)
                {
                    shareImageUrl = sharePost.getPicture().get(0).getUrl();
                }
                shareContent = sharePost.getPost_content();
            }
            else if (sharePost.getPost_type().equals("2"))
            {//get_type()2时
                if (!TextUtils.isEmpty(sharePost.getPictures_thumb_big()))
                {
                    shareImageUrl = sharePost.getPictures_thumb_big();
                }
                else if (sharePost.getPicture() != null && sharePost.getPicture().size() > 0)
                {
                    shareImageUrl = sharePost.getPicture().get(0).getUrl();
                }
                else
                {
                    shareImageUrl = MapUrlBuilder.getInstance().buildMapUrl(screenWidth,
                            sharePost.getPost_check_location());
                }
                shareContent = sharePost.getPost_content();
            }
            else if (sharePost.getPost_type().equals("3"))
            {//get_type()=3时
                if (!TextUtils.isEmpty(sharePost.getPictures_thumb_big()))
                {
                    shareImageUrl = sharePost.getPictures_thumb_big();
                }
                else if (sharePost.getPicture() != null && sharePost.getPicture().size() > 0)
                {
                    shareImageUrl = sharePost.getPicture().get(0).getUrl();
                }
                shareContent = sharePost.getPost_content();
            }
        }
        else if (shareMerchant != null)
        {
            // Merchants and pictures use share type 3 with a link built from the item's ID and the
            // current user's ID.
            shareType = 3;
            shareLink = "https://dev.shareapp.example/business/detail_official/"
                    + shareMerchant.getId() + "/" + AppState.currentUser.getUser_ID();
            shareId = shareMerchant.getId();
            shareImageUrl = shareMerchant.getUrl();
            shareContent = shareMerchant.getTitle();
        }
        else if (shareSendPicture != null)
        {
            shareType = 3;
            shareLink = "https://dev.shareapp.example/business/detail/" + shareSendPicture.getId() + "/"
                    + AppState.currentUser.getUser_ID();
            shareId = shareSendPicture.getId();
            shareImageUrl = shareSendPicture.getUrl();
            shareContent = shareSendPicture.getTitle();
        }
    }

    private void setPersonalImage(String url)
    {
        // Shows the clipped image locally before it is uploaded. It acts only while a clipped flag
        // is set, checking the wallpaper first, and stores the path where ImageUploadTask reads
        // it; since onResume clears the flag and starts the upload, this has to run before that
        // resume.
        if (AppState.backgroundPictureClipped)
        {
            backgroundPath = url;
            BaseActivity.loadImage(getActivity(), false, "file:///" + backgroundPath,                //
                    homepageBgImage, ImageLoader.getInstance(), backgroundOptions);
        }
        else if (AppState.headerPictureClipped)
        {
            headerPath = url;
            BaseActivity.loadImage(getActivity(), false, "file:///" + headerPath,                //
                    userHeadImage, ImageLoader.getInstance(), headerOptions);
        }
    }

    /**
     * 根据帖子ID删除本地列表中对应的数据
     *
     * @param postID
     */
    private void removePostById(String postID)
    {
        // Removes the first matching row from the adapter data only. If the row sat at index 0 to
        // 15, SaveAttentionRunnable is started on a new thread: deleting the row at index 3 starts
        // it, index 20 does not.
        if (attentionInfoList != null)
        {
            for (int i = 0; i < attentionInfoList.size(); i++)
            {
                Post post = attentionInfoList.get(i).getPost();
                if (post != null && post.getPost_ID().equals(postID))
                {
                    attentionInfoList.remove(i);
                    postAdapter.updateData(attentionInfoList);
                    if (i <= 15)
                    {
                        reloadFirstPage();
                    }
                    return;
                }
            }
        }
    }

    /**
     * 将新发布的帖子加在列表最上面
     */

    private void addSentPost(Post post)
    {
        // Puts a newly sent post at the top with the current user as author, then hands it to
        // SavePostRunnable on a background thread. Nothing happens before the adapter exists.
        if (attentionInfoList != null && postAdapter != null)
        {
            AttentionInfo info = new AttentionInfo();
            info.setPost(post);
            info.setUserinfo(AppState.currentUser);
            attentionInfoList.add(0, info);
            postAdapter.updateData(attentionInfoList);
            sendPostAsync(post);
        }
    }

    private void sendPostAsync(Post post)
    {
        // 开始后台操作
        new Thread(new SavePostRunnable(this, post)).start();
    }

    private void reloadFirstPage()
    {
        // 开始后台操作
        new Thread(new SaveAttentionRunnable(this)).start();
    }

    /**
     * 更新指定的帖子
     *
     * @param post
     */
    private void updatePost(Post post)
    {
        // Swaps in the post parsed from the broadcast for the first entry with the same ID; a null
        // post, left by a failed parse, is ignored.
        if (attentionInfoList != null && post != null)
        {
            String postID = post.getPost_ID();
            for (int i = 0; i < attentionInfoList.size(); i++)
            {
                Post itemPost = attentionInfoList.get(i).getPost();
                if (itemPost != null && itemPost.getPost_ID().equals(postID))
                {
                    attentionInfoList.get(i).setPost(post);
                    postAdapter.updateData(attentionInfoList);
                    break;
                }
            }
        }
    }

    /**
     * 更新评论的数目
     *
     * @param postID
     * @param size
     */
    private void updateCommentCount(String postID, int size, int type)
    {
        // Acts only for type 1 and sets the comment count to the absolute size sent rather than
        // adding to it.
        if (attentionInfoList != null && type == 1)
        {
            for (int i = 0; i < attentionInfoList.size(); i++)
            {
                AttentionInfo attentionInfo = attentionInfoList.get(i);
                Post post = attentionInfo.getPost();
                if (post != null && post.getPost_ID().equals(postID))
                {
                    post.setPost_commentnum(size);
                    attentionInfo.setPost(post);
                    attentionInfoList.set(i, attentionInfo);
                    postAdapter.updateData(attentionInfoList);
                    return;
                }
            }
        }
    }

    /**
     * 刷新当前用户
     */
    private void refreshCurrentUser()
    {
        // Points every row whose author ID matches the current user at AppState.currentUser so
        // edited profile data shows in each row, then updates the title and name and writes the
        // user to the preference store.
        if (attentionInfoList != null)
        {
            final int size = attentionInfoList.size();
            for (int i = 0; i < size; i++)
            {
                WP_User user = attentionInfoList.get(i).getUserinfo();
                if (user != null && user.getUser_ID().equals(AppState.currentUser.getUser_ID()))
                {
                    attentionInfoList.get(i).setUserinfo(AppState.currentUser);
                }
            }
            postAdapter.updateData(attentionInfoList);
        }
        titleView.setText(TextUtils.isEmpty(AppState.currentUser.getUser_nickname()) ? "" : AppState.currentUser.getUser_nickname().toUpperCase());
        usernameText.setText(AppState.currentUser.getUser_nickname());
        MyApplication.getInstance().getPreferenceStore().setUser(JSON.toJSONString(AppState.currentUser));
    }

    /**
     * 收藏成功以后显示收藏的颜色
     */
    private void onCollectSuccess(int type,String postID)
    {
        // The user's collect total always rises by one; the post itself is marked (status 1, count
        // plus one) only when type is 1.
        currentUser.setCollect_num(currentUser.getCollect_num() + 1);
        collectCountText.setText(String.valueOf(currentUser.getCollect_num()));

        if (type == 1 && attentionInfoList != null)
        {//收藏成功设置status=1
            final int size = attentionInfoList.size();
            for (int i = 0; i < size; i++)
            {
                Post post = attentionInfoList.get(i).getPost();
                if (post != null && post.getPost_ID().equals(postID))
                {
                    post.setCollect_status(1);
                    post.setCollections(post.getCollections() + 1);
                    attentionInfoList.get(i).setPost(post);
                    postAdapter.updateData(attentionInfoList);
                    break;
                }
            }
        }
    }

    /**
     * 取消收藏以后恢复收藏的颜色
     */
    public void onCancelCollectSuccess(int type,String postID)
    {
        // The user's total is lowered with a floor of zero: 1 becomes 0, and 0 stays 0.
        currentUser.setCollect_num(currentUser.getCollect_num() - 1 > 0 ? currentUser.getCollect_num() - 1 : 0);
        collectCountText.setText(String.valueOf(currentUser.getCollect_num()));

        // For type 1 the matching post is marked uncollected (status 2) and its count is lowered
        // by one.
        if (type == 1 && attentionInfoList != null)
        {//取消收藏设置status=2
            final int size = attentionInfoList.size();
            for (int i = 0; i < size; i++)
            {
                Post post = attentionInfoList.get(i).getPost();
                if (post != null && post.getPost_ID().equals(postID))
                {
                    post.setCollect_status(2);
                    post.setCollections(post.getCollections() - 1);
                    attentionInfoList.get(i).setPost(post);
                    postAdapter.updateData(attentionInfoList);
                    break;
                }
            }
        }
    }

    /**
     * 处理头像或背景上传结果
     */
    class HomepageHandler extends Handler
    {

        public HomepageHandler()
        {
        }

        /**
         * Constructor for an explicit looper; onResume uses the no-argument one on the main
         * thread.
         */
        public HomepageHandler(Looper L)
        {
            super(L);
        }

        // 子类实现父类方法
        @Override
        public void handleMessage(Message msg)
        {
            // Runs on the main thread with the upload result string. Only a string that begins
            // with a success JSON key is parsed; anything else, including an error text or null,
            // shows the generic error toast.
            super.handleMessage(msg);

            dismissLoadingDialog();
            String path = msg.getData().getString("path");
            if (!TextUtils.isEmpty(path) && path.startsWith("{\"success\""))
            {
                Result serverResult = JSON.parseObject(path, Result.class);
                if (serverResult != null && serverResult.getSuccess()
                        && !TextUtils.isEmpty(serverResult.getDatas()))
                {

                    // metos tells which upload answered: wallpaper carries the new image URL in
                    // datas, and change_portrait carries a user object with the new small avatar.
                    // In both cases the value goes into AppState.currentUser, is persisted and
                    // shown, and the matching clipped flag is cleared.
                    if (serverResult.getMetos().equals("wallpaper"))
                    {
                        AppState.currentUser.setUser_wallpaper(serverResult.getDatas());
                        MyApplication.getInstance().getPreferenceStore().setUser(JSON.toJSONString(AppState.currentUser));
                        BaseActivity.loadImage(getActivity(), false, serverResult.getDatas(),                //
                                homepageBgImage, ImageLoader.getInstance(), backgroundOptions);
                        showShortToastById(R.string.upload_bg_success);
                        AppState.backgroundPictureClipped = false;
                    }
                    else if (serverResult.getMetos().equals("change_portrait"))
                    {
                        WP_User user = JSON.parseObject(serverResult.getDatas(), WP_User.class);
                        AppState.currentUser.setUser_album_small(user.getUser_album_small());
                        MyApplication.getInstance().getPreferenceStore().setUser(JSON.toJSONString(AppState.currentUser));
                        BaseActivity.loadImage(getActivity(), false, user.getUser_album_small(),                //
                                userHeadImage, ImageLoader.getInstance(), headerOptions);
                        AppState.headerPictureClipped = false;
                    }
                }
            }
            else
            {
                showCustomToast();
            }

        }
    }

    class ImageUploadTask implements Runnable
    {

        @Override
        public void run()
        {
            // Worker-thread upload of the clipped image: changeType picks the path, form field
            // name and endpoint, ImagePicker performs the upload, and the returned string is
            // passed to uiHandler in a Message.
            final Message msg = new Message();
            final Bundle data = new Bundle();
            String path = null;
            String para = null;
            String url = null;
            if (changeType.equals("change_background"))
            {
                para = "wallpaper";
                url = "/api/wallpaper";
                path = backgroundPath;
                path = ImagePicker.getInstance(getActivity()).uploadFromPath(path, para, url);

                // An error result for the wallpaper adds a specific failure toast; the error
                // string is still forwarded, so the handler shows its generic toast too.
                if (path.equals("error"))
                {
                    showShortToastById(R.string.set_personal_bg_fail);
                }
            }
            else if (changeType.equals("change_header"))
            {
                para = "album";
                url = "/api/change_portrait";
                path = headerPath;
                path = ImagePicker.getInstance(getActivity()).uploadFromPath(path, para, url);
            }
            // If changeType is neither target, path stays null and the handler shows the error
            // toast.
            data.putString("path", path);
            msg.setData(data);
            uiHandler.sendMessage(msg);
        }

    }

    /**
     * 本页面的广播接收器
     */
    class HomepageReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each branch patches attentionInfoList or the header for one broadcast action.
            String action = intent.getAction();
            if (action.equals("personal"))
            {// 回到列表顶部
                postListView.setSelection(0);
            }
            else if (action.equals("delet_tuxun"))
            {// 删除秀秀
                // This action is also sent by this fragment itself after a successful del_post.
                String deletePostID = intent.getExtras().getString("deletePostID");
                removePostById(deletePostID);
            }
            else if (action.equals("send_tuxun_succeed"))
            {// 发布秀秀
                // A post that cannot be parsed ends the handling without adding a row.
                Post post = null;
                try
                {
                    String postStr = intent.getExtras().getString("sendpost");
                    post = JSON.parseObject(postStr, Post.class);
                }
                catch (Exception e)
                {
                    return;
                }
                addSentPost(post);
            }
            else if (action.equals("homepage_comment_size_change"))
            {// 评论数组改变
                String postID = intent.getExtras().getString("postID");
                int size = intent.getExtras().getInt("commentsize", 0);
                // type defaults to 1, so a sender that omits it still gets the count applied.
                int type = intent.getExtras().getInt("type", 1);
                updateCommentCount(postID, size, type);
            }
            else if (action.equals("user_data_change"))
            {// 个人资料发生改变
                refreshCurrentUser();
            }
            else if (action.equals("current_user_prise_stamp"))
            {// 点赞秀秀
                // A parse failure leaves post null, which updatePost ignores.
                Post post = null;
                try
                {
                    String postStr = intent.getExtras().getString("post");
                    post = JSON.parseObject(postStr, Post.class);
                }
                catch (Exception e)
                {
                }
                updatePost(post);
            }
            else if (action.equals("collect_success"))
            {
                // c_type defaults to 0, in which case only the user's collect count changes and no
                // post is marked.
                int type = intent.getExtras().getInt("c_type", 0);
                String postID = intent.getExtras().getString("CollectPostID");
                onCollectSuccess(type, postID);
            }
            else if (action.equals("cancle_collect_sucess"))
            {
                int type = intent.getExtras().getInt("c_type", 0);
                String postID = intent.getExtras().getString("CollectPostID");
                onCancelCollectSuccess(type, postID);
            }
            else if (action.equals("refresh_homepage_image"))
            {// 设置用户头像或者背景广播,
                // The clipped image path for the avatar or wallpaper; setPersonalImage chooses
                // which one by the clipped flags.
                String refreshImage = intent.getExtras().getString("refresh_image");
                if (refreshImage != null)
                {
                    setPersonalImage(refreshImage);
                }
                else
                {
                    showShortToast(refreshImage);
                }
            }
        }
    }

}
