package app.accountinfo;

import com.velderen.general.ResultStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's state for closing it: the reasons to choose from, the reward offered for staying
 * and whether staying is offered ("yes").
 */
public class AccountDetails {

    public ResultStatus status = ResultStatus.SOME_THING_WENT_WRONG;
    public String message = "";
    public List<Question> options = new ArrayList<>();
    private String reward;
    private String needsAnswer = "";

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getNeedsAnswer() {
        return needsAnswer;
    }

    public void setNeedsAnswer(String needsAnswer) {
        this.needsAnswer = needsAnswer;
    }
}
