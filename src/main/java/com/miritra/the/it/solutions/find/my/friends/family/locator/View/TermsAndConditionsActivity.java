/*
 * Shows the terms only until they are accepted. If SharedPrefs already records acceptance,
 * onCreate goes straight to VerifyNo and finishes. Otherwise the checkbox state decides whether
 * getStartedClicked records acceptance and moves on, or shows a toast.
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.View;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.miritra.the.it.solutions.find.my.friends.family.locator.R;
import com.miritra.the.it.solutions.find.my.friends.family.locator.utils.SharedPrefs;

public class TermsAndConditionsActivity extends Activity {

    /**
     * Mirrors the checkbox and starts false, so the terms must be ticked before getStartedClicked
     * proceeds.
     */
    boolean isChecked = false;
    SharedPrefs sharedPrefs_obj;

    public void getStartedClicked(View view) {
        if (isChecked) {
            // Records acceptance before leaving, so the next launch skips this screen.
            sharedPrefs_obj.setFirstTerm(true);
            Intent i = new Intent(this, VerifyNo.class);
            startActivity(i);
            finish();
        } else {
            Toast.makeText(this, "Please accept the terms and conditions.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.term_and_conditions);
        sharedPrefs_obj = new SharedPrefs(this);
        // There is no return after finish(), so the layout and the checkbox listener are still set
        // up on this path.
        if (sharedPrefs_obj.getFirstTerm()) {

            Intent intent = new Intent(this, VerifyNo.class);

            startActivity(intent);

            finish();
        }
        CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Qualified because the parameter shadows the field.
                TermsAndConditionsActivity.this.isChecked = isChecked;
            }
        });
    }

    public void policyClicked(View view) {
        // Hands the policy page to whatever app handles ACTION_VIEW for the link.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/policy.html")));
    }
}
