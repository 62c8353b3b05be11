/*
 * Lets a user mark students of a chosen class, keeping them in the database behind DbHelper and
 * drawing them as a two-column grid. Choosing a class in the spinner that spinnerdata fills calls
 * getStudentsData, which replaces the stored students. showStudentDataList then reads them into
 * filteredstudentDetail_ArrayList for RecyclerAdapter and derives dropmode, which locks marking.
 * Taps toggle a student in the database and redraw, and the save button copies the selected
 * students into the attendance table. MIFARE Classic cards arrive through onNewIntent, and
 * resolveIntent matches them to scholar numbers, while the tagged requests share one progress
 * dialog.
 */
package app.belnoVio.pathways_conductor.ACTIVITIES;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.belnoVio.pathways_conductor.CONSTANTS.DbHelper;
import app.belnoVio.pathways_conductor.CONSTANTS.DeviceInfo;
import app.belnoVio.pathways_conductor.CONSTANTS.ErrorAlert;
import app.belnoVio.pathways_conductor.CONSTANTS.InfoAlert;
import app.belnoVio.pathways_conductor.CONSTANTS.MySingleton;
import app.belnoVio.pathways_conductor.CONSTANTS.NetworkConnection;
import app.belnoVio.pathways_conductor.HELPERS.StudentDetails;
import app.belnoVio.pathways_conductor.R;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Selectstudents extends AppCompatActivity  {
    RecyclerView recyclerView_savedStudents;
    LinearLayout empty_image;
    SharedPreferences preferences, mandatepreferences;
    /**
     * Initial timeout in milliseconds for getStudentsData and sendstudentavailablitydata. With
     * Volley's default of one retry and a backoff multiplier of 1, the retry waits 30000 + 30000 ×
     * 1 = 60000 ms.
     */
    int socketTimeout = 30000;
    /**
     * One dialog is shared by every request on this screen. onResume and onPause read isShowing to
     * tell whether a request is still waiting.
     */
    ProgressDialog progress;
    Button btn_save;
    JSONArray line;
    Spinner segment;
    LinearLayout classname;
    StringRequest strRequest;
    RequestQueue requestQueue;
    ArrayAdapter<String> spinnerdataadapter;
    List<String> categories = new ArrayList<>();
    /**
     * resolveIntent searches this list for a scholar number that matches a scanned card.
     */
    ArrayList<StudentDetails> studentDetail_ArrayList = new ArrayList<>();
    List<StudentDetails> studentDetail_ArrayList0, studentDetail_ArrayList01;
    /**
     * Backing list of RecyclerAdapter, cleared and refilled from the database by
     * showStudentDataList. getItemCount and each bind read it by position.
     */
    ArrayList<StudentDetails> filteredstudentDetail_ArrayList = new ArrayList<>();
    /**
     * Holds the students returned by getselectedallstudents when saving, which are then written
     * into the attendance table.
     */
    ArrayList<StudentDetails> filteredstudentDetail_ArrayList1 = new ArrayList<>();
    private PendingIntent mPendingIntent;
    /**
     * Runs parallel to Class_Name. Index 0 holds the placeholder, and index i+1 holds the i-th
     * class from Get_Classlist.
     */
    String[] Class_Id = null;
    /**
     * resolveIntent reads a card only while this is true.
     */
    Boolean haveData = false;
    String[] Class_Name = null;
    TextView txt_userName, txt_RouteNo_user, txt_start, txt_end;
    ImageView imgview_logout, refreshbutton, backarrow;
    /**
     * sendstudentavailablitydata posts this array as carddata.
     */
    JSONArray resultArrayd;
    boolean statusboolean = false;
    private NfcAdapter mAdapter;
    DbHelper db;
    /**
     * Reused by showMessage, which sets its title and text on each call. It is built at the end of
     * onCreate.
     */
    private AlertDialog mDialog;
    /**
     * getStudentsData posts selectedClassId as Class. dropmode is "0", "1" or null as worked out
     * by showStudentDataList, and "1" hides the save button and disables the spinner.
     */
    String selectedClassName, selectedClassId, dropmode;
    /**
     * Both are set from the last card read. tagData is the card text before the first "/", and
     * tagId is the UID as spaced hex from dumpTagData.
     */
    String tagData, tagId;

    public static final String TAG = "Selectstudents";

    /**
     * Binds the views and listeners, then draws whatever students are already stored, before any
     * request is made. An exception during setup is printed and, when the device is online, handed
     * to DeviceInfo.sendData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studentlayout);
        try {
            categories.add("Select");
            categories.add("Present");
            categories.add("Absent");
            // Login holds the user's keys. Every request here except the class list posts UserID
            // from it, and logout blanks the keys.
            preferences = getSharedPreferences("Login", MODE_PRIVATE);
            mandatepreferences = getSharedPreferences("mandatepreferences", MODE_PRIVATE);
            imgview_logout = findViewById(R.id.logout);
            refreshbutton = findViewById(R.id.refreshbutton);
            empty_image = findViewById(R.id.empty_image);
            backarrow = findViewById(R.id.backbutton);
            classname = findViewById(R.id.classnamee);
            // This queue is only stopped in onDestroy. The tagged requests go through MySingleton,
            // and the class list goes through a queue of its own.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            progress = new ProgressDialog(this);
            progress.setMessage("Please wait...");
            segment = findViewById(R.id.segment);
            // An outside tap does not close the dialog, but the back key still cancels it and
            // fires the cancel listener below, until spinnerdata calls setCancelable(false).
            progress.setCanceledOnTouchOutside(false);
            btn_save = findViewById(R.id.btn_save);
            // The back arrow goes through the same confirmation dialog as the back key.
            backarrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Drops every request queued with the "Selectstudents" tag, which covers the
                    // student list and the availability post. Their callbacks then do not run
                    // after the user backs out of the wait.
                    MySingleton.getInstance().cancelPendingRequests("Selectstudents");
                }
            });
            db = DbHelper.getInstance(Selectstudents.this);
            recyclerView_savedStudents = findViewById(R.id.recyclerView_savedStudents);
            refreshbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Refreshes by starting a new copy of this screen and finishing this one,
                        // so onCreate runs again and redraws from the stored students.
                        Intent intent = new Intent(Selectstudents.this, Selectstudents.class);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            imgview_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        new AlertDialog.Builder(Selectstudents.this)
                                .setTitle("")
                                .setMessage("Do you want to logout?")
                                .setCancelable(true)
                                .setNegativeButton("No", null)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Logout writes empty strings instead of removing the
                                            // keys. Reads that use an empty default, such as
                                            // UserID in the requests, see the same value either
                                            // way.
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putString("Username", "");
                                            editor.putString("UserID", "");
                                            editor.putString("UserType", "");
                                            editor.putString("RouteNo", "");
                                            editor.putString("Start", "");
                                            editor.putString("End", "");
                                            editor.apply();
                                            Toast.makeText(getApplicationContext(), "Logged out", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(Selectstudents.this, LogIn.class);
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .create()
                                .show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Shows the rows already in the database at once. An empty table shows empty_image
            // instead of the grid.
            showStudentDataList();
            mDialog = new AlertDialog.Builder(this).setNeutralButton("Ok", null).create();
        } catch (Exception e) {
            e.printStackTrace();
            // Reporting runs on the UI thread and dismisses progress first, in case the wait
            // dialog is up.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection networkConnection = new NetworkConnection();
                    if (networkConnection.isConnected(getApplicationContext())) {
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "Selectstudents, select students");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });

        }
    }

    /**
     * Posts the selected class and user to the student-availability endpoint. On success it
     * replaces the stored student table with the returned rows and redraws. Progress is shown once
     * the request is queued, and either callback dismisses it.
     */
    private void getStudentsData() {
        try {
            strRequest = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "Get_StudentAvailability_RouteNo_New3",
                    new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                try {
                                    progress.dismiss();
                                    // The database is opened again here because
                                    // showStudentDataList closes it after each read.
                                    db = DbHelper.getInstance(Selectstudents.this);
                                    db.open();
                                    JSONObject jsonRootobject = new JSONObject(response);

                                    // optJSONArray returns null when "Data" is absent. length()
                                    // then throws, the catch below shows "Error", the stored
                                    // students stay, and the list is not redrawn.
                                    JSONArray resultArray = jsonRootobject.optJSONArray("Data");
                                    int length = resultArray.length();
                                    // Rows are replaced, not merged: the table is cleared before
                                    // any insert. An empty Data array leaves the table empty,
                                    // shows "No Data found!", and the redraw below shows
                                    // empty_image.
                                    db.deleteItem();
                                    if (length == 0) {
                                        new InfoAlert(Selectstudents.this, "No Data found!");
                                    } else {
                                        for (int i = 0; i < length; i++) {
                                            JSONObject innerobject = resultArray.optJSONObject(i);
                                            StudentDetails helper = new StudentDetails();
                                            helper.setId(innerobject.optInt("ID"));
                                            helper.setStudentImage(innerobject.optString("StudentPhoto1"));
                                            // optString gives "" for a missing key. A FirstName
                                            // with no LastName therefore keeps a trailing space,
                                            // as in "X ".
                                            helper.setName(innerobject.optString("FirstName") + " " + innerobject.optString("LastName"));
                                            helper.setRoll_no(innerobject.optString("Scholar_No"));
                                            helper.setClass_name(innerobject.optString("class"));
                                            helper.setStatusval(innerobject.optString("StatusVal"));
                                            helper.setIsDrop(innerobject.optString("IsDrop"));
                                            // Every fetched student starts with addstatus "0",
                                            // which RecyclerAdapter draws in light red until it is
                                            // tapped.
                                            helper.setaddstatus("0");
                                            db.insertItem(helper);

                                        }
                                        db.close();
                                   }
                                    // Runs in both the empty and non-empty case, so the grid,
                                    // dropmode and the save button all follow the new table.
                                    showStudentDataList();
                                } catch (Exception e) {
                                    new ErrorAlert(Selectstudents.this, "Error");
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        // Wrapping the Runnable in a Thread starts no thread. runOnUiThread calls
                        // Thread.run, which runs the inner Runnable on the UI thread.
                        runOnUiThread(new Thread(new Runnable() {
                            public void run() {
                                if (mAdapter != null) {
                                    if (!mAdapter.isEnabled()) {
                                        showWirelessSettingsDialog();
                                    }

                                    // Turns card dispatch back on, since onResume skips it while
                                    // progress is showing. When an adapter is present and switched
                                    // off, the NFC settings prompt comes first.
                                    mAdapter.enableForegroundDispatch(Selectstudents.this, mPendingIntent, null, null);
                                }
                            }
                        }));
                        progress.dismiss();
                        new ErrorAlert(Selectstudents.this, "Error");
                    }
                }) {
                    // Volley reads these when it sends the request, so the class id posted is the
                    // one selected at that moment. The id and UserID are logged first.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        try {
                            Log.e(selectedClassId+"  "+preferences.getString("UserID", ""),"selectedClassId");
                            params.put("Class", selectedClassId);
                            params.put("UserID", preferences.getString("UserID", ""));
                            params.put("api_key", getResources().getString(R.string.apikey));
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                        return params;
                    }
                };

            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strRequest.setRetryPolicy(policy);
            strRequest.setTag("Selectstudents");
            // The tag lets onPause and the progress cancel listener drop this request through
            // MySingleton.cancelPendingRequests.
            MySingleton.getInstance().addToRequestQueue(strRequest, "Selectstudents");
            // Showing progress after queuing is enough, because Volley delivers the response on
            // the main thread. That callback cannot run until this method returns.
            progress.show();
        } catch (Exception e) {
            progress.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection networkConnection = new NetworkConnection();
                    if (networkConnection.isConnected(getApplicationContext())) {
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "Selectstudents,  get students data");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });
        }
    }

    /**
     * This rebuilds the list from the local table and works out dropmode. The value is "0"
     * as soon as any row has IsDrop "0", and "1" only when every row differs from "0". For
     * example, IsDrop values "1","0","1" give "0", because the loop stops at the second row. With
     * no rows the loop never runs and the previous value stays, which is null before the first
     * non-empty load.
     */
    private void showStudentDataList() {
        try {

            // The list is cleared first so that a redraw after a tap or a fresh load does not add
            // the stored rows twice.
            filteredstudentDetail_ArrayList.clear();
            db = DbHelper.getInstance(Selectstudents.this);
            db.open();
            studentDetail_ArrayList0 = db.getAll();
            db.close();
            // Rows keep database order. This is also the grid order and the position that the tap
            // handlers use.
            for (StudentDetails helper : studentDetail_ArrayList0) {
                filteredstudentDetail_ArrayList.add(helper);
            }

            for (int i = 0; i < filteredstudentDetail_ArrayList.size(); i++) {
                if (filteredstudentDetail_ArrayList.get(i).getIsDrop().equalsIgnoreCase("0")) {
                    dropmode = "0";
                    break;
                } else {
                    dropmode = "1";
                }

            }

            // A new two-column layout manager and adapter are attached on every call, so the grid
            // shows the refreshed list without change notifications. The adapter reads dropmode as
            // computed just above.
            recyclerView_savedStudents.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView_savedStudents.setAdapter(new RecyclerAdapter());
            if (filteredstudentDetail_ArrayList.size() > 0) {
                empty_image.setVisibility(View.GONE);
                recyclerView_savedStudents.setVisibility(View.VISIBLE);

            } else {
                empty_image.setVisibility(View.VISIBLE);
                recyclerView_savedStudents.setVisibility(View.GONE);

            }

        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection networkConnection = new NetworkConnection();
                    if (networkConnection.isConnected(getApplicationContext())) {
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "Selectstudents, show students list data");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });
        }

    }

    /**
     * Draws each row of filteredstudentDetail_ArrayList as a card with photo, name, roll and
     * class, and handles the taps that toggle a student's mark. It shares the activity's db,
     * dropmode, btn_save and segment fields.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder> {
        /**
         * Holds the row bound most recently, not the row of any given holder. The tap handler
         * reads its row again by position before using it.
         */
        StudentDetails helper;


        /**
         * Inflates one student card without attaching it, since the RecyclerView adds the view
         * itself.
         */
        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rlayout_students_details, parent, false);
            return new RecyclerViewHolder(itemView);

        }

        /**
         * Colours the card by addstatus, applies the drop lock, decodes the photo and wires the
         * tap and save handlers. The position captured here is the one the tap handler uses later.
         */
        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
            try {
                helper = filteredstudentDetail_ArrayList.get(position);
                // "0" means not marked and shows #ff7f7f, and any other value shows white. For
                // example, a freshly fetched row is red; after one tap its stored addstatus is "1"
                // and it redraws white.
                if (helper.getaddstatus().equalsIgnoreCase("0")) {
                    holder.holder_layout.setBackgroundColor(Color.parseColor("#ff7f7f"));
                } else {
                    holder.holder_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }

                // Every bind sets the save button and spinner from dropmode. With dropmode "1"
                // they stay hidden and disabled as long as any row is drawn.
                if (dropmode.equalsIgnoreCase("1")) {
                    btn_save.setVisibility(View.GONE);
                    segment.setEnabled(false);
                } else {
                    btn_save.setVisibility(View.VISIBLE);
                    segment.setEnabled(true);
                }
                // The photo is base64 text from StudentPhoto1. Bytes that are not an image make
                // decodeByteArray return null and leave the image empty, and text that is not
                // valid base64 throws into the catch below.
                byte[] decodedString = Base64.decode(helper.getStudentImage().getBytes(), Base64.DEFAULT);
                final Bitmap bit = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.profile_image.setImageBitmap(bit);

                holder.holder_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A list-wide drop blocks every row: the message is shown and nothing in
                        // the database changes.
                        if (dropmode.equalsIgnoreCase("1")) {
                            btn_save.setVisibility(View.GONE);
                            segment.setEnabled(false);
                            new AlertDialog.Builder(Selectstudents.this)
                                    .setCancelable(false)
                                    .setMessage("You have started to drop the student so now you can't take attendance .  Please contact to the School Administration ")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        } else {
                            btn_save.setVisibility(View.VISIBLE);
                            segment.setEnabled(true);
                            // Outside drop mode, rows with IsDrop "1" can still exist. Those rows
                            // show the same message and cannot be toggled.
                            if (filteredstudentDetail_ArrayList.get(position).getIsDrop().equalsIgnoreCase("1")) {
                                new AlertDialog.Builder(Selectstudents.this)
                                        .setCancelable(false)
                                        .setMessage("You have started to drop the student so now you can't take attendance .  Please contact to the School Administration ")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                            } else {
                                db = DbHelper.getInstance(Selectstudents.this);
                                // helper is read again from the captured position because the
                                // shared field may belong to a row bound after this one.
                                helper = filteredstudentDetail_ArrayList.get(position);
                                if (helper.getaddstatus().equalsIgnoreCase("0")) {
                                    // The colour flips at once to the new state, before the redraw
                                    // below repaints the grid from the database.
                                    holder.holder_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                } else {
                                    holder.holder_layout.setBackgroundColor(Color.parseColor("#ff7f7f"));

                                }
                                // Both updates receive the roll number and the flipped value: "0"
                                // is written back as "1", and any other value as "0".
                                // showStudentDataList then reloads the rows from the database.
                                if (helper.getaddstatus().equalsIgnoreCase("0")) {
                                    db.updateData(String.valueOf(helper.getRoll_no()), "1");
                                    db.updateabsentdata(String.valueOf(helper.getRoll_no()), "1");
                                    showStudentDataList();
                                } else {
                                    db.updateData(String.valueOf(helper.getRoll_no()), "0");
                                    db.updateabsentdata(String.valueOf(helper.getRoll_no()), "0");
                                    showStudentDataList();
                                }
                            }
                        }

                    }
                });

                // btn_save belongs to the activity, so each bind replaces its listener with one
                // that behaves the same. The listener uses only database state, not this row.
                btn_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        db = DbHelper.getInstance(Selectstudents.this);
                        db.open();
                        // The rows from getselectedallstudents are copied into a list of their own
                        // before the database is closed.
                        studentDetail_ArrayList01 = db.getselectedallstudents();
                        filteredstudentDetail_ArrayList1.clear();
                        db.close();
                        for (StudentDetails helper : studentDetail_ArrayList01) {
                            filteredstudentDetail_ArrayList1.add(helper);
                        }
                        db = DbHelper.getInstance(Selectstudents.this);
                        db.open();
                        // deletedtaattendance runs before any insert. With no selected rows the
                        // loop inserts nothing, and only that call takes effect.
                        db.deletedtaattendance();
                        for(int k = 0; k < filteredstudentDetail_ArrayList1.size(); k++){
                            // Each row stores the student's id as text, the logged-in UserID,
                            // roll, class, name and photo, with "0" as the last value.
                            db.insertattendance(String.valueOf(filteredstudentDetail_ArrayList1.get(k).getId()),preferences.getString("UserID", ""),
                                    filteredstudentDetail_ArrayList1.get(k).getRoll_no(),filteredstudentDetail_ArrayList1.get(k).getClass_name(),
                                    filteredstudentDetail_ArrayList1.get(k).getName(), filteredstudentDetail_ArrayList1.get(k).getStudentImage(),"0");
                        }
                        db.close();
                        // The success dialog cannot be dismissed without OK, which opens
                        // MainActivity and closes this screen.
                        new AlertDialog.Builder(Selectstudents.this)
                                .setCancelable(false)
                                .setMessage("Succeessfully Submit")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Selectstudents.this, MainActivity.class);
                                        startActivity(intent);
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).create().show();

                    }
                });

                // These use helper as set at the top of this bind, so each card shows its own
                // student.
                holder.txt_studentName.setText(helper.getName());
                holder.txt_studentroll.setText(helper.getRoll_no());
                holder.txt_studentClass.setText("Class " +helper.getClass_name());
            } catch (Exception e) {
                e.printStackTrace();
                // the reused row shows no photo rather than the last student's
                holder.profile_image.setImageBitmap(null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        NetworkConnection networkConnection = new NetworkConnection();
                        if (networkConnection.isConnected(getApplicationContext())) {
                            DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "Selectstudents, recycleradapter");
                            deviceInfo.getTelephony();
                            deviceInfo.sendData();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows the list. That stays consistent because only
            // showStudentDataList changes the list, and it attaches a new adapter afterwards.
            return filteredstudentDetail_ArrayList.size();
        }

        /**
         * Caches the card's views once per inflated card, so binding does not search the layout
         * again.
         */
        class RecyclerViewHolder extends RecyclerView.ViewHolder {
            ImageView profile_image;
            TextView txt_studentName, txt_studentroll, txt_studentClass, textView_available;
            LinearLayout linearlayout_textView, linearlayout_spinner, holder_layout;

            RecyclerViewHolder(View itemView) {
                super(itemView);
                try {
                    holder_layout = itemView.findViewById(R.id.holder_layout);
                    profile_image = itemView.findViewById(R.id.profile_image);
                    txt_studentName = itemView.findViewById(R.id.txt_studentName);
                    txt_studentroll = itemView.findViewById(R.id.txt_studentroll);
                    txt_studentClass = itemView.findViewById(R.id.txt_studentClass);
                    textView_available = itemView.findViewById(R.id.textView_available);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Posts carddata for the user to the availability-update endpoint. On success the server's
     * message is shown. Its OK button marks each returned StudentId through updateattendancedata,
     * opens MainActivity and sets "yes" to "1" in the Login preferences.
     */
    private void sendstudentavailablitydata() {
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "Update_StudentAvailability_ByRouteNo_New_1",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progress.dismiss();
                            try {
                                final JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("Status");
                                // The match on "Successfull" is exact and case-sensitive, and any
                                // other Status shows the server's Message as an error. A missing
                                // Message key throws, which is only printed, so no dialog appears.
                                if (status.equals("Successfull"))
                                    new AlertDialog.Builder(Selectstudents.this)
                                            .setCancelable(false)
                                            .setMessage(jsonObject.getString("Message"))
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String i;
                                                    try {
                                                        i = jsonObject.getString("StudentId");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        i = "";
                                                    }
                                                    // Whitespace is removed before splitting on commas.
                                                    // For example, "12, 15 ,20" gives "12","15","20". A
                                                    // missing StudentId becomes "", which splits into
                                                    // one empty entry that is still passed to
                                                    // updateattendancedata.
                                                    List<String> myList = new ArrayList<String>(Arrays.asList(i.replaceAll("\\s", "").split(",")));
                                                    // A new DbHelper is built here instead of using the
                                                    // shared instance from getInstance.
                                                    db = new DbHelper(Selectstudents.this);
                                                    db.open();
                                                    for (int j = 0; j < myList.size(); j++) {
                                                        Log.e(myList.get(j),"loggggg");
                                                        db.updateattendancedata(myList.get(j));
                                                    }
                                                    db.close();
                                                    startActivity(new Intent(Selectstudents.this, MainActivity.class));
                                                    dialog.dismiss();
                                                    finish();
                                                    // finish() does not end this handler, so the
                                                    // preference write still runs after the screen is
                                                    // asked to close.
                                                    SharedPreferences.Editor editor = preferences.edit();
                                                    editor.putString("yes","1");
                                                    editor.apply();
                                                }
                                            }).create().show();
                                else
                                    new ErrorAlert(Selectstudents.this, jsonObject.getString("Message"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                    new ErrorAlert(Selectstudents.this, "Error");
                    Log.e(error.toString(), "exceptionn");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    Log.e(String.valueOf(resultArrayd),"resultarray");
                    params.put("UserID", preferences.getString("UserID", ""));
                    // An empty array is sent as an empty string. Anything else is sent as
                    // String.valueOf renders it: the JSON text for an array, and "null" for a null
                    // field.
                    if(String.valueOf(resultArrayd).equalsIgnoreCase("[]")){
                        params.put("carddata","");
                    } else{
                        params.put("carddata",String.valueOf(resultArrayd));
                    }
                    params.put("api_key", getString(R.string.apikey));
                    return params;
                }

            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setTag("Selectstudents");
            MySingleton.getInstance().addToRequestQueue(stringRequest, "Selectstudents");
            progress.show();
        } catch (Exception e) {
            progress.dismiss();
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NetworkConnection networkConnection = new NetworkConnection();
                    if (networkConnection.isConnected(getApplicationContext())) {
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "Selectstudents, send student availability");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });


        }
    }

    /**
     * Takes resource ids for both the title and the message and shows them in the single reused
     * mDialog, so a second call replaces the first text. It needs onCreate to have reached the
     * line that builds mDialog.
     */
    private void showMessage(int title, int message) {
        mDialog.setTitle(title);
        mDialog.setMessage(getText(message));
        mDialog.show();
    }

    /**
     * Explains that NFC is off. OK opens the system NFC settings screen, and both buttons close
     * the dialog.
     */
    private void showWirelessSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nfc_disabled);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.create().show();
    }


    /**
     * Handles a tag intent. For MIFARE Classic cards it reads the UID and the text of block 1,
     * keeps the part before the first "/", and matches it against scholar numbers in
     * studentDetail_ArrayList. Every failure to connect, authenticate or read shows the same
     * card-not-valid message.
     */
    private void resolveIntent(Intent intent) {
        try {
            // Nothing happens for any intent while haveData is false.
            if (haveData){
            String action = intent.getAction();
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                // The tag extra is read only for the tech- or tag-discovered actions; other
                // actions are ignored.
                final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

                String[] techList = tag.getTechList();
                Boolean nfcASupported = false;
                // A card counts as supported when the name android.nfc.tech.MifareClassic appears
                // in its tech list. Any other card gets the not-valid message.
                for (String itm : techList) {
                    if (itm.equalsIgnoreCase(MifareClassic.class.getName())) {
                        nfcASupported = true;
                        break;
                    }
                }

                if (nfcASupported) {
                    // The UID is stored before connecting, so tagId is set even when the read
                    // below fails.
                    tagId = dumpTagData(tag);
                    final MifareClassic mfc = MifareClassic.get(tag);
                    boolean auth = false;
                    try {
                        mfc.connect();
                        // getSize is the card memory in bytes, and the sector count must also be
                        // positive. A card reporting zero for either is rejected before
                        // authenticating.
                        int size = mfc.getSize();
                        int sno = mfc.getSectorCount();
                        if (size > 0 && sno > 0) {
                            // Sector 0 is read with the card's key B
                            auth = mfc.authenticateSectorWithKeyB(0, new byte[]{
                                    (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
                            });
                            if (auth) {
                                // readBlock takes an absolute block index. Block 1 lies in sector
                                // 0, whose blocks are 0 to 3, and that is the sector authenticated
                                // above. The count tested here is that of sector 1.
                                int blockCount = mfc.getBlockCountInSector(1);
                                if (blockCount > 0) {
                                    try {
                                        byte[] name = mfc.readBlock(1);
                                        // A block is 16 bytes, so hex holds 32 digits, and unHex
                                        // turns them back into 16 characters, one per byte. For
                                        // example, a block starting with the bytes of "S12/" gives
                                        // tagData "S12". Without a "/", all 16 characters are
                                        // kept, padding included.
                                        String hex = ByteArrayToHexString(name);
                                        String string = unHex(hex);
                                        tagData = string.split("/")[0];
                                        mfc.close();


                                            // Every matching row is handled, since the loop does
                                            // not stop at the first match.
                                            for (int j = 0; j < studentDetail_ArrayList.size(); j++) {
                                                StudentDetails helper = studentDetail_ArrayList.get(j);
                                                String scholarNo = helper.getRoll_no();
                                                Log.e(tagData.toLowerCase()+" "+scholarNo.toLowerCase(),"helllo");
                                                // Both sides are trimmed, and trim removes
                                                // characters up to U+0020, which includes NUL.
                                                // Zero-byte padding after the number therefore does
                                                // not stop a match, and the comparison ignores case.
                                                if (tagData.trim().toLowerCase().equalsIgnoreCase(scholarNo.trim().toLowerCase())) {
                                                    // A val_inout of 0 is reported as already dropped.
                                                    // Any other value opens ViewStudentData with the
                                                    // student's details.
                                                    if (helper.getVal_inout() == 0) {
                                                        new InfoAlert(Selectstudents.this, helper.getName() + " of Class " + helper.getClass_name() + " has been previously dropped!");
                                                    } else {
                                                        Intent intent2 = new Intent(this, ViewStudentData.class);
                                                        intent2.putExtra("id", helper.getId());
                                                        intent2.putExtra("student_image", helper.getStudentImage());
                                                        intent2.putExtra("name", helper.getName());
                                                        intent2.putExtra("roll", helper.getRoll_no());
                                                        intent2.putExtra("class", helper.getClass_name());
                                                        intent2.putExtra("father_name", helper.getFatherName());
                                                        intent2.putExtra("phone", helper.getPhoneNo());
                                                        intent2.putExtra("motherphoneno", helper.getmotherphoneno());
                                                        intent2.putExtra("address", helper.getAddress());
                                                        intent2.putExtra("father_image", helper.getFatherImage());
                                                        intent2.putExtra("mother_image", helper.getMotherImage());
                                                        intent2.putExtra("val_inout", helper.getVal_inout());
                                                        intent2.putExtra("guardianphotoo", helper.getguardianphoto());
                                                        intent2.putExtra("guardiancontact", helper.getguardiancontact());
                                                        intent2.putExtra("guardianphotoo2", helper.getguardiansecondphoto());
                                                        intent2.putExtra("guardiancontact2", helper.getguardiansecondcontact());
                                                        startActivity(intent2);
                                                    }
                                                }
                                            }


                                    } catch (Exception e) {
                                        // Any failure while reading the block or matching only
                                        // asks for another try.
                                        Toast.makeText(getApplicationContext(),"Please try again!",Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    new ErrorAlert(this, "Card is not Valid! Please contact to the School Administration");
                                }
                            } else {
                                new ErrorAlert(this, "Card is not Valid! Please contact to the School Administration");
                            }
                        } else {
                            new ErrorAlert(this, "Card is not Valid! Please contact to the School Administration");
                        }
                    } catch (IOException e) {
                        // I/O errors during connect, authentication or sizing, such as the card
                        // leaving the field, give the not-valid message.
                        new ErrorAlert(this, "Card is not Valid! Please contact to the School Administration");
                    } finally {
                        // the card connection is closed on every path, as the success path does
                        try {
                            mfc.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    new ErrorAlert(this, "Card is not Valid! Please contact to the School Administration");
                }

            }
            }
        } catch (Exception e) {
            // Anything thrown outside the inner handlers, such as a missing tag extra, shows a
            // general message and is reported when online.
            new ErrorAlert(this,"Something went wrong! Please contact to the School Administration");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection networkConnection = new NetworkConnection();
                    if (networkConnection.isConnected(getApplicationContext())) {
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "Selectstudents, resolveintent " );
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });
        }
    }

    /**
     * Returns the tag's UID as spaced hex from getHex. The argument must be a Tag, or the cast
     * throws.
     */
    private String dumpTagData(Parcelable p) {
        StringBuilder sb = new StringBuilder();
        Tag tag = (Tag) p;
        byte[] id = tag.getId();
        sb.append(getHex(id));
        return sb.toString();

    }

    /**
     * Writes each byte as two lowercase hex digits followed by a space, the last byte included.
     * For example, the bytes 0x04 and 0xA1 give "04 a1 ". The mask with 0xff keeps a negative byte
     * such as 0xA1 from turning into "ffffffa1".
     */
    private String getHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= bytes.length - 1; i++) {
            int b = bytes[i] & 0xff;
            if (b < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(b));
            if (i >= 0) {
                sb.append(" ");
            }
        }
        return sb.toString();

    }

    /**
     * Tag intents delivered while foreground dispatch is on arrive here and go straight to
     * resolveIntent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        resolveIntent(intent);
    }

    /**
     * Turns each pair of hex digits into one char with that code. For example, "4142" gives "AB"
     * and "00" gives a NUL char. An odd-length input throws on its last pair; ByteArrayToHexString
     * always produces an even length.
     */
    public String unHex(String arg) {

        String str = "";
        for (int i = 0; i < arg.length(); i += 2) {
            String s = arg.substring(i, (i + 2));
            int decimal = Integer.parseInt(s, 16);
            str = str + (char) decimal;
        }
        return str;
    }

    /**
     * Writes each byte as two uppercase hex digits with no separator, high nibble first. For
     * example, 0x0F and 0xA0 give "0FA0", and an empty array gives an empty string.
     */
    String ByteArrayToHexString(byte[] data) {   //utility function
        int i, j, in;
        String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        String out = "";
        for (j = 0; j < data.length; j++) {
            in = data[j] & 0xff;
            i = (in >> 4) & 0x0f;
            out += hex[i];
            i = in & 0x0f;
            out += hex[i];
        }
        return out;
    }

    /**
     * Card dispatch is turned on only when no request is waiting and mAdapter is set. Null filters
     * and tech lists ask the platform to deliver every tag to this screen, and a switched-off
     * adapter first brings up the settings prompt.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!progress.isShowing()) {
            if (mAdapter != null) {
                if (!mAdapter.isEnabled()) {
                    showWirelessSettingsDialog();
                }
                mAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            }
        }
    }

    /**
     * A request still showing progress is cancelled when the screen leaves the foreground, and
     * card dispatch is turned off to match onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (progress.isShowing()) {
            progress.dismiss();
            MySingleton.getInstance().cancelPendingRequests("Selectstudents");
        }
        if (mAdapter != null)
            mAdapter.disableForegroundDispatch(this);
    }

    /**
     * The warning text depends on whether the list is in drop mode ("1"). The check is written
     * with the constant first, so a null dropmode falls through to the plain prompt. Both
     * "Yes" paths open MainActivity and close this screen.
     */
    @Override
    public void onBackPressed() {
        if("1".equalsIgnoreCase(dropmode)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setMessage("If you back then your marked attendance data will be lost , Are you sure you want to go back ?");
            builder.setCancelable(true);

            builder.setNegativeButton(
                    "No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            builder.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Selectstudents.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            dialog.dismiss();
                        }
                    });

            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setMessage("Do you want to go back ? ");
            builder.setCancelable(true);

            builder.setNegativeButton(
                    "No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            builder.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Selectstudents.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            dialog.dismiss();
                        }
                    });

            builder.show();
        }

    }

    /**
     * Fetches the class list and fills the spinner, with "Select Class" as the first entry;
     * selecting any entry loads that class's students. The progress dialog is made non-cancelable
     * here, so from then on the back key no longer closes it.
     */
    public void spinnerdata() {
        try {
            progress.setCancelable(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage("Please Wait...");

            StringRequest csRequest1 = new StringRequest(Request.Method.POST, getResources().getString(R.string.BaseUrl) + "Get_Classlist", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progress.dismiss();
                    System.out.println("the resdata-->" + response);
                    try {
                        // Re-encoding with ISO-8859-1 gives back one byte per char, and those
                        // bytes are then read as UTF-8. This recovers multi-byte text when the
                        // body was first decoded as ISO-8859-1.
                        String result = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                        JSONObject jobj = new JSONObject(result);
                        line = jobj.getJSONArray("Data");
                        // One extra slot holds the placeholder. For example, a Data array of two
                        // classes gives arrays of length 3, with "0" and "Select Class" at index 0
                        // and the classes at 1 and 2. A class missing Id or Classes throws, and
                        // the spinner is not filled.
                        Class_Id = new String[line.length() + 1];
                        Class_Name = new String[line.length() + 1];
                        Class_Name[0] = "Select Class";
                        Class_Id[0] = "0";
                        for (int i = 0; i < line.length(); i++) {

                            JSONObject c = line.getJSONObject(i);


                            String class_id = c.getString("Id");
                            String class_name = c.getString("Classes");
                            Class_Id[i + 1] = class_id;
                            Class_Name[i + 1] = class_name;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                segment.setVisibility(View.VISIBLE);
                                // The adapter is set before the listener, and the listener reads
                                // Class_Id and Class_Name at the moment of selection.
                                setClassNames();
                                segment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> arg0, View arg1, int i, long id) {
                                        try {
                                            progress.dismiss();
                                            // This index is valid for both arrays because the
                                            // adapter is built from Class_Name, which lines up
                                            // with Class_Id.
                                            selectedClassId = Class_Id[i];
                                            selectedClassName = Class_Name[i];
                                            // Position 0 is not skipped, so choosing the
                                            // placeholder requests students for class "0".
                                            getStudentsData();
                                        } catch (Exception e) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progress.dismiss();
                                                }
                                            });

                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {
                                    }
                                });
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // The slow-network dialog appears for every failure. A reply that has a body
                    // also shows its message in a second dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Selectstudents.this);
                    builder.setTitle("");
                    builder.setMessage("Your Internet is slow , Please try again ...");
                    builder.setCancelable(true);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();


                    NetworkResponse networkResponse = error.networkResponse;
                    try {
                        System.out.println("val of error before if is " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (networkResponse != null) {
                        try {
                            progress.dismiss();

                            System.out.println("val of response is in try");
                            // The body is decoded with the charset named in its headers and must
                            // be JSON with a message key. Otherwise the parse error is only
                            // printed.
                            String responseBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                            System.out.println("val of response is " + responseBody);
                            JSONObject jsonObject = new JSONObject(responseBody);
                            String message = jsonObject.getString("message");
                            new AlertDialog.Builder(Selectstudents.this)
                                    .setCancelable(false)
                                    .setMessage(message)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The class list is requested with userid "0" instead of the stored UserID.
                    params.put("userid", "0");
                    params.put("api_key", getString(R.string.apikey));
                    return params;
                }
            };
            // This request goes to a queue created on each call and carries no tag. The cancel
            // calls in onPause and the progress cancel listener therefore do not reach it.
            RequestQueue requestQueue1 = Volley.newRequestQueue(this);
            requestQueue1.add(csRequest1);
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection networkConnection = new NetworkConnection();
                    if (networkConnection.isConnected(getApplicationContext())) {
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "Selectstudents, spinnerdata");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });
        }
    }

    /**
     * This binds the class names to the spinner. Positions match Class_Id, which onItemSelected
     * depends on.
     */
    private void setClassNames() {
        try {
            spinnerdataadapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_spinner_item, Class_Name);
            segment.setAdapter(spinnerdataadapter);
            spinnerdataadapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                }
            });
        }

    }


    /**
     * Returns the position of the first spinner item whose text equals myString ignoring case, or
     * 0 when none does, which is also the placeholder's position. For example, with items "Select
     * Class", "5A" and "6B", the string "6b" gives 2 and "7C" gives 0.
     */
    private int getIndex(Spinner spinner, String myString) {

        for (int i = 0; i < spinner.getCount(); i++) {
            if ((spinner.getItemAtPosition(i).toString()).equalsIgnoreCase(myString)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Stops the queue made in onCreate. The MySingleton queue and the queues made by spinnerdata
     * are not touched here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
