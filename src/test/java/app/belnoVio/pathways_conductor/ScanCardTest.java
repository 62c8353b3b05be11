/*
 * Checks the home screen's card box and the student grid, the two ways of opening a student. Eight
 * characters typed into the box are formatted into a spaced, lower-case tag and looked up. A
 * student's card opens ViewStudentData, the master card shows a hint, and an unknown card is
 * denied. The second test lays out the grid, taps the first row, and checks the details the
 * student screen shows.
 */
package app.belnoVio.pathways_conductor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.belnoVio.pathways_conductor.ACTIVITIES.MainActivity;
import app.belnoVio.pathways_conductor.ACTIVITIES.ViewStudentData;
import app.belnoVio.pathways_conductor.CONSTANTS.DbHelper;

import org.junit.Test;

/** Scanning a card (with the 8-character tag formatting), and opening a student from the grid. */
public class ScanCardTest extends AppHarness {

    @Test
    public void cardsOpenTheirStudentTheMasterCardOrAreDenied() {
        MainActivity main = home();
        DbHelper db = DbHelper.getInstance(app);
        db.open();
        // The master card arrives with the sync, so the test waits for it before scanning.
        waitUntil("the master card", () -> db.getmastercard("ff ee dd 01").size() == 1);
        EditText tag = main.findViewById(R.id.Edtxt_tagid);
        // Typing eight characters runs the lookup: "AA100101" becomes "aa 10 01 01" and opens
        // student 1001, and the box is cleared for the next card.
        tag.setText("AA100101");
        Intent view = nextStarted(main);
        assertEquals(ViewStudentData.class.getName(), view.getComponent().getClassName());
        assertEquals(1001, view.getIntExtra("id", 0));
        assertEquals("aa 10 01 01", view.getStringExtra("tagId"));
        assertEquals("", tag.getText().toString());

        // The master card is found but does not open a student by itself.
        tag.setText("ffeedd01");
        assertEquals("This is the Master Card , You can use it after clicking on a particular student", latestAlertMessage());
        // A tag that matches no card is denied.
        tag.setText("00000000");
        assertEquals("Access Denied ! Please contact to the School Administration", latestAlertMessage());
    }

    @Test
    public void tappingAStudentShowsTheirDetails() {
        MainActivity main = home();
        RecyclerView grid = main.findViewById(R.id.recyclerView_savedStudents);
        // The grid must be measured and laid out before its first row's holder exists and can be
        // clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.holder_layout).performClick();
        Intent intent = nextStarted(main);
        assertEquals(1001, intent.getIntExtra("id", 0));

        // The student screen is built from the tapped row's intent, so the name, class and
        // father's number come from student 1001.
        ViewStudentData student = launch(ViewStudentData.class, intent);
        assertEquals("Aarav Mehta", ((TextView) student.findViewById(R.id.txt_studentName)).getText().toString());
        assertEquals("Class 3A", ((TextView) student.findViewById(R.id.txt_studentClass)).getText().toString());
        assertEquals("9000001011", ((TextView) student.findViewById(R.id.fathernumber)).getText().toString());
    }
}
