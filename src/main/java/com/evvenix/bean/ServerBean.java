/*
 * JSON model of a game-region reply: data nests per-platform lists, each split into qq and wechat
 * region lists. Only the region entries are Parcelable, written and read as id then name, so
 * single regions can pass between Android components; the enclosing list beans cannot.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reply of the game-region list: the regions of each platform (android_list, ios_list), each
 * split by account channel (qq, wechat).
 */
public class ServerBean extends BaseBean {
    /**
     * Has no default value and stays null unless set.
     */
    private ServerListBean data;

    public ServerListBean getData() {
        return data;
    }

    public void setData(ServerListBean data) {
        this.data = data;
    }

    public static class ServerListBean {
        private PlatServerListBean android_list;
        private PlatServerListBean ios_list;

        public PlatServerListBean getAndroid_list() {
            return android_list;
        }

        public void setAndroid_list(PlatServerListBean android_list) {
            this.android_list = android_list;
        }

        public PlatServerListBean getIos_list() {
            return ios_list;
        }

        public void setIos_list(PlatServerListBean ios_list) {
            this.ios_list = ios_list;
        }

        public static class PlatServerListBean {
            /**
             * Either list may be null, since neither has a default.
             */
            private ArrayList<ServerMasterBean> qq;
            private ArrayList<ServerMasterBean> wechat;

            public ArrayList<ServerMasterBean> getQq() {
                return qq;
            }

            public void setQq(ArrayList<ServerMasterBean> qq) {
                this.qq = qq;
            }

            public ArrayList<ServerMasterBean> getWechat() {
                return wechat;
            }

            public void setWechat(ArrayList<ServerMasterBean> wechat) {
                this.wechat = wechat;
            }
        }

        /**
         * One region: its id and name.
         */
        public static class ServerMasterBean implements Parcelable {
            private String id;
            private String name;

            /**
             * The no-argument constructor is what CREATOR uses before filling in the fields.
             */
            public ServerMasterBean() {
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Override
            public int describeContents() {
                // No file descriptors are written, so this returns 0.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The field order here must match createFromParcel: id first, then name.
                dest.writeString(id);
                dest.writeString(name);
            }

            /**
             * Android needs a public static field named CREATOR to rebuild this class from a
             * Parcel.
             */
            public static final Creator<ServerMasterBean> CREATOR = new Creator<ServerMasterBean>() {
                @Override
                public ServerMasterBean createFromParcel(Parcel source) {
                    ServerMasterBean bean = new ServerMasterBean();
                    // Reads in the same order that writeToParcel wrote; swapping these lines would
                    // exchange id and name.
                    bean.id = source.readString();
                    bean.name = source.readString();
                    return bean;
                }

                @Override
                public ServerMasterBean[] newArray(int size) {
                    // The array factory the Parcelable framework uses for typed arrays of regions.
                    return new ServerMasterBean[size];
                }
            };
        }
    }
}
