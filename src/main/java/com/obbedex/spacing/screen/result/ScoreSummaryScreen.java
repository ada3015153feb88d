/*
 * Single-player result dialog with a star rating. ScorePanel shows a row of stars chosen by the
 * round's bonus, overlapping a pane that holds the time, the score and home, replay and next
 * buttons. The buttons send the codes that BaseResultScreen.onClosed routes to the menu, a retry
 * or the next stage. fillPoint reads round.getCurrent() each time the panel is measured, updates
 * the stars and labels, then packs root to report its size.
 */
package com.obbedex.spacing.screen.result;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.obbedex.screen.BackgroundTable;
import com.obbedex.screen.DotIndicator;
import com.obbedex.screen.LayoutGroup;
import com.obbedex.screen.SizedImage;
import com.obbedex.screen.SizedImageButton;
import com.obbedex.spacing.GameAssets;
import com.obbedex.spacing.GameScreen;
import com.obbedex.spacing.model.ModeController;

public class ScoreSummaryScreen extends BaseResultScreen {

    public ScoreSummaryScreen(GameScreen host) {
        super(host);
    }

    @Override
    protected LayoutGroup createContent(GameScreen host, Options opts) {
        return new ScorePanel(host.getAssets());
    }

    class ScorePanel extends LayoutGroup {
        private BackgroundTable root;
        private DotIndicator headerBadge;
        private BackgroundTable statsTable;
        private Label timeLabel;
        private Label scoreLabel;

        private ImageButton homeButton;
        private ImageButton replayButton;
        private ImageButton nextButton;

        ScorePanel(final GameAssets assets) {
            final Skin skin = assets.getDefaultSkin();

            root = new BackgroundTable();
            addActor(root);

            headerBadge = new DotIndicator(assets.getResultStarOn(), assets.getResultStarOff(), 60f, -5f);
            // The badge is packed here so that the height read on the next line is already
            // computed when the negative padding is worked out.
            headerBadge.pack();
            // A negative bottom pad of half the badge height pulls the pane up under the badge, so
            // the stars overlap the pane's top edge. For a badge 60 high, the overlap is 30. The
            // pane's top padding of 50 keeps the stat rows clear of the stars.
            root.add(headerBadge).padBottom(-headerBadge.getHeight() / 2f).row();

            statsTable = new BackgroundTable();
            statsTable.setBackground(assets.getDialogPane());
            // The top padding of 50, larger than the 30 and 22 used in the other result panels,
            // makes room for the overlapping star row.
            statsTable.pad(50f, 50f, 25f, 50f);
            root.add(statsTable);

            BackgroundTable table = new BackgroundTable();
            statsTable.add(table).row();

            // Each stat row is an icon of height 22 next to a right-aligned orange label, with 10
            // units between them and a 6-unit spacer between the rows.
            table.addImage(new SizedImage(assets.getResultBest()), 22f).padRight(10f);
            timeLabel = new Label("0", skin, "middle");
            timeLabel.setColor(Color.ORANGE);
            table.add(timeLabel).align(Align.right).row();

            table.addSpacer(6f);
            table.addImage(new SizedImage(assets.getResultScore()), 22f).padRight(10f);
            scoreLabel = new Label("0", skin, "middle");
            scoreLabel.setColor(Color.ORANGE);
            table.add(scoreLabel).align(Align.right).row();

            statsTable.addSpacer(20f);

            table = new BackgroundTable();
            statsTable.add(table).row();

            homeButton = new SizedImageButton(assets.getResultHome());
            // The right padding of 25 separates the buttons; the last button has none.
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

            // Both actors are children of root, and the badge was added first, so it would draw
            // beneath the pane. Placing it one index above the pane draws the overlapping stars on
            // top.
            headerBadge.setZIndex(statsTable.getZIndex() + 1);
        }

        @Override
        protected void onLayout(float width, float height) {
        }

        @Override
        protected void onUpdate(float deltaTime) {
        }

        @Override
        protected void fillPoint(float width, float height, Vector2 point) {
            ModeController controller = getScreen().getModel().getRound().getCurrent();
            // The stars are reset from the current controller's bonus on every measure, so showing
            // the dialog again reflects the latest round.
            headerBadge.select(controller.getBonus());

            timeLabel.setText(controller.getTimeText());
            scoreLabel.setText(controller.getScore());

            // Packing after the text changes sizes root to the new labels, and that size is then
            // returned through point.
            root.pack();
            point.set(root.getWidth(), root.getHeight());
        }
    }
}
