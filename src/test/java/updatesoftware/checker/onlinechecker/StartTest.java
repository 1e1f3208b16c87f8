/*
 * Checks how the splash screen routes. On a first run it goes to the privacy screen, then terms,
 * then main; once the isPrivacyFirst flag is saved, it goes straight to main. The flag is written
 * on accept and decides which path a later start takes.
 */
package updatesoftware.checker.onlinechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static updatesoftware.checker.onlinechecker.Support.app;
import static updatesoftware.checker.onlinechecker.Support.next;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import updatesoftware.checker.onlinechecker.activities.MainActivity;
import updatesoftware.checker.onlinechecker.activities.PrivacyPolicyActivity;
import updatesoftware.checker.onlinechecker.activities.SplashActivity;
import updatesoftware.checker.onlinechecker.activities.TermsConditionsActivity;
import updatesoftware.checker.onlinechecker.fragments.HomeFragment;
import updatesoftware.checker.onlinechecker.utils.SharedPrefUtils;

/**
 * Jobs 1 and 2: the splash, the consent screens on a first run, and the returning start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunAsksConsentAndRemembersIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PrivacyPolicyActivity privacy = next(PrivacyPolicyActivity.class);
        assertTrue(splash.isFinishing());
        // The flag is still unset while the privacy screen shows; only accept stores it.
        assertFalse(SharedPrefUtils.getBooleanData(app(), "isPrivacyFirst"));

        privacy.findViewById(R.id.accept).performClick();
        assertTrue(SharedPrefUtils.getBooleanData(app(), "isPrivacyFirst"));
        assertTrue(privacy.isFinishing());
        TermsConditionsActivity terms = next(TermsConditionsActivity.class);

        // Allow opens the main screen with the home fragment in its container.
        terms.findViewById(R.id.allow).performClick();
        MainActivity main = next(MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.linearLayout) instanceof HomeFragment);
    }

    @Test
    public void returningStartOpensMainOnceAndFinishesSplash() {
        // Saving the flag first makes this a returning start.
        SharedPrefUtils.saveData(app(), "isPrivacyFirst", true);
        // Left and shown again during the wait.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().resume();
        next(MainActivity.class);
        assertTrue(splash.get().isFinishing());
        Support.settle();
        // Pausing and resuming during the wait must not schedule a second start of the main
        // screen; after settling, nothing else has started.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }
}
