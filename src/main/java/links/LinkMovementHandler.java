/*
 * Finds the URLSpan under a touch by turning the touch point into a text offset. It handles both
 * the press and the release on a link, so the base class never opens it. Only the release passes
 * the url on, so one tap gives one callback.
 */
package links;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that hands the url of a tapped URLSpan to its listener instead of starting a
 * browser. Other touches go to the plain link movement (selection and non-url spans).
 */
public class LinkMovementHandler extends LinkMovementMethod {
    public final Context context;
    public final UrlClickListener listener;

    public LinkMovementHandler(Context context, UrlClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts from view coordinates to layout coordinates by removing padding and adding
            // scroll. For example, a touch at x 40 with left padding 16 and no scroll is layout x
            // 24.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                // A zero-width range at the offset returns the spans covering it; when there are
                // several, the first one is used.
                URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
                if (spans.length != 0) {
                    // With a null listener, link taps are still handled here and go nowhere.
                    if (action == MotionEvent.ACTION_UP && this.listener != null) {
                        this.listener.onUrlClick(spans[0].getURL());
                    }
                    return true;
                }
            }
        }
        // Moves, cancels and touches outside links keep the base class behaviour.
        return super.onTouchEvent(widget, buffer, event);
    }
}
