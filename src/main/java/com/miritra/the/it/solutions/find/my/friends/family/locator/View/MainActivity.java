/*
 * Runs the app's main screen, a three-tab pager with a map of the user and their friends, a
 * friends screen with collapsible friends, request and invite sections, and an allowed-friends
 * list. Most state sits in static fields: onCreate sets the context, preferences and Firebase
 * root, and each tab's fragment binds its own views and adapters into other statics, which static
 * helpers then read. Call order matters, because the map, the marker templates and the friends-tab
 * views must be bound before loadFriendsforAdded, the drawer handlers or the search box touch
 * them. Location flows from GPSTracker in onResume and from a one-shot fused-location update in
 * the map fragment into preferences, Firebase under Users/<mobile number>, and map markers.
 * Friends come from ContactUtils.commonContacts, then are checked for an "Allow" entry before they
 * are listed and drawn with their profile photo.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.View;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.miritra.the.it.solutions.find.my.friends.family.locator.R;
import com.miritra.the.it.solutions.find.my.friends.family.locator.UpdateLocationServiceUtil.LocationUpdateService;
import com.miritra.the.it.solutions.find.my.friends.family.locator.UpdateLocationServiceUtil.MarkerAnimation;
import com.miritra.the.it.solutions.find.my.friends.family.locator.a.a.FriendsAdapter;
import com.miritra.the.it.solutions.find.my.friends.family.locator.a.a.InviteFriendsAdapter;
import com.miritra.the.it.solutions.find.my.friends.family.locator.a.a.RequestFriendsAdapter;
import com.miritra.the.it.solutions.find.my.friends.family.locator.b.Friend;
import com.miritra.the.it.solutions.find.my.friends.family.locator.b.GPSTracker;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.ConnectionDetector;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.ContactUtils;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.LocationUpdateUtils;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.LogUtils;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.RuntimePermissionsActivity;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Extends RuntimePermissionsActivity so permission results reach onPermissionsGranted here, and
 * implements the drawer listener so map-type and sharing items land in onNavigationItemSelected.
 */
public class MainActivity extends RuntimePermissionsActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Bundle key under which newInstance stores the 1-based tab number that onCreateView branches
     * on.
     */
    static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Firebase root, assigned in onCreate with keepSynced(true); every read and write in this
     * class goes through Users/<mobile number> paths beneath it.
     */
    public static DatabaseReference databaseReference;
    /**
     * Assigned only in onMapReady, so the drawer map-type items and the friend-marker callbacks
     * assume the map tab has already finished loading.
     */
    public static GoogleMap mMap;
    public static GoogleApiClient mGoogleApiClient;
    /**
     * Last known own position, written by onResume from GPSTracker and by onLocationChanged; they
     * stay at the default 0.0 until one of those gets a fix, and onMapReady places the own marker
     * at whatever they hold.
     */
    public static double latitude, longitude;
    /**
     * Cards of the three collapsible sections; the accordion methods paint the open one grey and
     * the others white.
     */
    static CardView friendsView, inviteView, requestView;
    /**
     * Set in onCreateOptionsMenu; the accordion methods call findItem on it, so they need the
     * options menu to exist first.
     */
    static Menu menu;
    /**
     * Overwritten by every newInstance call, so after the pager builds its pages it refers only to
     * the last tab created.
     */
    static PlaceholderFragment fragment;
    static Bundle args;
    /**
     * Lists bound by the friends and allowed tabs; allowList is set only when the allowed tab's
     * view is created.
     */
    static ListView inviteList, friendsList, requestList, allowList;
    static InviteFriendsAdapter inviteFriendsAdapter;
    static FriendsAdapter friendsAdapter;
    static RequestFriendsAdapter requestFriendsAdapter;
    static com.miritra.the.it.solutions.find.my.friends.family.locator.a.a.AllowedFriendsAdapter allowedFriendsAdapter;
    static ImageButton inviteArrow, friendsArrow, requestArrow;
    /**
     * Shares the "Prefrences" file with prefs, so values committed here are visible through prefs
     * right away.
     */
    static SharedPreferences.Editor editor;
    /**
     * friendsMarker keeps only the most recently added friend marker, and mCurrLocationMarker the
     * latest own-position marker; earlier markers stay on the map.
     */
    static Marker friendsMarker, mCurrLocationMarker;
    static TextView emptyFriendsTextView, emptyAllowded, emptyRequestList;
    static LinearLayout requestlistlayout, invitelistlayout, friendslistlayout;
    /**
     * Open/closed state of the three sections, reset to false whenever the friends tab view is
     * rebuilt because its layouts start collapsed.
     */
    static boolean friends_list_visibility, invite_list_visibility, request_list_visibility;
    public static Context context;
    public static TextView name, mobileno;
    /**
     * arrayListFriends backs friendsAdapter and is filled by loadFriendsforAdded; arrayListPerson
     * is replaced by the result of ContactUtils.commonContacts at the end of onCreate and is the
     * list the request and allowed adapters and loadFriendsforAdded all read.
     */
    public static ArrayList<Friend> arrayListFriends/*frineds which both are friends*/, arrayListPerson/*User friend list*/, arrayListFriendsforMap;
    /**
     * Set true by the 5-second load and false once any allow check answers; the 8-second timer
     * reloads the friends only while it is still true.
     */
    public static boolean isFirst = true;
    /**
     * Points at the "photo" child of the storage root; set when the friends tab view is created.
     */
    public static StorageReference firebaseStorage;
    public static MainActivity mainActivity;
    /**
     * Marker templates inflated without a parent by the map tab; getMarkerBitmapFromView measures
     * and draws them offscreen into marker icons.
     */
    private static View mCustomMarkerView, currentCustomMarkerView;
    ViewPager mViewPager;
    TabLayout tabLayout;
    /**
     * Armed by the first back press and cleared 2000 ms later by a Handler; a second press while
     * it is set exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    private static ProgressBar friendsProgressBar, requestProgressBar, mapProgressBar;
    public static ProgressBar allowededProgressBar;
    public static ImageView currentloc;
    String userName, userMobileNo;
    public static SharedPreferences prefs;
    /**
     * markerImageView and currentMarkerImageView are the photo slots inside the friend and
     * own-position marker templates.
     */
    public static CircleImageView imageView, profileEdit, markerImageView, currentMarkerImageView;
    public static GPSTracker gpsTracker;
    static ConnectionDetector connectionDetector;
    /**
     * Maps a permission request code to the string resource id shown in the Snackbar of
     * onPermissionsGranted; created empty in onCreate.
     */
    private SparseIntArray mErrorString;
    /**
     * Replaced with a fresh instance by goToNextLevel after an ad closes or when one isn't ready
     * to show.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Accordion toggle for the friends section: opening it collapses the request and invite
     * sections and resets their colours and arrows, while closing it touches only the friends
     * section. The search item is hidden in both branches because only the invite section uses it.
     * Needs menu and the friends-tab views bound.
     */
    public static void FriendsArrowAnimation() {
        if (!friends_list_visibility) {
            friends_list_visibility = true;
            menu.findItem(R.id.action_search).setVisible(false);
            friendslistlayout.setVisibility(View.VISIBLE);
            // Light grey marks the open card; the other two are reset to white.
            friendsView.setCardBackgroundColor(Color.parseColor("#dedede"));
            requestView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            inviteView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            friendsArrow.setImageResource(R.drawable.up_arrow);
            invitelistlayout.setVisibility(View.GONE);
            requestlistlayout.setVisibility(View.GONE);
            inviteArrow.setImageResource(R.drawable.down_arrow);
            requestArrow.setImageResource(R.drawable.down_arrow);
        } else {
            friends_list_visibility = false;
            friendslistlayout.setVisibility(View.GONE);
            friendsArrow.setImageResource(R.drawable.down_arrow);
            friendsView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            menu.findItem(R.id.action_search).setVisible(false);
        }
    }

    /**
     * Same accordion pattern for the invite section, the only path that shows the search item,
     * since the search box filters inviteFriendsAdapter.
     */
    public static void InviteArrowAnimation() {
        if (!invite_list_visibility) {
            invitelistlayout.setVisibility(View.VISIBLE);
            invite_list_visibility = true;
            inviteArrow.setImageResource(R.drawable.up_arrow);
            inviteView.setCardBackgroundColor(Color.parseColor("#dedede"));
            friendsView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            requestView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            requestlistlayout.setVisibility(View.GONE);
            friendslistlayout.setVisibility(View.GONE);
            requestArrow.setImageResource(R.drawable.down_arrow);
            friendsArrow.setImageResource(R.drawable.down_arrow);
            menu.findItem(R.id.action_search).setVisible(true);
        } else {
            invite_list_visibility = false;
            menu.findItem(R.id.action_search).setVisible(false);
            invitelistlayout.setVisibility(View.GONE);
            inviteView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            inviteArrow.setImageResource(R.drawable.down_arrow);
        }
    }

    /**
     * Same accordion pattern for the request section; search stays hidden whether it opens or
     * closes.
     */
    public static void RequestArrowAnimation() {
        if (!request_list_visibility) {
            requestlistlayout.setVisibility(View.VISIBLE);
            requestArrow.setImageResource(R.drawable.up_arrow);
            request_list_visibility = true;
            menu.findItem(R.id.action_search).setVisible(false);
            friendslistlayout.setVisibility(View.GONE);
            invitelistlayout.setVisibility(View.GONE);
            requestView.setCardBackgroundColor(Color.parseColor("#dedede"));
            friendsView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            inviteView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            friendsArrow.setImageResource(R.drawable.down_arrow);
            inviteArrow.setImageResource(R.drawable.down_arrow);
        } else {
            request_list_visibility = false;
            requestlistlayout.setVisibility(View.GONE);
            requestArrow.setImageResource(R.drawable.down_arrow);
            requestView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            menu.findItem(R.id.action_search).setVisible(false);
        }
    }

    /**
     * Turns a Base64.DEFAULT string back into a bitmap; BitmapFactory returns null when the bytes
     * aren't an image, and Base64.decode throws IllegalArgumentException on malformed input.
     * Callers pass the "image" preference, whose default is SignUp.encodeTobase64 of a bundled
     * drawable.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Binds the friends layout's lists, arrow buttons, progress bars and section layouts into
     * statics; it must run before the accordion methods or loadFriendsforAdded touch them.
     */
    public static void initView(View v) {
        inviteList = (ListView) v.findViewById(R.id.invitetList);
        requestList = (ListView) v.findViewById(R.id.requestList);
        friendsList = (ListView) v.findViewById(R.id.frirendsList);
        friendsArrow = (ImageButton) v.findViewById(R.id.friendsArrow);
        inviteArrow = (ImageButton) v.findViewById(R.id.inviteArrow);
        requestArrow = (ImageButton) v.findViewById(R.id.requestArrow);
        friendsProgressBar = (ProgressBar) v.findViewById(R.id.friendsProgressBar);
        requestProgressBar = (ProgressBar) v.findViewById(R.id.requestProgressBar);
        invitelistlayout = (LinearLayout) v.findViewById(R.id.invitelistlayout);
        requestlistlayout = (LinearLayout) v.findViewById(R.id.requestlayout);
        friendslistlayout = (LinearLayout) v.findViewById(R.id.Friendslistlayout);
    }


    /**
     * Builds the visible friend list from the given candidates through three nested single-value
     * Firebase reads per candidate: Users/<no>/Alloweded/<no>, then Users/<no>/Alloweded/<own
     * number>, and only if that holds "Allow", Users/<no> itself, which is added to
     * arrayListFriends and drawn as a photo marker. Reads finish asynchronously, so list order
     * follows callback completion rather than input order. Needs the friends-tab views,
     * mapProgressBar, mMap and mCustomMarkerView to be bound.
     */
    public static void loadFriendsforAdded(ArrayList<Friend> arrayList) {

        if(arrayList.size() > 0){
            // Cleared once up front; every confirmed friend is appended later by its own callback.
            arrayListFriends.clear();
            for (int i = 0; i < arrayList.size(); i++) {
                final String no = arrayList.get(i).getNo();

                //check in allowded of added numbers
                databaseReference.child("Users")
                        .child(no)
                        .child("Alloweded")
                        .child(no)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                // getKey returns the last path segment of the read, so this is the
                                // same number as the outer no.
                                final String no = dataSnapshot.getKey();
                                //check in my allowededd
                                databaseReference.child("Users")
                                        .child(dataSnapshot.getKey())
                                        .child("Alloweded")
                                        .child(prefs.getString("mobileNo", ""))
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {

                                                try {
                                                    // Comparing with the literal first makes a missing
                                                    // node, whose value is null, fall into the else
                                                    // branch instead of throwing.
                                                    if ("Allow".equals(dataSnapshot.getValue())) {

                                                        databaseReference.child("Users").child(no).addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                                // Maps the whole user node onto Friend; its
                                                                // latitude, longitude, status and profileURL feed
                                                                // the marker below.
                                                                Friend friend = dataSnapshot.getValue(Friend.class);
                                                                arrayListFriends.add(friend);
                                                                friendsAdapter.notifyDataSetChanged();

                                                                final LatLng latLng = new LatLng(friend.getLatitude(), friend.getLongitude());
                                                                final MarkerOptions markerOptions = new MarkerOptions();
                                                                markerOptions.position(latLng);
                                                                // Title is the address-book name for the number plus
                                                                // how long ago its status timestamp was, as
                                                                // formatted by TimeUtils.getTimeinAgo.
                                                                markerOptions.title(getContactName(friend.getNo())+" Last Seen:"+TimeUtils.getTimeinAgo(friend.getStatus()));

                                                                // Glide fetches the profile photo as a
                                                                // centre-cropped bitmap, and the marker is added
                                                                // only in onResourceReady, so a friend whose photo
                                                                // never loads still appears in the list but gets no
                                                                // marker.
                                                                Glide.with(mainActivity).load(friend.getProfileURL()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).into(new SimpleTarget<Bitmap>() {
                                                                    @Override
                                                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {

                                                                        // getMarkerBitmapFromView paints into the one shared
                                                                        // template and returns a new bitmap straight away,
                                                                        // so each callback gets its own icon even though the
                                                                        // template is reused.
                                                                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(mCustomMarkerView, resource)));
                                                                        friendsMarker = mMap.addMarker(markerOptions);
                                                                        friendsMarker.showInfoWindow();


                                                                    }
                                                                });

                                                                // Hides the spinners and the empty label as soon as
                                                                // any confirmed friend arrives.
                                                                friendsProgressBar.setVisibility(View.GONE);
                                                                emptyFriendsTextView.setVisibility(View.GONE);
                                                                mapProgressBar.setVisibility(View.GONE);
                                                                // Stops the 8-second retry in onCreateView from
                                                                // reloading.
                                                                isFirst = false;

                                                            }

                                                            @Override
                                                            public void onCancelled(DatabaseError databaseError) {
                                                            }
                                                        });
                                                    } else {
                                                        // Runs when the entry is missing or holds anything
                                                        // other than "Allow"; it still ends the loading
                                                        // state and clears isFirst.
                                                        emptyFriendsTextView.setVisibility(View.VISIBLE);
                                                        friendsProgressBar.setVisibility(View.GONE);
                                                        mapProgressBar.setVisibility(View.GONE);
                                                        isFirst = false;
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
            }
        }else{
            // No candidates at all: show the empty label and stop both spinners without touching
            // Firebase.
            emptyFriendsTextView.setVisibility(View.VISIBLE);
            friendsProgressBar.setVisibility(View.GONE);
            mapProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Reads every phone row from the contacts provider, sorted case-insensitively by display name,
     * and keeps [name, number] pairs, dropping exact repeats. For example, one person saved twice
     * with the same number yields one row, while the same name with two numbers yields two. A null
     * cursor yields an empty list; the CONTACT_ID column is requested but never read.
     */
    public static ArrayList<String[]> getContactList() {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        ArrayList<String[]> list = new ArrayList<String[]>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String[] s = new String[2];
                s[0] = name;
                s[1] = phone;
                boolean listed = false;
                // Linear scan over the rows kept so far, so the check costs O(n²) over the whole
                // contact table; Arrays.equals compares element by element and treats two nulls as
                // equal.
                for (String[] e : list) listed |= java.util.Arrays.equals(e, s);
                if (!listed)
                    list.add(s);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Rebuilds the invite adapter from a fresh, synchronous contact query on each call and wires a
     * click to send an invite.
     */
    public static void updateInviteUI() { // updating the UI for invite

        inviteFriendsAdapter = new InviteFriendsAdapter(context, R.layout.item_invite_listview, getContactList());
        inviteList.setAdapter(inviteFriendsAdapter);
        inviteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Index 1 of the row is the phone number, as built by getContactList.
                invite(inviteFriendsAdapter.getItem(position)[1]);
            }
        });
    }

    /**
     * Opens an SMS composer prefilled with the invite text and the store link built from this
     * package name, addressed through the "address" extra; below API 23 the old SMS MIME type is
     * also set.
     */
    public static void invite(String mobileNo) {

        String message1 = "Find My Friends-Family Locator is very useful app to track friends and family members in an easy way \n" +
                "Download it from Google Play Store:\n" +
                "https://play.google.com/store/apps/details?id=" + context.getPackageName();

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("smsto:"));
        sendIntent.putExtra("sms_body", message1);
        sendIntent.putExtra("address", mobileNo);
        if (Build.VERSION.SDK_INT < 23) {
            sendIntent.setType("vnd.android-dir/mms-sms");
        }
        try {
            // If no app resolves the intent nothing happens and no message is shown; the Toast
            // appears only when starting the resolved activity throws.
            if (sendIntent.resolveActivity(mainActivity.getPackageManager()) != null) {
                mainActivity.startActivity(sendIntent);
            }
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mainActivity, " Default SMS Activity Not Found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up the address-book display name for a number through ContactUtils with the static
     * context.
     */
    public static String getContactName(String phone) {
        return ContactUtils.getContactName(phone, context);
    }

    /**
     * Same invite text as invite but without a recipient, so the user picks one in the SMS app;
     * used by the drawer's invite item.
     */
    public static void openInvite() {
        String message1 = "Find My Friends-Family Locator is very useful app to track friends and family members in an easy way \n" +
                "Download it from Google Play Store:\n" +
                "https://play.google.com/store/apps/details?id=" + context.getPackageName();

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("smsto:"));
        sendIntent.putExtra("sms_body", message1);
        try {
            if (sendIntent.resolveActivity(mainActivity.getPackageManager()) != null) {
                mainActivity.startActivity(sendIntent);
            }
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mainActivity, " Default SMS Activity Not Found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scans the running services with no limit on the count and matches on fully qualified class
     * name; on newer platform releases the list holds only the caller's own services, which still
     * covers the lookup done in onCreate.
     */
    private static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the bitmap on both marker photo slots, then measures the given template with
     * UNSPECIFIED specs, lays it out at its natural size and draws its background and content into
     * a new ARGB_8888 bitmap. The template must measure to a non-zero width and height, or
     * Bitmap.createBitmap throws IllegalArgumentException.
     */
    private static Bitmap getMarkerBitmapFromView(View view, Bitmap bitmap) {

        markerImageView.setImageBitmap(bitmap);
        currentMarkerImageView.setImageBitmap(bitmap);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable drawable = view.getBackground();
        if (drawable != null)
            drawable.draw(canvas);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * First press shows an interstitial when one is loaded and arms a 2-second window; a second
     * press inside it sends the task back and ends the process, with the open-drawer branch only
     * closing the drawer first.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            return;
        }
        showInterstitial();
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press double tap to exit", Toast.LENGTH_LONG).show();

        // Example: a press at 0 s and another at 1.5 s exits, but a second press at 2.5 s counts
        // as a first press again and tries another ad.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Sets up shared statics, the pager, ads, the drawer and the location-update mode, then loads
     * the contact-matched people last, outside the try, so prefs and databaseReference must
     * already be assigned or that call fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // context and mainActivity are stored first because the fragments and the static
            // helpers reach the activity only through them.
            context = this;
            toolbar.setTitle(getResources().getString(R.string.activity_title));
            toolbar.setSubtitle(getResources().getString(R.string.activity_subtitle));

            mainActivity = this;
            // prefs and editor open the same private "Prefrences" file.
            prefs = context.getSharedPreferences("Prefrences", Context.MODE_PRIVATE);
            editor = context.getSharedPreferences("Prefrences", Context.MODE_PRIVATE).edit();
            SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            mViewPager = (ViewPager) findViewById(R.id.container);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            // With only three pages, a limit of 3 keeps every tab's fragment alive, so the static
            // views each tab binds stay valid while the user switches tabs.
            mViewPager.setOffscreenPageLimit(3);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(mViewPager);
            mErrorString = new SparseIntArray();
            connectionDetector = new ConnectionDetector(MainActivity.this);

            // Create the InterstitialAd and set the adUnitId.
            mInterstitialAd = newInterstitialAd();

            // Temporary empty list, replaced at the end of onCreate by the result of
            // commonContacts.
            arrayListPerson = new ArrayList<>();

            loadInterstitial();

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // Restores the checked drawer item from the stored index, where 0 to 3 are the normal,
            // satellite, hybrid and terrain items as saved by onNavigationItemSelected.
            navigationView.getMenu().getItem(prefs.getInt("SelecteddrawerItems", 0)).setChecked(true);
            // The drawer header holds the profile image, an edit badge and the name and number
            // labels that onResume fills.
            View header = navigationView.getHeaderView(0);

            imageView = (CircleImageView) header.findViewById(R.id.imag);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(), Profile.class));
                }
            });
            profileEdit = (CircleImageView) header.findViewById(R.id.edit);
            profileEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(), Profile.class));
                }
            });
            name = (TextView) header.findViewById(R.id.name);
            mobileno = (TextView) header.findViewById(R.id.mobileNo);
            // keepSynced(true) keeps the whole root mirrored locally, so single-value reads can
            // answer from the local copy.
            databaseReference = FirebaseDatabase.getInstance().getReference();
            databaseReference.keepSynced(true);

            // Stored interval with default 0: values up to 7 start periodic updates, while larger
            // ones stop the update service if it is running. For example, 5 starts the updates and
            // 10 stops them.
            int interval = prefs.getInt("interval", 0);

            if (interval <= 7) {
                LocationUpdateUtils.startLocationUpdatesHandler(context);
            } else {
                if (isServiceRunning(LocationUpdateService.class, context)) {
                    LocationUpdateUtils.stopLocationUpdatesHandler(context);
                }
            }
            System.gc();
        } catch (Exception e) {
        }

        // Comparing address book contacts and added contacts
        arrayListPerson = ContactUtils.commonContacts(databaseReference, this, prefs.getString("mobileNo", ""));

    }


    /**
     * Keeps the menu statically for the accordion methods, hides search until the invite section
     * opens, and filters the invite adapter on each keystroke. The listener needs
     * inviteFriendsAdapter, which exists only after the friends tab view is built, and the try
     * covers only setting the listener, not the later filter calls.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu m) {

        getMenuInflater().inflate(R.menu.menu_main, m);
        menu = m;
        final MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
        final SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint("Search From Contacts List");

        try {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (TextUtils.isEmpty(newText)) {
                        // An empty query resets the adapter filter and clears any text filter on
                        // the list.
                        inviteFriendsAdapter.filter("");
                        inviteList.clearTextFilter();
                    } else {
                        inviteFriendsAdapter.filter(newText);
                    }
                    return true;
                }
            });
        }catch(Exception e){

        }
        return true;
    }

    /**
     * Empties the shared lists on destroy, since the static references outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        arrayListPerson.clear();
        arrayListFriends.clear();
    }

    /**
     * The search item is consumed here; its SearchView expands through its action view and the
     * query listener.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * For every request code except 20, shows an indefinite Snackbar with the message mapped in
     * mErrorString and an ENABLE action that opens this app's system settings page.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode != 20) {
            Snackbar.make(findViewById(android.R.id.content), mErrorString.get(requestCode), Snackbar.LENGTH_INDEFINITE)
                    .setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Open this app's settings page so the user can grant the permission
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS open the settings page
                            // as a separate task that doesn't stay in the back stack or recents.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    /**
     * Map-type items set the map type, switch to the map tab and commit the item index read by
     * onMapReady and onCreate; the other items open dialogs or external apps. mMap must be
     * non-null for the first four branches.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.normal) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mViewPager.setCurrentItem(0); //Set Map Tab selected
            // commit writes synchronously, so the next onMapReady sees the new index.
            editor.putInt("SelecteddrawerItems", 0);
            editor.commit();

        } else if (id == R.id.satellite) {
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            mViewPager.setCurrentItem(0);
            editor.putInt("SelecteddrawerItems", 1);
            editor.commit();

        } else if (id == R.id.hybrid) {
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            mViewPager.setCurrentItem(0);
            editor.putInt("SelecteddrawerItems", 2);
            editor.commit();
        } else if (id == R.id.terrain) {
            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            mViewPager.setCurrentItem(0);
            editor.putInt("SelecteddrawerItems", 3);
            editor.commit();

        } else if (id == R.id.interval) {
            // Lets the user choose the update interval whose stored value onCreate compares
            // against 7.
            LocationUpdateUtils.showChoiceDialoge(mainActivity);

        } else if (id == R.id.invite) {

            openInvite();

        } else if (id == R.id.policy) {
            openPrivacyPolicy();
        } else if (id == R.id.RateUs) {
            openRateUs();
        } else if (id == R.id.Share) {
            shareApp();
        } else if (id == R.id.MoreApps) {
            moreApps();
        }

        // Closes the drawer after every item, handled or not.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Opens the privacy policy page in a browser; the Toast covers devices with no app that can
     * view it.
     */
    public void openPrivacyPolicy() {
        try {
            Uri uri = Uri.parse("https://privacy.example/policy.html");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        catch(Exception e){
            Toast.makeText(MainActivity.this,"Please install any web browser",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tries the store app's market scheme first and falls back to the store web page; the fallback
     * start itself isn't guarded.
     */
    public void openRateUs() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Sends the store link for this package as plain text through the system chooser; failures are
     * swallowed.
     */
    public void shareApp() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
        }
    }

    /**
     * Opens a publisher search in the store app, or its web equivalent when no store app handles
     * the market scheme.
     */
    public void moreApps() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example%20Apps%20Studio")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example%20Apps%20Studio")));
        }
    }

    /**
     * Decodes the stored profile image, or an encoded grey icon when none is stored, and writes it
     * as PNG to "temp" in the cache directory so Glide can load it from a file. Each call
     * overwrites that same file, and the file is returned even if the write failed.
     */
    public static File profilePhotoFile() {

        Bitmap bitmap = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.ic_account_circle_grey_500_48dp);
        final Bitmap profileImage = decodeBase64(prefs.getString("image", SignUp.encodeTobase64(bitmap)));

        final File file = new File(mainActivity.getCacheDir(), "temp");
        try {
            // createNewFile returns false when the file already exists, which is ignored; the
            // FileOutputStream below truncates it anyway.
            file.createNewFile();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            profileImage.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
            byte[] bitmapdata = bos.toByteArray();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

        /**
         * Last fix received in onLocationChanged.
         */
        Location mLastLocation;
        LocationRequest mLocationRequest;
        /**
         * Request code for the location permission, matched in onRequestPermissionsResult.
         */
        public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;


        public PlaceholderFragment() {
        }

        /**
         * Creates a tab fragment with its 1-based section number in its arguments; the static
         * fragment and args fields are overwritten by every call.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {

            fragment = new PlaceholderFragment();
            args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }


        /**
         * Builds a Play services client with the location API, registers this fragment for connect
         * and failure callbacks and starts connecting; onConnected follows on success. Each call
         * replaces the static client, and errors surface only as a Toast.
         */
        public synchronized void buildGoogleApiClient() {
            try {
                mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
                mGoogleApiClient.connect();
            } catch (Exception e) {
                Toast.makeText(mainActivity, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }


        /**
         * Inflates one of three layouts by section number: 1 is the map, 2 the friends screen and
         * 3 the allowed list; any other number returns no view.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = null;

            if (getArguments().getInt(ARG_SECTION_NUMBER) == 1) {
                rootView = inflater.inflate(R.layout.map_layout, container, false);

                // Runtime permission requests exist only from API 23; older releases grant
                // location at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkLocationPermission();
                }

                setHasOptionsMenu(false);
                // getMapAsync delivers the map to onMapReady in this fragment once it is ready.
                SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);

                mapProgressBar = (ProgressBar) rootView.findViewById(R.id.mapProgressBar);

                // Marker templates are inflated without a parent because they are never attached;
                // getMarkerBitmapFromView measures and draws them by hand.
                mCustomMarkerView = ((LayoutInflater) mainActivity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.view_custom_marker, null);

                markerImageView = (CircleImageView) mCustomMarkerView.findViewById(R.id.image_marker);

                currentCustomMarkerView = ((LayoutInflater) mainActivity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.blue_custom_marker, null);

                currentMarkerImageView = (CircleImageView) currentCustomMarkerView.findViewById(R.id.image_marker);


                currentloc = (ImageView) rootView.findViewById(R.id.current_location);

                return rootView;
            } else if (getArguments().getInt(ARG_SECTION_NUMBER) == 2) {
                rootView = inflater.inflate(R.layout.friends, container, false);
                setHasOptionsMenu(true);
                // Storage reference to the "photo" folder, assigned when this tab is built.
                firebaseStorage = FirebaseStorage.getInstance().getReference().child("photo");

                // Fresh views start collapsed, so the flags must match before the first toggle.
                invite_list_visibility = false;
                request_list_visibility = false;
                friends_list_visibility = false;


                // New lists on each rebuild, so friendsAdapter below is bound to the current
                // arrayListFriends.
                arrayListFriends = new ArrayList<>();
                arrayListFriendsforMap = new ArrayList<>();
                emptyFriendsTextView = (TextView) rootView.findViewById(R.id.emptyFriendsList);
                emptyRequestList = (TextView) rootView.findViewById(R.id.emptyRequest);
                friendsView = (CardView) rootView.findViewById(R.id.Friends);
                requestView = (CardView) rootView.findViewById(R.id.request);
                inviteView = (CardView) rootView.findViewById(R.id.invite);


                initView(rootView);

                friendsAdapter = new FriendsAdapter(getActivity(), R.layout.item_friends_listview, arrayListFriends);
                friendsList.setAdapter(friendsAdapter);

                // The request adapter and the allowed adapter both hold the same arrayListPerson
                // list object.
                requestFriendsAdapter = new RequestFriendsAdapter(context, R.layout.item_request_listview, arrayListPerson);
                requestList.setAdapter(requestFriendsAdapter);

                // load data after 5 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        isFirst = true;
                        loadFriendsforAdded(arrayListPerson);
                    }
                }, 5000);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (isFirst) {
                            arrayListFriends.clear();
                            loadFriendsforAdded(arrayListPerson);
                        }

                    }
                }, 8000);

                // The request section has no loading step here, so its spinner is hidden
                // immediately.
                requestProgressBar.setVisibility(View.GONE);

                // Fills the invite list from the device contacts synchronously while the view is
                // built.
                updateInviteUI();

                // The card, its icon and its arrow button all toggle the same section, so any of
                // the three opens or closes it.
                rootView.findViewById(R.id.Friends).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FriendsArrowAnimation();
                    }
                });
                rootView.findViewById(R.id.friendIcon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FriendsArrowAnimation();
                    }
                });

                rootView.findViewById(R.id.request).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        RequestArrowAnimation();
                    }
                });

                rootView.findViewById(R.id.requestIcon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestArrowAnimation();
                    }
                });

                rootView.findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InviteArrowAnimation();
                    }
                });

                rootView.findViewById(R.id.inviteIcon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InviteArrowAnimation();
                    }
                });

                friendsArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FriendsArrowAnimation();
                    }
                });

                requestArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestArrowAnimation();
                    }
                });
                inviteArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        InviteArrowAnimation();

                    }
                });

                return rootView;

            } else if (getArguments().getInt(ARG_SECTION_NUMBER) == 3) {

                // Allowed tab: binds its list to arrayListPerson through the allowed adapter and
                // hides the spinner at once.
                rootView = inflater.inflate(R.layout.allowded_friends, container, false);
                setHasOptionsMenu(false);

                allowList = (ListView) rootView.findViewById(R.id.allowededList);
                emptyAllowded = (TextView) rootView.findViewById(R.id.empty);
                allowededProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
                allowedFriendsAdapter = new com.miritra.the.it.solutions.find.my.friends.family.locator.a.a.AllowedFriendsAdapter(context, R.layout.item_alloweded_listview, arrayListPerson);
                allowList.setAdapter(allowedFriendsAdapter);
                allowededProgressBar.setVisibility(View.GONE);

                return rootView;

            } else {
                return null;
            }
        }


        /**
         * Requests fixes every 1000 ms at balanced power, but only when fine location is granted;
         * onLocationChanged removes the request after the first fix, so each connect yields a
         * single update.
         */
        @Override
        public void onConnected(Bundle bundle) {

            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(1000); //1sec
            mLocationRequest.setFastestInterval(1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                LogUtils.showLog("In onConnected()");
            }

        }

        @Override
        public void onConnectionSuspended(int i) {
        }


        /**
         * Returns true when fine location is already granted; otherwise it asks for it with code
         * 99 and returns false, and the answer arrives later in onRequestPermissionsResult. Both
         * rationale branches send the same request.
         */
        public boolean checkLocationPermission() {
            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                } else {
                    // No explanation needed, we can request the permission.
                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                }
                return false;
            } else {
                return true;
            }
        }

        /**
         * Handles one fused fix: stores it in the statics and preferences, writes coordinates when
         * GPSTracker can get a location and always writes the status time, adds a magenta marker,
         * animates the camera to zoom 14 over 3000 ms, then stops updates. gpsTracker must already
         * be set by onResume.
         */
        @Override
        public void onLocationChanged(Location location) {
            mLastLocation = location;

            longitude = mLastLocation.getLongitude();
            latitude = mLastLocation.getLatitude();
            // SharedPreferences stores no doubles, so the exact bit pattern is stored as a long
            // and recovered without loss by Double.longBitsToDouble.
            editor.putLong("longitude", Double.doubleToLongBits(longitude));
            editor.putLong("latitude", Double.doubleToLongBits(latitude));
            editor.commit();

            if (gpsTracker.canGetLocation()) {
                databaseReference.child("Users").child(prefs.getString("mobileNo", "111")).child("latitude").setValue(latitude);
                databaseReference.child("Users").child(prefs.getString("mobileNo", "111")).child("longitude").setValue(longitude);
            }
            databaseReference.child("Users").child(prefs.getString("mobileNo", "0")).child("status").setValue(TimeUtils.getCurrentDateAndTime());

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title(prefs.getString("username", "Your Position"));
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
            // Adds a new marker on each fix; the old marker stays on the map and only the
            // reference is replaced.
            mCurrLocationMarker = mMap.addMarker(markerOptions);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14), 3000, null);

            MarkerAnimation.animateMarkerTo(mCurrLocationMarker, latLng);

            // Removing updates after the first fix makes each connection deliver one position.
            if (mGoogleApiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
        }

        /**
         * Applies the saved map type; a stored index outside 0 to 3 leaves the default. On API 23
         * and up everything else runs only with fine location granted, so without it there is no
         * client, own marker or coordinate write. Otherwise it enables the map controls, starts
         * the location client, turns off the built-in location dot and draws the own marker from
         * the cached profile photo.
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;

            switch (prefs.getInt("SelecteddrawerItems", 0)) {
                //Control Maptype according to what Maptype is Selected in Draweritems from Navigation drawer
                case 0:
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
                case 1:
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                case 2:
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;
                case 3:
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    break;
            }

            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mMap.getUiSettings().setZoomControlsEnabled(true);
                    mMap.getUiSettings().setMyLocationButtonEnabled(true);
                    mMap.getUiSettings().setCompassEnabled(true);
                    mMap.getUiSettings().setRotateGesturesEnabled(true);
                    mMap.getUiSettings().setZoomGesturesEnabled(true);
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                    mMap.getUiSettings().setMapToolbarEnabled(true);
                    mMap.getUiSettings().setIndoorLevelPickerEnabled(true);
                    buildGoogleApiClient();
                    // The built-in blue dot stays off because the own position is drawn as a
                    // custom photo marker instead.
                    mMap.setMyLocationEnabled(false);

                    // Uses the statics set by onResume; if no fix has arrived yet, both are 0.0.
                    final LatLng latLng = new LatLng(latitude, longitude);
                    final MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.title(prefs.getString("username", "Your Position"));


                    // Loads the cached profile file written by profilePhotoFile and turns it into
                    // the blue-template marker icon; the camera jumps to zoom 13, then animates to
                    // 18 over 3000 ms.
                    Glide.with(mainActivity).load(profilePhotoFile()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(currentCustomMarkerView, resource)));
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
                            mCurrLocationMarker = mMap.addMarker(markerOptions);
                            mCurrLocationMarker.showInfoWindow();
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18), 3000, null);
                        }
                    });


                    // Writes the same static coordinates back to the user's node when GPSTracker
                    // reports it can get a location.
                    if (gpsTracker.canGetLocation()) {
                        databaseReference.child("Users").child(prefs.getString("mobileNo", "111")).child("latitude").setValue(latitude);
                        databaseReference.child("Users").child(prefs.getString("mobileNo", "111")).child("longitude").setValue(longitude);
                    }
                }

            } else {

                // Pre-23 branch: same setup as above with no runtime permission check.
                mMap.getUiSettings().setZoomControlsEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                mMap.getUiSettings().setCompassEnabled(true);
                mMap.getUiSettings().setRotateGesturesEnabled(true);
                mMap.getUiSettings().setZoomGesturesEnabled(true);
                mMap.getUiSettings().setAllGesturesEnabled(true);
                mMap.getUiSettings().setMapToolbarEnabled(true);
                mMap.getUiSettings().setIndoorLevelPickerEnabled(true);

                buildGoogleApiClient();
                mMap.setMyLocationEnabled(false);

                final LatLng latLng = new LatLng(latitude, longitude);
                final MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.title(prefs.getString("username", "Your Position"));

                Glide.with(mainActivity).load(profilePhotoFile()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(currentCustomMarkerView, resource)));
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
                        mCurrLocationMarker = mMap.addMarker(markerOptions);
                        mCurrLocationMarker.showInfoWindow();
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18), 3000, null);

                    }
                });
                if (gpsTracker.canGetLocation()) {

                    databaseReference.child("Users").child(prefs.getString("mobileNo", "111")).child("latitude").setValue(latitude);
                    databaseReference.child("Users").child(prefs.getString("mobileNo", "111")).child("longitude").setValue(longitude);
                }
            }


            // The current-location button recenters at zoom 14 on a fresh GPSTracker reading, or
            // shows its settings alert when no location is available.
            currentloc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gpsTracker.canGetLocation()) {
                        LatLng latLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14), 3000, null);
                    } else {
                        gpsTracker.showSettingsAlert();
                    }
                }
            });
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
        }


        /**
         * For code 99 an empty result, which happens when the request is cancelled, counts as
         * denied and shows a Toast. When granted, it builds the client only if none exists and
         * keeps the built-in dot off.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

            switch (requestCode) {
                case MY_PERMISSIONS_REQUEST_LOCATION: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            if (mGoogleApiClient == null) {
                                buildGoogleApiClient();
                            }
                            mMap.setMyLocationEnabled(false);
                        }

                    } else {

                        Toast.makeText(context, "permission denied", Toast.LENGTH_LONG).show();
                    }
                    return;
                }
            }
        }

        @Override
        public void onStart() {
            super.onStart();
        }
    }


    /**
     * Serves the three tabs; it is non-static but holds no state of its own.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Pager positions run from 0 to 2, while onCreateView tests 1 to 3, hence the +1.
            return PlaceholderFragment.newInstance(position + 1);
        }
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return "Map";
                case 1:
                    return "friends";
                case 2:
                    return "Allowed";
            }
            // Positions outside 0 to 2 get no title.
            return null;
        }
    }


    /*
Google Ads AdMob code
*/

    /**
     * Called when returning to the activity
     */
    @Override
    protected void onResume() {

        // Refreshes the drawer header from preferences, stamps the user's status time in Firebase,
        // and creates the GPSTracker that the map fragment uses, saving and uploading its reading
        // when one is available. Because the whole body, including super.onResume, sits in the
        // try, any exception is swallowed silently.
        try {
            super.onResume();
            userName = prefs.getString("username", " ");
            userMobileNo = prefs.getString("mobileNo", " ");
            name.setText(userName);
            mobileno.setText(userMobileNo);
            final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_photo);
            // Decodes the stored profile image, defaulting to an encoded bundled photo when none
            // is stored.
            imageView.setImageBitmap(decodeBase64(prefs.getString("image", SignUp.encodeTobase64(bitmap))));
            databaseReference.child("Users").child(prefs.getString("mobileNo", "88")).child("status").setValue(TimeUtils.getCurrentDateAndTime());


            // A new tracker on each resume replaces the static one read by onLocationChanged,
            // onMapReady and the current-location button.
            gpsTracker = new GPSTracker(mainActivity);
            // check if GPS enabled
            if (gpsTracker.canGetLocation()) {
                longitude = gpsTracker.getLongitude();
                latitude = gpsTracker.getLatitude();
                // Same raw-bits encoding as in onLocationChanged.
                editor.putLong("longitude", Double.doubleToLongBits(longitude));
                editor.putLong("latitude", Double.doubleToLongBits(latitude));
                editor.commit();

                databaseReference.child("Users").child(prefs.getString("mobileNo", "88")).child("longitude").setValue(longitude);
                databaseReference.child("Users").child(prefs.getString("mobileNo", "88")).child("latitude").setValue(latitude);
            }else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gpsTracker.showSettingsAlert();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Starts loading the current interstitial; it is ready once isLoaded reports true.
     */
    private void loadInterstitial() {
        // request intertitial ad
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Creates an interstitial for the configured ad unit; closing it triggers goToNextLevel, while
     * load success and failure do nothing, so a failed load isn't retried until showInterstitial
     * runs.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {
                // Load the next ad.
                goToNextLevel();
            }
        });
        return interstitialAd;
    }

    /**
     * When no ad is loaded yet, the pending instance is discarded and replaced by a new one that
     * starts loading.
     */
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise load a new one.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            goToNextLevel();
        }
    }

    /**
     * A shown interstitial can't be shown again, so a new instance is created and loaded for the
     * next back press.
     */
    private void goToNextLevel() {
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }
}
