/*
 * Stand-in for androidx.core, which is served only as an AAR whose classes need a Gradle
 * resource build: hands on to the platform.
 */
package androidx.core.app;

import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
