/*
 * Stand-in for androidx.fragment, which is served only as an AAR whose classes need a Gradle
 * resource build: the screens' Fragment hands on to the platform's android.app.Fragment.
 */
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
