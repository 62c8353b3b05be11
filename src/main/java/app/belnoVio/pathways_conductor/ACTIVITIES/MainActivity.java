/*
 * Runs the conductor's home screen: it lists the route's students in a two-column grid, reads
 * 8-character tag scans typed into a text field, and keeps a local DbHelper database in step with
 * the server through Volley POST requests. onCreate picks the start path: online, it refreshes
 * master cards and then either downloads students and availability or uploads pending pickups;
 * offline, it shows what is already stored. Downloads write the database first, and
 * showStudentDataList then rebuilds filteredstudentDetail_ArrayList, which RecyclerAdapter reads.
 * Pickup uploads count successes against statuscount and restart the activity once all have
 * succeeded. A background loader compares the installed version with the store listing to offer an
 * update dialog. Every request except the update check carries the TAG tag, so cancelling the
 * progress dialog cancels all of them.
 */
package app.belnoVio.pathways_conductor.ACTIVITIES;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.belnoVio.pathways_conductor.CONSTANTS.DateTime;
import app.belnoVio.pathways_conductor.CONSTANTS.DbHelper;
import app.belnoVio.pathways_conductor.CONSTANTS.DeviceInfo;
import app.belnoVio.pathways_conductor.CONSTANTS.ErrorAlert;
import app.belnoVio.pathways_conductor.CONSTANTS.InfoAlert;
import app.belnoVio.pathways_conductor.CONSTANTS.MySingleton;
import app.belnoVio.pathways_conductor.CONSTANTS.NetworkConnection;
import app.belnoVio.pathways_conductor.CONSTANTS.NoNetworkAlert;
import app.belnoVio.pathways_conductor.HELPERS.StudentDetails;
import app.belnoVio.pathways_conductor.R;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class MainActivity extends AppCompatActivity {
    /**
     * Separate from the MySingleton queue that every other request uses. onCreate creates it with
     * the application context, and onDestroy stops whichever queue the field holds at that time.
     */
    RequestQueue requestQueue;

    /**
     * Fetches the listed version from the store page on a background thread, started once near the
     * end of onCreate. Its string result is handed to onPostExecute on the UI thread, which
     * decides whether to ask the server for an update notice.
     */
    public class GooglePlayStoreAppVersionNameLoader extends AsyncTask<String, Void, String> {

        /**
         * Jsoup waits up to 30 000 ms, selects every element matching the nested pair of CSS
         * classes given, and takes the own text of the eighth match (index 7). Fewer matches, a
         * timeout or any other error goes to the catch.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                // Reads the version text shown on the Play Store page
                return Jsoup.connect("https://play.google.com/store/apps/details?id=app.pathways_noida.pathways_conductor&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();
            } catch (Exception e) {
                // The error report is posted to the UI thread instead of being made from this
                // background thread. After posting, the method falls through and returns the empty
                // string.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceInfo dd = new DeviceInfo(getApplicationContext(),e.toString(),"View Pager Activity, GooglePlayStoreAppVersionNameLoader Method");
                        dd.getTelephony();
                        dd.sendData();
                    }
                });
            }
            // Reached only after a failure. This is the same interned "" literal that
            // onPostExecute compares against with !=, so a failed fetch skips the whole version
            // check.
            return "";
        }

        /**
         * Runs on the UI thread after doInBackground. Nothing happens when the fetch failed or
         * when the two version strings match exactly. Otherwise both strings are split on dots and
         * compared part by part as integers.
         */
        @Override
        protected void onPostExecute(String onlineVersion) {
            try {
                Log.e(onlineVersion + " " +versionName,"dataa");
                if (onlineVersion != "" && !versionName.equals(onlineVersion)) {
                    Boolean hasUpdate = false;
                    String[] versions1 = onlineVersion.split("\\.");

                    String[] versions2 = versionName.split("\\.");
                    // The first part that differs decides: a newer online part flags an update,
                    // an older one ends the check. When all shared parts are equal, the loop
                    // reaches a position the shorter array lacks, IndexOutOfBoundsException is
                    // caught, and a longer online version counts as newer. A part that is not a
                    // number throws NumberFormatException, which escapes the loop and lands in
                    // the outer catch.
                    int versionLength = versions1.length;
                    if (versions2.length > versionLength) {
                        versionLength = versions2.length;
                    }
                    // For example, online "1.10" against installed "1.9" gives [1,10] and [1,9]:
                    // the first parts are equal, then 9 < 10 sets hasUpdate. Online "1.2" against
                    // installed "1.2.1" reaches index 2, which the online array lacks; in the
                    // catch, 2 > 3 is false, so hasUpdate stays false.
                    for (int i = 0; i < versionLength; i++) {
                        try {
                            if (Integer.parseInt(versions2[i]) < Integer.parseInt(versions1[i])) {
                                hasUpdate = true;
                                break;
                            } else if (Integer.parseInt(versions2[i]) > Integer.parseInt(versions1[i])) {
                                break;
                            }
                        } catch (IndexOutOfBoundsException e) {
                            if (versions1.length > versions2.length)
                                hasUpdate = true;
                            break;
                        };
                    }
                    // The server is asked for an update notice only when the online version counts
                    // as newer. An older or equal online version ends here with no request.
                    if (hasUpdate) {
                        // This creates a fresh queue for each check and replaces the one set in
                        // onCreate, which is stopped first; onDestroy stops the fresh one. Every
                        // other request on this screen goes through MySingleton instead.
                        requestQueue.stop();
                        requestQueue = Volley.newRequestQueue(MainActivity.this);
                        // POSTs to BaseUrl + AppUpdateNotifications. A body of exactly "[]", in
                        // any letter case, means there is no notice. Any other body is parsed, and
                        // the first element of its Data array supplies the dialog text, an
                        // optional image URL and the Flag.
                        StringRequest request = new StringRequest(Request.Method.POST, getResources().getString(R.string.BaseUrl) + "AppUpdateNotifications", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    Log.e(response.toString(), "responseee");
                                    if (!response.equalsIgnoreCase("[]")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            JSONArray jsonarray = jsonObject.getJSONArray("Data");
                                            // Only element 0 is read, so any further notices in
                                            // Data are ignored. getString throws for a missing
                                            // key, which lands in the JSONException catch below,
                                            // and then no dialog is shown.
                                            JSONObject obj = jsonarray.getJSONObject(0);
                                            final String Heading = obj.getString("Heading");
                                            final String SubContents = obj.getString("SubContents");
                                            final String Photo = obj.getString("Photo");
                                            final String FLAG = obj.getString("Flag");
                                            // Volley delivers onResponse on the main thread, so
                                            // this post only defers building the dialog to a later
                                            // message on the same thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    try {
                                                        // The dialog field is shared with the button
                                                        // handlers below. They dismiss whatever Dialog the
                                                        // field holds at click time.
                                                        dialog = new Dialog(MainActivity.this);
                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        // The dialog is shown before its content view is
                                                        // set. The findViewById calls below work only
                                                        // because setContentView has run by then.
                                                        dialog.show();
                                                        // Cancelable false applies to every Flag value, so
                                                        // Back never closes this dialog. Without Flag 1,
                                                        // only the Not now or Update buttons close it.
                                                        dialog.setCancelable(false);
                                                        dialog.setContentView(R.layout.dlayout_appupdate);

                                                        TextView heading = dialog.findViewById(R.id.heading);
                                                        ImageView image = dialog.findViewById(R.id.image);
                                                        TextView subheading = dialog.findViewById(R.id.subheading);
                                                        LinearLayout not_now_layout = dialog.findViewById(R.id.not_now_layout);
                                                        Button not_now = dialog.findViewById(R.id.not_now);
                                                        Button update = dialog.findViewById(R.id.update);

                                                        // Heading and SubContents are rendered through
                                                        // Html.fromHtml, so any HTML tags in the server text
                                                        // become formatting rather than literal text.
                                                        heading.setText(Html.fromHtml(Heading));
                                                        subheading.setText(Html.fromHtml(SubContents));
                                                        // An empty Photo string hides the image view. Any
                                                        // other value is passed to Picasso as a URL and
                                                        // loaded asynchronously into the view.
                                                        if (Photo.length() > 0)
                                                            Picasso.get().load(Photo).into(image);
                                                        else image.setVisibility(View.GONE);

                                                        not_now.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    dialog.dismiss();
                                                                } catch (Exception e) {
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            DeviceInfo dd = new DeviceInfo(getApplicationContext(), e.toString(), "MainActivity, OnNavigationItemSelect");
                                                                            dd.getTelephony();
                                                                            dd.sendData();
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        });

                                                        update.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    // Opens the store listing with ACTION_VIEW,
                                                                    // dismisses the notice and finishes this activity,
                                                                    // so the home screen closes while the user updates.
                                                                    Intent intent = new Intent();
                                                                    intent.setAction(Intent.ACTION_VIEW);
                                                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=app.pathways_noida.pathways_conductor&hl=en"));
                                                                    startActivity(intent);
                                                                    dialog.dismiss();
                                                                    finish();
                                                                } catch (Exception e) {
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            DeviceInfo dd = new DeviceInfo(MainActivity.this, e.toString(), "MainActivity, OnNavigationItemSelect");
                                                                            dd.getTelephony();
                                                                            dd.sendData();
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        });

                                                        // Flag 1 forces the update: the dialog cannot be skipped
                                                        if ("1".equals(FLAG)) {
                                                            dialog.setCanceledOnTouchOutside(false);
                                                            dialog.setCancelable(false);
                                                            not_now_layout.setVisibility(View.GONE);
                                                        }
                                                    } catch (Exception e) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                DeviceInfo dd = new DeviceInfo(getApplicationContext(), e.toString(), "MainActivity, OnNavigationItemSelect");
                                                                dd.getTelephony();
                                                                dd.sendData();
                                                            }
                                                        });
                                                    }
                                                }
                                            });

                                        } catch (final JSONException e) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DeviceInfo dd = new DeviceInfo(MainActivity.this, e.toString(), "MainActivity, OnNavigationItemSelect");
                                                    dd.getTelephony();
                                                    dd.sendData();
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e) {

                                    // This catch handles anything else thrown in onResponse. It
                                    // already runs on the main thread, so it reports directly
                                    // without posting.
                                    DeviceInfo dd = new DeviceInfo(getApplicationContext(), e.toString(), "MainActivity, OnNavigationItemSelect");
                                    dd.getTelephony();
                                    dd.sendData();


                                }
                            }
                        }, new Response.ErrorListener() {
                            // Network errors from the update check are ignored. The screen carries
                            // on without a notice and without showing a message.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                // Form fields sent with the update check: the installed
                                // versionName, a fixed type of "2", and the API key from
                                // resources.
                                Map<String, String> params1 = new HashMap<>();

                                params1.put("apiVersion", versionName);
                                params1.put("type", "2");
                                params1.put("api_key", getString(R.string.apikey));

                                return params1;
                            }
                        };
                        // 180 000 ms timeout with Volley's default retry count and backoff.
                        int socketTimeout = 180000;// 180 seconds
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        request.setRetryPolicy(policy);

                        requestQueue.add(request);

                        // This later call replaces the 180-second policy on the same request
                        // object with a 10 000 ms timeout and one retry.
                        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));



                    }
                }
            } catch (Exception e) {
                // Any failure in the comparison or in setting up the request lands here, such as a
                // version part that is not a number. It is reported, and no dialog appears.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                DeviceInfo dd = new DeviceInfo(MainActivity.this.getApplicationContext(),e.toString(),"MainActivity, post data version check");
                                dd.getTelephony();
                                dd.sendData();


                            }
                        });
                    }
                });
            }

        }
    }


    /**
     * Tag attached to every request this screen places on the MySingleton queue. It is also the
     * key the progress dialog's cancel listener uses to cancel them all.
     */
    public static final String TAG = "MainActivity";
    EditText searchmembers;
    /**
     * preferences ("Login") holds the signed-in user, the route details and the one-shot "yes"
     * flag. mandatepreferences holds only the "mandate" choice.
     */
    SharedPreferences preferences, mandatepreferences;
    /**
     * versionName is read from the package in onCreate and sent with most requests. deviceid is
     * sent only with the student download.
     */
    String loginiddd, versionName,
            deviceid, databasedate, mandatedata = "0", string_image = "";
    /**
     * countt shows the size of filteredstudentDetail_ArrayList. version shows the installed
     * version name.
     */
    TextView txt_userName, txt_RouteNo_user, txt_start, txt_end, countt, version;
    RecyclerView recyclerView_savedStudents;
    /**
     * Receives tag scans as typed text. The watcher set in onCreate acts as soon as the field
     * holds exactly 8 characters.
     */
    EditText Edtxt_tagid;
    /**
     * One shared progress dialog for all downloads and uploads. Response and error handlers
     * dismiss it, and so does each grid row bind.
     */
    ProgressDialog progress;
    List<StudentDetails> studentDetail_ArrayList0;
    com.android.volley.toolbox.StringRequest strRequest;
    /**
     * Reassigned in many handlers, mostly to DbHelper.getInstance, while the upload and
     * availability callbacks assign new DbHelper objects. Each use opens it before reading or
     * writing.
     */
    DbHelper db;
    /**
     * JSON array of {"StudId": address} objects. The upload button builds it, and
     * sendstudentavailablitydata reads it when its request is sent.
     */
    JSONArray resultArrayd;
    TelephonyManager tm;
    /**
     * Timeouts in milliseconds: 30 000 for most requests and 60 000 for the student download, each
     * with one retry.
     */
    int socketTimeout = 30000, socketTimeout1 = 60000;
    LinearLayout empty_image;
    /**
     * mannualauotomatic is "1" or "2", stored under the same key in preferences by the menu.
     * mandatestring is "0" or "1", set by the Settings dialog.
     */
    String mannualauotomatic = "1", mandatestring = "0";
    ArrayList<StudentDetails> studentDetail_ArrayList = new ArrayList<>();
    /**
     * Backing list of RecyclerAdapter. It is cleared and refilled from getpresentstudents before
     * each new adapter is set.
     */
    ArrayList<StudentDetails> filteredstudentDetail_ArrayList = new ArrayList<>();

    ArrayList<StudentDetails> filteredstudentDetail_ArrayList11 = new ArrayList<>();
    /**
     * Holds the tag matches in insertdata, or the attendance rows while the upload button builds
     * resultArrayd.
     */
    ArrayList<StudentDetails> filteredstudentDetail_ArrayList1 = new ArrayList<>();
    private AlertDialog mDialog;
    private PendingIntent mPendingIntent;
    private NfcAdapter mAdapter;
    /**
     * Last scanned tag, as formatted and lower-cased by insertdata. Grid clicks pass it on too, so
     * it stays null until a scan happens in this instance.
     */
    String tagId;
    ImageView refreshbutton, imgview_logout, settings, upload;
    /**
     * studentDetail_ArrayList2 mostly holds getfinaldata, the pickups waiting to be sent, but
     * insertdata reuses it for tag matches. sendDataToServer and sendDataToServer2 copy the
     * reference when called. studentDetail_ArrayList5 holds attendance rows or today's drop
     * report, depending on the caller.
     */
    List<StudentDetails> studentDetail_ArrayList2, studentDetail_ArrayList4;
    List<StudentDetails> studentDetail_ArrayList01, studentDetail_ArrayList5;
    /**
     * statuscount holds how many unsynced records were queued. count counts successful uploads,
     * and sendDataToServer2 restarts the screen when the two become equal.
     */
    Integer statuscount = 0, count = 0;
    ImageView studentconfig;
    List<StudentDetails> studentDetail_ArrayList3;
    /**
     * Holds the update notice dialog while it is built and shown; its buttons dismiss it through
     * this field.
     */
    Dialog dialog;
    Integer selectdataimageid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            // Reads the app's own package info. A lookup failure would fall into the catch at the
            // end of onCreate and skip the rest of the setup.
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionName = pInfo.versionName;
            version = findViewById(R.id.version);
            version.setText("Version : " + versionName);
            preferences = getSharedPreferences("Login", MODE_PRIVATE);
            mandatepreferences = getSharedPreferences("mandatepreferences", MODE_PRIVATE);
            // The Settings choice, which insertdata and the grid hand on to ViewStudentData.
            mandatedata = mandatepreferences.getString("mandate", mandatedata);

            countt = findViewById(R.id.countt);
            imgview_logout = findViewById(R.id.logout);
            refreshbutton = findViewById(R.id.refreshbutton);
            settings = findViewById(R.id.settings);
            empty_image = findViewById(R.id.empty_image);
            // Created here for the update check only; every other request goes through
            // MySingleton.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            progress = new ProgressDialog(this);
            progress.setMessage("Please wait...");
            progress.setCanceledOnTouchOutside(false);
            // Outside touches are ignored, so Back cancels the dialog. That cancels every request
            // tagged TAG on the singleton queue and leaves the update check's queue untouched.
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    MySingleton.getInstance().cancelPendingRequests(TAG);
                }
            });


            db = DbHelper.getInstance(this);
            recyclerView_savedStudents = findViewById(R.id.recyclerView_savedStudents);
            txt_userName = findViewById(R.id.txt_userName);
            studentconfig = findViewById(R.id.studentconfig);

            txt_RouteNo_user = findViewById(R.id.txt_RouteNo_user);
            txt_start = findViewById(R.id.txt_start);
            upload = findViewById(R.id.upload);
            Edtxt_tagid = findViewById(R.id.Edtxt_tagid);
            Edtxt_tagid.setCursorVisible(true);

            tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE, onCreate returns here. No view listener, download, version
            // check or mDialog is set up, and the grid stays empty, though the options menu still
            // works.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Build.VERSION.SDK holds the API level as a string. Below Q (29) the id comes from
            // TelephonyManager.getDeviceId; from Q on, Settings.Secure.ANDROID_ID is used.
            // deviceid is later sent with the student download.
            if (Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.Q) {
                tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                deviceid = tm.getDeviceId();
                Toast.makeText(this, deviceid, Toast.LENGTH_SHORT).show();

            } else {
                deviceid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }


            // Upload needs network. Pending pickups go out through sendDataToServer2, then the
            // attendance rows become resultArrayd and go out through sendstudentavailablitydata.
            // The attendance step runs even when no pickups are pending.
            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NetworkConnection network = new NetworkConnection();
                    if (network.isConnected(MainActivity.this)) {

                        db = DbHelper.getInstance(MainActivity.this);
                        db.open();
                        studentDetail_ArrayList2 = db.getfinaldata();

                        if (studentDetail_ArrayList2.size() > 0) {
                            // statuscount becomes the number of pending rows. sendDataToServer2
                            // compares count against it after each success.
                            statuscount = studentDetail_ArrayList2.size();
                            sendDataToServer2();

                        }
                        db.close();

                        db = DbHelper.getInstance(MainActivity.this);
                        db.open();
                        studentDetail_ArrayList01 = db.getattendancedata();
                        filteredstudentDetail_ArrayList1.clear();
                        db.close();
                        for (StudentDetails s : studentDetail_ArrayList01) {
                            filteredstudentDetail_ArrayList1.add(s);
                        }
                        // Each attendance row becomes one {"StudId": row address} object, so two
                        // rows give an array of two such objects. A JSONException while building
                        // an object skips that row silently.
                        resultArrayd = new JSONArray();
                        for (int l = 0; l < filteredstudentDetail_ArrayList1.size(); l++) {
                            JSONObject json3 = new JSONObject();
                            try {
                                Log.e(String.valueOf(filteredstudentDetail_ArrayList1.get(l).getAddress()), "sizeeeee");
                                json3.put("StudId", filteredstudentDetail_ArrayList1.get(l).getAddress());
                                resultArrayd.put(json3);
                            } catch (JSONException e) {

                            }

                        }
                        sendstudentavailablitydata();


                    } else {
                        new ErrorAlert(MainActivity.this, "Please check your network connection");
                    }
                }
            });

            txt_end = findViewById(R.id.txt_end);
            // Opening Selectstudents is blocked when today's drop report has rows or when pickups
            // are waiting to be uploaded. Otherwise this activity finishes and hands over.
            studentconfig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    db = DbHelper.getInstance(MainActivity.this);
                    db.open();
                    studentDetail_ArrayList2 = db.getfinaldata();
                    studentDetail_ArrayList5 = db.getalreadydroptodayreport();
                    if (studentDetail_ArrayList5.size() > 0) {
                        new ErrorAlert(MainActivity.this, "You have already drop a student so now you can't mark the attendance ");
                    } else {
                        if (studentDetail_ArrayList2.size() > 0) {
                            new ErrorAlert(MainActivity.this, "Please upload data previous saved data.");
                        } else {
                            Intent mWeb = new Intent(MainActivity.this, Selectstudents.class);
                            startActivity(mWeb);
                            finish();

                        }
                        db.close();
                    }
                }
            });

            db = DbHelper.getInstance(this);
            db.open();

            studentDetail_ArrayList2 = db.getfinaldata();
            studentDetail_ArrayList5 = db.getattendancedata();
            Log.e(String.valueOf(studentDetail_ArrayList5.size()), "studentarraydataaaa");
            Log.e(String.valueOf(studentDetail_ArrayList2.size()), "studentarraydataaa");

            // The upload button is visible while pickups or attendance wait to be sent.
            // studentconfig stays hidden in both cases.
            if (studentDetail_ArrayList2.size() > 0 || studentDetail_ArrayList5.size() > 0) {
                statuscount = studentDetail_ArrayList2.size();
                upload.setVisibility(View.VISIBLE);
                studentconfig.setVisibility(View.GONE);

            } else {
                upload.setVisibility(View.GONE);
                studentconfig.setVisibility(View.GONE);
            }
            db.close();

            // Starts the version check in the background. Its result arrives only after onCreate
            // has returned.
            GooglePlayStoreAppVersionNameLoader version = new GooglePlayStoreAppVersionNameLoader();
            version.execute();

            // Header text comes from the Login preferences. Missing keys read as empty strings, so
            // the route line then shows "Route " alone.
            txt_userName.setText(preferences.getString("Username", ""));
            txt_RouteNo_user.setText("Route " + preferences.getString("RouteNo", ""));


            txt_start.setText(preferences.getString("Start", ""));
            txt_end.setText(preferences.getString("End", ""));
            Edtxt_tagid.setCursorVisible(true);

            // Puts the cursor at the end of whatever text the field already holds.
            int position = Edtxt_tagid.getText().length();
            Edtxt_tagid.setSelection(position);
            Edtxt_tagid.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    // A scan is handled when the field reaches exactly 8 characters. Clearing it
                    // re-enters this method with length 0, which does nothing, so each scan runs
                    // insertdata once. Text that arrives longer than 8 characters in one change is
                    // never handled.
                    if ((Edtxt_tagid.getText().length()) == 8) {
                        insertdata();
                        Edtxt_tagid.setCursorVisible(true);
                        Edtxt_tagid.setText("");
                        int position = Edtxt_tagid.getText().length();
                        Edtxt_tagid.setSelection(position);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    System.out.println(Edtxt_tagid.getText().toString() + "==text");
                }
            });

            // The list is still empty at this point in onCreate, so this always shows 0.
            // onBindViewHolder rewrites the count once rows are bound.
            countt.setText(String.valueOf(filteredstudentDetail_ArrayList.size()));

            // Restarts the screen by launching a fresh MainActivity and finishing this one. The
            // new instance reruns the whole onCreate flow, including the network checks.
            refreshbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Intent m = new Intent(MainActivity.this, MainActivity.class);
                        startActivity(m);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });


            // Logout is refused while pickups wait to be sent; otherwise a Yes confirmation calls
            // logoutt. Unlike the menu entry, this button does not check the network first.
            imgview_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        db = DbHelper.getInstance(MainActivity.this);
                        db.open();

                        studentDetail_ArrayList2 = db.getfinaldata();
                        studentDetail_ArrayList5 = db.getattendancedata();
                        Log.e(String.valueOf(studentDetail_ArrayList5.size()), "studentarraydataaaa");
                        Log.e(String.valueOf(studentDetail_ArrayList2.size()), "studentarraydataaa");

                        if (studentDetail_ArrayList2.size() > 0) {
                            new AlertDialog.Builder(MainActivity.this)
                                    .setTitle("")
                                    .setMessage("Please upload the saved data first.")
                                    .setCancelable(true)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // mDialog is a separate dialog that this screen
                                                // never shows. The AlertDialog built here closes
                                                // itself when a button is pressed.
                                                mDialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                            db.close();
                        } else {
                            new AlertDialog.Builder(MainActivity.this)
                                    .setTitle("")
                                    .setMessage("Do you want to logout?")
                                    .setCancelable(true)
                                    .setNegativeButton("No", null)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            logoutt();
                                        }
                                    })
                                    .create()
                                    .show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            NetworkConnection network = new NetworkConnection();
            if (network.isConnected(MainActivity.this)) {
                // When the last upload set "yes" to "1", this start downloads everything afresh
                // and then clears the flag. That path skips the pending-upload and date checks
                // below.
                if (preferences.getString("yes","").equalsIgnoreCase("1")){
                    getmasterdata();
                    getStudentsData();
                    getStudentAvailability();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yes","");
                    editor.apply();
                }
                else {
                    // Master cards are refreshed on every online start. Pending records are sent
                    // right away, and sendDataToServer restarts this activity once all succeeded.
                    getmasterdata();
                    db = DbHelper.getInstance(MainActivity.this);
                    db.open();

                    studentDetail_ArrayList2 = db.getfinaldata();
                    studentDetail_ArrayList5 = db.getattendancedata();
                    Log.e(String.valueOf(studentDetail_ArrayList5.size()), "studentarraydataaaa");
                    Log.e(String.valueOf(studentDetail_ArrayList2.size()), "studentarraydataaa");

                    if (studentDetail_ArrayList2.size() > 0) {
                        statuscount = studentDetail_ArrayList2.size();
                        sendDataToServer();
                    }


                    db.close();

                    db.open();
                    // The first present student's save date decides the path. A date earlier or
                    // later than today reloads when nothing is pending, and the same day shows the
                    // stored list.
                    studentDetail_ArrayList4 = db.getpresentstudents();
                    if (studentDetail_ArrayList4.size() > 0) {
                        // Both dates are parsed with the same dd/MM/yyyy pattern, so
                        // DateTime.getDate has to return that format. A parse failure jumps to the
                        // catch at the end of onCreate. For example, a stored date one day before
                        // today compares below 0.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        databasedate = studentDetail_ArrayList4.get(0).getsavedate();
                        Date firstDate = sdf.parse(databasedate);
                        Date secondDate = sdf.parse(new DateTime().getDate());
                        if (firstDate.compareTo(secondDate) < 0) {
                            // previous day date already exit

                            if (statuscount == 0) {

                                NetworkConnection networkConnection = new NetworkConnection();
                                if (networkConnection.isConnected(MainActivity.this)) {
                                    recyclerView_savedStudents.setVisibility(View.VISIBLE);
                                    getmasterdata();
                                    getStudentsData();
                                    getStudentAvailability();

                                    empty_image.setVisibility(View.GONE);
                                } else {
                                    new ErrorAlert(MainActivity.this,"Please check your network connection");
                                }

                            } else {
                                // With pickups pending, the old list is hidden rather than shown,
                                // and the alert asks for an upload first.
                                empty_image.setVisibility(View.VISIBLE);
                                recyclerView_savedStudents.setVisibility(View.GONE);
                                new ErrorAlert(MainActivity.this, "Please upload data previous saved data.");
                            }

                        }

                        if (firstDate.compareTo(secondDate) == 0) {
                            // same day date already exit
                            recyclerView_savedStudents.setVisibility(View.VISIBLE);
                            empty_image.setVisibility(View.GONE);
                            filteredstudentDetail_ArrayList.clear();

                            db = DbHelper.getInstance(MainActivity.this);
                            db.open();
                            studentDetail_ArrayList0 = db.getpresentstudents();
                            db.close();

                            if (studentDetail_ArrayList0.size() > 0) {
                                for (StudentDetails s : studentDetail_ArrayList0) {
                                    filteredstudentDetail_ArrayList.add(s);
                                }
                                // Sets a two-column grid with a fresh adapter over
                                // filteredstudentDetail_ArrayList; the same steps appear in
                                // showStudentDataList.
                                recyclerView_savedStudents.setLayoutManager(new GridLayoutManager(MainActivity.this, 2));
                                recyclerView_savedStudents.setAdapter(new RecyclerAdapter());

                                if (filteredstudentDetail_ArrayList.size() > 0) {
                                    empty_image.setVisibility(View.GONE);
                                } else {
                                    empty_image.setVisibility(View.VISIBLE);

                                }

                            } else {
                                new NoNetworkAlert(MainActivity.this);
                            }
                        } else if (firstDate.compareTo(secondDate) > 0) {
                            // next day date already exit
                            if (statuscount == 0) {

                                NetworkConnection networkConnection = new NetworkConnection();
                                if (networkConnection.isConnected(MainActivity.this)) {
                                    recyclerView_savedStudents.setVisibility(View.VISIBLE);
                                    getmasterdata();
                                    getStudentsData();
                                    getStudentAvailability();

                                    empty_image.setVisibility(View.GONE);
                                } else {
                                    new ErrorAlert(MainActivity.this,"Please check your network connection");
                                }

                            } else {
                                empty_image.setVisibility(View.VISIBLE);
                                recyclerView_savedStudents.setVisibility(View.GONE);
                                new ErrorAlert(MainActivity.this, "Please upload data previous saved data.");
                            }

                        }
                        db.close();
                    } else {
                        // No present students are stored at all, so students and availability are
                        // downloaded without any date check.
                        getStudentsData();
                        getStudentAvailability();
                    }
                }
            } else {

                // An offline start shows only what the database already holds. With no stored
                // students, a NoNetworkAlert is shown instead of the grid.
                filteredstudentDetail_ArrayList.clear();

                db = DbHelper.getInstance(MainActivity.this);
                db.open();
                studentDetail_ArrayList0 = db.getpresentstudents();
                db.close();

                Log.e(String.valueOf(studentDetail_ArrayList0.size()), "dat111");

                if (studentDetail_ArrayList0.size() > 0) {
                    for (StudentDetails s : studentDetail_ArrayList0) {
                        filteredstudentDetail_ArrayList.add(s);
                    }
                    recyclerView_savedStudents.setLayoutManager(new GridLayoutManager(MainActivity.this, 2));
                    recyclerView_savedStudents.setAdapter(new RecyclerAdapter());

                    if (filteredstudentDetail_ArrayList.size() > 0) {
                        empty_image.setVisibility(View.GONE);
                    } else {
                        empty_image.setVisibility(View.VISIBLE);

                    }
                } else {
                    new NoNetworkAlert(MainActivity.this);
                }
            }


            // Runs on every start that gets this far. Queued requests answer only after onCreate
            // returns, so their responses always come after this delete.
            db = DbHelper.getInstance(this);
            db.open();
            db.deletesenddata();
            db.close();
            // mDialog is assigned only when onCreate reaches this line. Every dialog handler that
            // calls mDialog.dismiss() does so inside a try, as it may still be null.
            mDialog = new AlertDialog.Builder(this)
                    .setNeutralButton("Ok", null)
                    .create();
        }

        catch (final  Exception e) {
            // Any exception in onCreate, such as a date parse failure, skips the rest of the
            // setup. It dismisses the progress dialog and reports the error when online.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection network = new NetworkConnection();
                    if (network.isConnected(getApplicationContext())) {
                        DeviceInfo dd = new DeviceInfo(getApplicationContext(), e.toString(),"MainActivity,oncreate");
                        dd.getTelephony();
                        dd.sendData();
                    }
                }
            });
        }
    }

    /**
     * Downloads master card ids and tags into their own table. A missing Data array gives null
     * from optJSONArray, and the length call on it lands in the catch with a generic Error alert.
     */
    private void getmasterdata() {
        try {
            strRequest = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "Get_MasterCardData_new", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        System.out.print(response + "responseee");
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonarray = jsonObject.optJSONArray("Data");
                        int length = jsonarray.length();
                        if (length != 0) {
                            db = DbHelper.getInstance(MainActivity.this);
                            db.open();
                            // Old cards are deleted only after Data is known to be non-empty, so
                            // an empty download keeps the previous cards.
                            db.deletemastercard();
                            for (int i = 0; i < length; i++) {
                                JSONObject json = jsonarray.optJSONObject(i);
                                StudentDetails s = new StudentDetails();
                                s.setId(json.optInt("Id"));
                                s.settagid(json.optString("Tagid"));
                                db.insertmastercard(s);
                            }
                            db.close();
                        }
                    } catch (Exception e) {
                        new ErrorAlert(MainActivity.this, "Error");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    new ErrorAlert(MainActivity.this, "Error");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params1 = new HashMap<>();
                    try {
                        // Sends the app version, the stored UserID (empty if absent) and the API
                        // key.
                        params1.put("AppVersion", versionName);
                        params1.put("userid", preferences.getString("UserID", ""));
                        params1.put("api_key", getResources().getString(R.string.apikey));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return params1;
                }
            };

            // 30 000 ms timeout with one retry.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strRequest.setRetryPolicy(policy);

            strRequest.setTag(TAG);

            // No progress dialog is shown for this request, unlike the student and availability
            // downloads.
            MySingleton.getInstance().addToRequestQueue(strRequest, TAG);


        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NetworkConnection network = new NetworkConnection();
                    if (network.isConnected(getApplicationContext())) {
                        DeviceInfo dd = new DeviceInfo(getApplicationContext(), e.toString(), "MainActivity, mastercard");
                        dd.getTelephony();
                        dd.sendData();


                    }
                }
            });
        }
    }

    /**
     * Replaces the local student table with the conductor's students, then rebuilds the grid
     * through showStudentDataList. The progress dialog is shown after queuing and closed by the
     * handlers or by the first row bound.
     */
    private void getStudentsData() {
        try {
            strRequest = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "Get_Student_By_Conductor_Latest_1", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        System.out.print(response + "responseee");
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonarray = jsonObject.optJSONArray("Data");
                        int length = jsonarray.length();
                        // An empty Data array leaves the table as it was and only reports No Data
                        // found.
                        if (length == 0) {
                            progress.dismiss();
                            new InfoAlert(MainActivity.this, "No Data found!");
                        } else {
                            db = DbHelper.getInstance(MainActivity.this);
                            db.open();

                            // The whole table is cleared before inserting, so afterwards it holds
                            // exactly the rows of this response.
                            db.deletedta();
                            for (int i = 0; i < length; i++) {
                                JSONObject json = jsonarray.optJSONObject(i);
                                StudentDetails s = new StudentDetails();
                                // Fields are read with opt*, so a missing key becomes "" or 0
                                // rather than failing the row. For example, a row without names
                                // gets " " as its name, and INOUT defaults to 1 when absent.
                                s.setId(json.optInt("ID"));
                                s.setStudentImage(json.optString("StudentPhoto1"));
                                s.setName(json.optString("FirstName") + " " + json.optString("LastName"));
                                s.setRoll_no(json.optString("Scholar_No"));
                                s.setClass_name(json.optString("class"));
                                s.setFatherName(json.optString("FatherName"));
                                s.setAddress(json.optString("Address"));
                                // Contact numbers are stored Base64-encoded
                                String InputTextValue = json.optString("Father_ContactNo");
                                String InputTextValue1 = json.optString("Mother_ContactNo");
                                String InputTextValue2 = json.optString("GuardianContact");
                                String InputTextValue3 = json.optString("GuardianContact2");

                                // The arrays start empty, so any number not yet converted when
                                // getBytes failed would encode to an empty string.
                                byte[] bytesToEncode = {};
                                byte[] bytesToEncode1 = {};
                                byte[] bytesToEncode2 = {};
                                byte[] bytesToEncode3 = {};

                                try {
                                    bytesToEncode = InputTextValue.getBytes("UTF-8");
                                    bytesToEncode1 = InputTextValue1.getBytes("UTF-8");
                                    bytesToEncode2 = InputTextValue2.getBytes("UTF-8");
                                    bytesToEncode3 = InputTextValue3.getBytes("UTF-8");
                                } catch (UnsupportedEncodingException error) {
                                    error.printStackTrace();
                                }
                                // Base64.DEFAULT wraps long output and ends it with a newline, so
                                // the stored values carry a trailing line break.
                                String encodedText = Base64.encodeToString(bytesToEncode, Base64.DEFAULT);
                                String encodedText1 = Base64.encodeToString(bytesToEncode1, Base64.DEFAULT);
                                String encodedText2 = Base64.encodeToString(bytesToEncode2, Base64.DEFAULT);
                                String encodedText3 = Base64.encodeToString(bytesToEncode3, Base64.DEFAULT);


                                s.setPhoneNo(encodedText);
                                s.setFatherImage(json.optString("FatherPhoto"));
                                s.setMotherImage(json.optString("MotherPhoto"));
                                s.setmotherphoneno(encodedText1);
                                s.setguardianphoto(json.optString("GuardianOhoto"));
                                s.setguardiancontact(encodedText2);

                                s.setguardiansecondcontact(encodedText3);
                                s.setguardiansecondphoto(json.optString("GuardianPhoto2"));
                                s.setVal_inout(json.optInt("INOUT", 1));
                                s.setmothertagid(json.optString("MotherTagid"));
                                s.setfathertagid(json.optString("FatherTagid"));
                                s.setguardian1tagid(json.optString("Guardian1Tagid"));
                                s.setguardian2tagid(json.optString("Guarian2Tagid"));
                                // Every downloaded student starts with absentdata "1" and today's
                                // date as savedate. That date is what onCreate later compares with
                                // the current day.
                                s.setabsentdata("1");
                                s.setsavedate(new DateTime().getDate());
                                db.insertdata(s);
                            }
                            db.close();

                            db = DbHelper.getInstance(MainActivity.this);
                            db.open();
                            studentDetail_ArrayList01 = db.getpresentstudents();
                            db.close();
                            showStudentDataList();
                        }

                    } catch (Exception e) {
                        progress.dismiss();
                        new ErrorAlert(MainActivity.this, "Error");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                    progress.dismiss();
                    new ErrorAlert(MainActivity.this, "Error");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params1 = new HashMap<>();
                    try {
                        // routeno is always sent as "0". deviceid is whatever onCreate set before
                        // this call.
                        params1.put("routeno", "0");
                        params1.put("Apiversion", versionName);
                        params1.put("deviceid", deviceid);
                        params1.put("UserID", preferences.getString("UserID", ""));
                        params1.put("api_key", getResources().getString(R.string.apikey));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return params1;
                }
            };

            // 60 000 ms timeout with one retry, longer than the other requests.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout1,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strRequest.setRetryPolicy(policy);

            strRequest.setTag(TAG);

            MySingleton.getInstance().addToRequestQueue(strRequest, TAG);
            progress.show();
        } catch (final Exception e) {
            progress.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection network = new NetworkConnection();
                    if (network.isConnected(getApplicationContext())) {
                        DeviceInfo dd = new DeviceInfo(getApplicationContext(), e.toString(), "MainActivity,  all students");
                        dd.getTelephony();
                        dd.sendData();


                    }
                }
            });
        }
    }

    /**
     * Rebuilds the grid from getpresentstudents: it clears and refills the list, sets a new
     * GridLayoutManager and adapter, and shows empty_image when there is nothing to list.
     * getStudentsData and getStudentAvailability both call it, so the grid reflects whichever one
     * finished last.
     */
    private void showStudentDataList() {
        try {

            filteredstudentDetail_ArrayList.clear();


            db = DbHelper.getInstance(MainActivity.this);
            db.open();
            studentDetail_ArrayList0 = db.getpresentstudents();
            db.close();


            for (StudentDetails st : studentDetail_ArrayList0) {
                filteredstudentDetail_ArrayList.add(st);
            }


            recyclerView_savedStudents.setLayoutManager(new GridLayoutManager(MainActivity.this, 2));
            recyclerView_savedStudents.setAdapter(new RecyclerAdapter());

            if (filteredstudentDetail_ArrayList.size() > 0) {
                empty_image.setVisibility(View.GONE);
            } else {
                empty_image.setVisibility(View.VISIBLE);

            }

        } catch (final Exception e) {
            progress.dismiss();
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection network = new NetworkConnection();
                    if (network.isConnected(getApplicationContext())) {
                        DeviceInfo dd = new DeviceInfo(getApplicationContext(), e.toString(), "MainActivity,  show showing list");
                        dd.getTelephony();
                        dd.sendData();


                    }
                }
            });
        }
    }

    public void insertdata() {

        try {
            filteredstudentDetail_ArrayList1.clear();
            db = DbHelper.getInstance(MainActivity.this);
            db.open();
            // For example, input "AB12CD34" becomes "AB 12 CD 34" and then "ab 12 cd 34", the form
            // used for both the student and the master card lookups.
            tagId = Edtxt_tagid.getText().toString();
            // Format the 8 scanned characters as "xx xx xx xx"
            tagId = tagId.substring(0, 2) + " " + tagId.substring(2, 4) + " " + tagId.substring(4, 6) + " " + tagId.substring(6, 8);
            Toast.makeText(this, tagId, Toast.LENGTH_SHORT).show();
            // Locale.ROOT keeps the lower-casing independent of the device language.
            tagId = tagId.toLowerCase(Locale.ROOT);
            studentDetail_ArrayList2 = db.getafterselecteddata(tagId);
            db.close();
            Log.e(String.valueOf(studentDetail_ArrayList2.size()), "ffffff");

            if (studentDetail_ArrayList2.size() > 0) {
                // One ViewStudentData screen starts per matching row, so two students sharing a
                // tag open two screens, with the last one on top.
                for (StudentDetails s : studentDetail_ArrayList2) {
                    filteredstudentDetail_ArrayList1.add(s);
                }
                for (int i = 0; i < filteredstudentDetail_ArrayList1.size(); i++) {
                    StudentDetails in = filteredstudentDetail_ArrayList1.get(i);
                    Log.e(String.valueOf(in.getVal_inout()), "valueaata");
                    Intent intent = new Intent(MainActivity.this, ViewStudentData.class);
                    // The current mandate choice is saved before each launch. The student's fields
                    // and the scanned tag travel to ViewStudentData as extras.
                    SharedPreferences.Editor editor = mandatepreferences.edit();
                    editor.putString("mandate", mandatedata);
                    editor.apply();
                    intent.putExtra("id", in.getId());
                    intent.putExtra("student_image", in.getStudentImage());
                    intent.putExtra("name", in.getName());
                    intent.putExtra("roll", in.getRoll_no());
                    intent.putExtra("class", in.getClass_name());
                    intent.putExtra("father_name", in.getFatherName());
                    intent.putExtra("phone", in.getPhoneNo());
                    intent.putExtra("motherphoneno", in.getmotherphoneno());
                    intent.putExtra("address", in.getAddress());
                    intent.putExtra("father_image", in.getFatherImage());
                    intent.putExtra("mother_image", in.getMotherImage());
                    intent.putExtra("val_inout", in.getVal_inout());

                    intent.putExtra("guardianphotoo", in.getguardianphoto());
                    intent.putExtra("guardiancontact", in.getguardiancontact());

                    intent.putExtra("guardianphotoo2", in.getguardiansecondphoto());
                    intent.putExtra("guardiancontact2", in.getguardiansecondcontact());

                    intent.putExtra("tagId", tagId);

                    startActivity(intent);
                }

            } else {
                db = DbHelper.getInstance(MainActivity.this);
                db.open();
                // A master card is recognised but not acted on from here. The message tells the
                // conductor to open a student first.
                studentDetail_ArrayList3 = db.getmastercard(tagId);
                db.close();

                if (studentDetail_ArrayList3.size() > 0) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("")
                            .setMessage("This is the Master Card , You can use it after clicking on a particular student")
                            .setCancelable(true)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        mDialog.dismiss();


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            })
                            .create()
                            .show();
                } else {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("")
                            .setMessage("Access Denied ! Please contact to the School Administration")
                            .setCancelable(true)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        mDialog.dismiss();


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            })
                            .create()
                            .show();

                }

            }

        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection network = new NetworkConnection();
                    if (network.isConnected(getApplicationContext())) {
                        DeviceInfo dd = new DeviceInfo(getApplicationContext(), e.toString(),"MainActivity, Insert data");
                        dd.getTelephony();
                        dd.sendData();
                    }
                }
            });
        }
    }


    /**
     * Back asks for confirmation. Yes runs the default back handling, which finishes the activity,
     * while No or cancelling keeps the screen.
     */
    @Override
    public void onBackPressed() {
        try {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("")
                    .setMessage("Do you want to Exit?")
                    .setCancelable(true)
                    .setNegativeButton("No", null)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.super.onBackPressed();
                        }
                    })
                    .create()
                    .show();
        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection network = new NetworkConnection();
                    if (network.isConnected(getApplicationContext())) {
                        DeviceInfo dd = new DeviceInfo(getApplicationContext(), e.toString(),"MainActivity, on backpressed");
                        dd.getTelephony();
                        dd.sendData();


                    }
                }
            });
        }
    }

    /**
     * Adapter over filteredstudentDetail_ArrayList. It keeps no list of its own, so clearing or
     * refilling that list changes what later binds show.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder> {
        /**
         * Shared by all rows and reassigned on each bind and click. Only the value read at that
         * moment is used.
         */
        StudentDetails helper;

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rlayout_students_details, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
            try {
                // Every bind refreshes the count and closes the progress dialog, so the first
                // visible row ends the loading state.
                countt.setText(String.valueOf(filteredstudentDetail_ArrayList.size()));
                progress.dismiss();
                helper = filteredstudentDetail_ArrayList.get(position);
                Log.e(String.valueOf(helper.getVal_inout()), "helpercalss");
                // A val_inout of 0 shows a check icon instead of the photo; any other value
                // decodes the stored Base64 photo.
                if (helper.getVal_inout() == 0) {
                    holder.profile_image.setImageResource(R.drawable.ic_checked);
                } else {

                    // Student photo arrives as a Base64 string
                    byte[] imageBytes = Base64.decode(helper.getStudentImage().getBytes(), Base64.DEFAULT);
                    // decodeByteArray returns null for bytes that are not an image, which leaves
                    // the view blank. Invalid Base64 or a null photo string throws instead and
                    // goes to the catch.
                    Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    holder.profile_image.setImageBitmap(decodedImage);
                }

                holder.txt_studentName.setText(helper.getName());
                holder.txt_studentroll.setText(helper.getRoll_no());
                holder.txt_studentClass.setText(helper.getClass_name());
                // The listener captures this bind's position and sends the same extras as
                // insertdata. tagId is the last scan in this instance, not a tag of this student.
                holder.holder_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper = filteredstudentDetail_ArrayList.get(position);
                        Log.e(String.valueOf(helper.getVal_inout()), "valueaata");

                        helper = filteredstudentDetail_ArrayList.get(position);
                        Intent intent = new Intent(MainActivity.this, ViewStudentData.class);
                        SharedPreferences.Editor editor = mandatepreferences.edit();
                        editor.putString("mandate", mandatedata);
                        editor.apply();
                        intent.putExtra("id", helper.getId());
                        intent.putExtra("student_image", helper.getStudentImage());
                        intent.putExtra("name", helper.getName());
                        intent.putExtra("roll", helper.getRoll_no());
                        intent.putExtra("class", helper.getClass_name());
                        intent.putExtra("father_name", helper.getFatherName());
                        intent.putExtra("phone", helper.getPhoneNo());
                        intent.putExtra("motherphoneno", helper.getmotherphoneno());
                        intent.putExtra("address", helper.getAddress());
                        intent.putExtra("father_image", helper.getFatherImage());
                        intent.putExtra("mother_image", helper.getMotherImage());
                        intent.putExtra("val_inout", helper.getVal_inout());
                        intent.putExtra("guardianphotoo", helper.getguardianphoto());
                        intent.putExtra("guardiancontact", helper.getguardiancontact());
                        intent.putExtra("guardianphotoo2", helper.getguardiansecondphoto());
                        intent.putExtra("guardiancontact2", helper.getguardiansecondcontact());
                        intent.putExtra("tagId", tagId);

                        startActivity(intent);
                    }
                });


            } catch (Exception e) {
                progress.dismiss();
                e.printStackTrace();
                // the reused row shows no photo rather than the last student's
                holder.profile_image.setImageBitmap(null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        NetworkConnection network = new NetworkConnection();
                        if (network.isConnected(getApplicationContext())) {
                            DeviceInfo dd = new DeviceInfo(getApplicationContext(), e.toString(),"MainActivity,  recycleradapter");
                            dd.getTelephony();
                            dd.sendData();


                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list's size at the moment the RecyclerView asks.
            return filteredstudentDetail_ArrayList.size();
        }

        class RecyclerViewHolder extends RecyclerView.ViewHolder {
            ImageView profile_image;
            TextView txt_studentName, txt_studentroll, txt_studentClass;
            LinearLayout holder_layout;

            /**
             * Looks up the five row views once per inflated row. An id missing from the layout
             * leaves that field null rather than throwing.
             */
            RecyclerViewHolder(View itemView) {
                super(itemView);

                try {
                    holder_layout = itemView.findViewById(R.id.holder_layout);
                    profile_image = itemView.findViewById(R.id.profile_image);
                    txt_studentName = itemView.findViewById(R.id.txt_studentName);
                    txt_studentroll = itemView.findViewById(R.id.txt_studentroll);
                    txt_studentClass = itemView.findViewById(R.id.txt_studentClass);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the action menu. Each entry either opens another screen and finishes this one,
        // or guards its action behind a check for pending pickups. Every case returns
        // super.onOptionsItemSelected.
        int id = item.getItemId();
        switch (id) {
            case R.id.mannual:
                try {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("")
                            .setMessage("Do you want to entry in mannual?")
                            .setCancelable(true)
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        mDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        // Stores "1" under "mannualauotomatic" in the Login
                                        // preferences and restarts the screen; the automatic entry
                                        // stores "2" the same way.
                                        mannualauotomatic = "1";
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("mannualauotomatic", mannualauotomatic);
                                        editor.apply();
                                        Intent mWeb = new Intent(MainActivity.this, MainActivity.class);
                                        startActivity(mWeb);
                                        finish();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            })
                            .create()
                            .show();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return super.onOptionsItemSelected(item);

            case R.id.automatic:
                try {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("")
                            .setMessage("Do you want to entry in automatic?")
                            .setCancelable(true)
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        mDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        mannualauotomatic = "2";
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("mannualauotomatic", mannualauotomatic);
                                        editor.apply();
                                        Intent mWeb = new Intent(MainActivity.this, MainActivity.class);
                                        startActivity(mWeb);
                                        finish();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            })
                            .create()
                            .show();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return super.onOptionsItemSelected(item);
            case R.id.alreadydroptoday:
                // Opens the already-dropped report and finishes this screen.
                Intent mWeb = new Intent(MainActivity.this, AlreadyDropTodayActivity.class);
                startActivity(mWeb);
                finish();
                return super.onOptionsItemSelected(item);

            case R.id.download:
                NetworkConnection network = new NetworkConnection();
                if (network.isConnected(this)) {
                    db = DbHelper.getInstance(MainActivity.this);
                    db.open();

                    studentDetail_ArrayList2 = db.getfinaldata();
                    studentDetail_ArrayList5 = db.getattendancedata();
                    Log.e(String.valueOf(studentDetail_ArrayList5.size()), "studentarraydataaaa");
                    Log.e(String.valueOf(studentDetail_ArrayList2.size()), "studentarraydataaa");

                    // A manual download is refused while pickups wait to be sent. Otherwise master
                    // cards, students and availability are all requested again. statuscount is
                    // updated even when the download is refused.
                    if (studentDetail_ArrayList2.size() > 0) {
                        statuscount = studentDetail_ArrayList2.size();
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("")
                                .setMessage("Please upload the saved data first.")
                                .setCancelable(true)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        try {
                                            mDialog.dismiss();


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                })
                                .create()
                                .show();

                    } else {
                        getmasterdata();
                        getStudentsData();
                        getStudentAvailability();

                    }

                    db.close();

                } else {
                    new ErrorAlert(this,"Please check your network connection");
                }
                return super.onOptionsItemSelected(item);
            case R.id.markabsent:

                // Same gate as the studentconfig button: a drop today or pending pickups block
                // opening Selectstudents.
                db = DbHelper.getInstance(MainActivity.this);
                db.open();
                studentDetail_ArrayList2 = db.getfinaldata();
                studentDetail_ArrayList5 = db.getalreadydroptodayreport();
                if (studentDetail_ArrayList5.size() > 0) {
                    new ErrorAlert(this, "You have already drop a student so now you can't mark the attendance ");
                } else {
                    if (studentDetail_ArrayList2.size() > 0) {
                        new ErrorAlert(MainActivity.this, "Please upload data previous saved data.");
                    } else {
                        Intent mWeb3 = new Intent(MainActivity.this, Selectstudents.class);
                        startActivity(mWeb3);
                        finish();

                    }
                    db.close();
                }
                return super.onOptionsItemSelected(item);
            case R.id.changepassword:

                try {
                    db = DbHelper.getInstance(MainActivity.this);
                    db.open();

                    studentDetail_ArrayList2 = db.getfinaldata();
                    studentDetail_ArrayList5 = db.getattendancedata();
                    Log.e(String.valueOf(studentDetail_ArrayList5.size()), "studentarraydataaaa");
                    Log.e(String.valueOf(studentDetail_ArrayList2.size()), "studentarraydataaa");

                    if (studentDetail_ArrayList2.size() > 0) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("")
                                .setMessage("Please upload the saved data first.")
                                .setCancelable(true)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            mDialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .create()
                                .show();
                        db.close();
                    } else {
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("")
                                .setMessage("Do you want to Change the Password ?")
                                .setCancelable(true)
                                .setNegativeButton("No", null)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Username and UserID are written back unchanged, together
                                        // with statuspassword "0", before ChangePassword opens.
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("Username", preferences.getString("Username", ""));
                                        editor.putString("UserID", preferences.getString("UserID", ""));
                                        editor.putString("statuspassword", "0");
                                        editor.apply();

                                        Intent mWeb4 = new Intent(MainActivity.this, ChangePassword.class);
                                        startActivity(mWeb4);
                                        finish();
                                    }
                                })
                                .create()
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.onOptionsItemSelected(item);

            case R.id.tobedrop:
                Intent mWeb1 = new Intent(MainActivity.this, TobeDropReportActivity.class);
                startActivity(mWeb1);
                finish();
                return super.onOptionsItemSelected(item);

            case R.id.privacypolicy:
                try {
                    // Opens the privacy policy page in an external viewer. Any exception, such as
                    // no app to handle the link, is only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://school-portal.example/privacypolicy.html"));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return super.onOptionsItemSelected(item);

            case R.id.refresh:
                try {
                    Intent mWeb2 = new Intent(MainActivity.this, MainActivity.class);
                    startActivity(mWeb2);
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return super.onOptionsItemSelected(item);

            case R.id.absentees:
                Intent mWeb3 = new Intent(MainActivity.this, AbsentiseActivity.class);
                startActivity(mWeb3);
                finish();
                return super.onOptionsItemSelected(item);

            case R.id.settings:
                // Yes stores "1" and No stores "0" under "mandate". mandatedata follows at once,
                // so the next student opened from the grid or by scan gets the new value.
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("")
                        .setMessage("Do you want to Mandate the Handover Image of Guardian ?")
                        .setCancelable(true)
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mandatestring = "0";
                                mandatedata = mandatestring;
                                SharedPreferences.Editor editor = mandatepreferences.edit();
                                editor.putString("mandate", mandatestring);
                                editor.apply();
                                try {
                                    mDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mandatestring = "1";
                                mandatedata = mandatestring;
                                SharedPreferences.Editor editor = mandatepreferences.edit();
                                editor.putString("mandate", mandatestring);
                                editor.apply();
                                try {
                                    mDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .create()
                        .show();
                return super.onOptionsItemSelected(item);
            case R.id.logout:

                try {
                    // Unlike the logout button, this entry first requires a network connection,
                    // then applies the same pending-pickup check.
                    NetworkConnection network1 = new NetworkConnection();
                    if (network1.isConnected(this)) {
                        db = DbHelper.getInstance(MainActivity.this);
                        db.open();

                        studentDetail_ArrayList2 = db.getfinaldata();
                        studentDetail_ArrayList5 = db.getattendancedata();
                        Log.e(String.valueOf(studentDetail_ArrayList5.size()), "studentarraydataaaa");
                        Log.e(String.valueOf(studentDetail_ArrayList2.size()), "studentarraydataaa");

                        if (studentDetail_ArrayList2.size() > 0) {
                            new AlertDialog.Builder(MainActivity.this)
                                    .setTitle("")
                                    .setMessage("Please upload the saved data first.")
                                    .setCancelable(true)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                mDialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                            db.close();
                        } else {
                            new AlertDialog.Builder(MainActivity.this)
                                    .setTitle("")
                                    .setMessage("Do you want to logout?")
                                    .setCancelable(true)
                                    .setNegativeButton("No", null)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            logoutt();
                                        }
                                    })
                                    .create()
                                    .show();
                        }

                    } else {
                        new ErrorAlert(this,"Please check your network connection");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells the server about the logout. On any successful response, whatever its body, it runs
     * the local delete calls and blanks the stored user fields before opening LogIn.
     */
    private void logoutt() {
        try {
            strRequest = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "logout_New", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // The response is acted on only while the progress dialog is still up;
                    // otherwise nothing is deleted and the screen stays.
                    if (progress.isShowing()) {
                        try {

                            db = DbHelper.getInstance(MainActivity.this);
                            db.open();
                            // These are the same delete calls that the download and startup paths
                            // of this screen use, all run together here.
                            db.deletesenddata();
                            db.deleteItem();
                            db.deletedta();
                            db.deletemastercard();
                            db.deletedtaattendance();
                            db.close();
                            // Only the listed keys are blanked. Other Login preferences, such as
                            // "yes" or "loginidd", are kept.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("Username", "");
                            editor.putString("UserID", "");
                            editor.putString("UserType", "");
                            editor.putString("RouteNo", "");
                            editor.putString("Start", "");
                            editor.putString("End", "");
                            editor.putString("statuspassword", "");
                            editor.apply();

                            Toast.makeText(getApplicationContext(), "Logged out", Toast.LENGTH_LONG).show();
                            Intent i = new Intent(MainActivity.this, LogIn.class);
                            startActivity(i);
                            finish();

                            progress.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                        new ErrorAlert(MainActivity.this, "Error");

                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params1 = new HashMap<>();
                    try {
                        // loginid is read from the "loginidd" key, which this screen never writes
                        // itself.
                        params1.put("loginid", preferences.getString("loginidd", ""));
                        params1.put("Usertype", preferences.getString("UserType", ""));
                        params1.put("userid", preferences.getString("UserID", ""));
                        params1.put("api_key", getResources().getString(R.string.apikey));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return params1;
                }
            };

            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strRequest.setRetryPolicy(policy);
            strRequest.setTag(TAG);
            MySingleton.getInstance().addToRequestQueue(strRequest, TAG);
            progress.show();
        } catch (final Exception e) {
            new ErrorAlert(MainActivity.this, "Error");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection network = new NetworkConnection();
                    if (network.isConnected(getApplicationContext())) {
                        DeviceInfo dd = new DeviceInfo(getApplicationContext(), e.toString(), "MainActivity,login");
                        dd.getTelephony();
                        dd.sendData();
                    }
                }
            });
        }
    }

    /**
     * Queues one pickup request per pending row, all at once, so responses can arrive in any
     * order. Each success is tied back to its row through the Studentid in the response, not
     * through the loop index.
     */
    private void sendDataToServer() {
        final List<StudentDetails> studentDetail_ArrayList2 = this.studentDetail_ArrayList2;
        try {
            for (int i = 0; i < studentDetail_ArrayList2.size(); i++) {
                final int finalI = i;
                // Each request reads studentDetail_ArrayList2 by index inside getParams, when
                // Volley sends it, not when this loop runs. It reads the list captured above, so
                // the handlers on this screen that reassign the field don't change what gets sent.
                strRequest = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "Student_Pickup_ByConductor_AppVersion", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        Log.e(response, "checkdataaaa");
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Status is matched case-insensitively against "Successfull" as
                            // spelled here. Each success marks its row sent, and the activity
                            // restarts once every queued row has succeeded, so the new instance
                            // doesn't queue rows whose requests are still on the way.
                            if (obj.optString("Status").equalsIgnoreCase("Successfull")) {
                                count = count + 1;
                                // A new DbHelper is created and opened for each success, and
                                // updatefinalData marks the row named by the response's Studentid.
                                db = new DbHelper(MainActivity.this);
                                db.open();
                                db.updatefinalData(obj.optString("Studentid"));
                                if (count.equals(statuscount)) {
                                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                // A non-success status only shows Failed. The row stays pending
                                // and count does not move, so this instance does not restart.
                                new ErrorAlert(MainActivity.this, "Failed");
                            }
                        } catch (Exception e) {
                            new ErrorAlert(MainActivity.this, "Error");
                        }
                    }
                }, new Response.ErrorListener() {
                    // Network errors only close the progress dialog, with no message, and the row
                    // stays pending.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params1 = new HashMap<>();
                        try {
                            try {
                                // StudID comes from the row id, and UserID is sent from the row's
                                // mothertagid value.
                                params1.put("StudID", String.valueOf(studentDetail_ArrayList2.get(finalI).getId()));
                                params1.put("UserID", studentDetail_ArrayList2.get(finalI).getmothertagid());
                                params1.put("InOut", String.valueOf(studentDetail_ArrayList2.get(finalI).getVal_inout()));
                                params1.put("Image", studentDetail_ArrayList2.get(finalI).getStudentImage());
                                params1.put("status", studentDetail_ArrayList2.get(finalI).getStatusval());
                                params1.put("api_key", getResources().getString(R.string.apikey));
                                params1.put("date", studentDetail_ArrayList2.get(finalI).getsavedate());
                                params1.put("Appversion", versionName);
                                params1.put("tagid", studentDetail_ArrayList2.get(finalI).gettagid());
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                        return params1;
                    }
                };

                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                strRequest.setRetryPolicy(policy);

                strRequest.setTag(TAG);
                MySingleton.getInstance().addToRequestQueue(strRequest, TAG);
                // show is called once per row, but on the same dialog, so it stays up until the
                // first response or error dismisses it.
                progress.show();


            }

        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection network = new NetworkConnection();
                    if (network.isConnected(getApplicationContext())) {
                        DeviceInfo dd = new DeviceInfo(getApplicationContext(), e.toString(),"MainActivity, Studentpickupbyconductor");
                        dd.getTelephony();
                        dd.sendData();
                    }
                }
            });
        }
    }

    /**
     * Downloads the route's availability list. Every row goes through insertItem with addstatus
     * "0", and rows with StatusVal 0 also become attendance rows. The grid is then rebuilt from
     * getpresentstudents.
     */
    private void getStudentAvailability() {
        try {
            strRequest = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "Get_StudentAvailability_RouteNo_New3", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    System.out.println("Get_StudentAvailability_RouteNo_New3==" + response);
                    try {
                        progress.dismiss();
                        db = DbHelper.getInstance(MainActivity.this);
                        db.open();
                        // Both tables are cleared once the body has parsed with a Data array.
                        // An empty or unreadable response throws first and leaves them as they were.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonarray = jsonObject.optJSONArray("Data");
                        int length = jsonarray.length();
                        db.deleteItem();
                        db.deletedtaattendance();
                        if (length == 0) {
                            new InfoAlert(MainActivity.this, "No Data found!");
                        } else {
                            for (int i = 0; i < length; i++) {
                                JSONObject json = jsonarray.optJSONObject(i);

                                StudentDetails s = new StudentDetails();
                                s.setId(json.optInt("ID"));
                                s.setStudentImage(json.optString("StudentPhoto1"));
                                s.setName(json.optString("FirstName") + " " + json.optString("LastName"));
                                s.setRoll_no(json.optString("Scholar_No"));
                                s.setClass_name(json.optString("class"));
                                s.setStatusval(json.optString("StatusVal"));
                                s.setIsDrop(json.optString("IsDrop"));

                                s.setaddstatus("0");
                                db.insertItem(s);
                                // getInt throws when StatusVal is missing or not numeric, which
                                // ends the loop in the catch with only the earlier rows inserted.
                                // For example, a row with StatusVal 0 and ID 15 is inserted with
                                // "15" as both of its first two arguments.
                                if (json.getInt("StatusVal") == 0) {
                                    db.insertattendance(String.valueOf(json.optInt("ID")), String.valueOf(json.optInt("ID")), json.optString("Scholar_No"), json.optString("class"), json.optString("FirstName") + " " + json.optString("LastName"), json.optString("StudentPhoto1"), "1");
                                }
                            }
                            db.close();
                        }
                        showStudentDataList();


                    } catch (Exception e) {
                        new ErrorAlert(MainActivity.this, "Error");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                    progress.dismiss();
                    new ErrorAlert(MainActivity.this, "Error");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params1 = new HashMap<>();
                    try {
                        // Class is always sent as "0", with the stored UserID and the API key.
                        params1.put("Class", "0");
                        params1.put("UserID", preferences.getString("UserID", ""));
                        params1.put("api_key", getResources().getString(R.string.apikey));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return params1;
                }
            };

            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strRequest.setRetryPolicy(policy);
            strRequest.setTag(TAG);
            MySingleton.getInstance().addToRequestQueue(strRequest, TAG);
            progress.show();
        } catch (final Exception e) {
            progress.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection network = new NetworkConnection();
                    if (network.isConnected(getApplicationContext())) {
                        DeviceInfo dd = new DeviceInfo(getApplicationContext(), e.toString(),"MainActivity,  get students data");
                        dd.getTelephony();
                        dd.sendData();
                    }
                }
            });
        }
    }

    /**
     * Sends resultArrayd as carddata. On success, it marks the returned StudentIds in the
     * attendance table, restarts the screen and flags a full download for the next start.
     */
    private void sendstudentavailablitydata() {
        try {
            com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "Update_StudentAvailability_ByRouteNo_New_1", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progress.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Status must equal "Successfull" exactly here, unlike the
                        // case-insensitive check in the pickup uploads. getString throws for a
                        // missing Status, and that is only logged.
                        if (jsonObject.getString("Status").equals("Successfull")) {
                            // Not cancelable, so OK is the only way out; the database update, the
                            // restart and the flag all happen in its handler.
                            new AlertDialog.Builder(MainActivity.this).setCancelable(false)
                                    .setMessage(jsonObject.getString("Message")).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String studentIds = "";
                                    try {
                                        studentIds = jsonObject.getString("StudentId");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // StudentId is a comma-separated list, and whitespace is
                                    // stripped first. For example, " 12, 34 " yields "12" and
                                    // "34". A missing StudentId leaves "", which still produces
                                    // one empty entry for updateattendancedata.
                                    String ids = studentIds.replaceAll("\\s", "");
                                    List<String> myList = new ArrayList<String>(Arrays.asList(ids.split(",")));
                                    db = new DbHelper(MainActivity.this);
                                    db.open();
                                    for (int i = 0; i < myList.size(); i++) {
                                        Log.e(myList.get(i), "loggggg");
                                        db.updateattendancedata(myList.get(i));
                                    }
                                    db.close();

                                    startActivity(new Intent(MainActivity.this, MainActivity.class));
                                    dialog.dismiss();
                                    finish();
                                    // apply updates the in-memory preferences at once. The new
                                    // instance's onCreate runs only after this click handler
                                    // returns, so it reads "yes" as "1" and downloads everything.
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("yes", "1");
                                    editor.apply();
                                }
                            })
                                    .create()
                                    .show();

                        } else {
                            new ErrorAlert(MainActivity.this, jsonObject.getString("Message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                    new ErrorAlert(MainActivity.this, "Error");
                    Log.e(error.toString(), "exceptionn");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params1 = new HashMap<>();
                    System.out.println("checkUserID101=" + preferences.getString("UserID", ""));
                    Log.e(String.valueOf(resultArrayd), "resultarray");
                    params1.put("UserID", preferences.getString("UserID", ""));
                    // An empty array is sent as an empty string rather than "[]". The array is
                    // read when Volley sends, so it is the one built by the latest upload click.
                    if (String.valueOf(resultArrayd).equalsIgnoreCase("[]")) {
                        params1.put("carddata", "");
                    } else {
                        params1.put("carddata", String.valueOf(resultArrayd));
                    }

                    params1.put("api_key", getString(R.string.apikey));
                    return params1;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setTag(TAG);
            MySingleton.getInstance().addToRequestQueue(stringRequest, TAG);
            progress.show();
        } catch (final Exception e) {
            progress.dismiss();
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    NetworkConnection network = new NetworkConnection();
                    if (network.isConnected(getApplicationContext())) {
                        DeviceInfo dd = new DeviceInfo(getApplicationContext(), e.toString(), "MainActivity, send student availability");
                        dd.getTelephony();
                        dd.sendData();


                    }
                }
            });
        }
    }


    /**
     * Upload path used by the upload button. It matches sendDataToServer, but also closes the
     * database, rebuilds the grid after each success and shows an alert on network errors.
     */
    private void sendDataToServer2() {
        final List<StudentDetails> studentDetail_ArrayList2 = this.studentDetail_ArrayList2;
        try {
            for (int i = 0; i < studentDetail_ArrayList2.size(); i++) {
                final int finalI = i;
                strRequest = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "Student_Pickup_ByConductor_AppVersion", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.optString("Status").equalsIgnoreCase("Successfull")) {

                                count = count + 1;
                                db = new DbHelper(MainActivity.this);
                                db.open();
                                db.updatefinalData(obj.optString("Studentid"));
                                db.close();
                                // Rebuilding the grid after each success updates the list before
                                // the final restart.
                                showStudentDataList();
                                // For example, three pending rows queue three requests, and the
                                // screen restarts after the third success. Any failure leaves
                                // count below statuscount, so no restart happens, while rows
                                // already accepted stay marked as sent. count starts at 0 in
                                // each new activity instance.
                                if (count.equals(statuscount)) {
                                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                new ErrorAlert(MainActivity.this, "Failed");
                            }
                        } catch (Exception e) {
                            new ErrorAlert(MainActivity.this, "Error");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        new ErrorAlert(MainActivity.this, "Error");
                        Log.e(error.toString(), "exceptionn");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params1 = new HashMap<>();
                        try {
                            try {
                                Log.e(studentDetail_ArrayList2.get(finalI).getsenddate(), "datedataaa");

                                // The same send-time rule as in sendDataToServer applies here:
                                // the captured list is read at this point, not when the loop
                                // queued the request.
                                params1.put("StudID", String.valueOf(studentDetail_ArrayList2.get(finalI).getId()));
                                params1.put("UserID", studentDetail_ArrayList2.get(finalI).getmothertagid());
                                params1.put("InOut", String.valueOf(studentDetail_ArrayList2.get(finalI).getVal_inout()));
                                params1.put("Image", studentDetail_ArrayList2.get(finalI).getStudentImage());
                                params1.put("status", studentDetail_ArrayList2.get(finalI).getStatusval());
                                params1.put("date", studentDetail_ArrayList2.get(finalI).getsavedate());
                                params1.put("api_key", getResources().getString(R.string.apikey));
                                params1.put("tagid", studentDetail_ArrayList2.get(finalI).gettagid());
                                params1.put("Appversion", versionName);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                        return params1;
                    }
                };

                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                strRequest.setRetryPolicy(policy);
                strRequest.setTag(TAG);
                MySingleton.getInstance().addToRequestQueue(strRequest, TAG);
                progress.show();


            }

        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection network = new NetworkConnection();
                    if (network.isConnected(getApplicationContext())) {
                        DeviceInfo dd = new DeviceInfo(getApplicationContext(), e.toString(), "MainActivity, send server 2");
                        dd.getTelephony();
                        dd.sendData();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
