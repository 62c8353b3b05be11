/*
 * Lists absent students read from the local database in a two-column grid and lets the user narrow
 * them with a search box. onCreate binds the views, reads the user name and id from the "Login"
 * preferences, then calls showAbsentees, which fills absenteeList. The search watcher later
 * filters that field into list and installs a new adapter, so the load has to come first. The
 * adapter writes the row count into absent_countt as rows bind. showStudentDataList posts the user
 * id through the shared Volley queue and keeps only rows with StatusVal 0. Both back actions open
 * MainActivity and finish this screen.
 */
package app.belnoVio.pathways_conductor.ACTIVITIES;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.belnoVio.pathways_conductor.CONSTANTS.DbHelper;
import app.belnoVio.pathways_conductor.CONSTANTS.DeviceInfo;
import app.belnoVio.pathways_conductor.CONSTANTS.ErrorAlert;
import app.belnoVio.pathways_conductor.CONSTANTS.MySingleton;
import app.belnoVio.pathways_conductor.CONSTANTS.NetworkConnection;
import app.belnoVio.pathways_conductor.HELPERS.StudentDetails;
import app.belnoVio.pathways_conductor.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbsentiseActivity extends AppCompatActivity {
    /**
     * Tags Volley requests put in the shared queue and prefixes device error reports sent from
     * this screen.
     */
    public static final String TAG = "AlreadyDropTodayActivity";

    ImageView alreadydrop_backbutton;
    /**
     * absenteeList holds the rows loaded by showAbsentees and is the unfiltered source that every
     * search reads from.
     */
    List<StudentDetails> studentDetailList,absenteeList;
    ArrayList<StudentDetails> filteredstudentDetail_ArrayList = new ArrayList<>();
    RecyclerView recyclerView_absenteesstudent;
    ProgressDialog progress;
    DbHelper db;
    SharedPreferences preferences;
    String userid,username;
    LinearLayout empty_image;
    TextView absent_countt;
    EditText absent_searchmembers;
    NetworkConnection networkConnection = new NetworkConnection();
    /**
     * Timeout in milliseconds for each attempt of the Volley request, 30 seconds.
     */
    int socketTimeout = 30000;
    /**
     * Rows shown after a search; it is cleared and refilled on every text change, and also
     * refilled by the server reply in showStudentDataList.
     */
    List<StudentDetails> list = new ArrayList<>();
    /**
     * Only ever appended to, by the server reply in showStudentDataList.
     */
    List<StudentDetails> allAbsentees = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absentise);

        alreadydrop_backbutton = findViewById(R.id.alreadydrop_backbutton);
        // The back button replaces this screen with MainActivity, and finish() removes this
        // activity from the stack.
        alreadydrop_backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AbsentiseActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The dialog cannot be closed by touching outside it; it is shown while the server request
        // runs and its callbacks dismiss it.
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait...");
        progress.setCanceledOnTouchOutside(false);
        empty_image = findViewById(R.id.empty_image);
        absent_countt = findViewById(R.id.absent_countt);
        absent_searchmembers = findViewById(R.id.absent_searchmembers);
        recyclerView_absenteesstudent = findViewById(R.id.recyclerView_absenteesstudent);
        // Two cards per row.
        recyclerView_absenteesstudent.setLayoutManager(new GridLayoutManager(this, 2));
        // Missing keys fall back to empty strings; userid is later sent as the UserID request
        // parameter.
        preferences = getSharedPreferences("Login", Context.MODE_PRIVATE);

        username = preferences.getString("Username","");
        userid = preferences.getString("UserID","");
        System.out.println("checkusername01m="+ username);
        System.out.println("checkuserid01m="+ userid);
        // Must run before the search watcher can fire, because the watcher reads absenteeList and
        // this call assigns it.
        showAbsentees();
        absent_searchmembers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any non-empty text filters the rows; emptying the box restores the full list.
                if (s.toString().length()>0){
                    list.clear();
                    for (int i=0; i<absenteeList.size(); i++){
                        // Matching is a case-insensitive substring test on the value from
                        // getMotherImage, the roll number and the class name. For example, typing
                        // "5a" keeps a student whose roll number is "15A".
                        String name = absenteeList.get(i).getMotherImage().toLowerCase();
                        String roll_no = absenteeList.get(i).getRoll_no().toLowerCase();
                        String class_name = absenteeList.get(i).getClass_name().toLowerCase();
                        if ((name.toLowerCase().contains(s.toString().toLowerCase()))||(roll_no.toLowerCase().contains(s.toString().toLowerCase()))||(class_name.toLowerCase().contains(s.toString().toLowerCase()))){
                            list.add(absenteeList.get(i));
                        }
                    }
                    // A new adapter over list is installed on each keystroke, and the label shows
                    // how many rows matched, 0 when none do.
                    AbsenteesAdapter myadapter = new AbsenteesAdapter(AbsentiseActivity.this,list);
                    recyclerView_absenteesstudent.setAdapter(myadapter);
                    absent_countt.setText(String.valueOf(list.size()));

                }
                else {
                    // Copies absenteeList into list, so the full set shows again while
                    // absenteeList itself stays untouched for later searches.
                    list.clear();
                    list.addAll(absenteeList);
                    AbsenteesAdapter myadapter = new AbsenteesAdapter(AbsentiseActivity.this,list);
                    recyclerView_absenteesstudent.setAdapter(myadapter);
                    absent_countt.setText(String.valueOf(list.size()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    // Loads the absentees stored in the local database and shows them.
    private void showAbsentees() {
        // The database is opened only for this read and closed again before the list is used.
        db = DbHelper.getInstance(this);
        db.open();
        absenteeList = db.getallattendancedata();
        db.close();
        // With rows, the grid is shown and the empty-state layout hidden. With none, the reverse
        // happens, and the count label is left unchanged because no row binds to set it.
        if (absenteeList.size() > 0) {
            System.out.println("checkvalue001="+absenteeList.size());
            empty_image.setVisibility(View.GONE);
            recyclerView_absenteesstudent.setVisibility(View.VISIBLE);
            AbsenteesAdapter adapter = new AbsenteesAdapter(this,absenteeList);
            recyclerView_absenteesstudent.setAdapter(adapter);
        } else {
            System.out.println("checkvalue002");
            empty_image.setVisibility(View.VISIBLE);
            recyclerView_absenteesstudent.setVisibility(View.GONE);
        }
    }

    /**
     * Posts UserID, Class "0" and the API key to the Get_StudentAvailability_RouteNo_New endpoint
     * under the BaseUrl string, then collects the absent rows from the reply. The request runs
     * asynchronously: the progress dialog is shown after queueing, and the callbacks dismiss it.
     */
    private void showStudentDataList() {
        try {
            StringRequest postRequest = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl)+"Get_StudentAvailability_RouteNo_New",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The reply is parsed only while the dialog is still showing, so a
                            // reply that arrives after the dialog was dismissed is ignored.
                            if (progress.isShowing()) {
                                progress.dismiss();
                                try {
                                    // list is emptied before parsing, while allAbsentees keeps
                                    // rows from earlier replies.
                                    list.clear();
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray array = jsonObject.getJSONArray("Data");
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject objArray = array.getJSONObject(i);
                                            int statusValue = objArray.getInt("StatusVal");
                                            // Only entries whose StatusVal is 0 are kept. For each
                                            // kept entry the name is built as the first name, a
                                            // space, then the last name.
                                            if (statusValue == 0){
                                                StudentDetails studentDetails = new StudentDetails();
                                                studentDetails.setId(objArray.getInt("ID"));
                                                studentDetails.setStudentImage(objArray.getString("StudentPhoto"));
                                                studentDetails.setName(objArray.getString("FirstName")+" "+objArray.getString("LastName"));
                                                studentDetails.setRoll_no(objArray.getString("Scholar_No"));
                                                studentDetails.setClass_name(objArray.getString("class"));
                                                studentDetails.setFatherName(objArray.getString("FatherName"));
                                                studentDetails.setAbstatusvalue(objArray.getInt("StatusVal"));
                                                studentDetails.setStatus(objArray.getString("Status"));
                                                list.add(studentDetails);
                                                allAbsentees.add(studentDetails);
                                            }
                                        }
                                    } catch (Exception e) {
                                    // Reached when the reply is not the expected JSON or an entry
                                    // lacks a key. Rows parsed before the failure stay in list and
                                    // allAbsentees.
                                    System.out.println("checkvalue004");
                                    new ErrorAlert(AbsentiseActivity.this, "Error");
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("checkvalue005");
                    // The alert appears only if the dialog was still showing, as on the success
                    // path.
                    if (progress.isShowing()) {
                        progress.dismiss();
                        new ErrorAlert(AbsentiseActivity.this, "Error");
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Form parameters sent in the POST body; Class is always the literal "0".
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("UserID", userid);
                    params.put("Class", "0");
                    params.put("api_key", getResources().getString(R.string.apikey));
                    return params;
                }
            };
            // Allows one retry after the first attempt. Each attempt starts at socketTimeout, and
            // Volley's default backoff multiplier lengthens the timeout on the retry.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    socketTimeout,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            postRequest.setTag(TAG);
            MySingleton.getInstance().addToRequestQueue(postRequest, TAG);
            // Shown after queueing. Volley delivers responses on the main thread, so the callback
            // runs after this line and finds the dialog showing.
            progress.show();
        } catch (Exception e) {
            // Reached only if building or queueing the request throws. The error is sent as a
            // device report when a network connection is present.
            progress.dismiss();
            e.printStackTrace();
            AbsentiseActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    progress.dismiss();
                    NetworkConnection n = new NetworkConnection();
                    if (n.isConnected(getApplicationContext())) {
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), TAG + ",  show showing list");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // System back behaves like the back button: MainActivity is started and this screen is
        // finished.
        startActivity(new Intent(AbsentiseActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Binds each StudentDetails in the list it was given to an rlayout_students_details card. It
     * keeps that list reference, whose size drives getItemCount.
     */
    class AbsenteesAdapter extends RecyclerView.Adapter<AbsenteesAdapter.AbsenteeViewHolder> {
        List<StudentDetails> studentDetailsArrayList;
        Context context;

        public AbsenteesAdapter(Context context,List<StudentDetails> studentDetailsArrayList) {
            this.context = context;
            this.studentDetailsArrayList = studentDetailsArrayList;
        }

        @NonNull
        @Override
        public AbsenteeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rlayout_students_details, parent, false);
            return new AbsenteeViewHolder(view);

        }
        @Override
        public void onBindViewHolder(@NonNull AbsenteeViewHolder absenteeHolder, int position) {
            StudentDetails studentDetails = studentDetailsArrayList.get(position);
            // Every bind rewrites the count label with this adapter's list size, so once a row
            // binds the label follows whichever adapter is installed.
            absent_countt.setText(String.valueOf(studentDetailsArrayList.size()));
            // The name text comes from getMotherImage; the roll number and class are shown as
            // stored.
            absenteeHolder.txt_studentName.setText(studentDetails.getMotherImage());
            absenteeHolder.txt_studentroll.setText(studentDetails.getRoll_no());
            absenteeHolder.txt_studentClass.setText(studentDetails.getClass_name());
            // The photo is a Base64 string decoded into bytes and then into a bitmap.
            // BitmapFactory returns null for bytes it cannot decode, which leaves the image empty.
            byte[] decodedString = Base64.decode(studentDetails.getStudentImage().getBytes(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            absenteeHolder.profile_image.setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            return studentDetailsArrayList.size();
        }
        /**
         * Holds a card's views, looked up once per inflated card and reused as RecyclerView
         * recycles rows.
         */
        class AbsenteeViewHolder extends RecyclerView.ViewHolder {
            LinearLayout holder_layout;
            ImageView profile_image;
            TextView txt_studentName,txt_studentroll,txt_studentClass;
            public AbsenteeViewHolder(@NonNull View view) {
                super(view);
                holder_layout = view.findViewById(R.id.holder_layout);
                profile_image = view.findViewById(R.id.profile_image);
                txt_studentName = view.findViewById(R.id.txt_studentName);
                txt_studentroll = view.findViewById(R.id.txt_studentroll);
                txt_studentClass = view.findViewById(R.id.txt_studentClass);
            }
        }
    }
}
