/*
 * Shows one friend on a map. onCreate copies the intent extras into fields and then asks for the
 * map. The map arrives later in onMapReady, which places a titled marker at those coordinates and
 * zooms to it. The fields must be set before getMapAsync, because onMapReady reads them.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.View;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.miritra.the.it.solutions.find.my.friends.family.locator.R;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.TimeUtils;

/**
 * Shows one friend on the map, from the extras the friends list puts in (FriendsAdapter).
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private double latitude, longitude;
    private String name, status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        Intent intent = getIntent();
        // When an extra is missing it defaults to 0, which puts the marker at 0,0.
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        name = intent.getStringExtra("name");
        status = intent.getStringExtra("status");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later, not during this call.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng latLng = new LatLng(latitude, longitude);
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(name + " Last Seen: " + TimeUtils.getTimeinAgo(status)));
        // This opens the title bubble without the user having to tap.
        marker.showInfoWindow();
        // The camera moves straight to the friend at street-level zoom 15, with no animation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }
}
