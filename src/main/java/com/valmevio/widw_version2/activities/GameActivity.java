/*
 * Runs a game over the players and the location category stored in DataStorage. Questions are
 * drawn at random, without repeats, from a copy of the category's questions. next() is called once
 * the current player has answered. It removes that player if the passed radio button is unchecked,
 * then draws a question and moves on to the next player. When the questions run out, a dialog
 * offers to refill them or quit; when one player is left, a win dialog leads back to the main
 * screen.
 */
package com.valmevio.widw_version2.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valmevio.widw_version2.misc.DialogPlus;
import com.valmevio.widw_version2.model.Category;
import com.valmevio.widw_version2.model.DataStorage;
import com.valmevio.widw_version2.model.Question;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * During this activity the game is played. It shows the players in a fixed order and a random
 * question of the selected category. A player who didn't pass the question is removed.
 */
public class GameActivity extends AppCompatActivity {

    //knows or not
    private RadioButton passed;
    private RadioGroup radioGroup;

    private Button button;
    private TextView tv_player;
    private TextView tv_question;
    private TextView tv_questiontitle;
    private DialogPlus dialog;

    /**
     * Index into players; removePlayer may step it down to -1 so that nextPlayer's increment lands
     * on the player who took the removed one's place.
     */
    private int currentPlayer = 0;
    private List<String> players;
    private Category category;
    /**
     * Questions not yet drawn; each draw removes one.
     */
    private List<Question> questions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        passed = (RadioButton) findViewById(R.id.passed);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        tv_question = (TextView) findViewById(R.id.tv_question);
        tv_player = (TextView) findViewById(R.id.tv_player);

        players = DataStorage.getInstance().getPlayers();
        category = DataStorage.getInstance().getLocation();

        initQuestions();
        button = (Button) findViewById(R.id.btn_next_question);

        // The first player is shown directly, so currentPlayer starts at 0 without calling
        // nextPlayer.
        tv_player.setText(players.get(0));
        nextQuestion();
    }

    /**
     * shows the next question until no questions are left.
     * @return if a question was shown
     */
    private boolean nextQuestion() {
        boolean success = true;
        if (!questions.isEmpty()) {
            // Removing the drawn question means none repeats until initQuestions refills the list.
            tv_question.setText(questions.remove(new Random().nextInt(questions.size())).getText());
        } else { // game over
            // Returning false tells next() that no question was shown.
            showDialogNoQuestions();
            success = false;
        }
        return success;
    }

    private void nextPlayer() {
        // Wraps around; with 3 players, index 2 goes to 0.
        currentPlayer = (++currentPlayer) % players.size();
        tv_player.setText(players.get(currentPlayer));
    }

    private void removePlayer() {
        if(players.size() > 2) {
            // The dialog reads the name before the removal, so it names the eliminated player.
            showDialogPlayerFailed();
            players.remove(currentPlayer);
            // Stepping back lets nextPlayer reach the player who moved into this index. With A, B,
            // C and B out at index 1, the index becomes 0 and nextPlayer then shows C.
            currentPlayer--;
        } else {
            players.remove(currentPlayer);
            // With two players, the one left at index 0 is the winner.
            showDialogPlayerWon();
        }
    }

    /**
     * Show the next question or a Dialog if there are no questions left.
     * @param view
     */
    public void next(View view){
        // An unchecked passed button counts as a failed answer, so the player is removed before
        // any new question is drawn.
        if(!passed.isChecked())
            removePlayer();

        // After a win no question is drawn. The player advances when a question was shown, or when
        // removePlayer stepped the index back.
        if(players.size() > 1 && (nextQuestion() || !passed.isChecked()))
            nextPlayer();
    }

    private void quitGame(){
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Fill 'questions' with the available questions from the selected category
     */
    private void initQuestions() {
        // A copy of the stored list, so drawing questions leaves the category's list in
        // DataStorage unchanged.
        questions = new ArrayList<>(DataStorage.getInstance().getQuestions(category));
    }

    private void showDialogNoQuestions() {
        dialog = new DialogPlus(this, true, "Fragen durchgespielt",
                "Ihr habt alle Fragen in dieser Kategorie durchgespielt, wollt ihr mit den gleichen Fragen weiterspielen oder lieber das Spiel beenden?",
                "Weiterspielen",
                "Spiel beenden");

        // Ok ends the game; cancel refills the questions, and the next call to next() draws from
        // them again.
        dialog.getOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                quitGame();
            }
        });

        dialog.getCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                initQuestions();
            }
        });
        dialog.show();
    }

    private void showDialogPlayerFailed() {
        dialog = new DialogPlus(this, false, "Spieler ausgeschieden",
                "Spieler " + players.get(currentPlayer)
                        + " ist ausgeschieden. Bitte demütigt ihn auf eure Art und Weise.", "", "Ok");
        dialog.getOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showDialogPlayerWon() {
        // Clears the last question, because no further one is drawn after a win.
        tv_question.setText("");

        dialog = new DialogPlus(this, false, players.get(0) + " hat gewonnen", "Spieler " + players.get(0) + " hat das Spiel gewonnen!", "", "Spiel beenden");
        dialog.getOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                quitGame();
            }
        });
        dialog.show();
    }

    /**
     * Shows the quit dialog when the back key is pressed.
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Only the first back-key event is handled, so holding the key does not open repeated
        // dialogs; returning true skips the default handling.
        if ((Integer.parseInt(Build.VERSION.SDK) > 5)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");


        // Ok quits to the main screen; cancel only closes the dialog, and the game goes on.
        dialog = new DialogPlus(this, true, "Spiel beenden?", "Willst du das Spiel beenden?", "Nein", "Ja");

        dialog.getOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                quitGame();
            }
        });


        dialog.getCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
