/*
 * Fragment that shows merchants in two parts. The first four or fewer go in a parallax list, and
 * the rest go in a grid held in the list's footer. On view creation it fills both parts from
 * cached JSON if there is any. About 100 ms later TagsLoadTask calls loadTags, which posts to
 * "/api/tags". A successful "tags" reply splits the list again, resizes the grid, refreshes both
 * adapters, caches the raw data and keeps an atime for the next request.
 */
package com.Alnolio.wepost.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.SharePostFragment;
import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.ui.adapter.MerchantAdapter;
import com.Alnolio.wepost.ui.adapter.MerchantGridAdapter;
import com.Alnolio.wepost.ui.view.ParallaxListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotFragment extends SharePostFragment {
    private TextView titleView2;
    private Button leftButton;
    private RelativeLayout titleBar;
    private View headerSpacer;
    private ParallaxListView listView;
    private GridView gridView;
    private MerchantAdapter topAdapter;
    private MerchantGridAdapter gridAdapter;
    private List<Merchant> merchants = new ArrayList<>();
    private List<Merchant> topMerchants = new ArrayList<>();
    private List<Merchant> gridMerchants = new ArrayList<>();
    /**
     * Sent as atime with every tags request. It starts at "0" and is replaced only after a
     * successful load that has at least one merchant.
     */
    private String lastAtime = "0";
    /**
     * Set to false when cached data is shown. TagsLoadTask passes it as showLoading, so the
     * loading dialog appears on the first request only when nothing was cached.
     */
    boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ensureUserLoaded();
        View view = inflater.inflate(R.layout.fragment_hot, container, false);
        titleBar = (RelativeLayout) view.findViewById(R.id.ry_title);
        titleBar.setBackgroundColor(this.getActivity().getResources().getColor(R.color.gary_tran80));
        titleView2 = (TextView) view.findViewById(R.id.tv_title);
        leftButton = (Button) view.findViewById(R.id.btn_left);
        titleView2.setText(getString(R.string.btn_hot).toUpperCase());
        leftButton.setBackgroundResource(R.drawable.hot_search);
        leftButton.setOnClickListener(this);
        // An empty header common_height pixels tall, placed first in the list, so the first
        // merchant row starts that far down.
        headerSpacer = new View(this.getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.common_height);
        headerSpacer.setLayoutParams(layoutParams);
        listView = (ParallaxListView) view.findViewById(R.id.lv_hot_item);
        listView.addHeaderView(headerSpacer);
        View footerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.fragment_hot_footer, null);
        // The grid's footer is added before the 53dp spacer, so the grid sits above the spacer.
        listView.addFooterView(footerView);

        //added 53dp padding below listview
        View bottomView = new View(this.getActivity());
        AbsListView.LayoutParams layoutParams2 = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getInstance().dpToPx(getActivity(), 53));
        bottomView.setBackgroundResource(R.color.trans);
        bottomView.setLayoutParams(layoutParams2);
        listView.addFooterView(bottomView);

        gridView = (GridView) footerView.findViewById(R.id.gv_hot_item);
        // A fully transparent selector, so pressing a grid cell shows no highlight.
        gridView.setSelector(new ColorDrawable(0x00000000));

        String cacheInfo = MyApplication.getInstance().getPreferenceStore().getHot();
        if (!TextUtils.isEmpty(cacheInfo)) {
            merchants = JSONArray.parseArray(
                    cacheInfo, Merchant.class);
            // Up to four merchants go to the list. Both sublists are views of merchants.
            int topCount = Math.min(4, merchants.size());
            topMerchants = merchants.subList(0, topCount);
            gridMerchants = merchants.subList(topCount, merchants.size());
            firstLoad = false;
            // Must run after gridMerchants is assigned, because the row count comes from it.
            updateGridHeight();
        }
        // When there is no cache, both adapters start on the empty lists from the field
        // initialisers.
        topAdapter = new MerchantAdapter(this.getActivity(), topMerchants, ImageLoader.getInstance());
        gridAdapter = new MerchantGridAdapter(this.getActivity(), gridMerchants, ImageLoader.getInstance());
        listView.setAdapter(topAdapter);
        gridView.setAdapter(gridAdapter);
        // The handler is created on the thread that runs onCreateView, so the tags request is
        // posted back to that thread 100 ms later.
        new Handler().postDelayed(new TagsLoadTask(this), 100);

        return view;
    }

    /**
     * Needs AppState.currentUser to be set. The "metos" value is echoed in the reply, and
     * onRequestSuccess acts only when it is "tags".
     */
    public void loadTags(Boolean showLoading, String metos) {
        Param paramsObject = new Param();
        paramsObject.setAuth_token(AppState.currentUser.getAuth_token());
        paramsObject.setUser_ID(AppState.currentUser.getUser_ID());
        paramsObject.setAtime(lastAtime);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userinfo", CommonHelper.getInstance().getUserInfo(this.getActivity()));
        params.put("datas", paramsObject);
        params.put("metos", metos);
        this.postRequest("/api/tags", params, showLoading);
    }

    /**
     * Sets an explicit height of (count / 2 + 1) rows at 50dp each. For example, 5 grid merchants
     * give 3 rows, or 150dp; 4 also give 3; 0 give 1 row. The grid's layout params must be
     * LinearLayout.LayoutParams.
     */
    private void updateGridHeight() {
        int rows = gridMerchants.size() / 2 + 1;
        int cellHeight = DisplayUtil.getInstance().dpToPx(this.getActivity(), 50);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        layoutParams.height = rows * cellHeight;
        gridView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, and then the left title button opens
        // SearchFriendsActivity.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_left:
                openActivity(SearchFriendsActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(String res) {
        super.onRequestSuccess(res);
        // Once the activity is finishing, the reply is dropped without dismissing the dialog or
        // touching the views.
        if (getActivity().isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        if (!CommonHelper.getInstance().isSuccessResponse(res)) {
            showCustomToast();
        } else {
            Result result = JSON.parseObject(res,
                    Result.class);
            if (result != null && result.getMetos() != null && result.getSuccess()) {
                // Replies that fail the checks, come from another metos or have empty datas leave
                // the lists, adapters and cache unchanged.
                if (!TextUtils.isEmpty(result.getDatas()) && result.getMetos().equals("tags")) {
                    merchants = JSONArray.parseArray(
                            result.getDatas(), Merchant.class);
                    // Up to four merchants go to the list, same as the cache path.
                    int topCount = Math.min(4, merchants.size());
                    topMerchants = merchants.subList(0, topCount);
                    gridMerchants = merchants.subList(topCount, merchants.size());
                    updateGridHeight();
                    // The adapters get the new subList views, because merchants is now a different
                    // list from the one their old lists came from.
                    topAdapter.setMerchants(topMerchants);
                    gridAdapter.setMerchants(gridMerchants);
                    // The raw datas string is cached, so the next onCreateView can show it before
                    // the network replies.
                    MyApplication.getInstance().getPreferenceStore()
                            .setHot(result.getDatas());
                    if (topMerchants != null && topMerchants.size() > 0) {
                        // lastAtime comes from the last merchant of topMerchants, at most the fourth, not
                        // from the end of the full list.
                        lastAtime = topMerchants.get(topMerchants.size() - 1).getAtime();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestFailure(final String res) {
        super.onRequestFailure(res);
        if (getActivity().isFinishing()) {
            return;
        }
        showCustomToast();
    }

}
