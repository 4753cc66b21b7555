package com.example.search.model;

/** The line of the day shown over the search page's picture. */
public final class Sentence {
    /**
     * Trimmed and never blank when built by DataParser.parseSentence.
     */
    public final String text;

    public Sentence(String text) {
        this.text = text;
    }
}
