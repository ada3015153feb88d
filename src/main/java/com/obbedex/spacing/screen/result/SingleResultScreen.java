/*
 * Single-player result dialog without a rating. SinglePanel shows a fixed survival header over a
 * pane with the best time, the score, and home, replay and next buttons. The buttons send the
 * close codes that BaseResultScreen.onClosed turns into the menu, a retry or the next stage.
 * fillPoint fills both labels from round.getCurrent() each time the panel is measured, then packs
 * root and returns its size.
 */
package com.obbedex.spacing.screen.result;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.obbedex.screen.BackgroundTable;
import com.obbedex.screen.LayoutGroup;
import com.obbedex.screen.SizedImage;
import com.obbedex.screen.SizedImageButton;
import com.obbedex.spacing.GameAssets;
import com.obbedex.spacing.GameScreen;
import com.obbedex.spacing.model.ModeController;

public class SingleResultScreen extends BaseResultScreen {

    public SingleResultScreen(GameScreen host) {
        super(host);
    }

    @Override
    protected LayoutGroup createContent(GameScreen host, Options opts) {
        return new SinglePanel(host.getAssets());
    }

    class SinglePanel extends LayoutGroup {
        private BackgroundTable root;
        private Image headerImage;
        private BackgroundTable statsTable;
        private Label timeLabel;
        private Label scoreLabel;

        private ImageButton homeButton;
        private ImageButton replayButton;
        private ImageButton nextButton;

        SinglePanel(final GameAssets assets) {
            final Skin skin = assets.getDefaultSkin();

            root = new BackgroundTable();
            addActor(root);

            // The header image is set here and never changed, unlike the two-player panel, which
            // swaps its header in fillPoint.
            headerImage = new Image(assets.getResultSurvival());
            // The header spans three columns of root and has a height of 32, above the pane that
            // follows.
            root.addImage(headerImage, 32).colspan(3).row();

            root.addSpacer(0);
            statsTable = new BackgroundTable();
            statsTable.setBackground(assets.getDialogPane());
            // The padding is top 30, left 50, bottom 25 and right 50 inside the pane background.
            statsTable.pad(30f, 50f, 25f, 50f);
            root.add(statsTable);

            BackgroundTable table = new BackgroundTable();
            statsTable.add(table).row();

            // Each stat row is an icon of height 22, padded 10 from a right-aligned orange label.
            table.addImage(new SizedImage(assets.getResultBest()), 22f).padRight(10f);
            timeLabel = new Label("0", skin, "middle");
            timeLabel.setColor(Color.ORANGE);
            table.add(timeLabel).align(Align.right).row();

            // The spacer between the two stat rows is 10 here, compared with 6 in the other result
            // panels.
            table.addSpacer(10f);
            table.addImage(new SizedImage(assets.getResultScore()), 22f).padRight(10f);
            scoreLabel = new Label("0", skin, "middle");
            scoreLabel.setColor(Color.ORANGE);
            table.add(scoreLabel).align(Align.right).row();

            statsTable.addSpacer(20f);

            table = new BackgroundTable();
            statsTable.add(table).row();

            homeButton = new SizedImageButton(assets.getResultHome());
            // The right padding of 25 spaces the three buttons; the last one has none, so the row
            // ends flush.
            table.addImageButton(homeButton, 60f).padRight(25f);
            homeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getScreen().playClick();
                    // These codes match the cases in BaseResultScreen.onClosed: 9999 home,
                    // 10000 replay, 10001 next.
                    close(9999);
                }
            });

            replayButton = new SizedImageButton(assets.getResultRetry());
            table.addImageButton(replayButton, 60f).padRight(25f);
            replayButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getScreen().playClick();
                    close(10000);
                }
            });

            nextButton = new SizedImageButton(assets.getResultContinue());
            table.addImageButton(nextButton, 60f);
            nextButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getScreen().playClick();
                    close(10001);
                }
            });
        }

        @Override
        protected void onLayout(float width, float height) {
        }

        @Override
        protected void onUpdate(float deltaTime) {
        }

        @Override
        protected void fillPoint(float width, float height, Vector2 point) {
            // The time and score are read again on every measure, so a replayed round shows its
            // own values.
            ModeController controller = getScreen().getModel().getRound().getCurrent();
            timeLabel.setText(controller.getTimeText());
            scoreLabel.setText(controller.getScore());

            // Packing after setting the texts sizes root to the current label widths, and that
            // width and height become the panel size through point.
            root.pack();
            point.set(root.getWidth(), root.getHeight());
        }
    }
}
