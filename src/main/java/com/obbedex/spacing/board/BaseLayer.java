/*
 * Base for board layers: each one draws the score-bar texture stretched over its given bounds, and
 * on every update asks its subclass to refresh from the screen's current round.
 */
package com.obbedex.spacing.board;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.obbedex.screen.LayoutGroup;
import com.obbedex.spacing.GameAssets;
import com.obbedex.spacing.model.Round;

public abstract class BaseLayer extends LayoutGroup {
	private static final String TAG = "g";
	protected PlayScreen context;

	public BaseLayer(PlayScreen context) {
		this.context = context;
	}

	public PlayScreen getContext() {
		return context;
	}

	@Override
	public void drawBackground(Batch batch, float parentAlpha, float x, float y,
			float width, float height) {
		GameAssets assets = context.getAssets();
		Texture bar = assets.getGameScorebar();
		batch.draw(bar, x, y, width, height);
	}

	/**
	 * Package-private entry point that forwards straight to the subclass hook.
	 */
	void setRound(Round round) {
		onRoundSet(round);
	}

	protected abstract void refresh(Round round, boolean full);

	protected abstract void onRoundSet(Round round);

	@Override
	protected void onUpdate(float delta) {
		Round round = context.getRound();
		// The round's progressing state is passed as the full flag.
		refresh(round, round.isProgressing());
	}

}
