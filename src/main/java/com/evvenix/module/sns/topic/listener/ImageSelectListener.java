package com.evvenix.module.sns.topic.listener;

import java.util.ArrayList;

/**
 * Told when a picture is taken off the picked ones: paths are the pictures still picked.
 */
public interface ImageSelectListener {
    /**
     * paths are the pictures still picked after one is taken off.
     */
    void onDelImageCountClick(ArrayList<String> paths);
}
