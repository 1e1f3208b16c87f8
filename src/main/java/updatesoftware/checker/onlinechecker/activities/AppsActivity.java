/*
 * Lists installed apps of one kind, chosen by the "Type" intent extra, by handing the views and a
 * progress dialog to a LoadApplications task. The extra is also shown as the screen title.
 */
package updatesoftware.checker.onlinechecker.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.allnetworkads.admob.ENUMS;

import updatesoftware.checker.onlinechecker.R;
import updatesoftware.checker.onlinechecker.utils.LoadApplications;

public class AppsActivity extends BaseActivity {

    ImageButton btn_back;
    TextView noAppFound;
    ProgressDialog progressDialog;
    @Override
    public void onBackPressed() {

        // Both system back and the on-screen back button just finish the screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        refreshAd(ENUMS.SMALL_ADS);

        TextView title = findViewById(R.id.title);
        noAppFound = findViewById(R.id.no_app);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        progressDialog = new ProgressDialog(AppsActivity.this);

        btn_back = findViewById(R.id.back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // The extra must be present, because a switch on a null String throws
        // NullPointerException.
        String type = getIntent().getStringExtra("Type");

        title.setText(type);
        // Each label maps to one pair of LoadApplications flags: System Apps (true, false),
        // Downloaded Apps (false, false) and Uninstall Apps (false, true); any other label starts
        // no task, so the list is never filled.
        switch (type) {
            case "System Apps":
                new LoadApplications(this, noAppFound, recyclerView,progressDialog,true,false).execute();
                break;
            case "Downloaded Apps":
                new LoadApplications(this, noAppFound, recyclerView,progressDialog,false,false).execute();
                break;
            case "Uninstall Apps":
                new LoadApplications(this, noAppFound, recyclerView,progressDialog,false,true).execute();
                break;
        }
    }


}
