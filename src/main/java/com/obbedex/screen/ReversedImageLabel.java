/*
 * Shows the label before the icon by overriding the cell order of ImageLabel, and every
 * constructor here reuses the parent's Skin-based constructor.
 */
package com.obbedex.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ReversedImageLabel extends ImageLabel {


    /**
     * Wraps the texture in a drawable and delegates.
     */
    public ReversedImageLabel(Texture iconTexture, float iconHeight, float padRight, int initialCount, Skin skin, String labelStyleName) {
        this(DrawHelper.drawableOf(iconTexture), iconHeight, padRight, initialCount, skin, labelStyleName);
    }

    public ReversedImageLabel(Drawable icon, float iconHeight, float padRight, int initialCount, Skin skin, String labelStyleName) {
        super(icon, iconHeight, padRight, null, skin, labelStyleName);
    }

    public ReversedImageLabel(Drawable icon, float iconHeight, float padRight, String labelText, Skin skin, String labelStyleName) {
        super(icon, iconHeight, padRight, labelText, skin, labelStyleName);
    }

    @Override
    protected void layoutIconAndLabel(SizedImage icon, Label label, float iconHeight, float padRight) {
        // padRight here spaces the label from the icon that follows it.
        add(label).padRight(padRight);
        addImage(icon, iconHeight);
    }
}
