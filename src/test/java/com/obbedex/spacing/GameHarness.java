package com.obbedex.spacing;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.obbedex.screen.Panel;
import com.obbedex.spacing.board.ItemCell;
import com.obbedex.spacing.board.PlayScreen;
import com.obbedex.spacing.model.Slot;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the real SpacingGame on the headless backend in an 800x450 view, with a GL that
 * reports compiled shaders, and drives it through its stage and input as a player would.
 */
public final class GameHarness {

    /**
     * A random folder per JVM run keeps these preferences apart from any other run; deletePrefs
     * resolves it against the user's home folder.
     */
    static final String PREFS_DIR = ".prefs-spacing-test/" + UUID.randomUUID() + "/";
    /**
     * This counts play calls on each sound, keyed by file name.
     */
    static final Map<String, Integer> soundPlays = new HashMap<>();
    /**
     * This maps each music file name to whether its last play, stop or pause call left it playing.
     */
    static final Map<String, Boolean> musicPlaying = new HashMap<>();
    /**
     * This holds the last URI passed to openURI.
     */
    static String openedUri;
    /**
     * This counts exit calls on the application, since the overridden exit does not stop anything.
     */
    static int exits;

    /**
     * This is the processor the game last installed through Gdx.input, and tap, tapAt and key send
     * events straight to it.
     */
    private static InputProcessor processor;
    /**
     * Mock graphics reports this as the frame delta, and frames sets it to match the value passed
     * to render.
     */
    private static float delta;

    static {
        // The native libraries must load before any libGDX class that needs them is used.
        GdxNativesLoader.load();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = PREFS_DIR;
        final Graphics graphics = new MockGraphics() {
            @Override public int getWidth() { return 800; }
            @Override public int getHeight() { return 450; }
            @Override public int getBackBufferWidth() { return 800; }
            @Override public int getBackBufferHeight() { return 450; }
            @Override public float getDeltaTime() { return delta; }
            @Override public float getRawDeltaTime() { return delta; }
        };
        // The headless application runs an empty listener, and the test thread drives the game
        // itself by calling render.
        new HeadlessApplication(new ApplicationAdapter() { }, config) {
            @Override public Graphics getGraphics() { return graphics; }
            // Every game reads its settings from the file, as after a restart.
            @Override public Preferences getPreferences(String name) { return new HeadlessPreferences(name, PREFS_DIR); }
            @Override public void exit() { exits++; }
        };
        Gdx.graphics = graphics;
        // Shader and program status queries return 1 only for compile and link status, so shaders
        // build as if they compiled. glCreate and glGen calls return handle 1, and every other
        // call returns the default of its type.
        Gdx.gl = Gdx.gl20 = proxy(GL20.class, (name, args) -> {
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            }
            return name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : null;
        });
        // Only setInputProcessor and getInputProcessor behave; every other input query returns
        // false or 0.
        Gdx.input = proxy(Input.class, (name, args) -> {
            if (name.equals("setInputProcessor")) processor = (InputProcessor) args[0];
            return name.equals("getInputProcessor") ? processor : null;
        });
        // openURI only records its argument and returns the default false.
        Gdx.net = proxy(Net.class, (name, args) -> {
            if (name.equals("openURI")) openedUri = (String) args[0];
            return null;
        });
        // newSound gets a play counter, and any other audio call is treated as music. Both read
        // args[0] as the file handle.
        Gdx.audio = proxy(Audio.class, (name, args) -> {
            final String file = ((com.badlogic.gdx.files.FileHandle) args[0]).name();
            if (name.equals("newSound")) {
                return proxy(Sound.class, (n, a) -> {
                    if (n.equals("play")) soundPlays.merge(file, 1, Integer::sum);
                    return null;
                });
            }
            return proxy(Music.class, (n, a) -> {
                if (n.equals("play")) musicPlaying.put(file, true);
                if (n.equals("stop") || n.equals("pause")) musicPlaying.put(file, false);
                // isPlaying reads the recorded flag and is false for a file that has never played.
                return n.equals("isPlaying") ? musicPlaying.getOrDefault(file, false) : null;
            });
        });
    }

    private GameHarness() {
    }

    /**
     * Gets the called method's name and its arguments; args is null for a method without
     * parameters, so handlers check the name before they index it.
     */
    interface Handler {
        Object call(String name, Object[] args);
    }

    /**
     * Builds an interface instance that sends every call to the handler. A null result for a
     * primitive return type is turned into a zero of that type, because returning null there would
     * fail on unboxing. int gets 0, and the remaining primitive types fall through to a byte zero.
     */
    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Handler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, method, args) -> {
            Object value = handler.call(method.getName(), args);
            Class<?> r = method.getReturnType();
            if (value != null || !r.isPrimitive() || r == void.class) return value;
            if (r == boolean.class) return false;
            if (r == float.class) return 0f;
            if (r == long.class) return 0L;
            if (r == double.class) return 0d;
            return r == int.class ? 0 : (Object) (byte) 0;
        });
    }

    /** Creates a new game, which shows its splash. */
    static SpacingGame create() {
        SpacingGame game = new SpacingGame(false, null);
        game.create();
        return game;
    }

    /** Starts a new game and waits until its menu shows. */
    static SpacingGame start() {
        SpacingGame game = create();
        // Seventy frames at 1/30 s are about 2.3 seconds of game time, which
        // startShowsSplashThenMenu shows is enough to leave the splash.
        frames(game, 70, 1f / 30f);
        return game;
    }

    static void deletePrefs() {
        // This is the same folder the headless preferences write to, and a missing folder makes
        // listFiles return null, so nothing is deleted.
        File dir = new File(System.getProperty("user.home"), PREFS_DIR);
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) f.delete();
        dir.delete();
    }

    static GameScreen screen(SpacingGame game) {
        return (GameScreen) game.getScreen();
    }

    static void frames(SpacingGame game, int count, float seconds) {
        delta = seconds;
        for (int i = 0; i < count; i++) {
            game.getScreen().render(seconds);
        }
    }

    /** Renders frames until the condition holds; fails after a few seconds. */
    static void until(SpacingGame game, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            frames(game, 1, 1f / 30f);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static Actor overlay(SpacingGame game) {
        // The root's child at index 1 is treated as the layer that holds overlays, and its first
        // child, if any, is the overlay.
        Group middle = (Group) screen(game).getPanel().getStage().getRoot().getChild(1);
        return middle.hasChildren() ? middle.getChild(0) : null;
    }

    static Panel panel(SpacingGame game) {
        return screen(game).getPanel();
    }

    static PlayScreen play(SpacingGame game) {
        return (PlayScreen) screen(game).getPanel();
    }

    /** The first visible button or image that shows the texture or drawable. */
    static Actor find(SpacingGame game, Object texture) {
        List<Actor> found = findAll(game, texture);
        if (found.isEmpty()) throw new AssertionError("nothing shows " + texture);
        return found.get(0);
    }

    static boolean shows(SpacingGame game, Object texture) {
        return !findAll(game, texture).isEmpty();
    }

    /** Every visible button or image that shows the texture or drawable, in drawing order. */
    static List<Actor> findAll(SpacingGame game, Object texture) {
        List<Actor> found = new ArrayList<>();
        collect(screen(game).getPanel().getStage().getRoot(), texture, found);
        return found;
    }

    /**
     * The walk is depth-first in child order, so matches come in drawing order. An invisible actor
     * is skipped together with everything under it.
     */
    private static void collect(Group group, Object texture, List<Actor> found) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) continue;
            // An ImageButton is matched by its imageUp, or by its up background when it has no
            // image. An Image is matched by its drawable, and any other actor only by its
            // children.
            Object drawable = actor instanceof ImageButton ? ((ImageButton) actor).getStyle().imageUp
                    : actor instanceof Image ? ((Image) actor).getDrawable() : null;
            if (drawable == null && actor instanceof ImageButton) drawable = ((ImageButton) actor).getStyle().up;
            // A match is either the same object or a TextureRegionDrawable whose region's texture
            // is the given texture.
            if (drawable == texture || drawable instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) drawable).getRegion().getTexture() == texture) found.add(actor);
            if (actor instanceof Group) collect((Group) actor, texture, found);
        }
    }

    static ItemCell tile(SpacingGame game, Slot slot) {
        ItemCell found = tile(play(game), slot);
        if (found == null) throw new AssertionError("no tile for " + slot);
        return found;
    }

    /**
     * The cell must be visible and hold this exact slot object, not just an equal one, and the
     * first match in depth-first order wins.
     */
    private static ItemCell tile(Group group, Slot slot) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof ItemCell && actor.isVisible() && ((ItemCell) actor).getItem() == slot) {
                return (ItemCell) actor;
            }
            if (actor instanceof Group) {
                ItemCell inner = tile((Group) actor, slot);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** Touches the actor's centre through the screen's input, as a finger would. */
    static void tap(SpacingGame game, Actor actor) {
        // Stage and screen coordinates coincide in the 800x450 view, but the stage's y points up
        // while touch y points down, hence 450 - y. For example, a centre at (400.7, 100.2)
        // touches at (400, 349).
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        int x = (int) p.x;
        int y = (int) (450 - p.y);
        processor.touchDown(x, y, 0, 0);
        processor.touchUp(x, y, 0, 0);
        // One frame follows so the tap's effects show before the caller checks them.
        frames(game, 1, 1f / 30f);
    }

    /** Touches the view at a point given in stage coordinates. */
    static void tapAt(SpacingGame game, float x, float y) {
        processor.touchDown((int) x, (int) (450 - y), 0, 0);
        processor.touchUp((int) x, (int) (450 - y), 0, 0);
        frames(game, 1, 1f / 30f);
    }

    static Preferences savedPrefs() {
        // Opens the store under the name MoveEvent uses and reads it fresh from disk, so it sees
        // only what was flushed.
        return new HeadlessPreferences("com.obbedex.spacing", PREFS_DIR);
    }

    static void key(SpacingGame game, int keycode) {
        processor.keyDown(keycode);
        processor.keyUp(keycode);
        frames(game, 1, 1f / 30f);
    }
}
