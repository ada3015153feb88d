/*
 * A single character cell in a spaced word, blank by default, that caches its symbol as text and
 * carries the position SpacedText assigns; the index is -1 until the slot is placed.
 */
package com.obbedex.spacing.model;

public class Slot {

    private char symbol = ' ';
    private String text = " ";
    private int index = -1;

    public char getSymbol() {
        return symbol;
    }

    public Slot setSymbol(char symbol) {
        // An unchanged symbol skips the text update and the onSymbolChanged hook; returning this
        // allows chained calls.
        if (symbol != this.symbol) {
            this.symbol = symbol;
            text = String.valueOf(symbol);
            onSymbolChanged();
        }
        return this;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public boolean isBlank() {
        return symbol == ' ';
    }

    public boolean isDot() {
        return symbol == '.';
    }

    protected void onSymbolChanged() {}

    @Override
    public String toString() {
        return '(' + text + ')';
    }
}
