/*
 * Wraps the app's default shared preferences. Strings are written asynchronously with apply, and
 * objects are stored as Gson JSON strings and read back as RemoteResponse. Reads never fail on a
 * missing key; they return 0 or an empty string.
 */
package norbedor.edit.photoedit.AdView.b.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import norbedor.edit.photoedit.AdView.b.d.RemoteResponse;

public class PrefsStore {

    private SharedPreferences prefs;

    public PrefsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Null keys and values are rejected with NullPointerException before anything is written.
     */
    public void checkKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }

    public void checkValue(String val) {
        if (val == null) {
            throw new NullPointerException();
        }

    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    /**
     * A missing key yields an empty string, which Gson parses to null, so callers must check the
     * result for null.
     */
    public RemoteResponse getObject(String key, Class<RemoteResponse> response) {
        String value = getString(key);
        return new Gson().fromJson(value, response );
    }

    public void putObject(String key, Object obj) {
        checkKey(key);

        Gson gson = new Gson();
        putString(key, gson.toJson(obj));
    }

    public void putString(String key, String val) {
        checkKey(key);
        checkValue(val);

        prefs.edit().putString(key, val).apply();
    }





}
