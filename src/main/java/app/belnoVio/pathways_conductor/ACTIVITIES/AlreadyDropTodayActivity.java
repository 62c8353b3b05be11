/*
 * Shows the students already dropped today, read from the local database, in a two-column grid
 * with a search box. showStudentDataList copies the rows from loadReport into two lists: fullList,
 * the fixed source for searching, and filteredstudentDetail_ArrayList, the rows on screen. The
 * search watcher rebuilds the on-screen list from fullList and installs a fresh RecyclerAdapter.
 * That adapter reads the list field directly and holds none of its own. Failures while loading or
 * binding are logged and, when the device is online, sent as a device report through DeviceInfo.
 * Both back actions open MainActivity and finish this screen.
 */
package app.belnoVio.pathways_conductor.ACTIVITIES;

import android.app.ProgressDialog;
import android.content.Intent;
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
import app.belnoVio.pathways_conductor.CONSTANTS.NetworkConnection;
import app.belnoVio.pathways_conductor.HELPERS.StudentDetails;
import app.belnoVio.pathways_conductor.R;

import java.util.ArrayList;
import java.util.List;

public class AlreadyDropTodayActivity extends AppCompatActivity {
    /**
     * Prefix for device error reports sent from this screen.
     */
    public static final String TAG = "AlreadyDropTodayActivity";

    ImageView alreadydrop_backbutton;
    List<StudentDetails> reportList;
    /**
     * Rows currently shown. RecyclerAdapter reads this field for both its count and its bindings,
     * so the field must be filled before a new adapter is set.
     */
    ArrayList<StudentDetails> filteredstudentDetail_ArrayList = new ArrayList<>();
    RecyclerView recyclerView_alreadydropstudent;
    ProgressDialog progress;
    DbHelper db;
    LinearLayout empty_image;
    TextView alreadydrop_countt;
    EditText alreadydrop_searchmembers;
    /**
     * Every row loaded from the database. Search filters from here, so clearing the search box
     * brings all rows back.
     */
    ArrayList<StudentDetails> fullList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_drop_today);
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait...");
        progress.setCanceledOnTouchOutside(false);
        empty_image = findViewById(R.id.empty_image);
        alreadydrop_backbutton = findViewById(R.id.alreadydrop_backbutton);
        alreadydrop_searchmembers = findViewById(R.id.alreadydrop_searchmembers);
        alreadydrop_countt = findViewById(R.id.alreadydrop_countt);
        recyclerView_alreadydropstudent = findViewById(R.id.recyclerView_alreadydropstudent);
        recyclerView_alreadydropstudent.setLayoutManager(new GridLayoutManager(this, 2));


        // Loads before the watcher is registered, so fullList is already filled by the time the
        // user types.
        showStudentDataList();


        alreadydrop_backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlreadyDropTodayActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        alreadydrop_searchmembers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Non-empty text keeps rows whose name, roll number or class contains it, ignoring
                // case. For example, "3" keeps a student in class "3" and any student whose roll
                // number contains a 3.
                if (s.toString().length() > 0) {
                    filteredstudentDetail_ArrayList.clear();
                    for (int i = 0; i < fullList.size(); i++) {
                        String name = fullList.get(i).getName().toLowerCase();
                        String roll_no = fullList.get(i).getRoll_no().toLowerCase();
                        String class_name = fullList.get(i).getClass_name().toLowerCase();
                        if ((name.toLowerCase().contains(s.toString().toLowerCase())) || (roll_no.toLowerCase().contains(s.toString().toLowerCase())) || (class_name.toLowerCase().contains(s.toString().toLowerCase()))) {
                            filteredstudentDetail_ArrayList.add(fullList.get(i));
                        }
                    }

                    // The shown list is rebuilt before the adapter is created, because the adapter
                    // only reads the field. The label then shows the number of matches.
                    RecyclerAdapter myadapter = new RecyclerAdapter();
                    recyclerView_alreadydropstudent.setAdapter(myadapter);
                    alreadydrop_countt.setText(String.valueOf(filteredstudentDetail_ArrayList.size()));

                } else {
                    // Empty text copies all of fullList back into the shown list.
                    filteredstudentDetail_ArrayList.clear();
                    filteredstudentDetail_ArrayList.addAll(fullList);
                    alreadydrop_countt.setText(String.valueOf(filteredstudentDetail_ArrayList.size()));
                    RecyclerAdapter myadapter = new RecyclerAdapter();
                    recyclerView_alreadydropstudent.setAdapter(myadapter);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    // Loads today's drop report from the local database and shows it.
    private void showStudentDataList() {
        try {
            // The shown list is emptied first; each loaded row is then added both to it and to
            // fullList.
            filteredstudentDetail_ArrayList.clear();
            // The database is opened only for this read and closed before the rows are used.
            db = DbHelper.getInstance(this);
            db.open();
            reportList = loadReport(db);
            db.close();
            for (StudentDetails studentDetails : reportList) {
                filteredstudentDetail_ArrayList.add(studentDetails);
                fullList.add(studentDetails);
            }

            // With rows, the grid and the count are shown. With none, the empty-state layout
            // appears and the count reads 0.
            if (filteredstudentDetail_ArrayList.size() > 0) {
                empty_image.setVisibility(View.GONE);
                recyclerView_alreadydropstudent.setVisibility(View.VISIBLE);
                alreadydrop_countt.setText(String.valueOf(filteredstudentDetail_ArrayList.size()));
                RecyclerAdapter adapter = new RecyclerAdapter();
                recyclerView_alreadydropstudent.setAdapter(adapter);
            } else {
                empty_image.setVisibility(View.VISIBLE);
                alreadydrop_countt.setText(String.valueOf(0));
                recyclerView_alreadydropstudent.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception while loading is logged and, when a connection is present, reported
            // with the " show showing list" context.
            progress.dismiss();
            e.printStackTrace();
            AlreadyDropTodayActivity.this.runOnUiThread(new Runnable() {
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

    /**
     * The rows this screen lists. TobeDropReportActivity lists the students still to be dropped.
     */
    protected List<StudentDetails> loadReport(DbHelper db) {
        // Returns the database's already-dropped-today report. Because the method is protected, a
        // subclass can override it to list other rows through the same screen.
        return db.getalreadydroptodayreport();
    }

    @Override
    public void onBackPressed() {
        // System back opens MainActivity and closes this screen, like the back button.
        startActivity(new Intent(AlreadyDropTodayActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Adapter over filteredstudentDetail_ArrayList with no list of its own; helper holds the row
     * currently being bound.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder> {
        StudentDetails helper;

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rlayout_students_details, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
            // A failure on one row is reported and leaves that row partly filled, without a
            // photo, instead of crashing the grid.
            try {
                helper = filteredstudentDetail_ArrayList.get(position);
                holder.txt_studentName.setText(helper.getName());
                holder.txt_studentroll.setText(helper.getRoll_no());
                // The class is shown with a "Class " prefix, so class "5" reads "Class 5".
                holder.txt_studentClass.setText("Class " + helper.getClass_name());
                // Invalid Base64 input makes decode throw, and the catch below handles it. Bytes
                // that are not an image give a null bitmap, which shows nothing.
                byte[] decodedString = Base64.decode(helper.getStudentImage().getBytes(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.profile_image.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                // the reused row shows no photo rather than the last student's
                holder.profile_image.setImageBitmap(null);
                // The report is sent only when a network connection is present, tagged with the
                // adapter context.
                AlreadyDropTodayActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        progress.dismiss();
                        NetworkConnection n = new NetworkConnection();
                        if (n.isConnected(getApplicationContext())) {
                            DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), TAG + ", recycleradapter");
                            deviceInfo.getTelephony();
                            deviceInfo.sendData();
                        }
                    }
                });

            }


        }

        @Override
        public int getItemCount() {
            // Size of the shown list, so the grid always matches the last filter.
            return filteredstudentDetail_ArrayList.size();
        }


        class RecyclerViewHolder extends RecyclerView.ViewHolder {

            LinearLayout holder_layout;
            ImageView profile_image;
            TextView txt_studentName, txt_studentroll, txt_studentClass;
            TextView textView_available;


            /**
             * Looks up the card's views once. Lookup errors are only logged, which leaves the
             * affected field null.
             */
            RecyclerViewHolder(View itemview) {
                super(itemview);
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

}
