package com.obbedex.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * An image label that places the icon above the label.
 */
public class LabeledTable extends ImageLabel {

    public LabeledTable(Texture texture, float iconHeight, float height, int initialCount, Skin skin, String labelStyleName) {
        // The texture is wrapped as a drawable and then follows the drawable path.
        this(DrawHelper.drawableOf(texture), iconHeight, height, initialCount, skin, labelStyleName);
    }

    public LabeledTable(Drawable drawable, float iconHeight, float height, int initialCount, Skin skin, String labelStyleName) {
        this(drawable, iconHeight, height, null, skin, labelStyleName);
    }

    public LabeledTable(Drawable drawable, float iconHeight, float height, String labelText, Skin skin, String labelStyleName) {
        super(drawable, iconHeight, height, labelText, skin, labelStyleName);
    }

    @Override
    protected void layoutIconAndLabel(SizedImage icon, Label label, float iconHeight, float height) {
        // The icon takes its own row above the label.
        addImage(icon, iconHeight)
            .row();
        // Example: an icon 100 high in a height of 120 gives 20 px of top padding. An icon taller
        // than the height makes it negative.
        add(label)
            .padTop(height - iconHeight);
    }
}
