package com.evvenix.bean;

/**
 * A list of message groups (messagegroup.list) or a page of announcements (announcement.list).
 */
public class MessageListBean extends ListBean<MessageBean, MessageListBean> {
}
