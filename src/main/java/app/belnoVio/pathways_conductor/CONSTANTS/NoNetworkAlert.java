package app.belnoVio.pathways_conductor.CONSTANTS;

import android.content.Context;

/**
 * Shown offline when no students are saved on the device, so there is nothing to list.
 */
public class NoNetworkAlert extends InfoAlert {

    public NoNetworkAlert(Context context) {
        super(context, "No network", "There is no network connection and no saved student list to show. Please connect and try again.");
    }
}
