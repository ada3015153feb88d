package com.obbedex.spacing.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.obbedex.screen.AnimatedActor;

/**
 * Draws an icon stretched to the 'bounds' of the Actor, inset vertically
 */
public class IconActor extends AnimatedActor {

	private Drawable icon;

	@Override
	public void drawContent(Batch batch, float parentAlpha, float x, float y,
			float width, float height) {
		// Same inset as ItemCell, so icons line up with the tiles. A height of 40 draws 34 high.
		float inset = 3;
		float h = height - 2 * inset;
		if (icon != null) {
			icon.draw(batch, x, y + inset, width, h);
		}
	}

	void setIcon(Drawable icon) {
		this.icon = icon;
	}

}
