package com.evvenix.module.guess.bean;

/**
 * One bet of the caller: the quiz it was placed on (option, the quiz title), its status (0 win,
 * 1 lose, 2 betting, 3 drawing, 4 draw), the beans won or lost (result), the match, and the detail
 * row (the chosen side, its rate, the amount, and in result the time of the bet in seconds).
 */
public class BetRecord {
    private String id;
    /**
     * Holds the quiz title, not an option id.
     */
    private String option;
    /**
     * Codes 0 to 4 as strings: 0 win, 1 lose, 2 betting, 3 drawing, 4 draw.
     */
    private String status;
    /**
     * At this level, result is the beans won or lost. Inside the detail row, the field of the same
     * name is the time of the bet.
     */
    private String result;
    private String matchTitle;
    private String matchId;
    private BetRecordDetail detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    public void setMatchTitle(String matchTitle) {
        this.matchTitle = matchTitle;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public BetRecordDetail getDetail() {
        return detail;
    }

    public void setDetail(BetRecordDetail detail) {
        this.detail = detail;
    }

    public static class BetRecordDetail {
        /**
         * The chosen side.
         */
        private String title;
        private String odds;
        private String amount;
        /**
         * Here result is the time of the bet in seconds, not its outcome.
         */
        private String result;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOdds() {
            return odds;
        }

        public void setOdds(String odds) {
            this.odds = odds;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
