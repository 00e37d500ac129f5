// Stand-in for the Baidu location SDK's LocationClient: the real one uses GPS, Wi-Fi and cell
// data through Baidu's service, which can't run on the JVM. This one reports a fixed position to
// each registered listener on start() and requestLocation(), asynchronously on the main thread
// (Handler post). The position comes from the system property "parkingfee.location" ("lat,lng";
// default 22.551988,113.948510), with a 30 m radius and, if the option asks for an address,
// 广东省/深圳市/南山区/科技园路/1号.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** System property holding "lat,lng" for the reported position. */
    public static final String LOCATION_PROPERTY = "parkingfee.location";
    private static final double DEFAULT_LAT = 22.551988;
    private static final double DEFAULT_LNG = 113.948510;
    private static final float RADIUS_M = 30f;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Starts the client and sends a fix (if already started, does nothing). */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        deliver();
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for a new fix: 0 if one will be sent, 1 if the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        deliver();
        return 0;
    }

    private void deliver() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = currentLocation();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation currentLocation() {
        double lat = DEFAULT_LAT;
        double lng = DEFAULT_LNG;
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value != null) {
            String[] parts = value.split(",");
            if (parts.length == 2) {
                try {
                    double la = Double.parseDouble(parts[0].trim());
                    double lo = Double.parseDouble(parts[1].trim());
                    if (Math.abs(la) <= 90 && Math.abs(lo) <= 180) {
                        lat = la;
                        lng = lo;
                    }
                } catch (NumberFormatException ignored) {
                    // keep the default
                }
            }
        }
        BDLocation location = new BDLocation();
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setRadius(RADIUS_M);
        if (option.isNeedAddress()) {
            location.setAddress("广东省", "深圳市", "南山区", "科技园路", "1号");
        }
        return location;
    }
}
