/*
 * Keeps a device-local SQLite store in five tables: a student roster, a detail table with parent
 * and guardian tag ids, a master-card table, a table of pending final records, and an attendance
 * table. One shared helper holds a single SQLiteDatabase in the db field. open() must fill that
 * field before the insert, delete and query methods run, while each update method opens its own
 * writable handle and closes it when done. Rows change state through flag columns: inserts write
 * them, update methods set the flags, and filtered queries and deletes pick rows by those flags.
 * Every reader builds StudentDetails objects by column position, so they all depend on the column
 * order in onCreate.
 */
package app.belnoVio.pathways_conductor.CONSTANTS;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import app.belnoVio.pathways_conductor.HELPERS.StudentDetails;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * The single shared helper. getInstance creates it on the first request, and nothing here ever
     * clears it.
     */
    private static DbHelper mInstance;
    /**
     * The database file name. Changing it makes the helper open a different database, which starts
     * out empty.
     */
    static String DATABASE_NAME = "pathwaysconductorgurgaon";

    /**
     * Roster table. getAll and getselectedallstudents read its columns back at positions 1 to 8,
     * in the order onCreate declares them.
     */
    public static final String TABLE_NAME = "pathwaysallstudentss";
    public static final String KEY_ID = "iddd";
    public static final String TAG_studentid = "studentid";
    public static final String TAG_studentname = "studentname";
    public static final String TAG_class = "class";
    public static final String TAG_rollno = "rollno";
    public static final String TAG_studentimage = "studentimage";
    public static final String TAG_status = "status";
    public static final String TAG_addstatus = "addstatus";
    public static final String TAG_dropp = "dropp";
    /**
     * These two columns belong to TABLE_NAME2, not to the roster table above.
     */
    public static final String TAG_mastertagid = "mastertagid";
    public static final String TAG_masterid = "masteridd";

    /**
     * Per-student detail table. onCreate puts the photo column before the name and the second
     * guardian photo after the in/out flag, so the column positions differ from the order of these
     * constants.
     */
    public static final String TABLE_NAME1 = "pathwayspresentstudentssss";
    public static final String KEY_ID1 = "idddd";
    public static final String TAG_dataidd = "dataidd";
    public static final String TAG_dataname = "datanamee";
    public static final String TAG_datarolllno = "datarollno";
    public static final String TAG_dataclassname = "dataclassname";
    public static final String TAG_datafathername = "datafathername";
    public static final String TAG_dataaddress = "dataaddress";
    public static final String TAG_dataphoneno = "dataphoneno";
    public static final String TAG_datastudentphoto = "dataStudentPhoto";
    public static final String TAG_datafatherimage = "datafatherimage";
    public static final String TAG_datamotherimage = "datamotherimage";
    public static final String TAG_datamotherphone = "datamotherphone";
    public static final String TAG_dataguardianphoto = "dataguardianphoto1";
    public static final String TAG_dataguardiancontact = "dataguardiancontact1";
    public static final String TAG_dataguardiancontact2 = "dataguardiancontact2";
    public static final String TAG_dataguardianphoto2 = "dataguardianphoto2";
    public static final String TAG_fathertagid = "datafathertagid";
    public static final String TAG_mothertagidd = "datamothertagiddd";
    public static final String TAG_dataguardian1tagid = "dataguardian1tagidd";
    public static final String TAG_dataguardian2tagid = "dataguardian2tagidd";
    /**
     * In/out flag that gettobedropreport and getalreadydroptodayreport filter on.
     * updatefillingdata sets it to '0'.
     */
    public static final String TAG_datainoutt = "datainoutt";
    public static final String TAG_savedate = "savedate";
    /**
     * Text that getpresentstudents compares against '1'. updateabsentdata writes it.
     */
    public static final String TAG_absentdata = "absentdata";


    /**
     * Master-card table. It holds only this id plus the TAG_masterid and TAG_mastertagid columns.
     */
    public static final String TABLE_NAME2 = "pathwaysmastercardddd";
    public static final String KEY_ID2 = "iddddd";


    /**
     * Pending final records. Rows start with whatever inout value the caller passes.
     * updatefinalData marks them '1', and deletesenddata then removes the marked rows.
     */
    public static final String TABLE_NAME3 = "pathwaysfinaldataaaa";
    public static final String KEY_ID3 = "idddddd";
    public static final String TAG_studid = "studentidd";
    public static final String TAG_Useridd = "useridd";
    public static final String TAG_tagidd = "tagidd";
    public static final String TAG_inoutt = "inoutt";
    public static final String TAG_imagedata = "imagedataa";
    public static final String TAG_statuss = "statuss";
    public static final String TAG_flag = "flag";
    /**
     * onCreate declares this column as DATE, which gives it numeric affinity in SQLite. Text that
     * is not a well-formed number is therefore stored unchanged as text.
     */
    public static final String TAG_finaldate = "finaldate";

    /**
     * Column of TABLE_NAME4 that updateattendancedata sets to '1' for a student and
     * getattendancedata filters on.
     */
    public static final String TAG_UPDATEDDATA = "TAG_UPDATEDDATA";



    /**
     * Attendance table. insertattendance stores the student name in TAG_SCHOLARNO, and both
     * attendance readers map these columns onto StudentDetails fields by position.
     */
    public static final String TABLE_NAME4 = "pathwaysfinalattendanceee";
    public static final String KEY_ID4 = "iddddddd";
    public static final String TAG_ROLLNOO = "TAG_ROLLNOOTAG_ROLLNOO";
    public static final String TAG_classS = "TAG_classSTAG_classS";
    public static final String TAG_SCHOLARNO = "tAG_SCHOLARNOtAG_SCHOLARNO";
    public static final String TAG_studidd = "studentiddd";
    public static final String TAG_Useriddd = "useriddd";
    public static final String TAG_STUDENTIMAGE = "TAG_STUDENTIMAGETAG_STUDENTIMAGE";

    /**
     * Handle shared by every insert, delete and query method. It is null until open() runs, and
     * each update method replaces it and leaves it closed.
     */
    SQLiteDatabase db;
    /**
     * Used only to show a Toast when an insert returns -1.
     */
    private final Context context;

    public DbHelper(Context context) {
        // The version is fixed at 1. SQLiteOpenHelper therefore calls onCreate once, for a new
        // database file, and calls onUpgrade only if this number is raised.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;

    }

    /**
     * Returns the shared helper. The Context from the first call is the one kept, and later
     * arguments are ignored once the instance exists. This method does not call open().
     */
    public static DbHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DbHelper(context);
        }
        return mInstance;
    }

    /**
     * Builds all five tables when the database file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every column except finaldate is VARCHAR, which gives it text affinity. Numbers written
        // into these columns are stored as text, and unquoted literals such as addstatus =0 are
        // compared as the text '0'. The readers use column positions, so reordering columns here
        // means changing every getString and getInt index below.
        String create_query = "CREATE TABLE " +
                TABLE_NAME + " (" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                " , " + TAG_studentname + " VARCHAR" +
                "," + TAG_class + " VARCHAR" +
                "," + TAG_rollno + " VARCHAR" +
                "," + TAG_status + " VARCHAR" +
                "," + TAG_addstatus + " VARCHAR" +
                "," + TAG_studentid + " VARCHAR" +
                "," + TAG_studentimage + " VARCHAR" +
                "," + TAG_dropp + " VARCHAR" + ")";

        db.execSQL(create_query);

        String create_query1 = "CREATE TABLE " +
                TABLE_NAME1 + " (" +
                KEY_ID1 + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                " , " + TAG_dataidd + " VARCHAR" +
                "," + TAG_datastudentphoto + " VARCHAR" +
                "," + TAG_dataname + " VARCHAR" +
                "," + TAG_datarolllno + " VARCHAR" +
                "," + TAG_dataclassname + " VARCHAR" +
                "," + TAG_datafathername + " VARCHAR" +
                "," + TAG_dataaddress + " VARCHAR" +
                "," + TAG_dataphoneno + " VARCHAR" +
                "," + TAG_datafatherimage + " VARCHAR" +
                "," + TAG_datamotherimage + " VARCHAR" +
                "," + TAG_datamotherphone + " VARCHAR" +
                "," + TAG_dataguardianphoto + " VARCHAR" +
                "," + TAG_dataguardiancontact + " VARCHAR" +
                "," + TAG_dataguardiancontact2 + " VARCHAR" +
                "," + TAG_fathertagid + " VARCHAR" +
                "," + TAG_mothertagidd + " VARCHAR" +
                "," + TAG_dataguardian1tagid + " VARCHAR" +
                "," + TAG_dataguardian2tagid + " VARCHAR" +
                "," + TAG_datainoutt + " VARCHAR" +
                "," + TAG_dataguardianphoto2 + " VARCHAR" +
                "," + TAG_savedate + " VARCHAR" +
                "," + TAG_absentdata + " VARCHAR" + ")";

        db.execSQL(create_query1);

        String create_query2 = "CREATE TABLE " +
                TABLE_NAME2 + " (" +
                KEY_ID2 + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                " , " + TAG_masterid + " VARCHAR" +
                "," + TAG_mastertagid + " VARCHAR" + ")";

        db.execSQL(create_query2);

        String create_query3 = "CREATE TABLE " +
                TABLE_NAME3 + " (" +
                KEY_ID3 + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                " , " + TAG_studid + " VARCHAR" +
                "," + TAG_Useridd + " VARCHAR" +
                "," + TAG_tagidd + " VARCHAR" +
                "," + TAG_inoutt + " VARCHAR" +
                "," + TAG_imagedata + " VARCHAR" +
                "," + TAG_statuss + " VARCHAR" +
                "," + TAG_flag + " VARCHAR" +
                "," + TAG_finaldate + " DATE" + ")";

        db.execSQL(create_query3);


        // These column names are the long repeated strings held in the constants, so any raw SQL
        // must spell them exactly.
        String create_query4 = "CREATE TABLE " +
                TABLE_NAME4 + " (" +
                KEY_ID4 + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                " , " + TAG_studidd + " VARCHAR" +
                "," + TAG_Useriddd + " VARCHAR" +
                "," + TAG_ROLLNOO + " VARCHAR" +
                "," + TAG_classS + " VARCHAR" +
                "," + TAG_SCHOLARNO + " VARCHAR" +
                "," + TAG_STUDENTIMAGE + " VARCHAR" +
                "," + TAG_UPDATEDDATA + " VARCHAR" + ")";

        db.execSQL(create_query4);


    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Drops all five tables and recreates them through onCreate, so any version change
        // discards every stored row.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME1);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME2);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME3);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME4);
        onCreate(db);
    }

  /**
   * Adds one roster row. Any exception, including a null db before open(), is printed and the row
   * is skipped, and the insert result is not checked.
   */
  public void insertItem(StudentDetails item_model) {
        try {
            ContentValues c = new ContentValues();
            c.put(TAG_studentname, item_model.getName());
            c.put(TAG_class, item_model.getClass_name());
            c.put(TAG_rollno, item_model.getRoll_no());
            c.put(TAG_status, item_model.getStatusval());
            // addstatus starts as a copy of status. updateData later overwrites it for each roll
            // number, and getselectedallstudents filters on it.
            c.put(TAG_addstatus, item_model.getStatusval());
            c.put(TAG_studentid, item_model.getId());
            c.put(TAG_studentimage, item_model.getStudentImage());
            c.put(TAG_dropp, item_model.getIsDrop());
            db.insert(TABLE_NAME, null, c);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores a student id and tag id pair, which getmastercard later looks up by tag. A -1 from
     * insert shows a long Toast, while a thrown exception is only printed.
     */
    public void insertmastercard(StudentDetails item_model) {
        try {
            ContentValues c = new ContentValues();
            c.put(TAG_masterid, item_model.getId());
            c.put(TAG_mastertagid, item_model.gettagid());
            long results00 = db.insert(TABLE_NAME2, null, c);
            if (results00 == -1) {
                Toast.makeText(context, "Data is not Successfully Saved", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stores one pending record. getfinaldata reads a row back only while its inoutt is the text
     * '0', so a row stored with any other inout value never appears there.
     */
    public void insertpathwaysfinaldata(String studentid, String userid, String tagid, String inout, String imagedata, String status, String finaldate, String flag) {
        try {
            ContentValues c = new ContentValues();
            c.put(TAG_studid, studentid);
            c.put(TAG_Useridd, userid);
            c.put(TAG_tagidd, tagid);
            c.put(TAG_inoutt, inout);
            c.put(TAG_imagedata, imagedata);
            c.put(TAG_statuss, status);
            c.put(TAG_flag, flag);
            c.put(TAG_finaldate, finaldate);
            db.insert(TABLE_NAME3, null, c);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The done argument goes into TAG_UPDATEDDATA. Only rows stored with the text '0' there are
     * returned by getattendancedata.
     */
    public void insertattendance(String studentid, String userid, String rollno,
                                 String class_name, String studentname, String dataStudentPhoto, String done) {
        try {
            ContentValues c = new ContentValues();
            c.put(TAG_studidd, studentid);
            c.put(TAG_Useriddd, userid);
            c.put(TAG_ROLLNOO, rollno);
            c.put(TAG_classS, class_name);
            // The studentname argument is stored in the TAG_SCHOLARNO column.
            c.put(TAG_SCHOLARNO, studentname);
            c.put(TAG_STUDENTIMAGE, dataStudentPhoto);
            c.put(TAG_UPDATEDDATA, done);
            long results01 = db.insert(TABLE_NAME4, null, c);
            if (results01 == -1) {
                Toast.makeText(context, "Data is not Successfully Saved", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads every attendance row without any filter and returns an empty list when the table is
     * empty or the query throws.
     */
    public List<StudentDetails> getallattendancedata() {
        List<StudentDetails> studentListdata = new ArrayList<StudentDetails>();
        try {
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME4, null);

            // moveToFirst returns false for an empty result, so the do-while body never runs
            // without a row.
            if (cursor.moveToFirst()) {
                do {
                    StudentDetails mData = new StudentDetails();
                    // Position 1 is the student id, placed in address. Position 2 is the user id,
                    // placed in fatherImage.
                    mData.setAddress(cursor.getString(1));
                    mData.setFatherImage(cursor.getString(2));
                    mData.setRoll_no(cursor.getString(3));
                    mData.setClass_name(cursor.getString(4));
                    // Position 5 is TAG_SCHOLARNO, which holds the student name written by
                    // insertattendance. Position 7 is the updated flag, placed in addstatus.
                    mData.setMotherImage(cursor.getString(5));
                    mData.setStudentImage(cursor.getString(6));
                    mData.setaddstatus(cursor.getString(7));

                    studentListdata.add(mData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return studentListdata;

    }


    /**
     * Returns only the attendance rows still waiting to be marked. After updateattendancedata runs
     * for a student, that student's rows drop out of this list.
     */
    public List<StudentDetails> getattendancedata() {
        List<StudentDetails> studentListdata = new ArrayList<StudentDetails>();
        try {
            // The column name is written out here instead of using TAG_UPDATEDDATA, so changing
            // that constant's value also means changing this string. Rows are returned only while
            // the flag is the text '0'. updateattendancedata sets it to '1', and a row inserted with any
            // other value never appears here.
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME4+" where TAG_UPDATEDDATA = '0'", null);

            if (cursor.moveToFirst()) {
                do {
                    StudentDetails mData = new StudentDetails();
                    // Same column-to-field mapping as getallattendancedata, so callers read the
                    // student id from address.
                    mData.setAddress(cursor.getString(1));
                    mData.setFatherImage(cursor.getString(2));
                    mData.setRoll_no(cursor.getString(3));
                    mData.setClass_name(cursor.getString(4));
                    mData.setMotherImage(cursor.getString(5));
                    mData.setStudentImage(cursor.getString(6));
                    mData.setaddstatus(cursor.getString(7));

                    studentListdata.add(mData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return studentListdata;

    }


    /**
     * Writes one detail row by column name, so the order here does not need to match onCreate. The
     * readers depend on the onCreate order instead. A -1 from insert shows a Toast, and a thrown
     * exception is only printed.
     */
    public void insertdata(StudentDetails item_model) {
        try {
            ContentValues c = new ContentValues();

            c.put(TAG_datastudentphoto, item_model.getStudentImage());
            c.put(TAG_dataidd, item_model.getId());
            c.put(TAG_dataname, item_model.getName());
            c.put(TAG_datarolllno, item_model.getRoll_no());
            c.put(TAG_dataclassname, item_model.getClass_name());
            c.put(TAG_datafathername, item_model.getFatherName());
            c.put(TAG_dataaddress, item_model.getAddress());
            c.put(TAG_dataphoneno, item_model.getPhoneNo());
            c.put(TAG_datafatherimage, item_model.getFatherImage());
            c.put(TAG_datamotherimage, item_model.getMotherImage());
            c.put(TAG_datamotherphone, item_model.getmotherphoneno());
            c.put(TAG_dataguardianphoto, item_model.getguardianphoto());
            c.put(TAG_dataguardiancontact, item_model.getguardiancontact());
            c.put(TAG_dataguardiancontact2, item_model.getguardiansecondcontact());
            c.put(TAG_dataguardianphoto2, item_model.getguardiansecondphoto());
            c.put(TAG_fathertagid, item_model.getfathertagid());
            c.put(TAG_mothertagidd, item_model.getmothertagid());
            c.put(TAG_dataguardian1tagid, item_model.getguardian1tagid());
            c.put(TAG_dataguardian2tagid, item_model.getguardian2tagid());
            // A NULL in this column keeps the row out of both gettobedropreport and
            // getalreadydroptodayreport, because comparisons with NULL are never true.
            c.put(TAG_datainoutt, item_model.getVal_inout());
            c.put(TAG_savedate, item_model.getsavedate());
            c.put(TAG_absentdata, item_model.getabsentdata());
            long results = db.insert(TABLE_NAME1, null, c);
            if (results == -1) {
                Toast.makeText(context, "Data is not Successfully Saved", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run before any insert, delete or query method. It must run again after an update
     * method, because the update methods leave db pointing at a closed database.
     */
    public synchronized void open() {
        db = this.getWritableDatabase();
    }

    /**
     * Empties the roster table. There is no try block here, so a null db or an SQL error is thrown
     * to the caller. The other delete methods behave the same way.
     */
    public void deleteItem() {
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Empties the master-card table, so every later getmastercard call returns an empty list until
     * new cards are inserted.
     */
    public void deletemastercard(){

        db.execSQL("DELETE FROM " + TABLE_NAME2);
    }

    /**
     * Empties the detail table that all the tag lookups and drop reports read.
     */
    public void deletedta() {
        db.execSQL("DELETE FROM " + TABLE_NAME1);
    }


    /**
     * Empties the attendance table, whether or not its rows have been marked.
     */
    public void deletedtaattendance() {
        db.execSQL("DELETE FROM " + TABLE_NAME4);
    }


    /**
     * Sets the flag to '1' on every attendance row with this student id. It uses its own writable
     * handle and closes it at the end, so open() is needed again before the methods that use db
     * directly.
     */
    public void updateattendancedata(String studentid) {
        db = getWritableDatabase();
        String b = "UPDATE  " + TABLE_NAME4 + " set "
                + TAG_UPDATEDDATA + " = '1' " +
                "where " + TAG_studidd + "=?";
        Log.e("execute", b);
        // The student id is bound as a parameter, so its text is never spliced into the SQL.
        db.execSQL(b, new Object[]{studentid});
        db.close();
    }

    // Reacquires the writable database instead of closing it.
    @Override
    public synchronized void close() {
        // Calling this after an update method also leaves db holding an open handle, with the same
        // effect as open().
        db = getWritableDatabase();

    }

    /**
     * Reads every roster row by onCreate position. Position 6 is the studentid text column, read
     * through getInt.
     */
    public List<StudentDetails> getAll() {
        List<StudentDetails> studentdata = new ArrayList<StudentDetails>();
        try {
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);

            if (cursor.moveToFirst()) {
                do {
                    StudentDetails mData = new StudentDetails();
                    mData.setName(cursor.getString(1));
                    mData.setClass_name(cursor.getString(2));
                    mData.setRoll_no(cursor.getString(3));
                    mData.setStatusval(cursor.getString(4));
                    mData.setaddstatus(cursor.getString(5));
                    // getInt converts the stored text, and text without a leading number reads as
                    // 0.
                    mData.setId(cursor.getInt(6));
                    mData.setStudentImage(cursor.getString(7));
                    mData.setIsDrop(cursor.getString(8));
                    studentdata.add(mData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return studentdata;
    }


    /**
     * Uses the same mapping as getAll, limited to rows whose addstatus is '0'. Under text affinity
     * the literal 0 is compared as '0', so values such as '00' or ' 0' do not match.
     */
    public List<StudentDetails> getselectedallstudents() {
        List<StudentDetails> studentdata = new ArrayList<StudentDetails>();
        try {
            Cursor cursor = db.rawQuery("select * from "+TABLE_NAME+" WHERE addstatus =0", null);
            if (cursor.moveToFirst()) {
                do {
                    StudentDetails mData = new StudentDetails();
                    mData.setName(cursor.getString(1));
                    mData.setClass_name(cursor.getString(2));
                    mData.setRoll_no(cursor.getString(3));
                    mData.setStatusval(cursor.getString(4));
                    mData.setaddstatus(cursor.getString(5));
                    mData.setId(cursor.getInt(6));
                    mData.setStudentImage(cursor.getString(7));
                    mData.setIsDrop(cursor.getString(8));

                    studentdata.add(mData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return studentdata;

    }

    /**
     * Lists pending final records whose inoutt is '0'. Position 1 is the student id, placed in id.
     * Position 2 is the user id, placed in mothertagid. Position 7 is the flag, placed in
     * senddate. Position 8 is finaldate, placed in savedate.
     */
    public List<StudentDetails> getfinaldata() {
        List<StudentDetails> studentdataa = new ArrayList<StudentDetails>();
        try {
            Cursor cursor = db.rawQuery("select * from "+TABLE_NAME3+" WHERE inoutt =0", null);
            if (cursor.moveToFirst()) {
                do {
                    StudentDetails mData = new StudentDetails();
                    mData.setId(cursor.getInt(1));
                    mData.setmothertagid(cursor.getString(2));
                    mData.settagid(cursor.getString(3));
                    // inoutt is stored as text, and getInt turns '0' into 0.
                    mData.setVal_inout(cursor.getInt(4));
                    mData.setStudentImage(cursor.getString(5));
                    mData.setStatusval(cursor.getString(6));
                    mData.setsenddate(cursor.getString(7));
                    mData.setsavedate(cursor.getString(8));


                    studentdataa.add(mData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return studentdataa;
    }


    /**
     * Reads detail rows by onCreate position: 1 is the id, 2 the photo, 3 the name, 4 the roll
     * number, 15 to 18 the four tag ids, 19 the in/out flag, 20 the second guardian photo, 21 the
     * save date, and 22 absentdata.
     */
    public List<StudentDetails> getpresentstudents(){
        List<StudentDetails> studentData1 = new ArrayList<StudentDetails>();
        try {
            // This is a quoted text comparison, so only the exact value "1" matches.
            // updateabsentdata trims the value before storing it so that a padded "1 " still
            // qualifies.
            Cursor cursor = db.rawQuery("select * from "+TABLE_NAME1+"  where absentdata='1'", null);
            if (cursor.moveToFirst()) {
                do {
                    StudentDetails mData = new StudentDetails();

                    mData.setId(cursor.getInt(1));
                    mData.setStudentImage(cursor.getString(2));
                    mData.setName(cursor.getString(3));
                    mData.setRoll_no(cursor.getString(4));
                    mData.setClass_name(cursor.getString(5));
                    mData.setFatherName(cursor.getString(6));
                    mData.setAddress(cursor.getString(7));
                    mData.setPhoneNo(cursor.getString(8));
                    mData.setFatherImage(cursor.getString(9));
                    mData.setMotherImage(cursor.getString(10));
                    mData.setmotherphoneno(cursor.getString(11));
                    mData.setguardianphoto(cursor.getString(12));
                    mData.setguardiancontact(cursor.getString(13));
                    mData.setguardiansecondcontact(cursor.getString(14));
                    mData.setfathertagid(cursor.getString(15));
                    mData.setmothertagid(cursor.getString(16));
                    mData.setguardian1tagid(cursor.getString(17));
                    mData.setguardian2tagid(cursor.getString(18));
                    // The in/out text is read as an integer, so '0' gives 0, and text that does
                    // not start with a number also gives 0.
                    mData.setVal_inout(cursor.getInt(19));
                    mData.setguardiansecondphoto(cursor.getString(20));
                    mData.setsavedate(cursor.getString(21));
                    mData.setabsentdata(cursor.getString(22));


                    studentData1.add(mData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return studentData1;
    }

    /**
     * Returns every detail row. If db is null or the query throws, the exception is caught and
     * printed and the list comes back empty.
     */
    public List<StudentDetails> getselecteddata() {
        List<StudentDetails> studentData1 = new ArrayList<StudentDetails>();
        try {
            Cursor cursor = db.rawQuery("select * from "+TABLE_NAME1, null);
            if (cursor.moveToFirst()) {
                do {
                    StudentDetails mData = new StudentDetails();

                    // Same column layout as getpresentstudents, but without the absentdata filter.
                    mData.setId(cursor.getInt(1));
                    mData.setStudentImage(cursor.getString(2));
                    mData.setName(cursor.getString(3));
                    mData.setRoll_no(cursor.getString(4));
                    mData.setClass_name(cursor.getString(5));
                    mData.setFatherName(cursor.getString(6));
                    mData.setAddress(cursor.getString(7));
                    mData.setPhoneNo(cursor.getString(8));
                    mData.setFatherImage(cursor.getString(9));
                    mData.setMotherImage(cursor.getString(10));
                    mData.setmotherphoneno(cursor.getString(11));
                    mData.setguardianphoto(cursor.getString(12));
                    mData.setguardiancontact(cursor.getString(13));
                    mData.setguardiansecondcontact(cursor.getString(14));
                    mData.setfathertagid(cursor.getString(15));
                    mData.setmothertagid(cursor.getString(16));
                    mData.setguardian1tagid(cursor.getString(17));
                    mData.setguardian2tagid(cursor.getString(18));
                    mData.setVal_inout(cursor.getInt(19));
                    mData.setguardiansecondphoto(cursor.getString(20));
                    mData.setsavedate(cursor.getString(21));
                    mData.setabsentdata(cursor.getString(22));


                    studentData1.add(mData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return studentData1;
    }

    /**
     * Finds detail rows whose father, mother or either guardian tag column equals the trimmed tag,
     * binding the same value four times. A null tagid throws inside the try, so the result is an
     * empty list.
     */
    public List<StudentDetails> getafterselecteddata(String tagid){
        List<StudentDetails> studentData = new ArrayList<StudentDetails>();
        try {
            String get = "select * from "+TABLE_NAME1+" where " + TAG_dataguardian2tagid + "=?" + " OR " + TAG_dataguardian1tagid + "=?" + " OR " + TAG_mothertagidd + "=?" + " OR " + TAG_fathertagid + "=?";
            // Only the argument is trimmed, so a stored tag with surrounding spaces never matches.
            Cursor cursor = db.rawQuery(get, new String[]{tagid.trim(), tagid.trim(), tagid.trim(), tagid.trim()});
            if (cursor.moveToFirst()) {
                do {
                    StudentDetails mData = new StudentDetails();

                    // Same column layout as getpresentstudents.
                    mData.setId(cursor.getInt(1));
                    mData.setStudentImage(cursor.getString(2));
                    mData.setName(cursor.getString(3));
                    mData.setRoll_no(cursor.getString(4));
                    mData.setClass_name(cursor.getString(5));
                    mData.setFatherName(cursor.getString(6));
                    mData.setAddress(cursor.getString(7));
                    mData.setPhoneNo(cursor.getString(8));
                    mData.setFatherImage(cursor.getString(9));
                    mData.setMotherImage(cursor.getString(10));
                    mData.setmotherphoneno(cursor.getString(11));
                    mData.setguardianphoto(cursor.getString(12));
                    mData.setguardiancontact(cursor.getString(13));
                    mData.setguardiansecondcontact(cursor.getString(14));
                    mData.setfathertagid(cursor.getString(15));
                    mData.setmothertagid(cursor.getString(16));
                    mData.setguardian1tagid(cursor.getString(17));
                    mData.setguardian2tagid(cursor.getString(18));
                    mData.setVal_inout(cursor.getInt(19));
                    mData.setguardiansecondphoto(cursor.getString(20));
                    mData.setsavedate(cursor.getString(21));
                    mData.setabsentdata(cursor.getString(22));

                    studentData.add(mData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return studentData;
    }

    /**
     * Uses the same tag match as getafterselecteddata, narrowed to one student id. The parentheses
     * make the AND apply to the whole OR group rather than to the last OR alone.
     */
    public List<StudentDetails> getstudentbytagandid(String tagid,String studentid){
        List<StudentDetails> studentDataa = new ArrayList<StudentDetails>();
        try {
            String getting = "select * from "+TABLE_NAME1+" where (" + TAG_dataguardian2tagid + "=?" + " OR " + TAG_dataguardian1tagid + "=?" + " OR " + TAG_mothertagidd + "=?" + " OR " + TAG_fathertagid + "=?)"+" AND  "+
                    TAG_dataidd+"=?";
            System.out.println(getting+"selectquery");
            // String.valueOf turns a null studentid into the text "null", so that call matches
            // only rows storing exactly that text.
            Cursor cursor = db.rawQuery(getting, new String[]{tagid.trim(), tagid.trim(), tagid.trim(), tagid.trim(), String.valueOf(studentid)});
            if (cursor.moveToFirst()) {
                do {
                    StudentDetails mData = new StudentDetails();

                    // Same column layout as getpresentstudents.
                    mData.setId(cursor.getInt(1));
                    mData.setStudentImage(cursor.getString(2));
                    mData.setName(cursor.getString(3));
                    mData.setRoll_no(cursor.getString(4));
                    mData.setClass_name(cursor.getString(5));
                    mData.setFatherName(cursor.getString(6));
                    mData.setAddress(cursor.getString(7));
                    mData.setPhoneNo(cursor.getString(8));
                    mData.setFatherImage(cursor.getString(9));
                    mData.setMotherImage(cursor.getString(10));
                    mData.setmotherphoneno(cursor.getString(11));
                    mData.setguardianphoto(cursor.getString(12));
                    mData.setguardiancontact(cursor.getString(13));
                    mData.setguardiansecondcontact(cursor.getString(14));
                    mData.setfathertagid(cursor.getString(15));
                    mData.setmothertagid(cursor.getString(16));
                    mData.setguardian1tagid(cursor.getString(17));
                    mData.setguardian2tagid(cursor.getString(18));
                    mData.setVal_inout(cursor.getInt(19));
                    mData.setguardiansecondphoto(cursor.getString(20));
                    mData.setsavedate(cursor.getString(21));
                    mData.setabsentdata(cursor.getString(22));


                    studentDataa.add(mData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return studentDataa;
    }

    /**
     * Looks up master-card rows by trimmed tag id, placing the stored student id in id and the tag
     * in tagid. An empty list means that no row has the tag or that the query failed.
     */
    public List<StudentDetails> getmastercard(String tagid) {
        List<StudentDetails> mastercardData = new ArrayList<StudentDetails>();
        try {
            String getting = "select * from "+TABLE_NAME2+" where " + TAG_mastertagid + "=?";
            // A null tagid throws here inside the try, and the method returns an empty list.
            Cursor cursor = db.rawQuery(getting, new String[]{tagid.trim()});
            if (cursor.moveToFirst()) {
                do {
                    StudentDetails mData = new StudentDetails();

                    mData.setId(cursor.getInt(1));
                    mData.settagid(cursor.getString(2));

                    mastercardData.add(mData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mastercardData;
    }

    /**
     * Sets addstatus to id_st on every roster row with this roll number, so rows sharing a roll
     * number all change together. A roll number that matches no row changes nothing.
     */
    public void updateData(String rollno_st, String id_st) {
        db = getWritableDatabase();
        String b = "UPDATE  " + TABLE_NAME + " set "
                + TAG_addstatus + " = ? where " + TAG_rollno + "=?";
        Log.e("execute", b);
        // The array order must follow the placeholders: the new value first, the roll number
        // second.
        db.execSQL(b, new Object[]{id_st, rollno_st});
        db.close();
    }

    /**
     * Sets the in/out flag to '0' for the detail row with this student id, which moves it from
     * gettobedropreport to getalreadydroptodayreport. The SQL is logged twice, once as the log
     * tag.
     */
    public void updatefillingdata( String s) {
        db = getWritableDatabase();
        String dataa = "UPDATE  " + TABLE_NAME1 + " set "
                + TAG_datainoutt + " = '0' where " + TAG_dataidd + " =?";
        Log.e(dataa, "sqlitedata");
        Log.e("execute", dataa);
        db.execSQL(dataa, new Object[]{s});
        db.close();
    }

    /**
     * Matches rows by roll number, not by student id, so every detail row with that roll number
     * gets the same value.
     */
    public void updateabsentdata( String s,String absent) {
        db = getWritableDatabase();
        String dataa = "UPDATE  " + TABLE_NAME1 + " set "
                + TAG_absentdata + " = ? where " + TAG_datarolllno + " =?";
        Log.e("execute", dataa);
        // There is no try block, so a null absent throws from trim before anything is written.
        db.execSQL(dataa, new Object[]{absent.trim(), s});
        db.close();
    }

    /**
     * Replaces the stored photo of the detail row whose dataidd equals s. The image argument comes
     * first and the id second, matching the placeholder order.
     */
    public void updatestudentphoto(String image, String s) {
        db = getWritableDatabase();
        String dataa = "UPDATE  " + TABLE_NAME1 + " set "
                + TAG_datastudentphoto + " = ? where " + TAG_dataidd + " =?";
        Log.e("execute", dataa);
        db.execSQL(dataa, new Object[]{image, s});
        db.close();
    }

    /**
     * Marks every pending final record for this student with inoutt '1'. That hides them from
     * getfinaldata and lets deletesenddata remove them.
     */
    public void updatefinalData(String studentid) {
        db = getWritableDatabase();
        String b = "UPDATE  " + TABLE_NAME3 + " set "
                + TAG_inoutt + " = '1' " +
                "where " + TAG_studid + "=?";
        Log.e("execute", b);
        db.execSQL(b, new Object[]{studentid});
        db.close();
    }

    /**
     * Removes the final records that updatefinalData marked. Under text affinity the literal 1 is
     * compared as '1'. There is no try block, so errors reach the caller.
     */
    public void deletesenddata() {
        db.execSQL("DELETE FROM " + TABLE_NAME3 + " where " + TAG_inoutt + " = 1");
    }

    /**
     * Returns detail rows whose in/out text is anything other than '0'. Rows with NULL there are
     * left out, as are rows already set to '0' by updatefillingdata.
     */
    public List<StudentDetails> gettobedropreport() {
        List<StudentDetails> studentfinalData = new ArrayList<StudentDetails>();
        try {
            Cursor cursor = db.rawQuery("select * from "+TABLE_NAME1+" where datainoutt<>0", null);
            if (cursor.moveToFirst()) {
                do {
                    StudentDetails mData = new StudentDetails();

                    mData.setId(cursor.getInt(1));
                    mData.setStudentImage(cursor.getString(2));
                    mData.setName(cursor.getString(3));
                    mData.setRoll_no(cursor.getString(4));
                    mData.setClass_name(cursor.getString(5));
                    mData.setFatherName(cursor.getString(6));
                    mData.setAddress(cursor.getString(7));
                    mData.setPhoneNo(cursor.getString(8));
                    mData.setFatherImage(cursor.getString(9));
                    mData.setMotherImage(cursor.getString(10));
                    mData.setmotherphoneno(cursor.getString(11));
                    mData.setguardianphoto(cursor.getString(12));
                    mData.setguardiancontact(cursor.getString(13));
                    mData.setguardiansecondcontact(cursor.getString(14));
                    mData.setfathertagid(cursor.getString(15));
                    mData.setmothertagid(cursor.getString(16));
                    mData.setguardian1tagid(cursor.getString(17));
                    mData.setguardian2tagid(cursor.getString(18));
                    mData.setVal_inout(cursor.getInt(19));
                    mData.setguardiansecondphoto(cursor.getString(20));
                    mData.setsavedate(cursor.getString(21));
                    mData.setabsentdata(cursor.getString(22));


                    studentfinalData.add(mData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return studentfinalData;
    }

    /**
     * Returns detail rows whose in/out text is '0', either written that way by insertdata or set
     * by updatefillingdata. Together with gettobedropreport this covers every row except those
     * with NULL.
     */
    public List<StudentDetails> getalreadydroptodayreport() {
        List<StudentDetails> studentfinalData = new ArrayList<StudentDetails>();
        try {
            Cursor cursor = db.rawQuery("select * from "+TABLE_NAME1+" where datainoutt=0", null);
            if (cursor.moveToFirst()) {
                do {
                    StudentDetails mData = new StudentDetails();

                    mData.setId(cursor.getInt(1));
                    mData.setStudentImage(cursor.getString(2));
                    mData.setName(cursor.getString(3));
                    mData.setRoll_no(cursor.getString(4));
                    mData.setClass_name(cursor.getString(5));
                    mData.setFatherName(cursor.getString(6));
                    mData.setAddress(cursor.getString(7));
                    mData.setPhoneNo(cursor.getString(8));
                    mData.setFatherImage(cursor.getString(9));
                    mData.setMotherImage(cursor.getString(10));
                    mData.setmotherphoneno(cursor.getString(11));
                    mData.setguardianphoto(cursor.getString(12));
                    mData.setguardiancontact(cursor.getString(13));
                    mData.setguardiansecondcontact(cursor.getString(14));
                    mData.setfathertagid(cursor.getString(15));
                    mData.setmothertagid(cursor.getString(16));
                    mData.setguardian1tagid(cursor.getString(17));
                    mData.setguardian2tagid(cursor.getString(18));
                    mData.setVal_inout(cursor.getInt(19));
                    mData.setguardiansecondphoto(cursor.getString(20));
                    mData.setsavedate(cursor.getString(21));
                    mData.setabsentdata(cursor.getString(22));


                    studentfinalData.add(mData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return studentfinalData;
    }


}
