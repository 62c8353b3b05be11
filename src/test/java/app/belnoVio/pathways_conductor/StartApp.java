/*
 * Builds the launcher screen from the manifest's launcher activity, prints its visible views as
 * text and, when a user is given, signs in and prints the next screen once it settles. start
 * handles the launching and the waits, print(Activity) lays a screen out at 1080 by 1920 and adds
 * any dialog that is showing, and print(View) walks the view tree. The layout step comes first
 * because print(View) skips views with no width.
 */
package app.belnoVio.pathways_conductor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command, not a test: it starts the stub school server, launches the app
 * under Robolectric (its host here) from the manifest's MAIN/LAUNCHER intent as Android would,
 * and prints what the screen shows. With -Dlaunch.user and -Dlaunch.password it signs in on that
 * screen and prints the screen that follows once its students are loaded.
 */
public class StartApp extends AppHarness {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher intent is resolved through the package manager, and its class is then set
        // on the intent, so the same intent Android would deliver starts the activity.
        ActivityInfo info = app.getPackageManager().resolveActivity(launcher, 0).activityInfo;
        launcher.setClassName(info.packageName, info.name);
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are printed.
        Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();
        print(screen);
        String user = System.getProperty("launch.user");
        // Without the launch.user property, only the first screen is printed.
        if (user != null) {
            ((EditText) screen.findViewById(R.id.edt_username)).setText(user);
            ((EditText) screen.findViewById(R.id.edt_password)).setText(System.getProperty("launch.password", ""));
            screen.findViewById(R.id.btn_login).performClick();
            // A one-element array lets the lambda store the intent, because a captured local
            // variable must be effectively final.
            Intent[] started = new Intent[1];
            // The wait ends when a screen is started or a dialog is showing, for example a
            // refusal.
            waitUntil("the next screen or a message", () -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null
                    || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // When no screen was started, the dialog is printed on the current screen instead.
            if (started[0] == null) {
                print(screen);
                return;
            }
            Intent next = started[0];
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            RecyclerView grid = main.findViewById(R.id.recyclerView_savedStudents);
            // The next screen may have no grid or adapter yet, so both are checked before the row
            // count is read.
            waitUntil("the students or a message", () -> (grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0)
                    || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            print(main);
        }
    }

    private static void print(Activity activity) {
        System.out.println("\n=== " + activity.getTitle() + " (" + activity.getClass().getSimpleName() + ") ===");
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // After this layout views have widths, which print(View) relies on to skip views that are
        // hidden or unlaid.
        root.layout(0, 0, 1080, 1920);
        print(root, "");
        // A dialog has its own window, outside the activity's decor view, so it is printed
        // separately.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog ---");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        // A hidden or zero-width view is skipped together with everything below it.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text shows the hint in parentheses, and a password field shows one '*' per
            // character, so "bus102" prints as "******".
            String shown = text.getText().length() == 0 ? "(" + text.getHint() + ")"
                    : text.getTransformationMethod() instanceof PasswordTransformationMethod ? text.getText().toString().replaceAll(".", "*")
                    : text.getText().toString();
            // A text view with no text and no hint prints nothing.
            if (text.getText().length() > 0 || text.getHint() != null) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown.replace("\n", " / "));
            }
        } else if (view instanceof RecyclerView) {
            // A list prints its row count; its rows are then printed below it, indented by "  - ".
            System.out.println(indent + "list of " + ((RecyclerView) view).getAdapter().getItemCount() + ":");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Nested lists add "  - " again at each level, while other groups keep the same
                // indent.
                print(group.getChildAt(i), view instanceof RecyclerView ? indent + "  - " : indent);
            }
        }
    }
}
