/*
 * Draws a single-player bar with a best value, a score and a centred stage label over a shared
 * board layer. The layout is the same as the two-player strip: a padded table holds two icon
 * labels, and the stage label overlays it at full size. Each refresh first picks what the centre
 * shows from the round's rule. Classic and pair rules show deck progress as "n/size (remaining)".
 * Otherwise, in a timed round, it shows a minutes:seconds countdown taken from the survival rule.
 * In both cases the text is rebuilt only when its inputs change, and the best and score values
 * come from the current controller.
 */
package com.obbedex.spacing.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.obbedex.screen.BackgroundTable;
import com.obbedex.screen.ImageLabel;
import com.obbedex.spacing.GameAssets;
import com.obbedex.spacing.board.BaseLayer;
import com.obbedex.spacing.board.PlayScreen;
import com.obbedex.spacing.model.ModeController;
import com.obbedex.spacing.model.Round;
import com.obbedex.spacing.model.Rule;
import com.obbedex.spacing.model.WordDeck;
import com.obbedex.spacing.mode.ClassicMode;
import com.obbedex.spacing.mode.PairMode;
import com.obbedex.spacing.mode.SurvivalMode;
import com.obbedex.timing.DateFormats;

public class TimeHud extends BaseLayer {

    private static final String TAG = "a";

    /**
     * The base colour tints the number labels, and the accent colour is the stage label's normal
     * tint.
     */
    private Color baseColor = new Color(0xE67300FF);
    private Color accentColor = new Color(0xA67300FF);

    /**
     * Cached progress values work as in the position layer: the text is rebuilt only when size,
     * index or remaining count differs from the last one shown.
     */
    private StringBuilder lapText = new StringBuilder();
    private int lastLapIndex = 0;
    private int lastLapCount = 0;
    private int lastLapPart = 0;

    private StringBuilder timeText = new StringBuilder("00:00");
    /**
     * Whole seconds last written into timeText, compared on each timed refresh so the string is
     * formatted at most once per second value.
     */
    private int lastTimeSeconds = 0;

    private BackgroundTable container;
    private ImageLabel bestLabel;
    private ImageLabel scoreLabel;
    private Label stageLabel;

    public TimeHud(PlayScreen context) {
        super(context);

        final GameAssets assets = context.getAssets();
        final Skin skin = assets.getDefaultSkin();

        container = new BackgroundTable();
        container.pad(0f, 12f, 0f, 12f);
        addActor(container);

        bestLabel = new ImageLabel(assets.getGameBest(), 20f, 2f, 0, skin, "number");
        bestLabel.setTouchable(Touchable.disabled);
        bestLabel.setLabelColor(baseColor);
        bestLabel.setLabelAlignment(Align.center);
        container.add(bestLabel);

        scoreLabel = new ImageLabel(assets.getGameScore(), 20f, 2f, 0, skin, "number");
        scoreLabel.setTouchable(Touchable.disabled);
        scoreLabel.setLabelColor(baseColor);
        scoreLabel.setLabelAlignment(Align.center);
        container.add(scoreLabel).align(Align.right).expand();
        container.pack();

        stageLabel = new Label("STAGE", skin, "number");
        stageLabel.setTouchable(Touchable.disabled);
        stageLabel.setColor(accentColor);
        stageLabel.setAlignment(Align.center);
        addActor(stageLabel);
    }

    @Override
    protected void onLayout(float width, float height) {
        container.setBounds(0f, 0f, width, height);
        stageLabel.setBounds(0f, 0f, width, height);
    }

    /**
     * The override only delegates, so hit points are filled exactly as in the base layer.
     */
    @Override
    protected void fillPoint(float hitX, float hitY, Vector2 target) {
        super.fillPoint(hitX, hitY, target);
    }

    @Override
    protected void onRoundSet(Round round) {

    }

    @Override
    protected void refresh(Round round, boolean animated) {
        ModeController mainController = round.getCurrent();
        Rule rule = round.getRule();
        WordDeck deck = round.getStage();

        // A rule that is neither classic nor pair in a round that is not timed matches no branch,
        // and the stage label keeps its last text and colour.
        if (rule instanceof ClassicMode || rule instanceof PairMode) {
            if (!animated && deck.current() != null) {
                int currentSize = deck.getSize();
                int currentIndex = deck.current().getIndex();
                int currentRemaining = deck.remaining();

                if (currentSize != lastLapCount || currentIndex != lastLapIndex || currentRemaining != lastLapPart) {
                    lapText.setLength(0);
                    lapText.append(currentIndex + 1).append("/").append(currentSize).append(" (").append(currentRemaining).append(")");
                    stageLabel.setText(lapText);

                    lastLapCount = currentSize;
                    lastLapIndex = currentIndex;
                    lastLapPart = currentRemaining;
                }
            }

            stageLabel.setColor(accentColor);
        } else if (round.isTimed()) {
            // The cast requires every timed round that reaches this branch to carry a survival
            // rule; any other rule type throws here.
            float timeQuota = ((SurvivalMode) round.getRule()).getRemainingTime(round);

            // The cast truncates toward zero, so 12.9 seconds left becomes 12.
            int totalSeconds = (int) timeQuota;
            if (totalSeconds != lastTimeSeconds) {
                timeText.setLength(0);
                // Example: 125 seconds reads entries 2 (125 / 60) and 5 (125 % 60), so the minute
                // count must stay within the array's length.
                timeText.append(DateFormats.twoDigits[totalSeconds / 60])
                        .append(":").append(DateFormats.twoDigits[totalSeconds % 60]);
                stageLabel.setText(timeText);
                lastTimeSeconds = totalSeconds;
            }

            // Whole seconds left at or below seven are shown in red
            stageLabel.setColor(totalSeconds <= 7f ? Color.RED : accentColor);
        }

        // The first cell shows the best and the second cell the score.
        bestLabel.setLabelValue(mainController.getBest());
        // Both values come from the current controller, so the bar follows whichever controller
        // the round reports as current.
        scoreLabel.setLabelValue(mainController.getScore());
    }
}
