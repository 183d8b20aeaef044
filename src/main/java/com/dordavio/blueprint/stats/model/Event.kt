/*
 * Models a tracked event: a tag and type, with optional timing given either as a duration or as a
 * start/end pair, each set by its own constructor.
 */
package com.dordavio.blueprint.stats.model

import com.google.gson.annotations.SerializedName

/** Represents an event to be tracked. */
open class Event {

    /** The event tag. */
    @SerializedName("EventTag")
    lateinit var tag: String

    /** The event type. */
    @SerializedName("EventType")
    lateinit var type: String

    @SerializedName("Duration")
    var duration: Int? = null

    var start: Long? = null
    var end: Long? = null

    /**
     * Leaves tag and type uninitialized, so reading either before it is assigned throws.
     */
    constructor()

    constructor(tag: String, type: String) {
        this.tag = tag
        this.type = type
    }

    constructor(tag: String, type: String, duration: Int)
            : this(tag, type) {
        this.duration = duration
    }

    constructor(tag: String, type: String, start: Long, end: Long)
            : this(tag, type) {
        this.start = start
        this.end = end
    }

}
