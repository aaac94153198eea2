package com.valmevio.widw_version2.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the loaded categories and questions, the players and the chosen category for all activities.
 */
public class DataStorage {
    private static final DataStorage instance = new DataStorage();

    private final List<Category> categories = new ArrayList<>();
    private final Map<Category, List<Question>> questions = new LinkedHashMap<>();
    private final List<String> players = new ArrayList<>();
    private Category location;

    public static DataStorage getInstance() {
        return instance;
    }

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * Replaces the categories and questions of an earlier load.
     * @param loaded the questions of each category, in the order of the categories
     */
    public void setQuestions(Map<Category, List<Question>> loaded) {
        questions.clear();
        questions.putAll(loaded);
        categories.clear();
        categories.addAll(loaded.keySet());
    }

    /**
     * @return all questions of a free or unlocked category, only the free ones of a locked one
     */
    public List<Question> getQuestions(Category category) {
        List<Question> shown = new ArrayList<>();
        for (Question question : questions.get(category)) {
            if (!category.isPaid() || question.isFree())
                shown.add(question);
        }
        return shown;
    }

    public List<String> getPlayers() {
        return players;
    }

    public Category getLocation() {
        return location;
    }

    public void setLocation(Category location) {
        this.location = location;
    }
}
