/*
 * Builds a DisplayUIHelper for this activity in onCreate and asks it to show the action bar,
 * status bar and navigation bar. Each time the window regains focus, the helper applies that
 * screen mode again.
 */
package Runtime;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activité de lancement : crée le DisplayUIHelper et applique le mode d'affichage.
 */
public class MainActivity extends AppCompatActivity {

    private DisplayUIHelper displayUIHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayUIHelper = new DisplayUIHelper(this);
        displayUIHelper.applyScreenMode(DisplayUIHelper.ACTION_BAR | DisplayUIHelper.STATUS_BAR | DisplayUIHelper.NAVIGATION_BAR);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            displayUIHelper.reapplyScreenMode();
        }
    }
}
