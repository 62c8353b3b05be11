/*
 * Drives the account actions on MainActivity against the stub school server: changing the password
 * through ChangePassword, signing out from the logout button, and the refusals these actions give.
 * Refusals come while a pickup is stored unsent or while the network is off. Each test first signs
 * in and waits for the sync through syncedMain, then reads dialogs with latestAlertMessage and
 * answers them with confirm, so each step clicks, checks the dialog's message and only then
 * confirms. The results are read back from the "Login" preferences and from the app database
 * through db().
 */
package app.belnoVio.pathways_conductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import app.belnoVio.pathways_conductor.ACTIVITIES.ChangePassword;
import app.belnoVio.pathways_conductor.ACTIVITIES.LogIn;
import app.belnoVio.pathways_conductor.ACTIVITIES.MainActivity;
import app.belnoVio.pathways_conductor.CONSTANTS.DateTime;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Changing the password and signing out, with the refusals they share. */
public class AccountTest extends AppHarness {

    /**
     * Signs in and waits until the sync has filled three students into both lists and a non-empty
     * master card lookup for "ff ee dd 01"; the logout test later expects that same lookup to be
     * empty, so waiting for it here keeps that check meaningful.
     */
    private MainActivity syncedMain(String password) {
        MainActivity main = launch(MainActivity.class, signIn(USER, password));
        waitUntil("the route synced", () -> db().getAll().size() == 3 && db().getpresentstudents().size() == 3
                && !db().getmastercard("ff ee dd 01").isEmpty());
        return main;
    }

    /** The message of the dialog that the action shows, or null when it shows none. */
    private static String shown(Runnable action) {
        // The reset keeps a dialog left from an earlier step from being read as this action's
        // dialog, so the result is null when the action shows none.
        ShadowAlertDialog.reset();
        action.run();
        return latestAlertMessage();
    }

    private static void changeFrom(ChangePassword screen, String oldPassword, String newPassword) {
        ((EditText) screen.findViewById(R.id.edt_oldpassword)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.edt_newpassword)).setText(newPassword);
        screen.findViewById(R.id.btn_changepassword).performClick();
    }

    @Test
    public void changePasswordSendsOldAndNewAndTheNewOneSignsIn() {
        MainActivity main = syncedMain(PASSWORD);
        shadowOf(main).clickMenuItem(R.id.changepassword);
        assertEquals("Do you want to Change the Password ?", latestAlertMessage());
        confirm();
        // Confirming the question stores "0" under statuspassword before ChangePassword is
        // started.
        assertEquals("0", login().getString("statuspassword", ""));
        ChangePassword screen = launch(ChangePassword.class, nextStarted(main));

        // The wrong old password goes first, so the refusal is seen before the same screen is used
        // again for the accepted change.
        changeFrom(screen, "wrong", "bus202");
        waitUntil("the refusal", () -> "Old password is wrong".equals(latestAlertMessage()));
        changeFrom(screen, PASSWORD, "bus202");
        waitUntil("the change", () -> "Password changed successfully".equals(latestAlertMessage()));
        confirm();
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        // Overwrites the stored UserID so that a newly launched LogIn takes the typed credentials.
        login().edit().putString("UserID", "").commit();
        LogIn logIn = launch(LogIn.class);
        ((EditText) logIn.findViewById(R.id.edt_username)).setText(USER);
        ((EditText) logIn.findViewById(R.id.edt_password)).setText(PASSWORD);
        logIn.findViewById(R.id.btn_login).performClick();
        // The server now refuses the password the harness signed in with, and the next line's
        // signIn only returns once a MainActivity start follows the new password.
        waitUntil("the old password refused", () -> "Invalid user name or password".equals(latestAlertMessage()));
        signIn(USER, "bus202");
        assertEquals("101", login().getString("UserID", ""));
    }

    @Test
    public void logoutButtonSignsOutAndClearsTheTables() {
        MainActivity main = syncedMain(PASSWORD);
        main.findViewById(R.id.logout).performClick();
        assertEquals("Do you want to logout?", latestAlertMessage());
        confirm();
        assertEquals(LogIn.class.getName(), nextStarted(main).getComponent().getClassName());
        // The null default lets the check tell a stored value from a missing key.
        assertEquals("", login().getString("UserID", null));
        assertTrue(db().getpresentstudents().isEmpty());
        assertTrue(db().getmastercard("ff ee dd 01").isEmpty());
    }

    @Test
    public void accountChangesAreRefusedWhilePickupsWaitAndMenuLogoutNeedsNetwork() {
        MainActivity main = syncedMain(PASSWORD);
        db().insertpathwaysfinaldata("1001", "101", "aa 10 01 01", "0", "", "1", new DateTime().getTime(), new DateTime().getDate());
        String refusal = "Please upload the saved data first.";
        // While the row waits, all three entry points (the change-password menu item, the logout
        // button and the logout menu item) give the same refusal.
        assertEquals(refusal, shown(() -> shadowOf(main).clickMenuItem(R.id.changepassword)));
        assertEquals(refusal, shown(() -> main.findViewById(R.id.logout).performClick()));
        assertEquals(refusal, shown(() -> shadowOf(main).clickMenuItem(R.id.logout)));
        setOnline(false);
        // With the pickup still stored, the menu logout reports the network first, and nothing is
        // started or signed out.
        assertEquals("Please check your network connection", shown(() -> shadowOf(main).clickMenuItem(R.id.logout)));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("101", login().getString("UserID", ""));
    }
}
