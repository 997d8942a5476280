/*
 * Starts ClipService when the application process is created, but only when
 * SharePreference.GetService returns true for the application context.
 */
package funn.app.downloadstudio;

import android.app.Application;
import android.content.Intent;

import funn.app.downloadstudio.utils.SharePreference;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        if (SharePreference.GetService(getApplicationContext())) {
            Intent intent = new Intent(App.this, ClipService.class);
            startService(intent);
        }
    }
}
