package com.evvenix.module.sns.topic.listener;

/**
 * A tap on an announcement's link or card: the link's type and data.
 */
public interface MessageItemClickListener {
    /**
     * type says how to read data, such as a link or a card's target.
     */
    void onItemClick(String type, String data);
}
