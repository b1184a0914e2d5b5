/*
 * Lays 2 to 9 images into a square RelativeLayout using cell rectangles read from an XML asset
 * chosen by image count, with corner coordinates on a 0–100 scale that are scaled to the collage
 * size. buildCollageLayout decodes scaled bitmaps itself and queues a LayoutSaveTask to capture
 * the result as a JPEG. displayCollage instead loads images through BaseActivity and makes each
 * cell open the post's details. Both share the asset parsing in loadLayoutPoints and the same
 * margin arithmetic, which leaves a five dp gap between neighbouring cells.
 */
package com.Alnolio.wepost.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Location;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PullLocationParser;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.model.pointBean;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 合成项目的排版工具
 */
public class CollageLayout {

	/**
	 * Returns the path the collage JPEG will be written to: a random UUID name appended to
	 * filePath with no separator added, so filePath must already end with one. The file is only
	 * written later, when the posted LayoutSaveTask runs.
	 */
	public static String buildCollageLayout(Context con, ArrayList<String> imgLst, RelativeLayout parentLayout,
			int collageSize, String filePath) {
		// side is the gap between cells in pixels. Half of it is taken from each interior edge, so
		// two neighbouring cells end up side pixels apart, while edges on the collage border get
		// no gap.
		int side = DisplayUtil.getInstance().dpToPx(con, 5.0F);
		ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
		layoutParams.width = collageSize;
		layoutParams.height = collageSize;
		parentLayout.setLayoutParams(layoutParams);
		String fileName = null;
		// Counts from 2 to 9 each pick one layout asset; any other count leaves fileName null.
		switch (imgLst.size()) {
		case 2:
			fileName = "new_layout_2_2_nsplit.xml";
			break;
		case 3:
			fileName = "new_layout_3_7_nsplit.xml";
			break;
		case 4:
			fileName = "new_layout_4_1_nsplit.xml";
			break;
		case 5:
			fileName = "new_layout_5_4_nsplit.xml";
			break;
		case 6:
			fileName = "new_layout_6_1_nsplit.xml";
			break;
		case 7:
			fileName = "new_layout_7_3_nsplit.xml";
			break;
		case 8:
			fileName = "new_layout_8_12_nsplit.xml";
			break;
		case 9:
			fileName = "new_layout_9_1_nsplit.xml";
			break;
		}
		// rate converts the 0–100 layout scale to pixels, for example 6.0 for a 600 px collage.
		float rate = collageSize / (float) 100;
		ArrayList<pointBean> lstPoint = loadLayoutPoints(con, fileName);

		for (int i = 0; i < imgLst.size(); i++) {
			int id = i;
			LayoutInflater inflater = LayoutInflater.from(con);
			View v = inflater.inflate(R.layout.rl_test, null);
			ImageView imageView = (ImageView) v.findViewById(R.id.iv_in);
			// The ImageView is detached from its inflated container because Android refuses to add
			// a view that still has a parent.
			ViewGroup parent = (ViewGroup) imageView.getParent();
			if (parent != null)
				parent.removeAllViews();
			parentLayout.addView(imageView);
			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) imageView
					.getLayoutParams();
			float x1, y1, x2, y2;
			// Worked example with collageSize 600 and side 10: point A at (50, 0) gives x1 = 300 +
			// 5 = 305 and y1 = 0. Point C at (100, 50) gives y2 = 300 - 0 - 5 = 295. So the cell
			// starts 305 px from the left, is 295 px tall, and keeps its inflated width because it
			// reaches the right border.
			if (lstPoint.get(id).getPointA().x == 0)
				x1 = 0;
			else
				x1 = lstPoint.get(id).getPointA().x * rate + side / 2;
			if (lstPoint.get(id).getPointA().y == 0)
				y1 = 0;
			else
				y1 = lstPoint.get(id).getPointA().y * rate + side / 2;
			// x2 and y2 are sizes, not coordinates: the far corner minus the near offset minus
			// half the gap.
			if (lstPoint.get(id).getPointC().x == 100f)
				x2 = 0;
			else
				x2 = (lstPoint.get(id).getPointC().x * rate) - x1 - (side / 2);
			if (lstPoint.get(id).getPointC().y == 100)
				y2 = 0;
			else
				y2 = (lstPoint.get(id).getPointC().y * rate) - y1 - (side / 2);
			params.leftMargin = (int) x1;
			params.topMargin = (int) y1;
			// A cell touching the right or bottom border keeps the width or height it was inflated
			// with and only gets a zero margin on that side; other cells get the computed size.
			if (lstPoint.get(id).getPointC().x == 100)
				params.rightMargin = 0;
			else
				params.width = (int) x2;
			if (lstPoint.get(id).getPointC().y == 100)
				params.bottomMargin = 0;
			else
				params.height = (int) y2;
			imageView.setLayoutParams(params);
			// backBmp is passed as null here, so a failed decode leaves the ImageView with a null
			// bitmap.
			Bitmap bitmap = loadScaledBitmap(imgLst.get(id), null, collageSize);
			imageView.setImageBitmap(bitmap);
		}
		String fileNameCollage = UUID.randomUUID() + ".jpg";
		// Posting with zero delay on a Handler for the current thread's looper makes the capture
		// run after this method returns and the current message has finished, not during this
		// call.
		Handler handler = new Handler();
		handler.postDelayed(new LayoutSaveTask(parentLayout, filePath, fileNameCollage), 0);
		return filePath + fileNameCollage;
	}
	
	/**
	 * Fills parentLayout with the same cell geometry as buildCollageLayout, but leaves image
	 * loading to BaseActivity.loadImage and saves nothing. Old children are removed first so
	 * repeated calls do not stack cells.
	 */
	public static void displayCollage(Context con, ArrayList<String> imgLst, Post post, WP_User user, RelativeLayout parentLayout,
			int collageSize) {
		parentLayout.removeAllViews();
		int side = DisplayUtil.getInstance().dpToPx(con, 5.0F);
		ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
		layoutParams.width = collageSize;
		layoutParams.height = collageSize;
		parentLayout.setLayoutParams(layoutParams);
		String fileName = null;
		switch (imgLst.size()) {
		case 2:
			fileName = "new_layout_2_2_nsplit.xml";
			break;
		case 3:
			fileName = "new_layout_3_7_nsplit.xml";
			break;
		case 4:
			fileName = "new_layout_4_1_nsplit.xml";
			break;
		case 5:
			fileName = "new_layout_5_4_nsplit.xml";
			break;
		case 6:
			fileName = "new_layout_6_1_nsplit.xml";
			break;
		case 7:
			fileName = "new_layout_7_3_nsplit.xml";
			break;
		case 8:
			fileName = "new_layout_8_12_nsplit.xml";
			break;
		case 9:
			fileName = "new_layout_9_1_nsplit.xml";
			break;
		}
		
		float rate = collageSize / (float) 100;
		ArrayList<pointBean> lstPoint = loadLayoutPoints(con, fileName);
		for (int i = 0; i < imgLst.size(); i++) {
			int id = i;
			LayoutInflater inflater = LayoutInflater.from(con);
			View v = inflater.inflate(R.layout.rl_test, null);
			ImageView imageView = (ImageView) v.findViewById(R.id.iv_in);
			ViewGroup parent = (ViewGroup) imageView.getParent();
			if (parent != null)
				parent.removeAllViews();
			parentLayout.addView(imageView);
			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) imageView
					.getLayoutParams();
			float x1, y1, x2, y2;
			if (lstPoint.get(id).getPointA().x == 0)
				x1 = 0;
			else
				x1 = lstPoint.get(id).getPointA().x * rate + side / 2;
			if (lstPoint.get(id).getPointA().y == 0)
				y1 = 0;
			else
				y1 = lstPoint.get(id).getPointA().y * rate + side / 2;
			if (lstPoint.get(id).getPointC().x == 100f)
				x2 = 0;
			else
				x2 = (lstPoint.get(id).getPointC().x * rate) - x1 - (side / 2);
			if (lstPoint.get(id).getPointC().y == 100)
				y2 = 0;
			else
				y2 = (lstPoint.get(id).getPointC().y * rate) - y1 - (side / 2);
			params.leftMargin = (int) x1;
			params.topMargin = (int) y1;
			if (lstPoint.get(id).getPointC().x == 100)
				params.rightMargin = 0;
			else
				params.width = (int) x2;
			if (lstPoint.get(id).getPointC().y == 100)
				params.bottomMargin = 0;
			else
				params.height = (int) y2;

			imageView.setLayoutParams(params);
			
			// Each cell's click opens the post details with its own index, which is the image's
			// position in imgLst.
			imageView.setOnClickListener(new PostClickListener(con, post, user, id));
			
			BaseActivity.loadImage(con, false, imgLst.get(id), imageView);
		}
	}

	/**
	 * Each parsed Location holds four corners as "x#y" strings, which become PointF objects in
	 * order A to D; the callers read only A for the left and top edges and C for the right and
	 * bottom. If opening or parsing throws, the exception is printed and the returned list holds
	 * whatever entries were added before the failure, possibly none.
	 */
	private static ArrayList<pointBean> loadLayoutPoints(Context con, String fileName) {
		InputStream inputStream = null;
		ArrayList<pointBean> positions = null;
		try {
			positions = new ArrayList<pointBean>();
			AssetManager assetMg = con.getAssets();
			inputStream = assetMg.open("xml/" + fileName);
			PullLocationParser parser = new PullLocationParser();
			List<Location> lst = parser.parse(inputStream);
			for (int i = 0; i < lst.size(); i++) {
				String[] a = lst.get(i).getPa().split("#");
				PointF p1 = new PointF(Float.parseFloat(a[0]), Float.parseFloat(a[1]));
				String[] b = lst.get(i).getPb().split("#");
				PointF p2 = new PointF(Float.parseFloat(b[0]), Float.parseFloat(b[1]));
				String[] c = lst.get(i).getPc().split("#");
				PointF p3 = new PointF(Float.parseFloat(c[0]), Float.parseFloat(c[1]));
				String[] d = lst.get(i).getPd().split("#");
				PointF p4 = new PointF(Float.parseFloat(d[0]), Float.parseFloat(d[1]));
				pointBean point = new pointBean();
				point.setPointA(p1);
				point.setPointB(p2);
				point.setPointC(p3);
				point.setPointD(p4);
				positions.add(point);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return positions;
	}

	/**
	 * Decodes in two passes: first only the bounds, to get a sample size from BitmapUtil that is
	 * then reduced by one; then the real decode, after which the bitmap is rotated by the angle
	 * read from the file's EXIF data. Any failure is printed and backBmp is returned instead.
	 */
	private static Bitmap loadScaledBitmap(String filePath, Bitmap backBmp, int collageSize) {
		Bitmap b = backBmp;
		int inSampleSize = 0;
		InputStream is = null;
		BufferedInputStream bis = null;
		int w = -1;
		int h = collageSize * collageSize;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		inSampleSize = BitmapUtil.getInstance().calculateInSampleSize(options, w, h);
		inSampleSize -= 1;
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		try {
			is = new FileInputStream(filePath);
			bis = new BufferedInputStream(is);
			int rotation = BitmapLoader.getInstance().readExifRotation(filePath);
			Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
			bitmap = BitmapLoader.getInstance().rotateBitmapDegrees(rotation, bitmap);
			b = bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bis.close();
				is.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return b;
	}

}
