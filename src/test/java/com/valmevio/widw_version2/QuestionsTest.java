/*
 * Checks how a paid category is shown and unlocked. While it is locked, only its free questions
 * are listed, along with an unlock button; after a purchase, all of them are listed. With
 * answerPaid(true), getBuyIntent returns an intent whose extras already hold an OK response, the
 * product id and the payload, so feeding that intent back as the result data completes the
 * purchase.
 */
package com.valmevio.widw_version2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PlayStore;
import com.valmevio.widw_version2.activities.AllQuestionsActivity;
import com.valmevio.widw_version2.activities.ChooseLocationActivity;
import com.valmevio.widw_version2.activities.ChoosePlayersActivity;
import com.valmevio.widw_version2.activities.MainActivity;
import com.valmevio.widw_version2.activities.R;
import com.valmevio.widw_version2.model.DataStorage;

import org.junit.Test;

public class QuestionsTest extends AppTest {
    private static AllQuestionsActivity allQuestions() {
        MainActivity main = start();
        tap(main, "Alle Fragen");
        return opened(main, AllQuestionsActivity.class);
    }

    @Test
    public void aLockedCategoryShowsOnlyItsFreeQuestions() {
        AllQuestionsActivity activity = allQuestions();
        assertEquals(4, listed(activity));
        // Category 0 is free, so there is nothing to unlock and the button is gone.
        assertEquals(View.GONE, visibility(activity, R.id.btn_freischalten));

        select(activity, 2);
        assertEquals(2, listed(activity));
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_freischalten));
        String info = ((TextView) activity.findViewById(R.id.tv_info)).getText().toString();
        // Passing info as the message puts the actual text into the failure report.
        assertTrue(info, info.contains("insgesamt 5 Fragen") && info.contains("nur 2 Fragen"));
    }

    @Test
    public void thePurchaseFailsUntilTheStoreSells() {
        ChoosePlayersActivity players = choosePlayers();
        addPlayer(players, "Anna");
        addPlayer(players, "Bob");
        tap(players, "Weiter");
        ChooseLocationActivity activity = opened(players, ChooseLocationActivity.class);
        select(activity, 2);

        tap(activity, "Freischalten");
        // With sales off, getBuyIntent returns null, so nothing is started and the list stays at
        // the two free questions.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_freischalten));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.imageview_animation_list_filling));
        assertEquals(2, listed(activity));

        PlayStore.answerPaid(true);
        tap(activity, "Freischalten");
        Intent purchase = shadowOf(activity).getNextStartedActivity();
        // receiveResult routes the result to onActivityResult with the request code the purchase
        // was started with, so the purchase completes and all 5 questions are listed.
        shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, purchase);
        assertEquals(5, listed(activity));
        assertEquals(View.GONE, visibility(activity, R.id.btn_freischalten));
    }

    @Test
    public void aPaidPurchaseUnlocksTheCategoryForTheNextLoadToo() {
        PlayStore.answerPaid(true);
        AllQuestionsActivity activity = allQuestions();
        select(activity, 2);
        tap(activity, "Freischalten");
        // A canceled result with no data fails the purchase but keeps the button for another try.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_freischalten));

        tap(activity, "Freischalten");
        Intent purchase = shadowOf(activity).getNextStartedActivity();
        // A result for another request is passed on and leaves the purchase waiting.
        activity.onActivityResult(1, Activity.RESULT_OK, purchase);
        assertEquals(View.VISIBLE, visibility(activity, R.id.imageview_animation_list_filling));
        assertEquals(2, listed(activity));

        shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, purchase);
        assertEquals(5, listed(activity));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.imageview_animation_list_filling));
        // The unlock is saved in the default preferences under the lowercased category name, which
        // is the key RetrieveDataTask reads.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("geschichte", false));

        // start() loads the questions again, which builds new Category objects; the stored flag
        // makes the third one unpaid.
        start();
        assertFalse(DataStorage.getInstance().getCategories().get(2).isPaid());
    }
}
