/*
 * Base for a libGDX screen that runs a scene2d stage with three layer groups: one panel at a time
 * sits in the bottom layer, at most one overlay sits in the middle layer, and a hint toast sits in
 * the top layer. Input goes first to the stage, then to a gesture detector and an InputHandler,
 * which routes drags to the DragController of whichever panel or overlay is current. Each frame,
 * render clears the screen, lays out the panel and overlay, advances the stage and the app state,
 * then draws. Subclasses fill in the abstract hooks, and setPanel, showOverlay and navigateBack
 * switch between panels and overlays.
 */
package com.obbedex.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.obbedex.input.DragController;
import com.obbedex.toast.Toast;
import com.obbedex.timing.Driver;

import java.lang.ref.WeakReference;

public abstract class BaseScreen<T extends Driver> implements Screen, DragController.DragHost {
   private T appState;
   private Panel panel;
   private BaseButton overlay;
   /**
    * Ratio of virtual view height to physical pixel height, set by updateViewport and used by
    * getScaledSize.
    */
   private float scale = 1.0f;
   private Stage stage;
   private OrthographicCamera camera;
   private InputHandler inputHandler;

   /**
    * Passed to camera.setToOrtho, so it flips the camera's y axis for the whole view.
    */
   private boolean yDown;
   private float designWidth;
   private float designHeight;
   private float viewWidth;
   private float viewHeight;

   /**
    * The layers are added to the stage bottom, middle, top, so top draws last and is hit first.
    */
   private Group bottomLayer;
   private Group topLayer;
   private Group middleLayer;

   private Toast hint;
   private boolean ready;
   private final Color clearColor = new Color();

   /**
    * Construct a screen with an optional fixed virtual resolution.
    * With both design sizes set, the virtual view uses exactly those
    * dimensions. With only one side set, the other side is derived
    * from the aspect ratio of the current physical display.
    *
    * @param game game
    * @param appState state updated every frame
    * @param yDown true for y down coordinate space
    * @param designWidth fixed virtual width, or zero or negative
    *     to omit
    * @param designHeight fixed virtual height, or zero or negative
    *     to omit
    */
   protected BaseScreen(Game game, T appState, boolean yDown,
                        float designWidth, float designHeight) {
      // Held weakly, so getGame can return null; show, render, pause and resume each check for
      // that before doing work.
      this.game = new WeakReference<>(game);
      this.appState = appState;
      this.yDown = yDown;
      this.designWidth = designWidth;
      this.designHeight = designHeight;

      // Sends the platform back key to the input processors instead of letting the system close
      // the app.
      Gdx.input.setCatchBackKey(true);

      camera = new OrthographicCamera();
      camera.setToOrtho(yDown, viewWidth, viewHeight);
      // Fills viewWidth and viewHeight from the physical display before they size the FillViewport
      // below.
      updateViewport(Gdx.app.getGraphics().getWidth(),
         Gdx.app.getGraphics().getHeight());

      FillViewport vp = new FillViewport(viewWidth,
         viewHeight, camera);
      stage = new Stage(vp);
      if (stage != null) {
         // The stage is added first, so its actors see each event before the gesture detector and
         // the InputHandler do.
         InputMultiplexer processor = new InputMultiplexer();
         inputHandler = new InputHandler(this, stage);
         InputMultiplexer inner = new InputMultiplexer();
         inner.addProcessor(new GestureDetector(inputHandler));
         inner.addProcessor(inputHandler);

         processor.addProcessor(stage);
         processor.addProcessor(inner);
         Gdx.input.setInputProcessor(processor);

         bottomLayer = new Group();
         middleLayer = new Group();
         topLayer = new Group();
         // With childrenOnly, the top group itself takes no hits and only its children do, such as
         // the hint.
         topLayer.setTouchable(Touchable.childrenOnly);
         stage.addActor(bottomLayer);
         stage.addActor(middleLayer);
         stage.addActor(topLayer);

         // A hint toast is created only when the subclass supplies a skin, so hint may stay null.
         Skin skin = getSkin();
         if (skin != null) {
            hint = new Toast(this);
            hint.setTouchable(Touchable.disabled);
            hint.setVisible(false);
            topLayer.addActor(hint);
         }
      }

      // onInit runs before buildLayer, so work done in onInit is already in place when the bottom
      // layer is built.
      onInit(game, appState);

      if (stage != null)
         buildLayer(bottomLayer);

      // From here on isActive returns true for the drag controller.
      ready = true;
      setController(game.getDragController());

      // The subclass's first panel is installed through setPanel, which attaches, prepares and
      // activates it.
      pendingPanel = createInitialPanel();
      if (pendingPanel != null) setPanel(pendingPanel);

      if (inputHandler != null)
         inputHandler.setFallback(getFallbackController());
   }

   /**
    * Variant with only a fixed height.
    */
   protected BaseScreen(Game game, T appState, boolean yDown,
                        int designHeight) {
      // designWidth is zero, so updateViewport derives the width from the display's aspect ratio.
      this(game, appState, yDown, 0.0f, designHeight);
   }

   /**
    * Example with designHeight 720, designWidth 0 and a 1920x1080 display: viewWidth is 1920 * 720
    * / 1080 = 1280, viewHeight is 720, and scale is 720 / 1080, about 0.667.
    */
   private void updateViewport(int width, int height) {
      if (designWidth > 0.0f && designHeight > 0.0f) {
         viewWidth = designWidth;
         viewHeight = designHeight;
      } else {
         viewWidth = designWidth > 0.0f ? designWidth : (float)width *
            designHeight / (float)height;
         viewHeight = designHeight > 0.0f ? designHeight : (float)height *
            designWidth / (float)width;
      }
      scale = viewHeight / (float)height;
      camera.setToOrtho(yDown, viewWidth, viewHeight);
      if (stage != null) {
         stage.getViewport().setWorldSize(viewWidth, viewHeight);
         // The final true centers the camera on the new world size.
         stage.getViewport().update(width, height, true);
      }
   }

   /**
    * True only when a panel is set, that panel reports isTransient, and the game's
    * getDragController().hidesContent() is false.
    */
   public boolean showsPanelContent() {
      if (!getGame().getDragController().hidesContent())
        if (getPanel()!=null)
         if (getPanel().isTransient())
            return true;
      return false;
   }

   public abstract Skin getSkin();

   public abstract void hideContent();

   protected abstract void onInit(Game game, T appState);

   protected void onSuspend(Game game) {

   }

   protected void onResume(Game game) {

   }

   protected abstract void onDispose(Game game);

   protected void onLeaveGame(Game game) {

   }

   protected void onGameEnter(Game game) {

   }

   protected abstract void onDraw(Game game, SpriteBatch batch, float delta);

   protected void onShow(Game game) {

   }

   protected abstract Panel createInitialPanel();

   protected boolean handlesBackKey() {
      return false;
   }

   protected abstract void buildLayer(Group bottomLayer);

   protected boolean consumesBack() {
      return false;
   }

   /**
    * Ignored while any overlay is showing, and a no-op when the panel is already current.
    */
   public void setPanel(Panel panel) {
      if (isShowingOverlay(overlay))
         return;
      if (panel == this.panel) return;
      hideHint();
      Panel old = this.panel;
      if (old != null) {
         // The old panel loses input before its teardown, which runs deactivate, finish, then
         // removal from the stage.
         setController(null);
         old.deactivate(null);
         old.finish();
         old.remove();
      }

      this.panel = panel;
      if (this.panel != null) {
         this.panel.attach(this);
         bottomLayer.addActor(this.panel);
         // The replaced panel becomes the parent, so navigateBack returns to it; the link is weak.
         // Going back to the replaced panel's own parent keeps that panel's parent.
         if (old == null || old.getParentPanel() != this.panel)
            this.panel.setParentPanel(old);
         // The new panel is prepared, then activated, and only then gets input through its
         // listener.
         this.panel.prepare();
         this.panel.activate(null);
         this.setController(this.panel.getListener());
      }

      // The hook runs first, then content is shown or hidden to match the new panel.
      onPanelChanged(old, panel);

      if (showsPanelContent())
         showPanelContent();
      else
         hideContent();
   }

   protected void onPanelChanged(Panel old, Panel panel) {
   }

   public void pushOverlay(BaseButton overlay) {
     // usePosition is true, so the overlay's layout is requested again after it takes the full
     // view bounds.
     showOverlay(overlay, true);
   }

   public boolean isShowingOverlay(BaseButton overlay) {
      // A null argument gives false even when no overlay is showing.
      return this.overlay != null && overlay == this.overlay;
   }

   private Panel pendingPanel;

   /**
    * Returns true when the given overlay is the current one, even if removal waits for its hide
    * action to finish. With a hide action, the overlay's actions are stopped, the hide action
    * plays, and a run action then removes the overlay; with none, it is removed at once.
    */
   boolean hideOverlay(final BaseButton overlay, final int reason) {
      if (overlay != null && overlay == this.overlay) {
         Action action = overlay.getHideAction(reason);
         if (action != null) {
            overlay.stopAllActions();
            SequenceAction sequence = new SequenceAction(action,
               Actions.run(new Runnable() {
                  @Override
                  public void run() {
                     removeOverlay(overlay, reason);
                  }
               }));
            overlay.addAction(sequence);
         } else {
            removeOverlay(overlay, reason);
         }

         return true;
      } else {
         return false;
      }
   }

   public void showOverlay(BaseButton overlay, boolean usePosition) {
      // Only one overlay at a time: a call while another overlay shows does nothing.
      if (overlay != null && this.overlay == null) {
         Action action;
         hideHint();
         if (panel!=null) {
            // The panel loses input and is deactivated with the overlay as argument, so it can
            // tell why it lost focus.
            setController(null);
            panel.deactivate(overlay);
         }
         this.overlay = overlay;
         middleLayer.addActor(overlay);
         // The overlay covers the whole virtual view.
         overlay.setBounds(0.0f, 0.0f, viewWidth, viewHeight);
         if (usePosition)
            overlay.requestLayout();
         // Runs onLayout once at the full view size before the overlay is first drawn.
         overlay.sizeOnce(overlay.getWidth(), overlay.getHeight());
         overlay.setAlpha(1f);
         overlay.prepare();
         overlay.activate(null);
         setController(overlay.getListener());
         action=overlay.getShowAction();
         if (action!=null) {
            overlay.clearActions();
            // A positive getShowDelay delays the show action by that many seconds. The overlay
            // stays invisible until then and goes to full alpha 0.01 s into the action.
            if (overlay.getShowDelay() > 0.0f) {
               overlay.setAlpha(0.0f);
               overlay.addAction(Actions.sequence(
                  Actions.delay(overlay.getShowDelay()),
                  Actions.parallel(action,
                     Actions.sequence(Actions.delay(0.01f), Actions.alpha(1.0f)))));
            } else
               overlay.addAction(action);
         }
      }
   }

   /**
    * this.overlay is cleared before the panel is switched, because setPanel returns early while an
    * overlay is showing.
    */
   private void removeOverlay(BaseButton overlay, int reason) {
      Panel ownerPanel = overlay.getOwner();
      Panel oldPanel = this.panel;
      BaseButton oldOverlay = this.overlay;
      this.setController(null);
      this.overlay = null;
      overlay.finish();
      overlay.remove();
      overlay.notifyClosed(reason);
      try {
         // An overlay owned by a different panel brings that panel in; otherwise the unchanged
         // panel is activated again with the closed overlay as argument.
         if (ownerPanel != null && ownerPanel != oldPanel) {
            this.setPanel(ownerPanel);
         } else if (oldPanel != null && this.panel == oldPanel) {
               oldPanel.activate(oldOverlay);
         }
      } finally {
         // The finally block restores input to the current panel and sends notifyState, even if
         // the panel switch throws.
         if (this.panel != null) {
            this.setController(this.panel.getListener());
         }
         overlay.notifyState(reason);
      }
   }

   /**
    * Example: a banner height of 100 with scale 0.667 gives round(66.7) = 67 view units; 0 when
    * the game is gone.
    */
   public float getScaledSize() {
      Game game = getGame();
      if (game != null)
         return (float)Math.round(game.getBannerHeight() * scale);
      else
         return 0f;
   }

   public Panel getPanel() {
      return panel;
   }

   /**
    * Packed ARGB, unpacked by Color.argb8888ToColor in render.
    */
   protected int getClearColor() {
      return -16777165;
   }

   protected boolean isUpdating() {
      return true;
   }

   protected DragController getFallbackController() {
      return null;
   }

   public void hideHint() {
      if (hint!=null)
         hint.setVisible(false);
   }
   void enterGame(Game game) {
      onGameEnter(game);
      // Entering the game always hides panel content; leaving it shows the content again only when
      // showsPanelContent allows.
      hideContent();
   }
   void leaveGame(Game game) {
      onLeaveGame(game);
      if (showsPanelContent())
         showPanelContent();
   }

   public abstract void showPanelContent();

   public void playMusic() {
   }

   public void stopMusic() {
   }



   protected void onViewportChanged(float w, float h) {

   }

   protected void onDispatch(GameEvent data) {

   }

   protected void handleEvent(GameEvent event) {

      // The panel sees the event first, then the onDispatch hook, and only then is content
      // visibility refreshed.
      dispatch(event);

      if (showsPanelContent())
         showPanelContent();
      else
         hideContent();
   }

   private void dispatch(GameEvent data) {
      if (panel != null)
         panel.handleEvent(data);
      onDispatch(data);
   }

   public Game getGame() {
      return game.get();
   }

   private final WeakReference<Game> game;

   /**
    * Always returns true, so the back key is always consumed. A current overlay takes precedence
    * over the panel: a blocked one swallows the key, and a dismissable one gets requestBack. When
    * neither stops it, consumesBack can swallow the key, and handlesBackKey exits the app.
    */
   boolean handleBack() {
      if (this.overlay != null) {
         BaseButton ov = this.overlay;
         if (ov.isBackBlocked()) {
            return true;
         }
         if (ov.isDismissable()) {
            ov.requestBack();
            return true;
         }
      } else if (this.panel != null) {
         Panel p = this.panel;
         if (p.isBackBlocked()) {
            return true;
         }
         if (p.isDismissable()) {
            p.requestBack();
            return true;
         }
      }
      if (consumesBack()) {
         return true;
      }
      if (handlesBackKey()) {
         DrawHelper.exitApp();
      }
      return true;
   }

   /**
    * A current overlay that accepts closing closes with reason -1. Otherwise the parent panel is
    * shown, and a missing parent leaves no panel.
    */
   public boolean navigateBack(Panel requester) {
      if (requester instanceof  BaseButton) {
         BaseButton button = (BaseButton)requester;
         if (isShowingOverlay(button)) {
            return button.close(-1);
         }
      }
      Panel target = requester.getParentPanel();
      // While an overlay is showing, setPanel ignores this call, yet true is still returned.
      setPanel(target);
      return true;
   }

   @Override
   public void show() {
      Game game = getGame();
      if (game != null)
         onShow(game);
   }

   @Override
   public void render(float delta) {
      Game game = getGame();
      if (game == null)
         return;
      // The clear color is unpacked again every frame, so a subclass can change getClearColor at
      // any time.
      Color.argb8888ToColor(clearColor, getClearColor());
      Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
      Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
      camera.update();
      game.getBatch().setProjectionMatrix(camera.combined);
      getShapeRenderer().setProjectionMatrix(camera.combined);

      if (stage != null) {
         Panel old = panel;
         if (old != null) {
            // The panel is sized to the full view each frame; layoutOnce calls onSizeSet only on
            // its first call, and sizeOnce calls onLayout only after a new layout was requested.
            old.setSize(viewWidth, viewHeight);
            old.layoutOnce(old.getWidth(), old.getHeight());
            old.sizeOnce(viewWidth, viewHeight);
         }
         // The step is capped at 1/30 s, so a 0.1 s frame hitch moves actions only 0.0333 s.
         if (isUpdating()) stage.act(Math.min(delta,
            1f/30f));
         // Actions run by stage.act can switch panels, for example when an overlay's hide action
         // removes it, so a new panel is laid out before it is drawn.
         if (panel != old) {
            old = panel;
            if (old != null) {
               old.setSize(viewWidth, viewHeight);
               old.layoutOnce(old.getWidth(), old.getHeight());
               old.sizeOnce(viewWidth, viewHeight);
            }
         }
         if (overlay != null) {
            overlay.layoutOnce(overlay.getWidth(), overlay.getHeight());
            overlay.sizeOnce(overlay.getWidth(), overlay.getHeight());
         }
         // The app state gets the uncapped delta, unlike the stage.
         appState.update(delta);

         // onDraw runs before stage.draw, so the stage's actors appear on top of it.
         onDraw(game, game.getBatch(), delta);
         stage.draw();
      } else {
         onDraw(game, game.getBatch(), delta);
      }

      // The hint hides once hintDurationMillis have passed since hintStartMillis; until then it
      // stays horizontally centered, at hintY when that is zero or more and vertically centered
      // otherwise.
      if (hint != null && hint.isVisible()) {
         long now = TimeUtils.millis();
         if (now - hintStartMillis >= hintDurationMillis) {
            hint.setVisible(false);
         } else {
            float y = hintY >= 0.0f ? hintY :
               (viewHeight - hint.getHeight()) / 2.0f;
            hint.setPosition((viewWidth - hint.getWidth()) / 2.0f, y);
         }
      }
   }

   public ShapeRenderer getShapeRenderer() {
      return game.get().getShapeRenderer();
   }

   @Override
   public void resize(int width, int height) {
      if (stage!=null) {
         updateViewport(width, height);
         topLayer.setSize(viewWidth, viewHeight);
         // The panel is given the new full view bounds, which through sizeChanged requests a new
         // layout.
         if (panel != null)
            panel.setBounds(0.0f, 0.0f, viewWidth, viewHeight);
         onViewportChanged(viewWidth, viewHeight);
      }
   }

   @Override
   public void pause() {
      Game game = getGame();
      // Content is hidden before the app state and the subclass are paused.
      if (game != null) {
         hideContent();
         appState.pause();
         onSuspend(game);
      }
   }

   @Override
   public void resume() {
      Game game=getGame();
      if (game!=null) {
         // Input goes back to the panel only when no overlay holds it.
         if (panel != null)
            if (overlay == null)
               this.setController(panel.getListener());
         onResume(game);
         appState.resume();
         if (showsPanelContent())
            showPanelContent();
      }
   }

   private long hintStartMillis;
   private long hintDurationMillis = 1000;
   private float hintY;

   @Override
   public void hide() {

   }

   /**
    * onDispose runs last, after the stage is disposed, and only while the game is still reachable.
    */
   @Override
   public void dispose() {
      if (stage!=null) {
         // The input handler is cleared and dropped before the stage is disposed.
         inputHandler.clear();
         inputHandler = null;
         stage.dispose();
      }
      Game game = getGame();
      if (game != null)
         onDispose(game);
   }

   public void setController(DragController controller) {
     inputHandler.setController(controller);
   }

   @Override
   public Actor hitActor(float x, float y) {
      // Hit test in stage coordinates that respects touchability.
      return stage != null ? stage.hit(x, y, true) : null;
   }

   @Override
   public boolean isActive() {
      return ready;
   }
}
