/*
 * Binds a list of Friend records to rows that show a name and a round profile image, with two
 * buttons that open a map screen or a route screen for that friend. Each button passes the
 * coordinates, number, name, status and image URL as intent extras. The row label comes from the
 * phone's contacts by number and falls back to the Friend's own name. One interstitial ad is
 * created and loaded in the constructor and shared by all rows. A button tap shows that ad if it
 * is loaded, otherwise opens the screen at once; the ad's close listener opens the screen and
 * loads a new ad, and tapping a name or image opens a profile dialog.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.a.a;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.miritra.the.it.solutions.find.my.friends.family.locator.R;
import com.miritra.the.it.solutions.find.my.friends.family.locator.View.MapsActivity;
import com.miritra.the.it.solutions.find.my.friends.family.locator.View.RouteActivity;
import com.miritra.the.it.solutions.find.my.friends.family.locator.b.Friend;
import com.miritra.the.it.solutions.find.my.friends.family.locator.b.GPSTracker;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.ConnectionDetector;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.ContactUtils;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.LogUtils;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * This adapter is used in the friends list to display each friend's name and profile picture,
 * with buttons to show the friend on the map or draw a route to them.
 */

public class FriendsAdapter extends ArrayAdapter<String> {

    /**
     * Context used to inflate rows, build ads and read the ad unit id string.
     */
    private Context activity;
    /**
     * Backing data for the adapter; the initial empty list is replaced by the constructor
     * argument, and getCount and getItem read from it.
     */
    private ArrayList<Friend> personArrayList = new ArrayList<>();

    /**
     * The single interstitial shared by every row; goToNextLevel swaps in a new instance whenever
     * another ad is wanted.
     */
    private InterstitialAd mInterstitialAd;

    GPSTracker gpsTracker;
    ConnectionDetector connectionDetector;

    /**
     * The resource id goes to ArrayAdapter without any items, so the superclass's own storage
     * stays empty and the overridden getCount, getItem and getView work from personArrayList
     * instead.
     */
    public FriendsAdapter(Activity activity, int resorce, ArrayList<Friend> personArrayList) {
        super(activity, resorce);
        this.activity = activity;
        this.personArrayList = personArrayList;
        //setup interstitial ad through admob
        mInterstitialAd = newInterstitialAd();
        // The first ad starts loading here so it may already be loaded when a button is first
        // tapped.
        loadInterstitial();
        gpsTracker = new GPSTracker(activity);
        connectionDetector = new ConnectionDetector(activity);

    }

    /**
     * Drops the current ad object, together with any listener set on it, and starts loading a
     * fresh one, so listeners must be set again on the new instance.
     */
    private void goToNextLevel() {
        // Reload the ad to prepare for the next one.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }

    /**
     * Loads into whatever mInterstitialAd holds at the time of the call, so the field must be
     * assigned first, as both callers do.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Returns an ad bound to the activity context with the unit id from resources; it is not
     * loaded until loadInterstitial runs.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        return interstitialAd;
    }

    /**
     * Shows the current ad if it finished loading; otherwise replaces it with a newly loading one.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            goToNextLevel();
        }
    }


    @Override
    public int getCount() {
        return this.personArrayList.size();
    }

    @Override
    public String getItem(int position) {
        // The Friend's stored name, used by getView as the fallback label when no contact matches
        // the number.
        return this.personArrayList.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows move in the list.
        return position;
    }


    /**
     * A recycled row reuses the ViewHolder kept in its tag, and only a new row is inflated.
     * Listeners are set again on every bind, so the clicks of a recycled row use the position
     * currently shown.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View row = view;
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;
        if (row == null) {
            row = inflater.inflate(R.layout.item_friends_listview, parent, false);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        if (personArrayList.size() != 0) {
            // Looks the number up in the device contacts. Null means no match, and then the label
            // shows getItem(position), the name stored on the Friend.
            String name = ContactUtils.getContactName(personArrayList.get(position).getNo(), getContext());
            if (name != null) {
                viewHolder.friendName.setText(name);
                viewHolder.friendName.getText().toString();
            } else
                viewHolder.friendName.setText(getItem(position));
            // Any exception from parsing or loading is only logged; the image view is then not set
            // and keeps whatever a recycled row last showed.
            try {
                Uri url = Uri.parse(personArrayList.get(position).getProfileURL());
                // Loads the picture as a bitmap without a fade, caching the transformed result on
                // disk.
                Glide.with(getContext()).load(url).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).into(viewHolder.profileImage);
            } catch (Exception e) {
                LogUtils.showLog(e.getMessage());
            }
        }
        // If the ad is loaded it is shown, and the map opens later from onAdClosed. Otherwise
        // MapsActivity starts now. In both cases a close listener is then attached to the current
        // ad.
        viewHolder.showMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    // The extras are boxed Doubles under the keys longitude and latitude. The name
                    // extra is the raw contact lookup, which can be null, unlike the row label,
                    // which falls back to the Friend's name.
                    final Double lat = personArrayList.get(position).getLatitude();
                    final Double lon = personArrayList.get(position).getLongitude();
                    Intent intent = new Intent(getContext(), MapsActivity.class);
                    intent.putExtra("longitude", lon);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("no", personArrayList.get(position).getNo());
                    intent.putExtra("name", ContactUtils.getContactName(personArrayList.get(position).getNo(), getContext()));
                    intent.putExtra("status", personArrayList.get(position).getStatus());
                    intent.putExtra("url", personArrayList.get(position).getProfileURL());
                    getContext().startActivity(intent);
                    }
                // Open the map once the ad is closed.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Replaces the ad that just closed before opening the map, then the call
                        // after startActivity replaces it once more, so a new ad is loading when
                        // the next tap comes.
                        goToNextLevel();
                        // position is the final parameter captured when the row was bound, so this
                        // reads that Friend's current data at close time.
                        final Double lat = personArrayList.get(position).getLatitude();
                        final Double lon = personArrayList.get(position).getLongitude();
                        Intent intent = new Intent(getContext(), MapsActivity.class);
                        intent.putExtra("longitude", lon);
                        intent.putExtra("latitude", lat);
                        intent.putExtra("no", personArrayList.get(position).getNo());
                        intent.putExtra("name", ContactUtils.getContactName(personArrayList.get(position).getNo(), getContext()));
                        intent.putExtra("status", personArrayList.get(position).getStatus());
                        intent.putExtra("url", personArrayList.get(position).getProfileURL());
                        getContext().startActivity(intent);
                        goToNextLevel();
                    }
                });
            }
        });
        // Same flow as the map button, but opens RouteActivity with the same extra keys.
        viewHolder.drawRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    final Double lat = personArrayList.get(position).getLatitude();
                    final Double lon = personArrayList.get(position).getLongitude();
                    Intent intent = new Intent(getContext(), RouteActivity.class);
                    intent.putExtra("longitude", lon);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("no", personArrayList.get(position).getNo());
                    intent.putExtra("name", ContactUtils.getContactName(personArrayList.get(position).getNo(), getContext()));
                    intent.putExtra("status", personArrayList.get(position).getStatus());
                    intent.putExtra("url", personArrayList.get(position).getProfileURL());
                    getContext().startActivity(intent);
                }
                // Open the route once the ad is closed.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Swaps in a fresh ad before and after opening the route, matching the map
                        // listener.
                        goToNextLevel();
                        final Double lat = personArrayList.get(position).getLatitude();
                        final Double lon = personArrayList.get(position).getLongitude();
                        Intent intent = new Intent(getContext(), RouteActivity.class);
                        intent.putExtra("longitude", lon);
                        intent.putExtra("latitude", lat);
                        intent.putExtra("no", personArrayList.get(position).getNo());
                        intent.putExtra("name", ContactUtils.getContactName(personArrayList.get(position).getNo(), getContext()));
                        intent.putExtra("status", personArrayList.get(position).getStatus());
                        intent.putExtra("url", personArrayList.get(position).getProfileURL());
                        getContext().startActivity(intent);
                        goToNextLevel();
                    }
                });

            }
        });
        // The dialog receives the contact lookup name, not the fallback label shown in the row.
        viewHolder.friendName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getContext(), ContactUtils.getContactName(personArrayList.get(position).getNo(), getContext()), personArrayList.get(position).getNo(), position, personArrayList.get(position).getStatus());
            }
        });
        // Tapping the picture opens the same profile dialog as tapping the name.
        viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getContext(), ContactUtils.getContactName(personArrayList.get(position).getNo(), getContext()), personArrayList.get(position).getNo(), position, personArrayList.get(position).getStatus());
            }
        });
        return row;
    }

    /**
     * Looks up the four child views once per inflated row. The two button icons are the same for
     * every row, so they are set here and not in getView.
     */
    private class ViewHolder {
        private CircleImageView profileImage;
        private TextView friendName;
        private ImageButton showMap;
        private ImageButton drawRoute;

        public ViewHolder(View view) {
            profileImage = (CircleImageView) view.findViewById(R.id.dp);
            friendName = (TextView) view.findViewById(R.id.name);
            showMap = (ImageButton) view.findViewById(R.id.showMap);
            drawRoute = (ImageButton) view.findViewById(R.id.drawroute);
            showMap.setImageResource(R.drawable.map_simple);
            drawRoute.setImageResource(R.drawable.point);
        }

    }

    /**
     * Builds an untitled dialog from profile_dialog, sized to wrap its content and centred. It
     * fills the name, a relative last-seen text made by TimeUtils from status, the number and the
     * profile image; position is used only to read the image URL, and OK dismisses the dialog.
     */
    @SuppressLint("SetTextI18n")
    public void showDialog(Context context, String name, String no, int position, String status) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.profile_dialog);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        TextView nameText = (TextView) dialog.findViewById(R.id.name);
        nameText.setText("Name: " + name);
        TextView lastSeen = (TextView) dialog.findViewById(R.id.lastseen);
        lastSeen.setText("Last Seen: " + TimeUtils.getTimeinAgo(status));
        TextView noText = (TextView) dialog.findViewById(R.id.no);
        noText.setText("No: " + no);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.dp);
        String profileURL = personArrayList.get(position).getProfileURL();
        // Uri.parse is not called with a null URL; Glide gets null in that case.
        Uri url = profileURL == null ? null : Uri.parse(profileURL);
        Glide.with(getContext()).load(url).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
