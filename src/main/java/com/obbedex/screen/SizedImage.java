/*
 * An Image whose reported min, preferred and max sizes can be fixed to given values, so that a
 * layout gives it exactly that size. constrainSize sets the overrides and the actor size together.
 * Each size getter returns its override when one is set and the Image value otherwise.
 */
package com.obbedex.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class SizedImage extends Image {
    /**
     * Null means no override for that axis.
     */
    private Float widthOverride;
    private Float heightOverride;

    public SizedImage() {
        super();
    }

    public SizedImage(Texture texture) {
        this(DrawHelper.drawableOf(texture));
    }

    public SizedImage(Texture texture, float maxHeight) {
        this(DrawHelper.drawableOf(texture), maxHeight);
    }

    public SizedImage(Texture texture, Float maxWidth, Float maxHeight){
        this(DrawHelper.drawableOf(texture), maxWidth, maxHeight);
    }

    public SizedImage(Drawable drawable) {
        super(drawable);

    }

    public SizedImage(Drawable drawable, float maxHeight){
        this(drawable, null, maxHeight);
    }

    public SizedImage(Drawable drawable, Float maxWidth, Float maxHeight){
        super(drawable);
        constrainSize(maxWidth, maxHeight);
    }

    /**
     * With both limits set, both sizes are fixed as given without keeping the aspect. With only a
     * width above 0, the height scales by the same ratio, so a 200 by 100 image with maxWidth 50
     * gets height 25. A height above 0 alone works the same way for the width, and otherwise
     * nothing changes.
     */
    public SizedImage constrainSize(Float maxWidth, Float maxHeight){
        if(maxWidth != null && maxHeight != null) {
            widthOverride = maxWidth;
            setWidth(maxWidth);
            heightOverride = maxHeight;
            setHeight(maxHeight);
            return this;
        }
        if(maxWidth != null && maxWidth > 0) {
            float ratio = getWidth() / maxWidth;
            widthOverride = maxWidth;
            setWidth(maxWidth);
            heightOverride = getHeight() / ratio;
            setHeight(heightOverride);
            return this;
        }

        if(maxHeight != null && maxHeight > 0)
        {
            float ratio = getHeight() / maxHeight;
            heightOverride = maxHeight;
            setHeight(maxHeight);
            widthOverride = getWidth() / ratio;
            setWidth(widthOverride);
        }

        return this;
    }

    public void setTexture(Texture t) {
        // The overrides stay in place, so a new texture is shown at the old fixed size.
        setDrawable(DrawHelper.drawableOf(t));
    }

    @Override
    public float getMaxHeight() {
        return heightOverride != null ? heightOverride : super.getMaxHeight();
    }

    @Override
    public float getMaxWidth() {
        return widthOverride != null ? widthOverride : super.getMaxWidth();
    }

    @Override
    public float getMinHeight() {
        return heightOverride != null ? heightOverride : super.getMinHeight();
    }

    @Override
    public float getMinWidth() {
        return widthOverride != null ? widthOverride : super.getMinWidth();
    }

    @Override
    public float getPrefHeight() {
        return heightOverride != null ? heightOverride : super.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return widthOverride != null ? widthOverride : super.getPrefWidth();
    }
}
