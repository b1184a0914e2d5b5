/*
 * Feeds a grid of merchant titles from a list the caller owns: each cell shows one merchant's
 * title at a fixed width and opens that merchant's feed through MerchantClickListener when tapped.
 * Cells are recycled through a small holder kept in each cell's tag, and setMerchants swaps the
 * list and refreshes the grid.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MerchantGridAdapter extends BaseAdapter {

	private List<Merchant> merchants;
	Context context;
	private int itemWidth;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private boolean loading;

	public MerchantGridAdapter(Context context, List<Merchant> merchants,
			ImageLoader imageLoader) {
		// Each cell is two fifths of the screen width; multiplying before dividing keeps integer
		// loss small, e.g. a 1080 px screen gives 1080*2/5 = 432 px.
		this.itemWidth = DisplayUtil.getInstance().getMetrics().widthPixels * 2 / 5;
		this.merchants = merchants;
		this.context = context;
		this.imageLoader = imageLoader;
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty_2).showImageForEmptyUri(R.drawable.ic_empty_2)
				.showImageOnFail(R.drawable.ic_empty_2)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.loading = false;
	}

	@Override
	public int getCount() {
		return merchants.size();
	}

	@Override
	public Object getItem(int position) {
		return merchants.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id names a position, not a merchant, and can
		// change after setMerchants.
		return position;
	}
	
	/**
	 * Stores the passed list by reference, so later changes the caller makes to it show up on the
	 * next refresh.
	 */
	public void setMerchants(List<Merchant> merchants) {
		this.merchants = merchants;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Merchant merchant = merchants.get(position);
		MerchantHolder merchantHolder;
		// A recycled view without a holder tag is treated like a fresh one and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			merchantHolder = new MerchantHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hot_gv_item, null);
			merchantHolder.titleView = (TextView) convertView.findViewById(R.id.tv_gv_text);
			convertView.setTag(merchantHolder);
		} else {
			merchantHolder = (MerchantHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams params = merchantHolder.titleView.getLayoutParams();
		// The width is applied on every bind, recycled cells included, so every cell keeps
		// itemWidth.
		params.width = itemWidth;
		merchantHolder.titleView.setLayoutParams(params);
		merchantHolder.titleView.setText(merchants.get(position).getTitle());
		// A new listener per bind ties the cell to the merchant now at this position, so a
		// recycled cell does not open the merchant it showed before.
		convertView.setOnClickListener(new MerchantClickListener(this, merchant));

		return convertView;
	}

	private class MerchantHolder {
		TextView titleView;
	}

}
