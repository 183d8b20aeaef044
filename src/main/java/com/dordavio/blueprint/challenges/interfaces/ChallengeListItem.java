/*
 * Marks a challenge list entry as empty or as a header.
 */
package com.dordavio.blueprint.challenges.interfaces;

public interface ChallengeListItem {

  boolean isEmpty();

  boolean isHeader();
}
