/*
 * Builds a side column of pause, options and help buttons above a moves-left counter, and keeps
 * that counter in step with the current round's rule on every update. Layout and update both
 * return early when there is no context or the screen reports the game finished. The counter's
 * icon depends on whether the rule is a ClassicMode, and each branch has its own low-count warning
 * icon.
 */
package com.obbedex.spacing.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.obbedex.screen.BackgroundTable;
import com.obbedex.screen.LabeledTable;
import com.obbedex.screen.LayoutGroup;
import com.obbedex.screen.SizedImageButton;
import com.obbedex.spacing.GameAssets;
import com.obbedex.spacing.model.Rule;
import com.obbedex.spacing.mode.ClassicMode;

/**
 * Three stacked buttons and a remaining-moves counter.
 */
public class ControlPanel extends LayoutGroup {

	private static final String TAG = "h";
	private PlayScreen context;
	private BackgroundTable table;
	private ImageButton pauseButton;
	private ImageButton optionsButton;
	private ImageButton helpButton;
	private LabeledTable remainingLabel;

	public ControlPanel(PlayScreen context) {

		GameAssets assets = context.getAssets();
		Skin skin = assets.getDefaultSkin();

		this.context = context;
		this.table = new BackgroundTable();
		// Top padding of 38 and left padding of 8 push the column below the panel's top edge; the
		// bottom padding is set later in onLayout.
		table.pad(38, 8, 0, 0);

		this.addActor(table);

		this.pauseButton = new SizedImageButton(assets.getGamePause());

		table.addImageButton(pauseButton, 42).padBottom(12).row();

		// Each button plays the click sound before asking the screen to open its view, so the
		// sound plays even if opening the view changes the screen.
		pauseButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				context.getScreen().playClick();
				context.getScreen().showPause();
			}

		});

		this.optionsButton = new SizedImageButton(assets.getGameOptions());
		table.addImageButton(optionsButton, 42).padBottom(12).row();

		optionsButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				context.getScreen().playClick();
				context.getScreen().showSettings();
			}

		});

		this.helpButton = new SizedImageButton(assets.getGameHelp());
		table.addImageButton(helpButton, 42).padBottom(16).row();

		helpButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				context.getScreen().playClick();
				context.getScreen().showHelp();
			}

		});

		this.remainingLabel = new LabeledTable(assets.getGameBack(), 45f, 15f,
				0, skin, "number");
		// The int constructor reads the value as RGBA8888, giving an opaque orange label.
		Color labelColor = new Color(0xE67300FF);
		remainingLabel.setLabelColor(labelColor);

		table.add(remainingLabel).align(Align.right).expand();

	}

	public Actor getLabel() {
		return remainingLabel;
	}

	@Override
	protected void onLayout(float width, float height) {

		// Layout needs the round's rule, so it is skipped until a context exists and after the
		// game has finished.
		if (null == context || context.isFinished()) {
			return;
		}

		GameAssets assets = context.getAssets();

		Rule rule = context.getRound().getRule();

		float size = 42f;
		// Bottom padding is half the space left beside one 42-unit button; for a height of 100 it
		// is (100 - 42) / 2 = 29.
		table.padBottom((height - size) / 2);

		table.setBounds(0, 0, width, height);

		// Sets the starting icon from the rule type; onUpdate swaps in warning icons afterwards.
		remainingLabel.setIconTexture(rule instanceof ClassicMode ? assets
				.getGameBack() : (assets.getGameClick()));
	}

	@Override
	protected void fillPoint(float width, float height, Vector2 corner) {
		// Packing first gives the table its current preferred size before the superclass computes
		// the fill point from it.
		table.pack();
		super.fillPoint(width, height, corner);
	}

	@Override
	protected void onUpdate(float delta) {

		if (null == context || context.isFinished()) {
			return;
		}

		GameAssets assets = context.getAssets();
		Rule rule = context.getRound().getRule();

		// ClassicMode warns at 3 or fewer moves and other rules at 4 or fewer: with 4 left a
		// classic rule shows the normal back icon, while any other rule already shows the click
		// warning.
		int remaining = rule.getRemaining();

		// warn icons once few moves remain
		remainingLabel
				.setIconTexture(rule instanceof ClassicMode ? (remaining <= 3 ? assets
						.getGameBackWarn() : assets.getGameBack())
						: (remaining <= 4 ? assets.getGameClickWarn() : assets
								.getGameClick()));

		remainingLabel.setLabelValue(remaining);
	}

}
