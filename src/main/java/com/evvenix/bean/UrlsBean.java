/*
 * Holds one picture address, or one video's addresses per quality plus lists of part addresses for
 * a segmented video. It is Parcelable: writeToParcel and the Parcel constructor must handle the
 * seven fields in the same order, four strings and then three string lists.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Addresses of one picture (url) or of one video in its qualities (sd, hd, shd, and the
 * multi_mp4_* lists of part addresses of a video cut in parts). Parcelable so a list of them can
 * go to the image pager.
 */
public class UrlsBean implements Parcelable {
    private String url;
    private String sd;
    private String hd;
    private String shd;
    /**
     * These lists start empty for a bean built with the no-argument constructor, but a setter or
     * unparcelling can make them null.
     */
    private List<String> multi_mp4_sd = new ArrayList<String>();
    private List<String> multi_mp4_hd = new ArrayList<String>();
    private List<String> multi_mp4_shd = new ArrayList<String>();

    /**
     * Used when the bean is built by hand; the strings start null and the lists start empty.
     */
    public UrlsBean() {
    }

    protected UrlsBean(Parcel in) {
        url = in.readString();
        sd = in.readString();
        hd = in.readString();
        shd = in.readString();
        // createStringArrayList returns a new list, or null when a null list was written.
        multi_mp4_sd = in.createStringArrayList();
        multi_mp4_hd = in.createStringArrayList();
        multi_mp4_shd = in.createStringArrayList();
    }

    /**
     * The public static CREATOR through which Android rebuilds the bean from a Parcel.
     */
    public static final Creator<UrlsBean> CREATOR = new Creator<UrlsBean>() {
        @Override
        public UrlsBean createFromParcel(Parcel in) {
            return new UrlsBean(in);
        }

        @Override
        public UrlsBean[] newArray(int size) {
            return new UrlsBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(sd);
        dest.writeString(hd);
        dest.writeString(shd);
        // writeStringList also records a null list, so it reads back as null rather than as an
        // empty list.
        dest.writeStringList(multi_mp4_sd);
        dest.writeStringList(multi_mp4_hd);
        dest.writeStringList(multi_mp4_shd);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getShd() {
        return shd;
    }

    public void setShd(String shd) {
        this.shd = shd;
    }

    public List<String> getMulti_mp4_sd() {
        return multi_mp4_sd;
    }

    public void setMulti_mp4_sd(List<String> multi_mp4_sd) {
        this.multi_mp4_sd = multi_mp4_sd;
    }

    public List<String> getMulti_mp4_hd() {
        return multi_mp4_hd;
    }

    public void setMulti_mp4_hd(List<String> multi_mp4_hd) {
        this.multi_mp4_hd = multi_mp4_hd;
    }

    public List<String> getMulti_mp4_shd() {
        return multi_mp4_shd;
    }

    public void setMulti_mp4_shd(List<String> multi_mp4_shd) {
        this.multi_mp4_shd = multi_mp4_shd;
    }
}
