package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the app's content server: guess.betinfo answers the quiz on params[relatedType] and
 * params[relatedId] as the caller sees it (GuessQuiz.data); no data when there is none.
 */
public class GuessBetInfo implements Api {
    @Override
    public JSONObject call(Map<String, String> params, Store store) {
        synchronized (store) {
            for (Object o : store.table("quizzes")) {
                JSONObject quiz = (JSONObject) o;
                if (quiz.getString("relatedId").equals(params.get("relatedId"))
                        && quiz.getString("relatedType").equals(params.get("relatedType"))) {
                    return new JSONObject().fluentPut("data", GuessQuiz.data(store, quiz, GuessQuiz.userOrNull(params, store)));
                }
            }
        }
        return new JSONObject();
    }
}
