package org.vv.vo;

import java.util.List;

/**
 * One question. result is the answer as stored: a letter for single choice, letters joined by
 * "@@" for multiple choice, A (true) or B (false) for true/false, HTML for the other types. index
 * and multiIndexes are the right options' positions; userIndex (-1 for no answer) and
 * userMultiIndexes (null for no answer) are what the user picked in the exam.
 */
public class Exam {

    private String type;
    private String title;
    private String[] options;
    private String result;
    private int index;
    private List<Integer> multiIndexes;
    private int userIndex = -1;
    private List<Integer> userMultiIndexes;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getOptions() {
        return options;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Integer> getMultiIndexes() {
        return multiIndexes;
    }

    public void setMultiIndexes(List<Integer> multiIndexes) {
        this.multiIndexes = multiIndexes;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public List<Integer> getUserMultiIndexes() {
        return userMultiIndexes;
    }

    public void setUserMultiIndexes(List<Integer> userMultiIndexes) {
        this.userMultiIndexes = userMultiIndexes;
    }
}
