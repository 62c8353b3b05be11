package app.belnoVio.pathways_conductor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import app.belnoVio.pathways_conductor.ACTIVITIES.MainActivity;
import app.belnoVio.pathways_conductor.ACTIVITIES.ViewStudentData;
import app.belnoVio.pathways_conductor.HELPERS.StudentDetails;

import java.util.List;


/** The way to a student's hand-over screen as a conductor takes it: signed in, from the home screen. */
abstract class HandOverHarness extends AppHarness {

    private static RecyclerView grid(MainActivity main) {
        return main.findViewById(R.id.recyclerView_savedStudents);
    }

    /** Types a card into the tag field and opens the hand-over screen it starts. */
    protected static ViewStudentData scan(MainActivity main, String card) {
        ((EditText) main.findViewById(R.id.Edtxt_tagid)).setText(card);
        return launch(ViewStudentData.class, nextStarted(main));
    }

    /** Taps the grid's student at the position and opens the hand-over screen it starts. */
    protected static ViewStudentData tapStudent(MainActivity main, int position) {
        waitUntil("the grid's row", () -> grid(main).findViewHolderForAdapterPosition(position) != null);
        grid(main).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.holder_layout).performClick();
        return launch(ViewStudentData.class, nextStarted(main));
    }

    /** The camera's answer to a tap on the take-picture icon: a small photo. */
    protected static void takePicture(ViewStudentData view) {
        view.findViewById(R.id.imgview_takePicture).performClick();
        shadowOf(view).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
    }

    /** Save, then Yes on "Confirm dropping?". */
    protected static void save(ViewStudentData view) {
        view.findViewById(R.id.btn_save).performClick();
        confirm("Confirm dropping?");
    }

    /** Answers Yes on the latest dialog, which must ask the question. */
    protected static void confirm(String question) {
        assertEquals(question, latestAlertMessage());
        confirm();
    }

    /** The hand-overs stored and not yet accepted by the server. */
    protected List<StudentDetails> waiting() {
        return db().getfinaldata();
    }
}
