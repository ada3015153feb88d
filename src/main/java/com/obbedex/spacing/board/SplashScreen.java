/*
 * Shows a splash panel on black: the game background scaled to cover, a title 140 units high and a
 * logo 42 units high beneath it, both centred horizontally. Two seconds after the panel is
 * activated, it sends the game to the menu through backToMenu.
 */
package com.obbedex.spacing.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.obbedex.screen.BaseButton;
import com.obbedex.screen.DrawHelper;
import com.obbedex.screen.Panel;
import com.obbedex.spacing.GameAssets;
import com.obbedex.spacing.GameScreen;

public class SplashScreen extends Panel<GameScreen> {
    private static final String TAG4 = "n";

    public SplashScreen(GameScreen host) {
        super(host);
    }

    @Override
    protected void onActivate(BaseButton baseButton) {
        // The delay is an actor action, so it counts down as this panel is acted on the stage and
        // then calls backToMenu once.
        addAction(Actions.sequence(Actions.delay(2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                getScreen().backToMenu();
            }
        })));
    }

    @Override
    protected void onLayout(float width, float height) {
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y, float w, float h) {
        GameAssets assets = getScreen().getAssets();
        DrawHelper.drawTextureCover(batch, assets.getGameBackground(), x, y, w, h);
        Texture texture = assets.getSplashTitle();
        // The x value centres the title's width after it is scaled to a height of 140. For a
        // 400×200 texture on a width of 800, the divisor is 200/140 ≈ 1.43, the width is 280, and
        // x = 260. The y value puts the free height 3/5 of the way up: for h = 600, (600 − 140) ×
        // 0.6 = 276.
        DrawHelper.drawTextureFitHeight(batch, texture, (w - texture.getWidth() / (texture.getHeight() / 140f)) / 2f, (h - 140f) * 3 / 5f, 140f);
        texture = assets.getSplashLogo();
        // The logo is centred with the same arithmetic at a height of 42, and its y sits 42 + 8
        // below the title's y, leaving an 8-unit gap. With the title at 276, the logo is at 226.
        DrawHelper.drawTextureFitHeight(batch, texture, (w - texture.getWidth() / (texture.getHeight() / 42f)) / 2f, (h - 140f) * 3 / 5f - 42f - 8f, 42f);
    }

    @Override
    protected Color getBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    protected void onHide() {

    }
}
