/*
 * Builds a photo collage editor. It lays out the chosen images as quad cells that fill a square
 * the width of the screen, lets the user edit single cells, and saves the result as a JPEG. The
 * cell geometry comes from an asset XML picked by image count (2 to 9): loadLayoutPoints parses
 * percent corners, adjustPoints turns them into pixels with gaps, and buildPaths makes one closed
 * Path per cell. PuzzleLoadTask runs this work, decodes any new images into PathViews, and adds
 * those views to the container on the UI thread. imagePaths, bitmaps and pathViews stay
 * index-aligned, and each PathView's tag is its index into paths and points. A touched cell is
 * brought to front, so the container's last child is the cell that the rotate, flip, replace and
 * delete actions work on.
 */
package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Location;
import com.Alnolio.wepost.model.PullLocationParser;
import com.Alnolio.wepost.model.pointBean;
import com.Alnolio.wepost.ui.adapter.BackgroundCategoryAdapter;
import com.Alnolio.wepost.ui.adapter.ColorAdapter;
import com.Alnolio.wepost.ui.adapter.CustomDataAdapter;
import com.Alnolio.wepost.ui.adapter.EmoticonAdapter;
import com.Alnolio.wepost.ui.adapter.ImageGridAdapter;
import com.Alnolio.wepost.ui.adapter.PuzzleAdapter;
import com.Alnolio.wepost.ui.view.HorizontalListView;
import com.Alnolio.wepost.ui.view.MyFrameLayout;
import com.Alnolio.wepost.ui.view.PathView;
import com.Alnolio.wepost.ui.view.PuzzleFrameLayout;
import com.Alnolio.wepost.util.BitmapLoader;
import com.Alnolio.wepost.util.BitmapUtil;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EditorDataProvider;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.LoadingDialogManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class PuzzleActivity extends BaseActivity implements PathView.PathViewListener,
        PuzzleFrameLayout.PuzzleTouchListener {

    // 更换模式：等待选择要交换的图片
    public static boolean changeMode = false;

    // Path数组
    private ArrayList<Path> paths = new ArrayList<Path>();
    // PathView集合
    private ArrayList<PathView> pathViews = new ArrayList<PathView>();
    // Bitmap缓存
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * The most recently decoded image. It is also passed to loadSampledBitmap as the fallback, so
     * a failed decode returns the previous image instead of null.
     */
    private Bitmap tempBitmap;
    // 图片路径集合
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Images returned by the add picker. Once non-empty, applyLayout enters its add branch on
     * later loads, and newImageCount decides how many trailing views it actually adds.
     */
    private ArrayList<String> addedPaths = new ArrayList<String>();
    /**
     * True after the border-style list (type 11) is bound, false after the local background list
     * (type 13).
     */
    Boolean isLayoutMode = false;

    /**
     * Scratch reference reused by the loops that create or update cells.
     */
    private PathView currentPathView;

    /**
     * Read from the intent's "pos" extra and returned unchanged in the result bundle.
     */
    private int selectedPos;

    /**
     * Reset to -1 whenever the layout or background panel is opened.
     */
    int selectedIndex = -1;
    CustomDataAdapter listAdapter;
    private BackgroundCategoryAdapter bgFolderAdapter;
    DisplayImageOptions displayOptions;

    private PullLocationParser locationParser;
    private List<Location> locations;
    private MyFrameLayout pintuLayout;
    private MyFrameLayout frameLayout;

    ImageView pintuBgView;// 画中画背景图
    ImageView pintuHuabianView;// 画中画的花边
    private ImageView titleBackView;// 拼图标题返回
    private TextView titleCompleteView;// 拼图标题完成

    TextView titleText2;

    private View menuLayout;// 底部菜单栏

    private LinearLayout menuLayoutButton;
    private LinearLayout menuStickerButton;// 底部菜单贴图按钮
    private LinearLayout menuBackgroundButton;// 底部菜单背景按钮
    private LinearLayout menuBorderButton;// 底部菜单边框按钮
    private LinearLayout menuBeautifyButton;// 底部菜单美化按钮
    private LinearLayout menuAddButton;// 底部菜单增加按钮
    private LinearLayout menuFontButton; // 底部字体按钮

    private View addBorderLayout; // 边框调整

    private View stickerLayout;// 贴图出现的布局

    private HorizontalListView tietuList;    //   贴图种类列表显示
    private GridView stickerGrid;
    private Button finishButton;    //   完成按钮

    private View singleImageHandle;// 单张图处理
    private ImageView cihBackView;// 单张图返回

    private LinearLayout editRotateLayout;   //旋转
    private LinearLayout editFlipLayout;     //翻转
    private LinearLayout editChangeLayout;   //更换
    private LinearLayout editReplaceLayout;  //替换
    private LinearLayout editDeleteLayout;   //删除

    private Bitmap cachedBitmapA;
    private Bitmap cachedBitmapB;

    // 增加图片
    private View addLayout;
    private HorizontalListView layoutList; // 方格列表
    EmoticonAdapter layoutSizeAdapter;// 自定义适配器

    // 添加边框
    private SeekBar outBorderSeek, inBorderSeek, roundCornerSeek;// 外边框，内边框，圆角

    /**
     * One percent of the screen width in pixels, because layout coordinates are percentages from 0
     * to 100. A 1080 px wide screen gives 10.8.
     */
    float unitPixels;
    /**
     * Gap between cells, set to 5dp converted to pixels in onCreate.
     */
    float margin;
    private int screenWidth;
    ArrayList<pointBean> points;
    private String saveDir;
    String layoutFileName;
    /**
     * Square container that holds one PathView per cell and reports touches to onTouchPoint.
     */
    PuzzleFrameLayout puzzleContainer;
    PuzzleLoadTask loadTask;

    PuzzleAdapter stickerAdapter;

    private ImageView bgSelectBackView;// 背景选择返回键
    HorizontalListView bgSelectList; // 背景选择列表

    private ImageView remindSelectedBackView; // 更换提示返回
    private View remindSelectedView; // 更换提示

    View bgSelectView;// 背景选择的布局

    View bgColorView;// 背景颜色浮层

    private ImageView bgColorBackView;// 颜色背景返回键

    private Gallery colorGallery;

    private ColorAdapter colorAdapter;

    ImageView bgColorShowView;//颜色背景显示

    View bgItemView;// 背景菜单项布局
    private HorizontalListView bgItemList;// 背景选择菜单

    private Animation pushAnimation;

    /**
     * Each of these three listeners is created once with this activity and shared by every list
     * that uses it.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new PuzzleSeekBarListener(this);

    AdapterView.OnItemClickListener itemClickListener = new PuzzleItemClickListener(this);

    AdapterView.OnItemSelectedListener colorSelectedListener = new PuzzleColorSelectedListener(this);

    private ArrayList<pointBean> savedPoints;

    ImageGridAdapter extraAdapter;

    boolean bgFirst = true;

    private Bitmap swapBitmapA;
    private Bitmap swapBitmapB;

    // 尚未加入布局的新图片数量
    private int newImageCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // unitPixels and margin are set before loadTask.execute, because the background step reads
        // them in adjustPoints.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puzzle_layout);

        initViews();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        unitPixels = screenWidth / 100f;
        //dp转为像素的缝隙
        margin = DisplayUtil.getInstance().dpToPx(PuzzleActivity.this, 5);

        pintuLayout = (MyFrameLayout) this.findViewById(R.id.pintu_layout);

        puzzleContainer = (PuzzleFrameLayout) this.findViewById(R.id.rl_container);
        puzzleContainer.setTouchListener(this);

        // 设置pintuLayout的宽度为屏幕宽度
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pintuLayout.getLayoutParams();
        // pintuLayout and puzzleContainer are both made screenWidth square, so percent coordinates
        // map to 0..screenWidth on both axes.
        lp.width = screenWidth;
        lp.height = screenWidth;
        pintuLayout.setLayoutParams(lp);

        FrameLayout.LayoutParams puzzleLp = (FrameLayout.LayoutParams) puzzleContainer.getLayoutParams();
        puzzleLp.width = screenWidth;
        puzzleLp.height = screenWidth;
        puzzleContainer.setLayoutParams(puzzleLp);

        Intent intent = getIntent();
        if (intent.hasExtra("pos")) {
            selectedPos = intent.getIntExtra("pos", -1);
        }

        if (intent.hasExtra("drruri")) {
            this.imagePaths = intent.getStringArrayListExtra("drruri");
        }

        // At launch every image is new, so prepareLayout starts decoding at index 0.
        this.newImageCount = this.imagePaths.size();

        loadTask = new PuzzleLoadTask();
        layoutFileName = this.getLayoutFileName(this.imagePaths.size());
        // The two-argument call sends prepareLayout into the delete branch only when the container
        // already has children; at launch it is empty, so the create branch runs.
        loadTask.execute(layoutFileName, "");

        // Output folder for the saved collage, read only when the complete button is pressed.
        saveDir = new StringBuilder().append(AppConfig.SD_CARD_PATH).append(getString(R.string.dir)).append(getString(R.string.img_dir)).append("/").append("wepost" + "/").toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes this screen when AppState.postSent has been set while this activity was in the
        // background.
        if (AppState.postSent) {
            finish();
        }
    }


    private TextView titleView;
    private Dialog progressDialog;

    private void initViews() {
        // Shared image-loading options: placeholder while loading, memory and disk cache, exact
        // scaling, and RGB_565 to halve memory per pixel.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        titleView = (TextView) findViewById(R.id.tv_puzzle_title);
        titleView.setText(getString(R.string.puzzle));

        colorAdapter = new ColorAdapter(context, EditorDataProvider.getInstance().getColors());
        bgColorShowView = (ImageView) findViewById(R.id.iv_bg_color_show);
        bgColorShowView = (ImageView) findViewById(R.id.iv_bg_color_show);
        bgColorBackView = (ImageView) findViewById(R.id.iv_bg_color_back);
        colorGallery = (Gallery) findViewById(R.id.gy_color);
        colorGallery.setAdapter(colorAdapter);
        colorGallery.setSelection(33);
        // With callbacks off during fling, the colour listener fires only once the gallery settles
        // on an item.
        colorGallery.setCallbackDuringFling(false);
        colorGallery.setOnItemSelectedListener(colorSelectedListener);

        titleBackView = (ImageView) findViewById(R.id.iv_puzzle_layout_title_back);

        progressDialog = LoadingDialogManager.getInstance().createDialog(PuzzleActivity.this);
        // 背景图片为透明背景
        pintuBgView = (ImageView) this.findViewById(R.id.iv_pintu_bg);
        // 画中画的花边,用于调整花边大小
        pintuHuabianView = (ImageView) this
                .findViewById(R.id.iv_pintu_huabian);

        // 底部按钮
        menuLayout = this.findViewById(R.id.puzzle_layout_menu);
        menuLayoutButton = (LinearLayout) menuLayout.findViewById(R.id.rb_puzzle_menu_layout);

        // 背景颜色面板
        bgColorView = this.findViewById(R.id.puzzle_bg_color_layout);
        // 背景选择面板
        bgSelectView = this.findViewById(R.id.puzzle_bg_select);
        // 更换提示面板
        remindSelectedView = this.findViewById(R.id.remind_selected);
        remindSelectedBackView = (ImageView) remindSelectedView
                .findViewById(R.id.remind_selected_back);

        stickerLayout = this.findViewById(R.id.puzzle_tietu_show);  // 贴图面板

        tietuList = (HorizontalListView) stickerLayout.findViewById(R.id.hv_different_tietu);

        stickerGrid = (GridView) stickerLayout.findViewById(R.id.gv_sticker);

        finishButton = (Button) stickerLayout.findViewById(R.id.finish);    //  完成

        bgSelectList = (HorizontalListView) bgSelectView.findViewById(R.id.hl_puzzle_bg_select);

        bgSelectBackView = (ImageView) bgSelectView
                .findViewById(R.id.iv_bg_select_back);
        menuStickerButton = (LinearLayout) menuLayout
                .findViewById(R.id.rb_puzzle_menu_sticker);
        menuBeautifyButton = (LinearLayout) menuLayout
                .findViewById(R.id.rb_puzzle_menu_beautify);
        menuFontButton = (LinearLayout) menuLayout
                .findViewById(R.id.rb_puzzle_menu_font);
        menuBackgroundButton = (LinearLayout) menuLayout
                .findViewById(R.id.rb_puzzle_menu_background);
        menuBorderButton = (LinearLayout) menuLayout
                .findViewById(R.id.rb_puzzle_menu_border);
        menuAddButton = (LinearLayout) menuLayout
                .findViewById(R.id.rb_puzzle_menu_add);

        titleCompleteView = (TextView) this
                .findViewById(R.id.tv_puzzle_layout_title_complete);

        // 边框调整面板
        addBorderLayout = this.findViewById(R.id.puzzle_add_border_layout);

        // 单张图片操作面板
        singleImageHandle = this.findViewById(R.id.puzzle_single_image_handle);
        cihBackView = (ImageView) singleImageHandle.findViewById(R.id.puzzle_cih_back);

        editRotateLayout = (LinearLayout) singleImageHandle.findViewById(R.id.rb_puzzle_edit_rotate); // 旋转
        editFlipLayout = (LinearLayout) singleImageHandle.findViewById(R.id.rb_puzzle_edit_flip);  // 翻转
        editChangeLayout = (LinearLayout) singleImageHandle.findViewById(R.id.rb_puzzle_edit_change);  // 更换
        editReplaceLayout = (LinearLayout) singleImageHandle.findViewById(R.id.rb_puzzle_edit_tihuan);    //  替换
        editDeleteLayout = (LinearLayout) singleImageHandle.findViewById(R.id.rb_puzzle_edit_delete);    //  删除

        // 背景列表
        bgItemView = this.findViewById(R.id.puzzle_menu_bg_item);
        bgItemList = (HorizontalListView) bgItemView.findViewById(R.id.hl_bg_item);
        bgItemList.setOnItemClickListener(itemClickListener);

        addLayout = this.findViewById(R.id.puzzle_add_layout_view);
        layoutList = (HorizontalListView) addLayout.findViewById(R.id.puzzle_layout);
        layoutList.setOnItemClickListener(itemClickListener);

        outBorderSeek = (SeekBar) addBorderLayout.findViewById(R.id.sb_out_border);
        inBorderSeek = (SeekBar) addBorderLayout.findViewById(R.id.sb_in_border);
        roundCornerSeek = (SeekBar) addBorderLayout.findViewById(R.id.sb_round_corner);
        // The round-corner bar runs from 0 to 300; the other two bars keep their layout-defined
        // range.
        roundCornerSeek.setMax(300);

        menuBeautifyButton.setOnClickListener(this);

        bgSelectList.setOnItemClickListener(itemClickListener);

        bgSelectBackView.setOnClickListener(this);

        // 按钮的点击事件
        this.menuLayoutButton.setOnClickListener(this);
        menuBackgroundButton.setOnClickListener(this);

        outBorderSeek.setOnSeekBarChangeListener(seekBarListener);
        inBorderSeek.setOnSeekBarChangeListener(seekBarListener);
        roundCornerSeek.setOnSeekBarChangeListener(seekBarListener);


        menuBorderButton.setOnClickListener(this);
        menuAddButton.setOnClickListener(this);
        titleCompleteView.setOnClickListener(this);

        menuFontButton.setOnClickListener(this);

        editRotateLayout.setOnClickListener(this);  //  图片旋转
        editFlipLayout.setOnClickListener(this);    //  图片翻转
        editChangeLayout.setOnClickListener(this);  //  图片交换
        editReplaceLayout.setOnClickListener(this); //  图片替换
        editDeleteLayout.setOnClickListener(this);  //  图片删除

        menuStickerButton.setOnClickListener(this);

        finishButton.setOnClickListener(this);  //  贴图完成

        titleBackView.setOnClickListener(this);
        stickerGrid.setOnItemClickListener(itemClickListener);
        tietuList.setOnItemClickListener(itemClickListener);
        remindSelectedBackView.setOnClickListener(this);
        // 单张图处理的返回
        cihBackView.setOnClickListener(this);

        bgColorBackView.setOnClickListener(this);

    }

    // 选择列表
    void bindListAdapter(int applyType, HorizontalListView listView) {
        switch (applyType) {
            case 2:
                stickerAdapter = new PuzzleAdapter(this, EditorDataProvider
                        .getInstance().getLayoutStyles2());
                listView.setAdapter(stickerAdapter);
                return;
            case 3:
                stickerAdapter = new PuzzleAdapter(this, EditorDataProvider
                        .getInstance().getLayoutStyles3());
                listView.setAdapter(stickerAdapter);
                return;
            case 4:
                stickerAdapter = new PuzzleAdapter(this, EditorDataProvider
                        .getInstance().getLayoutStyles4());
                listView.setAdapter(stickerAdapter);
                return;
            case 5:
                stickerAdapter = new PuzzleAdapter(this, EditorDataProvider
                        .getInstance().getLayoutStyles5());
                listView.setAdapter(stickerAdapter);
                return;
            case 6:
                stickerAdapter = new PuzzleAdapter(this, EditorDataProvider
                        .getInstance().getLayoutStyles6());
                listView.setAdapter(stickerAdapter);
                return;
            case 7:
                stickerAdapter = new PuzzleAdapter(this, EditorDataProvider
                        .getInstance().getLayoutStyles7());
                listView.setAdapter(stickerAdapter);
                return;
            case 8:
                stickerAdapter = new PuzzleAdapter(this, EditorDataProvider
                        .getInstance().getLayoutStyles8());
                listView.setAdapter(stickerAdapter);
                return;
            case 9:
                stickerAdapter = new PuzzleAdapter(this, EditorDataProvider
                        .getInstance().getLayoutStyles9());
                listView.setAdapter(stickerAdapter);
                return;
            case 11:
                layoutSizeAdapter = new EmoticonAdapter(PuzzleActivity.this,
                        EditorDataProvider.getInstance().getHuabians());
                listView.setAdapter(layoutSizeAdapter);
                // Marks the layout-mode flag true for the border list.
                this.isLayoutMode = true;
                return;
            case 13:
                listAdapter = new CustomDataAdapter(this, EditorDataProvider.getInstance().getLocalBackgrounds());
                this.isLayoutMode = false;
                break;
            case 100:
                listAdapter = new CustomDataAdapter(this, EditorDataProvider.getInstance().getHuabianCover());
                break;
            // There is no break here, but the fall-through reaches only default, which also
            // breaks, so type 102 ends up at the shared setAdapter call.
            case 102:
                listAdapter = new CustomDataAdapter(this, EditorDataProvider.getInstance().getHalloweenFilter());
            default:
                break;
        }
        listView.setAdapter(listAdapter);
    }

    /**
     * Maps image count to its layout asset, for example 4 to new_layout_4_1_nsplit.xml. Counts
     * outside 2–9 return null.
     */
    private String getLayoutFileName(int length) {
        String fileName = null;
        switch (length) {
            case 9:
                fileName = "new_layout_9_1_nsplit.xml";
                break;
            case 8:
                fileName = "new_layout_8_1_nsplit.xml";
                break;
            case 7:
                fileName = "new_layout_7_1_nsplit.xml";
                break;
            case 6:
                fileName = "new_layout_6_1_nsplit.xml";
                break;
            case 5:
                fileName = "new_layout_5_1_nsplit.xml";
                break;
            case 4:
                fileName = "new_layout_4_1_nsplit.xml";
                break;
            case 3:
                fileName = "new_layout_3_1_nsplit.xml";
                break;
            case 2:
                fileName = "new_layout_2_1_nsplit.xml";
                break;
        }
        return fileName;
    }

    //拼图边界点的位置信息
    final ArrayList<pointBean> loadLayoutPoints(String layoutFileName) {
        InputStream inputS = null;
        try {
            this.points = new ArrayList<pointBean>();
            inputS = this.getAssets().open("xml/" + layoutFileName);
            this.locationParser = new PullLocationParser();
            this.locations = this.locationParser.parse(inputS);
            for (int i = 0; i < this.locations.size(); i++) {
                String[] pt1 = this.locations.get(i).getPa().split("#");
                Float Xpt1 = Float.parseFloat(pt1[0]);
                Float Ypt1 = Float.parseFloat(pt1[1]);
                PointF x = new PointF(Xpt1, Ypt1);
                String[] pt2 = this.locations.get(i).getPb().split("#");
                Float Xpt2 = Float.parseFloat(pt2[0]);
                Float Ypt2 = Float.parseFloat(pt2[1]);
                PointF y = new PointF(Xpt2, Ypt2);
                String[] pt3 = this.locations.get(i).getPc().split("#");
                Float Xpt3 = Float.parseFloat(pt3[0]);
                Float Ypt3 = Float.parseFloat(pt3[1]);
                PointF z = new PointF(Xpt3, Ypt3);
                String[] pt4 = this.locations.get(i).getPd().split("#");
                Float Xpt4 = Float.parseFloat(pt4[0]);
                Float Ypt4 = Float.parseFloat(pt4[1]);
                PointF c = new PointF(Xpt4, Ypt4);
                pointBean point = new pointBean();
                point.setPointA(x);
                point.setPointB(y);
                point.setPointC(z);
                point.setPointD(c);
                this.points.add(point);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputS.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return this.points;
    }

    /**
     * Corners are joined in A, B, C, D order and then closed. adjustPoints treats these as
     * top-left, top-right, bottom-right and bottom-left, so each path is a simple quad and not a
     * crossed shape.
     */
    private void buildPaths() {
        this.paths.clear();
        for (int i = 0; i < this.points.size(); i++) {
            Path path = new Path();
            path.moveTo(this.points.get(i).getPointA().x,
                    this.points.get(i).getPointA().y);// 此点为多边形的起点
            path.lineTo(this.points.get(i).getPointB().x,
                    this.points.get(i).getPointB().y);
            path.lineTo(this.points.get(i).getPointC().x,
                    this.points.get(i).getPointC().y);
            path.lineTo(this.points.get(i).getPointD().x,
                    this.points.get(i).getPointD().y);
            path.close(); // 使这些点构成封闭的多边形
            this.paths.add(path);
        }
    }

    /**
     * Used on the create path. It assigns tag i, bitmap i and path i to pathViews[i], so
     * pathViews, bitmaps, paths and points must all have the same size when it runs.
     */
    final void setupPathViews() {
        buildPaths();
        for (int i = 0; i < this.pathViews.size(); i++) {
            this.currentPathView = this.pathViews.get(i);
            this.currentPathView.setTag(i);
            this.currentPathView.setBitmap(this.bitmaps.get(i));
            this.currentPathView.setPath(this.paths.get(i), this.points.get(i));
        }
    }

    /**
     * Reapplies new geometry to the views already in the container, using each view's existing tag
     * as the index; tags are not changed.
     */
    private void updatePathViews() {
        buildPaths();
        for (int i = 0; i < puzzleContainer.getChildCount(); i++) {
            this.currentPathView = (PathView) puzzleContainer.getChildAt(i);
            this.currentPathView.setPath(
                    this.paths.get((Integer) this.currentPathView.getTag()),
                    this.points.get((Integer) this.currentPathView.getTag()));
        }
    }

    /**
     * Used after a delete. A view's position in pathViews becomes its new index. For example,
     * after removing index 1 of 3, the old index-2 view is found at 1, gets path 1, and is
     * re-tagged 1.
     */
    private void reassignPathTags() {
        buildPaths();
        for (int i = 0; i < puzzleContainer.getChildCount(); i++) {
            this.currentPathView = (PathView) puzzleContainer.getChildAt(i);
            int index = this.pathViews.indexOf(this.currentPathView);
            this.currentPathView.setPath(this.paths.get(index), this.points.get(index));
            this.currentPathView.setTag(index);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, and then this activity acts on the ids it knows.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_bg_color_back:
                bgColorView.setVisibility(View.GONE);
                bgItemView.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_bg_select_back:
                bgSelectView.setVisibility(View.GONE);
                bgItemView.setVisibility(View.VISIBLE);
                break;
            case R.id.puzzle_cih_back:    //  取消选中
                singleImageHandle.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                // The last child is the selected cell, because onTouchPoint brings the touched
                // cell to front.
                PathView pathViewlast7 = (PathView) puzzleContainer.getChildAt(puzzleContainer.getChildCount() - 1);
                if (pathViewlast7.isActive()) {
                    pathViewlast7.setActive(false);
                }
                break;
            case R.id.rb_puzzle_edit_rotate:   //  旋转
                PathView lastPath = (PathView) puzzleContainer.getChildAt(puzzleContainer.getChildCount() - 1);
                // Rotates the selected (front) cell by 90 degrees each press.
                lastPath.rotate(90);
                break;
            case R.id.rb_puzzle_edit_flip:     //  翻转
                PathView lastPath1 = (PathView) puzzleContainer.getChildAt(puzzleContainer.getChildCount() - 1);
                lastPath1.flip();
                break;
            case R.id.rb_puzzle_edit_change:   //  更换
                // Sets both flags. replaceMode makes the next cell touch in onTouchPoint swap
                // images with the currently selected cell.
                changeMode = true;
                remindSelectedView.setVisibility(View.VISIBLE);
                if (pushAnimation == null) {
                    pushAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
                }
                remindSelectedView.startAnimation(pushAnimation);
                replaceMode = true;
                break;
            case R.id.rb_puzzle_edit_tihuan:   //  替换
                Intent intentTihuan = new Intent(this, SelectPhotoActivity.class);   //  选择图片页面
                intentTihuan.putExtra("type", 4);
                // Picks one image to replace the selected cell. The result is handled in
                // onActivityResult under result code 40.
                startActivityForResult(intentTihuan, 40);
                break;
            case R.id.rb_puzzle_edit_delete:   //  删除
                // The smallest layout holds 2 images, so deleting is allowed only while more than
                // 2 remain.
                if (this.imagePaths.size() > 2) {
                    PathView lastPath2 = (PathView) puzzleContainer.getChildAt(puzzleContainer.getChildCount() - 1);
                    this.puzzleContainer.removeViewAt(puzzleContainer.getChildCount() - 1);
                    // The tag is the cell's shared index. Removing that int index from imagePaths,
                    // bitmaps and pathViews keeps the three lists aligned.
                    this.imagePaths.remove(Integer.parseInt(lastPath2
                            .getTag().toString()));
                    this.bitmaps.remove(Integer.parseInt(lastPath2.getTag().toString()));
                    this.pathViews.remove(Integer.parseInt(lastPath2.getTag().toString()));

                    this.layoutFileName = this.getLayoutFileName(this.imagePaths.size());
                    this.loadTask = new PuzzleLoadTask();
                    // Two arguments plus a non-empty container route prepareLayout to
                    // reassignPathTags, which re-indexes the remaining views for the smaller
                    // layout.
                    this.loadTask.execute(layoutFileName, "");

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("layoutType", layoutFileName);
                    EventTracker.getInstance().trackEventWithParams(context, "layoutType", map);
                } else {
                    this.showToast(R.string.puzzle_remind_delete);
                }
                singleImageHandle.setVisibility(View.GONE);
                break;
            case R.id.iv_puzzle_layout_title_back:     //  图片编辑的返回
                this.finish();
                break;
            case R.id.tv_puzzle_layout_title_complete:   //  完成生成图片
                // The front cell is made inactive before capture, so the image is taken with no
                // cell in the active state.
                PathView lastPath6 = (PathView) puzzleContainer.getChildAt(puzzleContainer.getChildCount() - 1);
                if (lastPath6.isActive()) {
                    lastPath6.setActive(false);
                }
                // Renders pintuLayout to a bitmap and saves it as a random UUID .jpg in saveDir.
                // The bitmap is recycled once written, and the returned url is saveDir plus that
                // name.
                Bitmap bitmap = BitmapUtil.getInstance().captureView(pintuLayout);
                String picName = UUID.randomUUID() + ".jpg";
                String url = new StringBuilder()
                        .append(this.saveDir)
                        .append(picName).toString();
                BitmapUtil.getInstance().saveBitmapAndGetFile(bitmap, saveDir, picName);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putInt("pos", selectedPos);
                Intent intent = new Intent();
                intent.setClass(this, SelectPhotoActivity.class);
                intent.putExtras(bundle);
                if (this.getIntent() != null
                        && !TextUtils.isEmpty(this.getIntent().getStringExtra(
                        "activity"))) {
                    intent.putExtra("activity",
                            this.getIntent().getStringExtra("activity"));
                }
                // Result code 1005 returns the saved url, the original pos, and the caller's
                // "activity" extra when it was present.
                this.setResult(1005, intent);
                finish();
                break;
            case R.id.rb_puzzle_menu_layout: //布局
                selectedIndex = -1;
                togglePanel(addLayout, menuLayoutButton);
                // The current image count selects which layout-style list is shown.
                bindListAdapter(imagePaths.size(), layoutList);
                break;
            case R.id.rb_puzzle_menu_background:  // 背景
                selectedIndex = -1;
                bgFirst = true;
                this.togglePanel(bgItemView, menuBackgroundButton);
                //添加背景文件夹
                ArrayList<String> dirList = new ArrayList<String>();
                // For each non-empty subfolder of the background directory, the first .json file
                // found is added as a full path. Each entry becomes one category in the background
                // list.
                if (FileUtils.getInstance().hasSubDirectoryContaining(AppConfig.SD_CARD_PATH + getString(R.string.dir), "background")) {
                    String path = AppConfig.SD_CARD_PATH + getString(R.string.dir) + getString(R.string.background_dir);
                    List<String> dirs = FileUtils.getInstance().listNonEmptyDirectories(path);
                    for (int i = 0; i < dirs.size(); i++) {
                        Vector<String> filePaths = FileUtils.getInstance().listFilesWithSuffix(path + "/" + dirs.get(i), ".json");
                        dirList.add(path + "/" + dirs.get(i) + "/" + filePaths.get(0));
                    }
                }
                bgFolderAdapter = new BackgroundCategoryAdapter(PuzzleActivity.this, dirList, ImageLoader.getInstance());
                bgItemList.setAdapter(bgFolderAdapter);
                break;
            case R.id.rb_puzzle_menu_border:   //  边框
                this.togglePanel(addBorderLayout, menuBorderButton);
                break;
            case R.id.rb_puzzle_menu_add:   //  添加
                togglePanel(null, null);
                // Nine images is the largest layout. The picker receives the current paths and
                // returns the new ones under result code 1007.
                if (this.imagePaths.size() < 9) {
                    Intent intent10 = new Intent(this, SelectPhotoActivity.class);
                    intent10.putExtra("type", 5);
                    intent10.putExtra("puzzleadd", this.imagePaths);
                    intent10.putExtra("requestCode", 1007);
                    this.startActivityForResult(intent10, 1007);
                } else {
                    this.showToast(R.string.image_limited);
                }
                break;
            case R.id.remind_selected_back:   //  更换提醒的隐藏
                // Leaving the swap prompt clears both flags, so the next touch only selects a
                // cell.
                changeMode = false;
                replaceMode = false;
                remindSelectedView.setVisibility(View.GONE);
                break;
            case R.id.finish:     //    贴图完成
                this.menuLayout.setVisibility(View.VISIBLE);
                this.stickerLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Loads a layout and its cells. The argument count decides the branch: a single argument is
     * sent by the add flow, and two are sent at launch and after a delete. params[0] is the layout
     * asset name.
     */
    public class PuzzleLoadTask extends AsyncTask<String, Integer, ArrayList<pointBean>> {

        @Override
        protected ArrayList<pointBean> doInBackground(String... params) {
            return this.prepareLayout(params);
        }

        /**
         * This method is run on the UI thread after doInBackground(Params...).
         *
         * @param result The result of the operation computed by doInBackground().
         */
        @Override
        protected void onPostExecute(ArrayList<pointBean> result) {
            this.applyLayout(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is skipped when silentLoading is true.
            if (!silentLoading) {
                progressDialog.show();
            }
        }

        /**
         * Parses and scales the layout, then takes one of three paths. It creates views for the
         * trailing new images when the container is empty or when images were just added. It
         * re-tags after a delete (two arguments). Otherwise it only updates geometry. Example: 3
         * images plus 2 added gives 5 points and newImageCount 2, so start is 3 and imagePaths[3]
         * and [4] are decoded.
         */
        protected ArrayList<pointBean> prepareLayout(String... params) {
            points = loadLayoutPoints(params[0]);
            adjustPoints(unitPixels, margin);
            PuzzleActivity.this.paths.clear();
            if (PuzzleActivity.this.puzzleContainer.getChildCount() == 0 || (PuzzleActivity.this.newImageCount != 0 && params.length == 1)) {
                int start = points.size() - newImageCount;
                for (int i = start; i < points.size(); i++) {
                    tempBitmap = loadSampledBitmap(PuzzleActivity.this.imagePaths.get(i), tempBitmap);
                    bitmaps.add(PuzzleActivity.this.tempBitmap);
                    // New cells are created with the application context and report path changes
                    // back to this activity.
                    currentPathView = new PathView(getApplicationContext());
                    currentPathView.setPathListener(PuzzleActivity.this);
                    PuzzleActivity.this.pathViews.add(PuzzleActivity.this.currentPathView);
                }
                // This re-tags every cell from 0, including the older ones, so tags match the
                // rebuilt paths.
                setupPathViews();
            } else if (params.length == 2) {
                // After a delete, the container children are re-tagged with their index in
                // pathViews, so tags match the new, shorter paths and points lists again.
                reassignPathTags();
            } else {
                PuzzleActivity.this.updatePathViews();
            }
            return PuzzleActivity.this.points;
        }

        /**
         * Runs on the UI thread. It adds only the views that have not been added yet, then resets
         * newImageCount to 0, so a later delete or update load adds nothing (start equals the
         * size).
         */
        protected void applyLayout(ArrayList<pointBean> result) {
            super.onPostExecute(result);
            if (!silentLoading) {
                progressDialog.dismiss();
            }
            if (PuzzleActivity.this.puzzleContainer.getChildCount() == 0 || PuzzleActivity.this.addedPaths.size() != 0) {
                int start = PuzzleActivity.this.pathViews.size() - newImageCount;
                for (int i = start; i < PuzzleActivity.this.pathViews.size(); i++) {
                    puzzleContainer.addView(PuzzleActivity.this.pathViews.get(i));
                }
            }
            newImageCount = 0;
        }
    }

    /**
     * When true, loads run without showing or dismissing the progress dialog.
     */
    boolean silentLoading = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on the result code, not the request code, so the picker must return 40 or
        // 1007 as its result code.
        switch (resultCode) {
            case 40:     //  图片替换
                if (data != null) {
                    String iconPath = (String) data.getExtras().get("tihuan_uri");
                    // The replace button acts on the selected cell, which is the container's last
                    // child.
                    PathView pathViewlast = (PathView) puzzleContainer.getChildAt(puzzleContainer.getChildCount() - 1);
                    tempBitmap = loadSampledBitmap(iconPath, tempBitmap);
                    pathViewlast.setBitmap(tempBitmap);
                    // The tag is the cell's index in imagePaths, so the new path replaces the old
                    // one at the same index. The bitmaps list takes the new image at that index.
                    this.imagePaths.set((Integer) pathViewlast.getTag(), iconPath);
                    this.bitmaps.set((Integer) pathViewlast.getTag(), tempBitmap);
                }
                break;
            case 1007:
                // 增加图片之后,确认生成图片
                if (data != null) {
                    // New paths are appended after the existing ones. This matches prepareLayout,
                    // which decodes the last newImageCount entries.
                    ArrayList<String> addedDrruri = data.getStringArrayListExtra("drruri");
                    this.addedPaths = addedDrruri;
                    ArrayList<String> drruri = new ArrayList<String>();
                    drruri.addAll(this.imagePaths);
                    drruri.addAll(this.addedPaths);
                    this.imagePaths = drruri;
                    this.newImageCount = this.addedPaths.size();
                    this.layoutFileName = this.getLayoutFileName(this.imagePaths.size());
                    this.points = this.loadLayoutPoints(layoutFileName);
                    this.loadTask = new PuzzleLoadTask();
                    // A single argument with newImageCount non-zero selects the create branch for
                    // only the added images.
                    this.loadTask.execute(layoutFileName);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back closes the sticker panel if it is open; otherwise it closes the screen. A held key
        // (repeat count above 0) is consumed with no action.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (this.stickerLayout.getVisibility() == View.VISIBLE) {
                this.stickerLayout.setVisibility(View.GONE);
                this.menuLayout.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Closes the five sub-panels and clears the three menu button highlights. The swap prompt and
     * colour panel are left as they are.
     */
    private void hideAllPanels() {
        this.addBorderLayout.setVisibility(View.GONE);
        this.bgItemView.setVisibility(View.GONE);
        this.bgSelectView.setVisibility(View.GONE);
        this.stickerLayout.setVisibility(View.GONE);
        this.addLayout.setVisibility(View.GONE);
        this.menuLayoutButton.setSelected(false);
        this.menuBackgroundButton.setSelected(false);
        this.menuBorderButton.setSelected(false);
    }

    /**
     * With a null panel, it closes the sub-panels and leaves button states alone. If the given
     * panel is already open, pressing again closes every panel and clears the highlights.
     * Otherwise it closes the others, highlights buttonPannel, and slides the panel in.
     */
    private void togglePanel(View subPannel, LinearLayout buttonPannel) {
        if (subPannel == null) {
            this.stickerLayout.setVisibility(View.GONE);
            this.addBorderLayout.setVisibility(View.GONE);
            this.bgItemView.setVisibility(View.GONE);
            this.bgSelectView.setVisibility(View.GONE);
            this.stickerLayout.setVisibility(View.GONE);
            this.addLayout.setVisibility(View.GONE);
        } else {
            if (buttonPannel == null) {  //关闭按钮处理
                this.menuLayoutButton.setSelected(false);
                this.menuBackgroundButton.setSelected(false);
                this.menuBorderButton.setSelected(false);
            }
            if (subPannel.getVisibility() == View.VISIBLE) {
                this.bgItemView.setVisibility(View.GONE);
                this.addBorderLayout.setVisibility(View.GONE);
                this.addLayout.setVisibility(View.GONE);
                this.bgSelectView.setVisibility(View.GONE);
                this.stickerLayout.setVisibility(View.GONE);
                this.remindSelectedView.setVisibility(View.GONE);
                this.bgColorView.setVisibility(View.GONE);
                if (buttonPannel != null) {
                    this.menuLayoutButton.setSelected(false);
                    this.menuBackgroundButton.setSelected(false);
                    this.menuBorderButton.setSelected(false);
                }
                subPannel.setVisibility(View.GONE);
            } else {
                this.bgItemView.setVisibility(View.GONE);
                this.addBorderLayout.setVisibility(View.GONE);
                this.addLayout.setVisibility(View.GONE);
                this.bgSelectView.setVisibility(View.GONE);
                this.stickerLayout.setVisibility(View.GONE);
                this.remindSelectedView.setVisibility(View.GONE);
                this.bgColorView.setVisibility(View.GONE);
                if (buttonPannel != null) {
                    this.menuLayoutButton.setSelected(false);
                    this.menuBackgroundButton.setSelected(false);
                    this.menuBorderButton.setSelected(false);
                    buttonPannel.setSelected(true);
                }
                subPannel.setVisibility(View.VISIBLE);
                if (this.pushAnimation == null) {
                    this.pushAnimation = AnimationUtils.loadAnimation(this, R.anim.pic_push_bottom_in);
                }
                subPannel.startAnimation(pushAnimation);
            }
        }
    }

    // 图片转换位图，失败时返回传入的位图
    private Bitmap loadSampledBitmap(String url, Bitmap targetBitmap) {
        FileInputStream is = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        try {
            // 只读取图片尺寸
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, opts);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Calculate inSampleSize
        opts.inSampleSize = BitmapUtil.getInstance().calculateInSampleSize(opts, -1, DisplayUtil.getInstance().getScreenWidth(this) * DisplayUtil.getInstance().getScreenWidth(this)) - 2;

        // Decode bitmap with inSampleSize set
        opts.inJustDecodeBounds = false;

        BufferedInputStream bis = null;

        try {
            is = new FileInputStream(url);
            bis = new BufferedInputStream(is);
            // Any exception here leaves targetBitmap as the value passed in, so the caller gets
            // its previous bitmap back.
            targetBitmap = BitmapLoader.getInstance().rotateBitmapDegrees(BitmapLoader.getInstance().readExifRotation(url),
                    BitmapFactory.decodeStream(bis, null, opts));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bis.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return targetBitmap;
    }

    @Override
    public void onDestroy() {
        // The lists are only cleared. Recycling applies to the bitmap fields named below.
        this.pathViews.clear();
        this.bitmaps.clear();
        if (this.locations != null) {
            this.locations.clear();
        }
        if (this.points != null) {
            this.points.clear();
        }
        if (this.cachedBitmapA != null && !this.cachedBitmapA.isRecycled()) {
            this.cachedBitmapA.recycle();
        }
        if (this.cachedBitmapB != null && !this.cachedBitmapB.isRecycled()) {
            this.cachedBitmapB.recycle();
        }
        if (this.tempBitmap != null && !this.tempBitmap.isRecycled()) {
            this.tempBitmap.recycle();
        }
        if (this.swapBitmapA != null && !this.swapBitmapA.isRecycled()) {
            this.swapBitmapA.recycle();
        }
        if (this.swapBitmapB != null && !this.swapBitmapB.isRecycled()) {
            this.swapBitmapB.recycle();
        }
        System.gc();
        super.onDestroy();
    }


    /**
     * Converts the path to a Region clipped to its own bounds and tests the touch point.
     * Coordinates are truncated to int, so the test is accurate to whole pixels.
     */
    private boolean containsPoint(Path path, float x, float y) {
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        Region region = new Region();
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return region.contains((int) x, (int) y);
    }

    // 把百分比坐标换算成像素并留出缝隙
    void adjustPoints(float unitWidth, float marginWidth) {
        for (int i = 0; i < this.points.size(); i++) {
            this.points.get(i).getPointA().set(
                    this.adjustCoordinate(this.points.get(i).getPointA().x, 1),
                    this.adjustCoordinate(this.points.get(i).getPointA().y, 1));
            this.points.get(i).getPointB().set(
                    this.adjustCoordinate(this.points.get(i).getPointB().x, 2),
                    this.adjustCoordinate(this.points.get(i).getPointB().y, 1));
            this.points.get(i).getPointC().set(
                    this.adjustCoordinate(this.points.get(i).getPointC().x, 2),
                    this.adjustCoordinate(this.points.get(i).getPointC().y, 2));
            this.points.get(i).getPointD().set(
                    this.adjustCoordinate(this.points.get(i).getPointD().x, 1),
                    this.adjustCoordinate(this.points.get(i).getPointD().y, 2));
        }
    }

    /**
     * Outer edges (0 for type 1, 100 for type 2) are inset by a full margin. Inner edges move by
     * half a margin, so two neighbouring cells together leave one margin of gap.
     */
    private float adjustCoordinate(float value, int type) {
        switch (type) {
            case 1:
                if (value == 0) {
                    value = unitPixels * value + margin;
                } else {
                    value = unitPixels * value + margin / 2;
                }
                break;
            case 2:
                if (value == 100) {
                    value = unitPixels * value - margin;
                } else {
                    value = unitPixels * value - margin / 2;
                }
                break;
        }
        return value;
    }


    @Override
    public void onTouchPoint(PointF point) {
        for (int i = 0; i < this.paths.size(); i++) {
            if (this.containsPoint(this.paths.get(i), point.x, point.y)) {
                //根据Path的tag选中该Path
                for (int j = 0; j < this.puzzleContainer.getChildCount(); j++) {
                    PathView pathView = (PathView) this.puzzleContainer.getChildAt(j);
                    if (pathView.getTag().equals(i)) {
                        pathView.bringToFront();
                        // After bringToFront, the child at count-2 is the cell that was in front
                        // before, which is the previous selection.
                        PathView nextPath = (PathView) this.puzzleContainer.getChildAt(this.puzzleContainer.getChildCount() - 2);
                        pathView.setActive(true);
                        this.singleImageHandle.setVisibility(View.VISIBLE);
                        if (nextPath != null && nextPath.isActive()) {
                            nextPath.setActive(false);
                        }
                        // In swap mode, the images of the touched cell and the previous selection
                        // trade places. The mode then ends, and the edit bar and prompt are
                        // hidden.
                        if (this.replaceMode) {
                            this.swapBitmapA = pathView.getBitmap();
                            pathView.setBitmap(nextPath.getBitmap());
                            pathView.refresh();
                            nextPath.setBitmap(this.swapBitmapA);
                            nextPath.refresh();
                            this.replaceMode = false;
                            pathView.setActive(false);
                            this.singleImageHandle.setVisibility(View.GONE);
                            this.remindSelectedView.setVisibility(View.GONE);
                        }
                        this.hideAllPanels();
                        break;
                    }
                }
                break;
            }
        }
    }

    private boolean replaceMode = false;

    @Override
    public void onPathChanged() {
        PathView tempWorkingView = (PathView) PuzzleActivity.this.puzzleContainer.getChildAt(PuzzleActivity.this.puzzleContainer.getChildCount() - 1);
    }

}
