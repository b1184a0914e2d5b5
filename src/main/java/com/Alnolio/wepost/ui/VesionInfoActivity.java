/*
 * Shows the installed version name and a button that starts a manual update check through
 * UmengUpdateAgent, with the result reported to updateListener.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.util.CommonHelper;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

public class VesionInfoActivity extends BaseActivity {
    private TextView versionText;
    private Button checkUpdateButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vesion_info);
		initViews();
	}

    private void initViews() {
        initTitleBar();

        versionText = (TextView) findViewById(R.id.tv_vesion_info);
        // The version name from CommonHelper is formatted into the vesion_info_content string
        // resource.
        versionText.setText(getString(R.string.vesion_info_content, CommonHelper.getInstance().getVersionName(this)));
        checkUpdateButton = (Button) findViewById(R.id.btn_check_update);
        checkUpdateButton.setOnClickListener(this);
    }
    
    @Override
    public void initTitleBar() {
    	super.initTitleBar();
    	titleText.setText(getString(R.string.vesion_info).toUpperCase());
    	btnRight.setVisibility(View.GONE);
    }
    
    @Override
	public void onClick(View v) {
    	super.onClick(v);
    	switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_check_update:
			showLoading();
			// The update check is configured before it starts, and the listener must be set before
			// UmengUpdateAgent.update(this) begins the request.
			UmengUpdateAgent.setUpdateOnlyWifi(false);  
	        // With auto popup off, no built-in dialog appears and the response is left to
	        // updateListener; the line above lifts the Wi-Fi-only limit so the check also runs on
	        // mobile data.
	        UmengUpdateAgent.setUpdateAutoPopup(false);  
	        UmengUpdateAgent.setUpdateListener(updateListener);  
	        UmengUpdateAgent.update(this);  
			break;
		}
	}
    
    /**
     * Listener for the result of the update check
     */
    UmengUpdateListener updateListener = new VersionUpdateListener(this);
}
