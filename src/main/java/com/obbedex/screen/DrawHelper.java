package com.obbedex.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public final class DrawHelper {

    private static Polygon polygon = new Polygon();
    private static Vector2 tempVec1 = new Vector2();
    private static Vector2 tempVec2 = new Vector2();
    private static Vector2 tempVec3 = new Vector2();
    private static float[] tempVertices = new float[8];
    /**
     * One layout reused by every drawCenteredText call so no layout is allocated per frame; each
     * call overwrites it, so it must only be used from the render thread.
     */
    private static GlyphLayout glyphLayout = new GlyphLayout();

    public static TextureRegionDrawable drawableOf(Texture tex) {
        return new TextureRegionDrawable(new TextureRegion(tex));
    }

    public static void exitApp() {
        Gdx.app.exit();
    }

    /**
     * Draws at targetHeight and derives the width from the aspect ratio. For example, a 200x100
     * texture at height 50 gives scale 2 and width 100. A null texture draws nothing.
     */
    public static void drawTextureFitHeight(Batch batch, Texture texture, float x, float y, float targetHeight) {
        if (texture != null) {
            float nativeHeight = texture.getHeight();
            float scale = nativeHeight / targetHeight;
            float targetWidth = texture.getWidth() / scale;
            batch.draw(texture, x, y, targetWidth, targetHeight);
        }
    }

    /**
     * Renders a texture with a cover effect by filling an area defined by x, y, targetWidth, and targetHeight.
     * The texture will be scaled to cover the area completely, maintaining its aspect ratio.
     * It is centered and extends past the edges of the area if the image's aspect ratio doesn't match that of the target area.
     *
     * @param batch        The Batch used for rendering.
     * @param texture      The texture that is to be rendered.
     * @param x            The x-coordinate of the bottom-left corner of the area to render.
     * @param y            The y-coordinate of the bottom-left corner of the area to render.
     * @param targetWidth  The width of the area to render.
     * @param targetHeight The height of the area to render.
     */
    public static void drawTextureCover(Batch batch, Texture texture, float x, float y, float targetWidth, float targetHeight) {
        if (texture == null) {
            return;
        }
        float texWidth = texture.getWidth();
        float texHeight = texture.getHeight();
        // These are per-axis scale factors (texture size over area size), not aspect ratios. For
        // example, a 400x200 texture in a 100x100 area gives 4 and 2.
        float aspectRatioSrc = texWidth / targetWidth;
        float aspectRatioDst = texHeight / targetHeight;

        float renderWidth;
        float renderHeight;

        // The axis with the smaller factor sets the scale, and the other axis overflows. In the
        // example the width becomes 400/2 = 200 and x moves left by 50. On a tie the width branch
        // runs with zero shift.
        if (aspectRatioSrc >= aspectRatioDst) {
            renderWidth = texWidth / aspectRatioDst;
            // Shifts by half the overflow so the image stays centred and spills equally past both
            // edges.
            x -= (renderWidth - targetWidth) / 2f;
            targetWidth = renderWidth;
        } else {
            renderHeight = texHeight / aspectRatioSrc;
            y -= (renderHeight - targetHeight) / 2f;
            targetHeight = renderHeight;
        }

        batch.draw(texture, x, y, targetWidth, targetHeight);
    }

    /**
     * Draws a text string on the screen perfectly centered within a specified rectangle.
     *
     * @param batch        The Batch used for drawing.
     * @param font         The BitmapFont to use for rendering the text.
     * @param text         The text to draw.
     * @param x            The x-coordinate of the bottom-left corner of the rectangle where the text should be centered.
     * @param y            The y-coordinate of the bottom-left corner of the rectangle where the text should be centered.
     * @param targetWidth  The width of the rectangle within which the text should be centered.
     * @param targetHeight The height of the rectangle within which the text should be centered.
     */
    public static void drawCenteredText(Batch batch, BitmapFont font, String text, float x, float y, float targetWidth, float targetHeight) {
        glyphLayout.setText(font, text);
        float textWidth = glyphLayout.width;
        float textHeight = glyphLayout.height;
        float offsetX = x + (targetWidth - textWidth) / 2;
        // font.draw takes the top of the text as y, so textHeight is added. For example, a box 50
        // high with text 20 high draws at y + 20 + 15 = y + 35.
        float offsetY = y + textHeight + (targetHeight - textHeight) / 2;
        font.draw(batch, text, offsetX, offsetY);
    }

    /**
     * If batch is not null it must be between begin and end. It is ended so the ShapeRenderer can
     * draw, then begun again. Blending is switched on so the colour's alpha applies, and switched
     * off afterwards.
     */
    public static void drawFilledRect(Batch batch, ShapeRenderer shapeRenderer, Color color, float x, float y, float width, float height) {
        if (batch != null)
            batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // begin() starts in line mode, and set() may switch to filled only while auto shape type
        // is on.
        shapeRenderer.setAutoShapeType(true);
        shapeRenderer.begin();
        shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(color);
        shapeRenderer.rect(x, y, width, height);
        shapeRenderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
        if (batch != null)
            batch.begin();
    }
    public static void drawActorFilledRect(Batch batch, ShapeRenderer shapeRenderer, Color color, Actor actor) {
        drawFilledRect(batch, shapeRenderer, color, actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
    }


    /**
     * Same cover fit as drawTextureCover, using the drawable's minimum size as its natural size.
     */
    public static void drawDrawableCover(Batch batch, Drawable drawable, float x, float y, float targetWidth, float targetHeight) {
        if (drawable == null)
            return;
        float texWidth = drawable.getMinWidth();
        float texHeight = drawable.getMinHeight();
        float aspectRatioSrc = texWidth / targetWidth;
        float aspectRatioDst = texHeight / targetHeight;

        float renderWidth;
        float renderHeight;

        if (aspectRatioSrc >= aspectRatioDst) {
            renderWidth = texWidth / aspectRatioDst;
            x -= (renderWidth - targetWidth) / 2f;
            targetWidth = renderWidth;
        } else {
            renderHeight = texHeight / aspectRatioSrc;
            y -= (renderHeight - targetHeight) / 2f;
            targetHeight = renderHeight;
        }

        drawable.draw(batch, x, y, targetWidth, targetHeight);
    }

    public static void drawDrawableOnActor(Batch batch, Drawable drawable, Actor actor) {
        drawDrawableCover(batch, drawable, actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
    }

    public static void drawActorBackground(Actor actor, Batch batch, Drawable background) {
        if (background != null) {
            background.draw(batch, actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
        }
    }

    /**
     * Checks depth first and stops at the first group or actor that has an action.
     */
    public static boolean hasAnyActions(Group group) {
        if (group.hasActions()) {
            return true;
        }
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Group) {
                if (hasAnyActions((Group) actor)) {
                    return true;
                }
            } else {
                if (actor.hasActions()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like drawableOf, but a null texture yields null instead of a drawable.
     */
    public static TextureRegionDrawable drawableOrNull(Texture tex) {
        return tex != null ? new TextureRegionDrawable(new TextureRegion(tex)) : null;
    }

    /**
     * Draws a texture at the given height, keeping its aspect ratio, horizontally centered
     * over the area that starts at x and is targetWidth wide.
     *
     * @param batch        The Batch used for rendering.
     * @param texture      The texture that is to be rendered.
     * @param x            The x-coordinate of the left edge of the area.
     * @param y            The vertical position of the texture's bottom-left corner.
     * @param targetWidth  The width of the area the texture is centered over.
     * @param targetHeight The height the texture is drawn at.
     */
    public static void drawTextureCentered(Batch batch, Texture texture, float x, float y, float targetWidth, float targetHeight) {
        if (texture != null) {
            // The drawn width always equals the natural width, centred over the area. For example,
            // a 200x100 texture at height 50 over an 80 wide area draws 100 wide at x - 10.
            float scale = texture.getHeight() / targetHeight;
            float naturalWidth = texture.getWidth() / scale;
            float widthDifference = naturalWidth - targetWidth;
            batch.draw(texture, x - widthDifference / 2f, y, targetWidth + widthDifference, targetHeight);
        }
    }
}
