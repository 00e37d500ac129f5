// Stand-in for the Baidu location SDK's BDLocation: one location fix (position, accuracy radius
// and, when asked for, the street address), filled in by LocationClient.
package com.baidu.location;

public class BDLocation {

    double latitude;
    double longitude;
    float radius;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
