/*
 * Extends the scene2d Group with update, background and layout hooks that are driven from draw.
 * Each draw first runs onUpdate with the frame's delta time, then draws the background hook and
 * the children, clipped when requested. It then calls afterLayout once if invalidateLayout has run
 * since the last draw. invalidateLayout calls onLayout at once with the current size, and the
 * helper methods place actors using a top-left origin.
 */
package com.obbedex.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.obbedex.screen.actions.ActionFactory;

public class LayoutGroup extends Group {

    /**
     * Set by invalidateLayout and cleared by the next draw after it calls afterLayout.
     */
    boolean layoutPending;
    private boolean clipping;

    public LayoutGroup() {

    }

    public LayoutGroup(boolean clipping) {
        this.clipping = clipping;
    }

    public Vector2 flipY(Vector2 point) {
        point.y = getHeight() - point.y;
        return point;
    }

    /**
     * Called with the group's size when the layout is invalidated.
     *
     * @param width  The width of the group.
     * @param height The height of the group.
     */
    protected void onLayout(float width, float height) {

    }

    /**
     * Fills the provided Vector2 point with coordinates based on the passed in x and y values.
     *
     * @param x     The x-coordinate.
     * @param y     The y-coordinate.
     * @param point The Vector2 object where the calculated coordinates will be stored.
     */
    protected void fillPoint(float x, float y, Vector2 point) {
        point.set(x, y);
    }

    protected void drawBackground(Batch batch, float parentAlpha, float x, float y, float width, float height) {

    }


    public void positionActor(Actor actor, float x, float y) {
        // y counts down from the top: in a group 100 high, an actor 20 high placed at y 10 is set
        // to 70.
        actor.setPosition(x, getHeight() - y - actor.getHeight());
    }

    public void animateActor(Actor actor, float x, float y, float x1, float y1, float timeSeconds) {
        positionActor(actor, x, y);
        // Each leg of the endless back-and-forth move takes half the given time.
        float hf = timeSeconds / 2;
        actor.addAction(Actions.forever(Actions.sequence(ActionFactory.moveTo(x1, y1, hf), ActionFactory.moveTo(x, y, hf))));
    }

    /**
     * Fills a new vector when given null; BaseButton reads the result as the content size.
     */
    public Vector2 pointAt(float width, float height, Vector2 vec) {
        if (vec == null) {
            vec = new Vector2();
        }
        fillPoint(width, height, vec);
        return vec;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The update runs from draw, so it happens only while the group is being drawn.
        float deltaT = Gdx.graphics.getDeltaTime();
        updateSelf(deltaT);
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        //draw background
        drawBackground(batch, parentAlpha, getX(), getY(), getWidth(), getHeight());

        // If clipping is off or clipBegin declines, the children draw unclipped; otherwise finally
        // makes sure clipEnd runs.
        if (!this.clipping || !clipBegin()) {
            super.draw(batch, parentAlpha);
        } else {
            try {
                super.draw(batch, parentAlpha);
            } finally {
                clipEnd();
            }
        }

        if (layoutPending) {
            layoutPending = false;
            afterLayout();
        }
    }

    public void setAlpha(float alpha) {
        Color color = getColor();
        color.a = alpha;
        setColor(color);
    }

    protected void updateSelf(float deltaT) {
        onUpdate(deltaT);

    }

    public float getAlpha() {
        return getColor().a;
    }

    protected void onUpdate(float deltaT) {
    }

    public void invalidateLayout() {
        onLayout(getWidth(), getHeight());
        layoutPending = true;
    }

    public void stopAllActions() {
        clearActions();
        for (Actor actor : getChildren()) {
            actor.clearActions();
        }
    }

    protected void afterLayout() {

    }

}
