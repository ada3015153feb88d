/*
 * Holds the ordered problems of one round and a cursor that starts before the first; advance steps
 * the cursor, and current returns null outside the queue. fillFrom draws random distinct problems
 * from a per-bank pool that shrinks as words are drawn, and fillPair shuffles two whole banks
 * together. Both can put the first bank word at the front. recordOutcome marks the deck dirty
 * until the next reset.
 */
package com.obbedex.spacing.model;

import com.badlogic.gdx.utils.Array;
import com.obbedex.timing.DateFormats;

import java.util.HashMap;
import java.util.Map;

public class WordDeck {

    private Map<WordBank, Array<Problem>> pools = new HashMap<>();
    private Array<Problem> queue = new Array<>();
    private int cursor = -1;
    private boolean dirty;

    private void reset(boolean clearQueue) {
        if (clearQueue) {
            queue.clear();
        }
        cursor = -1;
        dirty = false;
    }

    public int getSize() {
        return queue.size;
    }

    public void recordOutcome(Problem problem, EndReason reason) {
        problem.setEndReason(reason);
        dirty = true;
    }

    public void fillFrom(WordBank bank, int limit, boolean prependFixed) {
        reset(true);
        if (prependFixed) {
            queue.add(bank.getWord(0));
            // An earlier round may have answered it; it starts unanswered at index 0.
            queue.get(0).reset();
            queue.get(0).setIndex(0);
        }
        Array<Problem> pool = pools.get(bank);
        if (pool == null) {
            pool = new Array<>();
            pools.put(bank, pool);
        }
        // The pool excludes the bank's first word and is refilled only when no more than max(30,
        // limit) words remain, so with a 100-word bank and limit 5, drawn words do not recur until
        // the pool drops to 30.
        if (pool.size <= Math.max(30, limit)) {
            pool.clear();
            pool.addAll(bank.getWords());
            pool.removeIndex(pool.indexOf(bank.getWord(0), true));
        }
        // With prependFixed the fixed word counts toward limit, so only limit minus one words are
        // drawn.
        while (queue.size < limit) {
            int index = DateFormats.random(pool.size);
            Problem problem = pool.get(index);
            if (queue.contains(problem, true)) continue;
            problem.reset();
            problem.setIndex(queue.size);
            queue.add(problem);
            pool.removeIndex(index);
        }
    }

    public void fillPair(WordBank[] banks, boolean prependFixed) {
        reset(true);
        Problem fixed = prependFixed ? banks[0].getWord(0) : null;
        queue.addAll(banks[0].getWords());
        queue.addAll(banks[1].getWords());
        if (fixed != null) {
            // The first bank's word 0 was added first, so removing index 0 takes it out before the
            // shuffle.
            queue.removeIndex(0);
        }
        queue.shuffle();
        if (fixed != null) {
            queue.insert(0, fixed);
        }
        // As in fillFrom, every word starts unanswered, indexed by its queue position.
        reindex();
    }

    public Problem current() {
        return cursor >= 0 && cursor < getSize() ? queue.get(cursor) : null;
    }

    public boolean isExhausted() {
        return cursor >= queue.size;
    }

    public int countMarked() {
        int count = 0;
        for (Problem problem : queue) {
            if (!problem.isAnswered()) continue;
            count++;
        }
        return count;
    }

    public int remaining() {
        // With the cursor at 3 and one answered word this gives 2.
        return cursor - countMarked();
    }

    public boolean isDirty() {
        return dirty;
    }

    public void reindex() {
        reset(false);
        for (int index = 0; index < queue.size; index++) {
            Problem problem = queue.get(index);
            problem.reset();
            problem.setIndex(index);
        }
    }

    public Problem advance() {
        cursor++;
        return current();
    }
}
