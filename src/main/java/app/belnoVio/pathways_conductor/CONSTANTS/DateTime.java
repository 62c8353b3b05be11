package app.belnoVio.pathways_conductor.CONSTANTS;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date and the current time as the screens store and send them. MainActivity parses
 * getDate() back with "dd/MM/yyyy" to tell whether the cached students are from an earlier day.
 */
public class DateTime {

    /**
     * Today as dd/MM/yyyy, for example "05/03/2026".
     */
    public String getDate() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }

    /**
     * The date and time of day as dd/MM/yyyy HH:mm:ss, stored with a pickup and sent as its time.
     */
    public String getTime() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
    }
}
