/*
 * Draws the user and one friend on a map with a straight line between them. onCreate reads the
 * friend's coordinates and name from the extras. onMapReady then works out the user's own
 * position, adds two markers with different colours, draws the line and centres the camera on the
 * user. As in MapsActivity, the fields must be filled before getMapAsync.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.View;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.miritra.the.it.solutions.find.my.friends.family.locator.R;
import com.miritra.the.it.solutions.find.my.friends.family.locator.b.GPSTracker;

/**
 * Shows the user and one friend on the map, joined by a line. Same extras as MapsActivity.
 */
public class RouteActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * These are the friend's coordinates; when an extra is missing they default to 0.
     */
    private double latitude, longitude;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        Intent intent = getIntent();
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        name = intent.getStringExtra("name");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * The user's position is the GPS fix, or the last one the main screen kept when GPS is off.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A new tracker is made each time the map is ready, so the position is read fresh at that
        // moment.
        GPSTracker gpsTracker = new GPSTracker(this);
        LatLng own;
        if (gpsTracker.canGetLocation()) {
            own = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
        } else {
            own = new LatLng(MainActivity.latitude, MainActivity.longitude);
        }
        LatLng friend = new LatLng(latitude, longitude);
        // The azure marker tells the user's own marker apart from the friend's default marker.
        googleMap.addMarker(new MarkerOptions()
                .position(own)
                .title("Your Position")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        googleMap.addMarker(new MarkerOptions()
                .position(friend)
                .title(name));
        // This is a straight 8-pixel segment between the two points, not a road route.
        googleMap.addPolyline(new PolylineOptions().add(own, friend).color(Color.BLUE).width(8));
        // The camera centres on the user at zoom 13, so a distant friend may be off screen.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(own, 13));
    }
}
