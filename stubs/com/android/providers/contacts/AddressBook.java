// Stand-in for Android's contacts provider (com.android.contacts): phone rows kept in memory.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddressBook extends ContentProvider {
    // Rows: {id, display name, number}; shared by every instance.
    private static final List<String[]> ROWS = new ArrayList<String[]>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (ROWS) {
            long id = ROWS.size() + 1;
            ROWS.add(new String[]{String.valueOf(id), values.getAsString(Phone.DISPLAY_NAME), values.getAsString(Phone.NUMBER)});
            return ContentUris.withAppendedId(uri, id);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String[]> rows = new ArrayList<String[]>();
        boolean lookup = uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI + "/");
        synchronized (ROWS) {
            for (String[] row : ROWS) {
                // Lookup URIs keep rows whose number matches by PhoneNumberUtils.compare;
                // selection is ignored, though the real provider filters by it.
                if (!lookup || PhoneNumberUtils.compare(uri.getLastPathSegment(), row[2]))
                    rows.add(row);
            }
        }
        if (!lookup) {
            // Always sorted by name, ignoring sortOrder, which the real provider follows.
            Collections.sort(rows, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    return String.CASE_INSENSITIVE_ORDER.compare(a[1], b[1]);
                }
            });
        }
        if (projection == null)
            projection = new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                values[i] = column(projection[i], row);
            cursor.addRow(values);
        }
        return cursor;
    }

    private static String column(String name, String[] row) {
        if (name.equals(Phone._ID) || name.equals(Phone.CONTACT_ID))
            return row[0];
        if (name.equals(Phone.DISPLAY_NAME))
            return row[1];
        if (name.equals(Phone.NUMBER) || name.equals(ContactsContract.PhoneLookup.NUMBER))
            return row[2];
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (ROWS) {
            int count = ROWS.size();
            // Clears every row whatever the URI or selection; the real provider deletes only
            // matching rows.
            ROWS.clear();
            return count;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing, unlike the real provider.
        return 0;
    }
}
