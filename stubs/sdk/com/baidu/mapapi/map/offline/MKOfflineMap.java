// Stand-in for the Baidu map SDK's MKOfflineMap: the real one downloads city map packages from
// Baidu's servers. This one knows a small table of cities and "downloads" by raising a package's
// ratio by 10 every 200 ms on the main thread, reporting TYPE_DOWNLOAD_UPDATE with the city id
// each step. Packages stay on the device like files: in the SharedPreferences of the context given
// to SDKInitializer.initialize, so a screen opened again sees them.
package com.baidu.mapapi.map.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MKOfflineMap {

    /** A package's download progress changed; state = city id. */
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    /** New packages were found on the storage; state = count. Never sent here. */
    public static final int TYPE_NEW_OFFLINE = 6;

    /** City id = index + 1. */
    private static final String[] CITIES = {"北京市", "上海市", "广州市", "深圳市", "湘西土家族苗族自治州"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> running = new HashMap<Integer, Runnable>();
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    /** Stops running downloads (keeping their progress) and sends no more events. */
    public void destroy() {
        for (Runnable step : running.values()) {
            handler.removeCallbacks(step);
        }
        running.clear();
        listener = null;
    }

    /** The cities whose name contains the given one, or null if none does. */
    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        ArrayList<MKOLSearchRecord> found = new ArrayList<MKOLSearchRecord>();
        for (int i = 0; i < CITIES.length; i++) {
            if (CITIES[i].contains(name)) {
                MKOLSearchRecord record = new MKOLSearchRecord();
                record.cityID = i + 1;
                found.add(record);
            }
        }
        return found.isEmpty() ? null : found;
    }

    /** Starts or resumes the download of a city; false for an unknown id. */
    public boolean start(final int cityId) {
        if (cityId < 1 || cityId > CITIES.length) {
            return false;
        }
        if (running.containsKey(cityId)) {
            return true;
        }
        final String key = String.valueOf(cityId);
        if (!prefs().contains(key)) {
            prefs().edit().putInt(key, 0).apply();
        }
        Runnable step = new Runnable() {
            @Override
            public void run() {
                int ratio = Math.min(100, prefs().getInt(key, 0) + 10);
                prefs().edit().putInt(key, ratio).apply();
                if (ratio < 100) {
                    handler.postDelayed(this, 200);
                } else {
                    running.remove(cityId);
                }
                if (listener != null) {
                    listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId);
                }
            }
        };
        running.put(cityId, step);
        handler.postDelayed(step, 200);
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
        String key = String.valueOf(cityId);
        boolean had = prefs().contains(key);
        prefs().edit().remove(key).apply();
        return had;
    }

    /** Every package started so far (never null). */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        ArrayList<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();
        for (String key : prefs().getAll().keySet()) {
            list.add(getUpdateInfo(Integer.parseInt(key)));
        }
        return list;
    }

    /** The package of a city, or null if it was never started (or was removed). */
    public MKOLUpdateElement getUpdateInfo(int cityId) {
        String key = String.valueOf(cityId);
        if (!prefs().contains(key)) {
            return null;
        }
        MKOLUpdateElement element = new MKOLUpdateElement();
        element.cityName = CITIES[cityId - 1];
        element.ratio = prefs().getInt(key, 0);
        return element;
    }

    private static SharedPreferences prefs() {
        return SDKInitializer.getContext().getSharedPreferences("baidu_offline_map", Context.MODE_PRIVATE);
    }
}
