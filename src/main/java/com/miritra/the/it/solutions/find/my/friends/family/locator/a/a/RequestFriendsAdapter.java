/*
 * Binds Friend items to list rows. The list is handed to the base adapter, so getItem and the
 * count come from ArrayAdapter. Each row uses the layout id given to the constructor. getView
 * reuses a recycled row when one is passed and keeps its view holder in the tag. It then shows the
 * address-book name, falling back to the model's name when the lookup returns null. Last, it
 * starts a Glide load of the profile URL, and any exception from that is logged rather than
 * thrown.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.a.a;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miritra.the.it.solutions.find.my.friends.family.locator.R;
import com.miritra.the.it.solutions.find.my.friends.family.locator.b.Friend;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.ContactUtils;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * This adapter is used in the request list to display the registered contacts of the address
 * book, each with its address-book name and profile picture. The list is passed to the base
 * adapter, so the count follows it as it fills.
 */
public class RequestFriendsAdapter extends ArrayAdapter<Friend> {

    /**
     * This is the layout id given by the caller, so the row layout is chosen outside this class.
     */
    private int resource;

    public RequestFriendsAdapter(Context context, int resource, ArrayList<Friend> personArrayList) {
        super(context, resource, personArrayList);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row = view;
        ViewHolder viewHolder;
        // A row is inflated only when none is recycled; otherwise the holder comes back from the
        // tag, so the views are looked up once per row.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        Friend person = getItem(position);
        // The name is looked up in the address book on every bind.
        String name = ContactUtils.getContactName(person.getNo(), getContext());
        viewHolder.friendName.setText(name != null ? name : person.getName());
        // A bad or null URL can throw here; the exception is logged, and the row is still returned
        // without a new picture.
        try {
            Glide.with(getContext()).load(Uri.parse(person.getProfileURL())).asBitmap().dontAnimate().into(viewHolder.profileImage);
        } catch (Exception e) {
            LogUtils.showLog(e.getMessage());
        }
        return row;
    }

    private class ViewHolder {
        private CircleImageView profileImage;
        private TextView friendName;

        public ViewHolder(View view) {
            profileImage = (CircleImageView) view.findViewById(R.id.dp);
            friendName = (TextView) view.findViewById(R.id.name);
        }
    }
}
