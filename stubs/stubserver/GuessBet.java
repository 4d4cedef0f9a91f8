package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: guess.bet takes params[betScore] beans from the caller's
 * b_coins and bets them on option params[betOptionId] of quiz params[betInfoId]. A closed quiz is
 * answered with HTTP status 800; more beans than the caller has with code "801"; no beans, or an
 * unknown quiz or option, with "400". The reply is the quiz after the bet.
 */
public class GuessBet implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        synchronized (store) {
            JSONObject user = store.caller(params);
            JSONObject quiz = store.find("quizzes", "id", params.get("betInfoId"));
            String option = params.get("betOptionId");
            if (quiz == null || option == null || !option.matches("\\d+") || Integer.parseInt(option) >= quiz.getJSONArray("options").size()) {
                throw new ApiException("400", "no such bet");
            }
            if (GuessQuiz.isClosed(quiz)) {
                throw new ApiException("800", "the bet is closed", 800);
            }
            long score;
            try {
                score = Long.parseLong(params.get("betScore"));
            } catch (NumberFormatException e) {
                score = 0;
            }
            if (score <= 0) {
                throw new ApiException("400", "no beans bet");
            }
            if (score > user.getLongValue("b_coins")) {
                throw new ApiException("801", "not enough beans");
            }
            user.put("b_coins", String.valueOf(user.getLongValue("b_coins") - score));
            store.add("bets", new JSONObject().fluentPut("user_id", user.getString("user_id")).fluentPut("quiz_id", quiz.getString("id"))
                    .fluentPut("option", option).fluentPut("amount", String.valueOf(score)).fluentPut("time", String.valueOf(GuessQuiz.now())));
            return new JSONObject().fluentPut("data", GuessQuiz.data(store, quiz, user));
        }
    }
}
