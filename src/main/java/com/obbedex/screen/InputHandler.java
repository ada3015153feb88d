/*
 * Sits between libGDX input and the screen's controllers, acting both as input processor and as
 * gesture listener. Touch, drag, mouse-move, tap and pan events go to target(), which picks the
 * current controller or else the fallback. They are passed on only when that controller's host
 * exists and is active, and positions are converted to stage coordinates first. Back and Escape go
 * to the screen's handleBack. Apart from those keys, only the processor's touchDown can report an
 * event as handled.
 */
package com.obbedex.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.obbedex.input.DragController;

/**
 * Turns the screen's raw input into stage coordinates for the current controller (or the fallback
 * when there is none), and hands the back key to the screen.
 */
class InputHandler implements InputProcessor, GestureDetector.GestureListener {

    private final BaseScreen screen;
    private final Stage stage;
    /**
     * Shared by every conversion: the vector that toStage returns is this object, so each call
     * overwrites the previous result.
     */
    private final Vector2 point = new Vector2();
    private DragController current;
    private DragController fallback;

    InputHandler(BaseScreen screen, Stage stage) {
        this.screen = screen;
        this.stage = stage;
    }

    void setController(DragController controller) {
        // Null here makes target() use the fallback.
        this.current = controller;
    }

    void setFallback(DragController controller) {
        this.fallback = controller;
    }

    void clear() {
        // With both cleared, target() returns null and every event is dropped until a controller
        // is set again.
        this.current = null;
        this.fallback = null;
    }

    /**
     * Input goes only to a controller whose host is active.
     */
    private DragController target() {
        DragController controller = current != null ? current : fallback;
        // A controller without a host, or whose host is inactive, gets nothing.
        if (controller == null || controller.getScreen() == null || !controller.getScreen().isActive()) {
            return null;
        }
        return controller;
    }

    private Vector2 toStage(float x, float y) {
        // screenToStageCoordinates writes the converted point back into the given vector, turning
        // y-down screen pixels into the stage's y-up units.
        return stage.screenToStageCoordinates(point.set(x, y));
    }

    @Override
    public boolean keyDown(int keycode) {
        // BACK and ESCAPE both go to handleBack, and its result tells libGDX whether the key was
        // consumed.
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            return screen.handleBack();
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        DragController controller = target();
        if (controller == null) {
            return false;
        }
        Vector2 p = toStage(screenX, screenY);
        // The controller's answer is returned, so it decides whether this press is handled.
        return controller.touchDown(p.x, p.y, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        DragController controller = target();
        if (controller != null) {
            Vector2 p = toStage(screenX, screenY);
            controller.touchUp(p.x, p.y, pointer, button);
        }
        // Always reported unhandled, since the controller's touchUp returns nothing.
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        DragController controller = target();
        if (controller != null) {
            Vector2 p = toStage(screenX, screenY);
            controller.touchDragged(p.x, p.y, pointer);
        }
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        DragController controller = target();
        if (controller != null) {
            Vector2 p = toStage(screenX, screenY);
            controller.mouseMoved(p.x, p.y);
        }
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Touch-down reaches the controller through the input processor, not here.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        DragController controller = target();
        if (controller != null) {
            Vector2 p = toStage(x, y);
            // The gesture's tap count goes into the controller's pointer parameter.
            controller.tap(p.x, p.y, count, button);
        }
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        DragController controller = target();
        if (controller != null) {
            Vector2 p = toStage(x, y);
            // Only the position is converted; deltaX and deltaY reach the controller in screen
            // units.
            controller.pan(p.x, p.y, deltaX, deltaY);
        }
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        // Not forwarded, so controllers learn that a pan has ended only through touchUp.
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1,
                         Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }
}
