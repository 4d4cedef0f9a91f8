package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * Reply of a quiz (a bet offered on a match): the quiz with its two options, the caller's usable
 * beans and the caller's own bet on it. Also the reply of a placed bet and of a bet record's detail.
 */
public class BetInfoResponse extends BaseBean {
    /**
     * Null when the reply has no data field; callers check it before reading the quiz.
     */
    private BetInfoData data;

    public BetInfoData getData() {
        return data;
    }

    public void setData(BetInfoData data) {
        this.data = data;
    }

    /**
     * The quiz. betStatus "1" takes bets, "0" is closed; openStatus "1" is open; countdown is the
     * seconds left until it closes.
     */
    public static class BetInfoData {
        private String id;
        private String title;
        private String content;
        /**
         * relatedType and relatedId together name what the quiz is on; a match is type "0".
         */
        private String relatedType;
        private String relatedId;
        /**
         * A string code: compare it with equals, not by identity.
         */
        private String betStatus;
        private String openStatus;
        /**
         * Seconds left, as a string; for example, "90" closes in a minute and a half.
         */
        private String countdown;
        /**
         * Each entry is a preset amount as a string; parse it before any arithmetic.
         */
        private ArrayList<String> scoreOptions;
        /**
         * The caller's usable beans, to be checked against the chosen amount.
         */
        private ScoreInfo scoreInfo;
        /**
         * The two sides of the quiz.
         */
        private ArrayList<BetOption> options;
        /**
         * The caller's own bet on this quiz, if any.
         */
        private BetDetail betDetail;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getRelatedType() {
            return relatedType;
        }

        public void setRelatedType(String relatedType) {
            this.relatedType = relatedType;
        }

        public String getRelatedId() {
            return relatedId;
        }

        public void setRelatedId(String relatedId) {
            this.relatedId = relatedId;
        }

        public String getBetStatus() {
            return betStatus;
        }

        public void setBetStatus(String betStatus) {
            this.betStatus = betStatus;
        }

        public String getOpenStatus() {
            return openStatus;
        }

        public void setOpenStatus(String openStatus) {
            this.openStatus = openStatus;
        }

        public String getCountdown() {
            return countdown;
        }

        public void setCountdown(String countdown) {
            this.countdown = countdown;
        }

        /** The preset bet amounts. */
        public ArrayList<String> getScoreOptions() {
            return scoreOptions;
        }

        public void setScoreOptions(ArrayList<String> scoreOptions) {
            this.scoreOptions = scoreOptions;
        }

        public ScoreInfo getScoreInfo() {
            return scoreInfo;
        }

        public void setScoreInfo(ScoreInfo scoreInfo) {
            this.scoreInfo = scoreInfo;
        }

        public ArrayList<BetOption> getOptions() {
            return options;
        }

        public void setOptions(ArrayList<BetOption> options) {
            this.options = options;
        }

        public BetDetail getBetDetail() {
            return betDetail;
        }

        public void setBetDetail(BetDetail betDetail) {
            this.betDetail = betDetail;
        }
    }

    /** The caller's beans that can still be bet. */
    public static class ScoreInfo {
        /**
         * A string; parse it before comparing it with a bet amount.
         */
        private String usableScore;

        public String getUsableScore() {
            return usableScore;
        }

        public void setUsableScore(String usableScore) {
            this.usableScore = usableScore;
        }
    }

    /** One side of a quiz: its name, the beans bet on it, its rate and the caller's bet on it. */
    public static class BetOption {
        private String optionId;
        private String name;
        /**
         * Beans bet on this side by all players.
         */
        private String total;
        /**
         * Kept as sent; parse it before any arithmetic.
         */
        private String rate;
        /**
         * The caller's beans on this side.
         */
        private String userBet;

        public String getOptionId() {
            return optionId;
        }

        public void setOptionId(String optionId) {
            this.optionId = optionId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getUserBet() {
            return userBet;
        }

        public void setUserBet(String userBet) {
            this.userBet = userBet;
        }
    }

    /**
     * The caller's bet: result 0 win, 1 lose, 2 betting, 3 drawing, 4 draw; the chosen option, the
     * beans bet (amount) and won or lost (profit), the caller's won bets and the share of players
     * with fewer (beatRate, percent).
     */
    public static class BetDetail {
        /**
         * A string code from 0 to 4; compare it with equals against "0" through "4".
         */
        private String result;
        private String optionId;
        /**
         * Beans won or lost on this bet, as a string.
         */
        private String profit;
        private String amount;
        private String winCount;
        /**
         * A percent: "80" means 80% of players have fewer won bets than the caller.
         */
        private String beatRate;
        /**
         * The link used when this bet is shared.
         */
        private String shareUrl;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getOptionId() {
            return optionId;
        }

        public void setOptionId(String optionId) {
            this.optionId = optionId;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getWinCount() {
            return winCount;
        }

        public void setWinCount(String winCount) {
            this.winCount = winCount;
        }

        public String getBeatRate() {
            return beatRate;
        }

        public void setBeatRate(String beatRate) {
            this.beatRate = beatRate;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
    }
}
