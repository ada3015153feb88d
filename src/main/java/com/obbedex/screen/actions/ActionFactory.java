package com.obbedex.screen.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

/**
 * The animations the screens share, built from libGDX actions.
 */
public final class ActionFactory {

    private ActionFactory() {
    }

    /**
     * Moves the actor to (x, y), y measured down from the parent's top to the actor's top, as
     * LayoutGroup.positionActor takes it.
     */
    public static Action moveTo(float x, float y, float duration) {
        MoveToAction action = new MoveToAction() {
            @Override
            protected void begin() {
                setY(target.getParent().getHeight() - y - target.getHeight());
                super.begin();
            }
        };
        action.setPosition(x, y);
        action.setDuration(duration);
        action.setInterpolation(Interpolation.sine);
        return action;
    }

    /**
     * Shows the actor at from, flies it to (x, y) while it fades out, then hides it.
     */
    public static Action flyTo(Vector2 from, float x, float y, float duration) {
        return Actions.sequence(Actions.moveTo(from.x, from.y), Actions.alpha(1f), Actions.show(),
                Actions.parallel(Actions.moveTo(x, y, duration, Interpolation.pow2Out),
                        Actions.fadeOut(duration, Interpolation.pow3In)),
                Actions.hide());
    }

    /**
     * Like flyTo, at the pace of a short slide.
     */
    public static Action slideTo(Vector2 from, float x, float y) {
        return flyTo(from, x, y, 0.8f);
    }

    /**
     * Shows the actor for the given seconds.
     */
    public static Action showFor(float duration) {
        return Actions.sequence(Actions.alpha(1f), Actions.show(), Actions.delay(duration),
                Actions.fadeOut(0.2f), Actions.hide());
    }

    /**
     * Scales the actor to the given scale and back, over and over.
     */
    public static Action pulse(float scale) {
        return Actions.forever(Actions.sequence(Actions.scaleTo(scale, scale, 0.4f),
                Actions.scaleTo(1f, 1f, 0.4f)));
    }

    /**
     * Lifts the actor by offset and sets it back down, once, in the given seconds.
     */
    public static Action pulse(float offset, float duration) {
        return Actions.sequence(Actions.moveBy(0f, offset, duration / 2f),
                Actions.moveBy(0f, -offset, duration / 2f));
    }
}
