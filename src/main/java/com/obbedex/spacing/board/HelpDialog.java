/*
 * Builds the help dialog for the game screen. It hands the base dialog a title, the close button's
 * up and down images, a fixed color, the game background and two numeric settings, then fills it
 * with help image 0 and sets its background color.
 */
package com.obbedex.spacing.board;

import com.badlogic.gdx.graphics.Color;
import com.obbedex.screen.Dialog;
import com.obbedex.spacing.GameAssets;
import com.obbedex.spacing.GameScreen;

/**
 * Help screen.
 */
public class HelpDialog extends Dialog<GameScreen> {

    private static final String TAG = "j";

    public HelpDialog(GameScreen screen, GameAssets common) {
        super(screen, "Help", common.getHelpClose(),
                common.getHelpCloseDown(), new Color(0x1b4f72ff),
                common.getGameBackground(), 25, 30f);
        setHelpContent(common, common.getHelpImage(0));
        setBackgroundColor(new Color(0xeaeaeaff));
    }

}
