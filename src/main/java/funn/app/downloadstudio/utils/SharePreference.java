package funn.app.downloadstudio.utils;

import android.content.Context;

public class SharePreference {
    /**
     * The file and key names must match the ones AppTest writes to.
     */
    private static final String PREFS = "DownloadStudio";
    private static final String SERVICE = "Service";

    // The saved on/off choice for the clipboard service; on until something saves it off.
    public static boolean GetService(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(SERVICE, true);
    }
}
