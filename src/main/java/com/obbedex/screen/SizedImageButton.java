/*
 * An image button that can report a fixed size worked out from its drawable's height, with NaN in
 * each field meaning the normal button size is used.
 */
package com.obbedex.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class SizedImageButton extends ImageButton {
    /**
     * getWidth and getHeight are overridden too, so a fixed size wins over setSize as well as over
     * layout preferences.
     */
    private float fixedWidth = Float.NaN;
    private float fixedHeight = Float.NaN;

    public SizedImageButton() {
        super((Drawable) null);
    }

    public SizedImageButton(Texture texture) {
        super(DrawHelper.drawableOf(texture));
    }

    public SizedImageButton(Texture texture, float prefHeight) {
        this(DrawHelper.drawableOf(texture), prefHeight);
    }

    public SizedImageButton(Texture up, Texture down, Texture checked) {
        super(DrawHelper.drawableOf(up), DrawHelper.drawableOf(down), DrawHelper.drawableOf(checked));
    }
    public SizedImageButton(Drawable drawable, float prefHeight) {
        super(drawable);
        setHeightKeepingAspect(prefHeight);
    }

    public SizedImageButton(Drawable up, Drawable down, float prefHeight){
        super(up, down);
        setHeightKeepingAspect(prefHeight);
    }

    public void setHeightKeepingAspect(float prefHeight) {
        Drawable drawable = getImage().getDrawable();
        if(drawable != null) {
             // The width keeps the drawable's aspect: 64 by 32 at prefHeight 16 gives scale 2 and
             // width 32; with no drawable nothing is fixed.
             final float scale = drawable.getMinHeight() / prefHeight;
            this.fixedHeight = prefHeight;
            this.fixedWidth = drawable.getMinWidth() / scale;
        }
    }

    @Override
    public float getHeight() {
        return Float.isNaN(this.fixedHeight) ? super.getHeight() : this.fixedHeight;
    }

    @Override
    public float getPrefHeight() {
        return Float.isNaN(this.fixedHeight) ? super.getPrefHeight() : this.fixedHeight;
    }

    @Override
    public float getPrefWidth() {
        return Float.isNaN(this.fixedWidth) ? super.getPrefWidth() : this.fixedWidth;
    }

    @Override
    public float getWidth() {
        return Float.isNaN(this.fixedWidth) ? super.getWidth() : this.fixedWidth;
    }
}
