/*
 * Renders a list of friends, each row showing a name, a profile image and a switch that grants or
 * revokes location sharing. getView builds a fresh ViewHolder on each bind. The holder restores
 * the switch from shared preferences keyed by the friend's number. On a toggle it stores "Allow"
 * or "Dis_Allow" locally, then writes that same string to Firebase under Users, the stored
 * "mobileNo", Alloweded and the friend's number. Tapping the image or name opens a profile dialog,
 * and static helpers show outcome and network-error dialogs. The context, list, preferences and
 * editor are static, so they hold whatever the most recently constructed adapter passed in.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.a.a;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.miritra.the.it.solutions.find.my.friends.family.locator.R;
import com.miritra.the.it.solutions.find.my.friends.family.locator.b.Friend;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.ContactUtils;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.LogUtils;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AllowedFriendsAdapter extends ArrayAdapter<Friend> {
    /**
     * Preferences file "Prefrences", holding one entry per friend number plus the user's own
     * number under "mobileNo".
     */
    public static SharedPreferences prefs;
    static SharedPreferences.Editor editor;
    /**
     * Static and overwritten by each constructor; isNetworkAvailable and the dialogs depend on it
     * being set before they run.
     */
    private static Context context;
    /**
     * Same list object given to ArrayAdapter, so the holder's listeners and showDialog index the
     * rows the adapter displays.
     */
    private static ArrayList<Friend> friendList;
    /**
     * Set to the position of the row most recently passed to getView.
     */
    static int myPosition;

    /**
     * Shared by all rows; each sync replaces it, and each completion callback dismisses whichever
     * dialog it holds at that moment.
     */
    static ProgressDialog progressDialog;
    DatabaseReference databaseReference;


    public AllowedFriendsAdapter(Context cn, int res, ArrayList<Friend> objects) {
        super(cn, res, objects);
        this.context = cn;
        AllowedFriendsAdapter.friendList = objects;
        // The editor comes from the same file, so a commit through it is visible to the next read
        // through prefs.
        prefs = cn.getSharedPreferences("Prefrences", Context.MODE_PRIVATE);
        editor = cn.getSharedPreferences("Prefrences", Context.MODE_PRIVATE).edit();
        databaseReference = FirebaseDatabase.getInstance().getReference();
    }

    public class ViewHolder {
        private TextView friendName;
        private CircleImageView profileImage;
        public Switch aSwitch;

        /**
         * The click and switch listeners capture the position given here; getView makes a new
         * holder each time it binds a row.
         */
        public ViewHolder(View v, final int position) {

            profileImage = v.findViewById(R.id.dp);
            friendName = v.findViewById(R.id.name);
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both tap targets open the same profile dialog for the friend at the captured
                    // position, resolving the display name from the number through ContactUtils.
                    showDialog(context, ContactUtils.getContactName(friendList.get(position).getNo(), getContext()), friendList.get(position).getNo(), position, friendList.get(position).getStatus());
                }
            });
            friendName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(context, ContactUtils.getContactName(friendList.get(position).getNo(), getContext()), friendList.get(position).getNo(), position, friendList.get(position).getStatus());
                }
            });
            aSwitch = v.findViewById(R.id.allowSwitch);
            // getString throws ClassCastException if a non-string is stored under the number; any
            // exception here leaves the switch as it was.
            try {
                if (prefs.getString(friendList.get(position).getNo(), "default").equals("Allow")) {
                    aSwitch.setChecked(true);
                } else
                    aSwitch.setChecked(false);
            } catch (Exception e) {
            }
            // Attached after the state is restored, so setting the initial state above does not
            // trigger a sync.
            aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    if (isNetworkAvailable()) {

                        if (isChecked) {
                            // Committed synchronously before the read below, so that read returns
                            // "Allow" and the value sent to Firebase is the string just stored.
                            editor.putString(friendList.get(position).getNo(), "Allow");
                            editor.commit();
                            if (!prefs.getString(friendList.get(position).getNo(), "kiki").equals("Allow")) {

                            } else {
                                progressDialog = new ProgressDialog(context);
                                progressDialog.setMessage("Start Location Sharing...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                // The path is Users, then the own number from prefs (the literal
                                // "58" when none is stored), then Alloweded, then the friend's
                                // number; the stored string becomes the value.
                                databaseReference.child("Users")
                                        .child(AllowedFriendsAdapter.prefs.getString("mobileNo", "58"))
                                        .child("Alloweded")
                                        .child(friendList.get(position).getNo())
                                        .setValue(prefs.getString(friendList.get(position).getNo(), "kiki"), new DatabaseReference.CompletionListener() {
                                            @Override
                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                if (databaseError == null) {

                                                    // On success the outcome dialog with a green tick
                                                    // names the contact, then the progress dialog is
                                                    // dismissed.
                                                    AllowedFriendsAdapter.showLocationResponceDialog(context, "successfully Start location sharing with " + ContactUtils.getContactName(friendList.get(position).getNo(), context), R.drawable.green_tick, R.drawable.profile_dialog_bg);
                                                    progressDialog.dismiss();
                                                } else {
                                                    progressDialog.dismiss();
                                                    // On a failed write the switch is unchecked and the
                                                    // friend is stored as "Dis_Allow". Because the
                                                    // listener is still attached, unchecking a checked
                                                    // switch calls it again with false, which runs the
                                                    // stop branch and issues a second write.
                                                    aSwitch.setChecked(false);
                                                    editor.putString(friendList.get(position).getNo(), "Dis_Allow");
                                                    editor.commit();
                                                }
                                            }
                                        });
                            }
                        } else {     //Dis allow the loc req
                            // The stop branch mirrors the start branch: it commits "Dis_Allow",
                            // then pushes that same string to the same Firebase path.
                            editor.putString(friendList.get(position).getNo(), "Dis_Allow");
                            editor.commit();
                            if (!prefs.getString(friendList.get(position).getNo(), "kiki").equals("Dis_Allow")) {

                            } else {
                                progressDialog = new ProgressDialog(context);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Stop Location Sharing...");
                                progressDialog.show();

                                databaseReference.child("Users")
                                        .child(AllowedFriendsAdapter.prefs.getString("mobileNo", "58"))
                                        .child("Alloweded")
                                        .child(friendList.get(position).getNo())
                                        .setValue(prefs.getString(friendList.get(position).getNo(), "kiki"), new DatabaseReference.CompletionListener() {
                                            @Override
                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                if (databaseError == null) {

                                                    AllowedFriendsAdapter.showLocationResponceDialog(context, "successfully Stop location sharing with " + ContactUtils.getContactName(friendList.get(position).getNo(), getContext()), R.drawable.green_tick, R.drawable.profile_dialog_bg);
                                                    progressDialog.dismiss();
                                                } else {
                                                    progressDialog.dismiss();
                                                    // If the switch is still off, setChecked(false)
                                                    // changes nothing and does not call the listener
                                                    // again; only the local value is rewritten.
                                                    aSwitch.setChecked(false);
                                                    editor.putString(friendList.get(position).getNo(), "Dis_Allow");
                                                    editor.commit();
                                                }
                                            }
                                        });


                            }
                        }
                    } else {//Check Internet
                        // Without a connection nothing is stored or sent; toggle flips the switch
                        // away from the user's change, and an orange error dialog explains why.
                        view.toggle();
                        AllowedFriendsAdapter.showNetworkErrorDialog(context, "Check your network connection and Try again later", R.drawable.orange_wifi_logo, R.drawable.orange_background, R.color.orange, R.drawable.simplebtn);
                    }
                }
            });

        }
    }

    /**
     * Uses the static context, so an adapter must have been constructed first.
     * getActiveNetworkInfo returns null when there is no default network, which counts as offline.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Builds a centred, title-less, wrap-content dialog whose background and icon are drawable
     * resource ids passed by the caller; the OK button closes it.
     */
    public static void showLocationResponceDialog(final Context context, String massage, final int img, final int background) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set content
        dialog.setContentView(R.layout.location_request_responce_dialog);
        RelativeLayout layout = dialog.findViewById(R.id.back);
        layout.setBackgroundResource(background);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.CENTER);
        final TextView subtitle = dialog.findViewById(R.id.sent);
        subtitle.setText(massage);
        final CircleImageView dp = dialog.findViewById(R.id.icon);
        // img is a resource id, which Glide loads as a bitmap without animation into the circular
        // view.
        Glide.with(context).load(img).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).into(dp);
        Button dialogButton = (Button) dialog.getWindow().findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.hide();
            }
        });
        // Show dialog
        dialog.show();


    }

    /**
     * Uses the same layout as showLocationResponceDialog but adds a border colour for the icon and
     * a background for the button. The caller above passes R.color.orange as dpBorder and
     * R.drawable.simplebtn as colorRes.
     */
    public static void showNetworkErrorDialog(Context context, String MassageText, final int dpImg, int bgImg, int dpBorder, int colorRes) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set content
        dialog.setContentView(R.layout.location_request_responce_dialog);

        // MATCH_PARENT width stretches the dialog across the screen, unlike the wrap-content
        // outcome dialog.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        RelativeLayout layout = dialog.findViewById(R.id.back);
        layout.setBackgroundResource(bgImg);

        final TextView subtitle = dialog.findViewById(R.id.sent);
        subtitle.setText(MassageText);
        final CircleImageView dp = dialog.findViewById(R.id.icon);
        dp.setBorderColorResource(dpBorder);
        Glide.with(context).load(dpImg).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).into(dp);
        Button dialogButton = (Button) dialog.getWindow().findViewById(R.id.dialogButtonOK);
        dialogButton.setBackgroundResource(colorRes);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.hide();
            }
        });
        // Show dialog
        dialog.show();


    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder vh = null;
        myPosition = position;
        // getItem reads the same list held in friendList.
        final Friend mItem = getItem(position);
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new ViewHolder binds the listeners and the switch state to this position on every
        // call. A recycled row's old switch listener is removed first, so restoring the state
        // writes nothing.
        if (view == null) {
            view = vi.inflate(R.layout.item_alloweded_listview, parent, false);
        } else
            ((ViewHolder) view.getTag()).aSwitch.setOnCheckedChangeListener(null);
        // The holder captures this position for its listeners, so each rebind creates a new one
        // rather than reusing the tag.
        vh = new ViewHolder(view, position);
        view.setTag(vh);

        vh.friendName.setText(ContactUtils.getContactName(mItem.getNo(), getContext()));
        // Uri.parse throws on a null URL. That exception, or any other raised while starting the
        // load, is logged through LogUtils and the row is still returned.
        try {
            Uri dpURI = Uri.parse(mItem.getProfileURL());

            Glide.with(getContext()).load(dpURI).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).into(vh.profileImage);
        } catch (Exception e) {
            LogUtils.showLog(e.getMessage());
        }
        return view;
    }

    /**
     * Builds the profile popup with the name, the "Last Seen" text from TimeUtils.getTimeinAgo
     * applied to status, and the number. The image comes from friendList at position rather than
     * from a parameter, so position must index that list.
     */
    public void showDialog(Context context, String name, String Mobile, int position, String status) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set content
        dialog.setContentView(R.layout.profile_dialog);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        final TextView title = dialog.findViewById(R.id.name);
        title.setText("Name: " + name);
        final TextView lastSeen = dialog.findViewById(R.id.lastseen);
        String ls = TimeUtils.getTimeinAgo(status);
        lastSeen.setText("Last Seen: " + ls);
        final TextView Mob = dialog.findViewById(R.id.no);
        Mob.setText("No: " + Mobile);
        final ImageView dp = dialog.findViewById(R.id.dp);
        String url = friendList.get(position).getProfileURL();
        // The null check keeps Uri.parse from throwing; Glide is given null instead.
        Uri dpURI = url == null ? null : Uri.parse(url);
        Glide.with(getContext()).load(dpURI).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).into(dp);
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this dialog; the list and the switch states are untouched.
                dialog.dismiss();
            }
        });
        // Show dialog
        dialog.show();


    }
}
