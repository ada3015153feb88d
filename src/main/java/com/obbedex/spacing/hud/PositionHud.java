/*
 * Draws the two-player score strip and a centred progress label over a shared board layer. The
 * constructor builds one table holding the player one and player two labels and puts the stage
 * label over it as a separate actor. onLayout stretches both to the layer's full size. Each
 * refresh pulls the current, previous and next controllers and the deck from the round. It then
 * recolours both player labels by whose turn it is and updates their scores. The progress text is
 * rebuilt only when the deck's size, index or remaining count has changed.
 */
package com.obbedex.spacing.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.obbedex.screen.BackgroundTable;
import com.obbedex.screen.ImageLabel;
import com.obbedex.screen.ReversedImageLabel;
import com.obbedex.spacing.GameAssets;
import com.obbedex.spacing.board.BaseLayer;
import com.obbedex.spacing.board.PlayScreen;
import com.obbedex.spacing.model.ModeController;
import com.obbedex.spacing.model.Round;
import com.obbedex.spacing.model.WordDeck;

public class PositionHud extends BaseLayer {

    private static final String TAG = "b";

    /**
     * One buffer is reused for the progress text, and the three cached values below decide whether
     * it must be rebuilt; because they start at zero, a deck with size 0, index 0 and remaining 0
     * never replaces the initial "STAGE" text.
     */
    private StringBuilder lapText = new StringBuilder();
    private int lastLapIndex = 0;
    private int lastLapCount = 0;
    private int lastLapPart = 0;

    private BackgroundTable container;
    private ImageLabel playerOneLabel;
    private ImageLabel playerTwoLabel;
    private Label stageLabel;

    public PositionHud(PlayScreen context) {
        super(context);

        final GameAssets assets = context.getAssets();
        final Skin skin = assets.getDefaultSkin();

        container = new BackgroundTable();
        container.pad(0f, 0f, 0f, 0f);
        addActor(container);

        playerOneLabel = new ImageLabel(assets.getGameP1On(), 36f, 4f, 880, skin, "number");
        playerOneLabel.setTouchable(Touchable.disabled);
        playerOneLabel.setLabelColor(new Color(0xE67300FF));
        playerOneLabel.setLabelAlignment(Align.center);
        container.add(playerOneLabel).padBottom(4f);

        // The reversed variant is used for the second player, and its expanded, right-aligned cell
        // pushes it to the far edge of the table.
        playerTwoLabel = new ReversedImageLabel(assets.getGameP2Off(), 36f, 4f, 0, skin, "number");
        playerTwoLabel.setTouchable(Touchable.disabled);
        playerTwoLabel.setLabelColor(new Color(0xE67300FF));
        playerTwoLabel.setLabelAlignment(Align.center);
        container.add(playerTwoLabel).padBottom(4f).align(Align.right).expand();
        container.pack();

        stageLabel = new Label("STAGE", skin, "number");
        stageLabel.setTouchable(Touchable.disabled);
        stageLabel.setColor(Color.GRAY);
        stageLabel.setAlignment(Align.center);
        addActor(stageLabel);
    }

    @Override
    protected void onLayout(float width, float height) {
        // The table and the stage label get identical bounds, so the centred stage text sits over
        // the middle of the row between the two player labels.
        container.setBounds(0f, 0f, width, height);
        stageLabel.setBounds(0f, 0f, width, height);
    }

    @Override
    protected void onRoundSet(Round round) {

    }

    @Override
    protected void refresh(Round round, boolean animated) {
        PlayScreen screen = getContext();
        // refresh can run while the layer has no screen, and without one there are no assets for
        // the turn icons, so nothing is updated.
        if (screen == null) {
            return;
        }

        GameAssets assets = screen.getAssets();
        ModeController mainController = round.getCurrent();
        WordDeck deck = round.getStage();

        ModeController firstController = round.getPrevious();
        ModeController secondController = round.getNext();

        // The text is left as it is while animating or when the deck has no current entry.
        if (!animated && deck.current() != null) {
            int currentSize = deck.getSize();
            int currentIndex = deck.current().getIndex();
            int currentRemaining = deck.remaining();

            // Example: index 2, size 10, remaining 7 gives "3/10 (7)", and later refreshes with
            // the same three values skip the rebuild.
            if (currentSize != lastLapCount || currentIndex != lastLapIndex || currentRemaining != lastLapPart) {
                lapText.setLength(0);
                lapText.append(currentIndex + 1).append("/").append(currentSize).append(" (").append(currentRemaining).append(")");
                stageLabel.setText(lapText);

                lastLapCount = currentSize;
                lastLapIndex = currentIndex;
                lastLapPart = currentRemaining;
            }
        }
        stageLabel.setColor(Color.GRAY);

        // Turn is decided by reference identity, so the first player's label is highlighted only
        // when the current controller is the very object returned as previous.
        boolean firstPlayerTurn = mainController == firstController;
        playerOneLabel.setLabelColor(firstPlayerTurn ? Color.RED : Color.LIGHT_GRAY);
        playerOneLabel.setIconTexture(firstPlayerTurn ? assets.getGameP1On() : assets.getGameP1Off());
        // Scores are always taken from the previous and next controllers, whichever of them is
        // currently active.
        playerOneLabel.setLabelValue(firstController.getScore());

        boolean secondPlayerTurn = mainController == secondController;
        playerTwoLabel.setLabelColor(secondPlayerTurn ? Color.RED : Color.LIGHT_GRAY);
        playerTwoLabel.setIconTexture(secondPlayerTurn ? assets.getGameP2On() : assets.getGameP2Off());
        playerTwoLabel.setLabelValue(secondController.getScore());
    }
}
