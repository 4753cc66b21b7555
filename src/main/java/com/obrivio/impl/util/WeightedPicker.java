/*
 * Picks items at random by weight without replacement: each pick's chance is proportional to its
 * weight among the items still left. selectItems calls pickWeighted repeatedly and removes each
 * pick from the list passed to the constructor, so that list is changed in place. One static
 * Random is shared by all instances.
 */
package com.obrivio.impl.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import java.util.Random;

public final class WeightedPicker {

    private List items;

    private static Random random = new Random();

    public WeightedPicker(List adPool) {
        this.items = adPool;
    }

    /**
     * Each item covers a range as wide as its weight. With weights 3, 1 and 6 the total is 10, and
     * a draw of 0–2 picks the first, 3 the second and 4–9 the third. A total of 0 gives null.
     */
    private com.obrivio.impl.model.WeightedItem pickWeighted() {
        com.obrivio.impl.model.WeightedItem target = null;
        if (items != null) {

            int total = 0;
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                com.obrivio.impl.model.WeightedItem wi = (com.obrivio.impl.model.WeightedItem) iterator
                        .next();
                total += wi.getWeight();
            }

            if (total > 0) {

                int chosen = random.nextInt(total), cursor = 0;
                for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                    com.obrivio.impl.model.WeightedItem item = (com.obrivio.impl.model.WeightedItem) iterator
                            .next();

                    if (cursor <= chosen && chosen < (cursor + item.getWeight())) {
                        target = item;
                        break;
                    }
                    cursor += item.getWeight();
                }
            }

        }

        return target;
    }

    public final List selectItems(int limit) {
        List list = null;

        // When the list has no more than limit items, the same list object is returned, unchanged
        // and unweighted.
        if (items != null && items.size() > limit) {
            list = new ArrayList(limit);

            for (int i = 0; i < limit; i++) {
                try {

                    com.obrivio.impl.model.WeightedItem target = pickWeighted();
                    // When no weighted pick is possible, this falls back to the first item left.
                    if (target == null) {
                        target = (com.obrivio.impl.model.WeightedItem) items.get(0);
                    }
                    list.add(target);

                    // remove the item, otherwise it may be
                    // selected twice or more
                    items.remove(target);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            list = items;
        }

        return list;
    }

}
