/*
 * Builds a yes/no confirmation selector at full width. Its header icon depends on the app flag,
 * and its two options use the yes and no textures, in that order.
 */
package com.obbedex.spacing.board;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.obbedex.screen.DrawHelper;
import com.obbedex.screen.ImageSelector;
import com.obbedex.screen.TransitionType;
import com.obbedex.spacing.GameAssets;
import com.obbedex.spacing.GameScreen;

public class ScaleButton extends ImageSelector<GameScreen> {

	public ScaleButton(GameScreen screen, boolean app) {
		super(screen, null);
		GameAssets assets = screen.getAssets();
		setIcon(DrawHelper.drawableOf(app ? assets.getConfirmTextApp()
				: assets.getConfirmText()));
		setHeaderHeight(95);
		setUpDrawables(new Drawable[] { DrawHelper.drawableOf(assets
				.getConfirmYes()), DrawHelper.drawableOf(assets.getConfirmNo()) });

		setOptionHeight(55);
		setOptionGap(5);
		setHeaderGap(0);

		setWidthPercent(100.0f);
	}

	@Override
	public Action getShowAction() {
		return createAction(TransitionType.SCALE, 0.5f, 0.2f);
	}

	@Override
	public Action getHideAction(int index) {
		// Returns the same scale-out action whatever option index is chosen.
		return createTimedAction(TransitionType.SCALE, 1.0f, 0.5f, 0.1f);
	}

}
