package com.obbedex.spacing;

import com.obbedex.screen.GameEvent;
import com.obbedex.spacing.model.FontType;
import com.obbedex.spacing.model.GameMode;

/**
 * The game's settings: the mute flags of the base config, the tile font and the mode last started.
 */
public class Settings extends GameEvent {

    private FontType font = FontType.FONT_1;
    private GameMode mode = GameMode.CLASSIC;

    public Settings(SpacingGame game) {
        super(game);
    }

    public FontType getFont() {
        return font;
    }

    /**
     * A new font is handed to the screen, so the board redraws its tiles in it.
     */
    public void setFont(FontType font) {
        if (font != this.font) {
            this.font = font;
            changed();
        }
    }

    public GameMode getMode() {
        return mode;
    }

    public void setMode(GameMode mode) {
        this.mode = mode;
    }
}
