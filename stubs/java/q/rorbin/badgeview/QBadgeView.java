// Stand-in for the QBadgeView (q.rorbin.badgeview) library: a small working replacement written
// for this project; only the members the app calls. The badge is a TextView in a small red
// circle, drawn in the overlay of the target's parent at the target's top-right corner.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class QBadgeView extends TextView {

    private View target;
    private ViewGroup host;
    private final View.OnLayoutChangeListener followTarget =
            (v, l, t, r, b, oldL, oldT, oldR, oldB) -> place();

    public QBadgeView(Context context) {
        super(context);
        int pad = dp(4);
        setPadding(pad, 0, pad, 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        GradientDrawable circle = new GradientDrawable();
        circle.setColor(0xFFF44336);
        circle.setCornerRadius(dp(8));
        setBackground(circle);
        setVisibility(GONE);
    }

    /** Attaches the badge to a view; it is moved from any earlier target. */
    public QBadgeView bindTarget(View view) {
        if (view == target) {
            return this;
        }
        detach();
        target = view;
        if (view != null && view.getParent() instanceof ViewGroup) {
            host = (ViewGroup) view.getParent();
            host.getOverlay().add(this);
            view.addOnLayoutChangeListener(followTarget);
            place();
        }
        return this;
    }

    /** Shows the number; 0 or less hides the badge. */
    public QBadgeView setBadgeNumber(int number) {
        if (number <= 0) {
            setVisibility(GONE);
            return this;
        }
        setText(number > 99 ? "99+" : String.valueOf(number));
        setVisibility(host != null ? VISIBLE : GONE);
        place();
        return this;
    }

    /** Hides the badge; the animate flag is accepted but the badge hides at once. */
    public void hide(boolean animate) {
        setVisibility(GONE);
    }

    private void detach() {
        if (target != null) {
            target.removeOnLayoutChangeListener(followTarget);
        }
        if (host != null) {
            host.getOverlay().remove(this);
        }
        target = null;
        host = null;
    }

    /** Overlay views are not laid out by the parent, so the badge sizes and places itself. */
    private void place() {
        if (target == null) {
            return;
        }
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int right = target.getRight();
        int top = target.getTop();
        layout(right - width, top, right, top + height);
        invalidate();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
