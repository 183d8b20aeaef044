/*
 * Marks a list entry as a tip or project row, since only isTipOrProject returns true here.
 */
package com.dordavio.blueprint.projectcards.items;

public class TipOrProjectItem implements ProjectListItem {

    @Override
    public boolean isDivider() {
        return false;
    }

    @Override
    public boolean isHeader() {
        return false;
    }

    @Override
    public boolean isTipOrProject() {
        return true;
    }
}
