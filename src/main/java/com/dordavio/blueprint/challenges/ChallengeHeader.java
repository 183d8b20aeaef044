/*
 * A list item whose isHeader always returns true and isEmpty false, so ChallengeAdapter renders it
 * with the header layout. It holds a changeable CURRENT or PREVIOUS type.
 */
package com.dordavio.blueprint.challenges;

import com.dordavio.blueprint.challenges.interfaces.ChallengeListItem;

public class ChallengeHeader implements ChallengeListItem {

    public Type headerType = Type.CURRENT;

    public enum Type {
        CURRENT,
        PREVIOUS
    }

    public ChallengeHeader(Type headerType) {
        this.headerType = headerType;
    }

    /**
     * CURRENT gives 0 and PREVIOUS 1; reordering the enum changes these values.
     */
    public int getHeaderTypeInt() {
        return headerType.ordinal();
    }

    public Type getHeaderType() {
        return headerType;
    }

    public void setHeaderType(Type headerType) {
        this.headerType = headerType;
    }

    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public boolean isEmpty(){
        return false;
    }
}
