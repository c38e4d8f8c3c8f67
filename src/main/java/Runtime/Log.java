package Runtime;

/**
 * Journal du runtime : écrit les messages dans le log Android sous une étiquette fixe.
 */
public class Log {

    private static final String TAG = "Runtime";

    public static void Log(String message) {
        android.util.Log.e(TAG, message);
    }
}
