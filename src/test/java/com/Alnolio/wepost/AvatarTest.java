/*
 * Checks that a new cover or avatar picked from the gallery is cropped to a square JPEG and
 * uploaded. Each test launches logged in, then goes from the Me tab through the popup menu,
 * LocalPhoto's album and photo, and ClipImage's confirm, and returns to Main. The checks look at
 * the newest file in the crop folder, the address in the stored user JSON, and that same address
 * in AppState.currentUser. They also fetch the address from the backend to confirm it serves a
 * JPEG.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.ClipImageActivity;
import com.Alnolio.wepost.ui.LocalPhotoActivity;
import com.Alnolio.wepost.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Me > (cover or avatar) > LocalPhoto > ClipImage writes the square crop as a JPEG, and
 * the Me tab uploads it (/api/wallpaper, /api/change_portrait) and keeps the address it gets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {
	/**
	 * A new host per test also resets AppState.currentUser, so the value checked at the end comes
	 * from this test's launch.
	 */
	private final AppHost host = new AppHost();

	/** Launches the app logged in and shows the Me tab; returns its view. */
	private View launchLoggedIn(String phone, String nickname, String password) throws Exception {
		// The login is stored before launch, so the launcher flow lands on MainActivity, which the
		// next lines assert.
		SettingsTest.loggedIn(phone, nickname, password);
		Activity main = host.launch();
		assertTrue(main instanceof MainActivity);
		return CollectTest.meTab(host, main);
	}

	/** On Me, taps the view, picks "local photo" in the menu, the album and its photo, and crops. */
	private void changeFromGallery(View me, int viewId) throws Exception {
		// Gives the gallery a single magenta photo named me.jpg, so the first album and its first
		// photo are that picture.
		PhotoEditTest.Gallery.show(PhotoEditTest.Gallery.photo("me.jpg", Color.MAGENTA));
		me.findViewById(viewId).performClick();
		// The tapped view opens a popup window; its ll_delete_xun item is the one the method
		// comment calls "local photo".
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_delete_xun).performClick();
		Activity localPhoto = host.settle();
		assertTrue(localPhoto instanceof LocalPhotoActivity);
		ListView albums = (ListView) localPhoto.findViewById(R.id.listView);
		// getChildAt(0) is the first laid-out row; if the list has not been laid out it returns
		// null and the click fails.
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		// Choosing an album keeps the same screen, so five 100 ms looper steps are enough for the
		// grid to fill without settle.
		host.runFor(500);
		GridView photos = (GridView) localPhoto.findViewById(R.id.gridview);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		Activity clip = host.settle();
		assertTrue(clip instanceof ClipImageActivity);
		clip.findViewById(R.id.btn_right).performClick();
		// settle waits until ClipImage and LocalPhoto have finished and the upload request has
		// been answered before Main is returned.
		assertTrue(host.settle() instanceof MainActivity);
	}

	@Test
	public void coverFromTheGalleryIsCroppedAndUploaded() throws Exception {
		changeFromGallery(launchLoggedIn("13800000925", "Cora", "password25"), R.id.img_homepage_bg);

		assertCroppedJpeg("personal_bg");
		// Parses the user JSON the app saved; the next line checks its wallpaper address against
		// the backend.
		WP_User saved = JSON.parseObject(MyApplication.getInstance().getPreferenceStore().getUser(), WP_User.class);
		assertServedJpeg(saved.getUser_wallpaper());
		assertEquals(saved.getUser_wallpaper(), AppState.currentUser.getUser_wallpaper());
	}

	@Test
	public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
		changeFromGallery(launchLoggedIn("13800000926", "Abe", "password26"), R.id.img_user_head);

		assertCroppedJpeg("header");
		WP_User saved = JSON.parseObject(MyApplication.getInstance().getPreferenceStore().getUser(), WP_User.class);
		assertServedJpeg(saved.getUser_album_small());
		assertEquals(saved.getUser_album_small(), AppState.currentUser.getUser_album_small());
	}

	/** ClipImage wrote a square JPEG into WePost/images/dir. */
	private static void assertCroppedJpeg(String dir) throws Exception {
		// Picks the most recently modified file; with >=, a tie goes to the later file in listing
		// order.
		File newest = null;
		for (File f : new File(AppConfig.SD_CARD_PATH, "WePost/images/" + dir).listFiles()) {
			if (newest == null || f.lastModified() >= newest.lastModified()) {
				newest = f;
			}
		}
		assertTrue(newest.getName().endsWith(".jpg"));
		BitmapFactory.Options jpeg = new BitmapFactory.Options();
		// Decodes only the header, which fills outMimeType, outWidth and outHeight without
		// building the bitmap.
		jpeg.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(newest);
		BitmapFactory.decodeStream(in, null, jpeg);
		in.close();
		assertEquals("image/jpeg", jpeg.outMimeType);
		// The crop must be square: its width equals its height.
		assertEquals(jpeg.outWidth, jpeg.outHeight);
	}

	/** The address is the backend's and serves a JPEG. */
	private static void assertServedJpeg(String address) throws Exception {
		// The address is passed as the failure message, so a wrong host or path shows up in the
		// report.
		assertTrue(address, address.startsWith(AppHost.server().getUrl() + "/files/"));
		InputStream in = new URL(address).openStream();
		BitmapFactory.Options jpeg = new BitmapFactory.Options();
		jpeg.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, jpeg);
		in.close();
		assertEquals("image/jpeg", jpeg.outMimeType);
	}
}
