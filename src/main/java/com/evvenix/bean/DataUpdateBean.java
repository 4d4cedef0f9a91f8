package com.evvenix.bean;

/**
 * Reply of guidedata.pushdata: whether the guide data package is newer than the app's
 * (needUpdate "1"), and that package.
 */
public class DataUpdateBean extends BaseBean {
    private UpdateData data;

    public UpdateData getData() {
        return data;
    }

    public void setData(UpdateData data) {
        this.data = data;
    }

    public static class UpdateData {
        /**
         * A flag held as text: only "1" means an update is there, so compare it with equals.
         */
        private String needUpdate;
        /**
         * No default, so this is null until set. Check for null before reading the package.
         */
        private DataBean dataPkg;

        public String getNeedUpdate() {
            return needUpdate;
        }

        public void setNeedUpdate(String needUpdate) {
            this.needUpdate = needUpdate;
        }

        public DataBean getDataPkg() {
            return dataPkg;
        }

        public void setDataPkg(DataBean dataPkg) {
            this.dataPkg = dataPkg;
        }
    }

    /**
     * A data package: its version, where to download it (ossUrl), its notes (intro), and flags:
     * isUpdateApp "1" (the app is too old for it), forceUpdate "1", pushWay "1" (ask first).
     */
    public static class DataBean {
        private String version;
        /**
         * All three flags are text, and only "1" means yes. Any other value, including null, means
         * no.
         */
        private String isUpdateApp;
        private String forceUpdate;
        private String intro;
        /**
         * The address the package is downloaded from, as the reply gives it.
         */
        private String ossUrl;
        private String pushWay;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getIsUpdateApp() {
            return isUpdateApp;
        }

        public void setIsUpdateApp(String isUpdateApp) {
            this.isUpdateApp = isUpdateApp;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(String forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getOssUrl() {
            return ossUrl;
        }

        public void setOssUrl(String ossUrl) {
            this.ossUrl = ossUrl;
        }

        public String getPushWay() {
            return pushWay;
        }

        public void setPushWay(String pushWay) {
            this.pushWay = pushWay;
        }
    }
}
