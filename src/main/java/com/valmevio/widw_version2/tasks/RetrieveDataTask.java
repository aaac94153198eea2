/*
 * Loads the question catalogue on a worker thread and publishes it on the main thread.
 * doInBackground parses the downloaded JSON array into an insertion-ordered map from categories to
 * questions. onPostExecute then either stores that map in DataStorage and hides the animation, or,
 * on a null result, shows the error. Whether a category is paid depends on both the server's
 * marking and a purchase flag kept in the default shared preferences.
 */
package com.valmevio.widw_version2.tasks;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valmevio.widw_version2.activities.MainActivity;
import com.valmevio.widw_version2.activities.R;
import com.valmevio.widw_version2.model.Category;
import com.valmevio.widw_version2.model.DataStorage;
import com.valmevio.widw_version2.model.Question;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads the categories and their questions from the question server and fills DataStorage.
 * The main screen shows its loading animation meanwhile, and an error when the load fails.
 */
public class RetrieveDataTask extends AsyncTask<Void, Void, Map<Category, List<Question>>> {
    private static final String TAG = "WIDW_RetrieveData";
    private final MainActivity activity;

    public RetrieveDataTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showAnimationUI(true);
    }

    @Override
    protected Map<Category, List<Question>> doInBackground(Void... params) {
        try {
            JSONArray categories = new JSONArray(download(activity.getString(R.string.question_url)));
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
            // A LinkedHashMap keeps the server's order, and setQuestions copies that order into
            // the category list, so spinner positions follow the array.
            Map<Category, List<Question>> loaded = new LinkedHashMap<>();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                JSONArray array = category.getJSONArray("questions");
                List<Question> questions = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    JSONObject question = array.getJSONObject(j);
                    // A question without a "free" key counts as not free, since optBoolean
                    // defaults to false.
                    questions.add(new Question(question.getString("text"), question.optBoolean("free")));
                }
                String name = category.getString("name");
                // AllQuestionsActivity stores a purchase under the lowercased name.
                boolean paid = category.optBoolean("paid") && !sharedPref.getBoolean(name.toLowerCase(), false);
                // The count is taken from the full list, so a locked category with 5 questions, 2
                // of them free, still reports 5.
                loaded.put(new Category(name, paid, questions.size()), questions);
            }
            return loaded;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Loading the questions failed", e);
            return null;
        }
    }

    private static String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 fails the load instead of parsing the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder text = new StringBuilder();
            // readLine strips line terminators, so each line gets a newline back.
            for (String line; (line = reader.readLine()) != null; )
                text.append(line).append('\n');
            return text.toString();
        } finally {
            // The finally block releases the connection on both the success path and the error
            // path.
            connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Map<Category, List<Question>> loaded) {
        if (loaded == null) {
            // The buttons stay hidden, so no screen opens without questions.
            activity.showError("Die Fragen konnten nicht geladen werden. Bitte prüfe die Internetverbindung und starte die App neu.");
            return;
        }
        DataStorage.getInstance().setQuestions(loaded);
        // The animation is hidden only after setQuestions, so screens opened from the buttons that
        // then appear find the categories already in place.
        activity.showAnimationUI(false);
    }
}
