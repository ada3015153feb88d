/*
 * Draws a 24x24 check mark over every board slot whose tile is blank, and flashes those marks
 * through the visibility and alpha that blink animates.
 */
package com.obbedex.spacing.board;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.obbedex.screen.AnimatedActor;

public class MarkerActor extends AnimatedActor {

	private static final String TAG = "c";

	private PlayScreen screen;
	private Vector2 tmp = new Vector2();

	public MarkerActor(PlayScreen screen) {
		this.screen = screen;
		setVisible(false); // blink() shows the marker
	}

	@Override
	protected void drawContent(Batch batch, float parentAlpha, float x, float y,
			float width, float height) {
		// Ignores the passed bounds and places each mark from the slot's stage coordinates,
		// centred and flush with the slot's top, so a 60x80 slot gets offsets (18, 56). Tile i and
		// slot i must belong together.
		Texture tex = screen.getAssets().getGameCheck();
		GridPanel board = screen.getBoard();

		int len = board.getTileCount();
		for (int i = 0; i < len; i++) {
			ItemCell cell = board.getTile(i);
			if (cell.isBlank()) {
				IconActor slot = board.getSlot(i);
				Vector2 p = slot.localToStageCoordinates(tmp.setZero());
				p.y += (slot.getHeight() - 24);
				batch.draw(tex, p.x + (slot.getWidth() - 24) / 2, p.y, 24, 24);
			}
		}
	}

	/**
	 * Animates this actor to show the marker by fading it in and out
	 * 
	 * @param speed duration multiplier
	 */
	public void blink(float speed) {
		// Alpha is set to 0 before fading in, so a restart begins invisible; the whole sequence
		// lasts speed seconds (0.1+0.7+0.2) and ends hidden.
		clearActions();
		SequenceAction seq = Actions.sequence();
		seq.addAction(Actions.show());
		seq.addAction(Actions.alpha(0));
		seq.addAction(Actions.alpha(1, 0.1f * speed));
		seq.addAction(Actions.delay(0.7f * speed));
		seq.addAction(Actions.alpha(0, 0.2f * speed));
		seq.addAction(Actions.hide());
		addAction(seq);
	}
	

}
