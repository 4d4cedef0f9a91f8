package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: the quizzes (bets offered on a match) of the guess api
 * methods. A quiz in the table "quizzes" has id, title, content, relatedType, relatedId, betStatus
 * ("1" takes bets, "0" closed), openStatus, closeTime (seconds), scoreOptions, options [{name,
 * rate}], shareUrl, and once settled winner (an option index, or "draw"). Bets are in the table
 * "bets" (user_id, quiz_id, option index, amount, time); a user's beans are b_coins in "users".
 */
final class GuessQuiz {
    private GuessQuiz() {
    }

    static boolean isClosed(JSONObject quiz) {
        return "0".equals(quiz.getString("betStatus")) || quiz.getLongValue("closeTime") <= now();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static double rate(JSONObject quiz, String option) {
        return quiz.getJSONArray("options").getJSONObject(Integer.parseInt(option)).getDoubleValue("rate");
    }

    /** 0 win, 1 lose, 2 betting, 3 drawing (closed, not settled), 4 draw. */
    static int result(JSONObject bet, JSONObject quiz) {
        String winner = quiz.getString("winner");
        if (winner == null) {
            return isClosed(quiz) ? 3 : 2;
        }
        return "draw".equals(winner) ? 4 : winner.equals(bet.getString("option")) ? 0 : 1;
    }

    /** Beans won (payout less the bet) for a win, the bet for a loss, else 0. */
    static long profit(JSONObject bet, JSONObject quiz) {
        long amount = bet.getLongValue("amount");
        int result = result(bet, quiz);
        return result == 0 ? (long) (amount * rate(quiz, bet.getString("option"))) - amount : result == 1 ? amount : 0;
    }

    static int wins(Store store, String userId) {
        int wins = 0;
        for (Object bet : store.table("bets")) {
            JSONObject quiz = store.find("quizzes", "id", ((JSONObject) bet).getString("quiz_id"));
            if (userId.equals(((JSONObject) bet).getString("user_id")) && quiz != null && result((JSONObject) bet, quiz) == 0) {
                wins++;
            }
        }
        return wins;
    }

    /** The quiz as the caller (or null) sees it: totals and own bets per option, usable beans, own bet. */
    static JSONObject data(Store store, JSONObject quiz, JSONObject user) {
        String userId = user == null ? "" : user.getString("user_id");
        JSONArray options = new JSONArray();
        long mine = 0;
        String myOption = null;
        for (int i = 0; i < quiz.getJSONArray("options").size(); i++) {
            long total = 0;
            long userBet = 0;
            for (Object o : store.table("bets")) {
                JSONObject bet = (JSONObject) o;
                if (quiz.getString("id").equals(bet.getString("quiz_id")) && String.valueOf(i).equals(bet.getString("option"))) {
                    total += bet.getLongValue("amount");
                    if (userId.equals(bet.getString("user_id"))) {
                        userBet += bet.getLongValue("amount");
                        myOption = String.valueOf(i);
                    }
                }
            }
            mine += userBet;
            JSONObject option = quiz.getJSONArray("options").getJSONObject(i);
            options.add(new JSONObject().fluentPut("optionId", String.valueOf(i)).fluentPut("name", option.getString("name"))
                    .fluentPut("rate", option.getString("rate")).fluentPut("total", String.valueOf(total))
                    .fluentPut("userBet", String.valueOf(userBet)));
        }
        JSONObject data = new JSONObject();
        for (String key : new String[] {"id", "title", "content", "relatedType", "relatedId", "openStatus", "scoreOptions"}) {
            data.put(key, quiz.get(key));
        }
        data.put("betStatus", isClosed(quiz) ? "0" : "1");
        data.put("countdown", String.valueOf(Math.max(0, quiz.getLongValue("closeTime") - now())));
        data.put("scoreInfo", new JSONObject().fluentPut("usableScore", user == null ? "0" : user.getString("b_coins")));
        data.put("options", options);
        data.put("betDetail", detail(store, quiz, userId).fluentPut("amount", String.valueOf(mine)).fluentPut("optionId", myOption));
        return data;
    }

    /** The caller's standing: won bets, the percent of users with fewer, the quiz's share page. */
    static JSONObject detail(Store store, JSONObject quiz, String userId) {
        int wins = wins(store, userId);
        int fewer = 0;
        JSONArray users = store.table("users");
        for (Object user : users) {
            if (wins(store, ((JSONObject) user).getString("user_id")) < wins) {
                fewer++;
            }
        }
        return new JSONObject().fluentPut("winCount", String.valueOf(wins))
                .fluentPut("beatRate", String.valueOf(users.isEmpty() ? 0 : fewer * 100 / users.size()))
                .fluentPut("shareUrl", quiz.getString("shareUrl"));
    }

    /** The caller by params[token], or null when none is logged in. */
    static JSONObject userOrNull(Map<String, String> params, Store store) {
        try {
            return store.caller(params);
        } catch (ApiException e) {
            return null;
        }
    }
}
