// Stand-in for the Umeng self-update listener: receives the status of an update check (see UmengUpdateAgent's constants).
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
