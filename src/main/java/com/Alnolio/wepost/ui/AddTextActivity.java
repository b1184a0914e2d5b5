/*
 * Lets the user lay text over a picture and returns a flattened image of the result. onCreate
 * reads the picture and its list position from the intent and gives the image and the text
 * container the same size, derived from screen width and the picture's scale, so overlays line up
 * with the image. Each confirmed text becomes an HSuperImageView appended to textContainer; most
 * edit actions reach the last child through selectLastTextView, which stores it in
 * currentTextView, and a newly confirmed text takes the highlight from the one before it.
 * togglePanel keeps at most one of the font, color, style and align panels open, and the title-bar
 * confirm captures rootContainer to a JPEG and returns its path with result code 1004.
 */
package com.Alnolio.wepost.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.ui.adapter.ColorAdapter;
import com.Alnolio.wepost.ui.adapter.FontsAdapter;
import com.Alnolio.wepost.ui.view.HSuperImageView;
import com.Alnolio.wepost.ui.view.MyFrameLayout;
import com.Alnolio.wepost.util.BitmapUtil;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EditorDataProvider;
import com.Alnolio.wepost.util.FileUtils;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.UUID;

public class AddTextActivity extends BaseActivity implements HSuperImageView.ActionListener {

    boolean pendingInit = true;

    private ImageView backButton;
    private Button addTextConfirmButton, addTextCancelButton;
    Button deleteTextButton;
    ImageView textColorPreview;
    /**
     * One listener instance serves all three seek bars registered in initViews.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new AddTextSeekBarListener(this);
    AdapterView.OnItemClickListener itemClickListener = new AddTextItemClickListener(this);
    /**
     * Shared by both color galleries, which also share one ColorAdapter.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new ColorSpinnerItemSelectedListener(this);
    private View inputTextLayout;
    private RelativeLayout rootContainer;
    private MyFrameLayout textContainer;
    private Button addTextButton;

    private View colorPanel;
    private View alignPanel;
    private Button alignLeftButton, alignCenterButton, alignRightButton;
    private LinearLayout editButton;
    private LinearLayout fontButton;
    private LinearLayout colorButton;
    private LinearLayout styleButton;
    private LinearLayout alignButton;

    private EditText messageInput;
    private ListView fontListView;
    private View fontLayout;
    private View styleLayout;
    private ColorAdapter colorAdapter;
    private int screenWidth;
    private SeekBar transparencySeekBar;
    private SeekBar shadowSeekBar;
    private SeekBar blurSeekBar;
    private SendPicture picture;
    private InputMethodManager inputMethodManager;
    /**
     * Holds whatever the latest selectLastTextView call found; that is null if the container was
     * empty at that call.
     */
    HSuperImageView currentTextView;
    private View textHandleLayout;
    private FontsAdapter fontAdapter;
    private DisplayImageOptions displayOptions;
    /**
     * Folder under AppConfig.SD_CARD_PATH where captured text images are written.
     */
    private String textImageDir;
    private RelativeLayout.LayoutParams imageLayoutParams;
    private ImageView imageView2;
    private Uri pictureUri;
    /**
     * Width-to-height ratio of the picture: the displayed height is screenWidth / scale.
     */
    private float scale;
    private Gallery textColorGallery;
    private  Gallery shadowColorGallery;
    /**
     * List position from the "pos" extra, passed back unchanged in the result.
     */
    private int position ;
    private String pictureUrl;
    /**
     * True between the edit button and confirm or cancel; makes confirm replace the last text view
     * instead of adding another.
     */
    private boolean editingExisting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        // Must run before the extras are read, since the sizing below uses imageView2 and
        // screenWidth, which initViews sets.
        initViews();

        Bundle b = getIntent().getExtras();
        // The "picture" extra holds a SendPicture serialized as JSON.
        picture = JSON.parseObject(getIntent().getStringExtra("picture"),SendPicture.class);
        pictureUrl = picture.getUrl();
        position = b.getInt("pos");
        scale = picture.getScale();
        // Example: screenWidth 1080 and scale 1.5 give a height of 720 px; the same LayoutParams
        // object goes to the image and the text container so both cover the same area.
        imageLayoutParams = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
        imageLayoutParams.width = screenWidth;
        imageLayoutParams.height = (int) (screenWidth / scale);
        imageView2.setLayoutParams(imageLayoutParams);
        textContainer.setLayoutParams(imageLayoutParams);
        if (picture != null) {
            // The bitmap is loaded from the picture's file URI and rotated by its stored degree.
            pictureUri = FileUtils.getInstance().parseFileUri(picture.getUrl());
            imageView2.setImageBitmap(BitmapUtil.getInstance().loadRotatedBitmap(AddTextActivity.this, pictureUri,
                    picture.getDegree()));
        }
    }

    public void initViews() {
        initTitleBar();
        
        // Built from the SD card root plus three string resources, joined in order.
        textImageDir = AppConfig.SD_CARD_PATH 
                + getString(R.string.dir) + getString(R.string.img_dir) + getString(R.string.text_img_dir);
        // Image loader options: placeholders for an empty URI and for failures, memory and disk
        // caching, exact scaling and RGB_565 at 2 bytes per pixel.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_load).showImageOnFail(R.drawable.ic_load_s)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        screenWidth = DisplayUtil.getInstance().getScreenWidth(AddTextActivity.this);

        imageView2 = (ImageView) findViewById(R.id.image);
        addTextButton = (Button) findViewById(R.id.add_text);
        addTextButton.setOnClickListener(this);
        textHandleLayout = findViewById(R.id.ll_click_text_handle);
        inputTextLayout = findViewById(R.id.input_text);
        textContainer = (MyFrameLayout) findViewById(R.id.text_container);
        rootContainer = (RelativeLayout) findViewById(R.id.rl_container);
        messageInput = (EditText) findViewById(R.id.edt_message);
        addTextConfirmButton = (Button) findViewById(R.id.add_text_confirm);
        deleteTextButton = (Button) findViewById(R.id.delete_text);
        deleteTextButton.setOnClickListener(this);
        messageInput.addTextChangedListener(new AddTextWatcher(this));
        addTextConfirmButton.setOnClickListener(this);
        addTextCancelButton = (Button) findViewById(R.id.add_text_cancel);
        addTextCancelButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.btn_cth_back);
        backButton.setOnClickListener(this);
        editButton = (LinearLayout) findViewById(R.id.btn_cth_edit);
        editButton.setOnClickListener(this);
        fontButton = (LinearLayout) findViewById(R.id.btn_cth_font);
        fontButton.setOnClickListener(this);
        colorButton = (LinearLayout) findViewById(R.id.btn_cth_color);
        colorButton.setOnClickListener(this);
        styleButton = (LinearLayout) findViewById(R.id.btn_cth_style);
        styleButton.setOnClickListener(this);
        alignButton = (LinearLayout) findViewById(R.id.btn_cth_align);
        alignButton.setOnClickListener(this);

        fontLayout = findViewById(R.id.add_text_listview_layout);
        styleLayout = findViewById(R.id.add_text_style_layout);
        alignPanel = findViewById(R.id.add_text_align_layout);
        colorPanel = findViewById(R.id.add_text_color_layout);

        // Fonts and colors both come from EditorDataProvider; taps on a font go to
        // itemClickListener.
        fontAdapter = new FontsAdapter(context, EditorDataProvider.getInstance()
                .getFonts());
        fontListView = (ListView) findViewById(R.id.lv_add_text);
        fontListView.setAdapter(fontAdapter);
        fontListView.setOnItemClickListener(itemClickListener);
        
        colorAdapter = new ColorAdapter(context, EditorDataProvider
                .getInstance().getColors());

        textColorGallery = (Gallery) findViewById(R.id.gy_text_color);
        textColorGallery.setAdapter(colorAdapter);
        // Each gallery starts at a preset entry of the shared color list, and both report changes
        // to the same itemSelectedListener.
        textColorGallery.setSelection(33);
        textColorGallery.setOnItemSelectedListener(itemSelectedListener);
        
        shadowColorGallery = (Gallery) findViewById(R.id.gy_shadow_color);
        shadowColorGallery.setAdapter(colorAdapter);
        shadowColorGallery.setSelection(29);
        // With callbacks off during a fling, the shadow gallery reports only the item it settles
        // on, not each item it passes.
        shadowColorGallery.setCallbackDuringFling(false);
        shadowColorGallery.setOnItemSelectedListener(itemSelectedListener);
        
        textColorPreview = (ImageView) findViewById(R.id.iv_textcolorshow);
        transparencySeekBar = (SeekBar) findViewById(R.id.sb_transparence);
        // The transparency bar spans 0 to 255; the shadow and blur bars are given no maximum here.
        transparencySeekBar.setMax(255);
        transparencySeekBar
                .setOnSeekBarChangeListener(seekBarListener);
        shadowSeekBar = (SeekBar) findViewById(R.id.sb_textshadow);
        blurSeekBar = (SeekBar) findViewById(R.id.sb_yuhua);
        shadowSeekBar.setOnSeekBarChangeListener(seekBarListener);
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
        alignLeftButton = (Button) findViewById(R.id.btn_text_align_left);
        alignLeftButton.setOnClickListener(this);
        alignCenterButton = (Button) findViewById(R.id.btn_text_align_center);
        alignCenterButton.setOnClickListener(this);
        alignRightButton = (Button) findViewById(R.id.btn_text_align_right);
        alignRightButton.setOnClickListener(this);

    }

    /**
     * The left title button becomes a text Cancel and the right one a text Confirm, each stripped
     * of its background and sized to wrap its label.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleText.setText(getString(R.string.edit_text).toUpperCase());
        btnLeft.setBackgroundResource(0);
        btnLeft.setText(R.string.cancel);
        ViewGroup.LayoutParams lp = btnLeft.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        btnLeft.setLayoutParams(lp);
        btnRight.setBackgroundResource(0);
        btnRight.setText(R.string.confirm);
        ViewGroup.LayoutParams lp2 = btnRight.getLayoutParams();
        lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        btnRight.setLayoutParams(lp2);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs for every click before the id picks the action here.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.add_text:
                // Opens the text input; toggleSoftInput brings up the keyboard while it is hidden,
                // and focus moves to the message field.
                inputTextLayout.setVisibility(View.VISIBLE);
                addTextButton.setVisibility(View.GONE);
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                messageInput.requestFocus();
                break;

            case R.id.delete_text:
                // Clears only the input field; text views already placed are untouched.
                messageInput.setText("");
                break;

            // The three align buttons pass 1, 2 and 3 to setOutlineColor, always on the last text
            // view.
            case R.id.btn_text_align_left:
                selectLastTextView();
                currentTextView.setOutlineColor(1);
                break;

            case R.id.btn_text_align_center:
                selectLastTextView();
                currentTextView.setOutlineColor(2);
                break;

            case R.id.btn_text_align_right:
                selectLastTextView();
                currentTextView.setOutlineColor(3);
                break;

            // Edit reloads the last text view's text into the input and sets editingExisting, so
            // the next confirm replaces that view rather than adding one.
            case R.id.btn_cth_edit:
                selectLastTextView();
                editingExisting = true;
                togglePanel(inputTextLayout);
                textHandleLayout.setVisibility(View.GONE);
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                messageInput.setText(currentTextView.getText());
                break;

            case R.id.add_text_cancel:
                editingExisting = false;
                // The guard keeps selectLastTextView from being used when no text has been added
                // yet.
                if (textContainer.getChildCount() != 0) {
                    selectLastTextView();
                    currentTextView.setHighlighted(false);
                    currentTextView.postInvalidate();
                }
                inputTextLayout.setVisibility(View.GONE);
                textHandleLayout.setVisibility(View.GONE);
                addTextButton.setVisibility(View.VISIBLE);
                messageInput.setText("");
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(addTextCancelButton.getWindowToken(), 0);
                break;

            case R.id.add_text_confirm:
                String str = messageInput.getText().toString();
                // An empty string stops here with a warning; whitespace-only text still passes.
                if(str.equals("")) {
                    showToast(R.string.warn_edittext_empty);
                    break;
                }

                if (!messageInput.getText().equals("")) {
                    // Removing the old last view before adding the new one keeps the edited text
                    // as the last child, where later actions look for it.
                    if (editingExisting) {
                        selectLastTextView();
                        textContainer.removeView(currentTextView);
                    }
                    SpannableString styledMessage = new SpannableString(messageInput.getText().toString());        
                    HSuperImageView textView = new HSuperImageView(getApplicationContext(), styledMessage.toString(), 1);
                    textView.setListener(this);
                    textContainer.addView(textView);

                    // Tags the new view with its child index and moves the highlight to it.
                    // Example: the first text gives count 1 and tag 0, and getChildAt(-1) returns
                    // null so nothing is un-highlighted; the second gives tag 1 and un-highlights
                    // child 0.
                    int numberOfChildren = textContainer.getChildCount();
                    textView.setTag(Integer.valueOf(numberOfChildren - 1));
                    HSuperImageView lastView = (HSuperImageView) textContainer.getChildAt(numberOfChildren - 1);
                    if (textContainer.getChildAt(numberOfChildren - 2) != null) {
                        HSuperImageView previousView = (HSuperImageView) textContainer.getChildAt(numberOfChildren - 2);
                        previousView.setHighlighted(false);
                        previousView.postInvalidate();
                    }

                    lastView.setHighlighted(true);
                    lastView.postInvalidate();
                    // Shows the handle toolbar and hides the input; toggleSoftInput here closes
                    // the keyboard opened by add or edit, and editingExisting is reset so the next
                    // confirm adds a new view.
                    textHandleLayout.setVisibility(View.VISIBLE);
                    addTextButton.setVisibility(View.GONE);
                    inputTextLayout.setVisibility(View.GONE);
                    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    messageInput.setText("");
                    editingExisting = false;
                } else {
                    showToast(R.string.warn_edittext_empty);
                }
                break;
                
            case R.id.btn_right:
                // With at least one text: un-highlight the last view, close every panel and
                // capture rootContainer into a bitmap.
                if (textContainer.getChildCount() != 0) {
                    selectLastTextView();
                    currentTextView.setHighlighted(false);
                    currentTextView.postInvalidate();
                    togglePanel(null);
                    textHandleLayout.setVisibility(View.GONE);
                    addTextButton.setVisibility(View.VISIBLE);
                    Bitmap tmpBitmap = BitmapUtil.getInstance().captureView(rootContainer);
                    // Saved as a UUID-named .jpg under textImageDir; the bitmap is then recycled,
                    // since only the file is passed on.
                    File file = BitmapUtil.getInstance().saveBitmapAndGetFile(tmpBitmap, textImageDir,
                            UUID.randomUUID() + ".jpg");

                    if (tmpBitmap != null && !tmpBitmap.isRecycled()){
                        tmpBitmap.recycle();
                        
                        System.gc();
                    }

                    // Result 1004 carries the saved file's path, the original pos and any
                    // "activity" extra that came in; the SendWepostActivity component is never
                    // started, as the intent only goes through setResult.
                    Bundle bundle = new Bundle();
                    Uri uri = Uri.fromFile(file);
                    bundle.putString("url", FileUtils.getInstance().getPathFromUri(getApplicationContext(), uri));
                    bundle.putInt("pos", position);
                    Intent i = new Intent();
                    i.setClass(this, SendWepostActivity.class);
                    i.putExtras(bundle);

                    if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("activity"))) {
                        i.putExtra("activity", getIntent().getStringExtra("activity"));
                    }
                    setResult(1004, i);
                }

                // With no text views no result is set, so the caller receives RESULT_CANCELED
                // after finish.
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(addTextCancelButton.getWindowToken(), 0);
                finish();
                break;

            case R.id.btn_cth_back:
                if (textContainer.getChildCount() != 0) {
                    selectLastTextView();
                    currentTextView.setHighlighted(false);
                    currentTextView.postInvalidate();
                }
                // togglePanel(null) also hides the add button, so it has to be made visible again
                // after that call.
                togglePanel(null);
                textHandleLayout.setVisibility(View.GONE);
                addTextButton.setVisibility(View.VISIBLE);
                break;

            // Each tool button opens its panel, or closes all of them if that panel is already
            // open.
            case R.id.btn_cth_font:
                togglePanel(fontLayout);
                break;

            case R.id.btn_cth_color:
                togglePanel(colorPanel);
                break;

            case R.id.btn_cth_style:
                togglePanel(styleLayout);
                break;

            case R.id.btn_cth_align:
                togglePanel(alignPanel);
                break;

            case R.id.btn_left:
                // finish only schedules closing, so the field is still cleared afterwards; no
                // result is set on this path.
                finish();
                messageInput.setText("");
                break;

            default:
                break;
        }
    }

    /**
     * Closes the handle toolbar and keyboard, then with two or more text views makes the last one
     * the only highlighted view; with a single view its highlight is left as it is.
     * togglePanel(addTextButton) shows the add button unless it was already visible, in which case
     * it stays hidden like the panels.
     */
    @Override
    public void onToggle() {
        togglePanel(addTextButton);
        textHandleLayout.setVisibility(View.GONE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(textHandleLayout.getWindowToken(), 0);
        
        if (textContainer.getChildCount() >= 2) {
            HSuperImageView lastView = (HSuperImageView) textContainer
                    .getChildAt(textContainer.getChildCount() - 1);
            
            if (!lastView.isHighlighted()) {
                lastView.setHighlighted(true);
            }
        
            for (int i = 0; i < textContainer.getChildCount() - 1; i++) {
                lastView = (HSuperImageView) textContainer.getChildAt(i);
                lastView.setHighlighted(false);
            }
            
            lastView.postInvalidate();
           
        } 
    }

    /**
     * Picks the toolbar by the last text view's highlight: highlighted shows the handle toolbar,
     * otherwise the add button shows and both the toolbar and the input are hidden.
     */
    @Override
    public void onAltTap() {
        HSuperImageView lastView = (HSuperImageView) textContainer.getChildAt(textContainer.getChildCount() - 1);
        if (lastView.isHighlighted()) {
            textHandleLayout.setVisibility(View.VISIBLE);
            addTextButton.setVisibility(View.GONE);
            inputTextLayout.setVisibility(View.GONE);
        } else {
            textHandleLayout.setVisibility(View.GONE);
            inputTextLayout.setVisibility(View.GONE);
            addTextButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every call first hides all four panels and the add button; null leaves them all hidden, an
     * already visible panel stays hidden, and a hidden one is shown. Example: with the font panel
     * open, passing fontLayout closes everything, while passing colorPanel closes the font panel
     * and opens the color one.
     */
    private void togglePanel(View panelToShow) {
        if (panelToShow == null) {
            colorPanel.setVisibility(View.GONE);
            fontLayout.setVisibility(View.GONE);
            alignPanel.setVisibility(View.GONE);
            styleLayout.setVisibility(View.GONE);
            addTextButton.setVisibility(View.GONE);
        } else {
            if (panelToShow.getVisibility() == View.VISIBLE) {
                colorPanel.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                alignPanel.setVisibility(View.GONE);
                styleLayout.setVisibility(View.GONE);
                addTextButton.setVisibility(View.GONE);
                panelToShow.setVisibility(View.GONE);
            } else {
                colorPanel.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                alignPanel.setVisibility(View.GONE);
                styleLayout.setVisibility(View.GONE);
                addTextButton.setVisibility(View.GONE);
                panelToShow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides only the handle toolbar; the panels and the add button keep their state.
     */
    @Override
    public void onTap() {
        textHandleLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the last child of textContainer in currentTextView and returns it; on an empty
     * container getChildAt(-1) yields null.
     */
    final HSuperImageView selectLastTextView() {
        currentTextView = (HSuperImageView) textContainer.getChildAt(textContainer.getChildCount() - 1);
        return currentTextView;
    }

}
