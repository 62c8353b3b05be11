package app.belnoVio.pathways_conductor.ACTIVITIES;

import app.belnoVio.pathways_conductor.CONSTANTS.DbHelper;
import app.belnoVio.pathways_conductor.HELPERS.StudentDetails;

import java.util.List;

/**
 * Lists the students not yet dropped today. It is AlreadyDropTodayActivity's screen, count and
 * search over DbHelper.gettobedropreport() instead.
 */
public class TobeDropReportActivity extends AlreadyDropTodayActivity {

    @Override
    protected List<StudentDetails> loadReport(DbHelper db) {
        return db.gettobedropreport();
    }
}
