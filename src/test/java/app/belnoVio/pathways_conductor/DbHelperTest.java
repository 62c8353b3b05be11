/*
 * Exercises DbHelper on its own, with a new instance per test and no screens or server. The tests
 * cover the student table's column round-trip and present filter, the drop flag that splits
 * to-be-dropped from already-dropped, the sent flag and the deletion of pickups, the attendance
 * table's update flag, and the tag lookups. After each update call the tests call open again
 * before reading.
 */
package app.belnoVio.pathways_conductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import app.belnoVio.pathways_conductor.CONSTANTS.DbHelper;
import app.belnoVio.pathways_conductor.HELPERS.StudentDetails;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of DbHelper's tables that the screens rest on: column order, filters and flags. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {
    private DbHelper db;

    @Before
    public void openDatabase() {
        // Built with the constructor rather than getInstance, so no shared instance carries over
        // between tests.
        db = new DbHelper(RuntimeEnvironment.getApplication());
        db.open();
    }

    /** A student whose every field names itself; tags are father, mother, guardian 1, guardian 2. */
    private void insertStudent(int id, String absent, String... tags) {
        // Every field gets a distinct value ending in the id, so a column read back from the wrong
        // place shows up in the joined string. tags must hold at least four values, or indexing
        // them throws.
        StudentDetails s = new StudentDetails();
        s.setId(id);
        s.setStudentImage("photo" + id);
        s.setName("name" + id);
        s.setRoll_no("roll" + id);
        s.setClass_name("class" + id);
        s.setFatherName("father" + id);
        s.setAddress("address" + id);
        s.setPhoneNo("phone" + id);
        s.setFatherImage("fatherImage" + id);
        s.setMotherImage("motherImage" + id);
        s.setmotherphoneno("motherPhone" + id);
        s.setguardianphoto("guardianPhoto" + id);
        s.setguardiancontact("guardianContact" + id);
        s.setguardiansecondcontact("guardian2Contact" + id);
        s.setguardiansecondphoto("guardian2Photo" + id);
        s.setfathertagid(tags[0]);
        s.setmothertagid(tags[1]);
        s.setguardian1tagid(tags[2]);
        s.setguardian2tagid(tags[3]);
        // A numeric column, expected back as "7".
        s.setVal_inout(7);
        s.setsavedate("savedate" + id);
        s.setabsentdata(absent);
        db.insertdata(s);
    }

    private static String ids(List<StudentDetails> rows) {
        // Joins the ids in the order the query returns them; an empty list joins to "".
        return rows.stream().map(s -> String.valueOf(s.getId())).collect(Collectors.joining(","));
    }

    @Test
    public void studentRowsKeepEveryColumnAndOnlyPresentOnesAreSelected() {
        insertStudent(1, "1", "t1", "t2", "t3", "t4");
        insertStudent(2, "0", "u1", "u2", "u3", "u4");
        List<StudentDetails> rows = db.getpresentstudents();
        // getpresentstudents keeps only the row saved with absent "1", while getselecteddata
        // returns both rows.
        assertEquals("1", ids(rows));
        assertEquals("1,2", ids(db.getselecteddata()));
        StudentDetails s = rows.get(0);
        // Reading every getter in the order the setters ran proves each value comes back from its
        // own column.
        assertEquals("photo1 name1 roll1 class1 father1 address1 phone1 fatherImage1 motherImage1 motherPhone1 "
                        + "guardianPhoto1 guardianContact1 guardian2Contact1 guardian2Photo1 t1 t2 t3 t4 7 savedate1 1",
                String.join(" ", s.getStudentImage(), s.getName(), s.getRoll_no(), s.getClass_name(), s.getFatherName(),
                        s.getAddress(), s.getPhoneNo(), s.getFatherImage(), s.getMotherImage(), s.getmotherphoneno(),
                        s.getguardianphoto(), s.getguardiancontact(), s.getguardiansecondcontact(), s.getguardiansecondphoto(),
                        s.getfathertagid(), s.getmothertagid(), s.getguardian1tagid(), s.getguardian2tagid(),
                        String.valueOf(s.getVal_inout()), s.getsavedate(), s.getabsentdata()));
    }

    @Test
    public void aDropMovesAStudentFromToBeDroppedToAlreadyDropped() {
        insertStudent(1, "1", "t1", "t2", "t3", "t4");
        insertStudent(2, "1", "u1", "u2", "u3", "u4");
        assertEquals("", ids(db.getalreadydroptodayreport()));
        // Both students start as to be dropped and neither as dropped today.
        assertEquals("1,2", ids(db.gettobedropreport()));
        // updatefillingdata takes the student id: student 2 moves to already dropped and student 1
        // stays to be dropped.
        db.updatefillingdata("2");
        db.open();
        assertEquals("2", ids(db.getalreadydroptodayreport()));
        assertEquals("1", ids(db.gettobedropreport()));
    }

    @Test
    public void onlyUnsentPickupsWaitAndOnlySentOnesAreDeleted() {
        db.insertpathwaysfinaldata("1", "101", "aa 10 01 01", "0", "img", "3", "time", "date");
        db.insertpathwaysfinaldata("2", "101", "aa 10 02 01", "0", "", "1", "time", "date");
        List<StudentDetails> waiting = db.getfinaldata();
        assertEquals("1,2", ids(waiting));
        // The getters map the arguments: getmothertagid holds the second, gettagid the third,
        // getStudentImage the fifth and getStatusval the sixth.
        assertEquals("101 aa 10 01 01 img 3", String.join(" ", waiting.get(0).getmothertagid(),
                waiting.get(0).gettagid(), waiting.get(0).getStudentImage(), waiting.get(0).getStatusval()));
        // Marking pickup 1 sent takes it off the waiting list without removing its row.
        db.updatefinalData("1");
        db.open();
        assertEquals("2", ids(db.getfinaldata()));
        db.deletesenddata();
        // deletesenddata removed only the sent row, leaving one row in TABLE_NAME3, the unsent
        // pickup 2.
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), DbHelper.TABLE_NAME3));
        assertEquals("2", ids(db.getfinaldata()));
    }

    @Test
    public void attendanceRowsWaitUntilMarkedUpdated() {
        db.insertattendance("1", "101", "roll1", "3A", "name1", "photo1", "0");
        db.insertattendance("2", "101", "roll2", "4B", "name2", "photo2", "0");
        // Saved with a last argument of "1", so this row is never among the waiting ones, although
        // getallattendancedata counts it.
        db.insertattendance("3", "3", "roll3", "5C", "name3", "photo3", "1");
        assertEquals(3, db.getallattendancedata().size());
        assertEquals("1 2", db.getattendancedata().stream().map(StudentDetails::getAddress).collect(Collectors.joining(" ")));
        // The update hides row 1 from the waiting list but deletes nothing, so the total stays
        // three.
        db.updateattendancedata("1");
        db.open();
        assertEquals("2", db.getattendancedata().stream().map(StudentDetails::getAddress).collect(Collectors.joining(" ")));
        assertEquals(3, db.getallattendancedata().size());
    }

    @Test
    public void tagLookupsMatchAnyOfTheFourTagsAndTheGivenStudent() {
        insertStudent(1, "1", "t1", "t2", "t3", "t4");
        insertStudent(2, "1", "u1", "u2", "u3", "u4");
        // The padded " t4 " still finds student 1, so surrounding spaces do not stop either
        // lookup; the tag is the assertion message, naming the one that fails.
        for (String tag : new String[] {"t1", "t2", "t3", " t4 "}) {
            assertEquals(tag, "1", ids(db.getafterselecteddata(tag)));
            assertEquals(tag, "1", ids(db.getstudentbytagandid(tag, "1")));
        }
        assertTrue(db.getafterselecteddata("zz").isEmpty());
        // u3 belongs to student 2, so asking for it with student id 1 finds nothing.
        assertTrue(db.getstudentbytagandid("u3", "1").isEmpty());
    }
}
