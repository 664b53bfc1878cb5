// Stand-in for the support library's android.support.v4.app.ActivityCompat (not served here):
// the permission check hands on to Context.checkSelfPermission (API 23+).
package android.support.v4.app;

import android.content.Context;

public class ActivityCompat {

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app. */
    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23; the library's also works below it.
        return context.checkSelfPermission(permission);
    }
}
