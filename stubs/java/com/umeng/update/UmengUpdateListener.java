// Stand-in for Umeng's com.umeng.update.UmengUpdateListener (the obfuscated `k`): told the result
// of an update check. Status 0 means an update is available.
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
