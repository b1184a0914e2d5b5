package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.model.DownFile;
import com.Alnolio.wepost.ui.PuzzleActivity;
import com.Alnolio.wepost.ui.ShopDetailActivity;
import com.Alnolio.wepost.ui.WritePaperListViewAcivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloading materials: the shop's banner opens ShopDetail with a file id, which loads the
 * file (mall/file_description); Download fetches its zip from the backend and unpacks it into the
 * app's folder for that kind of material, in the folder named as the app looks for it (channel id
 * and file id, like the zip); a background or
 * letter paper set holds what Puzzle and the paper picker read of it.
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
		// Before the download the button offers one; afterwards it reads as downloaded.
		assertEquals(detail.getString(R.string.download), download.getText().toString());

		download.performClick();
		host.settle();

		File folder = new File(AppConfig.SD_CARD_PATH, "WePost/stickers");
		for (String name : new String[] { "cat_1.png", "cat_2.png" }) {
			// The pack unpacks into a folder named by its channel id, 10, followed by the file id,
			// so file 5 goes to "105".
			InputStream in = new FileInputStream(new File(folder, "10" + fileId + "/" + name));
			BitmapFactory.Options png = new BitmapFactory.Options();
			// Only the header is decoded, which is enough for the type and width without loading
			// pixels.
			png.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, png);
			in.close();
			assertEquals("image/png", png.outMimeType);
			assertEquals(64, png.outWidth);
		}
		// The zip is removed once it is unpacked.
		assertFalse(new File(folder, "10" + fileId + ".zip").exists());
		assertEquals(detail.getString(R.string.downloaded), download.getText().toString());
		// Opened again, the file shows as saved.
		detail.findViewById(R.id.btn_left).performClick();
		host.settle();
		// A fresh ShopDetail learns from what is on disk that the file is saved.
		assertEquals(detail.getString(R.string.downloaded), open(fileId).getText().toString());
	}

	/** Opens ShopDetail on the file and answers its download button once the file is shown. */
	private Button open(String fileId) throws Exception {
		Activity detail = host.start(new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class)
				.putExtra("fileid", fileId));
		// The scroll view turns visible once the file has loaded; before that the button may not
		// yet show the file's state.
		FeedTest.await(host, () -> detail.findViewById(R.id.sv_scroll).getVisibility() == View.VISIBLE);
		return (Button) detail.findViewById(R.id.btn_download);
	}

	@Test
	public void savedBackgroundAndPaperSetsAreOfferedByPuzzleAndThePaperPicker() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject user = client.register("13800000948", "Eli", "password47");
		AppHost.saveLogin(user, "password47");
		List<String> fileIds = new ArrayList<String>();
		for (String channel : new String[] { "20", "30" }) {
			JSONObject me = ServerClient.auth(user);
			me.put("channel_ID", channel);
			me.put("page", 1);
			fileIds.add(client.post("/mall/select_mall", me).getJSONArray("datas").getJSONObject(0).getString("file_ID"));
			Button download = open(fileIds.get(fileIds.size() - 1));
			download.performClick();
			// Each download finishes before the next starts, and before Puzzle and the picker read
			// the folders.
			FeedTest.await(host, () -> download.getText().toString().equals(RuntimeEnvironment.getApplication().getString(R.string.downloaded)));
		}

		Activity papers = host.start(new Intent(RuntimeEnvironment.getApplication(), WritePaperListViewAcivity.class));
		ListView sets = (ListView) papers.findViewById(R.id.lv_list_letter_page);
		assertTrue(FeedTest.rowTexts(sets).contains("Lined paper"));

		ArrayList<String> pictures = new ArrayList<String>();
		pictures.add(PhotoEditTest.Gallery.photo("a.jpg", Color.RED));
		pictures.add(PhotoEditTest.Gallery.photo("b.jpg", Color.BLUE));
		Activity puzzle = host.start(new Intent(RuntimeEnvironment.getApplication(), PuzzleActivity.class)
				.putStringArrayListExtra("drruri", pictures));
		host.settle();
		puzzle.findViewById(R.id.rb_puzzle_menu_background).performClick();
		// After the three built-in cells, a cell per saved set (the one downloaded among them), then the download cell.
		AdapterView<?> cells = (AdapterView<?>) puzzle.findViewById(R.id.hl_bg_item);
		List<String> saved = new ArrayList<String>();
		// Skips the three built-in cells and the final download cell. With two saved sets there
		// are 6 cells, and i runs over 3 and 4.
		for (int i = 3; i < cells.getAdapter().getCount() - 1; i++) {
			DownFile set = (DownFile) cells.getAdapter().getView(i, null, cells).findViewById(R.id.iv_adapter_item).getTag();
			// Channel id then file id, as the folder is named, so channel 20 and file 5 give
			// "205".
			saved.add(set.getChanelId() + set.getFileId());
		}
		// The list is the failure message, so a miss shows what was found.
		assertTrue(saved.toString(), saved.contains("20" + fileIds.get(0)));
	}
}
