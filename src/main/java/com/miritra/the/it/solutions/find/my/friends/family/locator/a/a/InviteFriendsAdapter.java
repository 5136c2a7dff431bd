/*
 * Binds contact entries, each a String array whose first element is the display name, to rows
 * showing that name, a round letter avatar and a fixed INVITE label. The list given to the
 * constructor is shown directly and changed in place by filter, which rebuilds it from a snapshot
 * copied at construction. The filter keeps entries whose name contains the query, ignoring case.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.a.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.miritra.the.it.solutions.find.my.friends.family.locator.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This adapter is used in the invite list to display contact names with a letter avatar and an invite label.
 * The list can be filtered by name.
 */


public class InviteFriendsAdapter extends ArrayAdapter<String[]> {


    private Context activity;
    /**
     * Holds the position most recently bound by getView.
     */
    int currentPosition;
    /**
     * The caller's own list instance; filter clears and refills it, so the caller sees the
     * filtered contents too.
     */
    private List<String[]> friendListValues;
    /**
     * A copy of all entries taken in the constructor and used as the source for every filter pass;
     * entries added to the shown list later are not in it.
     */
    private List<String[]> searchList;

    public InviteFriendsAdapter(Context activity, int resorce, ArrayList<String[]> friendListValues) {
        super(activity, resorce);
        this.activity = activity;
        this.friendListValues = friendListValues;
        this.searchList = new ArrayList<String[]>();
        searchList.addAll(friendListValues);
    }

    /**
     * Lowercases the query with the default locale, empties the shown list and refills it. For
     * example, "An" becomes "an": "Anna" and "Joanne" match and "Bob" does not. An empty query
     * restores every entry, and notifyDataSetChanged redraws the list.
     */
    public void filter(String newText) {
        newText = newText.toLowerCase(Locale.getDefault());
        friendListValues.clear();
        if (newText.length() == 0) {
            friendListValues.addAll(searchList);
        } else {
            for (int i = 0; i < searchList.size(); ++i) {
                if (searchList.get(i)[0].toLowerCase(Locale.getDefault()).contains(newText))
                    friendListValues.add(searchList.get(i));
            }

        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return this.friendListValues.size();
    }

    @Override
    public String[] getItem(int position) {
        return this.friendListValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * indexOf uses array equals, which is identity, so only the very same array instance is found;
     * any other array gives -1.
     */
    @Override
    public int getPosition(String[] item) {
        return friendListValues.indexOf(item);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        currentPosition = position;
        View row = view;
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;
        if (row == null) {
            row = inflater.inflate(R.layout.item_invite_listview, parent, false);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        // Element 0 of the entry is the display name, and it is also what filter matches against.
        String name = friendListValues.get(position)[0];
        viewHolder.friendName.setText(name);
        if (friendListValues.size() == 0) {
            viewHolder.friendName.setText("Currently you have no contacts to invite");
        }
        // Letter avatar built from the first character of the name
        String chars = name.isEmpty() ? "" : String.valueOf(name.charAt(0));
        // The colour is picked from the material palette using the entry array itself as the key.
        int color = ColorGenerator.MATERIAL.getColor(getItem(position));
        TextDrawable drawable = TextDrawable.builder().buildRound(chars, color);
        viewHolder.imageView.setImageDrawable(drawable);
        return row;
    }

    /**
     * The INVITE text is the same for every row, so it is set once when the holder is created.
     */
    private class ViewHolder {
        private ImageView imageView;
        private TextView friendName;
        private TextView invite;

        @SuppressLint("SetTextI18n")
        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.dp);
            friendName = (TextView) view.findViewById(R.id.name);
            invite = (TextView) view.findViewById(R.id.invite);
            invite.setText("INVITE");
        }
    }
}
