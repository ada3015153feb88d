package com.obbedex.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * An image label that places the icon above the label.
 */
public class LabeledTable extends ImageLabel {

    public LabeledTable(Texture t, float width, float height, int icon, Skin skin, String label) {
        // The texture is wrapped as a drawable and then follows the drawable path.
        this(DrawHelper.drawableOf(t), width, height, icon, skin, label);
    }

    public LabeledTable(Drawable drawable, float width, float height, int icon, Skin skin, String label) {
        this(drawable, width, height, null, skin, label);
    }

    public LabeledTable(Drawable drawable, float width, float height, String iconKey, Skin skin, String label) {
        super(drawable, width, height, iconKey, skin, label);
    }

    @Override
    protected void layoutIconAndLabel(SizedImage icon, Label label, float contentWidth, float contentHeight) {
        // The icon takes its own row above the label.
        addImage(icon, contentWidth)
            .row();
        // Example: content 100 wide and 120 high gives 20 px of top padding. Content wider than
        // tall makes it negative.
        add(label)
            .padTop(contentHeight - contentWidth);
    }
}
