/*
 * Shows writing-paper pages as a grid of square thumbnails and passes taps on to the owning grid
 * activity. Each bind sizes the cell to a third of the given width. It then loads either a stored
 * small page through a URI from FileUtils or a thumbnail bundled in assets, and shows the
 * selection overlay when the page is marked as clicked. Selection state is read from the
 * WritingPage objects at bind time. A tap only reports the position, so the overlay changes only
 * when rows are rebound, for example through setPages.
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
import android.widget.RelativeLayout;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.WritingPage;
import com.Alnolio.wepost.ui.WritePaperGridViewAcivity;
import com.Alnolio.wepost.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WritePageAdapter extends BaseAdapter {

	/**
	 * Package-visible so WritePageClickListener can call selectPage on it.
	 */
	WritePaperGridViewAcivity activity;
	private List<WritingPage> pages;
	private Context context;
	/**
	 * Holds the screenWidth passed in; each cell is a third of it.
	 */
	private int columnSize;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Passed to every loadImage call; nothing here assigns it, so it stays false.
	 */
	private boolean flag;
	public WritePageAdapter(List<WritingPage> pages, Context context,
			WritePaperGridViewAcivity activity, ImageLoader imageLoader,
			int screenWidth, String api) {
		this.pages = pages;
		this.context = context;
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.columnSize = screenWidth;
		// No loading placeholder, the a3 drawable for a missing or failed image, and memory
		// caching only, with no disk cache.
		this.displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.a3).showImageOnFail(R.drawable.a3).cacheInMemory(true)
		.cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Stores the new list by reference and rebinds the visible cells.
	 */
	public void setPages(List<WritingPage> pages) {
		this.pages = pages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WritePageViewHolder holder;
		WritingPage item = pages.get(position);

		// A recycled view without a holder tag is inflated fresh, like a null view.
		if (convertView == null || convertView.getTag() == null) {
			holder = new WritePageViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.write_page_item, null);
			holder.pageImage = (ImageView) convertView
					.findViewById(R.id.img_pagepicture);
			holder.selectImage = (ImageView) convertView
					.findViewById(R.id.img_pageselect);
			holder.selectBgImage = (ImageView) convertView
					.findViewById(R.id.img_pageselectbg);
			holder.pageLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_page);

			convertView.setTag(holder);
		} else {
			holder = (WritePageViewHolder) convertView.getTag();
		}
		
		holder.selectBgImage.setVisibility(View.GONE);
		holder.selectBgImage.setVisibility(View.GONE);
		// The rl_page layout's own params are resized in place and then set on the page and
		// background images, so all three share one object. The cast needs rl_page's parent to be
		// a RelativeLayout. For example, a width of 1080 gives 360 px cells.
		RelativeLayout.LayoutParams cellParams = (RelativeLayout.LayoutParams) holder.pageLayout.getLayoutParams();
		cellParams.width = columnSize/3;
		cellParams.height = columnSize/3;
		holder.pageImage.setLayoutParams(cellParams);
		holder.selectBgImage.setLayoutParams(cellParams);
		
		if(item.getImageWay()==2){
			Uri uri = FileUtils.getInstance().getFileUri(activity,
					item.getSmallPagePath());
			if(uri!=null){
				BaseActivity.loadImage(context, flag, uri.toString(), holder.pageImage,
						imageLoader, displayOptions);
			}
		}else{
			String str = "assets://letter_paper_thumbnail/" + item.getPageFile();
			BaseActivity.loadImage(context, flag, str, holder.pageImage,
					imageLoader, displayOptions);
		}
		
		// isclickState 1 shows the check mark and its background; any other value hides both,
		// which also clears an overlay left on a recycled row.
		if(item.getIsclickState()==1){
			holder.selectImage.setVisibility(View.VISIBLE);
			holder.selectBgImage.setVisibility(View.VISIBLE);
		}else{
			holder.selectImage.setVisibility(View.GONE);
			holder.selectBgImage.setVisibility(View.GONE);
		}
		
		// Binding on every call replaces the listener a recycled row carried, so a tap reports
		// this row's current position.
		bindPageClick(convertView, position);
		
		return convertView;
	}

	/**
	 * Attaches a listener holding this position to the rl_page layout, which is the same view the
	 * holder keeps as pageLayout.
	 */
	private void bindPageClick(View view, int position) {
		View click = view.findViewById(R.id.rl_page);
		click.setOnClickListener(new WritePageClickListener(this,position));
	}

	static class WritePageViewHolder {
		ImageView pageImage;
		ImageView selectImage;
		ImageView selectBgImage;
		RelativeLayout pageLayout;
	}

}
