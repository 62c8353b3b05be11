package app.belnoVio.pathways_conductor;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import app.belnoVio.pathways_conductor.ACTIVITIES.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The update notice: the public store can't be reached here, so the version it would give
 * is handed to the check's onPostExecute, which asks AppUpdateNotifications and opens the notice.
 */
public class UpdateNoticeTest extends AppHarness {

    private static void storeGives(MainActivity main, String onlineVersion) {
        main.new GooglePlayStoreAppVersionNameLoader() {
            void post() {
                onPostExecute(onlineVersion);
            }
        }.post();
    }

    private static long notices() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.heading) != null).count();
    }

    @Test
    public void onlyANewerStoreVersionOpensTheNotice() throws Exception {
        MainActivity main = launch(MainActivity.class, signIn(USER, PASSWORD));
        storeGives(main, "1.2");
        waitUntil("the update notice", () -> notices() == 1);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("A new version is out", ((TextView) notice.findViewById(R.id.heading)).getText().toString());

        storeGives(main, "1.1");
        storeGives(main, "1.0");
        storeGives(main, "0.9");
        storeGives(main, "1.0.5");
        storeGives(main, "1.1.1");
        waitUntil("the notice for 1.1.1", () -> notices() >= 2);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, notices());
    }
}
