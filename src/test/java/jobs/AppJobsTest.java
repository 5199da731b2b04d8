/*
 * Runs every test twice, once per row that apps returns; each row holds one app's welcome, main,
 * measuring and result screens and its getAdRequest. Robolectric builds each activity, and time
 * moves only when a test idles the main looper, so delayed steps run just at the stated seconds.
 * Ad checks read the request kept by the banner, by the interstitial field or returned by
 * getAdRequest, and look for npa under AdMobAdapter. The helpers at the end answer consent, reach
 * the rating dialog, send touches and read images, text and private fields.
 */
package jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.tallelia.toryblood.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/** What a user does on each screen, run through both apps' own classes. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * {0} puts each row's first element, the app label, into the test names. The Function cast is
     * needed because a method reference has no type of its own inside an Object array.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> apps() {
        return Arrays.asList(
                new Object[] {"ssurehistory", com.obrevex.ssurehistory.MyGDPR.class,
                        com.obrevex.ssurehistory.CodeactivityMain.class, com.obrevex.ssurehistory.CodeactivityStart.class,
                        com.obrevex.ssurehistory.CodeactivityResult.class,
                        (Function<Context, AdRequest>) com.obrevex.ssurehistory.ConsentSDK::getAdRequest},
                new Object[] {"toryblood", com.tallelia.toryblood.MyGDPR.class,
                        com.tallelia.toryblood.CodeactivityMain.class, com.tallelia.toryblood.CodeactivityStart.class,
                        com.tallelia.toryblood.CodeactivityResult.class,
                        (Function<Context, AdRequest>) com.tallelia.toryblood.ConsentSDK::getAdRequest});
    }

    private final Class<? extends Activity> gdpr, main, start, result;
    private final Function<Context, AdRequest> adRequest;

    /**
     * The runner passes each row's elements in order; the label is consumed by the {0} name and
     * not stored.
     */
    public AppJobsTest(String app, Class<? extends Activity> gdpr, Class<? extends Activity> main,
            Class<? extends Activity> start, Class<? extends Activity> result, Function<Context, AdRequest> adRequest) {
        this.gdpr = gdpr;
        this.main = main;
        this.start = start;
        this.result = result;
        this.adRequest = adRequest;
    }

    @Test
    public void consentIsAskedOnceAndANoGivesNonPersonalisedRequests() {
        Robolectric.buildActivity(gdpr).setup();
        AlertDialog asked = answerConsent(DialogInterface.BUTTON_NEGATIVE);
        // On the second launch, the same dialog must still be the latest one, so the stored no
        // must keep checkConsent from showing a new alert.
        Robolectric.buildActivity(gdpr).setup();
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        // A request built from the application context reads the same preferences file, so the no
        // must appear as npa "1".
        assertEquals("1", adRequest.apply(RuntimeEnvironment.getApplication())
                .getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void aYesGivesPersonalisedRequests() {
        Robolectric.buildActivity(gdpr).setup();
        answerConsent(DialogInterface.BUTTON_POSITIVE);
        // After a yes, no AdMobAdapter extras are added at all, so the lookup returns null.
        assertNull(adRequest.apply(RuntimeEnvironment.getApplication()).getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void welcomeAfterTenSecondsRequestsAdsThroughConsent() throws Exception {
        Activity activity = Robolectric.buildActivity(gdpr).setup().get();
        answerConsent(DialogInterface.BUTTON_NEGATIVE);
        // Idling 9 seconds and then 1 more pins the reveal of next to the tenth second: it is
        // still invisible at 9 and visible at 10.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gifloader).getVisibility());
        assertEquals("Welcome", text(activity, R.id.textView2));
        AdView banner = activity.findViewById(R.id.adView);
        assertEquals("1", banner.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        // Read by reflection under this exact name, so renaming the activity's field makes this
        // throw NoSuchFieldException.
        InterstitialAd interstitial = (InterstitialAd) field(activity, "interstitialAd");
        assertEquals("1", interstitial.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void nextOpensTheMainScreen() {
        Activity activity = Robolectric.buildActivity(gdpr).setup().get();
        // Ten seconds reveal next, as the previous test shows; the consent dialog is simply left
        // open.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        activity.findViewById(R.id.next).performClick();
        assertEquals(main.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsTheRatingDialogAndEachWayOutOfItClosesTheWelcomeScreen() throws Exception {
        ActivityController<? extends Activity> leaving = backToRating();
        Activity activity = leaving.get();
        // Pressing back must have asked StartAppAd to show an ad, which its log tag records.
        assertTrue(ShadowLog.getLogsForTag("StartAppAd").stream().anyMatch(log -> log.msg.equals("showAd")));
        // First way out: back on the rating dialog. The looper is idled so the dismissal work runs
        // before isFinishing is checked.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // After a full teardown and ten more seconds, the interstitial field is expected to be
        // null, so no delayed step may fill it once the activity is destroyed.
        leaving.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(field(activity, "interstitialAd"));

        activity = backToRating().get();
        // Second way out: a rating of 4 alone finishes the activity, with no button pressed.
        ShadowDialog.getLatestDialog().<RatingBar>findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar).setRating(4);
        assertTrue(activity.isFinishing());

        activity = backToRating().get();
        Dialog rating = ShadowDialog.getLatestDialog();
        // Third way out: a half-star rating with written feedback, then submit.
        rating.<RatingBar>findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar).setRating(0.5f);
        rating.<EditText>findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback).setText("Too slow");
        rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_feedback_submit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMainScreenOpensTheMeasurement() {
        Activity activity = Robolectric.buildActivity(main).setup().get();
        activity.findViewById(R.id.measure).performClick();
        assertEquals(start.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void holdingThePadMeasuresThenOpensTheResult() {
        Activity activity = Robolectric.buildActivity(start).setup().get();
        TextView dia = activity.findViewById(R.id.DIA);
        View heart = activity.findViewById(R.id.HEART);
        // Clicking start arms the pad; the next test shows that a touch on an unarmed pad starts
        // nothing.
        activity.findViewById(R.id.start).performClick();
        touch(activity.findViewById(R.id.FINGER), MotionEvent.ACTION_DOWN);
        assertImage(activity, R.id.FINGER, R.drawable.wh2);
        // Eleven one-second samples of DIA; each must parse as an integer, so DIA must show a
        // number for the whole run.
        int[] readings = new int[11];
        for (int second = 0; second < 11; second++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            readings[second] = Integer.parseInt(dia.getText().toString());
        }
        // For second 1 to 4, readings 0 to 4 must rise strictly and readings 6 to 10 must fall
        // strictly; for example, second 1 checks readings[1] > readings[0] and readings[7] <
        // readings[6]. Reading 5 is not compared.
        for (int second = 1; second < 5; second++) {
            assertTrue(readings[second] > readings[second - 1]);
            assertTrue(readings[second + 6] < readings[second + 5]);
        }
        assertEquals(1f, heart.getAlpha(), 0);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // getMilliseconds gives the latest vibration's length: 150 ms during the run and 550 ms
        // once it ends.
        assertEquals(150, shadowOf(vibrator).getMilliseconds());

        // The twelfth second ends the run: DIA shows wait, the heart drops to alpha 0 and a
        // Calculating... dialog opens.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("wait", dia.getText().toString());
        assertEquals(550, shadowOf(vibrator).getMilliseconds());
        assertEquals(0f, heart.getAlpha(), 0);
        Dialog calculating = ShadowDialog.getLatestDialog();
        assertTrue(calculating.isShowing());
        assertEquals("Calculating...", shadowOf((AlertDialog) calculating).getMessage().toString());

        // Two more seconds must close that dialog and start the result screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(calculating.isShowing());
        assertEquals(result.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0f, dia.getAlpha(), 0);
    }

    @Test
    public void liftingEarlyStopsTheRunAndAnUnarmedTouchStartsNothing() {
        Activity activity = Robolectric.buildActivity(start).setup().get();
        TextView dia = activity.findViewById(R.id.DIA);
        View finger = activity.findViewById(R.id.FINGER);
        // Touching before start is clicked must do nothing even after 15 seconds: the image stays
        // wh1 and DIA stays empty.
        touch(finger, MotionEvent.ACTION_DOWN);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertImage(activity, R.id.FINGER, R.drawable.wh1);
        assertEquals("", dia.getText().toString());

        activity.findViewById(R.id.start).performClick();
        touch(finger, MotionEvent.ACTION_DOWN);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
        // Lifting at 8 seconds, before the run's 12-second end, sets DIA to 0, hides the heart and
        // must cancel every pending step, so nothing starts even 10 seconds later.
        touch(finger, MotionEvent.ACTION_UP);
        assertEquals(0f, activity.findViewById(R.id.HEART).getAlpha(), 0);
        assertEquals("0", dia.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("0", dia.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A fresh instance checks that leaving by back mid-run and destroying the activity leaves
        // no delayed start of the result.
        ActivityController<? extends Activity> leaving = Robolectric.buildActivity(start).setup();
        leaving.get().findViewById(R.id.start).performClick();
        touch(leaving.get().findViewById(R.id.FINGER), MotionEvent.ACTION_DOWN);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        leaving.get().onBackPressed();
        assertTrue(leaving.get().isFinishing());
        leaving.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(shadowOf(leaving.get()).getNextStartedActivity());
    }

    @Test
    public void buttonsSwapTheirPressedImagesAndInfoAndInstructionOpenTheMeasurement() {
        Activity activity = Robolectric.buildActivity(start).setup().get();
        // Each row holds a view id, its resting image and its pressed image.
        int[][] buttons = {{R.id.start, R.drawable.start, R.drawable.start1},
                {R.id.info, R.drawable.info, R.drawable.info1}, {R.id.instruct, R.drawable.instruction, R.drawable.instruction1}};
        for (int[] button : buttons) {
            touch(activity.findViewById(button[0]), MotionEvent.ACTION_DOWN);
            assertImage(activity, button[0], button[2]);
            touch(activity.findViewById(button[0]), MotionEvent.ACTION_UP);
            assertImage(activity, button[0], button[1]);
        }
        // Info and instruction both start the measuring screen's own class again.
        activity.findViewById(R.id.info).performClick();
        assertEquals(start.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.instruct).performClick();
        assertEquals(start.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOptionsMenuHandlesSettings() {
        Activity activity = Robolectric.buildActivity(start).setup().get();
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        // Both calls must return true: the menu is shown and the settings item is handled.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    @Test
    public void theResultShowsAReading() {
        Activity activity = Robolectric.buildActivity(result).setup().get();
        // reading adds Math.random()*10, which lies in [0,10), to the base and truncates, so base
        // 115 gives 115 to 124; for example, 115 + 9.99 gives 124.
        assertTrue(text(activity, R.id.SYS).matches("SYS 11[5-9]|SYS 12[0-4]"));
        assertTrue(text(activity, R.id.DIA).matches("DIA 7[5-9]|DIA 8[0-4]"));
        assertTrue(text(activity, R.id.PULSE).matches("PULSE 6[5-9]|PULSE 7[0-4]"));
    }

    private static AlertDialog answerConsent(int button) {
        // Clicks a button on the newest alert dialog, then idles the looper so the queued work of
        // the click, including dismissal, runs before the closed check.
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        asked.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(asked.isShowing());
        return asked;
    }

    private ActivityController<? extends Activity> backToRating() {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(gdpr).setup();
        // Only a back key down is sent; that alone is expected to open the rating dialog.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return controller;
    }

    private static void touch(View view, int action) {
        // downTime, eventTime, x, y and metaState are all 0; only the action matters to the touch
        // listeners.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static void assertImage(Activity activity, int view, int drawable) {
        ImageView image = activity.findViewById(view);
        // Compares the resource the shown drawable was created from, so a look-alike image from
        // another resource still fails.
        assertEquals(drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static String text(Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class, not its superclasses; setAccessible
        // lets private fields be read.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
