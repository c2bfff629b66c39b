// Stand-in for the Huawei push SDK's update check (com.huawei.deviceCloud.microKernel.push), with
// only the members this app calls: what UpdateHelper.check reports to.
package com.huawei.deviceCloud.microKernel.push;

public interface UpdateNotify {
	/** The push kernel on this phone is the newest; nothing to update. */
	void onNoUpdate();
}
