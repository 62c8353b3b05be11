/*
 * Checks three hand-over options: the automatic entry mode, the setting that requires a picture of
 * the receiver before saving, and calling a relative from the student screen. Each test starts
 * from the harness helpers, such as home, scan and confirm, and drives menu items and dialogs. It
 * then reads the stored preferences, the stub server's recorded pickups, or the next activity that
 * was started. Delayed work is run by advancing the main looper's clock by hand, so each test
 * controls when a timed save happens.
 */
package app.belnoVio.pathways_conductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.belnoVio.pathways_conductor.ACTIVITIES.EnteredSuccessfully;
import app.belnoVio.pathways_conductor.ACTIVITIES.MainActivity;
import app.belnoVio.pathways_conductor.ACTIVITIES.ViewStudentData;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Automatic entry, the mandated picture, and calling a relative. */
public class HandOverOptionsTest extends HandOverHarness {

    @Test
    public void automaticModeSavesByItselfAfterTwoSeconds() {
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.automatic);
        // Accepting the prompt stores "2" under the login preferences' mode key, which is the
        // value the next assertion reads back.
        confirm("Do you want to entry in automatic?");
        assertEquals("2", login().getString("mannualauotomatic", ""));

        // The menu choice restarts the home screen, so the scan runs on that restarted home
        // screen, launched from the intent it was started with.
        ViewStudentData view = scan(launch(MainActivity.class, nextStarted(main)), "aa100102");
        // At 1900 ms the two-second timer has not fired yet, so nothing is queued or sent; the
        // next 100 ms brings the clock to exactly 2000 ms.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertTrue(waiting().isEmpty());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The upload finishes asynchronously, so the test polls until the stub server has recorded
        // one pickup instead of asserting at once.
        waitUntil("the automatic pickup", () -> server.pickups().size() == 1);
        // No receiver box was clicked, so the status is 1, which is the code that HandOverTest's
        // receiver test links to the father checkbox.
        assertTrue(server.pickups().get(0), server.pickups().get(0).startsWith("StudID=1001 UserID=101 status=1 tagid=aa 10 01 02"));
        assertEquals(EnteredSuccessfully.class.getName(), nextStarted(view).getComponent().getClassName());
    }

    @Test
    public void mandatedPictureHidesSaveUntilOneIsTaken() {
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.settings);
        confirm("Do you want to Mandate the Handover Image of Guardian ?");
        assertEquals("1", app.getSharedPreferences("mandatepreferences", 0).getString("mandate", ""));
        ViewStudentData view = scan(main, "aa100101");
        // While the mandate is on, the save button stays hidden until a picture exists; it becomes
        // visible as soon as takePicture supplies one.
        assertEquals(View.GONE, view.findViewById(R.id.btn_save).getVisibility());
        takePicture(view);
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_save).getVisibility());

        shadowOf(main).clickMenuItem(R.id.settings);
        // The negative button on the same prompt turns the mandate off; idling the looper lets the
        // click's handler run before "0" is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", app.getSharedPreferences("mandatepreferences", 0).getString("mandate", ""));
        // With the mandate off, a student opened from the grid shows the save button at once,
        // without a picture.
        assertEquals(View.VISIBLE, tapStudent(main, 0).findViewById(R.id.btn_save).getVisibility());
    }

    @Test
    public void mandateAnswerIsStoredOnAHomeStartedWithoutPhoneState() {
        Intent signedIn = signIn(USER, PASSWORD);
        // The phone-state permission is denied after sign-in but before the home screen is
        // created, so the settings prompt is answered on a screen that started without it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = launch(MainActivity.class, signedIn);
        shadowOf(main).clickMenuItem(R.id.settings);
        confirm("Do you want to Mandate the Handover Image of Guardian ?");
        assertEquals("1", app.getSharedPreferences("mandatepreferences", 0).getString("mandate", ""));
    }

    @Test
    public void callRowDialsTheRelativesNumber() {
        ViewStudentData view = scan(home(), "aa100101");
        view.findViewById(R.id.dialtonefather).performClick();
        // The call starts only after the prompt is accepted; the number comes from the father's
        // row in the stub data, the same number ScanCardTest shows on the student screen.
        confirm("Do you want to Call the Student's Father ?");
        Intent call = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000001011", call.getDataString());
    }
}
