/*
 * Marks a list entry as a header row, since only isHeader returns true here.
 */
package com.dordavio.blueprint.projectcards.items;

public class HeaderItem implements ProjectListItem {

    @Override
    public boolean isDivider() {
        return false;
    }

    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public boolean isTipOrProject() {
        return false;
    }
}
