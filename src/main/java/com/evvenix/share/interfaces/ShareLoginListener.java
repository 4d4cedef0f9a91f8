package com.evvenix.share.interfaces;

import com.evvenix.model.ThirdLoginModel;

/**
 * Implemented by the screen that signs in through a platform: told the outcome on the main thread,
 * with the signed-in account when it is COMPLETE.
 */
public interface ShareLoginListener {

    /**
     * thirdLoginModel is null unless the result is COMPLETE. It is null then too when the platform
     * gave no user id.
     */
    void onThirdLoginResult(ShareEnum.PlatformType platformType, ShareEnum.ActionType actionType,
            ThirdLoginModel thirdLoginModel);
}
