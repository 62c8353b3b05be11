package app.belnoVio.pathways_conductor.CONSTANTS;

import android.content.Context;

/**
 * Confirms that something was saved or sent.
 */
public class SuccessAlert extends InfoAlert {

    public SuccessAlert(Context context, String message) {
        super(context, "Success", message);
    }
}
