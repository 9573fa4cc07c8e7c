// Stand-in for overscroll-decor's me.everything.android.ui.overscroll.OverScrollDecoratorHelper
// (Maven Central serves overscroll-decor only for androidx, and this app uses the support
// RecyclerView). Dragging a view past its start or end edge moves it along with the finger at a
// third of the distance; on release it springs back.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

/**
 * Only RecyclerView and HorizontalScrollView overloads exist, while the library also decorates
 * ListView, ScrollView, ViewPager and other views and defines ORIENTATION_VERTICAL.
 */
public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_HORIZONTAL = 1;

    public static IOverScrollDecor setUpOverScroll(RecyclerView recyclerView, int orientation) {
        // Any other orientation value bounces vertically.
        return new BounceDecor(recyclerView, orientation == ORIENTATION_HORIZONTAL);
    }

    public static IOverScrollDecor setUpOverScroll(HorizontalScrollView scrollView) {
        return new BounceDecor(scrollView, true);
    }

    private static final class BounceDecor implements IOverScrollDecor, View.OnTouchListener {
        private static final float TOUCH_RATIO = 3f;
        private static final long BOUNCE_BACK_MS = 300;

        private final View view;
        private final boolean horizontal;
        private boolean overScrolling;
        private float start;

        BounceDecor(View view, boolean horizontal) {
            this.view = view;
            this.horizontal = horizontal;
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            view.setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float pos = horizontal ? event.getX() : event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    start = pos;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float delta = pos - start;
                    if (!overScrolling) {
                        // Starts only when dragging further past an edge the view already shows.
                        int direction = delta > 0 ? -1 : 1;
                        boolean canScroll = horizontal ? v.canScrollHorizontally(direction) : v.canScrollVertically(direction);
                        if (delta == 0 || canScroll) {
                            start = pos;
                            return false;
                        }
                        overScrolling = true;
                    }
                    float offset = delta / TOUCH_RATIO;
                    float current = horizontal ? v.getTranslationX() : v.getTranslationY();
                    if (current != 0 && Math.signum(offset) != Math.signum(current)) {
                        // Dragged back across the edge: hand the gesture back to the view.
                        setOffset(0);
                        overScrolling = false;
                        start = pos;
                        return false;
                    }
                    setOffset(offset);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!overScrolling) return false;
                    overScrolling = false;
                    // Bounce-back always takes 300 ms with a decelerate curve, whereas the library
                    // derives its bounce-back timing from the overscroll distance and speed.
                    ViewPropertyAnimator back = view.animate().setDuration(BOUNCE_BACK_MS)
                            .setInterpolator(new DecelerateInterpolator());
                    if (horizontal) back.translationX(0);
                    else back.translationY(0);
                    back.start();
                    return true;
                default:
                    return overScrolling;
            }
        }

        private void setOffset(float offset) {
            if (horizontal) view.setTranslationX(offset);
            else view.setTranslationY(offset);
        }

        @Override
        public void detach() {
            view.setOnTouchListener(null);
            view.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            view.animate().cancel();
            setOffset(0);
        }
    }
}
