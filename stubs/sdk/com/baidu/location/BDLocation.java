// Stand-in for the Baidu location SDK's BDLocation: one location fix (position, accuracy radius
// and, when asked for, a street address). Plain value with getters and setters.
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private float radius;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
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

    /** The whole address, or null when the fix has none. */
    public String getAddrStr() {
        if (province == null) {
            return null;
        }
        return province + city + district + street + streetNumber;
    }

    /** Sets the address parts (any may be null). */
    public void setAddress(String province, String city, String district, String street,
            String streetNumber) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
    }

    @Override
    public String toString() {
        return "BDLocation{" + latitude + "," + longitude + " r=" + radius + " " + getAddrStr() + "}";
    }
}
