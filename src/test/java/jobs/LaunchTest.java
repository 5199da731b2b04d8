/*
 * Finds every activity that answers a launcher intent and starts each one the way a launcher
 * would, expecting one per app. Each start must show the loader, hide next and open its own
 * consent dialog, and prints the welcome text it found.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.tallelia.toryblood.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The README's start: each app started as a phone's launcher would start it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    @SuppressWarnings("unchecked")
    public void eachLauncherActivityOpensTheWelcomeScreenAndAsksForConsent() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly two launcher entries are expected, so any third activity with a launcher filter
        // fails here.
        assertEquals(2, apps.size());
        AlertDialog consent = null;
        for (ResolveInfo app : apps) {
            // The class is loaded by its manifest name, and the unchecked cast is why the warning
            // is suppressed.
            Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(app.activityInfo.name);
            Activity activity = Robolectric.buildActivity(first, new Intent(launcher).setClassName(app.activityInfo.packageName, first.getName())).setup().get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.gifloader).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.next).getVisibility());
            // Each launch must produce a new alert: on the first pass consent is null, so this
            // fails only if no dialog exists; on the second pass it must differ from the first
            // app's.
            assertNotSame(consent, ShadowAlertDialog.getLatestAlertDialog());
            consent = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(consent.isShowing());
            System.out.println("Started " + first.getName() + ": \""
                    + ((TextView) activity.findViewById(R.id.textView2)).getText()
                    + "\", loader shown, next hidden, consent asked");
        }
    }
}
