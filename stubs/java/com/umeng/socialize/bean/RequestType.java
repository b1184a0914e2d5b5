// Stand-in for Umeng social's com.umeng.socialize.bean.RequestType: the kind of service asked
// of UMServiceFactory.
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
