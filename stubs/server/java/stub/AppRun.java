// Part of the stand-in host: starts the stand-in server and the app in Robolectric from its launcher (README "Start").
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.obsatia.app.activity.LocationActivity;
import com.obsatia.app.activity.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The README's start command (not part of the test suite: run it by name). Starts the stand-in
 * server and the app in Robolectric from the manifest's launcher activity, follows the screens it
 * opens and prints what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Rule
    public TestSupport app = new TestSupport();

    @Test
    public void start() throws Exception {
        Application application = ApplicationProvider.getApplicationContext();
        System.out.println("Stand-in server: " + app.server.baseUrl());
        System.out.println("Application started: " + application.getClass().getName());
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        for (int screen = 0; screen < 6 && intent != null; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            if (activity instanceof LocationActivity) TestSupport.deliverFix((LocationActivity) activity, -6.9175, 107.6191);
            for (int i = 0; i < 100 && (intent = shadowOf(application).getNextStartedActivity()) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            System.out.println("== " + type.getSimpleName());
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) print(dialog.getWindow().getDecorView(), "  [dialog] ");
            if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
