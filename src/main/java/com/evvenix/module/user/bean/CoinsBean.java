/*
 * Parsed from the coins.info reply. data stays null unless the reply sets it, and the bean count
 * is kept as text.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of coins.info: the user's beans (b_coins).
 */
public class CoinsBean extends BaseBean {
    private CoinsData data;

    public CoinsData getData() {
        return data;
    }

    public void setData(CoinsData data) {
        this.data = data;
    }

    /**
     * getB_coins is null when the reply omits b_coins.
     */
    public static class CoinsData {
        private String b_coins;

        public String getB_coins() {
            return b_coins;
        }

        public void setB_coins(String b_coins) {
            this.b_coins = b_coins;
        }
    }
}
