/*
 * Reads the two password fields on a tap, rejects empty input or a missing network with an
 * ErrorAlert, and only then calls changePassword. That method builds a Volley POST, queues it on
 * the app-wide queue under TAG and shows a progress dialog, which both listeners dismiss. On
 * success the response listener writes statuspassword to the shared "Login" preferences, and the
 * dialog's OK button leaves through onBackPressed. An exception while the request is built or
 * queued is posted to the server as a DeviceInfo report instead of being shown.
 */
package app.belnoVio.pathways_conductor.ACTIVITIES;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
 * Opened from MainActivity's menu. Sends the old and the new password with the signed-in UserID;
 * the server checks the old one. A change leads back to MainActivity, a refusal shows why.
 */
public class ChangePassword extends AppCompatActivity {
    /**
     * Tag the request is queued under in MySingleton, so it can be cancelled as a group;
     * DeviceInfo reports also use it in their location text.
     */
    public static final String TAG = "ChangePassword";

    EditText edt_oldpassword, edt_newpassword;
    Button btn_changepassword;
    ProgressDialog progress;
    /**
     * The "Login" file that LogIn fills; UserID is read from it when the request body is built,
     * and statuspassword is written to it on success.
     */
    SharedPreferences preferences;
    /**
     * Milliseconds allowed for each attempt, handed to Volley's DefaultRetryPolicy in
     * changePassword.
     */
    int socketTimeout = 30000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        preferences = getSharedPreferences("Login", MODE_PRIVATE);
        edt_oldpassword = findViewById(R.id.edt_oldpassword);
        edt_newpassword = findViewById(R.id.edt_newpassword);
        btn_changepassword = findViewById(R.id.btn_changepassword);
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait...");
        // Touching outside cannot close the dialog, so it stays up until one of the listeners
        // dismisses it.
        progress.setCanceledOnTouchOutside(false);

        btn_changepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither password is trimmed, so a password of only spaces counts as entered and
                // is sent as typed.
                String oldPassword = edt_oldpassword.getText().toString();
                String newPassword = edt_newpassword.getText().toString();
                // Checks run in order, so an empty field while offline shows the empty-field
                // message, not the network one.
                if (oldPassword.isEmpty() || newPassword.isEmpty()) {
                    new ErrorAlert(ChangePassword.this, "Please enter the old and the new password");
                } else if (!new NetworkConnection().isConnected(ChangePassword.this)) {
                    new ErrorAlert(ChangePassword.this, "Please check your network connection");
                } else {
                    changePassword(oldPassword, newPassword);
                }
            }
        });
    }

    /**
     * Returns at once, and the result arrives later on the main thread through one of the two
     * listeners. The parameters are final because getParams reads them after this method has
     * returned.
     */
    private void changePassword(final String oldPassword, final String newPassword) {
        try {
            StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "Conductor_ChangePassword", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed first, so every path below, including a parse failure, ends with
                    // the spinner gone.
                    progress.dismiss();
                    try {
                        // A body that is not JSON throws here and ends in the generic "Error"
                        // alert.
                        JSONObject jsonObject = new JSONObject(response);
                        // optString gives "" for a missing Status, so a reply without one counts
                        // as a refusal; case is ignored, so "SUCCESSFULL" also passes.
                        if (jsonObject.optString("Status").equalsIgnoreCase("Successfull")) {
                            SharedPreferences.Editor editor = preferences.edit();
                            // The same value LogIn stores at sign-in.
                            editor.putString("statuspassword", "1");
                            editor.apply();
                            // Not cancellable, so the user has to press OK.
                            new AlertDialog.Builder(ChangePassword.this)
                                    .setCancelable(false)
                                    .setMessage(jsonObject.optString("Message"))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            onBackPressed();
                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            // Shows the server's Message, or "Failed" when the reply has none.
                            new ErrorAlert(ChangePassword.this, jsonObject.optString("Message", "Failed"));
                        }
                    } catch (Exception e) {
                        new ErrorAlert(ChangePassword.this, "Error");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Reached on a timeout after the retry or an HTTP error; no server text is
                    // shown.
                    progress.dismiss();
                    new ErrorAlert(ChangePassword.this, "Error");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Read when Volley builds the body; with no stored UserID, an empty string is
                    // sent.
                    params.put("UserID", preferences.getString("UserID", ""));
                    params.put("OldPassword", oldPassword);
                    params.put("NewPassword", newPassword);
                    params.put("api_key", getString(R.string.apikey));
                    return params;
                }
            };
            // One retry; with the default backoff multiplier of 1 the second attempt gets 60 s, so
            // an unanswered request fails after about 90 s.
            request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance().addToRequestQueue(request, TAG);
            // Showing the dialog after queuing still comes before any dismiss, because Volley
            // posts its callbacks to the main thread, which is busy with this method until it
            // returns.
            progress.show();
        } catch (final Exception e) {
            progress.dismiss();
            DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), TAG + ", change password");
            // Must run before sendData, whose body reads the model and version fields filled here;
            // otherwise they go out empty.
            deviceInfo.getTelephony();
            deviceInfo.sendData();
        }
    }

    @Override
    public void onBackPressed() {
        // Like the report screens, back opens a new MainActivity and finishes this one.
        startActivity(new Intent(ChangePassword.this, MainActivity.class));
        // Takes this screen off the back stack, so back from the new MainActivity does not return
        // to the form.
        finish();
    }
}
