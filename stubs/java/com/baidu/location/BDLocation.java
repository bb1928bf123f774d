// Stand-in for Baidu location's com.baidu.location.BDLocation: one location fix, its city taken from the
// system property "qxw.location.city" (no city when unset; the address is the city, the finer parts are empty).
package com.baidu.location;

public class BDLocation {
    public static final String CITY_PROPERTY = "qxw.location.city";

    private final String city = System.getProperty(CITY_PROPERTY);

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return city;
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNumber() {
        return "";
    }
}
