// Stand-in for the support library's android.support.animation.FlingAnimation
// (support-dynamic-animation is not served by any registry reachable here): the velocity decays
// exponentially with friction, as in the library's drag force.
package android.support.animation;

import android.view.View;

public final class FlingAnimation extends DynamicAnimation<FlingAnimation> {
    private static final float DEFAULT_FRICTION = -4.2f;

    private float friction = DEFAULT_FRICTION;

    public FlingAnimation(View view, ViewProperty property) {
        super(view, property);
    }

    public FlingAnimation setFriction(float friction) {
        if (friction <= 0) throw new IllegalArgumentException("Friction must be positive");
        this.friction = friction * DEFAULT_FRICTION;
        return this;
    }

    @Override
    boolean updateValueAndVelocity(long deltaMs) {
        double decay = Math.exp(friction * deltaMs / 1000f);
        float v = velocity;
        velocity = (float) (v * decay);
        value = (float) (value - v / friction + v / friction * decay);
        if (value <= minValue || value >= maxValue) return true;
        if (Math.abs(velocity) < velocityThreshold()) {
            velocity = 0f;
            return true;
        }
        return false;
    }
}
