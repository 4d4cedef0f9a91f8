package com.evvenix.bean;

/**
 * One advert of a banner: its picture, and the page that a tap on it opens.
 */
public class AdvertBean {

    /**
     * No field has a default, so any field not set stays null.
     */
    private String id;
    private String title;
    private String pic;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
