package com.obrivio.impl.model;

/**
 * An item WeightedPicker can pick; a higher weight is picked more often, 0 never by weight.
 */
public interface WeightedItem {
    /**
     * AdItem returns the weight it was built with.
     */
    int getWeight();
}
