/*
 * Shows one app's name, package, installed version and icon, asks whether a newer version exists,
 * and offers buttons to open or launch it. onCreate reads the app's fields from the Parcelable
 * list and position passed in the intent and fills the views. It then starts checkNewAppVersion,
 * whose callback switches between the update-available and no-update states. The package name read
 * there is what both the open and launch handlers hand to BaseClass.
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
import android.widget.Toast;

import bot.box.appusage.utils.UsageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;

import updatesoftware.checker.onlinechecker.R;
import updatesoftware.checker.onlinechecker.model.AppsModel;
import updatesoftware.checker.onlinechecker.utils.BaseClass;
import updatesoftware.checker.onlinechecker.utils.GetAppVersionCode;
import updatesoftware.checker.onlinechecker.utils.InternetConnectionUtils;
import updatesoftware.checker.onlinechecker.utils.ResponseListener;

public class AppDetailsActivity extends BaseActivity implements View.OnClickListener {
    TextView appName, packageName, oldVersion,tv_updateText,tv_note;
    String current_version,package_name, name;
    /**
     * Ends up holding the intent's "datecurrent" extra, or 0 when that extra is absent, and is
     * handed to GetAppVersionCode.
     */
    long sharedCurrentDate = 0;
    Drawable icon;
    ImageButton btn_back;
    NeumorphButton btn_launchApp,btn_openApp,btn_notfound,btn_updateNow;
    NeumorphCardView open,launch;
    ImageView appIcon;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_details);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        appName = findViewById(R.id.app_name);
        packageName = findViewById(R.id.package_name);
        oldVersion = findViewById(R.id.old_version);
        appIcon = findViewById(R.id.app_img);
        tv_updateText = findViewById(R.id.updateText);
        tv_note = findViewById(R.id.note);
        btn_notfound = findViewById(R.id.btn_checkUpdates);
        btn_updateNow = findViewById(R.id.btn_updateNow);
        progressDialog = new ProgressDialog(AppDetailsActivity.this);

        Bundle bundle = getIntent().getExtras();
        ArrayList<AppsModel> list = null;
        if(bundle != null){
            list = bundle.getParcelableArrayList("list");
        }
        // Index into the list; it defaults to 0 when the extra is missing, so a list sent without
        // a position shows its first entry.
        int position = getIntent().getIntExtra("position",0);
        if(list!=null){
            name = list.get(position).getName();
            icon = list.get(position).getIcon();
            // The icon comes from UsageUtils by package name, with the launcher icon resource as
            // fallback, and fades in once Glide finishes loading.
            Glide.with(this)
                    .load(UsageUtils.parsePackageIcon(list.get(position).getPackageName(), R.mipmap.ic_launcher))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(appIcon);
            current_version = list.get(position).getCurrentVersion();
            package_name = list.get(position).getPackageName();
            sharedCurrentDate = list.get(position).getCurrentAppDate();

        }
        // This read runs after the list values, so the date from the intent extra is the one kept,
        // and it is 0 when that extra is absent.
        sharedCurrentDate = getIntent().getLongExtra("datecurrent",0);

        appName.setText(name);
        packageName.setText(package_name);
        oldVersion.setText(current_version);

        // Runs before the remaining buttons are looked up; its callback touches only the update
        // text and the two update buttons, which are bound above.
        checkNewAppVersion();

        btn_back = findViewById(R.id.back);
        btn_back.setOnClickListener(this);
        btn_launchApp = findViewById(R.id.btn_launch);
        btn_openApp = findViewById(R.id.btn_open);
        open = findViewById(R.id.open);
        launch = findViewById(R.id.launch);


        btn_notfound.setOnClickListener(this);
        btn_updateNow.setOnClickListener(this);
        btn_openApp.setOnClickListener(this);
        btn_launchApp.setOnClickListener(this);
        open.setOnClickListener(this);
        launch.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {

        // System back goes through adOnBack, the same path as the on-screen back button.
        adOnBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:

                adOnBack();

                break;
            case R.id.btn_checkUpdates:

                // Tapping the no-update button does nothing.
                break;

            case R.id.btn_updateNow:
            case R.id.open:
            case R.id.btn_open:
                // The update button and both open controls share one action: BaseClass.openApp for
                // this package, given the progress dialog.
                BaseClass.openApp(AppDetailsActivity.this,package_name,progressDialog);
                break;
            case R.id.launch:
            case R.id.btn_launch:
                BaseClass.launchApp(AppDetailsActivity.this,package_name);
                break;
        }
    }

    private void checkNewAppVersion(){
        if (InternetConnectionUtils.checkConnection(AppDetailsActivity.this)) {
            GetAppVersionCode getAppVersionCode = new GetAppVersionCode(package_name,current_version,sharedCurrentDate,AppDetailsActivity.this);
            getAppVersionCode.execute();
            getAppVersionCode.setOnResponseListener(new ResponseListener() {
                @Override
                public void onResponseReceive(String response) {
                    // Only the exact text "no update found", in any letter case, counts as no
                    // update; any other response, including an empty one, shows the update button.
                    if(response.equalsIgnoreCase("no update found"))
                    {
                        btn_updateNow.setVisibility(View.GONE);
                        btn_notfound.setVisibility(View.VISIBLE);
                        tv_updateText.setText("No Update Found");
                    }
                    else
                    {
                        tv_updateText.setText("Update Available Now");
                        btn_updateNow.setVisibility(View.VISIBLE);
                        btn_notfound.setVisibility(View.GONE);
                    }

                }
            });
        } else {
            // When offline, no lookup is started; the screen shows the same no-update state the
            // callback would show, plus a toast.
            Toast.makeText(AppDetailsActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            btn_updateNow.setVisibility(View.GONE);
            btn_notfound.setVisibility(View.VISIBLE);
            tv_updateText.setText("No Update Found");
        }
    }

}
