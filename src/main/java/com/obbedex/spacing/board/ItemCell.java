/*
 * Draws a cell for a Slot: a background stretched to the bounds less a 3-unit inset top and
 * bottom, and the slot's text in dark grey, centred with its baseline raised by the inner height
 * divided by fontScale.
 */
package com.obbedex.spacing.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.obbedex.screen.AnimatedActor;
import com.obbedex.screen.DrawHelper;
import com.obbedex.spacing.model.Slot;
import com.obbedex.timing.DateFormats;

public class ItemCell extends AnimatedActor {

	private Drawable background;
	private BitmapFont font;
	private float fontScale = 12;
	private Slot item;
	private String text;

	public ItemCell(BitmapFont font) {
		this.font = font;
	}

	@Override
	public void drawContent(Batch batch, float parentAlpha, float x, float y,
			float width, float height) {
		float inset = 3;
		float h = height - 2 * inset;
		if (background != null) {
			background.draw(batch, x, y + inset, width, h);
		}
		// For height 60 the inner height is 54, so with the default fontScale of 12 the text is
		// raised by 4.5 units.
		if (font != null && DateFormats.isNotEmpty(text)) {
			font.setColor(Color.DARK_GRAY);
			DrawHelper.drawCenteredText(batch, font, text, x, y + inset + h
					/ fontScale, width, h);
		}
	}

	void setFont(BitmapFont f, float fontScale) {
		this.font = f;
		this.fontScale = fontScale;
	}

	void setBackground(Drawable bg) {
		this.background = bg;
	}

	public void setItem(Slot slot) {
		this.item = slot;
		this.text = slot != null ? slot.getText() : null;
	}

	public Slot getItem() {
		return item;
	}

	/**
	 * Only text that is exactly one space counts as blank; null text does not.
	 */
	public boolean isBlank() {
		return " ".equals(text);
	}

	void reset() {
	}
	
	Drawable getBackground() {
		return background;
	}

	@Override
	public String toString() {
		return text != null ? text : super.toString();
	}

}
