/*
 * Holds one user's name, number, position, picture link and status as a plain bean. The public
 * no-argument constructor and the getter/setter pairs let DataSnapshot.getValue(Friend.class) fill
 * it from a Users node. toMap turns the same six fields back into a key-value map for writing.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.b;

import java.util.HashMap;
import java.util.Map;

/**
 * A user record, as stored under Users/<number>.
 */
public class Friend {
    private String name;
    private String no;
    /**
     * Latitude and longitude are primitives, so a record that lacks them keeps 0.0 rather than
     * null.
     */
    private double latitude;
    private double longitude;
    private String profileURL;
    private String status;

    public Friend() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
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

    public String getProfileURL() {
        return profileURL;
    }

    public void setProfileURL(String profileURL) {
        this.profileURL = profileURL;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The keys match the property names, so a map written from here reads back into a Friend. The
     * doubles are boxed, and null strings stay as null values because HashMap accepts them.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("name", name);
        result.put("no", no);
        result.put("latitude", latitude);
        result.put("longitude", longitude);
        result.put("profileURL", profileURL);
        result.put("status", status);
        return result;
    }
}
