/*
 * Covers the home screen's behaviour around its cached student list: starting offline, filling the
 * tables on sync, replacing a cache saved on an earlier day, and refusing a download while pickups
 * wait. It also covers the privacy policy menu item, the exit prompt and error reporting. Two
 * helpers set up the state these rules depend on: pickupWaits queues a pickup, and
 * cacheFromYesterday backdates the cache. Each test then relaunches MainActivity with the
 * signed-in intent and reads alerts, visibility or database rows.
 */
package app.belnoVio.pathways_conductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.belnoVio.pathways_conductor.ACTIVITIES.MainActivity;
import app.belnoVio.pathways_conductor.CONSTANTS.DateTime;
import app.belnoVio.pathways_conductor.CONSTANTS.DbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen beyond SignInTest (offline start, tables, Download refused), its cached-date rule, the privacy policy, exit and error reports. */
public class HomeScreenTest extends AppHarness {

    private void pickupWaits() {
        // Queues one pickup for student 1001 with card "aa 10 01 01", stamped with the current
        // time and date, so the home screen finds data still to upload.
        db().insertpathwaysfinaldata("1001", "101", "aa 10 01 01", "0", "", "1", new DateTime().getTime(), new DateTime().getDate());
    }

    private void cacheFromYesterday() {
        // 86,400,000 ms is one day, and the date is written as dd/MM/yyyy; every cached row's
        // savedate becomes yesterday, so the cache looks stale.
        String yesterday = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
        db().getWritableDatabase().execSQL("UPDATE " + DbHelper.TABLE_NAME1 + " SET savedate = ?", new Object[]{yesterday});
    }

    @Test
    public void offlineStartShowsTheCachedListOrNoNetworkAlert() {
        Intent intent = signIn(USER, PASSWORD);
        // The first online run fills the cache, so the offline relaunch can list all three cached
        // students.
        home(intent);
        setOnline(false);
        RecyclerView grid = launch(MainActivity.class, intent).findViewById(R.id.recyclerView_savedStudents);
        assertEquals(3, grid.getAdapter().getItemCount());

        // With the cache deleted, an offline start has nothing to show and alerts that there is no
        // network.
        db().deletedta();
        launch(MainActivity.class, intent);
        assertTrue(latestAlertMessage().startsWith("There is no network connection"));
    }

    @Test
    public void syncFillsTheTablesAndDownloadWaitsForPickups() {
        MainActivity main = home(signIn(USER, PASSWORD));
        waitUntil("master cards and availability", () -> db().getmastercard("ff ee dd 01").size() == 1 && db().getAll().size() == 3);
        assertEquals("Aarav Mehta", db().getpresentstudents().get(0).getName());

        pickupWaits();
        // While a pickup waits, Download is refused with an alert.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.download));
        assertEquals("Please upload the saved data first.", latestAlertMessage());
    }

    @Test
    public void cacheFromAnEarlierDayIsReplacedUnlessPickupsWait() {
        Intent intent = signIn(USER, PASSWORD);
        home(intent);
        cacheFromYesterday();
        launch(MainActivity.class, intent);
        String today = new DateTime().getDate();
        // A stale cache is replaced with a fresh download dated today; the test polls until all
        // three students carry today's date.
        waitUntil("a new download", () -> db().getpresentstudents().stream().allMatch(s -> today.equals(s.getsavedate())) && db().getpresentstudents().size() == 3);

        cacheFromYesterday();
        pickupWaits();
        MainActivity main = launch(MainActivity.class, intent);
        // Every dialog that was shown is searched, because the upload request need not be the
        // latest one; the grid stays hidden while the stale cache is kept.
        assertTrue(ShadowAlertDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && "Please upload data previous saved data.".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
        assertEquals(View.GONE, main.findViewById(R.id.recyclerView_savedStudents).getVisibility());
    }

    @Test
    public void aFailureWhileOnlineIsReported() {
        launch(MainActivity.class, signIn(USER, PASSWORD));
        // Launching online is enough for the stub server to receive at least one error report; the
        // test polls because the report arrives asynchronously.
        waitUntil("the store check's error report", () -> server.errorReports() > 0);
    }

    @Test
    public void privacyPolicyOpensThePolicyPage() {
        MainActivity main = launch(MainActivity.class, signIn(USER, PASSWORD));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.privacypolicy));
        Intent policy = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse("http://school-portal.example/privacypolicy.html"), policy.getData());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity main = launch(MainActivity.class, signIn(USER, PASSWORD));
        main.onBackPressed();
        assertEquals("Do you want to Exit?", latestAlertMessage());
        // Accepting the exit prompt, then idling so the click is handled, finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
