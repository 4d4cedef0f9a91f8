// Stand-in for the Umeng update SDK's UmengUpdateListener: receives the update check's result.
package com.umeng.update;

public interface UmengUpdateListener {

    /** Status 0: an update is available; 1: there is none. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
