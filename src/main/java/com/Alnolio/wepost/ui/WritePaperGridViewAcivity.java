/*
 * Screen that shows the pages of one letter paper in a grid and returns the page the user picks.
 * It reads the paper as JSON from the "WritePape" extra and the image mode from "ImageWay", builds
 * one WritingPage per data name, and gives them to the adapter. selectPage keeps at most one page
 * marked with state 1. Confirm returns that page with result 456 under "selectpagebg". Back
 * returns it with state forced to 0.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.WritePapeData;
import com.Alnolio.wepost.model.WritingPage;
import com.Alnolio.wepost.ui.adapter.WritePageAdapter;
import com.Alnolio.wepost.util.DisplayUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WritePaperGridViewAcivity extends BaseActivity{

	private WritePageAdapter adapter;
	private GridView         gridView;
	/**
	 * Shared with the adapter; selectPage edits entries in place and then passes the list back.
	 */
	private List<WritingPage> pages = new ArrayList<WritingPage>();
	private String imageDir;
	
	private int screenWidth;
	private WritePapeData paperData;
	/**
	 * Starts as an empty page, so leaving before any tap still returns a valid JSON object.
	 */
	private WritingPage selectedPage = new WritingPage(); 
	private int imageWay;
	private Vector<String>               pathList             = new Vector<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writing_paper);
		// Base folder for paper images, built from the storage path and two string resources and
		// passed to the adapter.
		imageDir = AppConfig.SD_CARD_PATH + getString(R.string.dir) + getString(R.string.writingpaper_dir);
		// Must follow setContentView, because loadData looks up the grid view.
		loadData();
	}
	
	private void loadData(){
		// Assumes the caller put the "WritePape" JSON and "ImageWay" int in the extras; with no
		// extras this throws.
		paperData = JSON.parseObject(getIntent().getExtras().getString("WritePape"), WritePapeData.class);
		imageWay = getIntent().getExtras().getInt("ImageWay");
		initTitleBar();
		gridView = (GridView) findViewById(R.id.gv_write_page);
		screenWidth =DisplayUtil.getInstance().getScreenWidth(this);
		adapter = new WritePageAdapter(pages, this, this, imageLoader, screenWidth,imageDir);
		gridView.setAdapter(adapter);
		buildPages();
	}
	
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(R.string.writing_paper);
		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams params = btnRight.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(params);
		btnRight.setText(R.string.confirm);
	}
	
	private void buildPages() {
		// A data name "p1" with bigPagePath "/papers/spring" in mode 2 gives
		// "/papers/spring/p1.jpg" and "/papers/spring/thumbnail/p1.jpg".
		for (String data : paperData.getDatas()) {
			WritingPage paper = new WritingPage();
			if(imageWay == 2){
				paper.setPageFile(data +".jpg");
				paper.setBigPagePath(paperData.getBigPagePath()+"/"+data+ ".jpg"); //放大图
				paper.setSmallPagePath(paperData.getBigPagePath()+"/"+"thumbnail" + "/"+ data + ".jpg"); //缩略图
				paper.setImageWay(2);
				pages.add(paper);
			}else if(imageWay ==1){
				paper.setImageWay(1);
				paper.setPageFile(data + ".jpg");
				pages.add(paper);
			}
		}
		adapter.setPages(pages);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_left:
				// Cancelling forces state 0, so the receiver sees no page chosen.
				selectedPage.setIsclickState(0);
				Bundle backBundle= new Bundle();
				backBundle.putString("selectpagebg", JSON.toJSONString(selectedPage));
				Intent intentback = new Intent(this,WriteFansLetterActivity.class);
				intentback.putExtras(backBundle);
				setResult(456,intentback);
				finish();
				break;
			
			 case R.id.btn_right:
				 // Only a page whose state is 1 is sent; a page tapped twice has gone back to 0
				 // and gets the toast.
				 if(selectedPage != null && selectedPage.getIsclickState()==1){
					 Bundle bundle= new Bundle();
					 bundle.putString("selectpagebg", JSON.toJSONString(selectedPage));
					 Intent intent = new Intent(this,WriteFansLetterActivity.class);
					 intent.putExtras(bundle);
					 setResult(456,intent);
					 finish();
				 } else {
					 showToast(R.string.select_paper_tip);
				 }
				 break;
				 default:
					break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// A back press with no repeat is handled like the left button, and held or other keys go
		// to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			selectedPage.setIsclickState(0);
			Bundle bundle= new Bundle();
			bundle.putString("selectpagebg", JSON.toJSONString(selectedPage));
			Intent intent = new Intent(this,WriteFansLetterActivity.class);
			intent.putExtras(bundle);
			setResult(456,intent);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


	/**
	 * Holds the state for the tapped page: 0 if it was already selected, 1 if not.
	 */
	private int selectedIndex;
	public void selectPage(int position) {
		WritingPage page = pages.get(position);
		// Tapping the selected page again clears it, and tapping another page moves the selection
		// there.
		if (page.getIsclickState() == 1) {
			selectedIndex = 0;
		} else {
			selectedIndex = 1;
		}
		// Clearing every page first keeps at most one page marked as selected.
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).setIsclickState(0);
		}
		page.setIsclickState(selectedIndex);
		pages.set(position, page);
		// selectedPage follows the last tap even when that tap deselected it, so confirm then
		// checks its state.
		selectedPage = page;
		adapter.setPages(pages);
	}
}
