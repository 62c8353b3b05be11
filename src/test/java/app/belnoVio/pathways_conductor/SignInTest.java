/*
 * Covers signing in and what the first screens do with the result. A good sign-in stores the
 * user's id and route and shows them on the home screen. The launcher screen asks for the phone
 * permissions before moving on to MainActivity. A wrong password shows a refusal, stays on the
 * screen and stores no user id.
 */
package app.belnoVio.pathways_conductor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import app.belnoVio.pathways_conductor.ACTIVITIES.LogIn;
import app.belnoVio.pathways_conductor.ACTIVITIES.MainActivity;

import org.junit.Test;

/** Signing in, and the home screen's sync, from the launcher. */
public class SignInTest extends AppHarness {

    @Test
    public void signInFillsLoginAndMainActivityListsTheRoute() {
        Intent intent = signIn(USER, PASSWORD);
        // signIn yields the intent for MainActivity and has already stored the user and route in
        // the login preferences.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", login().getString("UserID", ""));
        assertEquals("1", login().getString("RouteNo", ""));

        MainActivity main = home(intent);
        assertEquals("ravi.kumar", ((TextView) main.findViewById(R.id.txt_userName)).getText().toString());
        assertEquals("Route 1", ((TextView) main.findViewById(R.id.txt_RouteNo_user)).getText().toString());
        // The home screen's header shows the user name, the route, and the version label.
        assertEquals("Version : 1.1", ((TextView) main.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void signedInGoesStraightOnOnceThePermissionsAreAnswered() {
        signIn(USER, PASSWORD);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        LogIn asking = launch(LogIn.class);
        // With both permissions denied, LogIn requests them in this order; Robolectric records the
        // request as a started activity with the request-permissions action.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE},
                shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(asking).getNextStartedActivity().getAction());
        // Any answer to request code 1, even with empty arrays, moves a signed-in user on to
        // MainActivity.
        asking.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(MainActivity.class.getName(), shadowOf(asking).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        // When both permissions are already granted, LogIn skips the request, goes straight to
        // MainActivity and finishes itself.
        LogIn again = launch(LogIn.class);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStays() {
        LogIn logIn = launch(LogIn.class);
        ((EditText) logIn.findViewById(R.id.edt_username)).setText(USER);
        ((EditText) logIn.findViewById(R.id.edt_password)).setText("wrong");
        logIn.findViewById(R.id.btn_login).performClick();
        // The refusal arrives asynchronously, so the test polls for it; afterwards no screen was
        // started and no user id was stored.
        waitUntil("the refusal", () -> "Invalid user name or password".equals(latestAlertMessage()));
        assertNull(shadowOf(logIn).getNextStartedActivity());
        assertTrue(login().getString("UserID", "").isEmpty());
    }
}
