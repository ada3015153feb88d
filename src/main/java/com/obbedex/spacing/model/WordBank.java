/*
 * Loads problems from a JSON array, keeping only object entries whose source passes
 * DateFormats.isValid and is at most 66 characters long. Each load appends to the list. WordDeck
 * can place the word at index 0 first in a round.
 */
package com.obbedex.spacing.model;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.obbedex.timing.DateFormats;
import com.obbedex.timing.Mode;

public class WordBank {

    private Array<Problem> words = new Array<>();
    private Mode difficulty;

    public WordBank(Mode difficulty) {
        this.difficulty = difficulty;
    }

    private void parse(JsonValue problems) {
        int size = problems.size;
        for (
                int index = 0;
                index < size;
                index++
        ) {
            JsonValue item = problems.get(index);
            if (item == null || !item.isObject()) {
                continue;
            }
            Problem problem = new Problem(item);
            String source = problem.getSource();
            if (DateFormats.isValid(source) && source.length() <= 66) {
                words.add(problem);
            }
        }
    }

    public int getCount() {
        return words.size;
    }

    public Problem getWord(int offset) {
        return words.get(offset);
    }

    public void load(JsonValue json) {
        // A null, non-array or empty value leaves the words unchanged.
        if (json == null || !json.isArray() || json.size <= 0) {
            return;
        }
        parse(json);
    }

    public Array<Problem> getWords() {
        return words;
    }
}
