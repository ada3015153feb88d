package com.obbedex.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Map;

/**
 * Animated actor.
 */
public abstract class AnimatedActor extends Actor {
    /**
     * Returns the configuration value for the given key.
     *
     * @param name configuration key
     * @return configured keyValue or {@code null} if not set
     */
    public Object getProperty(String name) {
        // A null map yields null for every key.
        return properties == null ? null : properties.get(name);
    }

    /**
     * Hook invoked once per frame before drawing.
     *
     * @param delta elapsed time since the last frame in seconds
     */
    protected void tick(float delta) {
    }

    /**
     * Render hook invoked with absolute coordinates and sizes.
     *
     * @param batch      renderer supplying GPU commands
     * @param parentAlpha alpha inherited from ancestors
     * @param x          render X
     * @param y          render Y
     * @param width      render width
     * @param height     render height
     */
    protected void drawContent(Batch batch, float parentAlpha,
        float x, float y, float width, float height) {
    }

    /**
     * Indicates whether a flip animation is currently running.
     *
     * @return {@code true} if a flip animation is active, {@code false} otherwise
     */
    public boolean isFlipping() {
        // Any non-null value counts, so Boolean.FALSE under "flipAnimating" still means flipping.
        return getProperty("flipAnimating") != null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // tick runs before the skip checks, so animation advances even on frames that draw
        // nothing. The raw, unsmoothed delta is used.
        tick(Gdx.graphics.getRawDeltaTime());

        // Only FlippableActor instances skip drawing during a flip.
        if (this instanceof FlippableActor && isFlipping()) {
            // Skip rendering while the flip animation is running.
            return;
        }

        if (!hidden) {
            Color color = getColor();
            if (color != null) {
                // Example: alpha 0.5 under parentAlpha 0.8 draws at 0.4. With a null color, the
                // batch keeps whatever color was last set.
                batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            }
            drawContent(batch, parentAlpha, getX(), getY(), getWidth(), getHeight());
        }
    }

    private boolean hidden;
    private Map<String, Object> properties;
}
