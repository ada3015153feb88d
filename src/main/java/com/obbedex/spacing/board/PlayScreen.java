/*
 * Drives the play panel for one round at a time. setRound binds a Round, shows the HUD for its
 * mode and resets the hint timers; the Round then calls back through the listener methods to
 * update tiles, play sounds and show feedback. Player moves arrive through onMove, which forwards
 * the item to the round and records the move time. Each frame, onUpdate offers an automatic hint
 * when canShowHint allows one and slides the hint button in or out as the round's click mode
 * changes. endRound stops interaction and, after one second, hands control back to the screen.
 */
package com.obbedex.spacing.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.obbedex.timing.Attempt;
import com.obbedex.timing.Status;
import com.obbedex.timing.Task;
import com.obbedex.screen.BaseButton;
import com.obbedex.screen.DrawHelper;
import com.obbedex.screen.GameEvent;
import com.obbedex.screen.Panel;
import com.obbedex.screen.SizedImage;
import com.obbedex.screen.UpdateQueue;
import com.obbedex.input.DragController;
import com.obbedex.spacing.GameAssets;
import com.obbedex.spacing.GameScreen;
import com.obbedex.spacing.Message;
import com.obbedex.spacing.hud.CompactTimeHud;
import com.obbedex.spacing.hud.PositionHud;
import com.obbedex.spacing.hud.TimeHud;
import com.obbedex.spacing.model.GameMode;
import com.obbedex.spacing.model.ModeController;
import com.obbedex.spacing.model.Problem;
import com.obbedex.spacing.model.Round;
import com.obbedex.spacing.model.Rule;
import com.obbedex.spacing.model.Slot;
import com.obbedex.spacing.model.WordDeck;
import com.obbedex.spacing.tool.SelectionTool;

import java.util.HashMap;
import java.util.Map;

/**
 * Play screen holding the mode HUDs, the board panel, the hint buttons and the feedback overlay.
 */
public class PlayScreen extends Panel<GameScreen> implements Round.Listener {

    /**
     * Every tile, hint and feedback call below needs a round, so nothing runs before setRound.
     */
    private static final String TAG = "i";

    /**
     * Null until setRound; getRound, isFinished and onMove treat null as "no round yet".
     */
    private Round round;
    /**
     * One HUD per mode. All are added as children, but setRound leaves only the one for the round's
     * mode visible.
     */
    private Map<GameMode, BaseLayer> modePanels;
    /**
     * HUD picked from modePanels by setRound. It is the only HUD that onLayout sizes, as a 40-high
     * strip along the top.
     */
    private BaseLayer activePanel;

    private ControlPanel controlPanel;
    private GridPanel boardPanel;
    private MarkerActor markers;
    private FeedbackPanel feedback;
    private SizedImage hintButton;
    private SizedImage hintBadge;

    /**
     * The open state last animated. onUpdate compares it with round.isClassicWithClicks() so the
     * slide runs once per change, not every frame.
     */
    private boolean panelShown;
    /**
     * panelX of 0 means the buttons have never been placed; onLayout places them on the first
     * layout.
     */
    private float panelX, panelY;

    /**
     * Automatic hints shown this round, capped at 2 by canShowHint; manual hints are charged to
     * the round instead.
     */
    private int hintsUsed;
    /**
     * Time of the last automatic hint in ms. 0 means none yet this round, which switches
     * canShowHint to the 2 s start delay.
     */
    private long lastHintTime;

    private long startTime;
    /**
     * Initialised to startTime in setRound, so before any move the 5 s gap is measured from the
     * round start.
     */
    private long lastMoveTime;
    /**
     * Reset to false by setRound. It is separate from isFinished, which asks the round itself.
     */
    private boolean finished;
    /**
     * True from setRound until endRound; isInteractive requires it.
     */
    private boolean active;

    private float offset;
    /**
     * Scratch vector, zeroed before each pointAt call in onLayout.
     */
    private Vector2 origin;
    /**
     * Reused array handed to boardPanel.collectSelected in onComplete.
     */
    private Array<Actor> actorList;

    private UpdateQueue updateQueue;

    public PlayScreen(final GameScreen screen) {
        super(screen);
        this.offset = 0;
        this.origin = new Vector2();
        this.actorList = new Array<Actor>();

        this.updateQueue = new UpdateQueue();
        final GameAssets common = screen.getAssets();
        modePanels = new HashMap<GameMode, BaseLayer>();
        // Each of the three modes gets its own HUD, and setRound looks the round's mode up here.
        modePanels.put(GameMode.CLASSIC, new TimeHud(this));
        modePanels.put(GameMode.SURVIVAL, new CompactTimeHud(this));
        modePanels.put(GameMode.PAIR, new PositionHud(this));

        for (BaseLayer hud : modePanels.values()) {
            addActor(hud);
        }
        
        controlPanel = new ControlPanel(this);
        addActor(controlPanel);

        boardPanel = new GridPanel(common, this);
        addActor(boardPanel);

        hintButton = new SizedImage(common.getGameHint(), 45.0f);
        hintButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.playClick();
                requestHint();
            }
        });
        addActor(hintButton);
        
        // The badge starts on hint texture 3; onUpdate swaps it for the texture matching the
        // round's click count.
        hintBadge = new SizedImage(common.getHintTexture(3), 21.0f);
        // The badge has the same listener as the button, so tapping either one asks for a manual
        // hint.
        hintBadge.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.playClick();
                requestHint();
            }
        });
        addActor(hintBadge);
        markers = new MarkerActor(this);
        addActor(markers);

        feedback = new FeedbackPanel(common);
        addActor(feedback);
    }

    /**
     * Automatic hint gate. It needs an active, unfinished round, a complete stage under 10, fewer
     * than 2 hints and zero remaining. The first hint waits 2 s after setRound. Later ones wait 5 s
     * after the last hint and 5 s after the last move: hint at 10 s, move at 13 s, next earliest
     * 18 s.
     */
    private boolean canShowHint() {
        if (round == null || !round.isActive() || finished) {
            return false;
        }
        if (round.getStage().isDirty() || hintsUsed >= 2
                || round.getStage().getSize() >= 10) {
            return false;
        }
        if (round.getStage().remaining() != 0) {
            return false;
        }
        long now = TimeUtils.millis();
        if (lastHintTime == 0L) {
            return now - startTime >= 2000L;
        }
        if (now - lastHintTime < 5000L) {
            return false;
        }
        return now - lastMoveTime >= 5000L;
    }

    private boolean tryShowHint() {
        // While a pointer is still on screen, no new hint is shown or counted.
        if (feedback.isPointerVisible() || !canShowHint()) {
            return false;
        }
        // Points at the next place a space belongs; none left gives no hint.
        Slot target = round.getState().getTracker().findRemovable(1);
        if (target == null) {
            return false;
        }
        IconActor icon = boardPanel.getSlot(target.getIndex());
        // A tile with zero height gets no pointer and no hint is counted, so the next frame's
        // onUpdate can try again.
        if (icon.getHeight() > 0.0f) {
            feedback.pointAt(icon);
            hintsUsed++;
            lastHintTime = TimeUtils.millis();
            return true;
        }
        return false;
    }

    /**
     * Manual hint from either button. It skips the timing rules and charges the round through
     * consumeClick instead of hintsUsed. It is ignored while the panel is closed or the button is
     * still sliding.
     */
    private void requestHint() {
        if (!round.isClassicWithClicks() || hintButton.hasActions() || feedback.isPointerVisible()) {
            return;
        }
        Slot target = round.getState().getTracker().findRemovable(1);
        if (target == null) {
            return;
        }
        IconActor icon = boardPanel.getSlot(target.getIndex());
        // Same height test as tryShowHint. A manual hint costs a click only when the pointer is
        // actually shown.
        if (icon.getHeight() > 0.0f) {
            feedback.pointAt(icon);
            round.consumeClick();
        }
    }

    private float delayFor(Problem problem) {
        // Sources under 30 characters give 2.3 s and longer ones 3 s, so a 25-character source
        // gives 2.3 and a 30-character one gives 3.
        return problem.getSource().length() < 30 ? 2.3f : 3f;
    }

    GridPanel getBoard() {
        return boardPanel;
    }

    @Override
    protected void onShow() {
        requestLayout();
    }

    @Override
    protected void onLayout(float width, float height) {
        super.onLayout(width, height);
        // The bottom bar is the scaled size but at least 16: a scaled size of 10 gives 16, and 24
        // gives 24.
        float barHeight = Math.max(16, getScreen().getScaledSize());

        activePanel.pointAt(width, height, origin.setZero());
        activePanel.setBounds(0, height - 40f, width, 40f);
        activePanel.invalidateLayout();

        controlPanel.pointAt(width, height, origin.setZero());
        // The left column is 50 wide and spans from the bottom bar up to the 40-high top HUD.
        controlPanel.setBounds(0, barHeight, 50f, height - barHeight - 40f);
        controlPanel.invalidateLayout();

        // The button is placed at (14, barHeight) only when it is not sliding and the panel is
        // open or was never placed, so a closed panel leaves it parked off screen at -width.
        if (!hintButton.hasActions() && (panelShown || panelX == 0.0f)) {
            panelX = 14.0f;
            panelY = barHeight;
            hintButton.setPosition(panelX, panelY);
            // The badge straddles the button's top-right corner, centered on its right edge and 4
            // below its top.
            hintBadge.setPosition(hintButton.getRight() - hintBadge.getWidth() / 2f,
                    hintButton.getTop() - 4f);
        }

        // The board fills the rest. On an 800x600 panel with barHeight 16 it gets x 50, y 16, a
        // width of 750 and a height of 544.
        boardPanel.setBounds(50f, barHeight, width - 50f, height - barHeight - 40f);
        boardPanel.invalidateLayout();

        markers.setBounds(0f, 0f, width, height);
        // Markers and feedback span the whole panel from (0, 0), so their local coordinates match
        // the panel's.
        feedback.setBounds(0, 0, width, height);
        feedback.invalidateLayout();
    }

    @Override
    public void drawBackground(Batch batch, float parentAlpha, float x, float y, float width,
                               float height) {
        GameAssets common = getScreen().getAssets();
        DrawHelper.drawTextureCover(batch, common.getGameBackground(), x, y, width, height);
        // The title band here is 120 high and offset 10 below y.
        DrawHelper.drawTextureCentered(batch, common.getGameTitle(), x, y - 10, width, 120f);
    }

    @Override
    public void onComplete(Task task, Attempt attempt, Object result, int score) {
        // Dispatches on the kind of result. A Slot shows the score at its tile, NONE_KEY and ANY
        // show the score over the selected tiles, and LOCK or any other result shows nothing.
        if (result instanceof Slot) {
            Slot entry = (Slot) result;
            IconActor icon = boardPanel.getSlot(entry.getIndex());
            feedback.showScore(score, icon);
        } else if (result == Rule.NONE_KEY) {
            feedback.showTwenties(getAssets(), score, boardPanel.collectSelected(actorList));
        } else if (result == Rule.ANY) {
            feedback.showTens(getAssets(), score, boardPanel.collectSelected(actorList));
        } else if (result == Rule.LOCK) {
            // no-op
        }
    }

    public void setRound(final Round round) {
        this.round = round;
        boardPanel.startRound(round);
        // activePanel must be set before requestLayout, because onLayout measures it.
        activePanel = modePanels.get(round.getMode());
        for (BaseLayer hud : modePanels.values()) {
            // Only the HUD for the round's mode stays visible.
            hud.setVisible(hud == activePanel);
        }
        activePanel.setRound(round);
        requestLayout();
        active = true;
        // Both timers and the hint count restart here, so the first automatic hint waits 2 s into
        // each round.
        startTime = TimeUtils.millis();
        lastMoveTime = startTime;
        hintsUsed = 0;
        lastHintTime = 0L;
        finished = false;
        // Clears any hint pointer left over from the previous round.
        feedback.hidePointer();
    }

    public void endRound(final Round round, final Status status) {
        // Cleared first, so isInteractive turns false at once rather than after the delayed
        // hand-off.
        active = false;
        updateQueue.flush();
        // A null status ends the round silently, with no sound and no call to onRoundEnd.
        if (status == null) {
            return;
        }
        getScreen().playSound(
                status == Status.SUCCESS ? Message.SUCCESS : Message.FAIL);
        addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.run(new Runnable() {
                    public void run() {
                        // Runs 1 s later and reads the round field as it is then. A successful
                        // survival round is not handed to onRoundEnd; every other outcome is.
                        if (PlayScreen.this.round.getMode() != GameMode.SURVIVAL
                                || status != Status.SUCCESS) {
                            getScreen().onRoundEnd(getRound());
                        }
                    }
                })));
    }

    @Override
    public void onProblemEnd(Round round, Problem problem) {
        boardPanel.onHide();
        getScreen().playSound(problem.isAnswered() ? Message.BAD : Message.GOOD);
        feedback.showResult(problem);
        if (!problem.isAnswered()) {
            // The markers blink for the delayFor time, e.g. 2.3 s for a source under 30
            // characters, and only for unanswered problems.
            markers.blink(delayFor(problem));
        }
    }

    @Override
    public void onModeChanged(Round round, Problem problem,
                              ModeController oldMode, ModeController newMode) {
        // The arrow animates toward the new mode's player index.
        feedback.animateArrow(newMode.getPlayerIndex());
    }

    @Override
    public void onProblemChanged(final Round round, Problem oldProblem,
                                 final Problem newProblem) {
        // The first change has no old problem, so nothing happens then. Later changes set the
        // round's progress to delayFor of the old problem and rebuild the board from it.
        if (oldProblem != null) {
            round.setProgress(delayFor(oldProblem));
            boardPanel.requestRebuild(oldProblem);
        }
    }

    @Override
    public void onSlotRemoved(Round round, Problem problem, Slot slot) {
        boardPanel.removeTile(slot);
        getScreen().playSound(Message.BACK);
    }

    @Override
    public void onSlotInserted(Round round, Problem problem, Slot origin,
                          Slot inserted) {
        boardPanel.replaceTile(origin, inserted);
        getScreen().playSound(Message.SPACE);
    }

    @Override
    public void onClicksChanged(Round round, WordDeck deck, int count) {
        // Negative click counts leave the hint label alone, while onMissesChanged refreshes it for
        // any count.
        if (count >= 0) {
            feedback.showHint(controlPanel.getLabel());
        }
    }

    public void onMove(ItemCell item) {
        if (getRound() == null) {
            return;
        }
        lastMoveTime = TimeUtils.millis();
        // A move hides the current pointer and, through lastMoveTime, pushes the next automatic
        // hint at least 5 s away.
        feedback.hidePointer();
        // Once clickSlot reports true, finished blocks all further automatic hints.
        if (round.clickSlot(item.getItem())) {
            finished = true;
        }
    }

    @Override
    protected void onHandle(GameEvent event) {
        // Any handled event refreshes the tile fonts; the event itself is not inspected.
        boardPanel.updateTileFonts();
    }

    @Override
    public void onSlotFailed(Round round, Problem problem, Slot entry) {
        boardPanel.highlightTile(entry);
        getScreen().playSound(Message.INVALID);
    }

    @Override
    public void onMissesChanged(Round round, WordDeck deck, int count) {
        feedback.showHint(controlPanel.getLabel());
    }

    public GameAssets getAssets() {
        return getScreen().getAssets();
    }

    @Override
    protected void onActivate(BaseButton button) {
        // Resume and pause are skipped while no round is set, but onDeactivate resets the feedback
        // regardless.
        if (round != null) {
            round.resume();
        }
    }

    public Round getRound() {
        return round;
    }

    @Override
    protected void onDeactivate(BaseButton button) {
        feedback.reset();
        if (round != null) {
            round.pause();
        }
    }

    @Override
    protected Color getBackgroundColor() {
        return null;
    }

    @Override
    protected void onHide() {
        feedback.hidePointer();
    }

    @Override
    protected void onUpdate(float delta) {
        // Once the round is over nothing animates, so the hint button keeps its last position.
        if (isFinished()) {
            return;
        }

        if (round.isActive()) {
            tryShowHint();

            // open mirrors the round's click mode, and the slide below starts only when it differs
            // from panelShown.
            boolean open = round.isClassicWithClicks();

            if (panelShown != open) {
                float width = hintButton.getWidth();
                hintButton.clearActions();
                if (open) {
                    // Opening snaps the button off screen to the left, then swings it in over 0.5
                    // s. The badge waits out that slide, appears at half alpha and fades in over
                    // 0.3 s.
                    hintButton.setPosition(-width, panelY);
                    hintButton.addAction(Actions.moveTo(panelX, panelY, 0.5f,
                            Interpolation.swingOut));
                    hintBadge.clearActions();
                    hintBadge.addAction(Actions.sequence(Actions.delay(0.5f),
                            Actions.alpha(0.5f), Actions.show(),
                            Actions.fadeIn(0.3f)));
                } else {
                    // Closing fades the badge in 0.1 s and hides it, while the button slides out
                    // to -width in 0.4 s.
                    hintBadge.clearActions();
                    hintBadge.addAction(Actions.sequence(Actions.fadeOut(0.1f),
                            Actions.hide()));
                    hintButton.addAction(Actions.sequence(Actions.moveTo(-width, panelY, 0.4f)));
                }
                panelShown = open;
            }

            if (open) {
                // While open, the badge texture follows the click count every frame, and an idle
                // button is pinned to panelX, panelY so that a new layout moves it too.
                hintBadge.setTexture(getAssets().getHintTexture(round.getClicks()));
                if (!hintButton.hasActions()) {
                    hintButton.setPosition(panelX, panelY);
                }
            }
        }
    }

    /**
     * True only between setRound and endRound, before the round is over, and while the board is
     * idle.
     */
    public boolean isInteractive() {
        return active && round.isActive() && boardPanel.isIdle();
    }

    public boolean isFinished() {
        // With no round set yet, this returns false.
        return round != null && !round.isActive();
    }

    @Override
    public boolean isTransient() {
        return true;
    }

    @Override
    protected DragController createListener() {
        // Drag input on this panel goes to a SelectionTool bound to it.
        return new SelectionTool(this);
    }
}
