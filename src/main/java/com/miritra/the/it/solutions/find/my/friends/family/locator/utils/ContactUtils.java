/*
 * Checks phone-number text and matches the address book against the Users tree in the Firebase
 * database. validCellPhoneNo is a pure text check. getContactName looks up one number through the
 * contacts PhoneLookup provider. commonContacts reads every address-book number, normalises it,
 * and fires one single-value read per number; each existing user record is added to a list that
 * has already been returned, so callers must not treat that list as complete when the method
 * returns.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.miritra.the.it.solutions.find.my.friends.family.locator.b.Friend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Phone numbers and the address book.
 */
public class ContactUtils {

    /**
     * Digits with an optional leading +, spaces or dashes between them; 7 to 15 digits.
     */
    public static boolean validCellPhoneNo(String number) {
        // Calling trim on a null number throws NullPointerException. Surrounding whitespace is
        // ignored.
        String s = number.trim();
        // matches must fit the whole string, and the first character after an optional + must be a
        // digit, so "+ 555" and "-555" both fail.
        if (!s.matches("\\+?[0-9][0-9 -]*")) {
            return false;
        }
        // Only digits count toward the length. For example, "+1 555-0101" has 8 digits and passes,
        // while 6 or 16 digits fail.
        int digits = s.replaceAll("[^0-9]", "").length();
        return digits >= 7 && digits <= 15;
    }

    public static String getContactName(String number, Context context) {
        // Uri.encode keeps characters such as + and spaces from breaking the appended path
        // segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            // Any exception from the query is swallowed and ends in the same null return as a null
            // cursor.
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
        } catch (Exception e) {
        }
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        // Only the first matching row's name is used. With no match, null is returned.
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        cursor.close();
        return contactName;
    }

    /**
     * The address-book contacts that have a Users/<number> node, own number left out. The list is
     * returned at once and filled as the reads come back. Spaces and dashes are dropped from the
     * address book's numbers, as the keys have none.
     */
    public static ArrayList<Friend> commonContacts(DatabaseReference databaseReference, Context context, String ownNumber) {
        final ArrayList<Friend> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return list;
        }
        Set<String> numbers = new LinkedHashSet<>();
        while (cursor.moveToNext()) {
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            if (number != null) {
                // Whitespace and dashes are removed, so "+1 555 0101" becomes "+15550101". The
                // LinkedHashSet then drops numbers that repeat once normalised, so each number is
                // read only once.
                numbers.add(number.replaceAll("[\\s-]", ""));
            }
        }
        cursor.close();
        // ownNumber must already be in the same normalised form; otherwise the own record is
        // looked up like any other.
        numbers.remove(ownNumber);
        for (String number : numbers) {
            // Each read completes later in its own callback, so entries appear in the list as
            // those callbacks arrive.
            databaseReference.child("Users").child(number).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing node reads as null and is skipped. Cancelled reads add nothing.
                    if (dataSnapshot.getValue() != null) {
                        list.add(dataSnapshot.getValue(Friend.class));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
        return list;
    }
}
