/*
 * Letter-paper picker that lists a default paper from the app assets and the papers found under
 * paperDir. It reloads the list on every resume, so folders added while another screen was on top
 * appear on return. Picking a paper is handed to the item click listener. A result with request
 * code 456 whose page has state 1 is forwarded with result 456 and closes this screen.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.WritePapeData;
import com.Alnolio.wepost.model.WritingPage;
import com.Alnolio.wepost.ui.adapter.WritePaperAdapter;
import com.Alnolio.wepost.util.FileUtils;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 信纸选择
 * **/
public class WritePaperListViewAcivity extends BaseActivity{

	private WritePaperAdapter adapter;
	private ListView         listView;
	/**
	 * Rebuilt by loadPapers on each resume; the default paper is always first.
	 */
	private List<WritePapeData> papers = new ArrayList<WritePapeData>();
	private String paperDir;
	/**
	 * Returned as-is, under "selectpagebg", by the left button and by back.
	 */
	private WritingPage selectedPage = new WritingPage(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_letter_page);
		paperDir = AppConfig.SD_CARD_PATH + getString(R.string.dir) + getString(R.string.writingpaper_dir);
		initViews();
	}
	
	private void initViews() {
		initTitleBar();
		listView = (ListView) findViewById(R.id.lv_list_letter_page);
		adapter  = new WritePaperAdapter(papers, this,this,imageLoader);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new WritePaperItemClickListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here, not only in onCreate, picks up changes to paperDir on return.
		loadPapers();
		// loadPapers always adds the default paper first, so papers is not empty here.
		if (null != adapter && papers.size()>0) {
			adapter.setDatas(papers);
		}
	}
	
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.writing_paper).toUpperCase());
		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams params = btnRight.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(params);
		btnRight.setText(getString(R.string.down_page));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_left: //放回上一页，如果选择了某条记录，将这条信息传给上一页
				Bundle bundle = new Bundle();
				bundle.putString("selectpagebg", JSON.toJSONString(selectedPage));
				Intent intent = new Intent(this,WriteFansLetterActivity.class);
				intent.putExtras(bundle);
				setResult(456,intent);
				finish();
				break;

			case R.id.btn_right:
				Bundle bundleDown = new Bundle();
				// Opens the download screen with type 3.
				bundleDown.putInt("type",3);
				openActivity(DownLoadActivity.class, bundleDown);
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// A back press with no repeat returns selectedPage like the left button, and other keys go
		// to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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

	private void loadPapers() {
		papers.clear();
		// The default paper comes from the bundled asset config and uses mode 1, which only stores
		// file names.
		WritePapeData defaultPaper = JSON.parseObject(FileUtils.getInstance().readAssetText(this, "letter_paper_thumbnail/config.json"), WritePapeData.class);
		defaultPaper.setImageWay(1);
		papers.add(defaultPaper);
		// Each non-empty folder under paperDir is checked for its own config.json, and folders
		// without one are skipped.
		List<String> dirNames = FileUtils.getInstance().listNonEmptyDirectories(paperDir);
		if (dirNames != null && dirNames.size() > 0) {
			for (String dir : dirNames) {
				String configPath = paperDir+"/"+dir+"/"+"config.json";
				if(FileUtils.getInstance().exists(configPath)){
					File file = new File(paperDir+"/"+dir+"/"+"config.json") ;
					WritePapeData paperData = JSON.parseObject(FileUtils.getInstance().readFileText(file), WritePapeData.class);
					// Mode 2 plus the folder path as bigPagePath lets the grid screen build full
					// image and thumbnail paths under that folder.
					paperData.setImageWay(2);
					paperData.setBigPagePath(paperDir+"/"+dir);
					papers.add(paperData);
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 456) {
			WritingPage page = JSON.parseObject(data.getExtras().getString("selectpagebg"), WritingPage.class);
			// A page returned with state 0, as after back or cancel, keeps this list open.
			if( page.getIsclickState() ==1 ){ //判断是否有选择信纸
				Bundle bundle= new Bundle();
				bundle.putString("selectpagebg", JSON.toJSONString(page));
				Intent intent = new Intent(this,WriteFansLetterActivity.class);
				intent.putExtras(bundle);
				setResult(456,intent);
				finish();
			}
		}
	}
}
