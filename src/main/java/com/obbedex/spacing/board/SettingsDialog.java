/*
 * Builds the options dialog, a dismissable dialog whose content holds music and sound toggles, a
 * choice of three fonts, and a message image below the pane. The toggles and font entries write
 * straight to the game's settings, and refreshFontChoices redraws every control from those
 * settings. fillPoint calls that refresh whenever the content is measured, so the dialog shows the
 * stored settings when it opens. Closing saves the game's stats, but only when the base dialog
 * accepts the close.
 */
package com.obbedex.spacing.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.obbedex.screen.BackgroundTable;
import com.obbedex.screen.BaseButton;
import com.obbedex.screen.GameEvent;
import com.obbedex.screen.ImageLabel;
import com.obbedex.screen.LayoutGroup;
import com.obbedex.screen.SizedImage;
import com.obbedex.screen.SizedImageButton;
import com.obbedex.screen.TransitionType;
import com.obbedex.spacing.GameAssets;
import com.obbedex.spacing.GameScreen;
import com.obbedex.spacing.Settings;
import com.obbedex.spacing.SpacingGame;
import com.obbedex.spacing.model.FontType;

/**
 * Options dialog.
 */
public class SettingsDialog extends BaseButton<GameScreen> {

    public SettingsDialog(GameScreen screen) {
        super(screen, null);
        setDismissable(true);
        setPadBottom(100);
    }

    @Override
    protected LayoutGroup createContent(GameScreen screen, BaseButton.Options options) {
        // The base dialog gets its content from this factory, built from the screen's assets.
        return new SettingsContent(screen.getAssets());
    }

    @Override
    protected boolean acceptsClose(int reason) {
        // Stats are bound to the game and saved only after the base class accepts the close. A
        // refused close saves nothing and returns false.
        if (super.acceptsClose(reason)) {
            SpacingGame game = getScreen().getGame();
            game.getStats().bindTo(game).save();
            return true;
        }
        return false;
    }

    @Override
    public Action getHideAction(int pointer) {
        return createTimedAction(TransitionType.SCALE, 1.0f, 0.5f, 0.1f);
    }

    @Override
    public Action getShowAction() {
        return createAction(TransitionType.SCALE, 0.5f, 0.2f);
    }

    class SettingsContent extends LayoutGroup {

        /**
         * Outer table, with the padded pane on top and the message image below it.
         */
        private BackgroundTable contentTable;
        private BackgroundTable panelTable;
        private Image titleImage;

        private ImageButton musicButton;
        private ImageButton soundButton;

        private BackgroundTable fontTable;

        private ImageLabel font1Button;
        private ImageLabel font2Button;
        private ImageLabel font3Button;

        private SizedImage messageImage;
        private Color textColor;

        SettingsContent(final GameAssets common) {
            // One text color is given to all three font labels at creation; refreshFontChoices
            // later overrides their colors.
            textColor = new Color(0xae9f95ff);
            contentTable = new BackgroundTable();
            addActor(contentTable);

            panelTable = new BackgroundTable();
            panelTable.setBackgroundDrawable(common.getDialogPane());
            // Pane padding is 22 at the top, 50 on the left and right, and 30 at the bottom,
            // following the Table order top, left, bottom, right.
            panelTable.pad(22f, 50f,
                    30f, 50f);
            contentTable.add(panelTable).row();

            titleImage = new Image(common.getOptionsTitle());
            panelTable.addImage(titleImage, 24f).row();

            panelTable.addSpacer(24f);

            // refreshFontChoices sets this button checked exactly when music is muted.
            musicButton = new SizedImageButton(common.getOptionsMusicOn(),
                    common.getOptionsMusicOn(), common.getOptionsMusicOff());
            panelTable.addImageButton(musicButton,
                    37f).row();
            musicButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The handler does nothing when the dialog has no screen.
                    if (SettingsDialog.this.getScreen() != null) {
                        SettingsDialog.this.getScreen().playClick();
                        GameEvent settings = SettingsDialog.this.getScreen().getGame()
                                .getSettings();
                        // Flips the muted flag. The scene2d button flips its own checked state on
                        // the same click, which keeps it matched with the flag without a refresh.
                        settings.setMusicMuted(!settings.isMusicMuted());
                    }
                }
            });

            panelTable.addSpacer(15f);

            soundButton = new SizedImageButton(common.getOptionsSoundOn(),
                    common.getOptionsSoundOn(), common.getOptionsSoundOff());
            panelTable.addImageButton(soundButton,
                    37f).row();
            soundButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (SettingsDialog.this.getScreen() != null) {
                        SettingsDialog.this.getScreen().playClick();
                        GameEvent settings = SettingsDialog.this.getScreen().getGame()
                                .getSettings();
                        settings.setSoundMuted(!settings.isSoundMuted());
                    }
                }
            });

            panelTable.addSpacer(15f);

            fontTable = new BackgroundTable();
            panelTable.add(fontTable);

            // Each font label is drawn in the font it selects and starts with the check icon.
            // refreshFontChoices then replaces the icons and colors according to the settings.
            font1Button = new ImageLabel(common.getOptionsCheck(),
                    20f, 2f,
                    "서울한강체", new Label.LabelStyle(common.getFont1(), textColor));
            font1Button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SettingsDialog.this.getScreen().playClick();
                    Settings settings = SettingsDialog.this.getScreen().getGame().getSettings();
                    // Storing the font and then refreshing redraws all three entries, so only the
                    // chosen one is marked.
                    settings.setFont(FontType.FONT_1);
                    refreshFontChoices();
                }
            });
            // The three entries share one row, left aligned and 10 apart, and the row ends after
            // the third.
            fontTable.add(font1Button).align(Align.left).padRight(10f);

            font2Button = new ImageLabel(common.getOptionsCheck(),
                    20f, 2f,
                    "남산체", new Label.LabelStyle(common.getFont2(), textColor));
            font2Button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SettingsDialog.this.getScreen().playClick();
                    Settings settings = SettingsDialog.this.getScreen().getGame().getSettings();
                    settings.setFont(FontType.FONT_2);
                    refreshFontChoices();
                }
            });
            fontTable.add(font2Button).align(Align.left).padRight(10f);

            font3Button = new ImageLabel(common.getOptionsCheck(),
                    20f, 2f,
                    "나눔손글씨", new Label.LabelStyle(common.getFont3(), textColor));
            font3Button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SettingsDialog.this.getScreen().playClick();
                    Settings settings = SettingsDialog.this.getScreen().getGame().getSettings();
                    settings.setFont(FontType.FONT_3);
                    refreshFontChoices();
                }
            });
            fontTable.add(font3Button).align(Align.left).row();

            // Leaves 4 of space between the pane and the message image.
            contentTable.addSpacer(4f);

            messageImage = new SizedImage(common.getOptionsMessage());
            contentTable.addImage(messageImage, 36f);
        }

        /**
         * Syncs every control with the settings. The toggles are checked when muted, and the
         * chosen font's label is black with the check icon while the others are light gray with
         * the dot. Repacking then resizes the table to fit the new contents.
         */
        private void refreshFontChoices() {
            GameAssets common = SettingsDialog.this.getScreen().getAssets();
            Settings settings = SettingsDialog.this.getScreen().getGame().getSettings();

            musicButton.setChecked(settings.isMusicMuted());
            soundButton.setChecked(settings.isSoundMuted());
            font1Button.setLabelColor(settings.getFont() == FontType.FONT_1 ? Color.BLACK : Color.LIGHT_GRAY);
            font2Button.setLabelColor(settings.getFont() == FontType.FONT_2 ? Color.BLACK : Color.LIGHT_GRAY);
            font3Button.setLabelColor(settings.getFont() == FontType.FONT_3 ? Color.BLACK : Color.LIGHT_GRAY);
            font1Button.setIconTexture(settings.getFont() == FontType.FONT_1 ? common.getOptionsCheck() : common.getOptionsDot());
            font2Button.setIconTexture(settings.getFont() == FontType.FONT_2 ? common.getOptionsCheck() : common.getOptionsDot());
            font3Button.setIconTexture(settings.getFont() == FontType.FONT_3 ? common.getOptionsCheck() : common.getOptionsDot());
            contentTable.pack();
        }

        @Override
        protected void fillPoint(float maxX, float maxY, Vector2 point) {
            // The refresh runs first because its pack updates the width and height read next,
            // which become the content's measured size.
            refreshFontChoices();
            point.x = contentTable.getWidth();
            point.y = contentTable.getHeight();
        }
    }
}
