/*
 * Drives the photo-editing screens reached from a post's picture row. Each test opens SendWepost
 * with one picture path in the drruri extra, taps the row's filter, text or add-picture button,
 * and works the editor. It then checks that the post's first SendPicture points at a JPEG in the
 * expected folder under the card path. Gallery is a ContentProvider registered under the
 * MediaStore authority, so the photo picker lists exactly the files a test put in its static list.
 * The registered user is static and created once, while logIn resets AppState.postSent and saves
 * the login before every test.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.model.DownFile;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.ui.AddTextActivity;
import com.Alnolio.wepost.ui.DownLoadActivity;
import com.Alnolio.wepost.ui.PictureFilterActivity;
import com.Alnolio.wepost.ui.PuzzleActivity;
import com.Alnolio.wepost.ui.SelectPhotoActivity;
import com.Alnolio.wepost.ui.SendWepostActivity;
import com.Alnolio.wepost.ui.view.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A picture of a photo post is edited (filter, text) or made into a collage, and
 * the post then holds the JPEG the editor wrote.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditTest {
	private final AppHost host = new AppHost();
	/**
	 * Static so the account is registered by the first test only; later tests in the run reuse it.
	 */
	private static JSONObject user;

	@Before
	public void logIn() throws Exception {
		// A fresh process: no post was sent from these screens yet (they close on a sent post).
		AppState.postSent = false;
		if (user == null) {
			user = new ServerClient(AppHost.server()).register("13800000901", "Edna", "password9");
		}
		// Saved before every test so each screen opens logged in.
		AppHost.saveLogin(user, "password9");
	}

	@Test
	public void filterWritesAJpegThatThePostThenHolds() throws Exception {
		String beach = Gallery.photo("beach.jpg", Color.BLUE);
		SendWepostActivity post = openPost(beach);

		// The first picture row's iv_beauty button opens the filter editor for that picture.
		row(post).findViewById(R.id.iv_beauty).performClick();
		Activity filter = host.settle();
		assertTrue(filter instanceof PictureFilterActivity);
		((HorizontalListView) filter.findViewById(R.id.hv_filter)).performItemClick(null, 2, 2);
		filter.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() instanceof SendWepostActivity);

		assertWrittenJpegHeldBy(post, "WePost/images/.filterImage");
	}

	@Test
	public void addTextWritesAJpegThatThePostThenHolds() throws Exception {
		SendWepostActivity post = openPost(Gallery.photo("park.jpg", Color.GREEN));

		row(post).findViewById(R.id.iv_text).performClick();
		Activity addText = host.settle();
		assertTrue(addText instanceof AddTextActivity);
		addText.findViewById(R.id.add_text).performClick();
		((EditText) addText.findViewById(R.id.edt_message)).setText("Sunny day");
		addText.findViewById(R.id.add_text_confirm).performClick();
		// Advances the main looper by a simulated 1000 ms so work the confirm posted with a delay
		// has run before the result is confirmed.
		idle(1000);
		addText.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() instanceof SendWepostActivity);

		assertWrittenJpegHeldBy(post, "WePost/images/text");
	}

	@Test
	public void collageOfTwoGalleryPhotosReplacesThePicture() throws Exception {
		String first = Gallery.photo("one.jpg", Color.RED);
		String second = Gallery.photo("two.jpg", Color.YELLOW);
		SendWepostActivity post = openPost(first);
		// The post already holds the first photo; openCollage adds the second from the gallery.
		Activity puzzle = openCollage(post, first, second);
		puzzle.findViewById(R.id.tv_puzzle_layout_title_complete).performClick();
		assertTrue(host.settle() instanceof SendWepostActivity);

		assertWrittenJpegHeldBy(post, "WePost/images/wepost");
	}

	@Test
	public void collageBackgroundsOfferEachSavedSetAndDownloadMore() throws Exception {
		// Set 7 holds one magenta picture and set 8 two green ones; openSet finds them by file id.
		saveSet("7", Color.MAGENTA, "sea");
		saveSet("8", Color.GREEN, "leaf", "moss");
		String first = Gallery.photo("five.jpg", Color.RED);
		Activity puzzle = openCollage(openPost(first), first, Gallery.photo("six.jpg", Color.GRAY));

		puzzle.findViewById(R.id.rb_puzzle_menu_background).performClick();
		HorizontalListView kinds = (HorizontalListView) puzzle.findViewById(R.id.hl_bg_item);
		// Frames, colours and local pictures, then the saved sets (these two among them), then "download more".
		int last = kinds.getAdapter().getCount() - 1;
		// getView builds the last entry's view, so the click passes a real view along with its
		// position.
		kinds.performItemClick(kinds.getAdapter().getView(last, null, kinds), last, last);
		Activity download = host.settle();
		assertTrue(download instanceof DownLoadActivity);
		assertEquals(2, download.getIntent().getIntExtra("type", 0)); // backgrounds
		download.findViewById(R.id.btn_left).performClick();
		// Going back from DownLoad lands on the same Puzzle instance, not a new one.
		assertSame(puzzle, host.settle());

		openSet(kinds, "7");
		HorizontalListView pictures = (HorizontalListView) puzzle.findViewById(R.id.hl_puzzle_bg_select);
		// Set 7 was saved with one name, so its picture strip has one entry.
		assertEquals(1, pictures.getAdapter().getCount());
		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		ImageView background = (ImageView) puzzle.findViewById(R.id.iv_pintu_bg);
		// Polled because the background may load after the click; a pixel that is not yet magenta
		// keeps await waiting.
		FeedTest.await(host, () -> isMagenta(pixel(background)));

		// Back to the sets: the second one shows its own two pictures.
		puzzle.findViewById(R.id.iv_bg_select_back).performClick();
		openSet(kinds, "8");
		assertEquals(2, pictures.getAdapter().getCount());
		pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
		// Thresholds are used instead of exact colours because the pictures are JPEGs at quality
		// 90, whose colours shift slightly; index 1 is moss, painted green.
		FeedTest.await(host, () -> Color.green(pixel(background)) > 200 && Color.red(pixel(background)) < 50);
	}

	/**
	 * A background set as its download leaves it: <card>/WePost/background/<channel id 2><file id>/
	 * with its description, its pictures and their thumbnails.
	 */
	private static void saveSet(String fileId, int color, String... names) throws Exception {
		// The folder name is the channel 2 followed by the file id, so file id 7 gives
		// WePost/background/27.
		File set = new File(AppConfig.SD_CARD_PATH, "WePost/background/2" + fileId);
		for (String name : names) {
			Gallery.photo(new File(set, name + ".jpg"), color);
			Gallery.photo(new File(set, "thumbnail/" + name + ".jpg"), color);
		}
		// The description is named after the first picture and needs at least one name; for leaf
		// and moss it is leaf.json holding {"chanelId":"2","fileId":"8","datas":["leaf","moss"]}.
		FileOutputStream json = new FileOutputStream(new File(set, names[0] + ".json"));
		json.write(("{\"chanelId\":\"2\",\"fileId\":\"" + fileId + "\",\"datas\":[\""
				+ String.join("\",\"", names) + "\"]}").getBytes("UTF-8"));
		json.close();
	}

	/** Taps this test's saved set with the file id (the card folder is shared by the tests of a run). */
	private static void openSet(HorizontalListView kinds, String fileId) {
		// Cells 0 to 2 are the frames, colours and local pictures, so the scan starts at 3; the
		// set must already be listed, as the loop has no other exit.
		for (int cell = 3; ; cell++) {
			android.view.View view = kinds.getAdapter().getView(cell, null, kinds);
			DownFile set = (DownFile) view.findViewById(R.id.iv_adapter_item).getTag();
			// Channel and file id together pick this set out of every set in the list.
			if ("2".equals(set.getChanelId()) && fileId.equals(set.getFileId())) {
				kinds.performItemClick(view, cell, cell);
				return;
			}
		}
	}

	private static int pixel(ImageView view) {
		// Samples pixel (5, 5); a drawable that is not a BitmapDrawable yields 0, which fails
		// every colour check.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5) : 0;
	}

	private static boolean isMagenta(int pixel) {
		return Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) > 200;
	}

	/** Post > add picture > the gallery's newest photo (cell 1; cell 0 is the camera) > Puzzle. */
	private Activity openCollage(SendWepostActivity post, String... gallery) throws Exception {
		Gallery.show(gallery);
		row(post).findViewById(R.id.iv_add_picture).performClick();
		Activity picker = host.settle();
		assertTrue(picker instanceof SelectPhotoActivity);
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		// The query lists newest first, so with first and second shown, cell 1 is second.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		picker.findViewById(R.id.btn_right).performClick();
		Activity puzzle = host.settle();
		assertTrue(puzzle instanceof PuzzleActivity);
		return puzzle;
	}

	@Test
	public void collageWithACameraShotHasEachPictureOnce() throws Exception {
		SendWepostActivity post = openPost(Gallery.photo("three.jpg", Color.CYAN));
		// Empties the gallery, so the picker lists no photos.
		Gallery.show();

		row(post).findViewById(R.id.iv_add_picture).performClick();
		Activity picker = host.settle();
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		// Cell 0 starts the camera capture for a result rather than selecting a photo.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The camera app takes the shot into the file it was given.
		ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Gallery.photo(new File(output.getPath()), Color.BLACK);
		// Delivered with null data, so the picker has to take the picture from the file it named
		// in EXTRA_OUTPUT.
		shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
		picker.findViewById(R.id.btn_right).performClick();
		Activity puzzle = host.settle();
		assertTrue(puzzle instanceof PuzzleActivity);

		List<String> pieces = puzzle.getIntent().getStringArrayListExtra("drruri");
		assertEquals(2, pieces.size());
		// The collage gets the post's picture and then the shot, each once: two entries, the
		// second being the camera file.
		assertEquals(output.getPath(), pieces.get(1));
	}

	private SendWepostActivity openPost(String picture) throws Exception {
		// As the photo picker hands the chosen pictures to the post screen.
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picture);
		host.start(new Intent(RuntimeEnvironment.getApplication(), SendWepostActivity.class)
				.putStringArrayListExtra("drruri", paths));
		// settle returns the activity now in front, which is the post screen just started.
		return (SendWepostActivity) host.settle();
	}

	private static android.view.View row(SendWepostActivity post) {
		// Child 0 of lv_picture is the first row on screen, which holds the one picture.
		return ((ListView) post.findViewById(R.id.lv_picture)).getChildAt(0);
	}

	/** The post's picture is now a JPEG the editor wrote into dir (under the app's card folder). */
	private static void assertWrittenJpegHeldBy(SendWepostActivity post, String dir) throws Exception {
		SendPicture picture = (SendPicture) ((ListView) post.findViewById(R.id.lv_picture)).getAdapter().getItem(0);
		// The picture's url is a file path on the card.
		File written = new File(picture.getUrl());
		assertEquals(new File(AppConfig.SD_CARD_PATH, dir), written.getParentFile());
		assertTrue(written.getName().endsWith(".jpg"));
		InputStream in = new FileInputStream(written);
		BitmapFactory.Options jpeg = new BitmapFactory.Options();
		// Only the header is read, which is enough to fill outMimeType without decoding pixels.
		jpeg.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, jpeg);
		in.close();
		assertEquals("image/jpeg", jpeg.outMimeType);
	}

	private static void idle(long ms) {
		// Moves the paused main looper's clock forward and runs what falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The device's photo gallery (MediaStore images) with the photos a test puts in it. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so that show(), a static method, and the registered provider's query() read the
		 * same list; show() replaces its contents each time.
		 */
		private static final List<String> photos = new ArrayList<String>();

		/** A small JPEG as the camera leaves it on the device. */
		static String photo(String name, int color) throws Exception {
			// Placed under DCIM/Camera on external storage, as camera photos are.
			return photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name), color);
		}

		static String photo(File file, int color) throws Exception {
			file.getParentFile().mkdirs();
			// A 120 by 90 bitmap filled with one colour and saved as JPEG at quality 90; the
			// method returns the file's absolute path.
			Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
			new Canvas(bitmap).drawColor(color);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		}

		/** The gallery lists these photos, oldest first. */
		static void show(String... paths) {
			photos.clear();
			for (String path : paths) {
				photos.add(path);
			}
			// Registering under MediaStore.AUTHORITY routes the app's media queries to this
			// provider.
			Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Thumbnails.IMAGE_ID });
			// Thumbnail queries get the same columns with no rows.
			if (!uri.getPath().contains("thumbnails")) {
				// newest first, as asked (date_modified DESC)
				for (int i = photos.size() - 1; i >= 0; i--) {
					// Two photos give rows (2, second, date 1002) then (1, first, date 1001); id
					// and image id are the list index plus one.
					cursor.addRow(new Object[] { i + 1, photos.get(i), "Camera", 1000 + i, i + 1 });
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The gallery is read-only here: inserts return null, and deletes and updates change
			// no rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
