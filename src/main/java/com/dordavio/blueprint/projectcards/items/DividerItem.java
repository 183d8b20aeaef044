/*
 * Marks a list entry as a divider row, since only isDivider returns true here.
 */
package com.dordavio.blueprint.projectcards.items;

public class DividerItem implements ProjectListItem {

    @Override
    public boolean isDivider() {
        return true;
    }

    @Override
    public boolean isHeader() {
        return false;
    }

    @Override
    public boolean isTipOrProject() {
        return false;
    }
}
