package com.valmevio.widw_version2.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevio.widw_version2.tasks.RetrieveDataTask;

/**
 * This activity shows the main screen of the app. There are two possibilities. Starting the game and
 * show all questions
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Null until the first onCreate of this activity. AllQuestionsActivity reads it to reach the
     * shared preferences.
     */
    private static Context contextOfApplication;

    /**
     * Set on every creation and cleared on the first focus gain, so data is loaded once per
     * creation rather than on every return to this screen.
     */
    private static boolean STARTED_ONCE = false;

    private TextView tv_error;

    private Button btn_forwardToGame;
    private Button btn_allQuestions;

    private ImageView iv_animation;
    private AnimationDrawable animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btn_forwardToGame = (Button) findViewById(R.id.btn_forwardToGame);
        btn_allQuestions = (Button) findViewById(R.id.btn_alle_fragen);
        iv_animation = (ImageView) findViewById(R.id.imageview_animation_list_filling);
        animation = (AnimationDrawable ) iv_animation.getBackground();
        tv_error = (TextView) findViewById(R.id.tv_error);

        // The application context is stored rather than the activity, so the static field does not
        // keep this activity alive.
        contextOfApplication = getApplicationContext();

        STARTED_ONCE = true;
    }

    /**
     * Gets context of application.
     * Used to access the shared preferences.
     * @return context of application
     */
    public static Context getContextOfApplication()
    {
        return contextOfApplication;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Loading waits for window focus, so the layout is shown before the task runs.
        if (hasFocus && STARTED_ONCE) {
            STARTED_ONCE = false;
            Log.i("WIDW_MainActivity", "FOCUSCHANGED");
            //loads the data with the AsyncTask
            updateData();
        }
    }

    /**
     * Forwards to activity where one can choose players.
     * @param view

     */
    public void forwardToChoosePlayers(View view){
        Intent i = new Intent(this, ChoosePlayersActivity.class);
        startActivity(i);
    }

    /**
     * Forwards to activity where all questions are shown.
     * @param view
     */
    public void forwardToAllQuestions(View view){
        Intent i = new Intent(this, AllQuestionsActivity.class);
        startActivity(i);
    }

    /**
     * Show animation to show user that questions are loaded.
     * @param value
     */
    public void showAnimationUI(boolean value) {
        iv_animation.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        btn_forwardToGame.setVisibility(value ? View.INVISIBLE : View.VISIBLE);
        btn_allQuestions.setVisibility(value ? View.INVISIBLE : View.VISIBLE);

        if(value)
            animation.start();
        else
            animation.stop();
    }

    /**
     * Fill DataStorage with the retrieved questions. Is called when the window first gets focus
     * after creation.
     */
    private void updateData() {
        // An AsyncTask instance can run only once, so a new one is created for each load.
        // The task receives this activity, so it can call the public showAnimationUI and
        // showError.
        new RetrieveDataTask(this).execute();
    }

    /**
     * Update error message.
     * @param message
     */
    public void showError(String message) {
        tv_error.setText(message);
    }
}
