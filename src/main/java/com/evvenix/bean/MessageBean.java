package com.evvenix.bean;

import java.util.List;

/**
 * One row of the messages tab (a group: type "notification" for replies and mentions, any other
 * type for announcements, with its unread count and newest id), or one announcement (type
 * "textlink": text with an optional link; type "image": a list of cards).
 */
public class MessageBean extends BaseBean {
    private String type;
    private String title;
    private String content;
    private String create_time;
    /**
     * The unread count is text, so parse it before doing arithmetic or comparing sizes.
     */
    private String unread;
    private String max_id;
    /**
     * text serves "textlink" announcements, and content serves the rows of the group list.
     */
    private String text;
    private LinkBean link;
    /**
     * No default, so this is null unless set. Check for null before iterating.
     */
    private List<MessageDataBean> data;
    /** Whether the row shows its unread badge; the list clears it once the group is opened. */
    public boolean isShowTip = true;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public String getMax_id() {
        return max_id;
    }

    public void setMax_id(String max_id) {
        this.max_id = max_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public LinkBean getLink() {
        return link;
    }

    public void setLink(LinkBean link) {
        this.link = link;
    }

    public List<MessageDataBean> getData() {
        return data;
    }

    public void setData(List<MessageDataBean> data) {
        this.data = data;
    }

    /**
     * Where a tap leads: type "1" a post, "2" a news item (data is its id), "url" a web page
     * (data is the address); text is the link's wording.
     */
    public static class LinkBean {
        private String text;
        /**
         * The link type is text ("1", "2" or "url"), so compare it with equals.
         */
        private String type;
        /**
         * What data means depends on type, so read type first.
         */
        private String data;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
