/*
 * Starts whichever activity the package's launch intent names, as a launcher would, and checks
 * that its action bar is showing. It then hides the bar directly and expects a window-focus gain,
 * once the main looper is drained, to show it again.
 */
package Runtime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as a launcher does: through the package's launch intent. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsTheActionBarAndFocusReappliesTheScreenMode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent, so the test throws if no launch intent exists or
        // the cast to AppCompatActivity fails.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue(actionBar.isShowing());

        actionBar.hide();
        assertFalse(actionBar.isShowing());
        activity.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        assertTrue(actionBar.isShowing());
    }
}
