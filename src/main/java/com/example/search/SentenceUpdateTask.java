/*
 * Meant for the UI thread: copies the sentence's text into the activity's hint text view.
 */
package com.example.search;

import com.example.search.model.Sentence;

/** Shows the line of the day over the picture. */
final class SentenceUpdateTask implements Runnable {
    final SearchActivity activity;
    final Sentence sentence;

    SentenceUpdateTask(SearchActivity activity, Sentence sentence) {
        this.activity = activity;
        this.sentence = sentence;
    }

    @Override
    public void run() {
        // A null sentence, as parseSentence gives for blank text, leaves the text already shown.
        if (sentence != null) {
            activity.hintText.setText(sentence.text);
        }
    }
}
