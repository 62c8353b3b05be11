package app.belnoVio.pathways_conductor.ACTIVITIES;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The zoomable photo of layout openimage (id fstimagee). Two fingers pinch to zoom between
 * MIN_ZOOM and MAX_ZOOM around the pinch point; one finger drags the zoomed image. At zoom 1 the
 * image is fitted into the view and centred; it is fitted again whenever the view's size or its
 * drawable changes (setImageBitmap and Picasso both end in setImageDrawable).
 *
 * Geometry, per axis (x shown; y is the same with heights): vw is the view's inner width, iw the
 * image's intrinsic width, base = min(vw / iw, vh / ih) the fitting scale, s = base * zoom the
 * scale drawn, and tx the offset, so image pixel x is drawn at view position tx + s * x.
 */
public class TouchImageView extends ImageView {

    static final float MIN_ZOOM = 1f;
    static final float MAX_ZOOM = 4f;

    /** Told after every change of zoom or pan, so a screen can show the new position. */
    public interface OnTouchImageViewListener {
        void onMove();
    }

    private float zoom = 1f;
    private float tx, ty;
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    private OnTouchImageViewListener listener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX() - getPaddingLeft(),
                        detector.getFocusY() - getPaddingTop());
                return true;
            }
        });
        // A double tap followed by a drag would otherwise zoom; here one finger only pans.
        scaleDetector.setQuickScaleEnabled(false);
        fitImage();
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.listener = listener;
    }

    /** Any new image starts fitted and centred. Also called by ImageView's own constructor. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Feeds every event to the pinch detector; a single finger that moves while no pinch is in
     * progress pans by the distance moved since the last event. When one of two fingers lifts, the
     * drag continues from the finger that stays, so the image does not jump.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stays), event.getY(stays));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    float x = event.getX(), y = event.getY();
                    panBy(x - last.x, y - last.y);
                    last.set(x, y);
                }
                break;
        }
        return true;
    }

    /** The current zoom; 1 is the fitted image. */
    public float getCurrentZoom() {
        return zoom;
    }

    public boolean isZoomed() {
        return zoom != 1f;
    }

    /** The centre of the visible part of the image, as fractions of its width and height. */
    public PointF getScrollPosition() {
        RectF visible = getZoomedRect();
        return new PointF(visible.centerX(), visible.centerY());
    }

    /**
     * The visible part of the image as fractions (0..1) of its width and height. View position 0
     * shows image pixel -tx / s and position vw shows (vw - tx) / s; dividing by iw and cutting
     * to 0..1 (a centred image narrower than the view shows whole) gives
     * left = max(0, -tx / (s * iw)) and right = min(1, (vw - tx) / (s * iw)).
     * Without an image or a size, the whole image: 0, 0, 1, 1.
     */
    public RectF getZoomedRect() {
        float s = scale();
        if (s <= 0) {
            return new RectF(0, 0, 1, 1);
        }
        float cw = s * imageWidth(), ch = s * imageHeight();
        return new RectF(Math.max(0, -tx / cw), Math.max(0, -ty / ch),
                Math.min(1, (innerWidth() - tx) / cw), Math.min(1, (innerHeight() - ty) / ch));
    }

    /** Back to zoom 1, centred; drawn at once. */
    private void fitImage() {
        zoom = 1f;
        tx = 0;
        ty = 0;
        applyMatrix();
    }

    /**
     * Multiplies the zoom by factor, kept within MIN_ZOOM..MAX_ZOOM, keeping the image pixel under
     * the focus (fx, fy) in place: with ratio = newZoom / zoom, tx becomes fx - (fx - tx) * ratio.
     */
    private void zoomBy(float factor, float fx, float fy) {
        float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
        if (scale() <= 0 || newZoom == zoom) {
            return;
        }
        float ratio = newZoom / zoom;
        zoom = newZoom;
        tx = fx - (fx - tx) * ratio;
        ty = fy - (fy - ty) * ratio;
        applyMatrix();
        notifyMove();
    }

    private void panBy(float dx, float dy) {
        float oldX = tx, oldY = ty;
        tx += dx;
        ty += dy;
        applyMatrix();
        if (tx != oldX || ty != oldY) {
            notifyMove();
        }
    }

    /** Clamps the offsets so the image stays in view, then draws with the new matrix. */
    private void applyMatrix() {
        float s = scale();
        if (s <= 0) {
            return;
        }
        tx = clampOffset(tx, s * imageWidth(), innerWidth());
        ty = clampOffset(ty, s * imageHeight(), innerHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(s, s);
        matrix.postTranslate(tx, ty);
        setImageMatrix(matrix);
    }

    /**
     * An image of drawn size content no larger than the view is centred: (view - content) / 2.
     * A larger one must cover the view: its left edge t at most 0 and its right edge t + content
     * at least view, so t is kept within view - content..0.
     */
    static float clampOffset(float t, float content, float view) {
        if (content <= view) {
            return (view - content) / 2;
        }
        return Math.max(view - content, Math.min(0, t));
    }

    /** The scale drawn, base * zoom; 0 while there is no image or no size to fit it into. */
    private float scale() {
        if (imageWidth() <= 0 || imageHeight() <= 0 || innerWidth() <= 0 || innerHeight() <= 0) {
            return 0;
        }
        return Math.min(innerWidth() / imageWidth(), innerHeight() / imageHeight()) * zoom;
    }

    private float imageWidth() {
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth();
    }

    private float imageHeight() {
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight();
    }

    private float innerWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float innerHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void notifyMove() {
        if (listener != null) {
            listener.onMove();
        }
    }
}
