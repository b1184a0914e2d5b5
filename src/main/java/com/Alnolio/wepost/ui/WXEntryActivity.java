/*
 * Inherits all WeChat callback handling from WXCallbackActivity, adding nothing.
 */
package com.Alnolio.wepost.ui;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
