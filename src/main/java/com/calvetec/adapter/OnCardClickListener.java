package com.calvetec.adapter;

/** Told which card of the result screen was tapped. */
public interface OnCardClickListener {
    /**
     * index is the card's adapter position, in the order CardAdapter lists the cards.
     */
    void onCardClick(int index);
}
