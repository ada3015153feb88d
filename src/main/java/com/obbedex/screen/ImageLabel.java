/*
 * Builds a one-row table that holds an icon and a text label, both kept in fields so later setters
 * can change them. Every constructor ends in one of two that create the SizedImage and the Label
 * and then call layoutIconAndLabel. That method places the cells, and a subclass overrides it to
 * change their order.
 */
package com.obbedex.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ImageLabel extends BackgroundTable {
    private SizedImage icon;
    private Label label;

    /**
     * The texture overloads wrap the texture in a drawable and delegate.
     */
    public ImageLabel(Texture texture, float iconHeight, float padRight, int initialCount, Skin skin, String labelStyleName) {
        this(DrawHelper.drawableOf(texture), iconHeight, padRight, initialCount, skin, labelStyleName);
    }

    public ImageLabel(Texture texture, float iconHeight, float padRight, String labelText, Label.LabelStyle style) {
        this(DrawHelper.drawableOf(texture), iconHeight, padRight, labelText, style);
    }

    public ImageLabel(Drawable icon, float iconHeight, float padRight, int initialCount, Skin skin, String labelStyleName) {
        // The label starts with no text, and the count is then written as its text.
        this(icon, iconHeight, padRight, null, skin, labelStyleName);
        this.label.setText(initialCount);
    }

    public ImageLabel(Drawable icon, float iconHeight, float padRight, String labelText, Label.LabelStyle style) {
        this.icon = new SizedImage(icon);
        this.label = new Label(labelText, style);
        // This runs from the constructor, so an override runs before any subclass fields are set.
        layoutIconAndLabel(this.icon, this.label, iconHeight, padRight);
    }

    public ImageLabel(Drawable icon, float iconHeight, float padRight, String label, Skin skin, String labelStyleName){
        this.icon = new SizedImage(icon);
        this.label = new Label(label, skin, labelStyleName);
        layoutIconAndLabel(this.icon, this.label, iconHeight, padRight);
    }

    public ImageLabel setLabelAlignment(int alignment) {
        this.label.setAlignment(alignment);
        return this;
    }

    public ImageLabel setLabelColor(Color color) {
        this.label.setColor(color);
        return this;
    }

    public ImageLabel setIconTexture(Texture texture) {
        this.icon.setTexture(texture);
        // pack resizes the table to fit the new icon or text.
        pack();
        return this;
    }

    protected void layoutIconAndLabel(SizedImage icon, Label label, float iconHeight, float padRight) {
        // padRight sets the gap between the icon and the label.
        addImage(icon, iconHeight).padRight(padRight);
        add(label);
    }

    public ImageLabel setLabelValue(int value) {
        this.label.setText(value);
        pack();
        return this;
    }
}
