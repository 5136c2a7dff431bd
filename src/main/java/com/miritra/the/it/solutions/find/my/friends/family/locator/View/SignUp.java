/*
 * Collects a display name and an optional profile photo for the phone number handed over in the
 * "mobileNo" extra, writes a user record to the Firebase Realtime Database, then opens
 * MainActivity. A photo goes through three steps: a gallery pick, the crop activity, then
 * ImageUploadTask. That task compresses the cropped file, caches it as Base64 in the "Prefrences"
 * file, uploads it to Firebase Storage and swaps profileURL for the download URL once the upload
 * succeeds. The proceed button reads profileURL when it is tapped, so the record keeps the initial
 * URL unless that success callback has already run.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.View;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.miritra.the.it.solutions.find.my.friends.family.locator.R;
import com.miritra.the.it.solutions.find.my.friends.family.locator.b.Friend;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.ImageCompressor;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.TimeUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

@SuppressWarnings("VisibleForTests")

public class SignUp extends AppCompatActivity {
    /**
     * VerifyNo uses the same file name, and both activities check its "mobileNo" key to decide
     * whether registration is already done.
     */
    public static final String MY_PREF = "Prefrences";
    /**
     * Request code for the gallery pick, matched in onActivityResult; it has to differ from
     * CropImage's request code so the two results take separate branches.
     */
    private static final int GALLERY_INTENT = 1;
    /**
     * Rewritten on every checkNetworkConnection call and read only inside that method.
     */
    private static boolean wifiConnected = false;
    private static boolean mobileConnected = false;
    /**
     * Assigned in onCreate; ImageUploadTask builds the upload path from it, so the task must not
     * run before onCreate.
     */
    public static StorageReference storageReference;
    Uri compressUri;
    SharedPreferences.Editor editor;
    SignUp signUp;
    ProgressBar progressBar;
    TextInputLayout name;
    ProgressDialog progressDialog;
    Button proceed;
    CircleImageView profileImage;
    DatabaseReference databaseReference;
    Intent intent;
    String userMobileNo;

    /**
     * Written to the user record and to the preferences unless the upload success listener has
     * replaced it first.
     */
    Uri profileURL=Uri.parse("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/photo%2Fic_account_circle_grey_500_48dp.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
    @TargetApi(Build.VERSION_CODES.M)
    private void InitiateContact() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
    }

    /**
     * Reverses encodeTobase64, decoding the text with the same DEFAULT flags and then decoding the
     * bytes with BitmapFactory, which gives null when they do not form an image.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Gates the upload in onActivityResult; without this permission the cropped file is not
     * processed.
     */
    private boolean doesUserHaveReadDataPermission() {

        int selfPermission = checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (selfPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect; DEFAULT flags wrap the output in
     * lines, which decodeBase64 accepts because it uses the same flags.
     */
    public static String encodeTobase64(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        image.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }

    /**
     * Used as the initial status value of a new user record.
     */
    public static String getCurrentDateAndTime() {
        return TimeUtils.getCurrentDateAndTime();
    }

    /**
     * Copies six fields into a fresh Friend and writes its map under Users/<userMobileNo>;
     * updateChildren merges, so only these keys are replaced and any other children of that node
     * stay.
     */
    public void addUser(Friend obj) {
        Friend user = new Friend();
        user.setName(obj.getName());
        user.setNo(obj.getNo());
        user.setLongitude(obj.getLongitude());
        user.setLatitude(obj.getLatitude());
        user.setProfileURL(obj.getProfileURL());
        user.setStatus(obj.getStatus());

        Map<String, Object> postValues = user.toMap();
        databaseReference.child("Users").child(userMobileNo).updateChildren(postValues).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                progressBar.setVisibility(ProgressBar.GONE);
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });

    }

    /**
     * Returns true only for a connected Wi-Fi or mobile network; any other connected type returns
     * false without a Snackbar, which appears only when no network is connected. The view is used
     * only to anchor the Snackbar.
     */
    public boolean checkNetworkConnection(View view) {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            wifiConnected = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            mobileConnected = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
            if (wifiConnected) {
                return true;

            } else if (mobileConnected) {
                return true;

            }
            return false;
        } else {
            Snackbar snackbar = Snackbar.make(view, getString(R.string.no_wifi_or_mobile), Snackbar.LENGTH_LONG);
            // Reaches into the support library's Snackbar layout to turn its message red.
            TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.RED);
            snackbar.show();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        progressDialog.setMessage("Updating....");
        progressDialog.setCancelable(false);

        // RESULT_OK is tested before data.getData(), so a cancelled pick that returns null data is
        // skipped.
        if (requestCode == GALLERY_INTENT && resultCode == RESULT_OK && data.getData() != null) {

            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);

        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                progressDialog.show();

                try {

                    if (doesUserHaveReadDataPermission()){
                        new ImageUploadTask(this).execute(resultUri.toString());
                    }
                    else {
                        progressDialog.dismiss();
                        Toast.makeText(this, "Please Grant Permissons from app settings", Toast.LENGTH_LONG).show();
                    }



                } catch (Exception e) {

                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is reported by toast, and the progress dialog is not shown on this
                // path.
                Toast.makeText(this, result.getError().toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        storageReference = FirebaseStorage.getInstance().getReference();
        signUp = this;

        userMobileNo = getIntent().getStringExtra("mobileNo");
        progressDialog = new ProgressDialog(SignUp.this);
        name = (TextInputLayout) findViewById(R.id.username);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(ProgressBar.GONE);
        intent = getIntent();

        editor = getSharedPreferences(MY_PREF, Context.MODE_PRIVATE).edit();

        SharedPreferences preferences = getSharedPreferences(MY_PREF, MODE_PRIVATE);
        String mobileNoFromPref = preferences.getString("mobileNo", null);
        if (mobileNoFromPref != null)
            startActivity(new Intent(getApplicationContext(), MainActivity.class));

        profileImage = (CircleImageView) findViewById(R.id.profile_image);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery only when read permission is already granted; otherwise it
                // only asks for it.
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(SignUp.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                        && android.support.v4.app.ActivityCompat.checkSelfPermission(SignUp.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    InitiateContact();
                } else {
                    openGallry(v);
                }
            }
        });

        databaseReference = FirebaseDatabase.getInstance().getReference();
        proceed = (Button) findViewById(R.id.proceed);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length is not trimmed, so a name made only of spaces passes this check.
                if (name.getEditText().getText().toString().length() == 0) {
                    name.setError("Please entre your name");
                } else if (checkNetworkConnection(view)) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                    // The commit is synchronous and happens before the database write, so mobileNo
                    // is saved even if addUser later fails, and the next launch skips straight to
                    // MainActivity.
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREF, MODE_PRIVATE).edit();
                    editor.putString("username", name.getEditText().getText().toString());
                    editor.putString("mobileNo", userMobileNo);
                    editor.putString("profileURL", profileURL.toString());
                    editor.commit();
                    Friend obj = new Friend();
                    obj.setName(name.getEditText().getText().toString());
                    obj.setNo(userMobileNo);
                    // A new record starts with coordinates 0,0.
                    obj.setLatitude(0);
                    obj.setLongitude(0);
                    obj.setStatus(getCurrentDateAndTime());
                    obj.setProfileURL(profileURL.toString());
                    addUser(obj);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Picks an image only when a network check passes; the result returns to onActivityResult
     * under GALLERY_INTENT.
     */
    void openGallry(View v) {
        if (checkNetworkConnection(v)) {
            Intent callGalleyIntent = new Intent(Intent.ACTION_PICK);
            callGalleyIntent.setType("image/*");
            startActivityForResult(callGalleyIntent, GALLERY_INTENT);
        }


    }

    /**
     * Compresses and uploads off the main thread, then shows the cached Base64 copy of the image
     * in onPostExecute.
     */
    class ImageUploadTask extends AsyncTask<String, Void, String> {

        Context mContext;

        public ImageUploadTask(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the crop result URI as a string; the compressor returns the path of
            // the compressed file.
            String file_path = ImageCompressor.with(mContext)
                    .compress(strings[0]);
            File file = new File(file_path);
            // Each upload for this number goes to the same object, photo/<userMobileNo>, so a
            // later upload replaces the earlier one.
            StorageReference file_upload = storageReference.child("photo")
                    .child(userMobileNo);
            compressUri = Uri.fromFile(file);

            try {
                // Caches the compressed image as Base64 under "image" for onPostExecute; on an
                // IOException the value stored earlier stays.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), compressUri);
                SharedPreferences.Editor imageEditors = getSharedPreferences(MY_PREF, MODE_PRIVATE).edit();
                imageEditors.putString("image", encodeTobase64(bitmap));
                imageEditors.commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // putFile is asynchronous, so doInBackground returns right after registering these
            // listeners, and onPostExecute can run before the upload ends.
            file_upload.putFile(compressUri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    profileURL = taskSnapshot.getDownloadUrl();

                    // Dismisses the dialog only when every byte has been transferred.
                    if (taskSnapshot.getBytesTransferred() == taskSnapshot.getTotalByteCount())
                        progressDialog.dismiss();

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    progressDialog.dismiss();
                    Toast.makeText(mContext, exception.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            return file_path;
        }

        @Override
        protected void onPostExecute(String path) {
            SharedPreferences preferences = getSharedPreferences(MY_PREF, MODE_PRIVATE);

            // Falls back to a single-space string when no image was stored.
            String image = preferences.getString("image", " ");
            profileImage.setImageBitmap(decodeBase64(image));
        }
    }
}
