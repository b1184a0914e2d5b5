/*
 * Lists writing paper sets as rows with an image, a title and a page count. The image source
 * depends on GetImageWay: the value 2 loads logo.png from the set's folder through a file URI, and
 * any other value passes an empty URI with options whose placeholders are all the bundled letter
 * paper logo. The name TextView carries the row's WritePapeData in its tag. setDatas swaps the
 * list and redraws.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.WritePapeData;
import com.Alnolio.wepost.ui.WritePaperListViewAcivity;
import com.Alnolio.wepost.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WritePaperAdapter extends BaseAdapter {

	private Context context;
	private List<WritePapeData> datas;
	private DisplayImageOptions options;
	private DisplayImageOptions options_logo;
	private ImageLoader listener;

	/**
	 * Used only to resolve the logo file URI; inflation and strings go through context.
	 */
	private WritePaperListViewAcivity activity;

	public WritePaperAdapter(List<WritePapeData> datas, Context context,
			WritePaperListViewAcivity activity, ImageLoader listener) {
		super();
		this.datas = datas;
		this.context = context;
		this.listener = listener;
		this.activity = activity;

		// For local logo files: the no_photo placeholder, memory cache only, exact scaling.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo).cacheInMemory(true)
				.cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Every placeholder is the letter paper logo, so the empty URI passed at the load call
		// shows that drawable.
		options_logo = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.letter_paper_logo)
				.showImageForEmptyUri(R.drawable.letter_paper_logo)
				.showImageOnFail(R.drawable.letter_paper_logo).cacheInMemory(true).cacheOnDisk(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Keeps the given list reference and asks the list view to rebind its rows.
	 */
	public void setDatas(List<WritePapeData> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WritePapeData temp = datas.get(position);
		ViewHolder holder;
		// A recycled view without a holder tag is inflated again rather than reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_write_page_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.img_page);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_img_name);
			holder.count = (TextView) convertView
					.findViewById(R.id.tv_img_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// the logo is read from the paper's local folder
		if (temp.GetImageWay() == 2) {
			// For example, a big page path of "/x/p1" gives "/x/p1/logo.png".
			String fileName = temp.getBigPagePath() + "/" + "logo.png";
			Uri imageUri = FileUtils.getInstance().getFileUri(activity, fileName);
			// When getFileUri returns null, no load is started for this bind.
			if (imageUri != null) {
				BaseActivity.loadImage(context, false, imageUri.toString(), holder.image, listener, options);
			}
		} else {
			BaseActivity.loadImage(context, false, "", holder.image, listener, options_logo);
		}

		holder.name.setTag(temp);
		holder.name.setText(temp.getTitleName().getDefualt());
		// A set with 5 entries shows "5" followed by the paper_count string.
		holder.count.setText(String.valueOf(temp.getDatas().size())
				+ context.getString(R.string.paper_count));
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView count;
	}

}
