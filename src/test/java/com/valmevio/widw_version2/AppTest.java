/*
 * Runs each test against a local question server, which is started before every test and stopped
 * after it, along with a reset of the store's static sale flag. The helpers start MainActivity and
 * wait for its load, tap views by their exact text, and follow recorded intents into the next
 * activity. Helpers that trigger work drain the main looper before returning, so tests assert on
 * settled state.
 */
package com.valmevio.widw_version2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.PlayStore;
import com.sun.net.httpserver.HttpServer;
import com.valmevio.widw_version2.activities.ChoosePlayersActivity;
import com.valmevio.widw_version2.activities.MainActivity;
import com.valmevio.widw_version2.activities.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Serves stubs/questions.json as the question server does and starts the app as the phone does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected HttpServer server;

    @Before
    public void serveQuestions() throws IOException {
        // The load's background half runs at once; its result still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/questions.json", exchange -> {
            // The file is read on every request, relative to the working directory, and its length
            // is sent as the fixed body size.
            byte[] body = Files.readAllBytes(Paths.get("stubs/questions.json"));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
        // The flag is static, so without this reset a test that enabled sales would let later
        // tests' purchases succeed.
        PlayStore.answerPaid(false);
    }

    /** Starts MainActivity: created, then its window gets focus, which loads the questions. */
    protected static MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        // Draining the looper delivers the queued result, so by the time start returns,
        // DataStorage is filled or the error is shown.
        idle();
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view that shows exactly this text. */
    protected static void tap(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches any TextView whose text contains the string, ignoring case, so
        // the loop clicks only exact matches.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (((TextView) view).getText().toString().equals(text))
                view.performClick();
        }
        // Click handlers may post work, so the looper is drained before the caller checks
        // anything.
        idle();
    }

    /** Starts the screen that the activity opened last. */
    protected static <T extends Activity> T opened(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the record, so a second call sees a later
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the received intent hands over its extras, and setup runs the new activity
        // up to the resumed state.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static ChoosePlayersActivity choosePlayers() {
        MainActivity main = start();
        tap(main, "Spiel starten");
        return opened(main, ChoosePlayersActivity.class);
    }

    protected static void addPlayer(ChoosePlayersActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.et_player)).setText(name);
        tap(activity, "Hinzufügen");
    }

    protected static void select(Activity activity, int position) {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(position);
        idle();
    }

    protected static int listed(Activity activity) {
        return ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount();
    }

    protected static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }
}
