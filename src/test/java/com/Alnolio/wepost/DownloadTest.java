package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.ShopDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Job 47, download materials: the shop's banner opens ShopDetail with a file id, which loads the
 * file (mall/file_description); Download fetches its zip from the backend and unpacks it into the
 * app's folder for that kind of material.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest {
	private final AppHost host = new AppHost();

	@Test
	public void stickerPackFromTheBannerIsDownloadedAndUnpacked() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject user = client.register("13800000947", "Dora", "password47");
		AppHost.saveLogin(user, "password47");
		// The shop (an orphan fragment today) shows the banner of mall/mall; its first item is tapped.
		JSONObject me = ServerClient.auth(user);
		me.put("page", 1);
		String fileId = client.post("/mall/mall", me).getJSONObject("datas").getJSONArray("channel_ad")
				.getJSONObject(0).getString("file_ID");

		Activity detail = host.start(new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class)
				.putExtra("fileid", fileId));
		host.settle();
		assertTrue(AppHost.visibleTexts(detail).contains("Cats"));
		Button download = (Button) detail.findViewById(R.id.btn_download);
		assertEquals(detail.getString(R.string.download), download.getText().toString());

		download.performClick();
		host.settle();

		File folder = new File(AppConfig.SD_CARD_PATH, "WePost/stickers");
		for (String name : new String[] { "cat_1.png", "cat_2.png" }) {
			InputStream in = new FileInputStream(new File(folder, "cats/" + name));
			BitmapFactory.Options png = new BitmapFactory.Options();
			png.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, png);
			in.close();
			assertEquals("image/png", png.outMimeType);
			assertEquals(64, png.outWidth);
		}
		assertFalse(new File(folder, "cats.zip").exists());
		assertEquals(detail.getString(R.string.downloaded), download.getText().toString());
	}
}
