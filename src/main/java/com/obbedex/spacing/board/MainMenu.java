/*
 * Builds the main menu panel, with a centered column of four mode buttons, a row of tool buttons
 * in the top-right corner and an exit button in the bottom-right corner. Every click plays the
 * click sound before it acts on the game screen. Mode buttons pass a game mode to
 * screen.advanceStage, plus a difficulty for the classic mode. The exit button and the back key
 * both push one shared confirmation overlay. onSizeSet places the three groups using the sizes
 * that the constructor fixed by packing both tables.
 */
package com.obbedex.spacing.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.obbedex.timing.Mode;
import com.obbedex.screen.BackgroundTable;
import com.obbedex.screen.DrawHelper;
import com.obbedex.screen.ImageSelector;
import com.obbedex.screen.Panel;
import com.obbedex.screen.SizedImageButton;
import com.obbedex.spacing.GameAssets;
import com.obbedex.spacing.GameScreen;
import com.obbedex.spacing.model.GameMode;

public class MainMenu extends Panel<GameScreen> {

    private static final String TAG = "k";

    private BackgroundTable toolTable;
    private BackgroundTable modeTable;

    private ImageButton basicButton;
    private ImageButton advancedButton;
    private ImageButton survivalButton;
    private ImageButton pairButton;
    private ImageButton reviewButton;
    private ImageButton shareButton;
    private ImageButton helpButton;
    private ImageButton optionsButton;

    private ImageButton exitButton;
    private ScaleButton exitDialog;

    public MainMenu(final GameScreen screen) {
        super(screen);

        final GameAssets common = screen.getAssets();

        modeTable = new BackgroundTable();
        addActor(modeTable);

        // Each mode button is 70 high in its table row. The first also gets 30 of top padding, and
        // every one gets 4 below.
        basicButton = new SizedImageButton(common.getHomeBasic());
        modeTable.addImageButton(basicButton,
                70f).padTop(30f).padBottom(4f)
                .row();
        basicButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.playClick();
                // Only the classic buttons carry a difficulty; the survival and pair buttons below
                // pass null in its place.
                screen.advanceStage(GameMode.CLASSIC, Mode.BASIC,
                        false);
            }
        });

        advancedButton = new SizedImageButton(common.getHomeAdvanced());
        modeTable.addImageButton(advancedButton, 70f).padBottom(4f).row();
        advancedButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.playClick();
                screen.advanceStage(GameMode.CLASSIC, Mode.ADVANCED,
                        false);
            }
        });

        survivalButton = new SizedImageButton(common.getHomeSurvival());
        modeTable.addImageButton(survivalButton, 70f).padBottom(4f).row();
        survivalButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.playClick();
                screen.advanceStage(GameMode.SURVIVAL,
                        null, false);
            }
        });

        pairButton = new SizedImageButton(common.getHomePair());
        modeTable.addImageButton(pairButton, 70f).padBottom(4f).row();
        pairButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.playClick();
                screen.advanceStage(GameMode.PAIR,
                        null, false);
            }
        });

        // pack fixes the table at its preferred size now, because onSizeSet centers it from
        // getWidth and getHeight.
        modeTable.pack();

        toolTable = new BackgroundTable();
        // The table has 10 of padding on every side, widened to 16 on the right.
        toolTable.pad(10f).padRight(16f);
        addActor(toolTable);

        // The buttons are named after their images: review opens the options, share the help
        // panel, help the store page, and options saves the stats.
        reviewButton = new SizedImageButton(common.getHomeReview());
        toolTable.addImageButton(reviewButton, 70f);
        reviewButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.playClick();
                screen.showSettings();
            }
        });

        shareButton = new SizedImageButton(common.getHomeShare());
        toolTable.addImageButton(shareButton, 70f);
        shareButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                screen.playClick();
                screen.showHelp();
            }
        });

        helpButton = new SizedImageButton(common.getHomeHelp());
        toolTable.addImageButton(helpButton, 70f);
        helpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.playClick();
                screen.getGame().showHelp(null);
            }
        });

        optionsButton = new SizedImageButton(common.getHomeOptions());
        toolTable.addImageButton(optionsButton, 70f);
        optionsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.playClick();
                screen.getGame().saveStats();
            }
        });

        // The exit button sits outside both tables, so onSizeSet positions it directly from its
        // own width.
        exitButton = new SizedImageButton(common.getHomeExit(), 63f);
        addActor(exitButton);
        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.playClick();
                // exitDialog is assigned further down. The listener reads the field only when
                // clicked, after the constructor has finished, so it is set by then.
                screen.pushOverlay(exitDialog);
            }
        });

        toolTable.pack();

        exitDialog = new ScaleButton(screen, true);
        exitDialog.setListener(new ImageSelector.SelectionListener() {
            @Override
            public void onSelect(ImageSelector view, int which) {
                screen.playClick();
                // Only choice 0 quits; any other index just plays the click here.
                if (which == 0) {
                    DrawHelper.exitApp();
                }
            }
        });
    }

    @Override
    protected void onShow() {
        // Menu music is started every time this panel is shown.
        getScreen().getGame().playMenuMusic();
    }

    @Override
    protected void onSizeSet(float width, float height) {
        // Centers the mode table, e.g. an 800x480 panel with a 300x340 table puts it at (250, 70).
        float tableWidth = modeTable.getWidth();
        float tableHeight = modeTable.getHeight();
        modeTable.setPosition((width - tableWidth) / 2f,
                (height - tableHeight) / 2f);

        float toolWidth = toolTable.getWidth();
        float toolHeight = toolTable.getHeight();

        // Pins the tool table's top-right corner to the panel's top-right corner.
        toolTable.setPosition(width - toolWidth, height - toolHeight);

        float buttonWidth = exitButton.getWidth();
        // The exit button sits 16 in from the right edge and 12 up from the bottom.
        exitButton.setPosition(width - buttonWidth - 16f,
                12f);
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y, float width,
                                  float height) {
        GameAssets common = getScreen().getAssets();
        // The background gets the full bounds. The title gets a full-width band 150 high, offset
        // 50 up from y.
        DrawHelper.drawTextureCover(batch, common.getGameBackground(), x, y, width, height);
        DrawHelper.drawTextureCentered(batch, common.getGameTitle(), x, y + 50f, width,
                150f);
    }

    @Override
    protected boolean blocksBack() {
        // Back opens the same exit confirmation as the exit button instead of leaving, and the
        // method always returns true.
        getScreen().pushOverlay(exitDialog);
        return true;
    }
}
