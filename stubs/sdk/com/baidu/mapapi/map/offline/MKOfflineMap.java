// Stand-in for the Baidu map SDK's MKOfflineMap: the real one downloads city map packages from
// Baidu's servers. This one knows a small fixed table of cities (any other non-empty name gets an
// id derived from the name), and "downloads" by raising the ratio 0->100 in steps on the main
// thread (Handler.postDelayed), reporting TYPE_DOWNLOAD_UPDATE with the city id each step.
// Package progress is kept like files on the device: in the SharedPreferences of the context given
// to SDKInitializer.initialize (in memory if the SDK was not initialized).
package com.baidu.mapapi.map.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MKOfflineMap {

    /** A package's download progress changed; state = city id. */
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    /** New packages were found on the storage; state = count. Never sent here. */
    public static final int TYPE_NEW_OFFLINE = 6;

    /** Percent added per download step. */
    public static final int STEP_PERCENT = 10;
    /** Delay between download steps, in milliseconds. */
    public static final long STEP_DELAY_MS = 200;

    private static final String[] CITY_NAMES = {
            "北京市", "上海市", "广州市", "深圳市", "湘西土家族苗族自治州",
    };
    private static final int[] CITY_IDS = {1, 2, 3, 4, 5};
    /** Ids given to names not in the table start here, so they never clash with the table. */
    private static final int DERIVED_ID_BASE = 10000;

    private static final String PREFS = "baidu_offline_map_stand_in";
    private static final Map<Integer, String> memoryStore = new HashMap<Integer, String>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> running = new HashMap<Integer, Runnable>();
    private MKOfflineMapListener listener;

    public MKOfflineMap() {
    }

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    /** Releases the module: running downloads stop (keeping their progress), no more events. */
    public void destroy() {
        for (Runnable r : running.values()) {
            handler.removeCallbacks(r);
        }
        running.clear();
        listener = null;
    }

    /**
     * One record for a non-empty name: the first table city whose name contains it (or whose
     * name without its last character is contained in it), otherwise a city with that name and
     * an id derived from it. Null for a null or empty name.
     */
    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        String key = name.trim();
        MKOLSearchRecord record = new MKOLSearchRecord();
        for (int i = 0; i < CITY_NAMES.length; i++) {
            String city = CITY_NAMES[i];
            String shortName = city.substring(0, city.length() - 1);
            if (city.contains(key) || key.contains(shortName)) {
                record.cityID = CITY_IDS[i];
                record.cityName = city;
                break;
            }
        }
        if (record.cityName == null) {
            record.cityID = DERIVED_ID_BASE + (key.hashCode() & 0xfffff);
            record.cityName = key;
            synchronized (derivedNames) {
                derivedNames.put(record.cityID, key);
            }
        }
        ArrayList<MKOLSearchRecord> result = new ArrayList<MKOLSearchRecord>();
        result.add(record);
        return result;
    }

    private static final Map<Integer, String> derivedNames = new HashMap<Integer, String>();

    private static String cityName(int cityId) {
        for (int i = 0; i < CITY_IDS.length; i++) {
            if (CITY_IDS[i] == cityId) {
                return CITY_NAMES[i];
            }
        }
        synchronized (derivedNames) {
            return derivedNames.get(cityId);
        }
    }

    /** Starts or resumes the download of a city; false for an unknown id. */
    public boolean start(final int cityId) {
        String name = cityName(cityId);
        if (name == null) {
            MKOLUpdateElement known = getUpdateInfo(cityId);
            if (known == null) {
                return false;
            }
            name = known.cityName;
        }
        if (running.containsKey(cityId)) {
            return true;
        }
        MKOLUpdateElement element = getUpdateInfo(cityId);
        if (element == null) {
            save(cityId, name, 0);
        }
        final String cityName = name;
        Runnable step = new Runnable() {
            private boolean first = true;

            @Override
            public void run() {
                MKOLUpdateElement current = getUpdateInfo(cityId);
                if (current == null) {
                    running.remove(cityId);
                    return;
                }
                int ratio = current.ratio;
                if (!first) {
                    ratio = Math.min(100, ratio + STEP_PERCENT);
                    save(cityId, cityName, ratio);
                }
                first = false;
                if (ratio < 100) {
                    handler.postDelayed(this, STEP_DELAY_MS);
                } else {
                    running.remove(cityId);
                }
                if (listener != null) {
                    listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId);
                }
            }
        };
        running.put(cityId, step);
        handler.post(step);
        return true;
    }

    /** Pauses a running download, keeping its progress. */
    public boolean pause(int cityId) {
        Runnable step = running.remove(cityId);
        if (step == null) {
            return false;
        }
        handler.removeCallbacks(step);
        return true;
    }

    /** Deletes a city package (stopping its download). */
    public boolean remove(int cityId) {
        pause(cityId);
        if (getUpdateInfo(cityId) == null) {
            return false;
        }
        delete(cityId);
        return true;
    }

    /** Every package started so far, by city id (never null). */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        ArrayList<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();
        for (Map.Entry<Integer, String> e : loadAll().entrySet()) {
            list.add(element(e.getKey(), e.getValue()));
        }
        return list;
    }

    /** The package of a city, or null if it was never started (or was removed). */
    public MKOLUpdateElement getUpdateInfo(int cityId) {
        String value = loadAll().get(cityId);
        return value == null ? null : element(cityId, value);
    }

    // ---- storage: value "ratio|name" per city id ----

    private static MKOLUpdateElement element(int cityId, String value) {
        int bar = value.indexOf('|');
        MKOLUpdateElement el = new MKOLUpdateElement();
        el.cityID = cityId;
        el.ratio = Integer.parseInt(value.substring(0, bar));
        el.cityName = value.substring(bar + 1);
        return el;
    }

    private static SharedPreferences prefs() {
        Context context = SDKInitializer.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Map<Integer, String> loadAll() {
        Map<Integer, String> all = new TreeMap<Integer, String>();
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            synchronized (memoryStore) {
                all.putAll(memoryStore);
            }
            return all;
        }
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (e.getValue() instanceof String) {
                try {
                    all.put(Integer.valueOf(e.getKey()), (String) e.getValue());
                } catch (NumberFormatException ignored) {
                    // not ours
                }
            }
        }
        return all;
    }

    private static void save(int cityId, String name, int ratio) {
        String value = ratio + "|" + name;
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            synchronized (memoryStore) {
                memoryStore.put(cityId, value);
            }
        } else {
            prefs.edit().putString(String.valueOf(cityId), value).apply();
        }
    }

    private static void delete(int cityId) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            synchronized (memoryStore) {
                memoryStore.remove(cityId);
            }
        } else {
            prefs.edit().remove(String.valueOf(cityId)).apply();
        }
    }
}
