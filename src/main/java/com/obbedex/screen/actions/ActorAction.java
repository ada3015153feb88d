package com.obbedex.screen.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Applies itself to its actor once and is done.
 */
public abstract class ActorAction extends Action {

    @Override
    public boolean act(float delta) {
        applyTo(target);
        return true;
    }

    protected abstract void applyTo(Actor actor);
}
