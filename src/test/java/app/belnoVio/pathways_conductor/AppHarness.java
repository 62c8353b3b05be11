package app.belnoVio.pathways_conductor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import app.belnoVio.pathways_conductor.ACTIVITIES.LogIn;
import app.belnoVio.pathways_conductor.ACTIVITIES.MainActivity;
import app.belnoVio.pathways_conductor.CONSTANTS.DbHelper;

import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.SchoolServer;

/**
 * What Android and the school do around the app in every test of a screen: a fresh process (the
 * DbHelper singleton gone), granted permissions, the device id, Picasso's provider, media info
 * for the sounds,
 * and the stub school server of stubs/ on the port R.string.BaseUrl names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static final String USER = "ravi.kumar", PASSWORD = "bus101";
    protected SchoolServer server;
    protected Application app;
    private NetworkInfo network;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Field instance = DbHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        startServer(Paths.get("stubs/school-data.txt"));
    }

    /** Starts the stub school server with the data file on the port R.string.BaseUrl names. */
    protected void startServer(Path data) throws IOException {
        server = SchoolServer.start(Uri.parse(app.getString(R.string.BaseUrl)).getPort(), data);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil("an activity start from " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Signs in through LogIn as a conductor would and returns the intent that opens MainActivity. */
    protected Intent signIn(String user, String password) {
        LogIn logIn = launch(LogIn.class);
        ((EditText) logIn.findViewById(R.id.edt_username)).setText(user);
        ((EditText) logIn.findViewById(R.id.edt_password)).setText(password);
        logIn.findViewById(R.id.btn_login).performClick();
        Intent main = nextStarted(logIn);
        assertNotNull(main);
        return main;
    }

    /** Opens MainActivity with the sign-in's intent and waits until it lists the route's three students. */
    protected static MainActivity home(Intent signedIn) {
        MainActivity main = launch(MainActivity.class, signedIn);
        RecyclerView grid = main.findViewById(R.id.recyclerView_savedStudents);
        waitUntil("the route's students", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        return main;
    }

    protected MainActivity home() {
        return home(signIn(USER, PASSWORD));
    }

    /** The app's database, opened as the screens open it. */
    protected DbHelper db() {
        DbHelper db = DbHelper.getInstance(app);
        db.open();
        return db;
    }

    /** Answers the latest dialog's positive button and lets its click run. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected SharedPreferences login() {
        return app.getSharedPreferences("Login", Context.MODE_PRIVATE);
    }

    protected static String latestAlertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }
}
