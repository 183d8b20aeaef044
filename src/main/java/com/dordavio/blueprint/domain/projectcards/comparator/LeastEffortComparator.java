/*
 * Orders project cards from lowest to highest effort rating, for use with a list sort or a sorted
 * collection.
 */
package com.dordavio.blueprint.domain.projectcards.comparator;

import com.dordavio.blueprint.domain.projectcards.projectcard.AbstractProjectCard;

import java.util.Comparator;

public class LeastEffortComparator implements Comparator<AbstractProjectCard> {
    @Override
    public int compare(AbstractProjectCard lhs, AbstractProjectCard rhs) {
        // Ratings 2 and 4 give a negative result, so the card rated 2 comes first, and equal
        // ratings return 0.
        return Double.compare(lhs.getEffortRating(), rhs.getEffortRating());
    }
}
