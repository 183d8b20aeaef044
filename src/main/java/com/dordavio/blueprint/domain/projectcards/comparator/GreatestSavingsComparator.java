/*
 * Orders project cards from highest to lowest savings rating, for use with a list sort or a sorted
 * collection.
 */
package com.dordavio.blueprint.domain.projectcards.comparator;

import com.dordavio.blueprint.domain.projectcards.projectcard.AbstractProjectCard;

import java.util.Comparator;

public class GreatestSavingsComparator implements Comparator<AbstractProjectCard> {
	@Override
	public int compare(AbstractProjectCard lhs, AbstractProjectCard rhs) {
		// The arguments are swapped to get descending order: ratings 3 and 5 give compare(5, 3),
		// which is positive, so the card rated 3 sorts after the one rated 5.
		return Double.compare(rhs.getSavingsRating(), lhs.getSavingsRating());
	}
}
