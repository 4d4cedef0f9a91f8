/*
 * Plain holder for the share content a web page passes to the client through JavaScript: title,
 * description, target url and image link, all strings with no defaults.
 */
package com.evvenix.bean;

/**
 * 网页通过JS交给客户端的分享内容
 */
public class ShareBaseBean {

    private String title;
    private String desc;
    private String url;
    /**
     * Address of the image that goes with the share.
     */
    private String imgLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }
}
