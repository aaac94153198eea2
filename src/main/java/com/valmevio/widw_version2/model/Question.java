package com.valmevio.widw_version2.model;

/**
 * A question of a category. Free questions are shown even while their paid category is locked.
 */
public class Question {
    private final String text;
    private final boolean free;

    public Question(String text, boolean free) {
        this.text = text;
        this.free = free;
    }

    public String getText() {
        return text;
    }

    public boolean isFree() {
        return free;
    }

    /**
     * The lists show the text of the question.
     */
    @Override
    public String toString() {
        return text;
    }
}
