package com.obbedex.screen;

import com.badlogic.gdx.utils.Array;

/**
 * Runs every queued step once and then empties the queue.
 */
public class UpdateQueue {
   private Array<Step> items = new Array<Step>();
   private long lastTime = -1;

   /**
    * Runs steps in insertion order, then clears them, so each runs only once.
    */
   public void flush() {
      for (Step item : items) item.update();
      items.clear();
   }
}
