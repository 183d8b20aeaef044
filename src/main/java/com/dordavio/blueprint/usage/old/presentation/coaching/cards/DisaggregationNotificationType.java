/*
 * Names in-app notification kinds with numeric ids; DEMAND_RESPONSE is the type sent when that
 * notification is dismissed.
 */
package com.dordavio.blueprint.usage.old.presentation.coaching.cards;

public enum DisaggregationNotificationType {
    DEMAND_RESPONSE(0);

    private int id;

    DisaggregationNotificationType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
