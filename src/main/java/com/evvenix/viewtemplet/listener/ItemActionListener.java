package com.evvenix.viewtemplet.listener;

/**
 * Told of a tap on the row at position of a templet list.
 */
public interface ItemActionListener {
    void onItemAction(int position);
}
