/*
 * Lists the questions of the category picked in a spinner and, when that category's paid flag is
 * set, offers a purchase through BillingService. Each spinner selection stores the category in a
 * field, rebuilds the list from DataStorage and shows or hides the purchase text and button by
 * that flag. A purchase hides the list behind a loading animation. The BillingServiceListener
 * callbacks then either restore the purchase controls, or, after a successful consume, clear the
 * flag, record it in the default shared preferences and redisplay the list.
 */
package com.valmevio.widw_version2.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
 * This Activity shows a list of the questions in a category
 *
 */
public class AllQuestionsActivity extends AppCompatActivity implements BillingServiceListener {
    private static final String TAG = "WIDW_AllQuestions";
    /**
     * Created in onCreate and released in onDestroy; it launches purchases and receives the
     * results that onActivityResult forwards.
     */
    private BillingService billingService;

    /**
     * Set by every updateListView call from the spinner selection; showPurchaseUI, purchase and
     * the consume callbacks all act on this value.
     */
    private Category category;
    private Spinner spinner;
    private ListView listView;

    private Button btn_purchase;
    private TextView tv_info;
    private ImageView iv_animation;
    private AnimationDrawable animation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_questions);

        billingService = new BillingService(this);

        tv_info = (TextView) findViewById(R.id.tv_info);
        btn_purchase = (Button) findViewById(R.id.btn_freischalten);
        iv_animation = (ImageView) findViewById(R.id.imageview_animation_list_filling);
        // The animation is the image view's background, so the layout must give it an
        // animation-list drawable for this cast to succeed.
        animation = (AnimationDrawable ) iv_animation.getBackground();

        // The spinner must exist before the list is filled, because updateListView reads its
        // selected item.
        initSpinner();
        initListView();
    }

    private void initSpinner() {
        ArrayAdapter<Category> spinnerAdapter = new ArrayAdapter<Category>(
                this,
                R.layout.spinner_item,
                DataStorage.getInstance().getCategories());
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                updateListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        updateListView();
    }


    private void updateListView() {
        // Read first so that showPurchaseUI below builds its message from the newly selected
        // category.
        category = (Category) spinner.getSelectedItem();
        ArrayAdapter<Question> listAdapter = new ArrayAdapter<Question>(
                this,
                R.layout.list_item,
                DataStorage.getInstance().getQuestions(category));

        // The paid flag only decides whether the purchase text and button show; the list always
        // gets what DataStorage returns for the category.
        showPurchaseUI(category.isPaid());

        listView.setAdapter(listAdapter);
    }

    private void showAnimationUI(boolean value) {
        // INVISIBLE keeps the list's layout space, so the screen does not shift when the animation
        // ends.
        listView.setVisibility(value ? View.INVISIBLE : View.VISIBLE);
        iv_animation.setVisibility(value ? View.VISIBLE : View.INVISIBLE);

        if(value)
            animation.start();
        else
            animation.stop();
    }

    private void showPurchaseUI(boolean value) {
            // The message combines the category name, its total question count and the size of the
            // list DataStorage currently returns; it is set even when the controls are hidden.
            tv_info.setText("Die Kategorie " + category.getName() + " mit insgesamt " + category.getQuestionNumber() + " Fragen kann für 99 Cent freigeschalten werden." +
                    " Momentan werden nur " + DataStorage.getInstance().getQuestions(category).size() + " Fragen dieser Kategorie angezeigt.");

        btn_purchase.setVisibility(value ? View.VISIBLE : View.GONE);
        tv_info.setVisibility(value ? View.VISIBLE : View.GONE);
    }


    @Override
    public void purchase(View view) {
        // The animation replaces the list and the purchase controls until one of the listener
        // callbacks restores them.
        showAnimationUI(true);
        showPurchaseUI(false);
        // The product id comes from the current category; handleActivityResult later matches the
        // request code given here.
        billingService.launchPurchase(this, billingService.getId(category), 10001, "mypurchasetoken");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the billing service does not claim fall back to the default handling.
        if (!billingService.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void purchaseFailed() {
        Log.i(TAG, "Purchase failed");
        // Undoes what purchase did: stops the animation and shows the list and the purchase
        // controls again.
        showAnimationUI(false);
        showPurchaseUI(true);
    }

    @Override
    public void queryInventoryFailed() {
        Log.i(TAG, "Query inventory failed");
        showAnimationUI(false);
        showPurchaseUI(true);
    }

    @Override
    public void consumingSucceeded() {
        Log.i(TAG, "Consuming succeeded");
        // Clearing the flag makes updateListView hide the purchase controls; the spinner adapter
        // is then told to redraw, since one of its categories changed.
        category.setPaid(false);
        updateListView();
        ((ArrayAdapter ) spinner.getAdapter()).notifyDataSetChanged();

        //saves in shared preferences that category has been paid
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.getContextOfApplication());
        // The key is the category name in lower case, stored with value true; the context comes
        // from MainActivity's static field, which its onCreate sets.
        sharedPref.edit().putBoolean(category.getName().toLowerCase(), true).apply();
        // Only the animation is stopped; the purchase controls stay hidden because the flag is now
        // cleared.
        showAnimationUI(false);
    }

    @Override
    public void consumingFailed() {
        Log.i(TAG, "Consuming failed");
        showAnimationUI(false);
        showPurchaseUI(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        billingService.destroy();
    }
}
