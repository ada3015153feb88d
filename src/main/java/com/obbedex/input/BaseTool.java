/*
 * Adapts DragController to a hook pattern: each of the six input callbacks passes its arguments
 * unchanged to a matching abstract on* hook, so a concrete tool only implements the hooks. It also
 * holds a fixed name, an optional drop target and a hit-test helper over its host. touchDown
 * returns the hook's own result, so the hook decides whether the press counts as handled.
 */
package com.obbedex.input;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.obbedex.timing.DropTarget;

/**
 * Named controller that hands every event to a hook.
 */
public abstract class BaseTool extends DragController {

    private final String name;
    /**
     * Null until a subclass calls setDropTarget.
     */
    private DropTarget dropTarget;

    public BaseTool(DragHost host, String name) {
        super(host);
        this.name = name;
    }

    /**
     * Asks the host for the actor under a point given in the stage coordinates that InputHandler
     * passes in.
     */
    protected Actor actorAt(float x, float y) {
        return getScreen().hitActor(x, y);
    }

    protected void setDropTarget(DropTarget target) {
        this.dropTarget = target;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return onTouchDown(x, y, pointer, button);
    }

    @Override
    public void touchUp(float x, float y, int pointer, int button) {
        onTouchUp(x, y, pointer, button);
    }

    @Override
    public void touchDragged(float x, float y, int pointer) {
        onTouchDragged(x, y, pointer);
    }

    @Override
    public void pan(float x, float y, float dx, float dy) {
        onPan(x, y, dx, dy);
    }

    @Override
    public void tap(float x, float y, int pointer, int button) {
        onTap(x, y, pointer, button);
    }

    @Override
    public void mouseMoved(float x, float y) {
        onMouseMoved(x, y);
    }

    protected abstract boolean onTouchDown(float x, float y, int pointer, int button);

    protected abstract void onTouchUp(float x, float y, int pointer, int button);

    protected abstract void onTouchDragged(float x, float y, int pointer);

    protected abstract void onPan(float x, float y, float dx, float dy);

    protected abstract void onTap(float x, float y, int pointer, int button);

    protected abstract void onMouseMoved(float x, float y);
}
