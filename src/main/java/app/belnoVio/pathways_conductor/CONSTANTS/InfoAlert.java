package app.belnoVio.pathways_conductor.CONSTANTS;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message in a dialog as soon as it is constructed. OK closes it. The other alerts are
 * this dialog under another title.
 */
public class InfoAlert {

    public InfoAlert(Context context, String message) {
        this(context, "Information", message);
    }

    protected InfoAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }
}
