/*
 * Lets the user attach person tags to one picture and hands them back to the caller. onCreate
 * reads the picture, its existing tags and a list position from intent extras, sizes the image to
 * the screen width minus margins, and draws each stored tag at its fractional position. Touching
 * the image adds a new tag view and opens an auto-complete search over followed users; picking one
 * fills the newest tag view and records a Tag with fractional coordinates. Tag views can be
 * dragged inside the image bounds, and the finish button returns all tags as JSON with result code
 * 1001.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.Tag;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.UserListAdapter;
import com.Alnolio.wepost.util.BitmapUtil;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 给图片加标签
 */
public class IdentifyingSomeOneActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    RelativeLayout searchLayout;
    AutoCompleteTextView searchInput;

    /**
     * 图
     */
    private ImageView imageView3;
    FrameLayout tagContainer;

    /**
     * Tag相关的标识
     */
    List<Tag> tags;
    /**
     * Kept in step with tagViews: entry i is the nickname TextView inside tagViews entry i, since
     * addTagView appends to both together. The last entry of each list is the tag currently being
     * placed.
     */
    List<View> tagViews;
    List<TextView> nicknameViews;

    /**
     * Last tag view that received a drag touch event.
     */
    View touchedView;

    /**
     * True from addTagAt until a user is picked in onItemClick.
     */
    Boolean tagging;

    ImageView cancelButton;

    /**
     * 用户列表
     */
    private List<WP_User> followingUsers = null;
    UserListAdapter userAdapter;

    private Uri imageUri;

    /**
     * 标识结果
     */
    private List<Tag> resultTags = null;

    /**
     * 在原列表中的位置
     */
    private int position;

    /**
     * Measured size of the last tag view passed to measureView, used to clamp tag positions.
     */
    int tagWidth, tagHeight;
    /**
     * Displayed image size in pixels; stored tag coordinates are fractions of these two values.
     */
    int imageWidth, imageHeight;
    /**
     * Left and top pixel position of the tag currently being drawn, added or dragged.
     */
    int tagX, tagY;

    /**
     * 图片边距
     */
    int margin;

    /**
     * tag顶部距父布局的偏移
     */
    int topOffset;

    private int screenWidth;

    /**
     * 图片控件布局
     */
    ViewGroup.LayoutParams imageLayoutParams;

    private SendPicture picture;

    @SuppressLint("HandlerLeak")
    Handler tagHandler = new TagAddHandler(this);

    @SuppressLint("HandlerLeak")
    Handler userHandler = new TagMoveHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCurrentUser();
        setContentView(R.layout.identifying_someone);
        screenWidth = DisplayUtil.getInstance().getScreenWidth(this);

        tags = new ArrayList<Tag>();
        tagViews = new ArrayList<View>();
        nicknameViews = new ArrayList<TextView>();

        // The picture and tag list arrive as JSON strings in the "picture" and "tag" extras; a
        // missing "pos" extra gives -1.
        picture = com.alibaba.fastjson.JSON.parseObject(
                getIntent().getStringExtra("picture"), SendPicture.class);
        position = getIntent().getIntExtra("pos", -1);
        resultTags = com.alibaba.fastjson.JSON.parseArray(
                getIntent().getStringExtra("tag"), Tag.class);

        // Existing tags are copied into tags, the list edited on this screen; resultTags is only
        // refilled from it when finishing.
        for (Tag t : resultTags) {
            tags.add(t);
        }

        initViews();

        tagging = false;

        // Must run after initViews, because tag positions depend on imageWidth, imageHeight and
        // margin set there.
        drawExistingTags();
    }

    private void initViews() {
        initTitleBar();

        margin = DisplayUtil.getInstance().dpToPx(context, 10.0F);

        // Example: screenWidth 1080 and margin 30 give imageWidth 1020; a scale of 1.5 then gives
        // imageHeight 680. Without a positive scale the image is shown square.
        imageWidth = screenWidth - margin * 2;
        if (picture != null && picture.getScale() > 0.0f) {
            imageHeight = (int) (imageWidth / picture.getScale());
        } else {
            imageHeight = imageWidth;
        }


        tagContainer = (FrameLayout) findViewById(R.id.fl_image);
        imageView3 = (ImageView) findViewById(R.id.iv_image);

        // The image view is resized to the computed size, so the fractions stored in tags map onto
        // the same area that is drawn.
        imageLayoutParams = imageView3.getLayoutParams();
        imageLayoutParams.width = imageWidth;
        imageLayoutParams.height = imageHeight;
        imageView3.setLayoutParams(imageLayoutParams);

        if (picture != null) {
            imageUri = FileUtils.getInstance().parseFileUri(picture.getUrl());
            // The bitmap is loaded from the file URI and rotated by the picture's stored degree
            // before display.
            imageView3.setImageBitmap(BitmapUtil.getInstance().loadRotatedBitmap(
                    this, imageUri, picture.getDegree()));
        }

        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchInput = (AutoCompleteTextView) findViewById(R.id.auto_textview);
        searchInput.setThreshold(1); // 设置匹配截断点 ,即输入几个字以上才匹配列表
        searchInput.setOnItemClickListener(this);
        searchInput.addTextChangedListener(new SearchWatcher(this));
        cancelButton = (ImageView) findViewById(R.id.iv_cancel);
        cancelButton.setOnClickListener(this);

        /**
         * 图片触摸时间监听
         */
        imageView3.setOnTouchListener(new ImageTouchListener(this));

        /**
         * 100毫秒后执行
         */
        new Handler().postDelayed(new DelayedStart(this), 100);

        // Reuses the follow list cached in AppState when it has entries, appending the current
        // user so they also appear in suggestions; the adapter is given the live tags list.
        if (AppState.userList.size() > 0) {
            followingUsers = AppState.userList;

            if (followingUsers != null
                    && !followingUsers.contains(AppState.currentUser)) {
                followingUsers.add(AppState.currentUser);
            }

            userAdapter = new UserListAdapter(followingUsers, tags, context,
                    imageLoader);
            searchInput.setAdapter(userAdapter);
        }
    }

    /**
     * Starts a new tag at the touch point: inflates and measures a tag view, clamps its position
     * into the image, posts message 0 to tagHandler, then shows the search box and keyboard for
     * choosing the user.
     */
    void addTagAt(MotionEvent event) {
        tagging = true;
        // The image top is treated as margin pixels below the container top.
        topOffset = margin;
        addTagView();

        // Measuring must come before clamping, because the bounds below depend on tagWidth and
        // tagHeight.
        measureView(tagViews.get(tagViews.size() - 1));

        tagX = (int) event.getX();
        tagY = (int) event.getY();

        // With topOffset 30, imageHeight 680 and tagHeight 60: y 20 becomes 30, y 700 becomes 650,
        // y 300 moves down half a tag to 330, and y 640 stays because 670 would pass 650.
        if (tagY < topOffset) {
            tagY = topOffset;
        } else if (tagY > imageHeight + topOffset - tagHeight) {
            tagY = imageHeight + topOffset - tagHeight;
        } else if (tagY + tagHeight / 2 <= imageHeight + topOffset - tagHeight) {
            tagY = tagY + tagHeight / 2;
        }

        // With screenWidth 1080, margin 30 and tagWidth 200: x 1000 becomes 850, x 500 is centred
        // to 400, and x 100 falls back to 30 because 0 is under the margin.
        if (tagX > screenWidth - tagWidth - margin) {
            tagX = screenWidth - tagWidth - margin;
        } else if (tagX - tagWidth / 2 >= margin) {
            tagX = tagX - tagWidth / 2;
        } else {
            tagX = margin;
        }

        tagHandler.sendEmptyMessage(0);

        searchLayout.setVisibility(View.VISIBLE);

        // userAdapter stays null until a follow list is available from AppState or from
        // onDataUpdated.
        if (userAdapter != null) {
            userAdapter.setTags(tags);
        }

        openKeyBoard(searchInput);
    }

    /**
     * Recreates views for tags already on the picture, converting each stored fraction back to
     * pixels: x 0.5 with margin 30 and imageWidth 1020 gives leftMargin 540. The friend ID is kept
     * as the nickname view's tag.
     */
    private void drawExistingTags() {
        topOffset = margin;
        for (Tag tag : tags) {
            // The lists are created in onCreate; these checks only guard against them being unset
            // before addTagView runs.
            if (tagViews == null) {
                tagViews = new ArrayList<View>();
            }
            if (nicknameViews == null) {
                nicknameViews = new ArrayList<TextView>();
            }

            addTagView();
            nicknameViews.get(nicknameViews.size() - 1).setTag(tag.getFriend_ID());
            nicknameViews.get(nicknameViews.size() - 1).setText(tag.getUser_nickname());
            tagY = topOffset + (int) (tag.getY_position() * imageHeight);
            tagX = margin + (int) (tag.getX_position() * imageWidth);

            measureView(tagViews.get(tagViews.size() - 1));

            // Params start as a copy of the image params and are then overridden, so only the
            // measured size and the two margins take effect.
            FrameLayout.LayoutParams flpTag = new FrameLayout.LayoutParams(imageLayoutParams);
            flpTag.width = tagWidth;
            flpTag.height = tagHeight;
            flpTag.topMargin = tagY;
            flpTag.leftMargin = tagX;
            tagContainer.addView(tagViews.get(tagViews.size() - 1), flpTag);
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleText.setText(getString(R.string.identify_someone).toUpperCase());
        btnRight.setText(R.string.finish);
        ViewGroup.LayoutParams lp = btnRight.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        btnRight.setLayoutParams(lp);
    }

    // ==========================================
    // ============== 网络     ================
    // ==========================================

    // 关注列表是否已重试
    private boolean followingsRetried = false;

    /**
     * 已关注的商家信息
     */
    final void requestFollowings() {
        // Body carries userinfo, the auth token and user ID under datas, and the method name under
        // metos; onDataError retries this request once.
        Param param = new Param();
        param.setAuth_token(AppState.currentUser.getAuth_token());
        param.setUser_ID(AppState.currentUser.getUser_ID());

        Map<String, Object> json = new HashMap<String, Object>();
        json.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        json.put("datas", param);
        json.put("metos", "list_followings");

        postJson("/api/list_followings", json, true);
    }

    @Override
    public void onDataUpdated(String data) {
        super.onDataUpdated(data);
        // Replies that arrive while the activity is finishing are ignored, so no views are
        // touched.
        if (isFinishing()) {
            return;
        }
        if (!CommonHelper.getInstance().isSuccessResponse(data)) {
            this.showCustomToast();
            return;
        }
        Result result = com.alibaba.fastjson.JSON.parseObject(data, Result.class);
        if (result != null) {
            // On success the parsed list replaces the shared AppState.userList, the current user
            // is appended, and a new adapter over the same tags list is installed.
            if (result.getSuccess() && !TextUtils.isEmpty(result.getDatas())) {
                followingUsers = com.alibaba.fastjson.JSON.parseArray(
                        result.getDatas(), WP_User.class);

                AppState.userList = followingUsers;
                followingUsers.add(AppState.currentUser);

                userAdapter = new UserListAdapter(followingUsers, tags,
                        context, imageLoader);
                searchInput.setAdapter(userAdapter);
            }
        }
    }

    @Override
    public void onDataError(String data) {
        super.onDataError(data);
        if (isFinishing()) {
            return;
        }
        // A network error triggers one more follow-list request. Further errors are not retried.
        if (!followingsRetried) {
            followingsRetried = true;
            requestFollowings();
        }
    }

    // ==========================================
    // ============== 监听事件     ================
    // ==========================================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                this.finish();
                break;
            case R.id.btn_right:
                // resultTags is rebuilt from tags so the returned list matches the tags currently
                // held on this screen.
                if (resultTags == null) {
                    resultTags = new ArrayList<Tag>();
                }
                resultTags.clear();

                for (Tag tu : tags) {
                    resultTags.add(tu);
                }

                // 设置结果，并进行传送
                Intent intent = new Intent();
                // pos echoes the value received in onCreate, or -1 if none was given.
                intent.putExtra("pos", position); // 位置
                intent.putExtra("tag",
                        com.alibaba.fastjson.JSON.toJSONString(resultTags));

                // Result code 1001, with the tags as a JSON array string under "tag".
                this.setResult(1001, intent);
                this.finish();
                break;
            case R.id.iv_cancel:
                searchInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Completes the pending tag: the chosen user's ID and nickname go onto the newest nickname
        // view, the search box is hidden and cleared, and a Tag is recorded. Assumes addTagAt has
        // already created that view.
        hideKeyboard();

        // Here position is the adapter row, not the field that holds the list position.
        WP_User u = (WP_User) userAdapter.getItem(position);

        nicknameViews.get(nicknameViews.size() - 1).setTag(u.getUser_ID());
        nicknameViews.get(nicknameViews.size() - 1).setText(u.getUser_nickname());

        tagging = false;
        searchLayout.setVisibility(View.GONE);
        searchInput.setText("");
        addTagForUser(u);
    }

    /**
     * Turns the newest tag view into a Tag: the view is widened to fit the nickname, pulled left
     * if it would pass the screen edge, and its margins are stored as fractions of the image size,
     * the inverse of drawExistingTags.
     */
    private void addTagForUser(WP_User user) {
        topOffset = margin;

        Tag tag = new Tag();
        tag.setFriend_ID(user.getUser_ID());
        tag.setUser_nickname(user.getUser_nickname());

        // The cast needs the newest tag view to already hold FrameLayout params.
        FrameLayout.LayoutParams tagLP = (android.widget.FrameLayout.LayoutParams) tagViews
                .get(tagViews.size() - 1).getLayoutParams();
        tagLP.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        tagViews.get(tagViews.size() - 1).setLayoutParams(tagLP);
        tagViews.get(tagViews.size() - 1).measure(MeasureSpec.UNSPECIFIED,
                MeasureSpec.UNSPECIFIED);
        int left = tagLP.leftMargin;
        // Example: screenWidth 1080, leftMargin 900 and measured width 250 give 1150, so
        // leftMargin becomes 830.
        if (tagViews.get(tagViews.size() - 1).getMeasuredWidth() + left > screenWidth) {
            tagLP.leftMargin = screenWidth
                    - tagViews.get(tagViews.size() - 1).getMeasuredWidth();
        }
        tagViews.get(tagViews.size() - 1).setLayoutParams(tagLP);

        // leftMargin 540 with margin 30 and imageWidth 1020 stores 0.5; the top margin is likewise
        // taken relative to topOffset.
        tag.setX_position((tagLP.leftMargin - margin)
                / (float) imageWidth); // 存储比率
        tag.setY_position((tagLP.topMargin - topOffset)
                / (float) imageHeight);// 存储比率

        tags.add(tag);

        Logger.getInstance().verbose("tag",
                "X:" + tag.getX_position() + " Y:" + tag.getY_position());
    }

    // ==========================================
    // ============== 通用操作     ================
    // ==========================================

    class DragTouchListener implements View.OnTouchListener {
        /**
         * Raw screen coordinates of the previous event; raw values are used because the view's own
         * coordinates shift as it moves.
         */
        int lastX, lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touchedView = v;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 让父布局不要截获触摸事件(否则会由父布局执行onTouchEvent)
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    // The drag starts from the view's current position.
                    tagY = v.getTop();
                    tagX = v.getLeft();
                    break;
                case MotionEvent.ACTION_MOVE:
                    topOffset = margin;

                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    // All four edges move by the same delta so the view keeps its size; each clamp
                    // below re-derives the opposite edge from the width or height.
                    int left = v.getLeft() + dx;
                    int top = v.getTop() + dy;
                    int right = v.getRight() + dx;
                    int bottom = v.getBottom() + dy;
                    // Example with margin 30, screenWidth 1080 and view width 200: a left of 10
                    // becomes 30 with right 230, and a right of 1100 becomes 1050 with left 850.
                    // Vertical bounds run from topOffset to topOffset plus imageHeight.
                    if (left < margin) {
                        left = margin;
                        right = left + v.getWidth();
                    }
                    if (right > screenWidth - margin) {
                        right = screenWidth - margin;
                        left = right - v.getWidth();
                    }
                    if (top < topOffset) {
                        top = topOffset;
                        bottom = top + v.getHeight();
                    }
                    if (bottom > topOffset + imageHeight) {
                        bottom = topOffset + imageHeight;
                        top = bottom - v.getHeight();
                    }

                    // layout moves the view directly, without changing its layout params.
                    v.layout(left, top, right, bottom);

                    tagY = top;
                    tagX = left;
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, message 0 goes to userHandler, with tagX, tagY and touchedView
                    // holding the final drag state.
                    userHandler.sendEmptyMessage(0);

                    // 开放触摸
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // Returning true consumes every event, so this view keeps receiving the whole gesture
            // from ACTION_DOWN on.
            return true;
        }
    }

    /**
     * 添加一个Tag视图
     */
    private void addTagView() {
        // Inflated without a parent, so it must be added to tagContainer separately, as
        // drawExistingTags does. The close button listener gets both the nickname view and the
        // whole tag view.
        View startTagView = LayoutInflater.from(this).inflate(
                R.layout.identify, null);
        TextView nicknameTextView = (TextView) startTagView
                .findViewById(R.id.tv_nickname);
        nicknameViews.add(nicknameTextView);
        Button remove = (Button) startTagView.findViewById(R.id.btn_close);
        remove.setOnClickListener(new TagCloseListener(this,
                nicknameTextView, startTagView));

        tagViews.add(startTagView);
        startTagView.setOnTouchListener(new DragTouchListener());
    }

    /**
     * 测量已加标签的参数
     */
    void measureView(View view) {
        // UNSPECIFIED lets the view report its natural size; the results land in tagWidth and
        // tagHeight, which the placement code reads right after.
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        tagWidth = view.getMeasuredWidth();
        tagHeight = view.getMeasuredHeight();
    }
}
