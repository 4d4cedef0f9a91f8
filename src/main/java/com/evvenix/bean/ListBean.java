package com.evvenix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply holding one page of a list: the items in data and the page size in list_size. T is the
 * item type, L the concrete list bean that extends this one.
 */
public class ListBean<T, L> extends BaseBean {
    /**
     * Starts empty, but setData can store null, which is why getSize checks for null.
     */
    private List<T> data = new ArrayList<T>();
    /**
     * The page size the reply states. It can differ from getSize(): a last page may hold 3 items
     * with list_size 10.
     */
    private int list_size;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    /** The number of items held, 0 when there is no data. */
    public int getSize() {
        return data == null ? 0 : data.size();
    }

    /**
     * No check here: null data, or a position outside 0..getSize()-1, throws.
     */
    public T getItem(int position) {
        return data.get(position);
    }

    public int getList_size() {
        return list_size;
    }

    public void setList_size(int list_size) {
        this.list_size = list_size;
    }
}
