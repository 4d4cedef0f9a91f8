/*
 * JSON model of the app's view templet list plus the Parcelable templet itself. Each ViewTemplet
 * holds, as strings, names for its screen, row adapter and next templet, a tap-action flag with
 * its target fields, and a local data path. Parceling writes and reads all seven fields in one
 * fixed order, so a new field must be added to writeToParcel and the Parcel constructor together.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The view templets of the app (asset viewtemplet/templets.json, read by ViewTempletRegistry): each
 * one names the screen that shows it, the adapter of its rows, and where a tap on a row leads.
 */
public class ViewTempletListBean {

    /**
     * Null until set; this list bean is not Parcelable, only its entries are.
     */
    private List<ViewTemplet> data;

    public List<ViewTemplet> getData() {
        return data;
    }

    public void setData(List<ViewTemplet> data) {
        this.data = data;
    }

    /**
     * One templet, carried to its screen under the key "VIEWTEMPLET". flag tells what a tap on a row
     * opens: "1" the templet nextTemplet, "2" the native screen nativeView, "3" the page webUrl.
     */
    public static class ViewTemplet implements Parcelable {
        private String viewTempletName;
        private String itemView;
        private String nextTemplet;
        private String flag;
        private String nativeView;
        private String webUrl;
        /**
         * Path to the templet's local data as stored; nothing here checks that it exists.
         */
        private String localDataPath;

        /**
         * Needed next to the Parcel constructor so that a templet can still be built empty.
         */
        public ViewTemplet() {
        }

        /**
         * Reads in the order writeToParcel writes: viewTempletName, itemView, nextTemplet, flag,
         * nativeView, webUrl, localDataPath; any mismatch shifts every later value into the wrong
         * field.
         */
        protected ViewTemplet(Parcel in) {
            viewTempletName = in.readString();
            itemView = in.readString();
            nextTemplet = in.readString();
            flag = in.readString();
            nativeView = in.readString();
            webUrl = in.readString();
            localDataPath = in.readString();
        }

        /**
         * The public static CREATOR is what Android uses to rebuild a templet, for example when
         * reading it back from an Intent extra.
         */
        public static final Creator<ViewTemplet> CREATOR = new Creator<ViewTemplet>() {
            @Override
            public ViewTemplet createFromParcel(Parcel in) {
                return new ViewTemplet(in);
            }

            @Override
            public ViewTemplet[] newArray(int size) {
                return new ViewTemplet[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are written, so 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Keep this order the same as in the Parcel constructor; null strings are written and
            // read back as null.
            dest.writeString(viewTempletName);
            dest.writeString(itemView);
            dest.writeString(nextTemplet);
            dest.writeString(flag);
            dest.writeString(nativeView);
            dest.writeString(webUrl);
            dest.writeString(localDataPath);
        }

        public String getViewTempletName() {
            return viewTempletName;
        }

        public void setViewTempletName(String viewTempletName) {
            this.viewTempletName = viewTempletName;
        }

        public String getItemView() {
            return itemView;
        }

        public void setItemView(String itemView) {
            this.itemView = itemView;
        }

        public String getNextTemplet() {
            return nextTemplet;
        }

        public void setNextTemplet(String nextTemplet) {
            this.nextTemplet = nextTemplet;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getNativeView() {
            return nativeView;
        }

        public void setNativeView(String nativeView) {
            this.nativeView = nativeView;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public String getLocalDataPath() {
            return localDataPath;
        }

        public void setLocalDataPath(String localDataPath) {
            this.localDataPath = localDataPath;
        }
    }
}
