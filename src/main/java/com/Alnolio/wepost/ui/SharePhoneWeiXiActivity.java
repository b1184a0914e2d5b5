/*
 * Lists users tied to sharing the current user's phone number (shareType 1) or WeChat ID
 * (shareType 2), with the type taken from the launching Intent. requestShareList posts a
 * first-page get_list request, and onDataUpdated passes the returned users to the adapter and
 * fills the header tip and the footer counts. The footer opens a screen for changing the shared
 * number and two user pickers, whose selections come back in onActivityResult under request codes
 * 123 and 456. The number hint follows AppState.currentUser and is refreshed on resume when
 * AppState.shareContactChanged is set.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.PhoneWei;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SharePhoneWeiUser;
import com.Alnolio.wepost.model.ShareUser;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.ShareUserAdapter;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharePhoneWeiXiActivity extends BaseActivity {

    private ListView shareListView;
    private ShareUserAdapter adapter;
    /**
     * Given to the adapter when it is built. Each get_list reply replaces it and passes the new
     * list to the adapter through setShareUsers.
     */
    private List<ShareUser> shareUsers = new ArrayList<ShareUser>();;
    private LinearLayout selectSharePhoneLayout;

    private LinearLayout askPhoneUserLayout;
    /**
     * Kept as a field so bindShareData can add it back if the list has no header.
     */
    private View headerView;
    private TextView phoneNumText;
    private ImageView shareIcon;
    private TextView headerTipText;
    private TextView askNumText;
    private LinearLayout changeNumberLayout;
    private LinearLayout headerTipLayout;
    /**
     * Any value other than 1 or 2 leaves the footer texts, icon and title as the layouts define
     * them.
     */
    private int shareType;	// 1 share phone; 2 share weixin
    private TextView updateTipText;
    private TextView selectShareTipText;
    private TextView askShareNumText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads AppState.currentUser, which updateHint and requestShareList read.
        loadCurrentUser();
        setContentView(R.layout.share_phone);
        initViews();
    }

    private void initViews() {
        // The launching Intent must carry extras with "shareType". It is read before initTitleBar
        // because the title depends on it.
        shareType = getIntent().getExtras().getInt("shareType");

        initTitleBar();
        shareListView = (ListView) findViewById(R.id.lv_share_phone);
        adapter = new ShareUserAdapter(this, shareUsers, imageLoader,
                shareType);

        headerView = View.inflate(context, R.layout.share_phone_header, null);
        headerTipText = (TextView) headerView.findViewById(R.id.tv_header_tip);
        headerTipLayout = (LinearLayout) headerView
                .findViewById(R.id.ll_header_tip);

        View footerView = View.inflate(this, R.layout.share_phone_footer, null);
        askNumText = (TextView) footerView.findViewById(R.id.tv_ask_num);
        phoneNumText = (TextView) footerView.findViewById(R.id.tv_phone_num);
        changeNumberLayout = (LinearLayout) footerView.findViewById(R.id.ll_change_number);
        changeNumberLayout.setOnClickListener(this);
        selectSharePhoneLayout = (LinearLayout) footerView.findViewById(R.id.ll_select_share_phone);
        selectSharePhoneLayout.setOnClickListener(this);
        askPhoneUserLayout = (LinearLayout) footerView.findViewById(R.id.ll_ask_phone_user);
        askPhoneUserLayout.setOnClickListener(this);
        shareIcon = (ImageView) footerView.findViewById(R.id.img_share_icom);
        updateTipText = (TextView) footerView.findViewById(R.id.tv_update_tip);
        askShareNumText = (TextView) footerView.findViewById(R.id.tv_ask_share_num);
        selectShareTipText = (TextView) footerView.findViewById(R.id.tv_select_share_tip);

        if (shareType == 1) {
            shareIcon.setBackgroundResource(R.drawable.phone_call);
            updateTipText.setText(getString(R.string.update_share_phone));
            selectShareTipText.setText(getString(R.string.select_friend_share_phone));
            askNumText.setText(R.string.select_user_for_phone);
        } else if (shareType == 2) {
            shareIcon.setBackgroundResource(R.drawable.weixi_call);
            updateTipText.setText(getString(R.string.update_share_weixi));
            selectShareTipText.setText(getString(R.string.select_friend_share_weixi));
            askNumText.setText(R.string.select_user_for_wechat);
        }
        // The header and footer are added before setAdapter, which older ListView versions require.
        shareListView.addHeaderView(headerView);
        shareListView.addFooterView(footerView);
        shareListView.setAdapter(adapter);
        (new Handler()).postDelayed(new WeiXiShareRunnable(this), 100);
        updateHint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the refresh, so each change updates the hint once.
        if (AppState.shareContactChanged) {
            AppState.shareContactChanged = false;
            updateHint();
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if (shareType == 1) {
            titleText.setText(getString(R.string.share_phone).toUpperCase());
        } else if (shareType == 2) {
            titleText.setText(getString(R.string.share_weixi).toUpperCase());
        }
        btnRight.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.ll_change_number:
                Bundle bundle = new Bundle();
                // The outgoing key is "ShareType", with a capital S, not the "shareType" key this
                // activity reads.
                bundle.putInt("ShareType", shareType);
                openActivity(ChangSharePhoneWeixiActivity.class, bundle);
                break;
            case R.id.ll_ask_phone_user:
                // Type 4 opens the picker for asking users and type 3 for choosing users to share
                // with. Request codes 456 and 123 route the replies in onActivityResult.
                Intent askntent = new Intent(this,
                        ReceiverUserListAcivity.class);
                Bundle askbundle = new Bundle();
                askbundle.putInt("type", 4);
                askbundle.putInt("ShareType", shareType);
                askntent.putExtras(askbundle);
                startActivityForResult(askntent, 456);
                break;
            case R.id.ll_select_share_phone:
                Intent intent = new Intent(this, ReceiverUserListAcivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("ShareType", shareType);
                bundle2.putInt("type", 3);
                intent.putExtras(bundle2);
                startActivityForResult(intent, 123);
                break;
            default:
                break;

        }
    }

    @Override
    public void onDataUpdated(String result) {
        super.onDataUpdated(result);
        if (isFinishing()) return;
        if (!CommonHelper.getInstance().isSuccessResponse(result)) {
            showCustomToast();
            return;
        }
        Result realResult = JSON.parseObject(result, Result.class);
        // Only a successful reply tagged "get_list", the tag requestShareList sends, changes the
        // list. Other tags are ignored.
        if (realResult != null && !TextUtils.isEmpty(realResult.getMetos())
                && realResult.getSuccess()) {
            if (realResult.getMetos().equals("get_list")) {
                SharePhoneWeiUser shareData = JSON.parseObject(
                        realResult.getDatas(), SharePhoneWeiUser.class);
                // The field is replaced before bindShareData runs, because that method tests this
                // list's size, not the size in its argument.
                shareUsers = shareData.getGet_data();
                adapter.setShareUsers(shareUsers);
                bindShareData(shareData);
            }
        }
    }

    @Override
    public void onDataError(String errorMessage) {
        super.onDataError(errorMessage);
        if (isFinishing()) return;
        showCustomToast();
    }

    /**
     * An empty list hides both the ask row and the header tip. Otherwise both are shown, and the
     * header is added back if the list has none.
     */
    private void bindShareData(SharePhoneWeiUser shareUser) {
        if (shareUsers.size() == 0) {
            askPhoneUserLayout.setVisibility(View.GONE);
            headerTipLayout.setVisibility(View.GONE);
        } else {
            askPhoneUserLayout.setVisibility(View.VISIBLE);
            headerTipLayout.setVisibility(View.VISIBLE);

            if (shareListView.getHeaderViewsCount() == 0) {
                shareListView.addHeaderView(headerView);
            }
            if (shareType == 1) {
                // A count of "0" hides the tip. A count of "3" gives the ask_phone_num text
                // followed by "(3)", and the footer shows the returned phone number.
                if (shareUser.getNum().equals("0")) {
                    headerTipText.setVisibility(View.GONE);
                } else {
                    headerTipText.setText(new StringBuilder()
                            .append(getString(R.string.ask_phone_num))
                            .append("(").append(shareUser.getNum()).append(")")
                            .toString());
                    phoneNumText.setText(shareUser.getUser_phonenum());
                }
            } else {
                // The same rule for WeChat, used for any shareType other than 1: the ask_weixi_num
                // text with the count, and the returned WeChat ID.
                if (shareUser.getNum().equals("0")) {
                    headerTipText.setVisibility(View.GONE);
                } else {
                    headerTipText.setText(new StringBuilder()
                            .append(getString(R.string.ask_weixi_num))
                            .append("(").append(shareUser.getNum()).append(")")
                            .toString());
                    phoneNumText.setText(shareUser.getUser_wechat());
                }
            }
            ShareUser firstUser = shareUsers.get(0);
            // The footer count shows the raw num string, for example "(3)".
            askShareNumText.setText("(" + shareUser.getNum() + ")");
        }
    }

    /**
     * Sets only the hint, which appears only while the TextView's own text is empty. It shows the
     * saved phone number or WeChat ID, or a prompt to enter one when that value is empty.
     */
    private void updateHint() {
        if (shareType == 1) {
            if (!TextUtils.isEmpty(AppState.currentUser.getUser_phonenum())) {
                phoneNumText.setHint(AppState.currentUser.getUser_phonenum());
            } else {
                phoneNumText.setHint(getString(R.string.input_phone_number));
            }
        } else {
            if (!TextUtils.isEmpty(AppState.currentUser.getUser_wechat())) {
                phoneNumText.setHint(AppState.currentUser.getUser_wechat());
            } else {
                phoneNumText.setHint(getString(R.string.input_weixi_number));
            }
        }
    }

    /**
     * Always asks for page 1 with cate set to shareType. The "get_list" tag is what onDataUpdated
     * matches.
     */
    final void requestShareList() {
        PhoneWei param = new PhoneWei();
        param.setAuth_token(AppState.currentUser.getAuth_token());
        param.setUser_ID(AppState.currentUser.getUser_ID());
        param.setCate(shareType);
        param.setPage(1);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        params.put("datas", param);
        params.put("metos", "get_list");
        postJson("/api/get_list", params, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing result Intent is ignored; otherwise it is expected to carry extras.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        // getBoolean returns false when the key is missing, and a false value skips both the
        // handling and the super call.
        Boolean isSelectUser = bundle.getBoolean("isSelectUser");
        if (isSelectUser) {
            switch (requestCode) {
                case 123:
                    List<WP_User> selectUsers = JSON.parseArray(
                            bundle.getString("selectUsers"), WP_User.class);
                    // The label is the row name followed by the number of users picked. Two users
                    // chosen from the share picker give "ll_select_share_phone2".
                    StringBuilder selectUserLabels = new StringBuilder();
                    selectUserLabels.append("ll_select_share_phone");
                    selectUserLabels.append(String.valueOf(selectUsers.size()));
                    setUserAccount(selectUserLabels.toString());
                    break;
                case 456:
                    List<WP_User> askSelectUsers = JSON.parseArray(
                            bundle.getString("selectUsers"), WP_User.class);
                    StringBuilder askSelectUserLabels = new StringBuilder();
                    askSelectUserLabels.append("ll_ask_phone_user");
                    askSelectUserLabels.append(String.valueOf(askSelectUsers
                            .size()));
                    setUserAccount(askSelectUserLabels.toString());
                    break;
                default:
                    break;
            }
            // Called only when a selection was made, after the label has been passed on.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
