/*
 * Lets the user pick a province, city and district on three linked wheels, or type an address, and
 * sends it to the server as the user's city. Region names come from an XML asset that is parsed
 * once into lookup maps keyed by name. The province wheel drives the city wheel, and the city
 * wheel drives the district wheel. The chosen value is kept in userCity with comma separators,
 * while the text field shows it without them. The value is written to the shared current user and
 * persisted only after the server reports success, and then the screen closes.
 */
package com.Alnolio.wepost.ui;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import area.wheel.widget.OnWheelChangedListener;
import area.wheel.widget.WheelView;
import area.wheel.widget.adapters.ArrayWheelAdapter;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.CityModel;
import com.Alnolio.wepost.model.DistrictModel;
import com.Alnolio.wepost.model.ProvinceModel;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.RegionXmlHandler;
import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class EditAddressActivity extends BaseActivity implements OnWheelChangedListener {

	private LinearLayout regionLayout;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	private String[] provinceNames;
	private Button chooseButton;

	private Animation regionAnimation;
	private TextView addressText;

	/**
	 * Name shown by the province wheel; the city lookup reads it, so updateCityWheel and the
	 * stored-address path in setupWheels keep it in step with the wheel.
	 */
	private String selectedProvince;

	private String selectedCity;

	/**
	 * Stored city split on commas. It is set only when the stored value contains a comma, and it
	 * positions the wheels only when it has exactly three parts.
	 */
	private String[] userCityParts;

	/**
	 * Region tables filled by loadProvinceData and keyed by name, so a city or district name that
	 * repeats under another parent keeps only the last entry read.
	 */
	private Map<String, String[]> citiesByProvince = new HashMap<String, String[]>();
	private Map<String, String[]> districtsByCity = new HashMap<String, String[]>();
	private Map<String, String> zipcodeByDistrict = new HashMap<String, String>();

	private String selectedDistrict = "";
	/**
	 * Value sent on save: the comma-separated wheel choice, the typed text, or the raw stored
	 * value.
	 */
	private String userCity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_address);
		loadCurrentUser();
		initViews();
		setupWheels();
		// Listeners are attached only after setupWheels, so positioning the wheels there never
		// reaches onChanged and never overwrites the text field with the defaults.
		bindWheelListeners();
	}

	private void initViews() {
		initTitleBar();
		chooseButton = (Button) findViewById(R.id.btn_choose);
		chooseButton.setOnClickListener(this);
		regionLayout = (LinearLayout) findViewById(R.id.ll_region);

		// 地址三级
		provinceWheel = (WheelView) findViewById(R.id.wl_province);
		cityWheel = (WheelView) findViewById(R.id.wl_city);
		districtWheel = (WheelView) findViewById(R.id.wl_district);

		addressText = (EditText) findViewById(R.id.edt_address);
		// A stored "A,B,C" shows as "ABC"; a null stored value shows as empty text.
		addressText.setText(AppState.currentUser.getUser_city() == null ? "" : AppState.currentUser.getUser_city().replace(",", ""));

		if (!TextUtils.isEmpty(AppState.currentUser.getUser_city()) && AppState.currentUser.getUser_city().contains(",")) {
			userCity = AppState.currentUser.getUser_city();
			userCityParts = AppState.currentUser.getUser_city().split(",");
		}
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.edit_personal_information).toUpperCase());
		ViewGroup.LayoutParams params = btnRight.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(params);
		btnRight.setText(R.string.save_file);
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.btn_choose:
			if (regionLayout.isShown()) {
				regionLayout.setVisibility(View.GONE);
			} else {
				regionLayout.setVisibility(View.VISIBLE);
				// The slide-in animation is loaded and played only the first time the panel opens;
				// later openings just show the panel.
				if (regionAnimation == null) {
					regionAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
					regionLayout.startAnimation(regionAnimation);
				}
			}
			break;
		case R.id.btn_right:
			// 保存设置
			// Typed text replaces the value; text that still shows the picked or stored value
			// keeps the value with its comma separators.
			String typedCity = addressText.getText().toString().trim();
			if (userCity == null || !typedCity.equals(userCity.replace(",", "")))
				userCity = typedCity;
			submitAddress();
			break;
		}
	}

	/**
	 * Sends userCity as the value with type "2", together with the token and user ID copied from
	 * the current user.
	 */
	private void submitAddress() {
		WP_User requestInfo = new WP_User();
		requestInfo.setAuth_token(AppState.currentUser.getAuth_token());
		requestInfo.setUser_ID(AppState.currentUser.getUser_ID());
		requestInfo.setVal(userCity);
		requestInfo.setType("2");

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", requestInfo);
		params.put("metos", "uinfo_upd");

		postJson("/api/uinfo_upd", params, true);
	}

	private void bindWheelListeners() {
		// 绑定地址三级回调函数
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);
	}

	/**
	 * 遍历省市区的xml到内存
	 */
	private void loadProvinceData() {
		// Any failure while reading or parsing is printed and swallowed, leaving the names and
		// maps with whatever was read before it.
		AssetManager am = getAssets();
		try {
			InputStream stream = am.open("province_data.xml");
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			RegionXmlHandler handler = new RegionXmlHandler();
			parser.parse(stream, handler);
			stream.close();

			List<ProvinceModel> list = handler.getProvinces();
			if (list != null && !list.isEmpty()) {
				// The first province, its first city and that city's first district become the
				// defaults before any stored address is applied.
				selectedProvince = list.get(0).getName();
				List<CityModel> cityList = list.get(0).getCityList();
				if (cityList != null && !cityList.isEmpty()) {
					selectedCity = list.get(0).getCityList().get(0).getName();
					List<DistrictModel> districtList = list.get(0).getCityList().get(0).getDistrictList();
					selectedDistrict = districtList.get(0).getName();
				}
			}

			provinceNames = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				provinceNames[i] = list.get(i).getName();
				List<CityModel> cityList = list.get(i).getCityList();
				String[] cityNames = new String[cityList.size()];
				for (int j = 0; j < cityList.size(); j++) {
					cityNames[j] = cityList.get(j).getName();
					List<DistrictModel> districtList = cityList.get(j).getDistrictList();
					String[] distrinctNameArray = new String[districtList.size()];
					DistrictModel[] districtArray = new DistrictModel[districtList.size()];
					for (int k = 0; k < districtList.size(); k++) {
						DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
						zipcodeByDistrict.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
						districtArray[k] = districtModel;
						distrinctNameArray[k] = districtModel.getName();
					}
					districtsByCity.put(cityNames[j], distrinctNameArray);
				}
				citiesByProvince.put(list.get(i).getName(), cityNames);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the province wheel, then either points all three wheels at the stored address or shows
	 * the defaults and keeps the stored value unchanged.
	 */
	private void setupWheels() {
		loadProvinceData();
		provinceWheel.setViewAdapter(new ArrayWheelAdapter(this, provinceNames));
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		// For a stored "A,B,C" each wheel moves to the entry equal to its part. A part that
		// matches nothing leaves that wheel on its current item, which is index 0 for city and
		// district.
		if (userCityParts != null && userCityParts.length == 3) {
			for (int i = 0; i < provinceNames.length; i++) {
				if (provinceNames[i].equals(userCityParts[0])) {
					provinceWheel.setCurrentItem(i);
					break;
				}
			}
			int provinceIndex = provinceWheel.getCurrentItem();
			selectedProvince = provinceNames[provinceIndex];
			String[] cityNames = citiesByProvince.get(selectedProvince);
			if (cityNames == null) {
				cityNames = new String[] { "" };
			}
			cityWheel.setViewAdapter(new ArrayWheelAdapter(this, cityNames));
			cityWheel.setCurrentItem(0);
			for (int i = 0; i < cityNames.length; i++) {
				if (cityNames[i].equals(userCityParts[1])) {
					cityWheel.setCurrentItem(i);
					break;
				}
			}
			int cityIndex = cityWheel.getCurrentItem();
			selectedCity = citiesByProvince.get(selectedProvince)[cityIndex];

			String[] districtNames = districtsByCity.get(selectedCity);
			if (districtNames == null) {
				districtNames = new String[] { "" };
			}
			districtWheel.setViewAdapter(new ArrayWheelAdapter(this, districtNames));
			districtWheel.setCurrentItem(0);
			for (int i = 0; i < districtNames.length; i++) {
				if (districtNames[i].equals(userCityParts[2])) {
					districtWheel.setCurrentItem(i);
					break;
				}
			}
			selectedDistrict = districtsByCity.get(selectedCity)[districtWheel.getCurrentItem()];
		} else {
			// updateCityWheel already rebuilds the district wheel. loadUserCity then restores the
			// stored value, with or without commas, because the user has not made a selection yet.
			updateCityWheel();
			updateDistrictWheel();
			loadUserCity();
		}

	}

	@Override
	public void onChanged(final WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			updateCityWheel();
		} else if (wheel == cityWheel) {
			updateDistrictWheel();
		} else if (wheel == districtWheel) {
			// Only the district changed, so the existing city list stays and just the name at the
			// new index is read.
			selectedDistrict = districtsByCity.get(selectedCity)[newValue];
		}
		// Every wheel change rebuilds both the saved value and the shown text from the three
		// current names.
		updateAddressText();
	}

	/**
	 * Rebuilds the district list for the city at the city wheel's position and resets it to its
	 * first entry; a city with no districts shows a single empty entry.
	 */
	private void updateDistrictWheel() {
		int cityIndex = cityWheel.getCurrentItem();
		selectedCity = citiesByProvince.get(selectedProvince)[cityIndex];
		String[] districtNames = districtsByCity.get(selectedCity);
		if (districtNames == null) {
			districtNames = new String[] { "" };
		}
		districtWheel.setViewAdapter(new ArrayWheelAdapter(this, districtNames));
		districtWheel.setCurrentItem(0);
		selectedDistrict = districtsByCity.get(selectedCity)[districtWheel.getCurrentItem()];
	}

	/**
	 * Reads the province at the wheel's position, swaps in its cities at index 0 and cascades to
	 * the district wheel, so a province change never leaves a stale city or district.
	 */
	private void updateCityWheel() {
		int provinceIndex = provinceWheel.getCurrentItem();
		selectedProvince = provinceNames[provinceIndex];

		String[] cityNames = citiesByProvince.get(selectedProvince);
		if (cityNames == null) {
			cityNames = new String[] { "" };
		}
		cityWheel.setViewAdapter(new ArrayWheelAdapter(this, cityNames));
		cityWheel.setCurrentItem(0);
		updateDistrictWheel();
	}

	private void loadUserCity() {
		userCity = AppState.currentUser.getUser_city();
	}

	private void updateAddressText() {
		// 保存用逗号分隔，界面显示不分隔
		userCity = selectedProvince + "," + selectedCity + "," + selectedDistrict;
		addressText.setText(selectedProvince + selectedCity + selectedDistrict);
	}

	@Override
	public void onDataUpdated(String jData) {
		super.onDataUpdated(jData);
		if (this.isFinishing()) {
			return;
		}
		// A failed response or a missing Result leaves the stored user untouched and the screen
		// open.
		if (CommonHelper.getInstance().isSuccessResponse(jData) == false) {
			showCustomToast();// 请求失败提示
			return;
		}
		Result mResult = JSON.parseObject(jData, Result.class);
		if (mResult != null) {
			if (mResult.getSuccess()) {
				System.out.println("--setUser_city-->" + userCity);
				// The shared user and its persisted JSON copy receive the same value, and
				// profileChanged is raised before the screen closes.
				AppState.currentUser.setUser_city(userCity);
				AppState.profileChanged = true;
				MyApplication.getInstance().getPreferenceStore().setUser(JSON.toJSONString(AppState.currentUser));
				finish();
			} else {
				showToast(R.string.request_fail);
			}
		}
	}

	@Override
	public void onDataError(String jData) {
		// Does nothing once the activity is finishing; otherwise it hides the loading indicator
		// and shows a failure toast.
		super.onDataError(jData);
		if (this.isFinishing() == false) {
			this.hideLoading();
			showCustomToast();
		}
	}

}
