/*
 * Base class for the end-of-round result dialogs. It turns the close code sent by a subclass
 * button into backToMenu, retryStage or nextStage, and it gives every result dialog the same scale
 * transitions and bottom padding of 100.
 */
package com.obbedex.spacing.screen.result;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.obbedex.screen.BaseButton;
import com.obbedex.screen.TransitionType;
import com.obbedex.spacing.GameScreen;

public abstract class BaseResultScreen extends BaseButton<GameScreen> {
    public BaseResultScreen(GameScreen host) {
        super(host, null);
        setPadBottom(100f);
    }

    // 9999: home, 10000: replay, 10001: next; anything else goes home
    @Override
    protected void onClosed(int reason) {
        switch (reason) {
            case 9999:
                getScreen().backToMenu();
                return;

            case 10000:
                getScreen().retryStage();
                return;

            case 10001:
                getScreen().nextStage();
                return;
        }
        // Any code not listed falls through to here, so an unexpected close reason still ends at
        // the menu.
        getScreen().backToMenu();
    }

    @Override
    protected boolean blocksBack() {
        // Back is answered by closing the dialog through requestBack, and returning true reports
        // that this dialog has handled it.
        requestBack();
        return true;
    }

    @Override
    public Action getHideAction(int mode) {
        return createTimedAction(TransitionType.SCALE, 1f, 0.5f, 0.1f);
    }

    @Override
    public Action getShowAction() {
        return createAction(TransitionType.SCALE, 0.5f, 0.2f);
    }
}
