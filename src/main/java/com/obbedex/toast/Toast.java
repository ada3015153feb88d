package com.obbedex.toast;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.obbedex.screen.BaseScreen;

/**
 * Short message shown over the screen, in the screen's skin.
 */
public class Toast extends Label {

    public Toast(BaseScreen screen) {
        super("", screen.getSkin());
    }
}
