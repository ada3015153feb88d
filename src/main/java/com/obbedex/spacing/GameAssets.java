/*
 * Loads the game's assets by file name and serves them through typed getters. queueAssets names
 * every image, the help image, the sounds, the music track, the font, the skin and the help count.
 * Once loading finishes, onAssetsLoaded turns the dialog pane and the cell and win images into
 * Drawables held in fields. The other getters look up their texture, sound, font or music by name
 * on each call. The cached Drawable getters return null until onAssetsLoaded has run.
 */
package com.obbedex.spacing;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.obbedex.screen.AssetRegistry;
import com.obbedex.screen.DrawHelper;
import com.obbedex.spacing.model.FontType;

/**
 * Every image, sound, font and skin of the game, loaded in one go. Images are named after their
 * getters: getGameBack reads image/game-back.png.
 */
public class GameAssets extends AssetRegistry {

    /**
     * queueAssets hands this list to loadImages, so a texture getter below only has its file
     * queued here if its name appears in this list. This includes hint-0 to hint-3 and both result
     * win images.
     */
    private static final String[] IMAGES = {
            "cell-hint.png", "cell-normal.png", "cell-null.png", "cell-space.png", "cell-warn.png",
            "confirm-no.png", "confirm-text.png", "confirm-text-app.png", "confirm-yes.png",
            "dialog-pane.png", "game-back.png", "game-back-warn.png", "game-background.png",
            "game-best.png", "game-check.png", "game-click.png", "game-click-warn.png",
            "game-excellent.png", "game-fail.png", "game-fail-back.png", "game-fail-click.png",
            "game-fail-time.png", "game-finger.png", "game-good.png", "game-help.png",
            "game-hint.png", "game-options.png", "game-p1-off.png", "game-p1-on.png",
            "game-p1-turn.png", "game-p2-off.png", "game-p2-on.png", "game-p2-turn.png",
            "game-pause.png", "game-perfect.png", "game-score.png", "game-scorebar.png",
            "game-title.png", "help-close.png", "help-close-down.png", "hint-0.png", "hint-1.png",
            "hint-2.png", "hint-3.png", "home-advanced.png", "home-basic.png", "home-exit.png",
            "home-help.png", "home-options.png", "home-pair.png", "home-review.png",
            "home-share.png", "home-survival.png", "options-check.png", "options-dot.png",
            "options-message.png", "options-music-off.png", "options-music-on.png",
            "options-sound-off.png", "options-sound-on.png", "options-title.png",
            "pause-continue.png", "pause-home.png", "pause-new.png", "pause-retry.png",
            "pause-title.png", "point-minus-five.png", "point-minus-one.png", "point-plus-ten.png",
            "point-plus-ten-alt.png", "point-plus-twenty.png", "result-best.png",
            "result-continue.png", "result-home.png", "result-p1-score.png", "result-p1-win.png",
            "result-p2-score.png", "result-p2-win.png", "result-retry.png", "result-score.png",
            "result-star-off.png", "result-star-on.png", "result-survival.png", "splash-logo.png",
            "splash-title.png",
    };

    /**
     * The only font queued; getFont(FontType) and getFont1 to getFont3 all resolve to it.
     */
    private static final String FONT = "lsans-15.fnt";
    private static final String SKIN = "skin.json";
    /**
     * Queued with loadMusic and looked up again by the same name in playBackgroundMusic and
     * stopBackgroundMusic.
     */
    private static final String MUSIC = "music.wav";
    /**
     * The count handed to loadHelp at the end of queueAssets.
     */
    private static final int HELP_COUNT = 2;

    /**
     * Built once in onAssetsLoaded and null before it; the getters hand out these same instances.
     */
    private Drawable dialogPane;
    private Drawable cellHint;
    private Drawable cellNormal;
    private Drawable cellNull;
    private Drawable cellSpace;
    private Drawable cellWarn;
    private Drawable resultP1Win;
    private Drawable resultP2Win;

    public GameAssets() {
        super(false);
    }

    @Override
    protected void queueAssets() {
        loadImages(IMAGES);
        // Queued apart from IMAGES; getHelpImage(0) builds this same name.
        loadHelpImages("help-01.png");
        // Each of these names is looked up again, unchanged, by one sound getter below.
        loadSounds("button-click.wav", "space.wav", "back.wav", "invalid.wav", "good.wav", "bad.wav",
                "success.wav", "fail.wav");
        loadMusic(MUSIC);
        loadFonts(FONT);
        loadSkin(SKIN);
        loadHelp(HELP_COUNT);
    }

    @Override
    protected void onAssetsLoaded() {
        // Unlike the others, this one goes through createUniformNinePatch rather than drawable.
        dialogPane = createUniformNinePatch("dialog-pane.png", 8);
        // Each of these names is also listed in IMAGES, which is how its texture gets queued.
        cellHint = drawable("cell-hint.png");
        cellNormal = drawable("cell-normal.png");
        cellNull = drawable("cell-null.png");
        cellSpace = drawable("cell-space.png");
        cellWarn = drawable("cell-warn.png");
        resultP1Win = drawable("result-p1-win.png");
        resultP2Win = drawable("result-p2-win.png");
    }

    /**
     * Wraps the loaded texture of that name with DrawHelper. It is called from onAssetsLoaded,
     * after loading has finished.
     */
    private Drawable drawable(String name) {
        return DrawHelper.drawableOf(getTextureById(name));
    }

    @Override
    public Skin getDefaultSkin() {
        // Returns the skin queued under SKIN in queueAssets.
        return getSkin(SKIN);
    }

    /**
     * The placeholder font serves all three font choices.
     */
    public BitmapFont getFont(FontType type) {
        return getFont(FONT);
    }

    public BitmapFont getFont1() {
        // FONT_1, like FONT_2 and FONT_3, goes through getFont(FontType), which ignores the type,
        // so all three getters return the same font.
        return getFont(FontType.FONT_1);
    }

    public BitmapFont getFont2() {
        return getFont(FontType.FONT_2);
    }

    public BitmapFont getFont3() {
        return getFont(FontType.FONT_3);
    }

    public void playBackgroundMusic() {
        Music music = getMusic(MUSIC);
        // Looping is set on every call before play, so the track repeats when it ends.
        music.setLooping(true);
        music.play();
    }

    public void stopBackgroundMusic() {
        // Stops the same named track that playBackgroundMusic started.
        getMusic(MUSIC).stop();
    }

    public Sound getButtonClickSound() {
        // Each sound getter looks up its file on every call, by the name queued in queueAssets.
        return getSound("button-click.wav");
    }

    public Sound getSpaceSound() {
        return getSound("space.wav");
    }

    public Sound getBackSound() {
        return getSound("back.wav");
    }

    public Sound getInvalidSound() {
        return getSound("invalid.wav");
    }

    public Sound getGoodSound() {
        return getSound("good.wav");
    }

    public Sound getBadSound() {
        return getSound("bad.wav");
    }

    public Sound getSuccessSound() {
        return getSound("success.wav");
    }

    public Sound getFailSound() {
        return getSound("fail.wav");
    }

    public Drawable getDialogPane() {
        // Returns the nine-patch built in onAssetsLoaded, or null before that.
        return dialogPane;
    }

    /**
     * Hint badge for 0 to 3 hints left.
     */
    public Texture getHintTexture(int hints) {
        // Builds the file name from the count: 2 gives hint-2.png. Only 0 to 3 are listed in
        // IMAGES.
        return getTextureById("hint-" + hints + ".png");
    }

    public Texture getHelpImage(int index) {
        // The index is zero-based and the file number is one-based with two digits: index 0 gives
        // help-01.png, the name queued by loadHelpImages.
        return getTextureById(String.format("help-%02d.png", index + 1));
    }

    public Drawable getCellHint() {
        // The cell getters return the Drawables cached in onAssetsLoaded, not fresh wrappers.
        return cellHint;
    }

    public Drawable getCellNormal() {
        return cellNormal;
    }

    public Drawable getCellNull() {
        return cellNull;
    }

    public Drawable getCellSpace() {
        return cellSpace;
    }

    public Drawable getCellWarn() {
        return cellWarn;
    }

    public Texture getConfirmNo() {
        // Unlike the cell getters, the texture getters from here on look up their texture by name
        // on every call.
        return getTextureById("confirm-no.png");
    }

    public Texture getConfirmText() {
        return getTextureById("confirm-text.png");
    }

    public Texture getConfirmTextApp() {
        return getTextureById("confirm-text-app.png");
    }

    public Texture getConfirmYes() {
        return getTextureById("confirm-yes.png");
    }

    public Texture getGameBack() {
        return getTextureById("game-back.png");
    }

    public Texture getGameBackWarn() {
        return getTextureById("game-back-warn.png");
    }

    public Texture getGameBackground() {
        return getTextureById("game-background.png");
    }

    public Texture getGameBest() {
        return getTextureById("game-best.png");
    }

    public Texture getGameCheck() {
        return getTextureById("game-check.png");
    }

    public Texture getGameClick() {
        return getTextureById("game-click.png");
    }

    public Texture getGameClickWarn() {
        return getTextureById("game-click-warn.png");
    }

    public Texture getGameExcellent() {
        return getTextureById("game-excellent.png");
    }

    public Texture getGameFail() {
        return getTextureById("game-fail.png");
    }

    public Texture getGameFailBack() {
        return getTextureById("game-fail-back.png");
    }

    public Texture getGameFailClick() {
        return getTextureById("game-fail-click.png");
    }

    public Texture getGameFailTime() {
        return getTextureById("game-fail-time.png");
    }

    public Texture getGameFinger() {
        return getTextureById("game-finger.png");
    }

    public Texture getGameGood() {
        return getTextureById("game-good.png");
    }

    public Texture getGameHelp() {
        return getTextureById("game-help.png");
    }

    public Texture getGameHint() {
        return getTextureById("game-hint.png");
    }

    public Texture getGameOptions() {
        return getTextureById("game-options.png");
    }

    public Texture getGameP1Off() {
        return getTextureById("game-p1-off.png");
    }

    public Texture getGameP1On() {
        return getTextureById("game-p1-on.png");
    }

    public Texture getGameP1Turn() {
        return getTextureById("game-p1-turn.png");
    }

    public Texture getGameP2Off() {
        return getTextureById("game-p2-off.png");
    }

    public Texture getGameP2On() {
        return getTextureById("game-p2-on.png");
    }

    public Texture getGameP2Turn() {
        return getTextureById("game-p2-turn.png");
    }

    public Texture getGamePause() {
        return getTextureById("game-pause.png");
    }

    public Texture getGamePerfect() {
        return getTextureById("game-perfect.png");
    }

    public Texture getGameScore() {
        return getTextureById("game-score.png");
    }

    public Texture getGameScorebar() {
        return getTextureById("game-scorebar.png");
    }

    public Texture getGameTitle() {
        return getTextureById("game-title.png");
    }

    public Texture getHelpClose() {
        return getTextureById("help-close.png");
    }

    public Texture getHelpCloseDown() {
        return getTextureById("help-close-down.png");
    }

    public Texture getHomeAdvanced() {
        return getTextureById("home-advanced.png");
    }

    public Texture getHomeBasic() {
        return getTextureById("home-basic.png");
    }

    public Texture getHomeExit() {
        return getTextureById("home-exit.png");
    }

    public Texture getHomeHelp() {
        return getTextureById("home-help.png");
    }

    public Texture getHomeOptions() {
        return getTextureById("home-options.png");
    }

    public Texture getHomePair() {
        return getTextureById("home-pair.png");
    }

    public Texture getHomeReview() {
        return getTextureById("home-review.png");
    }

    public Texture getHomeShare() {
        return getTextureById("home-share.png");
    }

    public Texture getHomeSurvival() {
        return getTextureById("home-survival.png");
    }

    public Texture getOptionsCheck() {
        return getTextureById("options-check.png");
    }

    public Texture getOptionsDot() {
        return getTextureById("options-dot.png");
    }

    public Texture getOptionsMessage() {
        return getTextureById("options-message.png");
    }

    public Texture getOptionsMusicOff() {
        return getTextureById("options-music-off.png");
    }

    public Texture getOptionsMusicOn() {
        return getTextureById("options-music-on.png");
    }

    public Texture getOptionsSoundOff() {
        return getTextureById("options-sound-off.png");
    }

    public Texture getOptionsSoundOn() {
        return getTextureById("options-sound-on.png");
    }

    public Texture getOptionsTitle() {
        return getTextureById("options-title.png");
    }

    public Texture getPauseContinue() {
        return getTextureById("pause-continue.png");
    }

    public Texture getPauseHome() {
        return getTextureById("pause-home.png");
    }

    public Texture getPauseNew() {
        return getTextureById("pause-new.png");
    }

    public Texture getPauseRetry() {
        return getTextureById("pause-retry.png");
    }

    public Texture getPauseTitle() {
        return getTextureById("pause-title.png");
    }

    public Texture getPointMinusFive() {
        return getTextureById("point-minus-five.png");
    }

    public Texture getPointMinusOne() {
        return getTextureById("point-minus-one.png");
    }

    public Texture getPointPlusTen() {
        return getTextureById("point-plus-ten.png");
    }

    public Texture getPointPlusTenAlt() {
        return getTextureById("point-plus-ten-alt.png");
    }

    public Texture getPointPlusTwenty() {
        return getTextureById("point-plus-twenty.png");
    }

    public Texture getResultBest() {
        return getTextureById("result-best.png");
    }

    public Texture getResultContinue() {
        return getTextureById("result-continue.png");
    }

    public Texture getResultHome() {
        return getTextureById("result-home.png");
    }

    public Texture getResultP1Score() {
        return getTextureById("result-p1-score.png");
    }

    public Drawable getResultP1Win() {
        // The win images are served as Drawables cached in onAssetsLoaded, while the score images
        // beside them are textures looked up by name.
        return resultP1Win;
    }

    public Texture getResultP2Score() {
        return getTextureById("result-p2-score.png");
    }

    public Drawable getResultP2Win() {
        return resultP2Win;
    }

    public Texture getResultRetry() {
        return getTextureById("result-retry.png");
    }

    public Texture getResultScore() {
        return getTextureById("result-score.png");
    }

    public Texture getResultStarOff() {
        return getTextureById("result-star-off.png");
    }

    public Texture getResultStarOn() {
        return getTextureById("result-star-on.png");
    }

    public Texture getResultSurvival() {
        return getTextureById("result-survival.png");
    }

    public Texture getSplashLogo() {
        return getTextureById("splash-logo.png");
    }

    public Texture getSplashTitle() {
        return getTextureById("splash-title.png");
    }
}
