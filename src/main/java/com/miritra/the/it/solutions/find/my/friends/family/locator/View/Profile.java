/*
 * Shows and edits the user's profile from local preferences. onCreate reads the number, the Base64
 * image and the name from the same preferences file that LocationUpdateService reads. The save
 * button writes the edited name first to preferences and then to the database under
 * Users/<number>/name, and then closes the screen.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.View;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;
import com.miritra.the.it.solutions.find.my.friends.family.locator.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows the user's photo, name and number; the name can be changed and saved.
 */
public class Profile extends AppCompatActivity {
    /**
     * The file name must match what other code opens; LocationUpdateService uses the same
     * "Prefrences" string.
     */
    public static final String MY_PREF = "Prefrences";
    SharedPreferences preferences;
    EditText name;
    String mobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        preferences = getSharedPreferences(MY_PREF, MODE_PRIVATE);
        // The number is read once and used both for display and as the database key on save.
        mobileNo = preferences.getString("mobileNo", null);

        CircleImageView profileImage = (CircleImageView) findViewById(R.id.profile_image);
        String image = preferences.getString("image", null);
        if (image != null) {
            // The stored image is a Base64 string that MainActivity.decodeBase64 turns into a
            // bitmap.
            profileImage.setImageBitmap(MainActivity.decodeBase64(image));
        } else {
            profileImage.setImageResource(R.drawable.profile_photo);
        }
        name = (EditText) findViewById(R.id.profile_name);
        name.setText(preferences.getString("username", ""));
        ((TextView) findViewById(R.id.profile_no)).setText(mobileNo);

        Button save = (Button) findViewById(R.id.profile_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = name.getText().toString();
                // commit writes synchronously, so the local name is saved before the screen
                // closes.
                preferences.edit().putString("username", newName).commit();
                // Only the name child is replaced, so fields such as latitude and status stay as
                // they are.
                FirebaseDatabase.getInstance().getReference().child("Users").child(mobileNo).child("name").setValue(newName);
                Toast.makeText(Profile.this, "Profile updated", Toast.LENGTH_SHORT).show();
                // The database write is asynchronous, so closing here does not wait for it to
                // finish.
                finish();
            }
        });
    }
}
