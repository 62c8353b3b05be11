/*
 * Shows one scanned student's details and records who takes the student over, storing the
 * hand-over in the local database first and then posting it to the server. onCreate fills the
 * screen from the Intent extras, uploads rows still pending from earlier saves through
 * sendDataToServer2, and in automatic mode starts the save by itself after two seconds. Five
 * checkboxes and four relative photos share one selection kept in checkstatus, and the save button
 * leads through a confirmation to datasenddatabase, either directly or after
 * DownloadImageFromInternet has put the relative's stored photo into string_image.
 * datasenddatabase stores a row only for a card that matches the student or is a master card. It
 * then either posts every pending row through sendDataToServer, which opens the success screen
 * once its success count reaches statuscount, or, offline, confirms and returns to MainActivity.
 */
package app.belnoVio.pathways_conductor.ACTIVITIES;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.belnoVio.pathways_conductor.CONSTANTS.DateTime;
import app.belnoVio.pathways_conductor.CONSTANTS.DbHelper;
import app.belnoVio.pathways_conductor.CONSTANTS.DeviceInfo;
import app.belnoVio.pathways_conductor.CONSTANTS.ErrorAlert;
import app.belnoVio.pathways_conductor.CONSTANTS.InfoAlert;
import app.belnoVio.pathways_conductor.CONSTANTS.MySingleton;
import app.belnoVio.pathways_conductor.CONSTANTS.NetworkConnection;
import app.belnoVio.pathways_conductor.CONSTANTS.SuccessAlert;
import app.belnoVio.pathways_conductor.HELPERS.StudentDetails;
import app.belnoVio.pathways_conductor.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * State lives in plain fields shared by the click listeners, the Volley callbacks and
 * DownloadImageFromInternet, which writes string_image from a background thread; datasenddatabase
 * reads checkstatus and string_image at the moment it runs, not at the moment the save was asked
 * for, so anything that changes them in between changes what is stored.
 */
public class ViewStudentData extends AppCompatActivity {
    /**
     * Photo views for the four relatives, plus two icon views, one for going back to MainActivity
     * and one for uploading the pending rows by hand.
     */
    ImageView imgview_father, imgview_mother, imgview_guardian, imgview_other, backpressed, uploaddata;
    ProgressDialog progress;
    /**
     * string_image holds the Base64 text of the photo saved with the row: empty at start, set by a
     * camera capture in onActivityResult or by DownloadImageFromInternet, and stored as it stands,
     * so an empty value yields a row without a photo.
     */
    String string_image = "", tagData;
    /**
     * tagId comes from the "tagId" extra; datasenddatabase stores nothing while it is null or
     * empty, and every path back to MainActivity clears it.
     */
    String tagId;
    Button btn_save;
    /**
     * count tallies successful server replies from both senders; sendDataToServer compares it with
     * statuscount to decide when every row has gone through.
     */
    Integer count = 0, timeout = 20000;
    /**
     * One dialog with an Ok button, built at the end of onCreate and reused by showMessage, which
     * only swaps its title and message before showing it.
     */
    private AlertDialog mDialog;
    private NfcAdapter mAdapter;
    private PendingIntent mPendingIntent;
    /**
     * profile_image shows the student's photo decoded from the extras; imgview_takePicture opens
     * the camera and afterwards shows the captured or downloaded photo of the relative.
     */
    CircleImageView profile_image, imgview_takePicture;
    TextView txt_studentName, txt_studentClass, txt_studentRoll, txt_fatherName, txt_phone, txt_address, fatherno, motherno, guardianno,guardianno1, openimagee;
    /**
     * The dialtone layouts are the call buttons, one for each stored number, and their visibility
     * follows whether that number's extra is blank.
     */
    LinearLayout dialtonefather, dialtonemother, dialtoneguardian,dialtoneguardian1, checkfather, checkmother, checkother, checkguardian;
    /**
     * StudID is the "id" extra, 0 when the extra is absent because that is the default passed to
     * getIntExtra; it keys both the card lookup and the stored row.
     */
    int StudID,val_inout;
    public static final String TAG = "ViewStudentData";
    /**
     * finalDetails holds the rows last returned by getfinaldata; it is reread before each upload
     * and after each insert, so its size is the number of rows a send will post.
     */
    List<StudentDetails> finalDetails;
    /**
     * preferences is the "Login" store that supplies the UserID and the manual or automatic mode;
     * mandatepreferences decides whether the save button is shown at start.
     */
    SharedPreferences preferences,mandatepreferences;
    /**
     * This queue is created in onCreate and stopped in onDestroy; the uploads themselves are added
     * through MySingleton rather than through this field.
     */
    RequestQueue requestQueue;
    /**
     * statuscount is how many successes sendDataToServer waits for; datasenddatabase sets it to
     * the number of pending rows just before sending.
     */
    Integer statuscount = 0;
    /**
     * Reassigned for every request built in a sender loop; each request is already queued by the
     * time the next one replaces it here, so only the last one stays in this field.
     */
    StringRequest strRequest;
    DbHelper db;
    CheckBox checkboxfather, checkboxmother, checkboxguardian,checkboxguardian1, checkboxother;
    /**
     * dff formats the zoom readouts with at most two decimals, for example 1.23456 becomes "1.23"
     * and 2.0 becomes "2".
     */
    DecimalFormat dff;
     ImageView imgview_guardian1;
       String versionName;
    /**
     * checkstatus encodes the chosen relative: "1" father, "2" mother, "3" first guardian, "4"
     * second guardian, "5" other. It starts at "1", is only ever set to one of these five codes,
     * and is stored with the row and later sent as "status".
     */
    String checkstatus="1";
    Boolean haveData=false;
    /**
     * mannualauotomatic is read from the "Login" preferences in onCreate; an empty value is
     * treated as "1", the manual mode, and any value other than "1" makes onCreate start the save
     * on its own.
     */
    String mannualauotomatic="1";
    /**
     * Result of getmastercard for the scanned tag; a non-empty list accepts the card whatever
     * student is shown.
     */
    List<StudentDetails>mastercardDetails;
    String mastercardid ;
    /**
     * mandatestring is read from "mandatepreferences": "0" shows the save button, "1" hides it,
     * and anything else leaves the visibility the layout gives.
     */
    String mandatestring ="0";
    /**
     * Result of the per-student card lookup in datasenddatabase; only whether this list or
     * mastercardDetails is empty matters, their contents are not read.
     */
    List<StudentDetails> afterSelectedDetails;
    /**
     * socketTimeout is the first-attempt timeout in milliseconds for every upload;
     * DefaultRetryPolicy adds timeout times backoff multiplier on each retry, so with the default
     * multiplier 1 the single retry waits 30000 + 30000 = 60000 ms.
     */
    int socketTimeout=30000;

    /**
     * Builds the screen inside one try block, so the first exception, for instance a missing extra
     * for which getStringExtra returns null, skips every step after it, including the listener
     * setup that follows, and is only logged and reported through DeviceInfo. Order matters:
     * pending rows are read before the listeners exist, the extras are decoded before the dial
     * buttons and photos are set up, and the startup upload is queued only after the views its
     * callbacks touch have been found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_data);
        try {
            // The version name goes out as "Appversion" with every upload; the checked
            // NameNotFoundException that getPackageInfo can throw ends in the outer catch like any
            // other setup failure.
            versionName = getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0).versionName;
            preferences = getSharedPreferences("Login", MODE_PRIVATE);
            backpressed = findViewById(R.id.backpressed);
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            // The progress dialog is neither cancelable nor closed by an outside tap, so during an
            // upload only a reply or an error from a queued request closes it.
            progress = new ProgressDialog(ViewStudentData.this);
            progress.setMessage("Please wait...");
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(false);
            dialtoneguardian= findViewById(R.id.dialtoneguardian);
            dialtoneguardian1= findViewById(R.id.dialtoneguardian1);
            dialtonefather = findViewById(R.id.dialtonefather);
            dialtonemother = findViewById(R.id.dialtonemoher);
            guardianno = findViewById(R.id.guardianno);
            guardianno1 = findViewById(R.id.guardianno1);
            motherno = findViewById(R.id.motherno);
            fatherno = findViewById(R.id.fathernumber);
            checkfather = findViewById(R.id.checkfather);
            uploaddata = findViewById(R.id.uploaddata);
            checkguardian = findViewById(R.id.checkguardian);
            checkmother = findViewById(R.id.checkmother);
            checkboxfather = findViewById(R.id.checkboxfather);
            checkboxmother = findViewById(R.id.checkboxmother);
            checkboxguardian = findViewById(R.id.checkboxguardian);
            checkboxguardian1 = findViewById(R.id.checkboxguardian1);
            // Hidden until the pending check below finds at least one row.
            uploaddata.setVisibility(View.GONE);
            imgview_other = findViewById(R.id.imgview_other);
            checkother = findViewById(R.id.checkother);
            checkboxother = findViewById(R.id.checkboxother);
            // The helper is opened here and closed right after the read; every later block opens
            // and closes it around its own work instead of keeping it open.
            db = DbHelper.getInstance(ViewStudentData.this);
            db.open();

         finalDetails = db.getfinaldata();
            Log.e(String.valueOf(finalDetails.size()), "studentarraydataaa");

            // With at least one pending row the upload button appears and statuscount takes the
            // row count; with none the button stays hidden and nothing is sent.
            if (finalDetails.size() > 0) {
                statuscount = finalDetails.size();
                uploaddata.setVisibility(View.VISIBLE);

            } else {
                uploaddata.setVisibility(View.GONE);

            }
            db.close();
            // The five checkbox listeners act as one radio group. A CheckBox toggles itself before
            // its click listener runs, so tapping an already checked box would clear it; each
            // listener therefore sets every box again, its own one checked, and stores its code.
            // Example: with checkstatus "1", tapping Other leaves only Other checked and sets "5".
            checkboxother.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The list holds every code except "5", and since checkstatus only takes the
                    // five codes, the else branch means Other was already chosen; it restores the
                    // tick and only adds the toast.
                    if (checkstatus.equalsIgnoreCase("1") || checkstatus.equalsIgnoreCase("2") || checkstatus.equalsIgnoreCase("3") || checkstatus.equalsIgnoreCase("4") ) {
                        checkboxfather.setChecked(false);
                        checkboxmother.setChecked(false);
                        checkboxguardian.setChecked(false);
                        checkboxguardian1.setChecked(false);
                        checkboxother.setChecked(true);
                        checkstatus="5";
                    } else {

                        checkboxfather.setChecked(false);
                        checkboxmother.setChecked(false);
                        checkboxguardian.setChecked(false);
                        checkboxother.setChecked(true);
                        checkboxguardian1.setChecked(false);
                        checkstatus="5";

                        Toast.makeText(getApplicationContext(), "Other is already Selected", Toast.LENGTH_LONG).show();

                    }

                }
            });
            // Same scheme for the mother, code "2"; the else branch runs when the mother was
            // already chosen and the tap would otherwise have cleared her box.
            checkboxmother.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (checkstatus.equalsIgnoreCase("1") || checkstatus.equalsIgnoreCase("3") || checkstatus.equalsIgnoreCase("4") || checkstatus.equalsIgnoreCase("5")) {
                        checkboxfather.setChecked(false);
                        checkboxmother.setChecked(true);
                        checkboxguardian.setChecked(false);
                        checkboxguardian1.setChecked(false);
                        checkboxother.setChecked(false);
                        checkstatus="2";



                    } else {

                        checkboxfather.setChecked(false);
                        checkboxmother.setChecked(true);
                        checkboxguardian.setChecked(false);
                        checkboxother.setChecked(false);
                        checkboxguardian1.setChecked(false);
                        checkstatus="2";



                        Toast.makeText(getApplicationContext(), "Mother is already Selected", Toast.LENGTH_LONG).show();

                    }

                }
            });

            // The upload button reads the pending rows again, so rows saved since onCreate are
            // included; it uses sendDataToServer2, which only passes replies on to updatefinalData
            // and never changes screen.
            uploaddata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new NetworkConnection().isConnected(ViewStudentData.this)) {
                        db = DbHelper.getInstance(ViewStudentData.this);
                        db.open();
                        finalDetails = db.getfinaldata();
                        Log.e(String.valueOf(finalDetails.size()), "studentarraydataaa");

                        if (finalDetails.size() > 0) {
                            statuscount = finalDetails.size();
                            sendDataToServer2();
                        }
                        db.close();
                    } else {
                        // Offline, nothing is queued and the rows stay stored for a later attempt
                        // from this button or from the next onCreate.
                        new ErrorAlert(ViewStudentData.this, "Please check your network connection");
                    }

                }
            });
            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity and closes what lies
            // above it; finish only schedules the close, so the field resets that follow it still
            // run.
            backpressed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ViewStudentData.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    tagId = "";
                    string_image = "";
                    statuscount = 0;
                    count = 0;
                }
            });
            // Same scheme for the father, code "1"; since "1" is the starting code, the first tap
            // on this box already shows the toast.
            checkboxfather.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (checkstatus.equalsIgnoreCase("2") || checkstatus.equalsIgnoreCase("3") || checkstatus.equalsIgnoreCase("4") || checkstatus.equalsIgnoreCase("5")) {
                        checkboxfather.setChecked(true);
                        checkboxmother.setChecked(false);
                        checkboxother.setChecked(false);
                        checkboxguardian.setChecked(false);
                        checkboxguardian1.setChecked(false);
                        checkstatus="1";


                    } else {

                        checkboxfather.setChecked(true);
                        checkboxmother.setChecked(false);
                        checkboxother.setChecked(false);
                        checkboxguardian.setChecked(false);
                        checkboxguardian1.setChecked(false);
                        checkstatus="1";


                        Toast.makeText(getApplicationContext(), "Father is already Selected", Toast.LENGTH_LONG).show();

                    }

                }
            });
            // Same scheme for the first guardian, code "3".
            checkboxguardian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (checkstatus.equalsIgnoreCase("1") || checkstatus.equalsIgnoreCase("2") || checkstatus.equalsIgnoreCase("4") || checkstatus.equalsIgnoreCase("5")) {

                        checkboxfather.setChecked(false);
                        checkboxmother.setChecked(false);
                        checkboxother.setChecked(false);
                        checkboxguardian1.setChecked(false);
                        checkboxguardian.setChecked(true);
                        checkstatus="3";


                    } else {

                        checkboxfather.setChecked(false);
                        checkboxmother.setChecked(false);
                        checkboxother.setChecked(false);
                        checkboxguardian.setChecked(true);
                        checkboxguardian1.setChecked(false);
                        checkstatus="3";


                        Toast.makeText(getApplicationContext(), "Ist Guardian is already Selected", Toast.LENGTH_LONG).show();

                    }

                }
            });
            // Same scheme for the second guardian, code "4".
            checkboxguardian1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (checkstatus.equalsIgnoreCase("1") || checkstatus.equalsIgnoreCase("2") || checkstatus.equalsIgnoreCase("3") || checkstatus.equalsIgnoreCase("5")) {

                        checkboxfather.setChecked(false);
                        checkboxmother.setChecked(false);
                        checkboxguardian.setChecked(false);
                        checkboxother.setChecked(false);
                        checkboxguardian1.setChecked(true);
                        checkstatus="4";


                    } else {

                        checkboxfather.setChecked(false);
                        checkboxmother.setChecked(false);
                        checkboxother.setChecked(false);
                        checkboxguardian1.setChecked(true);
                        checkboxguardian.setChecked(false);
                        checkstatus="4";


                        Toast.makeText(getApplicationContext(), " IInd Guardian is already Selected", Toast.LENGTH_LONG).show();

                    }

                }
            });




            openimagee = findViewById(R.id.openimagee);
            profile_image = findViewById(R.id.profile_image);
            txt_studentName = findViewById(R.id.txt_studentName);
            txt_studentClass = findViewById(R.id.txt_studentClass);
            txt_studentRoll = findViewById(R.id.txt_studentRoll);
            txt_fatherName = findViewById(R.id.txt_fatherName);
            txt_phone = findViewById(R.id.txt_phone);
            txt_address = findViewById(R.id.txt_address);
            imgview_father = findViewById(R.id.imgview_father);
            imgview_mother = findViewById(R.id.imgview_mother);
            imgview_guardian = findViewById(R.id.imgview_guardian);
            imgview_guardian1 = findViewById(R.id.imgview_guardian1);
            imgview_takePicture = findViewById(R.id.imgview_takePicture);
            btn_save = findViewById(R.id.btn_save);
            // With a value other than "0" or "1", including the empty default, the save button
            // keeps the layout's visibility; a camera capture in onActivityResult shows it
            // whatever this setting says.
            mandatepreferences = getSharedPreferences("mandatepreferences", MODE_PRIVATE);
            mandatestring = mandatepreferences.getString("mandate", "");
            Log.e(mandatestring, "mandateee");
            if (mandatestring.equalsIgnoreCase("0")) {
                btn_save.setVisibility(View.VISIBLE);

            } else if (mandatestring.equalsIgnoreCase("1")) {
                btn_save.setVisibility(View.GONE);
            }

            // The card tag, the student id and the direction come from the launching screen;
            // getIntExtra falls back to 0 when either number is absent.
            tagId = getIntent().getStringExtra("tagId");
            StudID = getIntent().getIntExtra("id", 0);
            val_inout = getIntent().getIntExtra("val_inout", 0);
            // The student photo arrives as Base64 text; decodeByteArray returns null for bytes it
            // can't decode, which leaves the profile view empty, while a missing extra throws here
            // and ends setup.
            byte[] encodeByte = Base64.decode(getIntent().getStringExtra("student_image").getBytes(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            profile_image.setImageBitmap(bitmap);

            Log.e(getIntent().getStringExtra("name"), "nameee");
            txt_studentName.setText(getIntent().getStringExtra("name"));
            txt_studentRoll.setText((getIntent().getStringExtra("roll")));
            // The class extra is shown after the word "Class", so an extra of "5" reads "Class 5".
            txt_studentClass.setText("Class " + getIntent().getStringExtra("class"));
            txt_fatherName.setText((getIntent().getStringExtra("father_name")));
            txt_address.setText(getIntent().getStringExtra("address"));

            // contact numbers arrive Base64-encoded
            byte[] data = Base64.decode(getIntent().getStringExtra("guardiancontact"), Base64.DEFAULT);
            // UTF-8 is a charset every Java platform must support, so the catch leaves gParent
            // empty only in theory; the same holds for the three decodings below.
            String gParent ="";
            try {
                gParent = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Second guardian's number, decoded the same way into its own string.
            byte[] data2 = Base64.decode(getIntent().getStringExtra("guardiancontact2"), Base64.DEFAULT);
            String gParent2 = "";
            try {
                gParent2 = new String(data2, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Mother's number, decoded the same way.
            byte[] motherPhone = Base64.decode(getIntent().getStringExtra("motherphoneno"), Base64.DEFAULT);
            String mother = "";
            try {
                mother = new String(motherPhone, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Father's number, decoded the same way and also shown as the main phone number below.
            byte[] fatherPhone = Base64.decode(getIntent().getStringExtra("phone"), Base64.DEFAULT);
            String father = "";
            try {
                father = new String(fatherPhone, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }



            // The dial listeners read the numbers back from these views, so the decoded text shown
            // here is exactly what gets dialled.
            motherno.setText(mother);
            fatherno.setText(father);

            guardianno.setText(gParent);
            guardianno1.setText(gParent2);
            txt_phone.setText(father);

            mastercardid = getIntent().getStringExtra("intentmastercard");

            // All four dial buttons start hidden and each is then set by its own extra; INVISIBLE
            // hides the button but keeps its space in the layout, unlike GONE. The test is on the
            // raw Base64 extra, so a blank extra hides the button, and a missing one throws and
            // stops setup.
            dialtonefather.setVisibility(View.GONE);
            dialtonemother.setVisibility(View.GONE);
            dialtoneguardian1.setVisibility(View.GONE);
            dialtoneguardian.setVisibility(View.GONE);
           if (getIntent().getStringExtra("guardiancontact2").equalsIgnoreCase("")) {
                dialtoneguardian1.setVisibility(View.INVISIBLE);
            } else {
                dialtoneguardian1.setVisibility(View.VISIBLE);


            }
            if (getIntent().getStringExtra("phone").equalsIgnoreCase("")) {
                dialtonefather.setVisibility(View.INVISIBLE);

            } else {
                dialtonefather.setVisibility(View.VISIBLE);

            }
            if(getIntent().getStringExtra("guardiancontact").equalsIgnoreCase("")){
                dialtoneguardian.setVisibility(View.INVISIBLE);
            }else {
                dialtoneguardian.setVisibility(View.VISIBLE);
            }
            if (getIntent().getStringExtra("motherphoneno").equalsIgnoreCase("")){
                dialtonemother.setVisibility(View.INVISIBLE);
            }else {
                dialtonemother.setVisibility(View.VISIBLE);
            }
            // An absent preference comes back as the empty default and is treated as manual mode.
            mannualauotomatic = preferences.getString("mannualauotomatic", "");


            if (mannualauotomatic.equalsIgnoreCase("")){
               mannualauotomatic = "1";
            }
            // automatic mode saves the hand-over without waiting for the save button
            if (!mannualauotomatic.equalsIgnoreCase("1")){
                // The Handler is created on the main thread, so datasenddatabase runs there 2000
                // ms later with whatever checkstatus and string_image hold then; if nothing was
                // tapped or captured by that time, that is "1" and an empty image, so the father
                // is stored without a photo.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                         datasenddatabase();

                    }
                }, 2000);
            }

            // Each dial button asks first and then places the call directly with ACTION_CALL,
            // which needs the CALL_PHONE permission; a refusal surfaces as an exception that is
            // caught and printed. Uri.encode percent-encodes the number, so "12 34" becomes
            // "12%2034" in the tel: URI.
            dialtoneguardian1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(ViewStudentData.this).setTitle("").setMessage("Do you want to Call the Student's IInd Guardian ?").setCancelable(true).setNegativeButton("No", null).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try{
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    String toNumber = guardianno1.getText().toString();
                                    intent.setData(Uri.parse("tel:" + Uri.encode(toNumber)));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }).create();
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });



            // Rows left from earlier saves are posted as soon as the screen opens while online;
            // count is not reset here, datasenddatabase resets it before its own send.
            if (new NetworkConnection().isConnected(ViewStudentData.this)) {
                db = DbHelper.getInstance(ViewStudentData.this);
                db.open();
                finalDetails = db.getfinaldata();
                Log.e(String.valueOf(finalDetails.size()), "studentarraydataaa");

                if (finalDetails.size() > 0) {
                    statuscount = finalDetails.size();
                    sendDataToServer2();
                }
                db.close();
            }


            // Same confirm-then-call flow for the father's number.
            dialtonefather.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(ViewStudentData.this).setTitle("").setMessage("Do you want to Call the Student's Father ?").setCancelable(true).setNegativeButton("No", null).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                try {
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    String toNumber = fatherno.getText().toString();
                                    intent.setData(Uri.parse("tel:" + Uri.encode(toNumber)));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }).create();
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same confirm-then-call flow for the mother's number.
            dialtonemother.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(ViewStudentData.this).setTitle("").setMessage("Do you want to Call the Student's Mother ?").setCancelable(true).setNegativeButton("No", null).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                try{
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    String toNumber = motherno.getText().toString();
                                    intent.setData(Uri.parse("tel:" + Uri.encode(toNumber)));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }).create();
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same confirm-then-call flow for the first guardian's number.
            dialtoneguardian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(ViewStudentData.this).setTitle("").setMessage("Do you want to Call the Student's Ist Guardian ?").setCancelable(true).setNegativeButton("No", null).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try{
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    String toNumber = guardianno.getText().toString();
                                    intent.setData(Uri.parse("tel:" + Uri.encode(toNumber)));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }).create();
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Picasso shows the nopicture drawable while loading and again if the load fails; an
            // empty URL is skipped, so the view keeps the image from the layout.
            if (!getIntent().getStringExtra("father_image").equalsIgnoreCase("")) {
                Picasso.get().load(getIntent().getStringExtra("father_image")).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(imgview_father);


            }
            if (!getIntent().getStringExtra("mother_image").equalsIgnoreCase("")) {

                Picasso.get().load(getIntent().getStringExtra("mother_image")).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(imgview_mother);

            }
            if (!getIntent().getStringExtra("guardianphotoo2").equalsIgnoreCase("")) {
                Picasso.get().load(getIntent().getStringExtra("guardianphotoo2")).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(imgview_guardian1);

            }


            if (!getIntent().getStringExtra("guardianphotoo").equalsIgnoreCase("")) {
                Picasso.get().load(getIntent().getStringExtra("guardianphotoo")).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(imgview_guardian);

            }

            // Tapping a relative's photo selects that relative exactly as its checkbox would, code
            // "4" here, and then opens the photo in a zoomable full-screen dialog. The selection
            // is made before the dialog is built, so it stays changed even if an exception stops
            // the dialog from opening; such exceptions are swallowed without a message.
            imgview_guardian1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try{
                        checkboxfather.setChecked(false);
                        checkboxmother.setChecked(false);
                        checkboxguardian.setChecked(false);
                        checkboxguardian1.setChecked(true);
                        checkboxother.setChecked(false);
                        checkstatus="4";
                        final  Dialog dialogg = new Dialog(ViewStudentData.this);
                        dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // A non-cancelable Dialog ignores both the back key and taps outside it,
                        // so only the "closee" layout below closes it.
                        dialogg.setCancelable(false);
                        dialogg.setContentView(R.layout.openimage);
                        final TextView scrollPositionTextView = dialogg.findViewById(R.id.scroll_position);
                        final TextView zoomedRectTextView = dialogg.findViewById(R.id.zoomed_rect);
                        final TextView currentZoomTextView = dialogg.findViewById(R.id.current_zoom);
                        // "#.##" keeps at most two decimals, so a zoom of 0.4567 reads "0.46".
                        dff = new DecimalFormat("#.##");
                        final TouchImageView touchImageView = dialogg.findViewById(R.id.fstimagee);
                        RelativeLayout layout= dialogg.findViewById(R.id.closee);
                        // The large view loads the same URL as the thumbnail; with an empty URL it
                        // stays blank.
                        if (!getIntent().getStringExtra("guardianphotoo2").equalsIgnoreCase("")) {

                            Picasso.get().load(getIntent().getStringExtra("guardianphotoo2")).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(touchImageView);

                        }

                        // On every move the scroll position, visible rectangle and zoom of the
                        // TouchImageView are written into the three readout views of the dialog.
                        touchImageView.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                            @Override
                            public void onMove() {
                                PointF point = touchImageView.getScrollPosition();
                                RectF rect = touchImageView.getZoomedRect();
                                float currentZoom = touchImageView.getCurrentZoom();
                                boolean isZoomed = touchImageView.isZoomed();
                                scrollPositionTextView.setText("x: " + dff.format(point.x)
                                        + " y: " + dff.format(point.y));
                                zoomedRectTextView.setText("left: " + dff.format(rect.left)
                                        + " top: " + dff.format(rect.top)
                                        + "\nright: " + dff.format(rect.right)
                                        + " bottom: " + dff.format(rect.bottom));
                                currentZoomTextView.setText("getCurrentZoom(): " + currentZoom
                                        + " isZoomed(): " + isZoomed);
                            }
                        });
                        dialogg.show();
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogg.dismiss();
                            }
                        });
                    }
                    catch (Exception e)
                    {
                    }

                }
            });

            // Same as the second guardian's photo, for the first guardian with code "3".
            imgview_guardian.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try{
                        checkboxfather.setChecked(false);
                        checkboxmother.setChecked(false);
                        checkboxguardian.setChecked(true);
                        checkboxguardian1.setChecked(false);
                        checkboxother.setChecked(false);
                        checkstatus="3";
                        final  Dialog dialogg = new Dialog(ViewStudentData.this);
                        dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogg.setCancelable(false);
                        dialogg.setContentView(R.layout.openimage);
                        final TextView scrollPositionTextView = dialogg.findViewById(R.id.scroll_position);
                        final TextView zoomedRectTextView = dialogg.findViewById(R.id.zoomed_rect);
                        final TextView currentZoomTextView = dialogg.findViewById(R.id.current_zoom);
                        dff = new DecimalFormat("#.##");
                        final TouchImageView touchImageView = dialogg.findViewById(R.id.fstimagee);
                        RelativeLayout layout= dialogg.findViewById(R.id.closee);
                        if (!getIntent().getStringExtra("guardianphotoo").equalsIgnoreCase("")) {

                            Picasso.get().load(getIntent().getStringExtra("guardianphotoo")).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(touchImageView);

                        }

                        touchImageView.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                            @Override
                            public void onMove() {
                                PointF point = touchImageView.getScrollPosition();
                                RectF rect = touchImageView.getZoomedRect();
                                float currentZoom = touchImageView.getCurrentZoom();
                                boolean isZoomed = touchImageView.isZoomed();
                                scrollPositionTextView.setText("x: " + dff.format(point.x)
                                        + " y: " + dff.format(point.y));
                                zoomedRectTextView.setText("left: " + dff.format(rect.left)
                                        + " top: " + dff.format(rect.top)
                                        + "\nright: " + dff.format(rect.right)
                                        + " bottom: " + dff.format(rect.bottom));
                                currentZoomTextView.setText("getCurrentZoom(): " + currentZoom
                                        + " isZoomed(): " + isZoomed);
                            }
                        });
                        dialogg.show();
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogg.dismiss();
                            }
                        });
                    }
                    catch (Exception e)
                    {
                    }

                }
            });

            // Same for the father's photo, code "1".
            imgview_father.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try{
                        checkboxfather.setChecked(true);
                        checkboxmother.setChecked(false);
                        checkboxguardian.setChecked(false);
                        checkboxguardian1.setChecked(false);
                        checkboxother.setChecked(false);
                        checkstatus="1";

                        final  Dialog dialogg = new Dialog(ViewStudentData.this);
                        dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogg.setCancelable(false);
                        dialogg.setContentView(R.layout.openimage);
                        final TextView scrollPositionTextView = dialogg.findViewById(R.id.scroll_position);
                        final TextView zoomedRectTextView = dialogg.findViewById(R.id.zoomed_rect);
                        final TextView currentZoomTextView = dialogg.findViewById(R.id.current_zoom);
                        dff = new DecimalFormat("#.##");
                        final TouchImageView touchImageView = dialogg.findViewById(R.id.fstimagee);
                        RelativeLayout layout= dialogg.findViewById(R.id.closee);
                        if (!getIntent().getStringExtra("father_image").equalsIgnoreCase("")) {

                            Picasso.get().load(getIntent().getStringExtra("father_image")).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(touchImageView);

                        }

                        touchImageView.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                            @Override
                            public void onMove() {
                                PointF point = touchImageView.getScrollPosition();
                                RectF rect = touchImageView.getZoomedRect();
                                float currentZoom = touchImageView.getCurrentZoom();
                                boolean isZoomed = touchImageView.isZoomed();
                                scrollPositionTextView.setText("x: " + dff.format(point.x)
                                        + " y: " + dff.format(point.y));
                                zoomedRectTextView.setText("left: " + dff.format(rect.left)
                                        + " top: " + dff.format(rect.top)
                                        + "\nright: " + dff.format(rect.right)
                                        + " bottom: " + dff.format(rect.bottom));
                                currentZoomTextView.setText("getCurrentZoom(): " + currentZoom
                                        + " isZoomed(): " + isZoomed);
                            }
                        });
                        dialogg.show();
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogg.dismiss();
                            }
                        });
                    }
                    catch (Exception e)
                    {
                    }

                }
            });
            // Same for the mother's photo, code "2".
            imgview_mother.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try{
                        checkboxfather.setChecked(false);
                        checkboxmother.setChecked(true);
                        checkboxguardian.setChecked(false);
                        checkboxguardian1.setChecked(false);
                        checkboxother.setChecked(false);
                        checkstatus="2";

                        final  Dialog dialogg = new Dialog(ViewStudentData.this);
                        dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogg.setCancelable(false);
                        dialogg.setContentView(R.layout.openimage);
                        final TextView scrollPositionTextView = dialogg.findViewById(R.id.scroll_position);
                        final TextView zoomedRectTextView = dialogg.findViewById(R.id.zoomed_rect);
                        final TextView currentZoomTextView = dialogg.findViewById(R.id.current_zoom);
                        dff = new DecimalFormat("#.##");
                        final TouchImageView touchImageView = dialogg.findViewById(R.id.fstimagee);
                        RelativeLayout layout= dialogg.findViewById(R.id.closee);
                        if (!getIntent().getStringExtra("mother_image").equalsIgnoreCase("")) {

                            Picasso.get().load(getIntent().getStringExtra("mother_image")).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(touchImageView);

                        }

                        touchImageView.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                            @Override
                            public void onMove() {
                                PointF point = touchImageView.getScrollPosition();
                                RectF rect = touchImageView.getZoomedRect();
                                float currentZoom = touchImageView.getCurrentZoom();
                                boolean isZoomed = touchImageView.isZoomed();
                                scrollPositionTextView.setText("x: " + dff.format(point.x)
                                        + " y: " + dff.format(point.y));
                                zoomedRectTextView.setText("left: " + dff.format(rect.left)
                                        + " top: " + dff.format(rect.top)
                                        + "\nright: " + dff.format(rect.right)
                                        + " bottom: " + dff.format(rect.bottom));
                                currentZoomTextView.setText("getCurrentZoom(): " + currentZoom
                                        + " isZoomed(): " + isZoomed);
                            }
                        });
                        dialogg.show();
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogg.dismiss();
                            }
                        });
                    }
                    catch (Exception e)
                    {
                    }

                }
            });

            // Request code 100 ties the camera result to onActivityResult; if no app can take the
            // picture the exception is printed and nothing else changes.
            imgview_takePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(i, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The save click always goes through a confirmation; "checkhhhh" and the other
            // printouts below only trace checkstatus and the branch taken.
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("checkhhhh="+checkstatus);
                    if (string_image != null) {
                        try {
                            // Nothing is stored unless the user picks Yes; No and a tap outside
                            // leave all state unchanged.
                            AlertDialog alertDialog = new AlertDialog.Builder(ViewStudentData.this).setTitle("").setMessage("Confirm dropping?").setCancelable(true).setNegativeButton("No", null).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {


                                        // The "other" person has no stored photo, so without a
                                        // capture the save is refused with a prompt and the
                                        // buttons stay as they are.
                                        if (checkstatus.equals("5")) {
                                            if (string_image.equals("")) {
                                                new AlertDialog.Builder(ViewStudentData.this).setTitle("").setMessage("Please capture image of selected person").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.dismiss();
                                                    }
                                                }).create().show();
                                            } else {
                                                datasenddatabase();
                                            }
                                        }  else {
                                        Log.e("tagidddd",tagId);
                                            System.out.println("checkstatus898="+checkstatus);
                                            // Disabling the camera and hiding the save button keep
                                            // the same hand-over from being started twice while it
                                            // runs; a rejected card, an exception in
                                            // datasenddatabase or a failed upload brings both
                                            // back.
                                            imgview_takePicture.setClickable(false);
                                            btn_save.setVisibility(View.GONE);
                                            // without a captured photo, the stored photo of the selected relative is used;
                                            // a relative without a stored photo is saved with an empty image
                                            if (string_image.equals("")) {
                                                // Example: father chosen, "father_image" set and
                                                // online, so the photo is downloaded and
                                                // DownloadImageFromInternet calls datasenddatabase;
                                                // offline, or with no stored photo, the row is saved
                                                // at once with an empty image.
                                                if (checkstatus.equals("1")) {
                                                    System.out.println("checkstatusfather1");
                                                    if (!getIntent().getStringExtra("father_image").equalsIgnoreCase("")) {

                                                        if (new NetworkConnection().isConnected(getApplicationContext())) {
                                                            new DownloadImageFromInternet(imgview_takePicture).execute(getIntent().getStringExtra("father_image"));

                                                        } else {
                                                            datasenddatabase();

                                                        }
                                                    } else {
                                                        datasenddatabase();
                                                    }
                                                } else if (checkstatus.equals("2")) {
                                                    System.out.println("checkstatusmother1");
                                                    if (!getIntent().getStringExtra("mother_image").equalsIgnoreCase("")) {
                                                        if (new NetworkConnection().isConnected(getApplicationContext())) {
                                                            new DownloadImageFromInternet(imgview_takePicture).execute(getIntent().getStringExtra("mother_image"));
                                                        } else {
                                                            datasenddatabase();

                                                        }

                                                    } else {
                                                        datasenddatabase();
                                                    }
                                                } else if (checkstatus.equals("3")) {
                                                    // For the guardians the empty-URL test comes first;
                                                    // string_image is already empty in this branch, so
                                                    // the assignment only keeps it that way before the
                                                    // save.
                                                    if (getIntent().getStringExtra("guardianphotoo").equalsIgnoreCase("")) {
                                                        string_image = "";
                                                        datasenddatabase();

                                                    } else {
                                                        System.out.println("checkstatusguardianphotoo102");
                                                        if (new NetworkConnection().isConnected(getApplicationContext())) {
                                                            new DownloadImageFromInternet(imgview_takePicture).execute(getIntent().getStringExtra("guardianphotoo"));
                                                        } else {
                                                            datasenddatabase();

                                                        }


                                                    }


                                                } else if (checkstatus.equals("4")) {
                                                    System.out.println("checkstatusguardianphotoo21="+ getIntent().getStringExtra("guardianphotoo2").equalsIgnoreCase(""));

                                                    if (getIntent().getStringExtra("guardianphotoo2").equalsIgnoreCase("")) {

                                                        System.out.println("checkstatusguardianphotoo2101");

                                                        string_image = "";
                                                        datasenddatabase();


                                                    } else {
                                                        if (new NetworkConnection().isConnected(getApplicationContext())) {
                                                            new DownloadImageFromInternet(imgview_takePicture).execute(getIntent().getStringExtra("guardianphotoo2"));
                                                        } else {
                                                            datasenddatabase();

                                                        }

                                                    }


                                                }



                                                System.out.println("checkdata420");
                                            } else {

                                                System.out.println("checkdata421");
                                                // A captured photo is saved as it stands, whatever
                                                // relative is chosen, without any download.
                                                datasenddatabase();

                                            }

                                        }




                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }).create();
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new InfoAlert(ViewStudentData.this, "Please capture an image of the relative before dropping the student");
                    }
                }
            });
            // mDialog is built last, so showMessage can only be used once onCreate has got this
            // far without an exception.
            mDialog = new AlertDialog.Builder(this).setNeutralButton("Ok", null).create();
        } catch (final Exception e) {
            // Setup failures are logged and, when online, reported through DeviceInfo with the
            // screen's name; onCreate already runs on the main thread, so runOnUiThread executes
            // the report at once.
            Log.e(e.toString(), "exception");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (new NetworkConnection().isConnected(getApplicationContext())) {
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "ViewStudentData,view student data");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();

                    }
                }
            });


        }
    }

    /**
     * Shows the shared dialog with a title and message taken from string resources; both arguments
     * must be resource ids, and showing it again reuses the same dialog.
     */
    private void showMessage(int title, int message) {
        mDialog.setTitle(title);
        mDialog.setMessage(getText(message));
        mDialog.show();
    }

    /**
     * Explains that NFC is off and opens the system NFC settings on OK; cancel just closes the
     * dialog.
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
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create().show();

    }

    /**
     * Handles the camera result for request code 100 only. On success the thumbnail is shown,
     * encoded into string_image, and the save button and the OPEN IMAGE viewer are enabled; a
     * cancel or failure only shows a toast and leaves any earlier photo in string_image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                try {
                    // Without EXTRA_OUTPUT the camera returns a small bitmap in the "data" extra;
                    // a null Intent or a missing extra throws and is caught below, leaving
                    // string_image unchanged.
                    Bitmap photo = (Bitmap) data.getExtras()
                            .get("data");

                    imgview_takePicture.setImageBitmap(photo);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 is ignored for this format.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] imagebyte = stream.toByteArray();
                    // Base64.DEFAULT inserts line breaks into the text, which the DEFAULT decode
                    // in the viewer below accepts.
                    string_image = Base64.encodeToString(imagebyte, Base64.DEFAULT);
                    if(string_image.length() >0){
                        openimagee.setText("OPEN IMAGE");
                    }
                    // The save button is shown after every capture, even when the mandate setting
                    // hid it at start.
                    btn_save.setVisibility(View.VISIBLE);
                    // The listener is set again on each capture, and the viewer decodes
                    // string_image at tap time, so it shows the latest photo rather than the one
                    // captured first.
                    openimagee.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            try{
                                final  Dialog dialogg = new Dialog(ViewStudentData.this);
                                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogg.setCancelable(false);
                                dialogg.setContentView(R.layout.openimage);
                                final TextView scrollPositionTextView = dialogg.findViewById(R.id.scroll_position);
                                final TextView zoomedRectTextView = dialogg.findViewById(R.id.zoomed_rect);
                                final TextView currentZoomTextView = dialogg.findViewById(R.id.current_zoom);
                                dff = new DecimalFormat("#.##");
                                final TouchImageView touchImageView = dialogg.findViewById(R.id.fstimagee);
                                RelativeLayout layout= dialogg.findViewById(R.id.closee);
                                if (!string_image.equalsIgnoreCase("")) {
                                    // The viewer decodes the same text that a save would store, so
                                    // it shows what the row would carry if saved now.
                                    byte[] encodeByte = Base64.decode(string_image.getBytes(), Base64.DEFAULT);
                                    Bitmap bmp = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                                    touchImageView.setImageBitmap(bmp);

                                }

                                touchImageView.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                                    @Override
                                    public void onMove() {
                                        PointF point = touchImageView.getScrollPosition();
                                        RectF rect = touchImageView.getZoomedRect();
                                        float currentZoom = touchImageView.getCurrentZoom();
                                        boolean isZoomed = touchImageView.isZoomed();
                                        scrollPositionTextView.setText("x: " + dff.format(point.x)
                                                + " y: " + dff.format(point.y));
                                        zoomedRectTextView.setText("left: " + dff.format(rect.left)
                                                + " top: " + dff.format(rect.top)
                                                + "\nright: " + dff.format(rect.right)
                                                + " bottom: " + dff.format(rect.bottom));
                                        currentZoomTextView.setText("getCurrentZoom(): " + currentZoom
                                                + " isZoomed(): " + isZoomed);
                                    }
                                });
                                dialogg.show();
                                layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogg.dismiss();
                                    }
                                });
                            }
                            catch (Exception e)
                            {
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled capture keeps any photo captured before it.
                Toast.makeText(getApplicationContext(), "You have cancelled the image capture.", Toast.LENGTH_SHORT).show();
            } else {

                // Any other result code is treated as a failed capture and also keeps the earlier
                // photo.
                Toast.makeText(getApplicationContext(), "Image capturing Failed.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Stores the hand-over locally once the scanned card is accepted. Afterwards it posts every
     * pending row when online, or confirms and returns to MainActivity after 1500 ms when offline.
     * It runs on the main thread, also when DownloadImageFromInternet starts it.
     */
    private void datasenddatabase() {
        try {
            // The tag is checked first, so without a card nothing is stored and the camera and
            // save button come back.
            if (tagId != null && !tagId.equalsIgnoreCase("")) {

                db = DbHelper.getInstance(ViewStudentData.this);
                db.open();
                // Each lookup opens and closes the helper on its own; the tag counts if it is
                // registered for StudID or is a master card.
                afterSelectedDetails = db.getstudentbytagandid(tagId,String.valueOf(StudID));
                db.close();

                db = DbHelper.getInstance(ViewStudentData.this);
                db.open();
                mastercardDetails = db.getmastercard(tagId);
                db.close();

                // the card is accepted if it belongs to this student or is a master card
                final String mastercardcheck;
                if (afterSelectedDetails.size() > 0 || mastercardDetails.size() > 0) {
                    mastercardcheck = "1";
                } else {
                    mastercardcheck = "0";
                }


                System.out.println("checkdata4222"+mastercardcheck);
                if (mastercardcheck.equalsIgnoreCase("1")) {
             Log.e("checkdataaa",mastercardcheck);
                    db = new DbHelper(ViewStudentData.this);
                    db.open();
                    // The row stores StudID, the UserID preference, the tag, a fixed "0", the
                    // photo, the relative code, and the current time and date; updatefillingdata
                    // then receives the same student id.
                    db.insertpathwaysfinaldata(String.valueOf(StudID),preferences.getString("UserID",""),tagId,"0",string_image,checkstatus,new DateTime().getTime(),new DateTime().getDate());
                    db.updatefillingdata(String.valueOf(StudID));
                    db.close();

                    db = DbHelper.getInstance(ViewStudentData.this);
                    db.open();
                    // Rows are read back after the insert, so the new row is included together
                    // with any older ones still waiting.
                    finalDetails = db.getfinaldata();
                    Log.e(String.valueOf(finalDetails.size()), "studentarraydataaa");

                    if (finalDetails.size() > 0) {
                        // Because the caller is already the main thread, runOnUiThread runs this
                        // block immediately, before datasenddatabase returns.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (new NetworkConnection().isConnected(ViewStudentData.this)) {
                                    // statuscount is set to all pending rows and count reset, so
                                    // the success screen waits for every row; the new row plus two
                                    // older ones need three successes.
                                    statuscount = finalDetails.size();
                                    count = 0;
                                    sendDataToServer();
                                    db.close();
                                } else {
                                    // finish does not end this Runnable, so the resets after it
                                    // still run; the stored row waits for the next upload from
                                    // onCreate or the upload button.
                                    String message = txt_studentName.getText().toString()+" Handed over successfully";
                                    new SuccessAlert(ViewStudentData.this, message);
                                    Handler h = new Handler();
                                    h.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            Intent intent = new Intent(ViewStudentData.this, MainActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                            tagId = "";
                                            string_image = "";
                                            statuscount = 0;
                                            count = 0;
                                        }
                                    }, 1500);
                                }
                            }
                        });

                    }

                } else {
                    // A card that matches neither lookup stores nothing and restores the camera
                    // and save button for another try.
                    new ErrorAlert(ViewStudentData.this, "Please use Valid Card");
                    imgview_takePicture.setClickable(true);
                    btn_save.setVisibility(View.VISIBLE);
                }
            } else {
                // Without a tag the user is asked to present the card, and the buttons come back
                // so the save can be repeated.
                new ErrorAlert(ViewStudentData.this, "Please Place card at the Back side of phone");
                imgview_takePicture.setClickable(true);
                btn_save.setVisibility(View.VISIBLE);
            }
        } catch (final Exception e) {
            new ErrorAlert(ViewStudentData.this, "Error2");
            Log.e(e.toString(), "exceptionnn");
            imgview_takePicture.setClickable(true);
            btn_save.setVisibility(View.VISIBLE);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (new NetworkConnection().isConnected(getApplicationContext())) {
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "ViewStudentData,data send database");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();

                    }
                }
            });


        }
    }
    /**
     * Posts every pending row as its own request and reacts to each reply: a success passes the
     * returned Studentid to updatefinalData and, once count equals statuscount, plays the welcome
     * sound and opens EnteredSuccessfully; any other status plays a beep and opens
     * NotEnterSuccessfully. The first non-success reply finishes the activity while other requests
     * may still be pending.
     */
    private void sendDataToServer() {
        final List<StudentDetails> finalDetails = this.finalDetails;
        try {
            for (int i = 0; i < finalDetails.size(); i++) {
                final int finalI = i;
                // Each pending row gets its own POST, and all of them carry TAG so the queue can
                // cancel them together. finalI and the list are captured because Volley calls
                // getParams later, when it builds the body, and at that moment reads
                // finalDetails.get(finalI), so a list the field gets later doesn't change it.
                strRequest = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "Student_Pickup_ByConductor_AppVersion", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String string) {
                        // The shared progress dialog closes on the first reply or error, not on
                        // the last one.
                        progress.dismiss();
                        Log.e(string, "checkdataaaa");

                        try {


                            JSONObject jsonObject = new JSONObject(string);
                            String status = jsonObject.optString("Status");
                            if (status.equalsIgnoreCase("Successfull")) {
                                // count is incremented by both senders and reset when a save
                                // starts sending, so successes from the startup upload in
                                // sendDataToServer2 don't count toward the comparison made
                                // after a save.
                                count = count + 1;

                                db = new DbHelper(ViewStudentData.this);
                                db.open();
                                // The server's Studentid from the reply is passed on, not the id
                                // of the row in the captured list.
                                db.updatefinalData(jsonObject.optString("Studentid"));
                                // equals compares the Integer values; with three pending rows
                                // statuscount is 3, and the third success brings count to 3 and
                                // opens the success screen.
                                if (statuscount.equals(count)) {
                                    Welcome_sound();
                                    startActivity(new Intent(ViewStudentData.this, EnteredSuccessfully.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    finish();



                                }
                            } else {
                                // A reply whose status is not "Successfull" ends the screen with
                                // the failure sound and page; the restored buttons belong to the
                                // finishing activity.
                                beep_sound();
                                startActivity(new Intent(ViewStudentData.this, NotEnterSuccessfully.class));
                                finish();
                                imgview_takePicture.setClickable(true);
                                btn_save.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // A reply that is not valid JSON shows "Error3" and restores the
                            // buttons without changing screen.
                            new ErrorAlert(ViewStudentData.this, "Error3");
                            imgview_takePicture.setClickable(true);
                            btn_save.setVisibility(View.VISIBLE);
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error, or a timeout after the single retry, shows "Error4";
                        // the row stays stored for a later upload.
                        progress.dismiss();
                        new ErrorAlert(ViewStudentData.this, "Error4");
                        Log.e(error.toString(), "exceptionn");
                        imgview_takePicture.setClickable(true);
                        btn_save.setVisibility(View.VISIBLE);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        try {

                            try {
                                Log.e(String.valueOf(finalDetails.get(finalI).getId()) + "  " + finalDetails.get(finalI).getmothertagid() + "  " + String.valueOf(finalDetails.get(finalI).getVal_inout()) + "  " + finalDetails.get(finalI).getStudentImage() + "  "+finalDetails.get(finalI).getStatusval()+ "  " + finalDetails.get(finalI).getsavedate()+ "  " + finalDetails.get(finalI).gettagid() , "gggggggggg");
                                map.put("StudID", String.valueOf(finalDetails.get(finalI).getId()));
                                map.put("UserID", finalDetails.get(finalI).getmothertagid());
                                map.put("InOut", String.valueOf(finalDetails.get(finalI).getVal_inout()));
                                map.put("Image", finalDetails.get(finalI).getStudentImage());
                                map.put("status", finalDetails.get(finalI).getStatusval());
                                map.put("date", finalDetails.get(finalI).getsavedate());
                                map.put("Appversion", versionName);
                                map.put("api_key", getResources().getString(R.string.apikey));
                                map.put("tagid", finalDetails.get(finalI).gettagid());
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }

                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                        return map;
                    }
                };
                // 30000 ms for the first attempt and one retry; see socketTimeout for the retry's
                // longer wait.
                DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                strRequest.setRetryPolicy(policy);
                strRequest.setTag(TAG);
                MySingleton.getInstance().addToRequestQueue(strRequest, TAG);
                // Showing an already visible dialog again has no effect, so calling this once per
                // request leaves a single dialog.
                progress.show();
            }
        } catch (final Exception e) {

            // A failure while building the requests is reported when online; requests queued
            // before it stay queued.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (new NetworkConnection().isConnected(getApplicationContext())) {
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "ViewStudentData,send to server");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();

                    }
                }
            });


        }
    }

    /**
     * Posts pending rows exactly like sendDataToServer, to the same endpoint with the same fields,
     * but a success only increments count and passes the returned Studentid to updatefinalData; it
     * never plays a sound or changes screen. Other statuses show "Failed" and restore the buttons.
     * It runs from onCreate and from the upload button.
     */
    private void sendDataToServer2() {
        final List<StudentDetails> finalDetails = this.finalDetails;
        try {


            for (int i = 0; i < finalDetails.size(); i++) {
                final int finalI = i;
                strRequest = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "Student_Pickup_ByConductor_AppVersion", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String string) {
                        progress.dismiss();
                        Log.e(string, "checkdataaaa");

                        try {


                            JSONObject jsonObject = new JSONObject(string);
                            String status = jsonObject.optString("Status");
                            if (status.equalsIgnoreCase("Successfull")) {
                                count = count + 1;

                                // Each success opens a fresh helper and passes the server's
                                // Studentid on.
                                db = new DbHelper(ViewStudentData.this);
                                db.open();
                                db.updatefinalData(jsonObject.optString("Studentid"));
                            } else {
                                // A reply that is not a success keeps the user on this screen with
                                // the buttons restored.
                                new ErrorAlert(ViewStudentData.this, "Failed");
                                imgview_takePicture.setClickable(true);
                                btn_save.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // A reply that is not valid JSON shows "Error1" and restores the
                            // buttons.
                            new ErrorAlert(ViewStudentData.this, "Error1");
                            imgview_takePicture.setClickable(true);
                            btn_save.setVisibility(View.VISIBLE);
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error or timeout shows "Error5"; the row stays stored.
                        progress.dismiss();
                        new ErrorAlert(ViewStudentData.this, "Error5");
                        Log.e(error.toString(), "exceptionn");
                        imgview_takePicture.setClickable(true);
                        btn_save.setVisibility(View.VISIBLE);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
// Same fields as in sendDataToServer, only added in a different order.
Map<String, String> map = new HashMap<>();
                        try {
                            try {
                                map.put("StudID", String.valueOf(finalDetails.get(finalI).getId()));
                                map.put("UserID", finalDetails.get(finalI).getmothertagid());
                                map.put("InOut", String.valueOf(finalDetails.get(finalI).getVal_inout()));
                                map.put("Image", finalDetails.get(finalI).getStudentImage());
                                map.put("status", finalDetails.get(finalI).getStatusval());
                                map.put("date", finalDetails.get(finalI).getsavedate());
                                map.put("api_key", getResources().getString(R.string.apikey));
                                map.put("Appversion", versionName);
                                map.put("tagid", finalDetails.get(finalI).gettagid());
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }

                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                        return map;
                    }
                };
                // Same timeout and single retry as the other sender.
                DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                strRequest.setRetryPolicy(policy);
                strRequest.setTag(TAG);
                MySingleton.getInstance().addToRequestQueue(strRequest, TAG);
                progress.show();
            }
        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (new NetworkConnection().isConnected(getApplicationContext())) {
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "ViewStudentData,send data to server2 ");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();

                    }
                }
            });


        }
    }
    /**
     * Fetches a relative's stored photo off the main thread for the save path: doInBackground
     * downloads it and re-encodes it into string_image, and onPostExecute shows the picture in the
     * view passed to the constructor.
     */
    private class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        /**
         * The view receives the downloaded picture in onPostExecute; the save path passes
         * imgview_takePicture.
         */
        public DownloadImageFromInternet(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String imageURL = urls[0];
            Bitmap bimage = null;
            try {
                InputStream in = new URL(imageURL).openStream();
                bimage = BitmapFactory.decodeStream(in);
                in.close();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The download is re-encoded as JPEG at quality 100 before Base64, whatever format
                // the server sent.
                bimage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] imagebyte = stream.toByteArray();
                string_image = Base64.encodeToString(imagebyte, Base64.DEFAULT);
            } catch (Exception e) {

                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }
            // string_image must be assigned before datasenddatabase runs, because that method
            // stores whatever the field holds. The save runs on the main thread, as its alerts
            // need. If the URL can't be read or the data can't be decoded, the bitmap is null,
            // compress throws, and the row is saved with the empty image, as offline;
            // onPostExecute receives null.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    datasenddatabase();
                }
            });
            return bimage;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // setImageBitmap with a null result clears the camera view.
            imageView.setImageBitmap(result);
        }
    }

    /**
     * Reads the image file at imagePath, re-encodes it as JPEG at quality 100 and returns its
     * Base64 text with line breaks. decodeFile returns null for a missing or unreadable file, and
     * compress then throws a NullPointerException to the caller.
     */
    private String convertToBase64(String imagePath) {
        Bitmap bm = BitmapFactory.decodeFile(imagePath);
        System.out.println("checkstatusfather1010="+bm);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        System.out.println("checkstatusfather1011="+bm);

        bm.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArrayImage = byteArrayOutputStream.toByteArray();

        System.out.println("checkstatusfather1012="+bm);
        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        System.out.println("checkstatusfather1013="+bm);
        return encodedImage;}
    /**
     * Plays the raw beep resource once, on a new MediaPlayer for each call.
     */
    private void beep_sound() {
        AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.beep);
        FileDescriptor fd = afd.getFileDescriptor();
        MediaPlayer player = new MediaPlayer();
        try {
            // A raw resource sits inside the APK, so the player needs the start offset and length
            // as well as the descriptor; the descriptor may be closed as soon as setDataSource
            // returns.
            player.setDataSource(fd, afd.getStartOffset(), afd.getLength());
            afd.close();
            player.setLooping(false);
            // The player is released once the sound has played.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // prepare works synchronously, so start follows only once the player is ready; an
            // IOException skips playback and shows its text in a toast.
            player.prepare();
            player.start();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Plays the raw welcome resource once, in the same way, just before the success screen opens.
     */
    private void Welcome_sound() {
        AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.welcome);
        FileDescriptor fd = afd.getFileDescriptor();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(fd, afd.getStartOffset(), afd.getLength());
            afd.close();
            player.setLooping(false);
            // The player is released once the sound has played.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the Volley queue created in onCreate when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
