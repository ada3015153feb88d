/*
 * Holds the word being spaced as a list of slots, one per character of the problem's normalized
 * text, with a single terminal slot always last. Blank slots are inserted before a reference slot
 * or removed, and each change reindexes the slots. Removed or replaced slots go to a pool for
 * reuse. canRemoveAt maps a slot back to the source text to tell whether a space belongs before
 * it.
 */
package com.obbedex.spacing.model;

import com.badlogic.gdx.utils.Array;

public class SpacedText {

    private Array<Slot> pool = new Array<>();
    private Array<Slot> slots = new Array<>();
    private TerminalSlot terminal = new TerminalSlot();
    private String text;
    private String target;
    private boolean dirty = true;
    private StringBuilder builder = new StringBuilder();

    private void refresh() {
        dirty = true;
        reindex();
    }

    // True when the source text has a space right before the character matching this slot.
    private boolean canRemoveAt(int index) {
        if (index <= 0) return false;
        if (slots.get(index - 1).isBlank()) return false;
        // Counts the non-blank slots before index, then walks the source, counting non-space
        // characters and skipping the spaces after each; with source "ab c" and two filled slots
        // the walk stops at offset 3, the character at 2 is a space, and the result is true.
        int filled = 0;
        for (
                int i = 0;
                i < index;
                i++
        ) {
            Slot slot = slots.get(i);
            if (!slot.isBlank()) filled++;
        }
        int length = text.length();
        int offset = 0;
        int current = 0;
        while (
                offset < length &&
                        current < filled
        ) {
            if (text.charAt(offset) != ' ') {
                current++;
            }
            while (
                    offset < length &&
                            text.charAt(++offset) == ' '
            ) ;
        }
        return text.charAt(offset - 1) == ' ';
    }

    private void reindex() {
        for (int index = 0; index < slots.size; index++) {
            slots.get(index).setIndex(index);
        }
    }

    private Slot obtainSlot() {
        return pool.isEmpty() ? new Slot() : pool.pop();
    }

    public int size() {
        return slots.size;
    }

    public int indexOf(Slot slot) {
        return slots.indexOf(slot, true);
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    void setWord(Problem problem) {
        text = problem.getSource();
        target = problem.getNormalized();
        if (!slots.isEmpty()) {
            // The terminal slot is always last, so pop takes it out before the rest go to the
            // pool; insertSpace only inserts before existing slots, which keeps the terminal last.
            slots.pop();
            pool.addAll(slots);
            slots.clear();
        }
        int i;
        for (i = 0; i < target.length() - 1; i++) {
            Slot slot = obtainSlot();
            slot.setSymbol(target.charAt(i));
            slots.add(slot);
        }
        // The target needs at least one character; its last one goes to the terminal slot.
        terminal.setSymbol(target.charAt(i));
        slots.add(terminal);
        refresh();
    }

    public Slot findRemovable(int offset) {
        for (int i = offset; i < slots.size; i++) {
            Slot slot = slots.get(i);
            if (slot.isBlank() || !canRemoveAt(i)) continue;
            return slot;
        }
        return null;
    }

    public StringBuilder getText() {
        // The same builder is reused, so a returned result changes on the next call.
        builder.setLength(0);
        for (Slot slot : slots) {
            builder.append(slot.getSymbol());
        }
        return builder;
    }

    public boolean canRemove(Slot slot) {
        return !slot.isBlank() && !slot.isDot() && canRemoveAt(slots.indexOf(slot, true));
    }

    public Slot insertSpace(Slot reference) {
        Slot blank = obtainSlot();
        blank.setSymbol(' ');
        slots.insert(slots.indexOf(reference, true), blank);
        refresh();
        return blank;
    }

    public void removeSlot(Slot slot) {
        slots.removeValue(slot, true);
        pool.add(slot);
        refresh();
    }

    private static class TerminalSlot extends Slot {}
}
