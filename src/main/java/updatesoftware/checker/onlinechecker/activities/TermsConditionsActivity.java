/*
 * Shows the terms with two choices. Cancel ends the whole process with System.exit(0). Allow opens
 * MainActivity and finishes this screen, so the back key does not return to it. It extends
 * AppCompatActivity directly, not BaseActivity.
 */
package updatesoftware.checker.onlinechecker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import soup.neumorphism.NeumorphButton;

import updatesoftware.checker.onlinechecker.R;

public class TermsConditionsActivity extends AppCompatActivity implements View.OnClickListener {

    NeumorphButton cancel;
    NeumorphButton allow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        cancel = findViewById(R.id.cancel);
        allow = findViewById(R.id.allow);

        cancel.setOnClickListener(this);
        allow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel:
                // System.exit stops the whole process, not just this activity.
                System.exit(0);
                break;

            case R.id.allow:
                Intent intent = new Intent(TermsConditionsActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
