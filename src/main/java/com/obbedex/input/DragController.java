package com.obbedex.input;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Receives the screen's input in stage coordinates while its host is active.
 */
public abstract class DragController {

    /**
     * What a controller works on: finds actors and tells whether it takes input.
     */
    public interface DragHost {
        Actor hitActor(float x, float y);

        boolean isActive();
    }

    private final DragHost host;

    protected DragController(DragHost host) {
        this.host = host;
    }

    public DragHost getScreen() {
        return host;
    }

    /**
     * False: a transient panel may show its banner content while this controller is the game's.
     */
    public boolean hidesContent() {
        return false;
    }

    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    public void touchUp(float x, float y, int pointer, int button) {
    }

    public void touchDragged(float x, float y, int pointer) {
    }

    public void pan(float x, float y, float dx, float dy) {
    }

    public void tap(float x, float y, int pointer, int button) {
    }

    public void mouseMoved(float x, float y) {
    }
}
