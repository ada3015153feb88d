package com.obbedex.screen;

/**
 * Game config: music muted and sound muted. Every change is handed to
 * the current screen.
 */
public class GameEvent {

    private final Game game;
    private boolean musicMuted;
    private boolean soundMuted;

    public GameEvent(Game game) {
        this.game = game;
    }

    public boolean isMusicMuted() {
        return musicMuted;
    }

    /**
     * Muting stops the music at once; unmuting starts it again.
     */
    public void setMusicMuted(boolean value) {
        if (value != musicMuted) {
            musicMuted = value;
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

    public boolean isSoundMuted() {
        return soundMuted;
    }

    public void setSoundMuted(boolean value) {
        if (value != soundMuted) {
            soundMuted = value;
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
