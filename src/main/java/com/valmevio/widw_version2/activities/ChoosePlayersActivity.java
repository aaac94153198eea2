/*
 * Collects player names into the player list held by DataStorage. That list is emptied when the
 * screen opens, and the screen moves on to choosing a location only once at least two names exist.
 * Names come from the text field, by a button or by the keyboard's done action. A name already in
 * the list gets a numbered suffix, and each change rebuilds the list view from that same list.
 */
package com.valmevio.widw_version2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmevio.widw_version2.model.DataStorage;

import java.util.List;

/**
 * This Activity shows a list of all players. Players can be added or the whole list can be
 * cleared.
 *
 */
public class ChoosePlayersActivity extends AppCompatActivity {

    private TextView alert;
    private EditText player;
    private ListView listView;

    /**
     * Minimum player count that toggleAlert checks before moving on.
     */
    private int MIN_PLAYERS = 2;
    /**
     * Shared by all duplicate names and never reset, so adding Ann twice and then Bob twice gives
     * Ann_1 and Bob_2.
     */
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_players);

        player = (EditText) findViewById(R.id.et_player);
        player.setImeOptions(EditorInfo.IME_ACTION_DONE);
        player.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The done key adds the typed name just as the add button does; addPlayer does
                    // not use its view argument.
                    addPlayer(null);
                    handled = true;
                }
                return handled;
            }
        });
        alert = (TextView) findViewById(R.id.tv_alert);
        listView = (ListView) findViewById(R.id.lv_all_players);

        // Each visit starts with an empty player list, dropping the players of an earlier game.
        DataStorage.getInstance().getPlayers().clear();
    }

    public void forwardToLocation(View view){
        // With fewer than two players the alert shows and the screen stays; otherwise the location
        // screen replaces this one.
        if(toggleAlert()) {
            Intent i = new Intent(this, ChooseLocationActivity.class);
            startActivity(i);
            finish();
        }
    }

    private boolean toggleAlert() {
        boolean valid = false;
        if(DataStorage.getInstance().getPlayers().size() < MIN_PLAYERS)
            alert.setVisibility(View.VISIBLE);
        else {
            alert.setVisibility(View.GONE);
            valid = true;
        }
        return valid;
    }

    /**
     * Players will be added to the player list. If a player with this name already exists, the
     * player names get an unique number.
     *
     */
    public void addPlayer(View view) {
        List<String> players = DataStorage.getInstance().getPlayers();
        String name = player.getText().toString();

        // Empty input adds nothing, but the list is still refreshed and the field cleared.
        if(!name.isEmpty()) {
            // Add names counter to prevent the case that one can't add two players with the same name
            if(players.contains(name))
                name += "_" + ++counter;

            players.add(name);
        }

        updateListView();
        player.getText().clear();
    }

    public void resetPlayers(View view) {
        player.getText().clear();
        alert.setVisibility(View.GONE);
        // The duplicate counter is kept, so suffixes continue from their last value.
        DataStorage.getInstance().getPlayers().clear();
        updateListView();
    }

    private void updateListView() {
        ArrayAdapter<String> playerAdapter = new ArrayAdapter<String>(
                this,
                R.layout.list_medium_item,
                DataStorage.getInstance().getPlayers());
        listView.setAdapter(playerAdapter);
    }
}
