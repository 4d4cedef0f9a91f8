package com.evvenix.bean;

/**
 * One card of an "image" announcement: its title, picture and where a tap leads.
 */
public class MessageDataBean {
    private String title;
    private String image;
    /**
     * Uses the same LinkBean as announcements, so the same type rules apply.
     */
    private MessageBean.LinkBean link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public MessageBean.LinkBean getLink() {
        return link;
    }

    public void setLink(MessageBean.LinkBean link) {
        this.link = link;
    }
}
