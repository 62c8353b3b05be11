package app.belnoVio.pathways_conductor.ACTIVITIES;

import app.belnoVio.pathways_conductor.R;

/**
 * Opened by ViewStudentData when the server refused a hand-over. It says so and, like
 * EnteredSuccessfully, leads back to MainActivity.
 */
public class NotEnterSuccessfully extends EnteredSuccessfully {

    @Override
    protected int layout() {
        return R.layout.activity_not_enter_successfully;
    }
}
