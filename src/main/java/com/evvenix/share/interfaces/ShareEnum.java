package com.evvenix.share.interfaces;

/**
 * The names of sharing: where content goes, what became of a share or sign-in, and the other
 * choices of the share sheet.
 */
public class ShareEnum {

    public enum PlatformType {
        /**
         * COPY_LINK and MORE never reach ShareSDK. MORE is also the fallback in
         * BasePlatform.create.
         */
        WX_FRIEND, WX_MOMENTS, Q_ZONE, SINA_WEIBO, QQ, COPY_LINK, MORE
    }

    /**
     * START and COMPLETE frame a share; ERROR_EMPTY_SHARE_DATA: the host gave no content;
     * ERROR_EMPYT_PLATFORM: no platform to share to or sign in with; ERROR_NO_WX_CLIENT: WeChat is
     * not installed.
     */
    public enum ActionType {
        /**
         * CANCEL and ERROR come from the SDK listener. The ERROR_ kinds are raised before the SDK
         * is reached.
         */
        START, COMPLETE, CANCEL, ERROR, ERROR_EMPTY_SHARE_DATA, ERROR_EMPYT_PLATFORM, ERROR_NO_WX_CLIENT
    }

    public enum Other {
        /**
         * Choosing this only closes the sheet.
         */
        CANCEL
    }
}
