package app.model;

import java.util.ArrayList;

/**
 * items is never initialised here and may be null; answerIndex is separate from items.size().
 */
public class Group {
    public String name;
    public String description;
    public int answerIndex;
    public ArrayList<String> items;

    public int getAnswerIndex() {
        return answerIndex;
    }

    public void setAnswerIndex(int answerIndex) {
        this.answerIndex = answerIndex;
    }

}
