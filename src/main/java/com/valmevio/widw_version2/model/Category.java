package com.valmevio.widw_version2.model;

/**
 * A category of questions. A paid category stays paid until it is unlocked by a purchase.
 */
public class Category {
    private final String name;
    private boolean paid;
    private final int questionNumber;

    public Category(String name, boolean paid, int questionNumber) {
        this.name = name;
        this.paid = paid;
        this.questionNumber = questionNumber;
    }

    public String getName() {
        return name;
    }

    /**
     * @return true while the category is paid and still locked
     */
    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * @return the number of all questions of this category, free or not
     */
    public int getQuestionNumber() {
        return questionNumber;
    }

    /**
     * The spinners show the name of the category.
     */
    @Override
    public String toString() {
        return name;
    }
}
