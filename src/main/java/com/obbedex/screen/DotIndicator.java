/*
 * Row of three dot images that shows progress: select(n) clamps n to 0 through 3 and turns the
 * first n dots active and the rest inactive. It builds on BackgroundTable.addImage, which gives
 * each dot a width matching its image's aspect ratio.
 */
package com.obbedex.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * Indicator of three dots; the first ones, up to a given count,
 * show the active drawable. The middle dot is drawn larger.
 */
public class DotIndicator extends BackgroundTable {

   private Image[] dots;
   private Drawable activeDrawable;
   private Drawable inactiveDrawable;
   private int selected;

   public DotIndicator(Texture active, Texture inactive,
                       float baseSize, float spacing) {
      this(DrawHelper.drawableOf(active),
         DrawHelper.drawableOf(inactive),
         baseSize, spacing);
   }

   public DotIndicator(Drawable active, Drawable inactive,
                       float baseSize, float spacing) {
      this.activeDrawable = active;
      this.inactiveDrawable = inactive;

      // Always three dots, all inactive at first, which matches selected starting at zero.
      dots = new Image[3];

      for (int i = 0; i < dots.length; i++) {
         dots[i] = new Image(inactiveDrawable);
         // The middle dot is 1.2 times baseSize; the bottom alignment lines up the dots' lower
         // edges.
         float size = (i == 1) ? baseSize * 1.2f : baseSize;
         addImage(dots[i], size)
            .align(Align.bottom)
            .padRight(spacing);
      }
      pack();
   }

   public void select(int index) {
      // Clamps to 0 through 3, so select(5) fills all three dots and select(-1) clears them;
      // select(0) before any other call returns early.
      int min = Math.min(index, 3);
      int idx = Math.max(0, min);
      if (idx == selected) return;
      selected = idx;

      int i = 0;

      // Example select(2): dots 0 and 1 get the active drawable, dot 2 the inactive one.
      for (; i < idx; i++)
         dots[i].setDrawable(activeDrawable);
      for (; i < dots.length; i++)
         dots[i].setDrawable(inactiveDrawable);

      // Repacks so the table's size follows the new drawables.
      pack();
   }
}
