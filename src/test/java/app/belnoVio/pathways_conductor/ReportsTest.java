/*
 * Checks the three report screens opened from the home menu: students already dropped, students
 * still to drop, and absentees. The report helper signs in, waits for the sync and, for the main
 * user, marks two students as handed over, then launches the activity that the menu item starts.
 * The names helper lays out a grid so that every row is bound, and search types into a report's
 * box and returns the count followed by the names. Together they let each assertion be written as
 * one string such as "1 Diya Sen;".
 */
package app.belnoVio.pathways_conductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.belnoVio.pathways_conductor.ACTIVITIES.AbsentiseActivity;
import app.belnoVio.pathways_conductor.ACTIVITIES.AlreadyDropTodayActivity;
import app.belnoVio.pathways_conductor.ACTIVITIES.MainActivity;
import app.belnoVio.pathways_conductor.ACTIVITIES.TobeDropReportActivity;
import app.belnoVio.pathways_conductor.CONSTANTS.DbHelper;

import org.junit.Test;

/** The already dropped, still to be dropped and absentee lists. */
public class ReportsTest extends AppHarness {

    /** Signs in, waits for the sync, and opens the report that menu item opens. */
    private <T extends Activity> T report(String user, String password, int menuItem, Class<T> type) {
        MainActivity main = launch(MainActivity.class, signIn(user, password));
        waitUntil("the route synced", () -> db().getpresentstudents().size() > 0 && db().getAll().size() > 0);
        // Only the main user's route gets these two drops; the absentee test signs in as another
        // user and keeps the synced state unchanged.
        if (user.equals(USER)) {
            db().updatefillingdata("1001"); // Aarav and Diya handed over, as ViewStudentData records it
            db().updatefillingdata("1002");
        }
        shadowOf(main).clickMenuItem(menuItem);
        // The menu click only records the intent, so the report activity is launched from it here.
        return launch(type, nextStarted(main));
    }

    /** The names in the grid, laid out as on screen. */
    private static String names(RecyclerView grid) {
        // Without a measure and layout the grid binds no rows, and
        // findViewHolderForAdapterPosition would return null; a 1080 by 1920 screen fits these
        // short lists.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View row = grid.findViewHolderForAdapterPosition(i).itemView;
            // Each name is followed by ';', so two rows give "Aarav Mehta;Diya Sen;" and an empty
            // list gives "".
            names.append(((TextView) row.findViewById(R.id.txt_studentName)).getText()).append(';');
        }
        return names.toString();
    }

    private static String search(Activity report, int box, int count, String text) {
        ((EditText) report.findViewById(box)).setText(text);
        // The absentee screen has its own grid id, while the other two reports share the
        // already-dropped grid id.
        return ((TextView) report.findViewById(count)).getText() + " " + names(report.findViewById(
                report instanceof AbsentiseActivity ? R.id.recyclerView_absenteesstudent : R.id.recyclerView_alreadydropstudent));
    }

    @Test
    public void alreadyDroppedListsTodaysDropsAndSearches() {
        AlreadyDropTodayActivity report = report(USER, PASSWORD, R.id.alreadydroptoday, AlreadyDropTodayActivity.class);
        int box = R.id.alreadydrop_searchmembers, count = R.id.alreadydrop_countt;
        assertEquals("2 Aarav Mehta;Diya Sen;", search(report, box, count, ""));
        // The search ignores case ("DIYA" finds Diya Sen) and also matches fields besides the
        // name, such as "sch-3001" and "4b".
        assertEquals("1 Diya Sen;", search(report, box, count, "DIYA"));
        assertEquals("1 Aarav Mehta;", search(report, box, count, "sch-3001"));
        assertEquals("1 Diya Sen;", search(report, box, count, "4b"));
        assertEquals("0 ", search(report, box, count, "zz"));
    }

    @Test
    public void alreadyDroppedRowWithAnUnreadablePhotoShowsNoOtherStudentsPhoto() {
        report(USER, PASSWORD, R.id.alreadydroptoday, AlreadyDropTodayActivity.class);
        ContentValues photo = new ContentValues();
        photo.put(DbHelper.TAG_datastudentphoto, "not a photo!");
        // Diya's (1002) photo column is overwritten with text that cannot be decoded as an image.
        db().getWritableDatabase().update(DbHelper.TABLE_NAME1, photo, DbHelper.TAG_dataidd + "=?", new String[]{"1002"});
        RecyclerView grid = launch(AlreadyDropTodayActivity.class).findViewById(R.id.recyclerView_alreadydropstudent);
        names(grid);
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(0); // Aarav's row, reused for Diya
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) grid.getAdapter()).bindViewHolder(row, 1);
        assertNull(((BitmapDrawable) ((ImageView) row.itemView.findViewById(R.id.profile_image)).getDrawable()).getBitmap());
    }

    @Test
    public void toBeDroppedListsTheOthers() {
        TobeDropReportActivity report = report(USER, PASSWORD, R.id.tobedrop, TobeDropReportActivity.class);
        // With Aarav and Diya marked as dropped, only Kabir is left to drop on this route.
        assertEquals("1 Kabir Bhatt;", search(report, R.id.alreadydrop_searchmembers, R.id.alreadydrop_countt, ""));
    }

    @Test
    public void absenteesListsTheAttendanceTable() {
        // Meera (2002) is absent on the server, so the sync writes her into the attendance table.
        AbsentiseActivity report = report("sunita.rao", "bus102", R.id.absentees, AbsentiseActivity.class);
        int box = R.id.absent_searchmembers, count = R.id.absent_countt;
        RecyclerView grid = report.findViewById(R.id.recyclerView_absenteesstudent);
        // The grid lists the absentee rows, with a count of 1; searching "5002" keeps Meera, while
        // "ishaan" matches nothing.
        assertEquals("Meera Pillai;", names(grid));
        assertEquals("1", ((TextView) report.findViewById(count)).getText().toString());
        assertEquals("1 Meera Pillai;", search(report, box, count, "5002"));
        assertEquals("0 ", search(report, box, count, "ishaan"));
    }
}
