package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: guess.recorddetail answers the caller's bet
 * params[betRecordId] with its quiz (GuessQuiz.data) and, as betDetail, the bet: result, option,
 * amount and profit.
 */
public class GuessRecordDetail implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) throws ApiException {
        synchronized (store) {
            JSONObject user = store.caller(params);
            JSONObject bet = store.find("bets", "id", params.get("betRecordId"));
            if (bet == null || !user.getString("user_id").equals(bet.getString("user_id"))) {
                throw new ApiException("404", "no such bet");
            }
            JSONObject quiz = store.find("quizzes", "id", bet.getString("quiz_id"));
            JSONObject data = GuessQuiz.data(store, quiz, user);
            data.put("betDetail", GuessQuiz.detail(store, quiz, user.getString("user_id"))
                    .fluentPut("result", String.valueOf(GuessQuiz.result(bet, quiz))).fluentPut("optionId", bet.getString("option"))
                    .fluentPut("amount", bet.getString("amount")).fluentPut("profit", String.valueOf(GuessQuiz.profit(bet, quiz))));
            return new JSONObject().fluentPut("data", data);
        }
    }
}
