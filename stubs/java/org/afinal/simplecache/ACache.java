package org.afinal.simplecache;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Replacement for ASimpleCache: a file cache under the app's cache folder, one file a key,
 * holding the expiry time (0 = never) on its first line and the value after it.
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /**
     * Each call builds a new instance, and no size or count limit is kept, so files are never
     * evicted. The library's ACache instead reuses one instance per folder and evicts old files
     * once its limits are passed.
     */
    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, JSONArray value) {
        put(key, value.toString(), 0);
    }

    public void put(String key, JSONArray value, int seconds) {
        put(key, value.toString(), seconds);
    }

    public void put(String key, JSONObject value, int seconds) {
        put(key, value.toString(), seconds);
    }

    private void put(String key, String value, int seconds) {
        long expiry = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
        try {
            Files.write(file(key).toPath(), (expiry + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            long expiry = Long.parseLong(text.substring(0, text.indexOf('\n')));
            if (expiry != 0 && expiry < System.currentTimeMillis()) {
                remove(key);
                return null;
            }
            return text.substring(text.indexOf('\n') + 1);
        } catch (IOException e) {
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        try {
            String value = getAsString(key);
            return value == null ? null : new JSONArray(value);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject getAsJSONObject(String key) {
        try {
            String value = getAsString(key);
            return value == null ? null : new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean remove(String key) {
        return file(key).delete();
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
