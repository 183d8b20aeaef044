/*
 * Lets each list entry report which of three row kinds it is.
 */
package com.dordavio.blueprint.projectcards.items;

public interface ProjectListItem {
    public boolean isDivider();
    public boolean isHeader();
    public boolean isTipOrProject();
}
