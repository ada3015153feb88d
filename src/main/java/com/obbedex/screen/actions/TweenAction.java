package com.obbedex.screen.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;
import com.obbedex.screen.TransitionType;

/**
 * Pooled tween of the actor's scale (SCALE, about its centre) or alpha (ALPHA) from one value to
 * another; a null end value means 1.
 */
public class TweenAction extends TemporalAction {

    private TransitionType type = TransitionType.SCALE;
    private float from;
    private Float to;

    public void setType(TransitionType type) {
        this.type = type;
    }

    public void setFrom(float from) {
        this.from = from;
    }

    public void setTo(Float to) {
        this.to = to;
    }

    @Override
    protected void begin() {
        target.setOrigin(Align.center);
    }

    @Override
    protected void update(float percent) {
        float end = to != null ? to : 1f;
        float value = from + (end - from) * percent;
        if (type == TransitionType.ALPHA) {
            target.getColor().a = value;
        } else {
            target.setScale(value);
        }
    }

    @Override
    public void reset() {
        super.reset();
        type = TransitionType.SCALE;
        to = null;
    }
}
