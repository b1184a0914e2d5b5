/*
 * Lets the user pick gallery images grouped by album, then returns or forwards the chosen file
 * paths according to the "type" extra. onCreate seeds the selection lists from the intent extras
 * and starts LoadMediaTask. That task reads MediaStore on a background thread to fill albums and
 * allPhotos, and its onPostExecute builds the PhotoGridAdapter over displayedPhotos. Picking an
 * album in AlbumPopup calls showAlbum, which swaps the grid contents and pushes the current
 * selection through updateSelection. The right button and activity results then do one of three
 * things: set a result and finish, open PuzzleActivity, or open SendWepostActivity with the paths
 * under "drruri".
 */
package com.Alnolio.wepost.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.BroadcastActions;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.AlbumInfo;
import com.Alnolio.wepost.model.PhotoInfo;
import com.Alnolio.wepost.ui.adapter.PhotoGridAdapter;
import com.Alnolio.wepost.ui.view.AlbumPopup;
import com.Alnolio.wepost.util.BitmapUtil;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.LoadingDialogManager;
import com.Alnolio.wepost.util.StringCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectPhotoActivity extends BaseActivity implements AlbumPopup.OnAlbumSelectListener {
    private GridView photoGrid;
    private LayoutInflater inflater;
    private Button rightButton;
    private Button leftButton;
    private TextView titleText3;
    private int pos;
    private PhotoGridAdapter photoAdapter;
    /**
     * Photos shown in the grid. Once loaded, index 0 holds an empty PhotoInfo, so real photos
     * start at index 1.
     */
    List<PhotoInfo> displayedPhotos = new ArrayList<>();
    LinearLayout thumbnailsView;
    private TextView deleteImageView;
    HorizontalScrollView thumbnailScroll;
    private LinearLayout thumbnailContainer;
    private RelativeLayout titleBar;
    private View footerView;
    TextView selectedCountView;
    private int keepCache = 0;
    /**
     * Static, so these lists outlive the activity and are shared by every instance; onDestroy
     * clears them only while keepCache is 0.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<String>();
    public static List<Bitmap> selectedBitmaps = new ArrayList<Bitmap>();
    /**
     * Selection seeded from the "url" extra (type 1) or "imageURL" (type 3). It is sent as
     * "drruri" for every type except 3 and 5, which send checkedPaths.
     */
    ArrayList<String> chosenPaths = new ArrayList<String>();
    private List<Bitmap> thumbnailBitmaps = new ArrayList<Bitmap>();
    private Bitmap previewBitmap = null;
    private boolean windowFocused = false;

    private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
    private List<PhotoInfo> allPhotos = new ArrayList<PhotoInfo>();

    private ContentResolver contentResolver;
    private AlbumPopup albumPopup;

    /**
     * Path of the captured image, read by onActivityResult. The camera branch there also requires
     * cameraUri to be non-null.
     */
    String tempImagePath;
    Uri cameraUri;
    private Boolean isLoading = true;

    int type;
    private int requestCode;

    private String imageUrl;
    /**
     * The list the adapter currently treats as selected. updateSelection stores the reference it
     * is given, so after updateSelection(chosenPaths) this is the same list object as chosenPaths.
     */
    ArrayList<String> checkedPaths = new ArrayList<String>();
    List<String> puzzlePaths = new ArrayList<String>();
    List<String> selectedUrls;
    /**
     * Number of URLs passed in "selectedurl" for type 2, handed to the adapter. For example, three
     * URLs give 3.
     */
    private int preselectedCount = 0;

    private List<Bitmap> bitmapCache = new ArrayList<Bitmap>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selectphoto);
        initPhotoViews();

        // Stays visible until LoadMediaTask.onPostExecute dismisses it.
        loadingDialog = LoadingDialogManager.getInstance().createDialog(this);
        loadingDialog.show();
        contentResolver = getContentResolver();
        // LoadMediaTask appends to albums, so the list must be empty before it starts.
        albums.clear();
        type = getIntent().getIntExtra("type", 0);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        // -1 means no position was passed; the result then carries no "pos".
        pos = getIntent().getIntExtra("pos", -1);

        if (type == 1 && getIntent().getStringArrayListExtra("url") != null) {
            chosenPaths.addAll(getIntent().getStringArrayListExtra("url"));
        }
        if (type == 2 && getIntent().getStringArrayListExtra("selectedurl") != null) {
            selectedUrls = new ArrayList<String>();
            selectedUrls.addAll(getIntent().getStringArrayListExtra("selectedurl"));
            preselectedCount = selectedUrls == null ? 0 : selectedUrls.size();
        }
        // Type 3 preselects the passed image and shows its thumbnail in the strip before the
        // gallery has loaded.
        if (type == 3 && getIntent().getStringExtra("imageURL") != null) {
            thumbnailContainer.setVisibility(LinearLayout.VISIBLE);
            imageUrl = getIntent().getStringExtra("imageURL");
            chosenPaths.add(imageUrl);
            addThumbnail(imageUrl);
        }
        // Type 4 has no next step; it only returns a camera shot through onActivityResult.
        if (type == 4) {
            rightButton.setVisibility(View.GONE);
        }
        if (type == 5 && getIntent().getStringArrayListExtra("puzzleadd") != null) {
            thumbnailContainer.setVisibility(LinearLayout.VISIBLE);
            puzzlePaths = new ArrayList<String>();
            puzzlePaths.addAll(getIntent().getStringArrayListExtra("puzzleadd"));
        }
        // The grid adapter is created only when this task finishes, so updateSelection must not
        // run before then.
        new LoadMediaTask().execute();

        // Fills the shared metrics object that DisplayUtil hands out.
        getWindowManager().getDefaultDisplay().getMetrics(DisplayUtil.getInstance().getMetrics());
    }

    private void initPhotoViews() {

        photoGrid = (GridView) findViewById(R.id.gridview);
        inflater = LayoutInflater.from(this);


        thumbnailContainer = (LinearLayout) findViewById(R.id.ll_thumbnails);
        thumbnailsView = (LinearLayout) findViewById(R.id.ll_thumbnails_view);
        thumbnailScroll = (HorizontalScrollView) findViewById(R.id.hsv_thumbnails);

        deleteImageView = (TextView) findViewById(R.id.tv_delete_image);
        // Click listeners in this class all route to this activity's onClick.
        deleteImageView.setOnClickListener(this);

        selectedCountView = (TextView) findViewById(R.id.selected_image);

        Drawable drawable = getResources().getDrawable(R.drawable.downarrow);
        titleBar = (RelativeLayout) findViewById(R.id.ry_title);
        titleText3 = (TextView) findViewById(R.id.tv_title);
        // An 8 dp square down arrow on the right of the title shows that tapping it opens the
        // album list.
        int h = DisplayUtil.getInstance().dpToPx(getApplicationContext(), 8);
        drawable.setBounds(0, 0, h, h);
        titleText3.setCompoundDrawables(null, null, drawable, null);

        rightButton = (Button) findViewById(R.id.btn_right);
        leftButton = (Button) findViewById(R.id.btn_left);
        leftButton.setBackgroundColor(0);
        leftButton.setText(R.string.cancel);
        leftButton.setTextColor(getResources().getColor(R.color.white));

        ViewGroup.LayoutParams params = leftButton.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        leftButton.setLayoutParams(params);

        rightButton.setText(R.string.nextbut);
        rightButton.setTextColor(getResources().getColor(R.color.white));
        ViewGroup.LayoutParams params2 = rightButton.getLayoutParams();
        params2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rightButton.setLayoutParams(params2);

        titleText3.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        photoGrid.setOnItemClickListener(itemClickListener);
        titleText3.setText(R.string.all_local_picture);
        titleBar.setBackgroundColor(getResources().getColor(R.color.picture_title_color));
    }

    // Reads the gallery in the background and groups the images into albums by bucket name.
    private class LoadMediaTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {
            return loadMedia((Void[]) params);
        }

        protected Object loadMedia(Void... Params) {
            StringCache.clearCache();

            String[] thumbColumns = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Thumbnails.DATA};
            Cursor thumbCursor = contentResolver
                    .query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, null, null, null);
            if (thumbCursor != null && thumbCursor.moveToFirst()) {
                int image_id;
                String mpath;
                int image_idColumn = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int mpathColumn = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                do {
                    image_id = thumbCursor.getInt(image_idColumn);
                    mpath = thumbCursor.getString(mpathColumn);
                    StringCache.putCachedString(image_id, "file://" + mpath);
                } while (thumbCursor.moveToNext());
            }

            // A null projection returns every column.
            String[] columns = null;
            // Newest first, so the photo that creates an album and becomes its cover is that
            // album's most recent one, and allPhotos is in newest-first order.
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    "date_modified DESC");

            HashMap<String, AlbumInfo> albumList = new HashMap<String, AlbumInfo>();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String name_album = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                    List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
                    PhotoInfo photo = new PhotoInfo();
                    // Rows whose file is missing or whose extension is not an image type are
                    // skipped. The check is case-insensitive, so "IMG.JPG" passes.
                    if (FileUtils.getInstance().exists(path)) {

                        if (path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".jpg")
                                || path.toLowerCase().endsWith(".jpeg") || path.toLowerCase().endsWith(".bmp")
                                || path.toLowerCase().endsWith(".gif")) {

                            // albumList maps a bucket name to its AlbumInfo. The remove and put
                            // re-insert the same object after the photo is appended.
                            if (albumList.containsKey(name_album)) {
                                AlbumInfo ai = albumList.remove(name_album);
                                int oldIndex = 0;
                                // Position of the album in albums. set(oldIndex, ai) writes the
                                // same object back there, so albums keeps the order in which
                                // buckets were first seen.
                                if (albums.contains(ai)) {
                                    oldIndex = albums.indexOf(ai);
                                }
                                photo.setImage_id(id);
                                photo.setPath_file("file://" + path);
                                photo.setPath_absolute(path);
                                ai.getList().add(photo);
                                allPhotos.add(photo);
                                albums.set(oldIndex, ai);
                                albumList.put(name_album, ai);
                            } else {

                                // The first photo of a new bucket also supplies the album's id and
                                // cover paths.
                                AlbumInfo album = new AlbumInfo();
                                photos.clear();
                                photo.setImage_id(id);
                                photo.setPath_file("file://" + path);
                                photo.setPath_absolute(path);
                                photos.add(photo);
                                allPhotos.add(photo);
                                album.setImage_id(id);
                                album.setPath_file("file://" + path);
                                album.setPath_absolute(path);
                                album.setName_album(name_album);
                                album.setList(photos);
                                albums.add(album);
                                albumList.put(name_album, album);
                            }
                        }
                    }

                } while (cursor.moveToNext());
            }
            // Both cursors are closed only after both loops are done, because the thumbnail cursor
            // is opened first.
            if (thumbCursor != null) {
                thumbCursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            // The grid starts with every photo, not a single album.
            displayedPhotos.clear();
            displayedPhotos.addAll(allPhotos);
            // Placeholder entry at the top of the grid.
            displayedPhotos.add(0, new PhotoInfo());
            // chosenPaths serves as the initial selection, so images passed in through extras
            // appear checked.
            photoAdapter = new PhotoGridAdapter(context, displayedPhotos, chosenPaths, ImageLoader.getInstance(), type,
                    preselectedCount);
            photoGrid.setAdapter(photoAdapter);
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new SelectPhotoItemClickListener(this);

    final void addThumbnail(String contact) {
        // Decodes the image within 250×250 bounds to keep the strip's memory small.
        Bitmap bitmap = BitmapUtil.getInstance().loadBitmapWithinBounds(this,
                FileUtils.getInstance().parseFileUri(contact), 250, 250);
        // Inflated without attaching, then added by addView. The tag keeps the path string on the
        // view.
        View view = inflater.inflate(R.layout.checked_contact_item, thumbnailsView, false);
        view.setTag(contact);
        ImageView imageView = (ImageView) view.findViewById(R.id.contactitem_touxiang);
        imageView.setImageBitmap(bitmap);
        thumbnailsView.addView(view);
        view.setOnClickListener(new SelectPhotoRemoveClickListener(this));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                finish();

                break;
            case R.id.tv_delete_image:
                // Clears the strip, the count text and all three path lists, then points the
                // adapter at the emptied chosenPaths.
                thumbnailsView.removeAllViews();
                selectedCountView.setText("");
                chosenPaths.clear();
                puzzlePaths.clear();
                checkedPaths.clear();

                updateSelection(chosenPaths);
                break;
            case R.id.tv_title:
                // A new popup is built on each tap from the current albums; the chosen album comes
                // back through showAlbum.
                albumPopup = new AlbumPopup(getApplicationContext(), ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, albums);
                albumPopup.setOnAlbumSelectListener(this);
                albumPopup.setAnimationStyle(R.style.PopScaleAnimation);
                albumPopup.showAsDropDown(v);
                break;
            case R.id.btn_right:
                // Type 5 returns checkedPaths to the caller with result code 1007.
                if (type == 5) {
                    Intent datt = new Intent(SelectPhotoActivity.this, PuzzleActivity.class);
                    datt.putExtra("drruri", checkedPaths);
                    setResult(1007, datt);
                    finish();

                } else if (type == 3) {
                    // Type 3 needs at least two checked images; with one it only shows a toast.
                    // Otherwise PuzzleActivity is started, and its 1005 result is handled in
                    // onActivityResult.
                    if (checkedPaths.size() < 2) {
                        showToast(R.string.at_least_two_pictures);
                    } else {

                        Intent datt = new Intent(SelectPhotoActivity.this, PuzzleActivity.class);
                        datt.putExtra("drruri", checkedPaths);
                        datt.putExtra("pos", pos);
                        startActivityForResult(datt, 1005);
                    }

                } else {
                    Bundle bd = new Bundle();
                    bd.putStringArrayList("drruri", chosenPaths);
                    bd.putString("activity_id", getIntent().getStringExtra("activity_id"));
                    bd.putString("activity_name", getIntent().getStringExtra("activity_name"));
                    bd.putString("business_id", getIntent().getStringExtra("business_id"));

                    // Types 1 and 2 return the paths, using the caller's requestCode extra as the
                    // result code. Other types require at least one path before SendWepostActivity
                    // opens.
                    if (type == 1 || type == 2) {
                        if (pos != -1) {
                            bd.putInt("pos", pos);
                        }
                        setResult(requestCode, new Intent().putExtras(bd));
                        finish();
                    } else if (chosenPaths.size() == 0) {
                        showToast(R.string.remind_select);
                    } else {
                        openActivity(SendWepostActivity.class, bd);

                    }
                }

                break;

            default:
                break;

        }
        super.onClick(v);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A post sent from the screens opened here closes the picker on the way back.
        if (AppState.postSent) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result. tempImagePath is appended to chosenPaths before branching on type, so
        // every branch that sends "drruri" includes the shot.
        if (requestCode == BroadcastActions.REQUEST_CODE_1002 && resultCode == RESULT_OK && cameraUri != null) {
            Bundle bd = new Bundle();
            chosenPaths.add(tempImagePath);
            bd.putStringArrayList("drruri", chosenPaths);
            bd.putString("activity_id", getIntent().getStringExtra("activity_id"));
            bd.putString("activity_name", getIntent().getStringExtra("activity_name"));
            bd.putString("business_id", getIntent().getStringExtra("business_id"));

            if (type == 1 || type == 2) {
                if (pos != -1) {
                    bd.putInt("pos", pos);
                }
                setResult(this.requestCode, new Intent().putExtras(bd));
                finish();
            } else if (type == 3) {
                // The shot was added to chosenPaths above; it gets its thumbnail here.
                addThumbnail(tempImagePath);
                updateSelection(chosenPaths);
            } else if (type == 4) {
                Intent replaceIntent = new Intent();
                replaceIntent.putExtra("tihuan_uri", tempImagePath);
                setResult(40, replaceIntent);
                finish();
            } else {
                openActivity(SendWepostActivity.class, bd);
            }
        }
        // Passes PuzzleActivity's pos and url straight back to this activity's caller with result
        // code 1005. This reads data, so a 1005 result must carry an intent.
        if (resultCode == 1005) {
            Intent datt = new Intent(SelectPhotoActivity.this, SendWepostActivity.class);
            datt.putExtra("pos", data.getIntExtra("pos", -1));
            datt.putExtra("url", data.getStringExtra("url"));
            setResult(1005, datt);
            finish();
        }
        // For a 1007 result the image is added to both the strip and chosenPaths. For type 5 the
        // count text then reads, for example, "3" followed by the selected-number suffix.
        if (requestCode == 1007 && resultCode == RESULT_OK) {
            addThumbnail(tempImagePath);
            chosenPaths.add(tempImagePath);
            updateSelection(chosenPaths);
            if (type == 5) {
                selectedCountView.setText(chosenPaths.size() + getString(R.string.img_selected_number));
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because checkedPaths may share this list, clearing it here also empties checkedPaths.
        chosenPaths.clear();
        thumbnailBitmaps.clear();
        if (keepCache == 0) {
            selectedPaths.clear();
            selectedBitmaps.clear();
        }
        if (previewBitmap != null) {
            if (previewBitmap.isRecycled()) {
                previewBitmap.recycle();
                previewBitmap = null;
            }
        }
        System.gc();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            windowFocused = false;
        }
    }

    public boolean isWindowFocused() {
        return windowFocused;
    }

    /**
     * index refers to the albums list given to AlbumPopup. The placeholder is added again at 0,
     * and the existing checkedPaths is kept, so images checked in one album stay checked in
     * another.
     */
    @Override
    public void showAlbum(int index, String name) {
        displayedPhotos.clear();
        displayedPhotos.addAll(albums.get(index).getList());
        displayedPhotos.add(0, new PhotoInfo());
        titleText3.setText(name);
        updateSelection(checkedPaths);
    }

    /**
     * Keeps the caller's list by reference, without copying, so later changes to it show in the
     * adapter's selection. This needs photoAdapter, which exists only after LoadMediaTask
     * finishes.
     */
    public void updateSelection(ArrayList<String> selectedPaths) {
        checkedPaths = selectedPaths;
        photoAdapter.setPhotos(displayedPhotos, checkedPaths);
    }

    Handler handler = new Handler();
}
