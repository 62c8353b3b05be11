package app.belnoVio.pathways_conductor.CONSTANTS;

import android.content.Context;

/**
 * A failure the user should know about, such as a refused request or no network.
 */
public class ErrorAlert extends InfoAlert {

    public ErrorAlert(Context context, String message) {
        super(context, "Error", message);
    }
}
