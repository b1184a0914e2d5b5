/*
 * Supplies list rows for merchants, each a full-width image with a title beneath it. getView
 * reuses rows through a ViewHolder stored as the view tag and sizes the image to the screen width
 * and half that height. Image loading goes to BaseActivity.loadImage with shared display options.
 * Each bound row gets a click listener for its merchant. When parallax is turned on through
 * setParallaxEnabled, the image height is reduced by ParallaxListView.parallaxOffset, which
 * affects only rows bound afterwards. getImageFromView lets outside code reach a row's image
 * through the same tag.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.ui.view.ParallaxListView;
import com.Alnolio.wepost.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MerchantAdapter extends BaseAdapter {

	Context context;
	private List<Merchant> merchants;

	private DisplayImageOptions displayOptions;
	private ImageLoader loadingListener;
	private boolean roundImage;
	
	/**
	 * Read once when the adapter is built, so every row uses the same width and its half.
	 */
	private final int screenWidth = DisplayUtil.getInstance().getMetrics().widthPixels;
	private final int halfScreenWidth = DisplayUtil.getInstance().getMetrics().widthPixels / 2;
	
	private boolean parallaxEnabled;


	public MerchantAdapter(Context context, List<Merchant> merchants,
			ImageLoader loadingListener) {
		super();
		this.merchants = merchants;
		this.context = context;
		this.loadingListener = loadingListener;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty_2)
				.showImageOnFail(R.drawable.ic_empty_2).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		roundImage = false;
	}
	
	private class ViewHolder {
		ImageView image;
		TextView title;
	}

	public int getCount() {
		return merchants.size();
	}

	public Object getItem(int position) {
		return merchants.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Swaps in the given list reference itself, then asks attached views to refresh.
	 */
	public void setMerchants(List<Merchant> merchants) {
		this.merchants = merchants;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Merchant merchant = merchants.get(position);
		
		ViewHolder viewHolder;
		// A recycled row without a tag is not reused; a new row is inflated instead.
		if(convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hot_lv_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_hot_bg);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_hot_text);
			convertView.setTag(viewHolder);
		}
		
		ViewGroup.LayoutParams layoutParams = viewHolder.image.getLayoutParams();
		layoutParams.width =  screenWidth;
		// On a 1080-pixel-wide screen the image becomes 1080 by 540, less parallaxOffset when
		// parallax is on.
		layoutParams.height = halfScreenWidth;
		if(getParallaxEnabled())
			layoutParams.height -=ParallaxListView.parallaxOffset;	
			
		viewHolder.image.setLayoutParams(layoutParams);
		
		String imageUrl = merchants.get(position).getPic();
		BaseActivity.loadImage(context, roundImage, imageUrl,viewHolder.image, loadingListener, displayOptions);
		viewHolder.title.setText(merchants.get(position).getTitle());
		// A new listener is set on each bind, so a recycled row does not keep the merchant it
		// showed before.
		convertView.setOnClickListener(new MerchantClickListener(this,merchant));

		return convertView;
	}

	public static ImageView getImageFromView(View view) {
		ImageView image = null;
		// Returns null when the view's tag is not a ViewHolder, such as a view this adapter did
		// not inflate.
		if (view.getTag() != null && view.getTag() instanceof ViewHolder) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			if (viewHolder != null)
				image = viewHolder.image;
		}
		return image;
	}

	public boolean getParallaxEnabled() {
		return parallaxEnabled;
	}

	public void setParallaxEnabled(boolean parallaxEnabled) {
		this.parallaxEnabled = parallaxEnabled;
	}

}
