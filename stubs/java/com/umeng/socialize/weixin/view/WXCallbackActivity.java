// Stand-in for Umeng social's com.umeng.socialize.weixin.view.WXCallbackActivity, the screen
// WeChat calls back into. No WeChat here: it has no view and closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
