package app.belnoVio.pathways_conductor.CONSTANTS;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application object, named in the manifest. It holds the app's one Volley queue, so every
 * screen's requests can be cancelled by the tag they were queued under.
 */
public class MySingleton extends Application {

    private static MySingleton mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MySingleton getInstance() {
        return mInstance;
    }

    /**
     * The queue is made on first use and kept for the life of the process.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Tags the request and queues it. cancelPendingRequests with the same tag drops it while it
     * has not been delivered.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
