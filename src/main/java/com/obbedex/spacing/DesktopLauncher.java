package com.obbedex.spacing;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a desktop window; pass --debug for debug logging.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Spacing");
        config.setWindowedMode(800, 450);
        boolean debug = args.length > 0 && "--debug".equals(args[0]);
        new Lwjgl3Application(new SpacingGame(debug, null), config);
    }
}
