/*
 * Result dialog for a two-player round. ComparePanel shows a winner header, one time row, each
 * player's score, and home, replay and next buttons. The buttons close the dialog with codes that
 * BaseResultScreen.onClosed turns into the menu, a retry or the next stage. Nothing is read from
 * the round while the panel is built; fillPoint fills the header and labels from
 * round.getPrevious() and round.getNext() each time the panel is measured.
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
import com.obbedex.screen.BaseButton;
import com.obbedex.screen.LayoutGroup;
import com.obbedex.screen.SizedImage;
import com.obbedex.screen.SizedImageButton;
import com.obbedex.spacing.GameAssets;
import com.obbedex.spacing.GameScreen;
import com.obbedex.spacing.model.ModeController;
import com.obbedex.spacing.model.Round;

public class CompareResultScreen extends BaseResultScreen {
    public CompareResultScreen(GameScreen gameScreen) {
        super(gameScreen);
    }

    @Override
    protected LayoutGroup createContent(GameScreen gameScreen, BaseButton.Options options) {
        return new ComparePanel(gameScreen.getAssets());
    }

    class ComparePanel extends LayoutGroup {
        private StringBuilder textBuilder = new StringBuilder();

        private BackgroundTable root;
        private Image headerImage;
        private BackgroundTable statsTable;
        private Label timeLabel;
        private Label playerOneLabel;
        private Label playerTwoLabel;

        private ImageButton homeButton;
        private ImageButton replayButton;
        private ImageButton nextButton;

        /**
         * Builds the layout once: a header row spanning three columns, then the dialog pane, which
         * holds a grid of three icon-and-label rows followed by a row of three buttons. The "0"
         * texts and the P1-win header are only starting values, and fillPoint replaces them.
         */
        ComparePanel(final GameAssets assets) {
            final Skin skin = assets.getDefaultSkin();

            root = new BackgroundTable();
            addActor(root);

            headerImage = new Image(assets.getResultP1Win());
            root.addImage(headerImage, 32).colspan(3).row();

            root.addSpacer(0);
            statsTable = new BackgroundTable();
            statsTable.setBackground(assets.getDialogPane());
            // The padding is top 22, left 40, bottom 24 and right 40 inside the pane background.
            statsTable.pad(22f, 40f, 24f, 40f);
            root.add(statsTable);

            BackgroundTable table = new BackgroundTable();
            statsTable.add(table).row();

            // Each stat row puts an icon of height 22 next to a right-aligned orange label, with
            // 10 units between them and 6-unit spacers between the rows.
            table.addImage(new SizedImage(assets.getResultBest()), 22f).padRight(10f);
            timeLabel = new Label("0", skin, "middle");
            timeLabel.setColor(Color.ORANGE);
            table.add(timeLabel).align(Align.right).row();

            table.addSpacer(6f);
            table.addImage(new SizedImage(assets.getResultP1Score()), 22f).padRight(10f);
            playerOneLabel = new Label("0", skin, "middle");
            playerOneLabel.setColor(Color.ORANGE);
            table.add(playerOneLabel).align(Align.right).row();

            table.addSpacer(6f);
            table.addImage(new SizedImage(assets.getResultP2Score()), 22f).padRight(10f);
            playerTwoLabel = new Label("0", skin, "middle");
            playerTwoLabel.setColor(Color.ORANGE);
            table.add(playerTwoLabel).align(Align.right).row();

            statsTable.addSpacer(20f);

            table = new BackgroundTable();
            statsTable.add(table).row();

            homeButton = new SizedImageButton(assets.getResultHome());
            // The right padding of 25 spaces the three buttons; the last button gets none, so the
            // row ends at its edge.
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
            GameAssets assets = getScreen().getAssets();
            Round round = getScreen().getModel().getRound();
            // getPrevious supplies the player-one values and getNext the player-two values.
            ModeController left = round.getPrevious();
            ModeController right = round.getNext();
            // Ties go to player two: with scores 5 and 5 the comparison is false and the P2 header
            // is shown, while 6 and 5 shows the P1 header.
            headerImage.setDrawable(left.getScore() > right.getScore() ? assets.getResultP1Win() : assets.getResultP2Win());

            // Only the player-one controller's time is shown, because the layout has a single time
            // row.
            timeLabel.setText(left.getTimeText());
            playerOneLabel.setText(left.getScore());
            playerTwoLabel.setText(right.getScore());

            // Packing after the texts change sizes root to the new label widths before that size
            // is returned through point.
            root.pack();
            point.set(root.getWidth(), root.getHeight());
        }
    }
}
