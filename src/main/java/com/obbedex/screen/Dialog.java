/*
 * Lays the panel out as one root table. A title label and a close button share the first row, and
 * a scroll pane wrapping the body table fills the row below, spanning both columns. The close
 * button calls requestBack, and setHelpContent refills the body. onLayout stretches the root to
 * the panel's size, and drawBackground paints the cover texture before the parent's background.
 */
package com.obbedex.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * Full-screen panel with a title bar and a close button that goes back to the previous panel.
 */
public class Dialog<T extends BaseScreen> extends Panel<T> {

    private final BackgroundTable root;
    private final BackgroundTable body;
    private final Texture background;
    private final float pad;
    private Color backgroundColor;

    /**
     * @param pad       space around the title bar and the body
     * @param closeSize height of the close button
     */
    public Dialog(T screen, String title, Texture closeTex, Texture closeDownTex, Color titleColor,
                  Texture background, int pad, float closeSize) {
        super(screen);
        this.background = background;
        // Kept for later use: setHelpContent spaces its entries with it and drawBackground insets
        // by it.
        this.pad = pad;
        root = new BackgroundTable();
        root.pad(pad);
        addActor(root);

        Label titleLabel = new Label(title, screen.getSkin());
        titleLabel.setColor(titleColor);
        root.add(titleLabel).expandX().left();

        SizedImageButton close = new SizedImageButton(DrawHelper.drawableOf(closeTex),
                DrawHelper.drawableOf(closeDownTex), closeSize);
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                requestBack();
            }
        });
        // row() ends the title row, so the scroll pane added next starts a new row and needs
        // colspan(2) to reach under both cells.
        root.add(close).right().row();

        body = new BackgroundTable();
        root.add(new ScrollPane(body)).colspan(2).expand().fill().padTop(pad);
    }

    /**
     * Shows the image above every help text.
     */
    public void setHelpContent(AssetRegistry assets, Texture image) {
        // Clearing first makes a repeated call replace the help instead of appending to it.
        body.clearChildren();
        // The texture's own height is passed as the image's size.
        body.addImage(new SizedImage(image), image.getHeight()).padBottom(pad).row();
        for (int i = 0; i < assets.getHelpCount(); i++) {
            Label text = new Label(assets.getHelpText(i), getScreen().getSkin());
            text.setColor(Color.DARK_GRAY);
            text.setWrap(true);
            text.setAlignment(Align.topLeft);
            // growX gives the wrapping label the body's width, so long help text breaks into lines
            // instead of widening the body.
            body.add(text).growX().padBottom(pad).row();
        }
    }

    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
    }

    @Override
    protected Color getBackgroundColor() {
        // Null until setBackgroundColor has been called.
        return backgroundColor;
    }

    @Override
    protected void onLayout(float width, float height) {
        root.setBounds(0f, 0f, width, height);
    }

    @Override
    protected void drawBackground(Batch batch, float alpha, float x, float y, float width,
                                  float height) {
        DrawHelper.drawTextureCover(batch, background, x, y, width, height);
        // The parent background is drawn inset by pad on every side. At 800 by 450 with pad 10, it
        // covers 780 by 430 starting at (x + 10, y + 10).
        super.drawBackground(batch, alpha, x + pad, y + pad, width - 2 * pad,
                height - 2 * pad);
    }
}
