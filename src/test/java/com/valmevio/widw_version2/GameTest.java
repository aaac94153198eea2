/*
 * Plays games through the UI: each test enters players, picks a category and presses "Weiter" or
 * "nicht gewusst" in GameActivity. It then checks whose turn it is, which question is shown and
 * which dialog opens. The players field is DataStorage's live list, so it reflects what the
 * activities stored.
 */
package com.valmevio.widw_version2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmevio.widw_version2.activities.ChooseLocationActivity;
import com.valmevio.widw_version2.activities.ChoosePlayersActivity;
import com.valmevio.widw_version2.activities.GameActivity;
import com.valmevio.widw_version2.activities.MainActivity;
import com.valmevio.widw_version2.activities.R;
import com.valmevio.widw_version2.misc.DialogPlus;
import com.valmevio.widw_version2.model.DataStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameTest extends AppTest {
    private final List<String> players = DataStorage.getInstance().getPlayers();

    /** Enters the players, chooses the category at this position and starts the game. */
    private static GameActivity startGame(int category, String... names) {
        ChoosePlayersActivity activity = choosePlayers();
        for (String name : names)
            addPlayer(activity, name);
        tap(activity, "Weiter");
        ChooseLocationActivity location = opened(activity, ChooseLocationActivity.class);
        // The spinner position indexes the categories in load order, so position 0 is the first
        // category of the served file.
        select(location, category);
        tap(location, "Spiel starten");
        return opened(location, GameActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DialogPlus dialog(String title) {
        // All these dialogs are DialogPlus with the same layout, so only the title tells the test
        // which one opened.
        DialogPlus dialog = (DialogPlus) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        return dialog;
    }

    @Test
    public void playersAreAddedByButtonAndDoneWithUniqueNames() {
        ChoosePlayersActivity activity = choosePlayers();
        addPlayer(activity, "Anna");
        // An empty name adds nothing: five attempts leave four entries.
        addPlayer(activity, "");
        addPlayer(activity, "Anna");
        EditText field = activity.findViewById(R.id.et_player);
        field.setText("Bob");
        // The keyboard's Done action adds the name just as the button does.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        addPlayer(activity, "Bob");
        // A repeated name gets a numbered suffix: the second Anna becomes Anna_1 and the second
        // Bob becomes Bob_2.
        assertEquals(Arrays.asList("Anna", "Anna_1", "Bob", "Bob_2"), players);
        assertEquals(4, ((ListView) activity.findViewById(R.id.lv_all_players)).getAdapter().getCount());

        tap(activity, "Zurücksetzen");
        assertTrue(players.isEmpty());
    }

    @Test
    public void atLeastTwoPlayersAreNeeded() {
        ChoosePlayersActivity activity = choosePlayers();
        addPlayer(activity, "Anna");
        tap(activity, "Weiter");
        assertEquals(View.VISIBLE, visibility(activity, R.id.tv_alert));
        // No intent was recorded, so getNextStartedActivity returns null.
        assertNull(shadowOf(activity).getNextStartedActivity());

        addPlayer(activity, "Bob");
        tap(activity, "Weiter");
        opened(activity, ChooseLocationActivity.class);
    }

    @Test
    public void theChosenCategoryIsPlayed() {
        GameActivity game = startGame(1, "Anna", "Bob");
        // assertSame checks identity: the location must be the very Category object at position 1,
        // not an equal copy.
        assertSame(DataStorage.getInstance().getCategories().get(1), DataStorage.getInstance().getLocation());
        assertEquals("Anna", text(game, R.id.tv_player));
        // The list's toString joins the question texts, so contains checks that the shown text
        // belongs to the chosen category.
        assertTrue(DataStorage.getInstance().getQuestions(DataStorage.getInstance().getLocation()).toString()
                .contains(text(game, R.id.tv_question)));
    }

    @Test
    public void aPlayerWhoDidNotKnowIsOutUntilOneWins() {
        GameActivity game = startGame(0, "Anna", "Bob", "Cem");
        String first = text(game, R.id.tv_question);
        tap(game, "Weiter");
        assertEquals("Bob", text(game, R.id.tv_player));
        assertNotEquals(first, text(game, R.id.tv_question));

        tap(game, "nicht gewusst");
        tap(game, "Weiter");
        // Confirming removes Bob from the shared list, and the turn passes to Cem, who came after
        // him.
        dialog("Spieler ausgeschieden").getOk().performClick();
        assertEquals(Arrays.asList("Anna", "Cem"), players);
        assertEquals("Cem", text(game, R.id.tv_player));

        tap(game, "Weiter");
        dialog("Anna hat gewonnen").getOk().performClick();
        opened(game, MainActivity.class);
    }

    @Test
    public void theFirstPlayerIsOutAsTheQuestionsRunOut() {
        GameActivity game = startGame(0, "Anna", "Bob", "Cem");
        // Category 0 holds four questions, as MainScreenTest shows, so after three answers Anna
        // gets the last one.
        for (int i = 0; i < 3; i++)
            tap(game, "Weiter");
        tap(game, "nicht gewusst");
        tap(game, "Weiter");
        // Missing the last question opens the run-out dialog rather than the player-out one;
        // dismissing it still removes Anna, and Bob moves up.
        dialog("Fragen durchgespielt").getCancel().performClick();
        assertEquals(Arrays.asList("Bob", "Cem"), players);
        assertEquals("Bob", text(game, R.id.tv_player));

        tap(game, "Weiter");
        dialog("Cem hat gewonnen");
    }

    @Test
    public void theQuestionsRunOutAndArePlayedAgainOrTheGameIsQuit() {
        GameActivity game = startGame(1, "Anna", "Bob");
        Set<String> asked = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            asked.add(text(game, R.id.tv_question));
            tap(game, "Weiter");
        }
        // Three distinct texts show that no question repeated before the run-out dialog appeared.
        assertEquals(3, asked.size());
        dialog("Fragen durchgespielt").getCancel().performClick();
        assertEquals("Anna", text(game, R.id.tv_player));
        tap(game, "Weiter");
        // After cancel, the game goes on with a question that was already asked, so the questions
        // are played again rather than the game ending.
        assertTrue(asked.contains(text(game, R.id.tv_question)));
        assertEquals("Bob", text(game, R.id.tv_player));

        // The back key asks before leaving, and confirming starts MainActivity.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog("Spiel beenden?").getOk().performClick();
        opened(game, MainActivity.class);
    }
}
