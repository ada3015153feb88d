/*
 * Handles touches on the play screen. A touch-down while the screen is interactive and the round
 * is active records the hit actor, passes it to the screen's onMove when it is an ItemCell, and
 * then sets the drop target from findTarget. The other input callbacks do nothing.
 */
package com.obbedex.spacing.tool;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.obbedex.input.BaseTool;
import com.obbedex.spacing.board.ItemCell;
import com.obbedex.spacing.board.PlayScreen;
import com.obbedex.spacing.model.Round;
import com.obbedex.timing.DropTarget;

public class SelectionTool extends BaseTool {

	@SuppressWarnings("unused")
	private static final String TAG = "a";

	private Actor hitActor;
	
	public SelectionTool(PlayScreen screen) {
		super(screen, "gameSelectionTool");
	}
	
	@Override
	protected boolean onTouchDown(float x, float y, int pointer, int button) {
		PlayScreen screen = (PlayScreen) getScreen();
		Round round = screen.getRound();
		if (!screen.isInteractive() || !round.isActive()) {
			return false; // Ignore any touch events
		}

		hitActor = actorAt(x, y);

		// A touched cell is passed on to the screen only while the round is in play
		if (round != null && round.isActive()) {
			if (hitActor instanceof ItemCell) {
				ItemCell cell = (ItemCell) hitActor;
				screen.onMove(cell);
			}
		}

		// findTarget here always returns null, so each handled touch-down leaves no drop target.
		setDropTarget(findTarget(x, y));
		// Always returns false, even when the touch was passed to the screen.
		return false;
	}

	@Override
	protected void onTouchUp(float x, float y, int pointer, int button) {
	}

	@Override
	protected void onTouchDragged(float x, float y, int pointer) {
		
	}

	@Override
	protected void onPan(float x, float y, float dx, float dy) {
	}

	@Override
	protected void onTap(float x, float y, int pointer, int button) {
		if (((PlayScreen) getScreen()).getRound() == null) {
			return;
		}
	}

	protected Round getSelection() {
		PlayScreen screen = (PlayScreen) getScreen();
		return screen != null ? screen.getRound() : null;
	}

	@Override
	protected void onMouseMoved(float x, float y) {
	}

	protected DropTarget findTarget(float x, float y) {
		getSelection();
		return null;
	}

}
