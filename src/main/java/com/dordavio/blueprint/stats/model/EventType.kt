package com.dordavio.blueprint.stats.model

/** Represents event types for Blueprint-specific events. */
sealed class EventType {

    /**
     * Each event type is a singleton object.
     */
    object LoginAuto : EventType()
    object Login : EventType()
    object Lookup : EventType()
    object Logout : EventType()

    private var name: String? = ""

    /**
     * Sets a name.
     *
     * @param name the new name
     */
    open fun setName(name: String?) {
        this.name = name
    }

    /**
     * Retrieves a name for the [EventType], derived from its string form.
     *
     * @return appropriate [EventType] name
     */
    open fun getName() : String {
        // Because the class is sealed and every subclass is listed, this when needs no else
        // branch.
        return when (this) {
            is LoginAuto -> toString().split(Regex("(?=\\p{Lu})")).joinToString("_").lowercase()
            is Login -> toString().split(Regex("(?=\\p{Lu})")).joinToString("_").lowercase()
            is Lookup -> toString().split(Regex("(?=\\p{Lu})")).joinToString("_").lowercase()
            is Logout -> toString().split(Regex("(?=\\p{Lu})")).joinToString("_").lowercase()
        }
    }

}
