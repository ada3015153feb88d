/*
 * Shows an in-game menu with home, replay, new and continue buttons, built by MenuPanel and hosted
 * through the BaseButton base. Each action button stores its choice string and calls choose, which
 * closes this menu with requestBack. If the round is still active, choose then shows
 * confirmDialog, whose listener is choiceListener; otherwise it calls choiceListener itself.
 * choiceListener acts only on index 0 and maps the stored choice to retryStage, nextStage or
 * backToMenu, so choice must be set before the listener runs. The continue button only closes the
 * menu, and fillPoint hides it once the round status counts as final.
 */
package com.obbedex.spacing.board;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.obbedex.screen.BackgroundTable;
import com.obbedex.screen.BaseButton;
import com.obbedex.screen.ImageSelector;
import com.obbedex.screen.LayoutGroup;
import com.obbedex.screen.SizedImageButton;
import com.obbedex.screen.TransitionType;
import com.obbedex.spacing.GameAssets;
import com.obbedex.spacing.GameScreen;
import com.obbedex.timing.DateFormats;

public class GameOverScreen extends BaseButton<GameScreen> {
    private static final String TAG3 = "m";

    /**
     * One dialog is shared by every choose call, and its listener is choiceListener, so a
     * confirmation acts on whichever choice was stored last.
     */
    private ScaleButton confirmDialog;
    /**
     * Holds "replay", "new" or "home" once a button has been used; while it is null or any other
     * value, onSelect does nothing even for index 0.
     */
    private String choice;

    private ImageSelector.SelectionListener choiceListener = new ImageSelector.SelectionListener() {

        @Override
        public void onSelect(ImageSelector source, int index) {
            if (source != null) {
                getScreen().playClick();
            }
            // Only index 0 leads to an action; any other index leaves the game as it is, and the
            // menu has already been closed by choose.
            if (index == 0) {
                if ("replay".equals(choice)) {
                    getScreen().retryStage();
                } else if ("new".equals(choice)) {
                    getScreen().nextStage();
                } else if ("home".equals(choice)) {
                    getScreen().backToMenu();
                }
            }
        }
    };

    public GameOverScreen(GameScreen host) {
        super(host, null);
        confirmDialog = new ScaleButton(host, false);
        confirmDialog.setListener(choiceListener);
        setDismissable(true);
        setPadBottom(100f);
    }

    private void choose(String choice) {
        // The round is checked on each click, so the same button asks for confirmation mid-round
        // but acts at once after the round has ended.
        if (getScreen().getModel().getRound().isActive()) {
            // The choice is stored before the dialog is pushed, because the dialog reports only an
            // index and choiceListener reads the choice from this field.
            this.choice = choice;
            requestBack();
            getScreen().pushOverlay(confirmDialog);
        } else {
            this.choice = choice;
            requestBack();
            // Without confirmation, the listener is called directly with a null source and index
            // 0; the null source tells onSelect that the button already played the click.
            choiceListener.onSelect(null, 0);
        }
    }

    @Override
    protected LayoutGroup createContent(final GameScreen host, Options opts) {
        return new MenuPanel(host.getAssets());
    }

    /**
     * Builds the menu pane once, with the title, four left-aligned buttons and spacers between
     * them; only the continue button's visibility changes afterwards, in fillPoint.
     */
    class MenuPanel extends LayoutGroup {
        private BackgroundTable root = new BackgroundTable();
        private BackgroundTable buttonTable;
        private Image titleImage;
        private ImageButton homeButton;
        private ImageButton replayButton;
        private ImageButton newButton;
        private ImageButton closeButton;

        MenuPanel(final GameAssets assets) {
            addActor(root);

            buttonTable = new BackgroundTable();
            buttonTable.setBackground(assets.getDialogPane());
            // Padding is top 22, left 60, bottom 25, right 60, the margin between the pane's
            // background and its rows.
            buttonTable.pad(22, 60, 25, 60);
            root.add(buttonTable).row();

            titleImage = new Image(assets.getPauseTitle());
            buttonTable.addImage(titleImage, 22).row();

            buttonTable.addSpacer(16);

            homeButton = new SizedImageButton(assets.getPauseHome());
            homeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getScreen().playClick();
                    choose("home");
                }
            });
            buttonTable.addImageButton(homeButton, 42).align(Align.left).row();

            buttonTable.addSpacer(12);
            replayButton = new SizedImageButton(assets.getPauseRetry());
            replayButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getScreen().playClick();
                    choose("replay");
                }
            });
            buttonTable.addImageButton(replayButton, 42).align(Align.left).row();

            buttonTable.addSpacer(12);
            newButton = new SizedImageButton(assets.getPauseNew());
            newButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getScreen().playClick();
                    choose("new");
                }
            });
            buttonTable.addImageButton(newButton, 42).align(Align.left).row();

            buttonTable.addSpacer(12);
            closeButton = new SizedImageButton(assets.getPauseContinue());
            closeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getScreen().playClick();
                    requestBack();
                }
            });
            // The extra left padding of 6 applies to the continue button alone, shifting it
            // slightly right of the three buttons above.
            buttonTable.addImageButton(closeButton, 42).padLeft(6).align(Align.left).row();
        }

        @Override
        protected void fillPoint(float width, float height, Vector2 point) {
            // This runs each time the panel is measured, so the continue button follows the round
            // status at that moment and is hidden whenever DateFormats.isFinal accepts it.
            boolean completed = DateFormats.isFinal(getScreen().getModel().getRound().getStatus());
            closeButton.setVisible(!completed);

            // Packing first sets root to its preferred size, and that width and height are then
            // returned through point as the panel's size, so a hidden button is reflected in the
            // reported size.
            root.pack();
            point.set(root.getWidth(), root.getHeight());
        }
    }

    @Override
    public Action getShowAction() {
        return createAction(TransitionType.SCALE, 0.5f, 0.2f);
    }
}
