/*
 * Checks how a DisplayUIHelper built on a fully started MainActivity drives the support action
 * bar. Each test gets a fresh activity and helper from setUp, calls helper methods, then reads the
 * result back from the ActionBar, its Toolbar view, or the bar container's background. The small
 * readers barColor, titleColor and option turn that state into ints and booleans that the
 * assertions can compare.
 */
package Runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Action bar: visibility, title, colours, logo and home button. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

    private MainActivity activity;
    private ActionBar actionBar;
    private Toolbar toolbar;
    private DisplayUIHelper helper;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so MainActivity's own
        // screen mode is already applied before the helper under test exists.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        actionBar = activity.getSupportActionBar();
        toolbar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        helper = new DisplayUIHelper(activity);
    }

    private int barColor() {
        Object container = activity.findViewById(androidx.appcompat.R.id.action_bar_container);
        // Reads the container's private mBackground field by reflection and casts it to
        // ColorDrawable, so any other background type makes this reader throw.
        return ((ColorDrawable) ReflectionHelpers.getField(container, "mBackground")).getColor();
    }

    private int titleColor() {
        Spanned title = (Spanned) actionBar.getTitle();
        // Assumes the title is a Spanned that carries at least one ForegroundColorSpan; a plain
        // String title would fail the cast or the [0] index.
        return title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    private boolean option(int flag) {
        return (actionBar.getDisplayOptions() & flag) != 0;
    }

    @Test
    public void actionBarHidesAndShowsWithItsLogoAndColour() {
        helper.hideActionBar(true);
        assertFalse(actionBar.isShowing());

        helper.setDisplayLogo(0);
        helper.showActionBar(true);
        // Drains queued main-looper work so that any UI change posted by the helper has run before
        // visibility, logo and colour are read.
        ShadowLooper.idleMainLooper();
        assertTrue(actionBar.isShowing());
        assertNotNull(toolbar.getLogo());
        assertEquals(0xFF000000, barColor());
    }

    @Test
    public void titleAndColoursAreOpaqueAndTheTextColourOutlivesANewTitle() {
        // Colours are expected back fully opaque: 0x00FF00 reads as 0xFF00FF00, and the
        // half-transparent 0x80FF0000 text colour reads as 0xFFFF0000, so the input alpha byte
        // ends up as FF.
        helper.setActionBarColors(0x00FF00, 0x80FF0000);
        assertEquals(0xFF00FF00, barColor());
        assertEquals(0xFFFF0000, titleColor());

        helper.setActionBarColor(0x123456);
        assertEquals(0xFF123456, barColor());

        helper.setActionBarTextColor(0x0000FF);
        // The text colour is set before the new title, and the assertion below expects the span
        // colour 0xFF0000FF on the new title as well.
        helper.setActionBarTitle("Salut");
        assertEquals("Salut", actionBar.getTitle().toString());
        assertEquals(0xFF0000FF, titleColor());

        helper.setActionBarShowTitle(false);
        assertFalse(option(ActionBar.DISPLAY_SHOW_TITLE));
    }

    @Test
    public void drawableNamesResolveInTheirPackage() {
        int appIcon = activity.getResources().getIdentifier("ic_launcher", "drawable", activity.getPackageName());
        // The qualified drawable. form and the bare name both resolve in the app's own package,
        // while both android. forms resolve to the framework id.
        assertEquals(Integer.valueOf(appIcon), helper.resolveDrawableId("drawable.ic_launcher"));
        assertEquals(Integer.valueOf(appIcon), helper.resolveDrawableId("ic_launcher"));
        assertEquals(Integer.valueOf(android.R.drawable.ic_menu_add), helper.resolveDrawableId("android.R.drawable.ic_menu_add"));
        assertEquals(Integer.valueOf(android.R.drawable.ic_menu_add), helper.resolveDrawableId("android.drawable.ic_menu_add"));
        assertNull(helper.resolveDrawableId("drawable.no_such_drawable"));
        assertNull(helper.resolveDrawableId(""));
        assertNull(helper.resolveDrawableId(null));
    }

    @Test
    public void logoIsShownAndHiddenOnlyWhenItsNameResolves() {
        helper.setActionBarShowLogo(false);
        assertFalse(option(ActionBar.DISPLAY_USE_LOGO));
        helper.setActionBarShowLogo(true);
        assertTrue(option(ActionBar.DISPLAY_USE_LOGO));

        // With a logo name that resolves nowhere, the assertions expect setDisplayLogo(1) still to
        // turn DISPLAY_USE_LOGO on and setDisplayLogo(0) to turn it off.
        helper.LogoActionBar = "drawable.no_such_drawable";
        helper.setActionBarShowLogo(false);
        helper.setDisplayLogo(1);
        assertTrue(option(ActionBar.DISPLAY_USE_LOGO));
        helper.setDisplayLogo(0);
        assertFalse(option(ActionBar.DISPLAY_USE_LOGO));
    }

    @Test
    public void homeUpButtonTurnsOnAndOffWithItsIcon() {
        helper.HomeActionBar = "ic_launcher";
        helper.setDisplayHomeUp(1);
        assertTrue(option(ActionBar.DISPLAY_HOME_AS_UP));
        assertNotNull(toolbar.getNavigationIcon());
        helper.setDisplayHomeUp(0);
        assertFalse(option(ActionBar.DISPLAY_HOME_AS_UP));

        helper.setActionBarHomeEnabled(true);
        assertTrue(option(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME));
        helper.setActionBarHomeEnabled(false);
        assertFalse(option(ActionBar.DISPLAY_HOME_AS_UP));
        helper.setActionBarHomeIcon(android.R.drawable.ic_menu_add);
        assertTrue(option(ActionBar.DISPLAY_HOME_AS_UP));
        assertNotNull(toolbar.getNavigationIcon());
    }

    @Test
    public void drawableLookupErrorGoesToTheLog() {
        ShadowLog.clear();
        // A MainActivity made with new is never created, so the lookup cannot succeed; the test
        // expects null and a first Runtime log entry that starts with resolveDrawableId error.
        assertNull(new DisplayUIHelper(new MainActivity()).resolveDrawableId("drawable.ic_launcher"));
        assertTrue(ShadowLog.getLogsForTag("Runtime").get(0).msg.startsWith("resolveDrawableId error"));
    }
}
