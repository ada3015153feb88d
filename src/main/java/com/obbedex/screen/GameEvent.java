package com.obbedex.screen;

/**
 * Game config: music muted (toggle one) and sound muted (toggle two). Every change is handed to
 * the current screen.
 */
public class GameEvent {

    private final Game game;
    private boolean toggleOne;
    private boolean toggleTwo;

    public GameEvent(Game game) {
        this.game = game;
    }

    public boolean isToggleOne() {
        return toggleOne;
    }

    /**
     * Muting stops the music at once; unmuting starts it again.
     */
    public void setToggleOne(boolean value) {
        if (value != toggleOne) {
            toggleOne = value;
            BaseScreen screen = game.getBaseScreen();
            if (screen != null) {
                if (value) {
                    screen.stopMusic();
                } else {
                    screen.playMusic();
                }
            }
            changed();
        }
    }

    public boolean isToggleTwo() {
        return toggleTwo;
    }

    public void setToggleTwo(boolean value) {
        if (value != toggleTwo) {
            toggleTwo = value;
            changed();
        }
    }

    protected void changed() {
        BaseScreen screen = game.getBaseScreen();
        if (screen != null) {
            screen.handleEvent(this);
        }
    }
}
