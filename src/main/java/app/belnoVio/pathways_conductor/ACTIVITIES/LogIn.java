/*
 * Signs the conductor in and hands over to MainActivity. onCreate prepares a progress dialog whose
 * cancel drops every request queued under TAG, then checks the two permissions. When both are
 * granted and a UserID is stored, it opens MainActivity and stops; when either is missing, it
 * asks, and onRequestPermissionsResult makes the same signed-in check after the answer. The
 * sign-in button validates the form and calls login, whose response listener writes the
 * conductor's record to the "Login" preferences and opens MainActivity. isSignedIn and
 * openMainActivity are the steps both paths share.
 */
package app.belnoVio.pathways_conductor.ACTIVITIES;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.belnoVio.pathways_conductor.CONSTANTS.DeviceInfo;
import app.belnoVio.pathways_conductor.CONSTANTS.ErrorAlert;
import app.belnoVio.pathways_conductor.CONSTANTS.MySingleton;
import app.belnoVio.pathways_conductor.CONSTANTS.NetworkConnection;
import app.belnoVio.pathways_conductor.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The launcher. It signs the conductor in against the server and fills the "Login" preferences
 * that every other screen reads. A conductor already signed in goes straight to MainActivity.
 */
public class LogIn extends AppCompatActivity {
    /**
     * Tag for this screen's requests. Cancelling by it leaves DeviceInfo reports, which are queued
     * under their own tag, running.
     */
    public static final String TAG = "LogIn";
    /**
     * MainActivity stops setting up without READ_PHONE_STATE, and ViewStudentData's calls need
     * CALL_PHONE, so both are asked for here.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};

    EditText edt_username, edt_password;
    Button btn_login;
    ProgressDialog progress;
    /**
     * The "Login" file; a non-empty UserID in it is what counts as signed in on the next launch.
     */
    SharedPreferences preferences;
    /**
     * Milliseconds allowed for each attempt by the retry policy in login.
     */
    int socketTimeout = 30000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        preferences = getSharedPreferences("Login", MODE_PRIVATE);
        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        btn_login = findViewById(R.id.btn_login);
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait...");
        progress.setCanceledOnTouchOutside(false);
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Volley delivers neither listener for a cancelled request, so after the back key
                // closes the dialog, no response writes preferences or opens MainActivity.
                MySingleton.getInstance().cancelPendingRequests(TAG);
            }
        });

        // A signed-in conductor moves on once the permissions are settled: at once when they are
        // already granted, otherwise after the user has answered the request.
        if (ActivityCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is not checked in onRequestPermissionsResult. The form below is still
            // set up, so a user who is not signed in can sign in after answering.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else if (isSignedIn()) {
            openMainActivity();
            // Returns before the button is wired, since this activity is already finishing.
            return;
        }

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is trimmed and the password is not, so " bus12 " is sent as
                // "bus12", while spaces in a password stay.
                String username = edt_username.getText().toString().trim();
                String password = edt_password.getText().toString();
                // Checks run in order: empty fields first, then the network.
                if (username.isEmpty() || password.isEmpty()) {
                    new ErrorAlert(LogIn.this, "Please enter user name and password");
                } else if (!new NetworkConnection().isConnected(LogIn.this)) {
                    new ErrorAlert(LogIn.this, "Please check your network connection");
                } else {
                    login(username, password);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whether the permissions were granted or denied, because only isSignedIn decides;
        // requestCode is ignored.
        if (isSignedIn()) {
            openMainActivity();
        }
    }

    private boolean isSignedIn() {
        // Any non-empty UserID counts, and it is not checked with the server. A reply without
        // UserID stores "", which leaves the user signed out on the next launch.
        return !preferences.getString("UserID", "").equals("");
    }

    private void openMainActivity() {
        // finish takes LogIn off the back stack, so back from MainActivity does not reopen the
        // form.
        startActivity(new Intent(LogIn.this, MainActivity.class));
        finish();
    }

    /**
     * Posts the user name and password. On success the server's record of the conductor is
     * stored under the keys the other screens read; a refusal shows the server's message.
     */
    private void login(final String username, final String password) {
        try {
            StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "Conductor_Login", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before parsing, so the spinner goes away on every path below.
                    progress.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Status is matched ignoring case; a missing one reads as "" and is
                        // treated as a refusal.
                        if (jsonObject.optString("Status").equalsIgnoreCase("Successfull")) {
                            // Throws when Data is missing or empty. That happens before edit(), so
                            // nothing is stored and the generic "Error" alert shows.
                            JSONObject user = jsonObject.getJSONArray("Data").getJSONObject(0);
                            SharedPreferences.Editor editor = preferences.edit();
                            // Each optString gives "" for a missing field, so a reply without,
                            // say, RouteNo stores "" rather than failing.
                            editor.putString("Username", user.optString("UserName"));
                            editor.putString("UserID", user.optString("UserID"));
                            editor.putString("UserType", user.optString("UserType"));
                            editor.putString("RouteNo", user.optString("RouteNo"));
                            editor.putString("Start", user.optString("Start"));
                            editor.putString("End", user.optString("End"));
                            // The server's LoginId is kept under the key loginidd.
                            editor.putString("loginidd", user.optString("LoginId"));
                            // Set to "1" here, the same value ChangePassword writes after a
                            // change.
                            editor.putString("statuspassword", "1");
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so MainActivity sees the values as soon as it
                            // opens.
                            editor.apply();
                            openMainActivity();
                        } else {
                            // The server's Message, or "Sign in failed" when the reply has none.
                            new ErrorAlert(LogIn.this, jsonObject.optString("Message", "Sign in failed"));
                        }
                    } catch (Exception e) {
                        new ErrorAlert(LogIn.this, "Error");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Reached on a timeout after the single retry or on an HTTP error; no server
                    // text is shown.
                    progress.dismiss();
                    new ErrorAlert(LogIn.this, "Error");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The user name as trimmed in onClick, the password as typed.
                    params.put("UserName", username);
                    params.put("Password", password);
                    params.put("api_key", getString(R.string.apikey));
                    return params;
                }
            };
            // One retry with the default backoff multiplier of 1: 30 s for the first attempt, 60 s
            // for the second.
            request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance().addToRequestQueue(request, TAG);
            // Volley posts its callbacks to the main thread, so no dismiss can run before this
            // show.
            progress.show();
        } catch (final Exception e) {
            // Reached only if building or queuing the request throws; the device details are
            // gathered before the report is sent so that they go with it.
            progress.dismiss();
            DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), TAG + ", login");
            deviceInfo.getTelephony();
            deviceInfo.sendData();
        }
    }
}
