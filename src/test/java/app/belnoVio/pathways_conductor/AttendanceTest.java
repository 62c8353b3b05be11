/*
 * Tests the Selectstudents attendance screen reached from MainActivity's mark-absent menu item. It
 * covers toggling a row between white and RED, saving the absent students into the attendance
 * table, refusing the screen while pickups wait or after a drop, and uploading the saved
 * attendance to the stub server. Every test signs in and waits for three synced students first.
 * Rows are read only after forcing a layout of the grid, because only then does it hold view
 * holders to click or inspect.
 */
package app.belnoVio.pathways_conductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.belnoVio.pathways_conductor.ACTIVITIES.LogIn;
import app.belnoVio.pathways_conductor.ACTIVITIES.MainActivity;
import app.belnoVio.pathways_conductor.ACTIVITIES.Selectstudents;
import app.belnoVio.pathways_conductor.CONSTANTS.DateTime;

import org.junit.Test;

/** Marking attendance in Selectstudents, its drop mode, and the attendance upload. */
public class AttendanceTest extends AppHarness {
    /**
     * The background a row takes once toggled absent; parseColor gives the same ARGB int that
     * ColorDrawable.getColor returns, so the two compare directly.
     */
    private static final int RED = Color.parseColor("#ff7f7f");

    private MainActivity syncedMain() {
        MainActivity main = launch(MainActivity.class, signIn(USER, PASSWORD));
        // Waits only for the student tables, unlike the account tests, which also wait for the
        // master card.
        waitUntil("the route synced", () -> db().getAll().size() == 3 && db().getpresentstudents().size() == 3);
        return main;
    }

    private Selectstudents markAbsentScreen(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.markabsent);
        // launch builds Selectstudents from the intent the menu click started, as the system
        // would.
        return launch(Selectstudents.class, nextStarted(main));
    }

    /** The background of student row i, after laying out the grid as the screen would. */
    private static int colour(Activity screen, int i) {
        RecyclerView grid = screen.findViewById(R.id.recyclerView_savedStudents);
        // Without an exact measure and a layout, the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null; 1080 by 1920 gives room for all three
        // rows.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // The cast holds only while the row's background is a plain ColorDrawable.
        return ((ColorDrawable) row(grid, i).getBackground()).getColor();
    }

    private static View row(RecyclerView grid, int i) {
        return grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.holder_layout);
    }

    private static void tap(Activity screen, int i) {
        // Called only for its layout side effect, so that row i has a holder before the click.
        colour(screen, i);
        row(screen.findViewById(R.id.recyclerView_savedStudents), i).performClick();
    }

    /** Marks Aarav (row 0) absent and saves; returns the MainActivity that Save opens. */
    private Intent markAaravAbsent(Selectstudents select) {
        // Tapping row 0 once turns Aarav absent; the success dialog must be confirmed before Save
        // starts MainActivity.
        tap(select, 0);
        select.findViewById(R.id.btn_save).performClick();
        assertEquals("Succeessfully Submit", latestAlertMessage());
        confirm();
        return nextStarted(select);
    }

    @Test
    public void markAbsentTogglesStudentsAndSavesTheAbsentOnes() {
        Selectstudents select = markAbsentScreen(syncedMain());
        RecyclerView grid = select.findViewById(R.id.recyclerView_savedStudents);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(Color.WHITE, colour(select, 0));
        assertEquals(Color.WHITE, colour(select, 1));
        tap(select, 1);
        assertEquals(RED, colour(select, 1));
        // A second tap on the same row returns it to white, so a tap toggles rather than only
        // marks.
        tap(select, 1);
        assertEquals(Color.WHITE, colour(select, 1));

        // The back question is left unanswered, and the screen stays usable for the save that
        // follows.
        select.onBackPressed();
        assertEquals("Do you want to go back ? ", latestAlertMessage());

        Intent main = markAaravAbsent(select);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Only the one absent student is stored; getAddress carries the id passed first to
        // insertattendance, here 1001.
        assertEquals(1, db().getattendancedata().size());
        assertEquals("1001", db().getattendancedata().get(0).getAddress());
    }

    @Test
    public void selectstudentsLogoutSignsOutLocally() {
        Selectstudents select = markAbsentScreen(syncedMain());
        select.findViewById(R.id.logout).performClick();
        assertEquals("Do you want to logout?", latestAlertMessage());
        confirm();
        assertEquals(LogIn.class.getName(), nextStarted(select).getComponent().getClassName());
        // Only the local preference is checked here, not the server.
        assertEquals("", login().getString("UserID", null));
    }

    @Test
    public void markAbsentIsRefusedWhilePickupsWaitOrAfterADrop() {
        MainActivity main = syncedMain();
        db().insertpathwaysfinaldata("1001", "101", "aa 10 01 01", "0", "", "1", new DateTime().getTime(), new DateTime().getDate());
        shadowOf(main).clickMenuItem(R.id.markabsent);
        assertEquals("Please upload data previous saved data.", latestAlertMessage());
        // Marking 1001 dropped changes the refusal to the drop message, and neither click starts
        // an activity.
        db().updatefillingdata("1001");
        shadowOf(main).clickMenuItem(R.id.markabsent);
        assertEquals("You have already drop a student so now you can't mark the attendance ", latestAlertMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void dropModeBlocksToggling() {
        syncedMain();
        // One card for each of the three synced students, saved as unsent pickups.
        String[][] cards = {{"1001", "aa 10 01 01"}, {"1002", "aa 10 02 01"}, {"1003", "aa 10 03 01"}};
        for (String[] card : cards) {
            db().insertpathwaysfinaldata(card[0], "101", card[1], "0", "", "1", new DateTime().getTime(), new DateTime().getDate());
        }
        launch(MainActivity.class); // a new MainActivity sends the waiting pickups
        // Waits for both sides: the server has all three and the local unsent list is empty.
        waitUntil("the pickups accepted", () -> server.pickups().size() == 3 && db().getfinaldata().isEmpty());
        MainActivity main = launch(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.download);
        // The download re-sync brings back all three students with IsDrop set to "1", which puts
        // Selectstudents into drop mode.
        waitUntil("all students dropped", () -> db().getAll().size() == 3 && db().getAll().stream().allMatch(s -> s.getIsDrop().equals("1")));

        Selectstudents select = launch(Selectstudents.class);
        int colour = colour(select, 0);
        tap(select, 0);
        assertEquals("You have started to drop the student so now you can't take attendance .  Please contact to the School Administration ",
                latestAlertMessage());
        // In drop mode the tap only shows the refusal: the colour stays, nothing is selected and
        // Save stays hidden.
        assertEquals(colour, colour(select, 0));
        assertTrue(db().getselectedallstudents().isEmpty());
        assertEquals(View.GONE, select.findViewById(R.id.btn_save).getVisibility());
    }

    @Test
    public void uploadSendsTheAttendanceAndReloads() {
        // Chains the whole flow: sync, open mark-absent, save Aarav as absent, then open the
        // MainActivity that Save started, which now has one attendance row to upload.
        MainActivity main = launch(MainActivity.class, markAaravAbsent(markAbsentScreen(syncedMain())));
        View upload = main.findViewById(R.id.upload);
        assertEquals(View.VISIBLE, upload.getVisibility());
        upload.performClick();
        // The server's reply counts the single absent student that was saved.
        waitUntil("the server's answer", () -> "Attendance saved: 1 absent".equals(latestAlertMessage()));
        confirm();
        // After the confirm, the sent row is gone, MainActivity restarts and the "yes" preference
        // holds "1".
        assertTrue(db().getattendancedata().isEmpty());
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("1", login().getString("yes", ""));
    }
}
