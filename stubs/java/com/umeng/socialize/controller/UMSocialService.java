// Stand-in for Umeng social's com.umeng.socialize.controller.UMSocialService: the share
// controller. No social service here: the one call the app makes, b(config) with the app's
// share settings, does nothing.
package com.umeng.socialize.controller;

public interface UMSocialService {

	void b(Object config);
}
