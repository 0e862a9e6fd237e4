/*
 * Draws the thumb as an item decoration and takes touches as an item touch listener on the same
 * list, registering itself for both in the constructor. placeThumb maps the list's scroll offset
 * onto a track that runs from the top to the list height minus the thumb height. Drawing and the
 * hit test both use it. A press near the thumb sets dragging, so the list hands later events to
 * onTouchEvent, where a move is mapped back to a scroll offset.
 */
package scrollbar;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A fast-scroll thumb at the right edge of a list: drawn over the items at the place that shows
 * how far the list is scrolled, and dragged to scroll the list there.
 */
public final class ThumbDecoration extends RecyclerView.ItemDecoration
        implements RecyclerView.OnItemTouchListener {

    public final RecyclerView list;
    public final Drawable thumb;
    public final int thumbWidth;
    public final int thumbHeight;
    public final Rect bounds = new Rect();
    public boolean dragging = false;
    /** Where in the thumb the finger took it. */
    public float grabOffset = 0.0f;

    public ThumbDecoration(RecyclerView list, Drawable thumb) {
        this.list = list;
        this.thumb = thumb;
        final float density = list.getResources().getDisplayMetrics().density;
        // A thumb drawable with no intrinsic size falls back to 8 by 48 density-independent
        // pixels.
        this.thumbWidth = thumb.getIntrinsicWidth() > 0 ? thumb.getIntrinsicWidth() : (int) (8 * density);
        this.thumbHeight = thumb.getIntrinsicHeight() > 0 ? thumb.getIntrinsicHeight() : (int) (48 * density);
        list.addItemDecoration(this);
        list.addOnItemTouchListener(this);
    }

    /** Puts bounds where the thumb is now; false when the list does not scroll. */
    private boolean placeThumb() {
        final int range = list.computeVerticalScrollRange();
        final int extent = list.computeVerticalScrollExtent();
        // No thumb is shown when all content fits, or when the list is too short for the track to
        // have any length.
        if (range <= extent || list.getHeight() <= thumbHeight) {
            bounds.setEmpty();
            return false;
        }
        final int track = list.getHeight() - thumbHeight;
        // With height 1000 and thumb 100, the track is 900; range 5000, extent 1000 and offset
        // 2000 put the top at 900 × 2000 / 4000 = 450. The long keeps the product from overflowing
        // an int.
        final int top = (int) ((long) track * list.computeVerticalScrollOffset() / (range - extent));
        final int right = list.getWidth();
        bounds.set(right - thumbWidth, top, right, top + thumbHeight);
        return true;
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (placeThumb()) {
            thumb.setBounds(bounds);
            thumb.draw(canvas);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView parent, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && placeThumb()) {
            // The thumb is taken a little beyond its drawn width, so that it is easy to hit.
            final float x = event.getX(), y = event.getY();
            // No right bound is checked, so the hit area runs from two thumb widths left of the
            // thumb to the list's right edge.
            if (x >= bounds.left - 2 * thumbWidth && y >= bounds.top && y <= bounds.bottom) {
                dragging = true;
                grabOffset = y - bounds.top;
                return true;
            }
        }
        // While a drag is on, every later event is intercepted, so the list does not scroll on its
        // own under the finger.
        return dragging;
    }

    @Override
    public final void onTouchEvent(RecyclerView parent, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                final int range = list.computeVerticalScrollRange();
                final int extent = list.computeVerticalScrollExtent();
                final int track = list.getHeight() - thumbHeight;
                if (track <= 0 || range <= extent)
                    return;
                // The top is clamped to the track. With the earlier numbers, a finger at 500 that
                // grabbed the thumb 50 pixels down gives a top of 450 and a wanted offset of 450 /
                // 900 × 4000 = 2000.
                final float top = Math.max(0.0f, Math.min(track, event.getY() - grabOffset));
                final int wanted = (int) (top / track * (range - extent));
                // Scrolling by the difference from the current offset lands on the wanted offset.
                list.scrollBy(0, wanted - list.computeVerticalScrollOffset());
                return;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return;
            default:
        }
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
