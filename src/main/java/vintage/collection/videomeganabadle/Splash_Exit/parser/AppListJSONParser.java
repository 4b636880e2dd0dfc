/*
 * Loads an app list over HTTP and returns it asynchronously. SelectAllApps builds the address from
 * the app_server string plus a path and starts FetchAppList. Its doInBackground downloads the text
 * off the main thread, and its onPostExecute parses the text, caches it in preferences, updates
 * the static links in Globals and calls the listener. The listener is called exactly once per
 * fetch, with a list or with null. The same code serves the home list and the exit list, which
 * differ only by isExit.
 */
package vintage.collection.videomeganabadle.Splash_Exit.parser;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import vintage.collection.videomeganabadle.R;
import vintage.collection.videomeganabadle.Splash_Exit.Global.Globals;
import vintage.collection.videomeganabadle.Splash_Exit.modal.AppList;

/**
 * Fetches an app-list document from the app server and hands its "data" rows to the listener.
 * Document: {"ac_link": "...", "privacy_link": "...", "data": [{"app_name", "app_icon",
 * "app_link"}, ...]}.
 */
public class AppListJSONParser {

    public interface AppListListener {
        /**
         * appList is null when the fetch or the parse failed.
         */
        void OnAppListReceived(ArrayList<AppList> appList, boolean isExit);
    }

    /**
     * The context must implement AppListListener. The home list is cached under "splash_json"
     * (read back offline by the home screen), the exit list under "exit_json".
     */
    public void SelectAllApps(Context context, String path, boolean isExit) {
        // The path is appended as it is, so it must supply any separator the server string lacks.
        String url = context.getString(R.string.app_server) + path;
        new FetchAppList(context, url, isExit).execute();
    }

    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray array) {
        ArrayList<AppList> list = new ArrayList<>();
        // Entries that are not JSON objects are skipped, and missing keys become empty strings.
        // For example, [{"app_name":"A"}, 5] yields one app named A with an empty icon and an
        // empty link.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            AppList app = new AppList();
            app.setName(object.optString("app_name"));
            app.setIcon(object.optString("app_icon"));
            app.setLink(object.optString("app_link"));
            list.add(app);
        }
        return list;
    }

    class FetchAppList extends AsyncTask<Void, Void, String> {

        Context mContext;
        String url;
        boolean isExit;

        FetchAppList(Context mContext, String url, boolean isExit) {
            this.mContext = mContext;
            this.url = url;
            this.isExit = isExit;
        }

        /**
         * Returns the document text, or null on any connection error or a status other than 200.
         */
        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Ten seconds each for connecting and for every read, so a stalled server ends in
                // the catch with a null result.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                // Read as UTF-8 line by line; each line is joined again with a newline, which the
                // JSON parser ignores.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append('\n');
                }
                reader.close();
                return builder.toString();
            } catch (Exception e) {
                Log.e("AppListJSONParser", "" + e.toString());
                return null;
            } finally {
                if (connection != null) {
                    // Runs on every path, including the early return for a non-200 status.
                    connection.disconnect();
                }
            }
        }

        /**
         * Parses and stores on the main thread, so the cache, the links and the listener all
         * change in one step. Nothing is stored unless the document has a "data" array.
         */
        @Override
        protected void onPostExecute(String json) {
            ArrayList<AppList> appList = null;
            if (json != null) {
                try {
                    JSONObject root = new JSONObject(json);
                    // Throws when "data" is missing or is not an array.
                    JSONArray data = root.getJSONArray("data");
                    appList = SetAppListPropertiesFromJSONArray(data);
                    // The whole document text is cached, not just the rows, so it can later be
                    // parsed again in the same shape.
                    Globals.getInstance(mContext).setPrefString(mContext, isExit ? "exit_json" : "splash_json", json);
                    // A link is overwritten only by a non-empty value, so a document without links
                    // keeps those from an earlier fetch.
                    if (!TextUtils.isEmpty(root.optString("ac_link")))
                        Globals.accountLink = root.optString("ac_link");
                    if (!TextUtils.isEmpty(root.optString("privacy_link")))
                        Globals.privacyPolicy = root.optString("privacy_link");
                } catch (JSONException e) {
                    // Only the JSONObject constructor and getJSONArray can throw here, and both
                    // run before anything is stored. A bad document therefore caches nothing and
                    // passes null to the listener.
                    e.printStackTrace();
                }
            }
            ((AppListListener) mContext).OnAppListReceived(appList, isExit);
        }
    }
}
