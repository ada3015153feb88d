/*
 * Checks the game's rules by building word banks from JSON, starting rounds through SpacingSession
 * and then driving each Round with slot taps and time updates. Each test then asserts end reasons,
 * statuses, scores, click allowances, star limits and countdown timing. The helpers chain: json
 * wraps sources as objects, bank puts a chosen word ahead of the eleven fillers, and session
 * starts a first round opening on that word. Listener callbacks are caught with dynamic proxies,
 * and WordDeck, WordBank and SpacedText are also exercised directly.
 */
package com.obbedex.spacing.model;

import com.badlogic.gdx.utils.JsonReader;
import com.obbedex.spacing.mode.SurvivalMode;
import com.obbedex.timing.Mode;
import com.obbedex.timing.Status;
import com.obbedex.timing.Task;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;

/**
 * The rules the rounds rest on, through SpacingSession and Round as the game drives them.
 */
public class RulesTest {

    /**
     * Eleven two-word fillers that follow the chosen word, so every bank built here holds 12
     * words; the survival test relies on this for its stage size of 2 * 12 = 24.
     */
    private static final String[] FILL = {"ab cd", "ef gh", "ij kl", "mn op", "qr st", "uv wx",
            "yz ab", "cd ef", "gh ij", "kl mn", "op qr"};

    private static String json(String... sources) {
        StringBuilder json = new StringBuilder("[");
        for (String source : sources) {
            // The comma goes in only once something follows the opening bracket, so json("a b", "c
            // d") gives [{"source":"a b"},{"source":"c d"}]; sources are appended unescaped, so
            // the test words hold only letters and spaces.
            json.append(json.length() > 1 ? "," : "").append("{\"source\":\"").append(source).append("\"}");
        }
        return json.append("]").toString();
    }

    private static WordBank bank(String first) {
        String[] words = new String[FILL.length + 1];
        words[0] = first;
        // The chosen word sits at index 0 and the fillers shift to indices 1 to 11.
        System.arraycopy(FILL, 0, words, 1, FILL.length);
        WordBank bank = new WordBank(Mode.BASIC);
        bank.load(new JsonReader().parse(json(words)));
        return bank;
    }

    /** A first round, so it starts with the given word. */
    private static SpacingSession session(GameMode mode, String first) {
        SpacingSession session = new SpacingSession(new WordBank[] {bank(first), bank(first)});
        // Only classic gets a timing mode here; pair and survival pass null.
        session.startRound(mode, mode == GameMode.CLASSIC ? Mode.BASIC : null, false);
        return session;
    }

    private static Slot slot(Round round, int index) {
        // Slots are indexed by character in the unspaced text, so in "abcd" slot 1 is 'b' and slot
        // 2 is 'c'.
        return round.getState().getTracker().getSlot(index);
    }

    @Test
    public void spacedTextTakesSpacesOnlyWhereTheSourceHasThem() {
        SpacedText text = new SpacedText();
        // The unspaced text is "abcde", and the source has spaces only before 'c' and 'd', so only
        // slots 2 and 3 may take one.
        text.setWord(new Problem(new JsonReader().parse("{\"source\":\"ab c de\"}")));
        Slot b = text.getSlot(1);
        Slot c = text.getSlot(2);
        Slot d = text.getSlot(3);
        assertFalse(text.canRemove(text.getSlot(0)));
        assertFalse(text.canRemove(b));
        assertTrue(text.canRemove(c));
        assertTrue(text.canRemove(d));
        // Searching with 1 yields the first slot that can still take a space, here c.
        assertSame(c, text.findRemovable(1));

        // The new blank slot takes c's old place, so c's index moves from 2 to 3; c is then taken,
        // and the search moves on to d.
        Slot blank = text.insertSpace(c);
        assertEquals("ab cde", text.getText().toString());
        assertEquals(3, c.getIndex());
        assertFalse(text.canRemove(blank));
        assertFalse(text.canRemove(c));
        assertSame(d, text.findRemovable(1));

        // Taking the blank out again restores both the text and c's index of 2.
        text.removeSlot(blank);
        assertEquals("abcde", text.getText().toString());
        assertEquals(2, c.getIndex());
    }

    @Test
    public void clickAllowanceGrowsWithTheSpaces() {
        // Six, seven and twelve words (five, six and eleven spaces) give allowances of 1, 2 and 3
        // clicks.
        assertEquals(1, session(GameMode.CLASSIC, "a b c d e f").getRound().getClicks());
        assertEquals(2, session(GameMode.CLASSIC, "a b c d e f g").getRound().getClicks());
        assertEquals(3, session(GameMode.CLASSIC, "a b c d e f g h i j k l").getRound().getClicks());
    }

    @Test
    public void classicFailsOnceTheBacksGoBelowZero() {
        Round round = session(GameMode.CLASSIC, "ab cd ef").getRound();
        Problem problem = round.getStage().current();
        // Each pass places a space before 'b', where the source has none, and then takes it out;
        // the third removal ends the word and the deck moves on.
        for (int back = 0; back < 3; back++) {
            // Classic takes a wrong space; taking it away costs a back.
            assertTrue(round.clickSlot(slot(round, 1)));
            assertSame(problem, round.getStage().current());
            round.clickSlot(slot(round, 1));
        }
        assertEquals(EndReason.BACK_EXEEDED, problem.getEndReason());
        assertNotSame(problem, round.getStage().current());
    }

    @Test
    public void pairPassesTheTurnAndFailsWhenTheClicksRunOut() {
        // The word "ab cd" fits the pair round's click allowance of two, and each tap on slot 0
        // uses one of them.
        Round round = session(GameMode.PAIR, "ab cd").getRound();
        Problem problem = round.getStage().current();
        ModeController one = round.getCurrent();
        round.clickSlot(slot(round, 0));
        // After one tap the turn has passed to the other controller, with one click left.
        assertSame(round.getNext(), round.getCurrent());
        assertEquals(1, round.getRule().getRemaining());
        round.clickSlot(slot(round, 0));
        // The second tap hands the turn back to the first controller and ends the word for lack of
        // clicks.
        assertSame(one, round.getCurrent());
        assertEquals(EndReason.CLICK_EXEEDED, problem.getEndReason());
    }

    @Test
    public void survivalNamesTheTimeOutFirstAndEndsTheRound() {
        SpacingSession session = session(GameMode.SURVIVAL, "ab cd");
        Round round = session.getRound();
        Problem problem = round.getStage().current();
        round.clickSlot(slot(round, 0));
        assertEquals(Status.NONE, round.getStatus());
        assertEquals(1, round.getRule().getRemaining());
        // Time and clicks run out together: the time-out is named.
        round.getRule().onTick(10f);
        // This tap spends the last click after the time has already run out.
        round.clickSlot(slot(round, 0));
        assertEquals(EndReason.TIME_OUT, problem.getEndReason());
        assertFalse(round.isActive());
        assertEquals(Status.FAIL, round.getStatus());
    }

    @Test
    public void survivalEndsWithSuccessOnceEveryWordIsSolved() {
        // Two different banks make a round of 24 words, each with one space.
        SpacingSession session = new SpacingSession(new WordBank[] {bank("ab cd"), bank("ef gh")});
        session.startRound(GameMode.SURVIVAL, null, false);
        Round round = session.getRound();
        while (round.isActive()) {
            // A single tap at the first open slot solves each of these words, and the update lets
            // the round move to the next one.
            round.clickSlot(round.getState().getTracker().findRemovable(1));
            session.update(0.1f);
        }
        assertEquals(Status.SUCCESS, round.getStatus());
        assertEquals(2 * (FILL.length + 1), round.getStage().getSize());
    }

    @Test
    public void classicStarsFollowTheFailedWords() {
        Round round = session(GameMode.CLASSIC, "ab cd").getRound();
        WordDeck deck = round.getStage();
        int[] stars = new int[4];
        for (int failed = 0; failed < 4; failed++) {
            // Read before each failure: after 0, 1, 2 and 3 failed words the limit is 3, 3, 2 and
            // 1.
            stars[failed] = round.getRule().getLimit(round, 0);
            deck.recordOutcome(deck.current(), EndReason.BACK_EXEEDED);
            deck.advance();
        }
        assertArrayEquals(new int[] {3, 3, 2, 1}, stars);
    }

    @Test
    public void scoresReachThePlayerAndTheListener() {
        final List<Object> results = new ArrayList<>();
        // The proxy keeps only onComplete's third and fourth arguments, the slot or key and the
        // points, and returns null from every call.
        Round.Listener listener = (Round.Listener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Round.Listener.class}, (p, method, args) -> {
                    if (method.getName().equals("onComplete")) {
                        results.add(args[2]);
                        results.add(args[3]);
                    }
                    return null;
                });
        SpacingSession session = session(GameMode.CLASSIC, "ab cd");
        Round round = session.getRound();
        round.setListener(listener);
        ModeController player = round.getCurrent();

        // Classic takes the wrong space before 'b' and awards 10 points.
        round.clickSlot(slot(round, 1));
        assertEquals(10, player.getScore());
        assertTrue(results.get(0) instanceof Slot);
        assertEquals(10, results.get(1));
        // Removing that space brings the score from 10 down to 5.
        round.clickSlot(slot(round, 1));
        assertEquals(5, player.getScore());
        // The correct space before 'c' solves "ab cd" for another 10 points, making 15.
        round.clickSlot(slot(round, 2));
        session.update(0.1f);
        // Solved after a wrong space: no bonus.
        assertEquals(15, player.getScore());

        Problem next = round.getStage().current();
        results.clear();
        round.clickSlot(round.getState().getTracker().findRemovable(1));
        session.update(0.1f);
        // A perfect solve doubles the word's points.
        assertEquals(15 + 30 * next.length(), player.getScore());
        // The perfect solve also reports Rule.NONE_KEY among the onComplete arguments.
        assertTrue(results.contains(Rule.NONE_KEY));

        Round survival = session(GameMode.SURVIVAL, "ab cd").getRound();
        // Unlike classic, survival rejects the same wrong tap before 'b'.
        survival.clickSlot(slot(survival, 1));
        // -5 for a rejected tap, but the score never goes below zero.
        assertEquals(0, survival.getCurrent().getScore());
    }

    @Test
    public void timeStandsStillDuringTheCountdownAndWhilePaused() {
        SpacingSession session = session(GameMode.SURVIVAL, "ab cd");
        Round round = session.getRound();
        SurvivalMode rule = (SurvivalMode) round.getRule();
        final int[] expired = new int[1];
        // The proxy only counts onExpire calls, so the test can check that the countdown's end is
        // reported exactly once.
        Task.StateListener listener = (Task.StateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Task.StateListener.class}, (p, method, args) -> {
                    if (method.getName().equals("onExpire")) expired[0]++;
                    return null;
                });
        round.setListener(listener);
        float total = rule.getRemainingTime(round);
        // A two-second countdown: after 1 s it is still running, and the clock has not moved.
        round.setProgress(2f);
        session.update(1f);
        assertTrue(round.isProgressing());
        assertEquals(total, rule.getRemainingTime(round), 0.001f);
        // Only the time past the countdown counts, and the end of the countdown is told.
        session.update(1.5f);
        assertFalse(round.isProgressing());
        assertEquals(1, expired[0]);
        assertEquals(total - 0.5f, rule.getRemainingTime(round), 0.001f);
        round.pause();
        // While paused this second is not counted; after resume the next second is, leaving total
        // - 1.5.
        session.update(1f);
        assertEquals(total - 0.5f, rule.getRemainingTime(round), 0.001f);
        round.resume();
        session.update(1f);
        assertEquals(total - 1.5f, rule.getRemainingTime(round), 0.001f);
    }

    @Test
    public void decksDrawWithoutRepeatsAndResetTheirWords() {
        WordBank bank = bank("hello world");
        WordDeck deck = new WordDeck();
        for (boolean first : new boolean[] {true, false}) {
            // With first set, bank word 0 must come out on the first draw; without it, word 0 must
            // never come out.
            deck.fillFrom(bank, 5, first);
            Set<Problem> drawn = new HashSet<>();
            for (Problem problem = deck.advance(); problem != null; problem = deck.advance()) {
                assertTrue(drawn.add(problem));
                // Each draw must be new to the set, so five draws give five distinct problems.
                assertEquals(problem == bank.getWord(0), first && drawn.size() == 1);
            }
            assertEquals(5, drawn.size());
        }

        // The fixed first word answered in one round starts the next one unanswered.
        deck.fillFrom(bank, 5, true);
        // The first word's outcome is recorded, then the deck is refilled with first set, and the
        // test checks that no word is still marked.
        deck.recordOutcome(deck.advance(), EndReason.TIME_OUT);
        deck.fillFrom(bank, 5, true);
        assertEquals(0, deck.countMarked());

        deck.fillFrom(bank, 5, false);
        deck.advance();
        deck.recordOutcome(deck.current(), EndReason.TIME_OUT);
        // A pair fill from two banks also leaves no marks and a clean deck, and each problem's
        // index matches its draw position, counting from 0.
        deck.fillPair(new WordBank[] {bank, bank("ab cd")}, false);
        assertEquals(0, deck.countMarked());
        assertFalse(deck.isDirty());
        for (int index = 0; deck.advance() != null; index++) {
            assertEquals(index, deck.current().getIndex());
        }
    }

    @Test
    public void wordBankKeepsSpacedSentencesOfUpTo66Characters() {
        // Five "abcdefghij " blocks (55 characters) plus "abcdefghijk" (11) make 66; the same
        // sentence with "x" appended is 67.
        String long66 = "abcdefghij abcdefghij abcdefghij abcdefghij abcdefghij abcdefghijk";
        WordBank bank = new WordBank(Mode.BASIC);
        // Of five entries, only the padded "ab   cd" (kept trimmed with one space) and the
        // 66-character sentence remain; the entry without a space, the bare 5 and the 67-character
        // one are dropped.
        bank.load(new JsonReader().parse("[{\"source\":\" ab   cd \"}, {\"source\":\"nospace\"}, 5, "
                + "{\"source\":\"" + long66 + "\"}, {\"source\":\"" + long66 + "x\"}]"));
        assertEquals(2, bank.getCount());
        assertEquals("ab cd", bank.getWord(0).getSource());
        assertEquals(66, bank.getWord(1).getSource().length());
    }
}
