/*
 * Drives the system bars, the action bar and the display-cutout layout of one AppCompatActivity.
 * The activity is held weakly, and every method stops quietly once it is gone. applyScreenMode
 * reads a bit mask into three visibility fields and then calls the show or hide method for each
 * bar. It ends with forceUILayout, which falls back to immersive mode when both system bars are
 * off. reapplyScreenMode replays the stored state, for example after the window is recreated or
 * regains focus. Each system-bar method branches by API level: WindowInsetsController on API 30
 * and above, legacy system UI flags below. Drawable names given as strings are resolved to
 * resource ids for the logo and home icons.
 */
package Runtime;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;

/**
 * Gestion globale de l'interface utilisateur :
 * - ActionBar (titre, couleur, icônes, boutons)
 * - Status Bar (visibilité, couleur)
 * - Navigation Bar (visibilité)
 * - Display Cutout (encoche – API 28+)
 * - UI Limits Mode
 */
public class DisplayUIHelper {

    /**
     * Bit values for applyScreenMode and can be combined. For example, 5 (ACTION_BAR | STATUS_BAR)
     * shows the action bar and status bar and hides the navigation bar, while 0 requests full
     * immersive mode.
     */
    public static final short ACTION_BAR = 1;
    public static final short NAVIGATION_BAR = 2;
    public static final short STATUS_BAR = 4;

    /**
     * Values accepted by applyDisplayCutout. Any other value is treated like CUTOUT_DEFAULT.
     */
    public static final int CUTOUT_DEFAULT = 0;
    public static final int CUTOUT_SHORT_EDGES = 1;
    public static final int CUTOUT_NEVER = 2;
    public static final int CUTOUT_ALWAYS = 3;

    /**
     * A WeakReference, so this helper does not keep the activity from being garbage collected.
     * Every accessor below returns null once it has been collected.
     */
    private final WeakReference<AppCompatActivity> activityRef;

    /**
     * Last requested visibility of each bar, as set by applyScreenMode or the show and hide
     * methods. The legacy (pre-API 30) branches read these fields to decide which flags to
     * combine.
     */
    private boolean isActionBarVisible;
    private boolean isStatusBarVisible;
    private boolean isNavigationBarVisible;
    /**
     * Colours are stored with the alpha byte forced to 0xFF by the setters, so they are always
     * opaque.
     */
    private int colorActionBar = 0xFF000000;
    private int colorActionText = 0xFFFFFFFF;
    private int colorStatusBar = 0xFF000000;
    /**
     * True only while the last applyScreenMode call used mode 0. reapplyScreenMode and
     * applyDisplayCutout read it.
     */
    private boolean started_full_screen = false;
    private int actionBarHeight;
    public String IconActionBar;    // Commande Icone ActionBar;
    public String LogoActionBar;    // Commande Logo ActionBar;
    public String HomeActionBar;    // Commande Home ActionBar;

    public DisplayUIHelper(AppCompatActivity aCompatActivity) {
        this.activityRef = new WeakReference<>(aCompatActivity);
        // This is the default logo name, resolved through resolveDrawableId by showActionBar.
        LogoActionBar = "drawable.ic_launcher";
        started_full_screen = false;
    }

    /**
     * Applique une stratégie de mode d’affichage de l’encoche (API 28+)
     *
     * @param cutoutMode Stratégie d’utilisation de l’encoche :
     *                   - SHORT_EDGES : utilise l'encoche sur les bords courts
     *                   - NEVER : n'affiche jamais dans la zone de l'encoche
     *                   - ALWAYS : affiche toujours dans l'encoche (SHORT_EDGES avant API 30)
     *                   - autre valeur : mode par défaut
     */
    public void applyDisplayCutout(int cutoutMode) {
        // Returns without any change if the activity has already been collected.
        Window w = getWindow();
        if (w == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 30 and above, the content is let under the system bars only in full-screen
            // mode, so that the cutout area can actually be drawn into.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // This only has effect if the last applyScreenMode was 0. Call applyScreenMode
                // first, or the content still fits inside the system windows.
                if (started_full_screen) {
                    w.setDecorFitsSystemWindows(false); // fullscreen requis pour forcer l'affichage dans l'encoche
                }
            }

            // Edits the window's LayoutParams in place and writes them back with setAttributes,
            // which makes the window apply the new cutout mode.
            WindowManager.LayoutParams attr = w.getAttributes();
            switch (cutoutMode) {
                case CUTOUT_SHORT_EDGES:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        attr.layoutInDisplayCutoutMode =
                                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        w.setAttributes(attr);
                    }
                    break;
                case CUTOUT_NEVER:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        attr.layoutInDisplayCutoutMode =
                                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                        w.setAttributes(attr);
                    }
                    break;
                case CUTOUT_ALWAYS:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS is used only above API 29 (Q). On
                        // API 28–29, CUTOUT_ALWAYS falls back to SHORT_EDGES.
                        attr.layoutInDisplayCutoutMode =
                                Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ?
                                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; // ALWAYS n'existe qu'à partir de l'API 30
                        w.setAttributes(attr);
                    }
                    break;
                case CUTOUT_DEFAULT:
                default:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        attr.layoutInDisplayCutoutMode =
                                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                        w.setAttributes(attr);
                    }
                    break;
            }
        }

    }

    /**
     * Applique les limites d'affichage UI.
     * <p>
     * Active ou désactive le flag WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
     * sur la fenêtre de l'activité.
     * </p>
     *
     * @param UIMode 0 = désactive le mode, autre = active le mode sans limites
     */
    public void setUILimitsMode(int UIMode) {
        // The flag is cleared first and set again only for a non-zero mode. Repeated calls are
        // therefore idempotent, and 0 always turns the mode off.
        try {
            setWindowFlag(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, false);
            if(UIMode != 0)
                setWindowFlag(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, true);
        } catch (Exception aE) {
            // Any exception from the window update is only logged, so a failure leaves the
            // previous flags in place.
            Log.Log("Error " + aE.toString());
        }
    }

    /**
     * The three visibility fields are stored before any bar is touched. The legacy branches of
     * hideStatusBar and hideNavigationBar then already see the new state of the other bar.
     */
    public void applyScreenMode(int screenMode) {

        isActionBarVisible = (screenMode & ACTION_BAR) != 0;
        isNavigationBarVisible = (screenMode & NAVIGATION_BAR) != 0;
        isStatusBarVisible = (screenMode & STATUS_BAR) != 0;

        // started_full_screen is true only after screenMode 0. Until a mode with bars is applied,
        // reapplyScreenMode and applyDisplayCutout keep treating the window as full screen.
        if (screenMode == 0) {
            started_full_screen = true;
            // aucune barre : plein écran immersif
            setImmersiveMode();
        } else {
            started_full_screen = false;
            // bars are configured by screen mode
            if (isActionBarVisible) {
                // Each call passes false so the layout is forced only once, by forceUILayout,
                // after all three bars are set.
                showActionBar(false);
            } else {
                hideActionBar(false);
            }

            if (isStatusBarVisible) {
                showStatusBar(false);
            } else {
                hideStatusBar(false);
            }

            if (isNavigationBarVisible) {
                showNavigationBar(false);
            } else {
                hideNavigationBar(false);
            }

            forceUILayout();
        }

    }

    /**
     * Replays the state stored by the last applyScreenMode without changing it. Before any
     * applyScreenMode call, all three fields are false and started_full_screen is false, so every
     * bar is hidden and forceUILayout ends in immersive mode.
     */
    public void reapplyScreenMode() {

        if (started_full_screen) {
            // bars are hide by start full screen
            setImmersiveMode();
        } else {
            // bars are configured by user param
            if (isActionBarVisible) {
                showActionBar(false);
            } else {
                hideActionBar(false);
            }

            if (isStatusBarVisible) {
                showStatusBar(false);
            } else {
                hideStatusBar(false);
            }

            if (isNavigationBarVisible) {
                showNavigationBar(false);
            } else {
                hideNavigationBar(false);
            }

            forceUILayout();
        }

    }

    /**
     * Hides both system bars without touching the stored visibility fields or started_full_screen.
     * Below API 30, the sticky immersive flags make bars swiped into view hide again
     * automatically.
     */
    public void setImmersiveMode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            View d = getDecorView();

            if (d != null) {
                int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

                d.setSystemUiVisibility(flags);
            }
        } else {
            Window w = getWindow();
            if (w == null) return;

            WindowInsetsController controller = w.getInsetsController();
            if (controller != null) {
                // On API 30 and above, swiping shows the bars only transiently. With
                // setDecorFitsSystemWindows(false), the content is also laid out behind where the
                // bars would be.
                controller.hide(WindowInsets.Type.systemBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
            w.setDecorFitsSystemWindows(false);
        }

    }

    // ActionBar
    // =============================================================================================

    public void showActionBar(boolean aForceUILayout) {
        // The visibility field is updated only if the activity has a support action bar.
        // updateActionBarColor runs either way and does its own null check.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show(); // Restaure visibilité
            actionBar.setDisplayShowHomeEnabled(true); // Affiche logo si UseLogo true
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // The logo is set only if LogoActionBar resolves to an existing drawable. Otherwise
            // the action bar keeps whatever logo it already had.
            Integer logoResId = resolveDrawableId(LogoActionBar);
            if (logoResId != null) {
                actionBar.setLogo(logoResId);
            }
            isActionBarVisible = true;
        }
        updateActionBarColor();

        if(aForceUILayout) {
            // Applique insets et invalide la décoration
            forceUILayout();
        }
    }

    public void hideActionBar(boolean aForceUILayout) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
            isActionBarVisible = false;
        }

        if(aForceUILayout) {
            // Applique insets et invalide la décoration
            forceUILayout();
        }
    }

    /**
     * The text colour is reapplied after setTitle because a plain string replaces any coloured
     * span that setActionBarTextColor placed on the previous title.
     */
    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            setActionBarTextColor(colorActionText);
        }
    }

    /**
     * Any positive value shows the logo, but only if LogoActionBar resolves. Zero or a negative
     * value turns off both the logo and the home area.
     */
    public void setDisplayLogo(int aDisplayLogo) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (aDisplayLogo > 0) {
                Integer logoResId = resolveDrawableId(LogoActionBar);

                if (logoResId != null) {
                    actionBar.setDisplayUseLogoEnabled(true);
                    actionBar.setDisplayShowHomeEnabled(true); // OBLIGATOIRE pour logo
                    actionBar.setLogo(logoResId);
                }
            } else {
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false); // Cache aussi home si plus de logo
            }
        }
    }

    /**
     * HomeActionBar is looked up by getDrawableId as a plain drawable name in the app package,
     * without the prefixes that resolveDrawableId understands. An id of 0 means not found, and the
     * default up indicator is kept.
     */
    public void setDisplayHomeUp(int aDisplayHomeUp) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (aDisplayHomeUp == 0) {
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
            } else {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                if (HomeActionBar != null) {
                    int resId = getDrawableId(HomeActionBar);
                    if (resId != 0) actionBar.setHomeAsUpIndicator(resId);
                }
            }
        }
    }

    private void updateActionBarColor() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // A new ColorDrawable is created from the stored colour on every call.
            ColorDrawable drawable = new ColorDrawable(colorActionBar);
            ab.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The raw text colour is passed on; setActionBarTextColor ORs in the 0xFF alpha again. For
     * example, 0x336699 becomes 0xFF336699.
     */
    public void setActionBarColors(int colorActionBar, int colorActionText) {
        this.colorActionBar = 0xFF000000 | colorActionBar;
        this.colorActionText = 0xFF000000 | colorActionText;

        updateActionBarColor();
        setActionBarTextColor(colorActionText);
    }

    public void setActionBarColor(int colorActionBar) {
        this.colorActionBar = 0xFF000000 | colorActionBar;
        updateActionBarColor();
    }

    public void setActionBarTextColor(int colorActionText) {
        this.colorActionText = 0xFF000000 | colorActionText;
        AppCompatActivity a = getActivity();
        if (a == null) return;

        // Looks up the platform action_bar_title view by name. If no such view is found, the
        // colour is applied instead as a ForegroundColorSpan over the current title.
        TextView titleView = a.findViewById(a.getResources().getIdentifier("action_bar_title", "id", "android"));
        if (titleView != null) {
            titleView.setTextColor(0xFF000000 | colorActionText);
        } else {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                CharSequence title = actionBar.getTitle();
                if (title != null) {
                    // The span covers the whole title and is inclusive at both ends. If the title
                    // is null, nothing is coloured, but the stored colour is still updated for
                    // setActionBarTitle to use later.
                    Spannable s = new SpannableString(title);
                    s.setSpan(new ForegroundColorSpan(0xFF000000 | colorActionText), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    getSupportActionBar().setTitle(s);
                }
            }

        }
    }

    public void setActionBarShowTitle(boolean show) {
        ActionBar a = getSupportActionBar();
        if (a == null) return;
        a.setDisplayShowTitleEnabled(show);
    }

    public void setActionBarShowLogo(boolean show) {
        ActionBar a = getSupportActionBar();
        if (a == null) return;
        // If LogoActionBar does not resolve, neither showing nor hiding changes the action bar.
        Integer logo = resolveDrawableId(LogoActionBar);

        if (logo != null) {
            a.setDisplayUseLogoEnabled(show);
            a.setDisplayShowHomeEnabled(show);// OBLIGATOIRE pour logo
            if (show) a.setLogo(logo);
        }
    }

    public void setActionBarHomeEnabled(boolean enabled) {
        ActionBar a = getSupportActionBar();
        if (a == null) return;
        a.setDisplayShowHomeEnabled(enabled);  // IMPORTANT
        a.setDisplayHomeAsUpEnabled(enabled);  // Flèche retour
        a.setHomeButtonEnabled(enabled);       // Bouton home
    }

    /**
     * resId is passed straight to setHomeAsUpIndicator. Unlike setDisplayHomeUp, this method does
     * not enable the home button.
     */
    public void setActionBarHomeIcon(int resId) {
        ActionBar a = getSupportActionBar();
        if (a == null) return;
        a.setDisplayShowHomeEnabled(true);      // OBLIGATOIRE sinon pas d'icône
        a.setDisplayHomeAsUpEnabled(true);      // OBLIGATOIRE pour icône custom
        a.setHomeAsUpIndicator(resId);
    }

    // StatusBar
    // =============================================================================================

    public void setStatusBarColor(int rgbColor, int alphaPercent) {
        Window w = getWindow();
        if (w == null) return;

        // alphaPercent (0..100) is scaled to the alpha byte (0..255): 100 gives 0xFF, opaque.
        int alphaByte = ((alphaPercent * 255 / 100) & 0xFF) << 24;
        rgbColor = rgbColor & 0x00FFFFFF;  // strip alpha
        w.setStatusBarColor(alphaByte | rgbColor);
    }

    // =============================================================================================

    public void hideStatusBar(boolean aForceUILayout) {
        Window w = getWindow();
        if (w == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            WindowInsetsController ic = w.getInsetsController();
            if (ic != null) {
                ic.hide(WindowInsets.Type.statusBars());
            }
            w.setDecorFitsSystemWindows(false);

        } else {

            // Below API 30, when the navigation bar is also hidden, the window-level
            // FLAG_FULLSCREEN is used. Otherwise setSystemUiVisibility replaces all visibility
            // flags with FULLSCREEN alone.
            View decorView = w.getDecorView();

            if(!isNavigationBarVisible) {
                w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            // Lets the content extend into the area left by the hidden status bar. showStatusBar
            // clears the flag again.
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        isStatusBarVisible = false;

        if(aForceUILayout) {
            // Applique insets et invalide la décoration
            forceUILayout();
        }
    }

    public void showStatusBar(boolean aForceUILayout) {
        Window w = getWindow();
        if (w == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            WindowInsetsController ic = w.getInsetsController();
            if (ic != null) {
                ic.show(WindowInsets.Type.statusBars());
            }

            // On API 30 and above, restoring decor fitting makes the content sit inside the system
            // bars again.
            w.setDecorFitsSystemWindows(true); // fullscreen off → safe area automatique

        } else {

            if(!isNavigationBarVisible) {
                w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                View decorView = w.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

            w.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }

        isStatusBarVisible = true;

        if(aForceUILayout) {
            // Applique insets et invalide la décoration
            forceUILayout();
        }
    }

    // =============================================================================================

    public void hideNavigationBar(boolean aForceUILayout) {
        Window w = getWindow();
        // Also returns early when isNavigationBarVisible() measures no inset between usable and
        // real display size. In that case, the stored field is not set to false.
        if (w == null || !isNavigationBarVisible()) return;

        View d = w.getDecorView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController ic = w.getInsetsController();
            if (ic != null) {
                ic.hide(WindowInsets.Type.navigationBars());
                ic.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            // Below API 30, the flags replace the whole system UI visibility. FULLSCREEN is added
            // when the status bar is meant to be hidden, so that hiding the navigation bar does
            // not bring the status bar back.
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            if (!isStatusBarVisible) {
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            d.setSystemUiVisibility(flags);
        }

        isNavigationBarVisible = false;

        if(aForceUILayout) {
            // Applique insets et invalide la décoration
            forceUILayout();
        }
    }

    public void showNavigationBar(boolean aForceUILayout) {
        Window w = getWindow();
        if (w == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController ic = w.getInsetsController();
            if (ic != null) {
                ic.show(WindowInsets.Type.navigationBars());
                ic.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            View d = w.getDecorView();
            if (d != null) {
                // Garde la barre d'état cachée si elle l'était
                int flags = !isStatusBarVisible ? View.SYSTEM_UI_FLAG_FULLSCREEN : 0;
                d.setSystemUiVisibility(flags);
            }
        }

        isNavigationBarVisible = true;

        if(aForceUILayout) {
            // Applique insets et invalide la décoration
            forceUILayout();
        }

    }

    // =============================================================================================

    public void forceUILayout() {
        // Requests new insets and a redraw of the decor view so that bar changes take effect in
        // the layout.
        View decor = getDecorView();
        if (decor != null) {
            // Force Android à recalculer les insets immédiatement
            ViewCompat.requestApplyInsets(decor);

            // Invalide la décoration pour déclencher un redraw
            decor.invalidate();
        }

        // With both system bars flagged hidden, immersive mode is applied on top. This is the only
        // path by which applyScreenMode with a non-zero mode reaches setImmersiveMode.
        if( !isNavigationBarVisible && !isStatusBarVisible) {
            setImmersiveMode();
        }
    }

    // Utils
    // =============================================================================================

    private void setWindowFlag(final int bits, boolean on) {
        // Reads the activity directly from the weak reference rather than through getWindow, and
        // exits if it has been collected.
        AppCompatActivity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null) return;

        Window w = activity.getWindow();
        WindowManager.LayoutParams attr = w.getAttributes();
        if (on) {
            // Sets or clears only the given bits and leaves the other window flags unchanged.
            attr.flags |= bits;
        } else {
            attr.flags &= ~bits;
        }
        w.setAttributes(attr);
    }

    private ActionBar getSupportActionBar() {
        AppCompatActivity a = getActivity();
        return a != null ? a.getSupportActionBar() : null;
    }

    private Window getWindow() {
        AppCompatActivity a = getActivity();
        return a != null ? a.getWindow() : null;
    }

    private View getDecorView() {
        Window w = getWindow();
        return w != null ? w.getDecorView() : null;
    }

    private AppCompatActivity getActivity() {
        return activityRef.get();
    }

    /**
     * Returns 0 for a missing activity, a null name or a name that is not found, matching the
     * value getIdentifier uses for not found.
     */
    private int getDrawableId(String name) {
        AppCompatActivity a = getActivity();
        if (a == null || name == null) return 0;
        return a.getResources().getIdentifier(name, "drawable", a.getPackageName());
    }

    // Display cutout
    // =============================================================================================

    public Rect getDisplayCutoutInsets() {

        // Each side stays -1 below API 28, when the activity is gone, when the view is not
        // attached and has no root insets yet, or when the display has no cutout. Callers can tell
        // these cases apart from a real zero inset.
        Rect safeinsets = new Rect(-1,-1,-1,-1);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            AppCompatActivity a = getActivity();
            if(a != null) {

                // Root window insets exist only once the decor view is attached to a window, so
                // calling this before layout yields the -1 result.
                WindowInsets windowInsets = a.getWindow().getDecorView().getRootView().getRootWindowInsets();

                if(windowInsets != null && windowInsets.getDisplayCutout() != null) {

                    safeinsets.left = windowInsets.getDisplayCutout().getSafeInsetLeft();
                    safeinsets.top = windowInsets.getDisplayCutout().getSafeInsetTop();
                    safeinsets.right = windowInsets.getDisplayCutout().getSafeInsetRight();
                    safeinsets.bottom = windowInsets.getDisplayCutout().getSafeInsetBottom();

                }

            }

        }

        return safeinsets;

    }

    /**
     * Résout le resId d'un drawable à partir d'un nom pouvant provenir :
     *  - du projet app (drawable.xxx)
     *  - de la plateforme Android (android.R.drawable.xxx)
     *  - du package app (clé pré-formée)
     *
     * @param drawableName Nom complet du drawable
     * @return resId ou null si non résolu
     */
    public Integer  resolveDrawableId(String drawableName) {
        AppCompatActivity a = getActivity();
        if (a == null || drawableName == null || drawableName.isEmpty()) {
            return null;
        }

        try {
            String pkg;
            String name;

            // The name after the last dot is used. For example, "android.R.drawable.ic_menu_add"
            // looks up ic_menu_add in the android package.
            if (drawableName.startsWith("android.R.drawable." ) ||
                drawableName.startsWith("android.drawable.")) {
                // Drawable système
                name = drawableName.substring(drawableName.lastIndexOf('.') + 1);
                pkg = "android";
            } else if (drawableName.startsWith("drawable.")) {
                // Projet applicatif
                name = drawableName.substring(drawableName.lastIndexOf('.') + 1);
                pkg = a.getPackageName();
            } else {
                // Fallback: supposer ressource de l'app
                name = drawableName;
                pkg = a.getPackageName();
            }

            int resId = a.getResources().getIdentifier(name, "drawable", pkg);
            // getIdentifier returns 0 when the name is not found, and that is turned into null so
            // callers can skip setting the drawable.
            return (resId != 0) ? resId : null;

        } catch (Exception e) {
            // Errors are logged and reported as null, the same as an unresolved name.
            Log.Log("resolveDrawableId error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Compare les métriques utilisables de l'écran avec ses métriques réelles.
     * @return true si la barre de navigation est visible
     */
    public boolean isNavigationBarVisible() {
        boolean hasNavBar = false;

        Window w = getWindow();

        if(w != null ) {

            // getMetrics gives the usable display area without system decorations, and
            // getRealMetrics gives the full panel size.
            DisplayMetrics metrics = new DisplayMetrics();
            w.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            DisplayMetrics realMetrics = new DisplayMetrics();
            w.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);

            int heightMetrics = metrics.heightPixels;
            int heightReal = realMetrics.heightPixels;
            int widthMetrics = metrics.widthPixels;
            int widthReal = realMetrics.widthPixels;

            // Any difference in either dimension counts as a navigation bar. For example, a real
            // height of 2400 against a usable 2280 gives true, while a hidden bar makes them equal
            // and gives false. Width covers a bar placed at the side in landscape.
            hasNavBar = heightReal > heightMetrics || widthReal > widthMetrics;

        }

        return hasNavBar;
    }

}
