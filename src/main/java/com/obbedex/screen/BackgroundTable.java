package com.obbedex.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A Table that optionally draws a background.
 */
public class BackgroundTable extends Table {
   private boolean hasBackground;
   private Drawable background;

   /**
    * Adds an image at the given height, with a width that keeps
    * the image aspect ratio.
    */
   public Cell addImage(Image image, float height) {
      // Width keeps the aspect ratio: a 200x100 image at height 50 gives scale 2 and width 100.
      // The image needs a positive height after pack.
      if (image.getImageHeight() <= 0)
         image.pack();
      float scale = image.getImageHeight() / height;
      float width = image.getImageWidth() / scale;
      return add(image).width(width).height(height);
   }

   /**
    * Adds an image button and sizes it to match the underlying image
    * aspect ratio. The base Image is used to determine the ratio.
    */
   public Cell addImageButton(ImageButton button, float height) {
      Image image = button.getImage();
      if (image.getImageHeight() <= 0)
         image.pack();
      float scale = image.getImageHeight() / height;
      float width = image.getImageWidth() / scale;
      return add(button).width(width).height(height);
   }

   public void addSpacer(float height) {
      add().height(height).row();
   }

   public void setBackgroundDrawable(Drawable background) {
      this.background = background;
      this.hasBackground = true;
   }

   public void setBackgroundTexture(Texture background) {
      this.background = DrawHelper.drawableOf(background);
      this.hasBackground = true;
   }

   @Override
   protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
      if (background != null) {
         Color c = getColor();
         // The original alpha is kept so the batch colour can be restored after the draw scaled by
         // parentAlpha.
         float a = c.a;
         batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
         if (hasBackground)
            DrawHelper.drawActorBackground(this, batch, background);
         else
            DrawHelper.drawDrawableOnActor(batch, background, this);
         batch.setColor(c.r, c.g, c.b, a);
      }
      // The Table's own background is drawn after this one.
      super.drawBackground(batch, parentAlpha, x, y);
   }
}
