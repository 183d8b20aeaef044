/*
 * Orders demand-response events by start time, earliest first, and enlistments by expiration time,
 * latest first. The branch is chosen from the first argument's type alone, and any other type
 * compares as equal.
 */
package com.dordavio.blueprint.domain.customer.demandresponse;

import com.dordavio.blueprint.mqttdevices.demandresponse.Enlistment;

import java.util.Comparator;

public class StartTimeComparator<T> implements Comparator<T> {
    @Override
    public int compare(T first, T second) {
        if(first instanceof DemandResponseEvent){
            return Long.compare(((DemandResponseEvent)first).getStartDate().getMillis(), ((DemandResponseEvent)second).getStartDate().getMillis());
        } else if(first instanceof Enlistment){
            // The arguments are swapped here, so the later expiration sorts first, for example 900
            // before 500.
            return Long.compare(((Enlistment)second).getExpirationTime(), ((Enlistment)first).getExpirationTime());
        } else {
            return 0;
        }
    }
}
