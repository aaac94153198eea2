/*
 * Lets the players pick the category to play, shows its questions and offers a purchase through
 * BillingService when the category's paid flag is set. Each spinner selection stores the category
 * in a field, rebuilds the list from DataStorage and toggles the purchase text, the purchase
 * button and a button leading to the game. forwardToGame writes the selected category into
 * DataStorage as the location, which GameActivity reads on start, and closes this screen. Purchase
 * failures restore the purchase controls; a successful consume clears the flag and redisplays the
 * list.
 */
package com.valmevio.widw_version2.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmevio.widw_version2.inappbilling.logic.BillingService;
import com.valmevio.widw_version2.inappbilling.logic.BillingServiceListener;
import com.valmevio.widw_version2.model.Category;
import com.valmevio.widw_version2.model.DataStorage;
import com.valmevio.widw_version2.model.Question;

/**
 * This Activity shows a list of all locations
 */
public class ChooseLocationActivity extends AppCompatActivity implements BillingServiceListener {
    private BillingService billingService;

    /**
     * Updated on every selection; the purchase method and listener callbacks act on this value.
     */
    private Category category;
    private Spinner spinner;
    private ListView listView;

    private Button btn_purchase;
    /**
     * Hidden whenever the purchase controls are shown, and while the loading animation runs.
     */
    private Button btn_forwardToGame;
    private TextView tv_info;
    private ImageView iv_animation;
    private AnimationDrawable animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location);
        billingService = new BillingService(this);

        tv_info = (TextView) findViewById(R.id.tv_info);
        btn_purchase = (Button) findViewById(R.id.btn_freischalten);
        btn_forwardToGame = (Button) findViewById(R.id.btn_forwardToGame);
        iv_animation = (ImageView) findViewById(R.id.imageview_animation_list_filling);
        animation = (AnimationDrawable) iv_animation.getBackground();

        // Order matters: updateListView reads the spinner's selected item, so the spinner must be
        // set up first.
        initSpinner();
        initListView();
    }

    private void initSpinner() {
        spinner = (Spinner) findViewById(R.id.spinner);

        ArrayAdapter<Category> spinnerAdapter = new ArrayAdapter<Category>(this,
                R.layout.spinner_item,
                DataStorage.getInstance().getCategories());
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Rebuilds the list and the purchase controls for the newly picked category.
                    updateListView();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            }
        );

    }

    /**
     * Starts the game with the selected category.
     * @param view
     */
    public void forwardToGame(View view) {
        // The selection passes through the DataStorage singleton; GameActivity reads it back with
        // getLocation.
        DataStorage.getInstance().setLocation((Category) spinner.getSelectedItem());
        Intent i = new Intent(this, GameActivity.class);
        startActivity(i);
        // finish removes this screen once the game has started.
        finish();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        updateListView();
    }

    private void updateListView() {
        category = (Category) spinner.getSelectedItem();
        // category must be set before this call, because showPurchaseUI builds its message from
        // the field.
        showPurchaseUI(category.isPaid());
        // The list always shows the selected category: only the free questions while it is locked.
        ArrayAdapter<Question> listAdapter = new ArrayAdapter<Question>(
                this,
                R.layout.list_item,
                DataStorage.getInstance().getQuestions(category));
        listView.setAdapter(listAdapter);
    }

    @Override
    public void purchase(View view) {
        showAnimationUI(true);
        showPurchaseUI(false);
        // The product id comes from the current category; handleActivityResult later matches the
        // request code given here.
        billingService.launchPurchase(this, billingService.getId(category), 10001, "mypurchasetoken");
        Log.i("ChooseLocation", "Purchasing: " + billingService.getId(category));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the billing service does not claim go to the default handling.
        if (!billingService.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void purchaseFailed() {
        // Stops the animation and brings back the list, the game button and the purchase controls.
        showAnimationUI(false);
        showPurchaseUI(true);
    }

    @Override
    public void queryInventoryFailed() {
        showAnimationUI(false);
        showPurchaseUI(true);
    }

    @Override
    public void consumingSucceeded() {
        // With the flag cleared, updateListView hides the purchase controls and shows the game
        // button; the spinner adapter is then told to redraw, since one of its categories changed.
        category.setPaid(false);
        updateListView();
        ((ArrayAdapter ) spinner.getAdapter()).notifyDataSetChanged();
        showAnimationUI(false);
    }

    @Override
    public void consumingFailed() {
        showAnimationUI(false);
        showPurchaseUI(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        billingService.destroy();
    }

    private void showAnimationUI(boolean value) {
        // INVISIBLE keeps the layout space, so the screen does not shift when the animation stops;
        // the game button is hidden together with the list.
        listView.setVisibility(value ? View.INVISIBLE : View.VISIBLE);
        iv_animation.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        btn_forwardToGame.setVisibility(value ? View.INVISIBLE : View.VISIBLE);

        if(value)
            animation.start();
        else
            animation.stop();
    }

    private void showPurchaseUI(boolean value) {
        // The message uses the category name, its total question count and how many questions
        // DataStorage currently returns for the category.
        tv_info.setText("Die Kategorie " + category.getName() + " mit insgesamt " + category.getQuestionNumber() + " Fragen kann für 99 Cent freigeschalten werden." +
                        " Momentan werden nur " + DataStorage.getInstance().getQuestions(category).size() + " Fragen dieser Kategorie angezeigt.");

        // The game button does the opposite of the purchase controls. It uses INVISIBLE to keep
        // its space, while GONE drops the purchase controls from the layout.
        btn_purchase.setVisibility(value ? View.VISIBLE : View.GONE);
        btn_forwardToGame.setVisibility(value ? View.INVISIBLE : View.VISIBLE);
        tv_info.setVisibility(value ? View.VISIBLE : View.GONE);
    }
}
