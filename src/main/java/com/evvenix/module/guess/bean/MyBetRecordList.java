/*
 * Adds typed access to the page of bets that ListBean holds.
 */
package com.evvenix.module.guess.bean;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;

/**
 * One page of the caller's bets, newest first.
 */
public class MyBetRecordList extends ListBean<BetRecord, MyBetRecordList> {

    public ArrayList<BetRecord> getRecords() {
        return (ArrayList<BetRecord>) getData();
    }

    public int getSize() {
        // A page with no data reports size 0 instead of throwing.
        return getData() == null ? 0 : getData().size();
    }

    public BetRecord getRecord(int index) {
        // Expects non-null data and an index from 0 to getSize() - 1.
        return getData().get(index);
    }
}
