/*
 * Checks how DisplayUIHelper drives the window's system bars, cutout mode and layout flags on a
 * started MainActivity. Bar visibility is read back as the types requested on the window's insets
 * controller. Cutout and layout-limit settings are read back from the window's layout attributes.
 * A fresh activity and helper are built before each test.
 */
package Runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

/** Screen modes, display cutout, UI limits, status bar and navigation bar. */
@RunWith(RobolectricTestRunner.class)
public class SystemBarsTest {

    private MainActivity activity;
    private Window window;
    private DisplayUIHelper helper;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        window = activity.getWindow();
        helper = new DisplayUIHelper(activity);
    }

    private boolean requested(int types) {
        // True only when every bit of types is requested visible; for systemBars() both status and
        // navigation bars must be requested, so false can mean only one of them is hidden.
        return (window.getInsetsController().getRequestedVisibleTypes() & types) == types;
    }

    private void giveDeviceANavigationBar() {
        // Makes the real display 120 pixels taller than the usable height; the tests expect the
        // helper to count that gap as a navigation bar, and without it isNavigationBarVisible is
        // false.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(activity.getResources().getDisplayMetrics().heightPixels + 120);
    }

    @Test
    public void screenModeShowsOnlyTheBarsInItsFlags() {
        giveDeviceANavigationBar();
        helper.applyScreenMode(DisplayUIHelper.ACTION_BAR | DisplayUIHelper.STATUS_BAR);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertTrue(requested(WindowInsets.Type.statusBars()));
        assertFalse(requested(WindowInsets.Type.navigationBars()));

        // Each mode names only the bars to show, so leaving ACTION_BAR and STATUS_BAR out of the
        // flags hides both again.
        helper.applyScreenMode(DisplayUIHelper.NAVIGATION_BAR);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertFalse(requested(WindowInsets.Type.statusBars()));
        assertTrue(requested(WindowInsets.Type.navigationBars()));
    }

    @Test
    public void screenModeZeroIsImmersiveUntilAModeWithBarsIsApplied() {
        // Mode zero hides every system bar and lets content draw behind them, so
        // decorFitsSystemWindows is expected to be false.
        helper.applyScreenMode(0);
        assertFalse(requested(WindowInsets.Type.systemBars()));
        assertFalse(window.decorFitsSystemWindows());

        helper.showStatusBar(true);
        assertTrue(requested(WindowInsets.Type.statusBars()));
        // reapplyScreenMode restores the last applied mode, so a status bar shown by hand after
        // mode zero is hidden again.
        helper.reapplyScreenMode();
        assertFalse(requested(WindowInsets.Type.statusBars()));

        helper.applyScreenMode(DisplayUIHelper.ACTION_BAR | DisplayUIHelper.STATUS_BAR);
        helper.reapplyScreenMode();
        assertTrue(requested(WindowInsets.Type.statusBars()));
    }

    @Test
    public void cutoutModesSetTheLayoutModeAndUnknownGivesDefault() {
        // Pairs each helper cutout constant with the window value it must produce; NEVER comes a
        // second time after DEFAULT to check switching back, and the unknown code 99 must fall
        // back to the default mode.
        int[][] modes = {
                {DisplayUIHelper.CUTOUT_SHORT_EDGES, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES},
                {DisplayUIHelper.CUTOUT_NEVER, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER},
                {DisplayUIHelper.CUTOUT_ALWAYS, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS},
                {DisplayUIHelper.CUTOUT_DEFAULT, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT},
                {DisplayUIHelper.CUTOUT_NEVER, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER},
                {99, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT},
        };
        for (int[] mode : modes) {
            helper.applyDisplayCutout(mode[0]);
            assertEquals("mode " + mode[0], mode[1], window.getAttributes().layoutInDisplayCutoutMode);
        }
    }

    @Test
    public void cutoutInsetsAreMinusOneWithoutACutout() {
        // The emulated display has no cutout, so every side is expected to be -1 rather than 0.
        assertEquals(new Rect(-1, -1, -1, -1), helper.getDisplayCutoutInsets());
    }

    @Test
    public void uiLimitsModeTurnsNoLimitsOnAndOff() {
        helper.setUILimitsMode(1);
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0);
        helper.setUILimitsMode(0);
        assertEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Test
    public void statusBarHidesShowsAndTakesItsAlphaAsAPercentage() {
        helper.hideStatusBar(true);
        assertFalse(requested(WindowInsets.Type.statusBars()));
        assertFalse(window.decorFitsSystemWindows());
        helper.showStatusBar(true);
        assertTrue(requested(WindowInsets.Type.statusBars()));
        assertTrue(window.decorFitsSystemWindows());

        helper.setStatusBarColor(0x336699, 100);
        assertEquals(0xFF336699, window.getStatusBarColor());
    }

    @Test
    public void navigationBarIsHiddenOnlyWhenTheDeviceHasOne() {
        // Without the taller real display there is no navigation bar, so hideNavigationBar leaves
        // it requested visible.
        assertFalse(helper.isNavigationBarVisible());
        helper.hideNavigationBar(false);
        assertTrue(requested(WindowInsets.Type.navigationBars()));

        giveDeviceANavigationBar();
        assertTrue(helper.isNavigationBarVisible());
        helper.hideNavigationBar(true);
        assertFalse(requested(WindowInsets.Type.navigationBars()));
        helper.showNavigationBar(true);
        assertTrue(requested(WindowInsets.Type.navigationBars()));
    }

    @Test
    public void uiLimitsModeErrorGoesToTheLog() {
        ShadowLog.clear();
        // An activity made with new has never been created, so setting the flag fails; the helper
        // is expected to log a message starting with Error under the Runtime tag instead of
        // throwing.
        new DisplayUIHelper(new MainActivity()).setUILimitsMode(1);
        assertTrue(ShadowLog.getLogsForTag("Runtime").get(0).msg.startsWith("Error "));
    }
}
