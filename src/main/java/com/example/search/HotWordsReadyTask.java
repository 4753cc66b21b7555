/*
 * Optionally replaces the activity's full hot word list and then calls rotateHotWords. The
 * one-argument constructor keeps the current list.
 */
package com.example.search;

import java.util.List;

/** Shows the first six of the hot words. */
final class HotWordsReadyTask implements Runnable {
    final SearchActivity activity;
    final List words;

    HotWordsReadyTask(SearchActivity activity) {
        this(activity, null);
    }

    HotWordsReadyTask(SearchActivity activity, List words) {
        this.activity = activity;
        this.words = words;
    }

    @Override
    public void run() {
        // With null words the existing list stays, and only the rotation runs.
        if (words != null) {
            activity.allHotWords = words;
        }
        activity.rotateHotWords();
    }
}
