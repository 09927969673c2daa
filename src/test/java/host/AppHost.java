package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.AppTest;
import com.bridafen.ekyc_sajag.kyc.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, against the server's replacement that is already
 * running: the launcher takes the login id and PAN given as -Droid and -Dpan, opens the form and
 * prints what the documents tab shows. Run it by name (mvn test -Dtest=AppHost); it is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        Activity start = AppTest.enter(System.getProperty("roid", "RO1001"), System.getProperty("pan", "ABCPK1234F"));
        AppTest.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null || AppTest.alertMessage() != null
                || shadowOf(start).getLastRequestedPermission() != null);
        if (shadowOf(start).getLastRequestedPermission() != null) {
            System.out.println("The start asks for the location, and the user allows it");
            AppTest.allow(start);
        }
        Intent started = shadowOf(start).getNextStartedActivity();
        if (started == null) {
            System.out.println("The start says: " + AppTest.alertMessage());
            return;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        long end = System.currentTimeMillis() + 3000;
        AppTest.waitFor(() -> System.currentTimeMillis() > end);
        print(main.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
