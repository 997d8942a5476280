/*
 * Listens between onCreate and onDestroy; when the first clip item reads as an http or https link,
 * it starts DownloadActivity in a new task with that link in the "URL" extra.
 */
package funn.app.downloadstudio;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.URLUtil;

// Watches the clipboard while it runs: a copied web link opens the download screen with it.
public class ClipService extends Service implements ClipboardManager.OnPrimaryClipChangedListener {
    private ClipboardManager clipboard;

    @Override
    public void onCreate() {
        super.onCreate();
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(this);
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null) {
            return;
        }
        // Only the first item is read; coerceToText turns a URI item into text too, and trim lets
        // a link copied with surrounding spaces still match.
        String text = String.valueOf(clip.getItemAt(0).coerceToText(this)).trim();
        if (URLUtil.isNetworkUrl(text)) {
            Intent intent = new Intent(this, DownloadActivity.class);
            // Required when starting an activity from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("URL", text);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        clipboard.removePrimaryClipChangedListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
