package com.obbedex.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Asset registry.
 */
public abstract class AssetRegistry implements Disposable {
    /**
     * File.separator is platform-dependent, so built paths use "\" on Windows and "/" elsewhere.
     */
    private static final String SEPARATOR = File.separator;
    private static final String SKIN_DIR =
        "skin" + SEPARATOR;
    private static final String FONT_DIR =
        "font" + SEPARATOR;
    private static final String IMAGE_DIR =
        "image" + SEPARATOR;
    private static final String HELP_DIR =
        "help" + SEPARATOR;
    private static final String SOUND_DIR =
        "sound" + SEPARATOR;

    /**
     * Creates and registers a nine-patch drawable from an already-loaded texture.
     *
     * @param id  texture asset id
     * @param all margin applied on every edge
     * @return drawable wrapper describing the nine-patch
     */
    protected NinePatchDrawable createUniformNinePatch(String id, int all) {
        return createNinePatch(id, all, all, all, all);
    }

    /**
     * Creates and registers a nine-patch drawable with custom insets.
     *
     * @param id     texture asset id
     * @param left   left padding in pixels
     * @param right  right padding in pixels
     * @param top    top padding in pixels
     * @param bottom bottom padding in pixels
     * @return drawable wrapper describing the nine-patch
     */
    protected NinePatchDrawable createNinePatch(String id, int left, int right,
        int top, int bottom) {
        // The texture must already be loaded, and the id is looked up in the unlocalized registry
        // only.
        NinePatch patch = new NinePatch(getTextureById(id), left, right, top, bottom);
        NinePatchDrawable drawable = new NinePatchDrawable(patch);
        // Keyed by texture id, so creating another patch for the same id replaces the stored one.
        ninePatches.put(id, drawable);
        return drawable;
    }

    /**
     * Returns the language code derived from the system locale.
     *
     * @return ISO-639 language code or {@code null}
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Returns a cached help entry by index.
     *
     * @param num zero-based help index
     * @return help body text
     */
    public String getHelpText(int num) {
        // Indexes follow the order of files actually found. If help-02 is missing, help-03 sits at
        // index 1.
        return helpTexts.get(num);
    }

    public int getHelpCount() {
        return helpTexts.size;
    }


    /**
     * Loads a skin asset.
     *
     * @param filename file name inside {@code skin/}
     */
    protected void loadSkin(String filename) {
        // Registered under the bare file name. The same name loaded from two directories keeps
        // only the later path for lookups.
        assets.load(registerDefaultPath(SKIN_DIR,filename), Skin.class);
    }

    /**
     * Loads localized image assets for a locale.
     */
    protected void loadImagesIn(String locale, String... filenames) {
        for (String file : filenames) {
            // A null locale falls back to the system language.
            assets.load(registerPath(locale, IMAGE_DIR, file), Texture.class);
        }
    }

    /**
     * Loads font assets.
     *
     * @param filenames font file names inside {@code font/}
     */
    protected void loadFonts(String... filenames) {
        for (String file : filenames) {
            assets.load(registerDefaultPath(FONT_DIR,file), BitmapFont.class);
        }
    }

    /**
     * Returns an already loaded texture by id.
     *
     * @param id registered texture id
     * @return texture instance or {@code null}
     */
    protected Texture getTextureById(String id) {
        // Only unlocalized registrations are searched. AssetManager.get throws if the asset is not
        // loaded rather than returning null.
        return assets.get(lookupPath(id), Texture.class);
    }

    /**
     * Queues and loads the subclass's local assets once, unless all assets are already loaded.
     */
    void ensureLoaded() {
        // Skipped once load() has run or a preload already happened. Only local assets are queued
        // here, not queueAssets.
        if (preloaded || loaded) {
            return;
        }
        queueLocalAssets();
        // Blocks until every queued asset has finished loading.
        assets.finishLoading();
        preloaded = true;
    }

    /**
     * Loads help documents {@code help-XX.txt}.
     *
     * @param count number of help entries to load
     */
    protected void loadHelp(int count) {
        helpTexts.clear();
        for (int i = 0; i < count; i++) {
            // Numbered from 1 with two digits: i = 0 reads help/help-01.txt, and count 12 ends at
            // help-12.txt.
            String path = HELP_DIR + String.format("help-%02d.txt", i+1);
            FileHandle handle = Gdx.files.internal(path);
            // Missing files are skipped. A count of 0 or less leaves the list empty.
            if (handle.exists()) {
                String text = handle.readString();
                helpTexts.add(text);
            }
        }
    }

    /** Tracks whether all assets have been loaded. */
    private boolean loaded;

    private Map<String, String> defaultPaths;
    private Map<String, Map<String, String>> localizedPaths;
    private boolean preloaded;
    private Map<String, Drawable> ninePatches;
    private String language;

    private Array<String> pendingNames;
    private AssetManager assets;
    private Array<String> helpTexts;

    /**
     * Constructor
     */
    public AssetRegistry(boolean preload) {
        this.defaultPaths = new HashMap<>();
        this.localizedPaths = new HashMap<>();
        this.ninePatches = new HashMap<>();
        this.pendingNames = new Array<>();
        this.helpTexts = new Array<>();
        Locale locale = Locale.getDefault();
        this.language = (locale != null) ? locale.getLanguage() : null;
        this.assets = new AssetManager();

        // load() runs inside this constructor, so queueAssets and onAssetsLoaded execute before
        // subclass field initializers and the subclass constructor body.
        if(preload) {
            this.load();
        }
    }

    private String registerPath(String language, String type, String name) {
        String lang = (language == null)?this.language:language;
        // Example: "de", IMAGE_DIR and "logo.png" give image/de/logo.png on systems using "/".
        String path = type + lang + SEPARATOR + name;

        Map<String, String> registry = null;
        if (lang != null){
            registry = localizedPaths.get(lang);
            if (registry == null) {
                registry = new HashMap<>();
                localizedPaths.put(lang,registry);
            }
        }
        (registry == null ? defaultPaths : registry).put(name, path);

        return path;
    }

    private String registerDefaultPath(String type, String name) {
        // Example: FONT_DIR and "main.fnt" give font/main.fnt.
        String path = type + name;
        this.defaultPaths.put(name, path);
        return path;
    }

    /**
     * Queues local assets defined directly by subclasses.
     */
    protected void queueLocalAssets() {
        //The default implementation does nothing
    }

    /**
     * Subclass hook that queues the assets to load.
     */
    protected abstract void queueAssets();

    /**
     * Returns the default skin.
     *
     * @return Skin instance.
     */
    public abstract Skin getDefaultSkin();

    protected abstract void onAssetsLoaded();

    protected Sound getSound(String name) {
        return assets.get(lookupPath(name), Sound.class);
    }
    protected Music getMusic(String name) {
        return assets.get(lookupPath(name), Music.class);
    }
    /**
     * Queues and loads all assets once.
     */
    public void load() {
        // loaded is set only after onAssetsLoaded returns, so if the hook throws, a later load()
        // queues everything again.
        if (loaded) {
            return;
        }
        queueAssets();
        assets.finishLoading();
        onAssetsLoaded();
        this.loaded = true;
    }


    protected Texture getTexture(String language, String name) {
        return assets.get(resolvePath(language, name), Texture.class);
    }

    private String resolvePath(String language, String name){

        String lang = (language == null) ? this.language : language;
        // Unlocalized paths are used when no map exists for the language or the language map
        // lacks the name.
        Map<String, String> registry = (lang != null) ?
                localizedPaths.get(lang) : null;

        if (registry == null || !registry.containsKey(name)) {
            registry = defaultPaths;
        }

        return registry.get(name);
    }

    private String lookupPath(String name) {
        // Searches only unlocalized registrations, never language maps.
        return defaultPaths.get(name);
    }

    /**
     * Loads sound assets.
     *
     * @param filenames sound file names inside {@code sound/}
     */
    protected void loadSounds(String... filenames) {
        for (String file : filenames) {
            assets.load(registerDefaultPath(SOUND_DIR,file), Sound.class);
        }
    }

    /**
     * Loads image assets.
     *
     * @param filenames image file names inside {@code image/}
     */
    protected void loadImages(String... filenames) {
        for (String file : filenames) {
            assets.load(registerDefaultPath(IMAGE_DIR,file), Texture.class);
        }
    }

    protected void loadHelpImages(String... filenames) {
        for (String file : filenames) {
            assets.load(registerDefaultPath(HELP_DIR,file), Texture.class);
        }
    }

    /**
     * Loads audio assets.
     *
     * @param filename audio file name inside {@code sound/}
     */
    protected void loadMusic(String filename) {
        assets.load(registerDefaultPath(SOUND_DIR,filename), Music.class);
    }

    /**
     * Retrieves a loaded skin.
     *
     * @param name skin filename inside {@code skin/}
     * @return loaded skin instance or {@code null}
     */
    protected Skin getSkin(String name) {
        // AssetManager.get throws for an asset that is not loaded.
        return assets.get(lookupPath(name), Skin.class);
    }

    /**
     * Retrieves a loaded font.
     *
     * @param name font filename inside {@code font/}
     * @return loaded font instance or {@code null}
     */
    protected BitmapFont getFont(String name) {
        return assets.get(lookupPath(name), BitmapFont.class);
    }

    /**
     * Disposes the asset manager.
     */
    @Override
    public void dispose() {
        // This releases every managed asset, including textures behind the stored nine-patch
        // drawables, so those must not be drawn afterwards.
        assets.dispose();
        for (Drawable drawable : ninePatches.values()) {
        }
    }

}
