/*
 * Wraps the reply of the caller's guessing totals as four string fields inside data. None of them
 * is parsed here, so any arithmetic on them has to convert them first.
 */
package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of the caller's guessing totals: level (rank), bets placed, bets won and bean balance.
 */
public class MyBetInfo extends BaseBean {
    private MyBetInfoData data;

    public MyBetInfoData getData() {
        return data;
    }

    public void setData(MyBetInfoData data) {
        this.data = data;
    }

    public static class MyBetInfoData {
        /**
         * A win rate needs both winCount and totalBet parsed, for example 3 of 12 gives 25%. A
         * totalBet of "0" has to be checked before dividing.
         */
        private String rank;
        private String totalBet;
        private String winCount;
        private String balance;

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getTotalBet() {
            return totalBet;
        }

        public void setTotalBet(String totalBet) {
            this.totalBet = totalBet;
        }

        public String getWinCount() {
            return winCount;
        }

        public void setWinCount(String winCount) {
            this.winCount = winCount;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }
    }
}
