/*
 * Screen-owned view in the panel lifecycle that BaseScreen drives: attach once, prepare and
 * activate on entry, deactivate and finish on exit. Each step is guarded by a flag, so repeated
 * calls do nothing until the opposite step runs. The screen and the parent panel are held weakly.
 * requestBack hands back navigation to the screen, which returns to the parent panel. Each frame,
 * updateSelf advances any interval timers before the base update.
 */
package com.obbedex.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.obbedex.input.DragController;

import java.lang.ref.WeakReference;

/**
 * Base layout group that participates in the screen-driven
 * lifecycle.
 */
public abstract class Panel<T extends BaseScreen> extends LayoutGroup
   implements DragController.DragHost {
   /**
    * Weak, so getScreen and getParentPanel can return null once the target is collected.
    */
   private WeakReference<T> screenRef;
   private WeakReference<Panel> parentRef;
   /**
    * Advanced by each frame's delta in updateSelf; null means there are no timers.
    */
   private Array<IntervalTimer> tasks;
   private boolean handled = true;
   private static final String TAG = "v";
   private boolean activated;
   private boolean attached;
   private boolean laidOut;
   private boolean sizePending = true;
   private boolean drawn;
   private boolean exiting;


   public Panel(T screen) {
      this(screen, false);
   }

   /**
    * With activate true, the panel attaches to the screen right away, and the later attach from
    * setPanel does nothing.
    */
   public Panel(T screen, boolean activate) {
      this.screenRef = new WeakReference<>(screen);
      listener = createListener();
      if (activate) attach(screen);
   }

   protected void onShow() {
   }
   /**
    * Called from {@link #sizeOnce(float, float)} after a new layout
    * was requested.
    */
   @Override
   protected void onLayout(float width, float height) {

   }

   /**
    * Draw a filled background rectangle by temporarily
    * activating ShapeRenderer.
    */
   @Override
   protected void drawBackground(Batch batch, float alpha,
                                 float x, float y,
                                 float width, float height) {
      // A null color skips the background. The sprite batch is ended so the ShapeRenderer can draw
      // a filled rectangle, then begun again so drawing goes on. Nothing is drawn when the screen
      // is gone.
      Color color = getBackgroundColor();
      if (color!=null) {
         T screen = screenRef.get();
         if (screen==null) return;
         batch.end();
         ShapeRenderer sr = screen.getShapeRenderer();
         sr.setAutoShapeType(true);
         sr.begin();
         sr.set(ShapeRenderer.ShapeType.Filled);
         sr.setColor(color);
         sr.rect(x, y, width, height);
         sr.end();
         batch.begin();
      }
   }

   void handleEvent(GameEvent event) {
      onHandle(event);
   }

   void activate(BaseButton prevOverlay) {
      // Runs onActivate only on a change from inactive to active, so repeated calls do nothing
      // until deactivate runs.
      if (!(activated)) {
         activated = true;
         onActivate(prevOverlay);
      }
   }

   protected void onAttach(T screen) {
   }

   @Override
   public Actor hitActor(float x, float y) {
      // Hit tests go through the owning screen's stage.
      return screenRef.get().hitActor(x, y);
   }

   @Override
   public boolean isActive() {
      return attached;
   }

   public Game getGame() {
      T screen = screenRef.get();
      return screen != null ? screen.getGame() : null;
   }


   void attach(T screen) {
      // onAttach runs at most once for the life of the panel.
      if (!attached) {
         attached = true;
         onAttach(screen);
      }
   }

   public void layoutOnce(float width, float height) {
      // laidOut is never reset here, so onSizeSet runs only on the first call.
      if (!laidOut) {
         laidOut = true;
         onSizeSet(width, height);
      }
   }

   protected void onHandle(GameEvent event) {
   }

   void deactivate(BaseButton baseButton) {
      // onDeactivate runs only when the panel was active.
      if (activated) {
         activated = false;
         onDeactivate(baseButton);
      }
   }
   private DragController listener;

   void setParentPanel(Panel parent) {
      // Null clears the parent, so getParentPanel then returns null.
      this.parentRef = parent != null ? new WeakReference<>(parent) :
         null;
   }

   public void sizeOnce(float width, float height) {
      // Runs onLayout only when a layout was requested through requestLayout or a size change,
      // then clears the request.
      if (sizePending) {
         sizePending = false;
         onLayout(width, height);
         layoutPending = true;
      }
   }


   protected void onActivate(BaseButton baseButton) {
   }


   protected void onDeactivate(BaseButton baseButton) {

   }

   protected void onSizeSet(float width, float height) {
   }


   @Override
   public void draw(Batch batch, float parentAlpha) {
      super.draw(batch, parentAlpha);
      // onFirstDraw runs once, after the first full draw of the panel.
      if (!drawn) {
         drawn = true;
         onFirstDraw();
      }
   }

   protected Color getBackgroundColor() {
      return Color.WHITE;
   }

   protected void onHide() {

   }

   @Override
   protected void updateSelf(float delta) {
      if (tasks != null) {
         for (IntervalTimer task : tasks) {
            task.advance(delta);
         }
      }
      super.updateSelf(delta);
   }

   public Panel setDismissable(boolean dismissable) {
      this.dismissable = dismissable;
      return this;
   }

   public Action getHideAction(int reason) {
      return null;
   }

   public T getScreen() {
      return screenRef.get();
   }

   public Panel getParentPanel() {
      return parentRef!=null? parentRef.get() : null;
   }

   public boolean isDismissable() {
      return dismissable;
   }

   public boolean isTransient() {
      return false;
   }

   public DragController getListener() {
      return listener;
   }

   public boolean requestBack() {
      // Marks the back request as not handled, then lets the screen go back; false when the screen
      // is gone.
      T screen = getScreen();
      handled = false;
      if (screen!=null) {
         return screen.navigateBack(this);
      }
      return false;
   }

   public void requestLayout() {
      // The next sizeOnce call will run onLayout again.
      sizePending = true;
   }

   @Override
   protected void sizeChanged() {
      super.sizeChanged();
      // Any size change, including setBounds from BaseScreen.resize, schedules a new layout.
      requestLayout();
   }

   public Action getShowAction() {
      return null;
   }

   private boolean dismissable;

   protected void onFirstDraw() {
   }

   protected DragController createListener() {
      return null;
   }

   void prepare() {
      // onShow runs on entry, and the exiting flag is cleared.
      onShow();
      exiting = false;
   }

   void finish() {
      // Actions are cleared before onHide, so no queued action runs against a hidden panel.
      clearActions();
      onHide();
      exiting = true;
   }

   boolean isBackBlocked() {
      // Checked by BaseScreen.handleBack, where a blocked panel swallows the back key.
      return blocksBack();
   }

   protected boolean blocksBack() {
      return false;
   }
}
