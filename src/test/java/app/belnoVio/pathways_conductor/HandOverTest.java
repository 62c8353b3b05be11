/*
 * Exercises the hand-over flow on the student screen: saving online and offline, the checks that
 * refuse a save, uploading pickups that are waiting, and the rule for choosing one receiver. Each
 * test scans a card or taps a student through the harness, acts on the screen, and then compares
 * the stub server's recorded pickups with the locally waiting rows. Some tests stop or swap the
 * server, or switch the network off and on, to reach the offline and refused paths. The checked
 * helper reads which receiver checkboxes are ticked.
 */
package app.belnoVio.pathways_conductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.belnoVio.pathways_conductor.ACTIVITIES.EnteredSuccessfully;
import app.belnoVio.pathways_conductor.ACTIVITIES.MainActivity;
import app.belnoVio.pathways_conductor.ACTIVITIES.NotEnterSuccessfully;
import app.belnoVio.pathways_conductor.ACTIVITIES.ViewStudentData;
import app.belnoVio.pathways_conductor.HELPERS.StudentDetails;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Handing a student over, sending waiting pickups, and the receiver choice rules. */
public class HandOverTest extends HandOverHarness {

    /**
     * Receiver checkboxes in order: the receiver test expects the box at index i to save status
     * code i + 1, so father is "1" and other is "5".
     */
    private static final int[] RECEIVERS = {R.id.checkboxfather, R.id.checkboxmother, R.id.checkboxguardian,
            R.id.checkboxguardian1, R.id.checkboxother};

    @Test
    public void onlineHandOverIsSentAndOneTheServerRefusesOpensTheFailureScreen() throws Exception {
        MainActivity main = home();
        ViewStudentData view = scan(main, "aa100102");
        // Choosing the mother makes the sent status 2 instead of the default 1.
        view.findViewById(R.id.checkboxmother).performClick();
        save(view);
        assertEquals(EnteredSuccessfully.class.getName(), nextStarted(view).getComponent().getClassName());
        assertEquals(1, server.pickups().size());
        // The trailing ".*" lets the pickup line carry further fields after the card tag.
        assertTrue(server.pickups().get(0), server.pickups().get(0).matches("StudID=1001 UserID=101 status=2 tagid=aa 10 01 02 .*"));
        // A save that succeeded online leaves no row waiting locally.
        assertTrue(waiting().isEmpty());

        // The school takes the card from Diya's father after the sync.
        server.stop();
        Path changed = Files.createTempFile("school-data", ".txt");
        // A temporary copy of the stub data has the "|aa 10 02 01|" field blanked to "||", so the
        // new server no longer links that card to a student, while the data synced earlier still
        // opens the student.
        Files.writeString(changed, Files.readString(Paths.get("stubs/school-data.txt")).replace("|aa 10 02 01|", "||"));
        startServer(changed);
        ViewStudentData refused = scan(main, "aa100201");
        save(refused);
        assertEquals(NotEnterSuccessfully.class.getName(), nextStarted(refused).getComponent().getClassName());
        // The restarted server has recorded no pickup, so the refused save was not counted as
        // accepted.
        assertTrue(server.pickups().isEmpty());
    }

    @Test
    public void relativeWithoutAStoredPhotoIsHandedOverWithAnEmptyPicture() {
        // Card aa100301 belongs to student 1003, whose receiver has no stored photo; the save
        // still goes through, and the image field is sent with 0 characters.
        ViewStudentData view = scan(home(), "aa100301");
        save(view);
        assertEquals(EnteredSuccessfully.class.getName(), nextStarted(view).getComponent().getClassName());
        assertEquals(1, server.pickups().size());
        assertTrue(server.pickups().get(0), server.pickups().get(0).matches("StudID=1003 .* status=1 .* Image=0 chars .*"));
    }

    @Test
    public void storedPhotoThatCannotBeFetchedLeavesTheRowWithAnEmptyPicture() throws Exception {
        ViewStudentData view = scan(home(), "aa100101");
        // With the server stopped, the stored photo cannot be fetched during the save, so the row
        // is kept waiting with an empty image; polling covers the asynchronous fetch.
        server.stop();
        save(view);
        waitUntil("the row stored without a picture", () -> waiting().size() == 1 && waiting().get(0).getStudentImage().isEmpty());
        startServer(Paths.get("stubs/school-data.txt"));
    }

    @Test
    public void handOverAfterTheStartupUploadOpensTheSuccessScreen() {
        MainActivity main = home();
        setOnline(false);
        // This save is made offline, so it is queued as a waiting row instead of being sent.
        save(scan(main, "aa100101"));
        setOnline(true);
        ViewStudentData view = scan(main, "aa100102");
        // Once the network is back, opening the next student lets the waiting row upload; the test
        // waits for that before saving, so both pickups arrive and the count is 2.
        waitUntil("the waiting pickup sent", () -> waiting().isEmpty());
        save(view);
        assertEquals(EnteredSuccessfully.class.getName(), nextStarted(view).getComponent().getClassName());
        assertEquals(2, server.pickups().size());
    }

    @Test
    public void offlineHandOverIsStoredAndGoesBackHome() {
        MainActivity main = home();
        ViewStudentData view = scan(main, "aa100101");
        setOnline(false);
        save(view);
        // Offline, the save shows a success alert built from the student's name, keeps the row
        // waiting, and sends nothing.
        assertEquals("Aarav Mehta Handed over successfully", latestAlertMessage());
        assertEquals(1, waiting().size());
        assertEquals(0, server.pickups().size());
        // The return to the home screen is delayed, so the clock is moved 1500 ms before that
        // start can be seen.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextStarted(view).getComponent().getClassName());
    }

    @Test
    public void handOverIsRefusedWithoutTheStudentsCardOrOthersPicture() {
        MainActivity main = home();
        // Opening a student from the grid, without a scan, gives no card, so saving is refused and
        // the save button stays available.
        ViewStudentData noCard = tapStudent(main, 0);
        assertEquals("Aarav Mehta", ((TextView) noCard.findViewById(R.id.txt_studentName)).getText().toString());
        save(noCard);
        waitUntil("no card", () -> "Please Place card at the Back side of phone".equals(latestAlertMessage()));
        assertEquals(View.VISIBLE, noCard.findViewById(R.id.btn_save).getVisibility());

        scan(main, "aa100201");
        // The last scan was Diya's card, so saving Aarav, opened from the grid, is refused as the
        // wrong card.
        save(tapStudent(main, 0));
        waitUntil("another student's card", () -> "Please use Valid Card".equals(latestAlertMessage()));

        ViewStudentData other = scan(main, "aa100101");
        // Choosing "other" requires a picture; without one the save is refused and nothing is
        // queued.
        other.findViewById(R.id.checkboxother).performClick();
        save(other);
        assertEquals("Please capture image of selected person", latestAlertMessage());
        assertTrue(waiting().isEmpty());
    }

    @Test
    public void waitingPickupsAreSentOnceWhenHomeStartsOnline() throws Exception {
        MainActivity main = home();
        setOnline(false);
        save(scan(main, "aa100101"));
        save(scan(main, "aa100201"));
        MainActivity offline = launch(MainActivity.class);
        // With two rows waiting, an offline home screen shows the upload button.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.upload).getVisibility());
        // The saves' delayed returns to the home screen run now, so their starts aren't taken for the restart.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // This empty loop drains every start still queued on the offline screen, so the next start
        // that is read belongs to the online screen.
        while (shadowOf(offline).getNextStartedActivity() != null) {
        }

        setOnline(true);
        MainActivity online = launch(MainActivity.class);
        waitUntil("the rows marked sent", () -> waiting().isEmpty());
        // The sleep gives the background responses time to arrive, and idling the main looper then
        // runs their callbacks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen restarts once, after the last answer, so the new one has nothing left to queue.
        Intent restart = nextStarted(online);
        // Only one restart may be queued, even though two rows were sent.
        assertNull(shadowOf(online).getNextStartedActivity());
        MainActivity restarted = launch(MainActivity.class, restart);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The restarted screen sends nothing again: the server still holds two pickups, and the
        // upload button is hidden.
        assertEquals(2, server.pickups().size());
        assertEquals(View.GONE, restarted.findViewById(R.id.upload).getVisibility());
    }

    @Test
    public void oneReceiverIsCheckedAndItsCodeIsSaved() {
        MainActivity main = home();
        setOnline(false);
        for (int i = 0; i < RECEIVERS.length; i++) {
            ViewStudentData view = scan(main, "aa100101");
            takePicture(view);
            // Trace for i = 0: clicking mother ticks it, clicking father moves the tick to father,
            // and clicking father again leaves it ticked, so exactly one box stays checked.
            view.findViewById(RECEIVERS[(i + 1) % RECEIVERS.length]).performClick();
            view.findViewById(RECEIVERS[i]).performClick();
            view.findViewById(RECEIVERS[i]).performClick();
            assertEquals(List.of(RECEIVERS[i]), checked(view));
            save(view);
        }
        ViewStudentData view = scan(main, "aa100101");
        // A picture is taken first, so choosing "other" (index 4) can also be saved.
        takePicture(view);
        view.findViewById(R.id.checkboxother).performClick();
        // Tapping the mother's photo moves the choice from "other" to mother, so the extra row
        // saves code "2".
        view.findViewById(R.id.imgview_mother).performClick();
        assertEquals(List.of(R.id.checkboxmother), checked(view));
        save(view);

        List<String> codes = new ArrayList<>();
        for (StudentDetails row : waiting()) {
            codes.add(row.getStatusval());
        }
        // The rows wait in save order: codes 1 to 5 from the loop, then 2 from the photo tap.
        assertEquals(List.of("1", "2", "3", "4", "5", "2"), codes);
    }

    /**
     * Returns the ids of the ticked receiver boxes, in RECEIVERS order, so a list of one id means
     * only that box is ticked.
     */
    private static List<Integer> checked(ViewStudentData view) {
        List<Integer> checked = new ArrayList<>();
        for (int id : RECEIVERS) {
            if (((CheckBox) view.findViewById(id)).isChecked()) {
                checked.add(id);
            }
        }
        return checked;
    }
}
