package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.MyQRCodeActivity;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * QR card and scan: Find > the user card opens MyQRCode, whose QR code holds the link to
 * the user; Find > scan opens the capture screen, and the link it hands back opens that user's
 * PersonHomePage (one's own link opens nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
	private final AppHost host = new AppHost();

	@Test
	public void myCardHoldsMyLinkAndAScannedLinkOpensThatUser() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject sam = client.register("13720000381", "SamDs", "password38");
		JSONObject ria = client.register("13720000382", "RiaDs", "password38");

		Activity main = FeedTest.openMain(host, ria, "password38");
		Activity card = FanLetterTest.openFromFind(host, main, R.id.rl_information);
		assertTrue(card instanceof MyQRCodeActivity);
		assertEquals("RiaDs", ((TextView) card.findViewById(R.id.tv_username)).getText().toString());
		Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		// One ARGB int per pixel, width times height of them; a 300x300 code needs 90000.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String myLink = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		// Only the link's shape is checked: an https link whose last segment is Ria's user id.
		assertTrue(myLink, myLink.startsWith("https://") && myLink.endsWith("/" + ria.getString("user_ID")));
		card.findViewById(R.id.btn_left).performClick();
		// btn_left closes the card and returns to the same Main.
		assertSame(main, host.settle());

		// Scanning my own card opens nothing.
		assertSame(main, scan(main, myLink));
		// Sam's card holds the link to him.
		String samsLink = myLink.substring(0, myLink.lastIndexOf('/') + 1) + sam.getString("user_ID");
		final Activity page = scan(main, samsLink);
		assertTrue(page instanceof PersonHomePageActivity);
		// Sam's page loads after it opens, so his upper-case name is awaited.
		FeedTest.await(host, () -> AppHost.visibleTexts(page).contains("SAMDS"));
	}

	/**
	 * Main's Find tab is the fragment tagged "third"; its view holds the scan entry.
	 */
	private static View find(Activity main) {
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("third").getView();
	}

	/** Find > scan: the capture screen opens and hands back what it read, as it does on a scan. */
	private Activity scan(Activity main, String text) throws Exception {
		find(main).findViewById(R.id.ll_QRScan).performClick();
		Activity capture = host.runFor(100);
		assertTrue(capture instanceof CaptureActivity);
		// The capture screen never scans; its result is set here under "result", as a scan would
		// set it.
		capture.setResult(Activity.RESULT_OK, new Intent().putExtra("result", text));
		// settle lets Main handle the result: it returns the opened page, or Main when nothing
		// opens.
		return host.settle();
	}
}
