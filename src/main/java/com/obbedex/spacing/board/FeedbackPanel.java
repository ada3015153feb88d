/*
 * Shows round feedback with hidden images that are added to this group once and later revealed by
 * actions. These include result icons chosen from a Problem, score markers rising from a source
 * actor, turn arrows, a minus-one hint, and a pulsing pointer with its hint. The panel itself
 * ignores touches. onLayout places only the seven result icons; the other images are placed by the
 * animation methods, from the current size or from a source actor's stage coordinates.
 * animateArrow, showScoreAt, showHint and pointAt all overwrite the scratch vector tmp, so no
 * position carries over between calls.
 */
package com.obbedex.spacing.board;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.obbedex.screen.LayoutGroup;
import com.obbedex.screen.SizedImage;
import com.obbedex.screen.actions.ActionFactory;
import com.obbedex.spacing.GameAssets;
import com.obbedex.spacing.model.EndReason;
import com.obbedex.spacing.model.Problem;

/**
 * This class displays the feedback of a round: the result icon, the score
 * markers, the turn arrows and the pointer hint.
 */
public class FeedbackPanel extends LayoutGroup {

	private static final String TAG = "e";

	private Image failIcon;
	private Image goodIcon;
	private Image excellentIcon;
	private Image perfectIcon;
	private Image backExceededIcon;
	private Image clickExceededIcon;
	private Image timeOutIcon;
	private Image minusFiveIcon;
	private Image bonusIcon10;
	private Image bonusIcon5;
	private Image rightArrow;
	private Image leftArrow;
	private Image minusOneIcon;
	private Image pointer;
	private Image pointerHint;

	/**
	 * Extra +10 and +20 markers made on demand by showTens and showTwenties. The lists only grow,
	 * and index i reuses the same image on every call, so a marker that is still animating gets
	 * restarted.
	 */
	private Array<Image> tenMarks = new Array<Image>();
	private Array<Image> twentyMarks = new Array<Image>();

	private Vector2 tmp = new Vector2();

	public FeedbackPanel(GameAssets assets) {
		createIcons(assets);
		setTouchable(Touchable.disabled);
	}

	@Override
	protected void onUpdate(float delta) {
	}

	/**
	 * Every icon starts hidden and is added as a child, so it appears only once an action shows
	 * it.
	 */
	private Image createIcon(Texture tex, float size) {
		SizedImage icon = new SizedImage(tex, size);
		icon.setVisible(false);
		addActor(icon);
		return icon;
	}

	/**
	 * The three specific end reasons get their own icons, and any other reason falls back to
	 * failIcon.
	 */
	private Image iconFor(EndReason reason) {
		Image target = null;
		switch (reason) {
		case BACK_EXEEDED:
			target = backExceededIcon;
			break;
		case CLICK_EXEEDED:
			target = clickExceededIcon;
			break;
		case TIME_OUT:
			target = timeOutIcon;
			break;
		default:
			target = failIcon;
			break;
		}
		return target;
	}

	/**
	 * Places each icon at 60% of the free width and 45% of the free height; with w=400, h=300 and
	 * a 100x100 icon that gives (180, 90).
	 */
	private void positionIcons(float w, float h, Image... icons) {
		for (Image icon : icons) {
			float dx = 0.6f * (w - icon.getWidth());
			float dy = 0.45f * (h - icon.getHeight());
			icon.setPosition(dx, dy);
		}

	}

	private void createIcons(GameAssets assets) {
		goodIcon = createIcon(assets.getGameGood(), 100);
		excellentIcon = createIcon(assets.getGameExcellent(), 100);
		perfectIcon = createIcon(assets.getGamePerfect(), 100);

		failIcon = createIcon(assets.getGameFail(), 90);
		backExceededIcon = createIcon(assets.getGameFailBack(), 90);
		clickExceededIcon = createIcon(assets.getGameFailClick(), 90);
		timeOutIcon = createIcon(assets.getGameFailTime(), 90);

		bonusIcon10 = createIcon(assets.getPointPlusTen(), 21);
		bonusIcon5 = createIcon(assets.getPointPlusTenAlt(), 21);
		minusOneIcon = createIcon(assets.getPointMinusOne(), 25);
		minusFiveIcon = createIcon(assets.getPointMinusFive(), 21);
		leftArrow = createIcon(assets.getGameP1Turn(), 45);
		rightArrow = createIcon(assets.getGameP2Turn(), 45);
		pointer = createIcon(assets.getGameFinger(), 60);
		// createPointer also disables touch on the image itself, on top of the panel-wide setting.
		pointerHint = createPointer(assets.getGameCheck(), 30);

	}

	private Image createPointer(Texture tex, float size) {
		SizedImage pointer = new SizedImage(tex, size);
		pointer.setTouchable(Touchable.disabled);
		pointer.setVisible(false);
		addActor(pointer);
		return pointer;
	}

	@Override
	protected void onLayout(float w, float h) {
		Image[] all = { goodIcon, excellentIcon, perfectIcon, failIcon,
				backExceededIcon, clickExceededIcon, timeOutIcon, };
		positionIcons(w, h, all);
	}

	/**
	 * Animates the arrows
	 */
	public void animateArrow(int player) {
		float w = getWidth();
		float h = getHeight();
		// A player of 0 uses the left arrow, starting just off the left edge. Any other value uses
		// the right arrow, starting at the right edge.
		Actor arrow = player == 0 ? leftArrow : rightArrow;
		float x = player == 0 ? -arrow.getWidth() : w;
		// The target centres the arrow horizontally at two thirds of the height; for w=400, h=300
		// and a 45-wide arrow it is (177.5, 200), and player 0 starts at x=-45.
		float dx = (w - arrow.getWidth()) / 2;
		float dy = 2 * h / 3;

		arrow.clearActions();
		arrow.addAction(ActionFactory.flyTo(tmp.set(dx, dy), x, h,
				1.1f));
	}

	public void showScore(int score, Actor source) {
		showScoreAt(score, source, null);
	}

	/**
	 * Shows the score rising from the source; without a target the marker is
	 * chosen by the score
	 */
	public void showScoreAt(int score, Actor source, Actor target) {
		// The start point is 70% up the source's centre line in stage coordinates, or the panel
		// centre at two thirds of its height when there is no source.
		if (source != null) {
			float s = 0.7f;
			tmp.set(source.getWidth() / 2, s * source.getHeight());
			source.localToStageCoordinates(tmp);
		} else {
			tmp.set(getWidth() / 2, getHeight() * 2 / 3);
		}

		// Only 10 and 5 have their own markers; any other score, including 20 or a negative one,
		// uses minusFiveIcon.
		if (target == null) {
			if (score == 10) {
				target = bonusIcon10;
			} else if (score == 5) {
				target = bonusIcon5;
			} else {
				target = minusFiveIcon;
			}
		}
		if (target != null) {
			// Moving left by half the marker width centres it on the start point; the second point
			// passed is 90 units higher.
			tmp.x -= target.getWidth() / 2;
			target.clearActions();
			target.addAction(ActionFactory.flyTo(tmp, tmp.x, tmp.y
					+ 90, 0.7f));
		}
	}

	public void showHint(Actor source) {
		// Starts from the source's bottom-left in stage coordinates, moves to its horizontal
		// centre and a third of the minus-one icon's height up, then passes a point 50 units to
		// the right.
		tmp.set(0, 0);
		source.localToStageCoordinates(tmp);
		tmp.x += (source.getWidth() / 2);
		tmp.y += (minusOneIcon.getHeight() / 3);
		minusOneIcon.clearActions();
		minusOneIcon.addAction(ActionFactory.slideTo(tmp, tmp.x + 50, tmp.y));
	}

	public void showResult(Problem problem) {
		EndReason reason = problem.getEndReason();

		Image result = null;
		// A recorded end reason takes priority over goal checks. Without one, the strict goal
		// shows perfectIcon, the loose goal shows excellentIcon, and anything else shows goodIcon.
		if (reason != null && reason != EndReason.NONE) {
			result = iconFor(reason);
		} else if (problem.isValid(true)) {
			result = perfectIcon;
		} else if (problem.isValid(false)) {
			result = excellentIcon;
		} else {
			result = goodIcon;
		}

		result.clearActions();
		result.addAction(ActionFactory.showFor(1.5f));
	}

	/**
	 * Pops one source from the end of the caller's array for each full 10, so the array is
	 * consumed, and stops when sources run out even if score remains. A remainder of exactly 5
	 * uses one more source with bonusIcon5: score 35 with five sources gives three +10 marks and
	 * one +5, while 37 gives no +5.
	 */
	public void showTens(GameAssets assets, int score, Array<Actor> sources) {
		int i = 0;
		while (score >= 10 && !sources.isEmpty()) {
			if (tenMarks.size <= i) {
				tenMarks.add(createIcon(assets.getPointPlusTen(), 21));
			}
			Actor source = sources.pop();
			Actor target = tenMarks.get(i);
			showScoreAt(10, source, target);
			score -= 10;
			i++;
		}
		if (score == 5 && !sources.isEmpty()) {
			Actor source = sources.pop();
			showScoreAt(5, source, bonusIcon5);
		}
	}

	/**
	 * Works like showTens in 20-point steps, and a remainder of exactly 10 uses bonusIcon10, so 50
	 * gives two +20 marks and one +10.
	 */
	public void showTwenties(GameAssets assets, int score, Array<Actor> sources) {
		int i = 0;
		while (score >= 20 && !sources.isEmpty()) {
			if (twentyMarks.size <= i) {
				twentyMarks.add(createIcon(assets.getPointPlusTwenty(), 21));
			}
			Actor source = sources.pop();
			Actor target = twentyMarks.get(i);
			showScoreAt(20, source, target);
			score -= 20;
			i++;
		}
		if (score == 10 && !sources.isEmpty()) {
			Actor source = sources.pop();
			showScoreAt(10, source, bonusIcon10);
		}
	}

	/**
	 * Reports only the main pointer, though pointerHint is shown and hidden with it.
	 */
	public boolean isPointerVisible() {
		return pointer.isVisible();
	}

	public void hidePointer() {
		pointer.clearActions();
		pointer.setVisible(false);

		pointerHint.clearActions();
		pointerHint.setVisible(false);
	}

	/**
	 * Shows the pointer and its hint at the given actor
	 */
	public void pointAt(Actor actor) {
		float w = actor.getWidth();
		float h = actor.getHeight();
		tmp.setZero();
		actor.localToStageCoordinates(tmp);

		// pos begins at the actor's top-left corner in stage coordinates, while tmp keeps that
		// unflipped corner for placing pointerHint.
		Vector2 pos = new Vector2(tmp);
		pos.set(tmp.x, tmp.y + h);
		pos = flipY(pos);
		// For a 90x60 actor the two pointer points are offsets (30, 20) and (60, 50) from the
		// flipped corner.
		float x0 = pos.x + w / 3;
		float y0 = pos.y + h / 3;
		float x1 = x0 + w / 3;
		float y1 = y0 + (h / 2);

		pointer.clearActions();
		pointer.setVisible(true);
		animateActor(pointer, x1, y1, x0, y0, 2.0f);

		pointerHint.clearActions();
		pointerHint.setVisible(true);
		// The hint sits at the actor's top-left corner, moved left by a third of its width and
		// centred vertically on the top edge.
		pointerHint.setPosition(tmp.x - pointerHint.getWidth() / 3, tmp.y
				+ actor.getHeight() - pointerHint.getHeight() / 2);
		pointerHint.addAction(ActionFactory.pulse(0.7f));
	}

	/**
	 * Hides only the pointer and its hint; result and score icons keep their actions.
	 */
	public void reset() {
		hidePointer();
	}

}
