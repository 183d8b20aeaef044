/*
 * Holds one dated usage reading, as read by Gson. getDate parses the stored string into a new Joda
 * DateTime on every call.
 */
package com.dordavio.blueprint.domain.challenge;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class Usage {

    @SerializedName("Date") private final String date;
    @SerializedName("TotalUnit") private final double total;


    private Usage(String date, double total) {
        this.date = date;
        this.total = total;
    }


    public DateTime getDate() {
        return new DateTime(date);
    }


    public double getTotal() {
        return total;
    }

}
