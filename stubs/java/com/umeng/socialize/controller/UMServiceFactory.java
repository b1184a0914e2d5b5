// Stand-in for Umeng social's com.umeng.socialize.controller.UMServiceFactory: hands out one
// share controller per descriptor; the controller's calls do nothing.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.bean.RequestType;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService() {
				@Override
				public void b(Object config) {
				}
			};
			services.put(descriptor, service);
		}
		return service;
	}
}
