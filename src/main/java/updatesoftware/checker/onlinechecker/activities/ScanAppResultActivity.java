/*
 * Shows the details of one app taken from a list passed in the intent, with buttons to launch it
 * or open it through BaseClass. onCreate reads the "list" parcelable array and the "position"
 * index, then fills the name, package and version views. It loads the icon with Glide from the
 * app's package name. Every button and card is routed to onClick, which finishes the activity,
 * calls BaseClass.launchApp, or calls BaseClass.openApp with package_name and the progress dialog.
 */
package updatesoftware.checker.onlinechecker.activities;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import bot.box.appusage.utils.UsageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;

import updatesoftware.checker.onlinechecker.R;
import updatesoftware.checker.onlinechecker.model.AppsModel;
import updatesoftware.checker.onlinechecker.utils.BaseClass;

public class ScanAppResultActivity extends BaseActivity implements View.OnClickListener {

    TextView appName;
    TextView oldVersion;
    TextView packageName;
    ImageView appIcon;
    NeumorphButton btn_updateNow;
    NeumorphButton btn_launchApp;
    NeumorphButton btn_openApp;
    ImageButton btn_back;

    NeumorphCardView open;
    NeumorphCardView launch;

    /**
     * These stay null when the intent carries no list; setText with null then shows empty text.
     */
    String package_name, name, current_version;
    Drawable icon;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_app_result);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        progressDialog = new ProgressDialog(this);

        appName = findViewById(R.id.app_name);
        packageName = findViewById(R.id.package_name);
        oldVersion = findViewById(R.id.old_version);
        appIcon = findViewById(R.id.app_img);
        btn_updateNow = findViewById(R.id.btn_updateNow);

        Bundle b = getIntent().getExtras();
        ArrayList<AppsModel> list = null;

        if (b != null) {
            list = b.getParcelableArrayList("list");
        }

        // Defaults to 0 and must lie inside the list, or get throws IndexOutOfBoundsException.
        int position = getIntent().getIntExtra("position",0);
        if (list != null) {

            name = list.get(position).getName();
            icon = list.get(position).getIcon();
            // Loads the result of UsageUtils.parsePackageIcon, given the launcher icon resource as
            // its second argument, and cross-fades it into the image view.
            Glide.with(this)
                    .load(UsageUtils.parsePackageIcon(list.get(position).getPackageName(), R.mipmap.ic_launcher))
                    .transition(DrawableTransitionOptions.withCrossFade()).into(appIcon);
            current_version = list.get(position).getCurrentVersion();
            package_name = list.get(position).getPackageName();

        }

        appName.setText(name);
        packageName.setText(package_name);
        oldVersion.setText(current_version);

        btn_launchApp = findViewById(R.id.btn_launch);
        btn_openApp = findViewById(R.id.btn_open);
        btn_back = findViewById(R.id.back);
        open = findViewById(R.id.open);
        launch = findViewById(R.id.launch);


        btn_back.setOnClickListener(this);
        btn_updateNow.setOnClickListener(this);
        btn_openApp.setOnClickListener(this);
        btn_launchApp.setOnClickListener(this);
        open.setOnClickListener(this);
        launch.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;

            // The launch card and the launch button trigger the same action.
            case R.id.launch:
            case R.id.btn_launch:
                BaseClass.launchApp(ScanAppResultActivity.this, package_name);
                break;

            // The update-now button, the open card and the open button all call BaseClass.openApp
            // with the same package name and dialog.
            case R.id.btn_updateNow:
                case R.id.open:
                case R.id.btn_open:
                    BaseClass.openApp(ScanAppResultActivity.this, package_name, progressDialog);
                    break;
        }
    }
}
