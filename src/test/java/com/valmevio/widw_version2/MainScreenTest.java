/*
 * Checks the main screen around the question load. A served file fills DataStorage and shows the
 * buttons, a stopped server leaves an error with the buttons hidden, and the two buttons start
 * their screens.
 */
package com.valmevio.widw_version2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.valmevio.widw_version2.activities.AllQuestionsActivity;
import com.valmevio.widw_version2.activities.ChoosePlayersActivity;
import com.valmevio.widw_version2.activities.MainActivity;
import com.valmevio.widw_version2.activities.R;
import com.valmevio.widw_version2.model.Category;
import com.valmevio.widw_version2.model.DataStorage;

import org.junit.Test;

import java.util.List;

public class MainScreenTest extends AppTest {
    @Test
    public void theQuestionsAreLoadedAtStart() {
        MainActivity main = start();
        assertEquals(View.INVISIBLE, visibility(main, R.id.imageview_animation_list_filling));
        assertEquals(View.VISIBLE, visibility(main, R.id.btn_alle_fragen));
        List<Category> categories = DataStorage.getInstance().getCategories();
        // This is the order of the served array, kept by the LinkedHashMap in RetrieveDataTask.
        assertEquals("[Allgemeinwissen, Tiere, Geschichte]", categories.toString());
        assertFalse(categories.get(0).isPaid());
        assertTrue(categories.get(2).isPaid());
        // getQuestionNumber counts every question of the category, locked or free.
        assertEquals(5, categories.get(2).getQuestionNumber());
        // Category 0 is free, so getQuestions returns all its questions unfiltered.
        assertEquals(4, DataStorage.getInstance().getQuestions(categories.get(0)).size());
    }

    @Test
    public void withoutTheServerAnErrorShowsAndTheButtonsStayHidden() {
        // Stopping the server before start makes the connection fail, so the task returns null and
        // onPostExecute shows the error instead of storing categories.
        server.stop(0);
        MainActivity main = start();
        // The animation shown before the load keeps the buttons hidden.
        assertEquals(View.VISIBLE, visibility(main, R.id.imageview_animation_list_filling));
        assertTrue(((TextView) main.findViewById(R.id.tv_error)).getText().toString().contains("nicht geladen"));
        assertEquals(View.INVISIBLE, visibility(main, R.id.btn_forwardToGame));
        assertEquals(View.INVISIBLE, visibility(main, R.id.btn_alle_fragen));
    }

    @Test
    public void theButtonsOpenTheGameAndAllQuestions() {
        MainActivity main = start();
        tap(main, "Spiel starten");
        // opened consumes this start, so the second call below sees only the AllQuestionsActivity
        // start.
        opened(main, ChoosePlayersActivity.class);
        tap(main, "Alle Fragen");
        opened(main, AllQuestionsActivity.class);
    }
}
