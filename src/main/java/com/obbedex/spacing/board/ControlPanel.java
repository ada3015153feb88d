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
import com.obbedex.spacing.GameScreen;
import com.obbedex.spacing.model.Rule;
import com.obbedex.spacing.mode.ClassicMode;

/**
 * Three stacked buttons and a remaining-moves counter. All three listeners cast
 * context.getScreen() to GameScreen, so the screen must be one.
 */
public class ControlPanel extends LayoutGroup {

	private static final String TAG = "h";
	private PlayScreen context;
	private BackgroundTable table;
	private ImageButton topButton;
	private ImageButton middleButton;
	private ImageButton bottomButton;
	private LabeledTable scoreLabel;

	public ControlPanel(PlayScreen context) {

		GameAssets settings = context.getSettings();
		Skin skin = settings.getDefaultSkin();

		this.context = context;
		this.table = new BackgroundTable();
		table.pad(38, 8, 0, 0);

		this.addActor(table);

		this.topButton = new SizedImageButton(settings.getGamePause());

		table.addImageButton(topButton, 42).padBottom(12).row();

		topButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				((GameScreen) context.getScreen()).playClick();
				((GameScreen) context.getScreen()).showPause();
			}

		});

		this.middleButton = new SizedImageButton(settings.getGameOptions());
		table.addImageButton(middleButton, 42).padBottom(12).row();

		middleButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				((GameScreen) context.getScreen()).playClick();
				((GameScreen) context.getScreen()).showSettings();
			}

		});

		this.bottomButton = new SizedImageButton(settings.getGameHelp());
		table.addImageButton(bottomButton, 42).padBottom(16).row();

		bottomButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				((GameScreen) context.getScreen()).playClick();
				((GameScreen) context.getScreen()).showHelp();
			}

		});

		this.scoreLabel = new LabeledTable(settings.getGameBack(), 45f, 15f,
				0, skin, "number");
		// RGBA8888 value; the final FF makes it fully opaque.
		Color labelColor = new Color(0xE67300FF);
		scoreLabel.setLabelColor(labelColor);

		table.add(scoreLabel).align(Align.right).expand();

	}

	public Actor getLabel() {
		return scoreLabel;
	}

	/**
	 * Skipped once the round is finished. Bottom padding takes half the height left over beside
	 * the 42 px buttons. The counter icon depends on whether the score rule is ClassicMode.
	 */
	@Override
	protected void onLayout(float width, float height) {

		if (null == context || context.isFinished()) {
			return;
		}

		GameAssets assets = context.getSettings();

		Rule rule = context.getRound().getRule();

		float size = 42f;
		table.padBottom((height - size) / 2);

		table.setBounds(0, 0, width, height);

		scoreLabel.setIconTexture(rule instanceof ClassicMode ? assets
				.getGameBack() : (assets.getGameClick()));
	}

	@Override
	protected void fillPoint(float width, float height, Vector2 corner) {
		// Pack first so the table's size reflects its current content before the corner is
		// computed.
		table.pack();
		super.fillPoint(width, height, corner);
	}

	@Override
	protected void onUpdate(float delta) {

		if (null == context || context.isFinished()) {
			return;
		}

		GameAssets assets = context.getSettings();
		Rule rule = context.getRound().getRule();

		// The warning threshold differs by rule: ClassicMode warns at 3 or fewer, other rules at 4
		// or fewer. With 4 remaining, only non-classic rules warn.
		int remaining = rule.getRemaining();

		// warn icons once few moves remain
		scoreLabel
				.setIconTexture(rule instanceof ClassicMode ? (remaining <= 3 ? assets
						.getGameBackWarn() : assets.getGameBack())
						: (remaining <= 4 ? assets.getGameClickWarn() : assets
								.getGameClick()));

		scoreLabel.setLabelValue(remaining);
	}

}
