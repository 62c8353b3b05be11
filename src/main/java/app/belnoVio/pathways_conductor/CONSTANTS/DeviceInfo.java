package app.belnoVio.pathways_conductor.CONSTANTS;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.belnoVio.pathways_conductor.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * An error report: what failed, where, and on which device. The screens build one in their catch
 * blocks when online, call getTelephony() to gather the device's details, then sendData().
 */
public class DeviceInfo {
    public static final String TAG = "DeviceInfo";

    private final Context context;
    private final String error, where;
    private String model = "", androidVersion = "", appVersion = "", device = "";

    public DeviceInfo(Context context, String error, String where) {
        this.context = context.getApplicationContext();
        this.error = error;
        this.where = where;
    }

    /**
     * Reads the model, Android version, app version and what TelephonyManager tells without a
     * permission: operator, SIM country and phone type.
     */
    public void getTelephony() {
        model = Build.MANUFACTURER + " " + Build.MODEL;
        androidVersion = Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                device = "operator " + tm.getNetworkOperatorName() + ", SIM country " + tm.getSimCountryIso()
                        + ", phone type " + tm.getPhoneType();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Posts the report to the server. The answer is only logged; a failed report is not retried.
     */
    public void sendData() {
        StringRequest request = new StringRequest(Request.Method.POST, context.getString(R.string.BaseUrl) + "Save_ErrorLog", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, String.valueOf(volleyError));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Error", error);
                params.put("Location", where);
                params.put("Model", model);
                params.put("AndroidVersion", androidVersion);
                params.put("AppVersion", appVersion);
                params.put("Device", device);
                params.put("api_key", context.getString(R.string.apikey));
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance().addToRequestQueue(request, TAG);
    }
}
