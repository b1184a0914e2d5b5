/*
 * Lets the user pick a colour filter for one image and returns the chosen result to the calling
 * screen. onCreate reads the image path, its index, its width-to-height ratio, its current filter
 * index and any already filtered copy from the intent. It then sizes a GPUImageView to the screen
 * and fills a horizontal list with thumbnails built from a small copy of the image. Tapping a
 * thumbnail stores its position, and applyFilter swaps the view's filter. The finish button goes
 * through confirmFilter, which either returns a path at once or saves the rendered view and
 * returns from onPictureSaved; both paths set result code 1002 with pos, filterPos and url extras.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.filter.GpuFilterEffect1;
import com.Alnolio.wepost.filter.GpuFilterEffect10;
import com.Alnolio.wepost.filter.GpuFilterEffect11;
import com.Alnolio.wepost.filter.GpuFilterEffect12;
import com.Alnolio.wepost.filter.GpuFilterEffect13;
import com.Alnolio.wepost.filter.GpuFilterEffect15;
import com.Alnolio.wepost.filter.GpuFilterEffect16;
import com.Alnolio.wepost.filter.GpuFilterEffect2;
import com.Alnolio.wepost.filter.GpuFilterEffect3;
import com.Alnolio.wepost.filter.GpuFilterEffect4;
import com.Alnolio.wepost.filter.GpuFilterEffect5;
import com.Alnolio.wepost.filter.GpuFilterEffect6;
import com.Alnolio.wepost.filter.GpuFilterEffect7;
import com.Alnolio.wepost.filter.GpuFilterEffect8;
import com.Alnolio.wepost.filter.GpuFilterEffect9;
import com.Alnolio.wepost.model.FilterEffect;
import com.Alnolio.wepost.ui.adapter.FilterDataAdapter;
import com.Alnolio.wepost.ui.view.HorizontalListView;
import com.Alnolio.wepost.util.BitmapUtil;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EditorDataProvider;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.FilterEffectProvider;
import com.Alnolio.wepost.util.LoadingDialogManager;

import java.io.File;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

// 照片滤镜类
public class PictureFilterActivity extends BaseActivity implements GPUImageView.OnPictureSavedListener {
	private GPUImageView gpuImageView;// 渲染视图
	private TextView filterTitleText;// 标题文本
	/**
	 * Small decode of the image that the adapter uses for every thumbnail; the full-size file goes
	 * only to the GPU view.
	 */
	private Bitmap sampleBitmap;// 用来预览的位图
	private HorizontalListView filterListView;// 滤镜列表
	FilterDataAdapter filterAdapter;// 数据适配器
	/**
	 * Index into both the adapter's list and the switch in applyFilter; 0 means no filter.
	 */
	int selectedFilter;// 选中的滤镜项
	private Button finishBtn;// 完成按钮
	private com.Alnolio.wepost.filter.GpuFilters.GpuFilterHolder filterEffect;
	private List<FilterEffect> filterEffects;// 滤镜数据
	private GPUImageFilter gpuImageFilter;// 渲染滤镜
	private View filterTitleLayout;// 标题布局
	/**
	 * afterUrl stays null unless the caller passes "afterURL", and confirmFilter reuses it only
	 * while the filter is unchanged.
	 */
	private String imageUrl, afterUrl;// 图片路径
	private int po;// 图片位置
	private float ratio;// 比例
	/**
	 * Directory that saveToPictures writes filtered copies into, built once in onCreate.
	 */
	private String filterImgPath;// 进行滤镜处理后图片路径
	private LinearLayout.LayoutParams gpuImageViewLayoutParams;// 图片布局属性
	/**
	 * The filterPos received from the intent, kept unchanged so confirmFilter can tell whether the
	 * user picked another filter.
	 */
	private int initialFilterPosition;// 初始滤镜项的位置
	private int displayWidth;// 图片显示的宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_filter);
		loadingDialog = LoadingDialogManager.getInstance().init(this);
		// 初始化路径
		filterImgPath = AppConfig.SD_CARD_PATH + getString(R.string.dir)
				+ getString(R.string.img_dir) + "/" + ".filterImage/";
		filterTitleLayout = findViewById(R.id.filter_title);
		filterTitleLayout.findViewById(R.id.btn_left).setVisibility(View.GONE);
		filterTitleText = (TextView) filterTitleLayout.findViewById(R.id.tv_title);
		finishBtn = (Button) filterTitleLayout.findViewById(R.id.btn_right);
		finishBtn.setText(R.string.finish);
		finishBtn.setTextColor(getResources().getColor(R.color.white));
		finishBtn.setOnClickListener(this);
		ViewGroup.LayoutParams lp = finishBtn.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		finishBtn.setLayoutParams(lp);
		filterListView = (HorizontalListView) findViewById(R.id.hv_filter);
		filterListView.setOnItemClickListener(filterItemClickListener);// 设置单击事件
		filterTitleText.setText(getString(R.string.filter).toUpperCase());// 设置标题内容
		finishBtn.setBackgroundResource(0);
		// Screen width less a 20dp margin; for example, a 1080px screen at density 3 gives 1080 -
		// 60 = 1020px.
		displayWidth = DisplayUtil.getInstance().getScreenWidth(this)- DisplayUtil.getInstance().dpToPx(this, 20.0F);
	
		// 接收传来的数据
		Bundle datas = getIntent().getExtras();
		imageUrl = datas.getString("url");// 图片路径
		po = datas.getInt("pos");// 图片位置
		ratio = datas.getFloat("scale");// 图片显示比例
		if(datas.getString("afterURL")!=null){
			afterUrl = datas.getString("afterURL");
		}
		// Decoded within 100 by 100 bounds, which keeps each list thumbnail cheap.
		sampleBitmap = BitmapUtil.getInstance().loadBitmapWithinBounds(getApplicationContext(),
				FileUtils.getInstance().parseFileUri(imageUrl), 100,100);
		filterEffects = FilterEffectProvider.getInstance().getFilterEffects();// 获得特效数据
		filterAdapter = new FilterDataAdapter(getApplicationContext(),
				EditorDataProvider.getInstance().getFilters(), sampleBitmap);// 创建滤镜数据适配器
		gpuImageView = (GPUImageView) findViewById(R.id.filter_gpuimage);
		ViewGroup.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) gpuImageView.getLayoutParams();
		imageLayoutParams.width = displayWidth;// 设置图片真实显示的宽度
		// ratio is width over height, so displayWidth 1020 with ratio 1.5 gives a view 680px tall.
		imageLayoutParams.height = (int)(displayWidth/ratio);// 设置图片真实显示的高度
		gpuImageView.setLayoutParams(imageLayoutParams);// 设置图片布局属性
		filterListView.setAdapter(filterAdapter);// 给"滤镜"添加数据适配器
		selectedFilter = datas.getInt("filterPos");// 选择滤镜的位置
		// Saved separately because selectedFilter changes on every tap, while this value must keep
		// the filter the image arrived with.
		initialFilterPosition=selectedFilter;
		loadImage(new File(imageUrl));// 给图片加载外部数据源
		// A zero delay still posts applyFilter to the main thread's message queue, so it runs
		// after onCreate has returned rather than inside it.
		new Handler().postDelayed(
				new Runnable() {

					@Override
					public void run() {
						applyFilter(selectedFilter);//应用滤镜

					}
				}, 0);
		// Highlights the incoming filter in the list to match what the view will show.
		filterAdapter.setSelectedPosition(selectedFilter);

	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right://确定
			// The dialog is shown before confirmFilter, and each of its branches dismisses it,
			// either directly or later in onPictureSaved.
			loadingDialog.show();
			confirmFilter();
			break;
		}

	}

	// 负责滤镜的子项单击监听器
	AdapterView.OnItemClickListener filterItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list position is used directly as the case number in applyFilter, so the order
			// of the list and the cases there must agree.
			filterAdapter.setSelectedPosition(position);// 设置当前选中的滤镜项位置
			selectedFilter = position;
			applyFilter(position);//应用滤镜
		}
	};

	@Override
	public void onPictureSaved(String filePath) {
		Intent intent = new Intent(this, SendWepostActivity.class);
		intent.putExtra("pos", po);
		intent.putExtra("filterPos", selectedFilter);
		intent.putExtra("url", filePath);
		setResult(1002, intent);
		finish();
		loadingDialog.dismiss();
	}

	// 确认滤镜效果
	private void confirmFilter() {
		//判断滤镜效果是否为无
		if(selectedFilter == 0){
			// With no filter, the original path goes back unchanged and nothing is rendered or
			// saved.
			Intent intent = new Intent(this, SendWepostActivity.class);
			intent.putExtra("pos", po);
			intent.putExtra("filterPos", selectedFilter);
			intent.putExtra("url", imageUrl);
			setResult(1002, intent);
			finish();
			loadingDialog.dismiss();
		}else{
			//没有已处理的图片或滤镜已改变时重新生成图片
			if(afterUrl ==null||initialFilterPosition!=selectedFilter){
				// For example, opened with filterPos 3 and an afterURL, finishing on 3 takes the
				// else branch, while finishing on 5 comes here. A millisecond timestamp names each
				// saved copy, and the result arrives later through onPictureSaved.
				String afterName = System.currentTimeMillis() + ".jpg";
				gpuImageView.saveToPictures(filterImgPath, afterName, this);
			}else{
				// Filter unchanged and a filtered copy already exists, so that path is returned
				// without rendering again.
				Intent intent = new Intent(this, SendWepostActivity.class);
				intent.putExtra("pos", po);
				intent.putExtra("filterPos", selectedFilter);
				intent.putExtra("url", afterUrl);
				setResult(1002, intent);
				finish();
				loadingDialog.dismiss();
			}
		}
		
		
	}

	/**
	 * The view receives the full file, unlike the thumbnails, which use sampleBitmap.
	 */
	private void loadImage(File file) {
		gpuImageView.setImage(file);
	}

	// 应用滤镜
	void applyFilter(int filterPosition) {
		// Positions outside 0 to 18 match no case, so the previous filter stays set and is simply
		// rendered again.
		switch (filterPosition) {
		case 0:// 无
		{
			// Position 0 still installs a filter: a tone curve read from the raw "original"
			// resource instead of clearing the view's filter.
			GPUImageToneCurveFilter originalCurve = new GPUImageToneCurveFilter();
			originalCurve.setFromCurveFileInputStream(getResources().openRawResource(
					R.raw.original));
			gpuImageView.setFilter(originalCurve);	
		}
			break;
		case 1:// Efect1
			gpuImageView.setFilter(new GpuFilterEffect1(getApplicationContext()));
			break;
		case 2:// Effect2
			gpuImageView.setFilter(new GpuFilterEffect2(getApplicationContext()));
			break;
		case 3:// Efect3
			gpuImageView.setFilter(new GpuFilterEffect3(getApplicationContext()));
			break;
		case 4:// Effect4
			gpuImageView.setFilter(new GpuFilterEffect4(getApplicationContext()));
			break;
		case 5:// Effect 5
			gpuImageView.setFilter(new GpuFilterEffect5(getApplicationContext()));
			break;
		case 6:// Effect 6
			gpuImageView.setFilter(new GpuFilterEffect6(getApplicationContext()));
			break;
		case 7:// Effect 7
			gpuImageView.setFilter(new GpuFilterEffect7(getApplicationContext()));
			break;
		case 8:// Effect 8
			gpuImageView.setFilter(new GpuFilterEffect8(getApplicationContext()));
			break;
		case 9:// Effect 9
			gpuImageView.setFilter(new GpuFilterEffect9(getApplicationContext()));
			break;
		case 10:// Effect 10
			gpuImageView.setFilter(new GpuFilterEffect10(getApplicationContext()));
			break;
		case 11:// Effect 11
			gpuImageView.setFilter(new GpuFilterEffect11(getApplicationContext()));
			break;
		case 12:// Effect 12
			gpuImageView.setFilter(new GpuFilterEffect12(getApplicationContext()));
			break;
		case 13:// Effect 13
			gpuImageView.setFilter(new GpuFilterEffect13(getApplicationContext()));
			break;
		case 14:// 阿宝
		{
			// Lookup filters remap every colour through the given table image, here the
			// lookup_abao drawable.
			GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
			lookupFilter.setBitmap(BitmapFactory.decodeResource(context
					.getResources(), R.drawable.lookup_abao));
			gpuImageView.setFilter(lookupFilter);
		}
			break;
		case 15:// Effect 15
			gpuImageView.setFilter(new GpuFilterEffect15(getApplicationContext()));
			break;
		case 16:// Effect 16
			gpuImageView.setFilter(new GpuFilterEffect16(getApplicationContext()));
			break;
		case 17:// 亚麻布
		{
			GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
			lookupFilter.setBitmap(BitmapFactory.decodeResource(context
					.getResources(), R.drawable.lookup_amatorka));
			gpuImageView.setFilter(lookupFilter);
		}
			break;
		case 18:// 华丽
		{
			// Tone curve loaded from the tone_cuver_sample raw resource.
			GPUImageToneCurveFilter curverFilter = new GPUImageToneCurveFilter();
			curverFilter.setFromCurveFileInputStream(getResources().openRawResource(
					R.raw.tone_cuver_sample));
			gpuImageView.setFilter(curverFilter);
		}
			break;
	

		}
		// Redraws the view with whatever filter the switch left set.
		gpuImageView.requestRender();
	}
}
