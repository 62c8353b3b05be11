/*
 * Opens the zoom dialog for a relative's photo and drives it with made-up touch events, then
 * checks the zoom level and the labels the dialog shows. The touch helper builds multi-finger
 * MotionEvents from x, y pairs, and a shared clock keeps their timestamps rising. After the pinch
 * and the drag, the test also checks the close button and the dialog that shows a newly taken
 * picture.
 */
package app.belnoVio.pathways_conductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import app.belnoVio.pathways_conductor.ACTIVITIES.TouchImageView;
import app.belnoVio.pathways_conductor.ACTIVITIES.ViewStudentData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Zooming a relative's photo or the picture just taken. */
public class PhotoZoomTest extends HandOverHarness {
    /**
     * Event time, increased by 20 ms on each touch, so the gesture sees the events in order.
     */
    private long time;

    @Test
    public void pinchAndDragZoomThePhotoAndTheLabelsFollow() {
        ViewStudentData view = scan(home(), "aa100101");
        view.findViewById(R.id.imgview_father).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TouchImageView photo = dialog.findViewById(R.id.fstimagee);
        // A 200 by 200 bitmap gives the view content to scale inside its 400 by 400 bounds.
        photo.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        photo.layout(0, 0, 400, 400); // the test's window lays no dialog out

        touch(photo, MotionEvent.ACTION_DOWN, 150, 200);
        // The second finger goes down at x = 250: a span of 100 pixels around a centre at x = 200.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 200, 250, 200);
        for (int span = 200; span <= 400; span += 100) {
            // The spans 200, 300 and 400 put the fingers at 100/300, 50/350 and 0/400, so the span
            // grows from 100 to 400 and the zoom rises above 1.
            touch(photo, MotionEvent.ACTION_MOVE, 200 - span / 2, 200, 200 + span / 2, 200);
        }
        touch(photo, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 200, 400, 200);
        touch(photo, MotionEvent.ACTION_UP, 0, 200);
        assertTrue(photo.getCurrentZoom() > 1);
        assertTrue(photo.isZoomed());
        // The labels follow the photo's state, so after the pinch the zoom label ends with
        // isZoomed() true, and the rectangle label lists the bounds.
        assertTrue(label(dialog, R.id.current_zoom), label(dialog, R.id.current_zoom).endsWith("isZoomed(): true"));
        assertTrue(label(dialog, R.id.zoomed_rect).startsWith("left: "));
        String centre = label(dialog, R.id.scroll_position);

        touch(photo, MotionEvent.ACTION_DOWN, 200, 200);
        // A one-finger drag of 50 pixels left and up pans the zoomed image, so the scroll position
        // label changes.
        touch(photo, MotionEvent.ACTION_MOVE, 150, 150);
        touch(photo, MotionEvent.ACTION_UP, 150, 150);
        assertNotEquals(centre, label(dialog, R.id.scroll_position));

        dialog.findViewById(R.id.closee).performClick();
        assertFalse(dialog.isShowing());

        // After a picture is taken, the open-image button shows a separate dialog whose image view
        // holds a drawable.
        takePicture(view);
        assertEquals("OPEN IMAGE", ((TextView) view.findViewById(R.id.openimagee)).getText().toString());
        view.findViewById(R.id.openimagee).performClick();
        Dialog picture = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, picture);
        assertTrue(picture.isShowing());
        assertNotNull(((ImageView) picture.findViewById(R.id.fstimagee)).getDrawable());
    }

    /**
     * Reads a text view's text from the dialog.
     */
    private static String label(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** One touch event with a finger at each x, y pair. */
    private void touch(TouchImageView photo, int action, float... xy) {
        // Each finger takes one x, y pair: for example, four values give two fingers, and an odd
        // last value is dropped.
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids match their index, so the pointer-down action that carries index 1
            // refers to the second finger.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        time += 20;
        // A down time of 0 with a rising event time makes every event belong to one gesture, from
        // a finger on a touchscreen.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, time, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }
}
