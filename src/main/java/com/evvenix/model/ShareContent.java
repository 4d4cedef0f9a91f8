/*
 * Gathers the values for one share into a mutable holder. It has only the default constructor, so
 * callers fill it through setters, and any field they leave unset stays null.
 */
package com.evvenix.model;

import android.graphics.Bitmap;

/**
 * What one share sends: a title (titleUrl is the link behind it), the text, the link, one picture
 * (by url, file path or bitmap) and the site it comes from.
 */
public class ShareContent {

    private String title;
    private String titleUrl;
    private String text;
    private String url;
    /**
     * The three picture fields are independent; nothing here stops more than one being set, so
     * whoever consumes this decides which one counts.
     */
    private String imageUrl;
    private String imagePath;
    /**
     * The setter stores the caller's Bitmap reference as given and does not copy it.
     */
    private Bitmap imageData;
    /**
     * site and siteUrl name the source site and its link, and are separate from url.
     */
    private String site;
    private String siteUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }
}
