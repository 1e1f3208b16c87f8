/*
 * Gates first use on a privacy prompt: declining ends the process, and accepting records consent
 * and moves on to the terms screen.
 */
package updatesoftware.checker.onlinechecker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import soup.neumorphism.NeumorphButton;

import updatesoftware.checker.onlinechecker.R;
import updatesoftware.checker.onlinechecker.utils.SharedPrefUtils;

public class PrivacyPolicyActivity extends AppCompatActivity implements View.OnClickListener {

    NeumorphButton decline,accept;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        decline = findViewById(R.id.decline);
        accept = findViewById(R.id.accept);

        decline.setOnClickListener(this);
        accept.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.decline:
                // System.exit ends the whole app process, not just this screen.
                System.exit(0);
                break;
            case R.id.accept:
                // Stores true under "isPrivacyFirst" before leaving, and finish removes this
                // screen so back does not return to it.
                SharedPrefUtils.saveData(PrivacyPolicyActivity.this,
                        "isPrivacyFirst",true);
                startActivity(new Intent(PrivacyPolicyActivity.this,
                        TermsConditionsActivity.class));
                finish();
                break;

        }

    }
}
