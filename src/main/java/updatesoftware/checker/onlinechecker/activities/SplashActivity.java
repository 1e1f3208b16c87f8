/*
 * Plays the splash title animation, waits four seconds on a worker thread, then moves on. If
 * SharedPrefUtils reports "isPrivacyFirst" as true it goes to MainActivity through
 * redirectActivityWithAds; otherwise it goes to PrivacyPolicyActivity. onResume starts a fresh
 * thread and onPause interrupts it, so the activity moves on only if the screen stays in front for
 * the whole wait. An interstitial ad is requested through loadAdmobInters in onCreate.
 */
package updatesoftware.checker.onlinechecker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import updatesoftware.checker.onlinechecker.R;
import updatesoftware.checker.onlinechecker.utils.SharedPrefUtils;

public class SplashActivity extends BaseActivity {

    LinearLayout title;
    Animation anim;
    Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        title = findViewById(R.id.title);
        anim = AnimationUtils.loadAnimation(this, R.anim.move_up);

        loadAdmobInters();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started in onResume; onPause stops it, so a return to this screen runs one timer again.
        startThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the wait with an InterruptedException, so this timer redirects no more.
        thread.interrupt();
    }

    private void startThread() {
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    runOnUiThread(() -> title.startAnimation(anim));
                    // Four seconds; an interrupt from onPause throws InterruptedException, which
                    // is caught below, so the redirect never runs.
                    sleep(4000);
                    runOnUiThread(() -> {
                        if(SharedPrefUtils.getBooleanData(SplashActivity.this,"isPrivacyFirst"))
                        {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            redirectActivityWithAds(intent, true);
                        }
                        else
                        {
                            Intent intent = new Intent(SplashActivity.this, PrivacyPolicyActivity.class);
                            startActivity(intent);
                            // Finishes the splash so the back key does not return to it from the
                            // privacy screen.
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }


    @Override
    public void onBackPressed() {
        // Closes this activity and the ones below it in the same task that share its affinity,
        // rather than only this one.
        finishAffinity();
    }
}
