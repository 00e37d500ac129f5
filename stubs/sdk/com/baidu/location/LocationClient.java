// Stand-in for the Baidu location SDK's LocationClient: the real one locates through Baidu's
// service, which can't run on the JVM. This one reports a fixed position to the registered
// listeners on start() and requestLocation(), later on the main thread: the system property
// "parkingfee.location" ("lat,lng"; default 22.551988,113.948510), 30 m radius and, if the option
// asks for it, the address 广东省/深圳市/南山区/科技园路/1号.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** System property holding "lat,lng" for the reported position (set by tests). */
    public static final String LOCATION_PROPERTY = "parkingfee.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            deliver();
        }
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
                String[] latLng = System.getProperty(LOCATION_PROPERTY, "22.551988,113.948510").split(",");
                BDLocation location = new BDLocation();
                location.latitude = Double.parseDouble(latLng[0].trim());
                location.longitude = Double.parseDouble(latLng[1].trim());
                location.radius = 30f;
                if (option.needAddress) {
                    location.province = "广东省";
                    location.city = "深圳市";
                    location.district = "南山区";
                    location.street = "科技园路";
                    location.streetNumber = "1号";
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
