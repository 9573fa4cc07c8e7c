// Stand-in for the support library's android.support.animation.DynamicAnimation
// (support-dynamic-animation is not served by any registry reachable here). It steps a view
// property once per Choreographer frame from the start velocity, keeps it within min/max and
// calls the end listeners when the motion settles or hits a bound.
package android.support.animation;

import android.view.Choreographer;
import android.view.View;

import java.util.ArrayList;

public abstract class DynamicAnimation<T extends DynamicAnimation<T>> {

    public abstract static class ViewProperty {
        /** Smallest change of this property that shows on screen. */
        final float minVisibleChange;

        ViewProperty(float minVisibleChange) {
            this.minVisibleChange = minVisibleChange;
        }

        abstract void setValue(View view, float value);

        abstract float getValue(View view);
    }

    public static final ViewProperty TRANSLATION_X = new ViewProperty(1f) {
        void setValue(View view, float value) { view.setTranslationX(value); }
        float getValue(View view) { return view.getTranslationX(); }
    };

    public static final ViewProperty TRANSLATION_Y = new ViewProperty(1f) {
        void setValue(View view, float value) { view.setTranslationY(value); }
        float getValue(View view) { return view.getTranslationY(); }
    };

    public static final ViewProperty ROTATION = new ViewProperty(0.1f) {
        void setValue(View view, float value) { view.setRotation(value); }
        float getValue(View view) { return view.getRotation(); }
    };

    public static final ViewProperty SCALE_X = new ViewProperty(0.002f) {
        void setValue(View view, float value) { view.setScaleX(value); }
        float getValue(View view) { return view.getScaleX(); }
    };

    public static final ViewProperty SCALE_Y = new ViewProperty(0.002f) {
        void setValue(View view, float value) { view.setScaleY(value); }
        float getValue(View view) { return view.getScaleY(); }
    };

    public interface OnAnimationEndListener {
        void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity);
    }

    private final View view;
    private final ViewProperty property;
    private final ArrayList<OnAnimationEndListener> endListeners = new ArrayList<>();
    float value;
    float velocity;
    float minValue = -Float.MAX_VALUE;
    float maxValue = Float.MAX_VALUE;
    private boolean running;
    private long lastFrameTimeNanos;

    private final Choreographer.FrameCallback frame = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!running) return;
            if (lastFrameTimeNanos != 0) {
                boolean done = updateValueAndVelocity((frameTimeNanos - lastFrameTimeNanos) / 1_000_000L);
                value = Math.min(maxValue, Math.max(minValue, value));
                property.setValue(view, value);
                if (done) {
                    end();
                    return;
                }
            }
            lastFrameTimeNanos = frameTimeNanos;
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    DynamicAnimation(View view, ViewProperty property) {
        this.view = view;
        this.property = property;
    }

    /** Steps value and velocity by deltaMs; true when the animation should end. */
    abstract boolean updateValueAndVelocity(long deltaMs);

    /** Below this speed the motion no longer shows. */
    float velocityThreshold() {
        return property.minVisibleChange * 0.75f * 62.5f;
    }

    @SuppressWarnings("unchecked")
    public T setStartVelocity(float startVelocity) {
        velocity = startVelocity;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setMaxValue(float max) {
        maxValue = max;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addEndListener(OnAnimationEndListener listener) {
        if (!endListeners.contains(listener)) endListeners.add(listener);
        return (T) this;
    }

    /**
     * The library's start() throws AndroidRuntimeException when it is called off the main thread.
     * It also throws IllegalArgumentException when the current value lies outside the min and max
     * values. This start() checks neither condition.
     */
    public void start() {
        if (running) return;
        running = true;
        value = property.getValue(view);
        lastFrameTimeNanos = 0;
        Choreographer.getInstance().postFrameCallback(frame);
    }

    private void end() {
        running = false;
        lastFrameTimeNanos = 0;
        // A listener may start this animation again.
        for (OnAnimationEndListener l : new ArrayList<>(endListeners)) l.onAnimationEnd(this, false, value, velocity);
    }
}
