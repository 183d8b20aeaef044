package com.dordavio.blueprint.mqttdevices.demandresponse

import kotlin.jvm.JvmStatic

/**
 * Class that holds static methods that extend post-processing for the [Enlistment] class.
 */
class EnlistmentExtensions {
    companion object {

        /**
         * Check whether an Enlistment is "Pre-Event"
         *
         * @param enlistment the enlistment in question
         * @return If enlistment is in pre-event
         */
        @JvmStatic
        fun isEnlistmentInPreEvent(enlistment: Enlistment?): Boolean = enlistment?.isInPreEvent() ?: false

        /**
         * Check whether an Enlistment event is running
         *
         * @param enlistment the enlistment in question
         * @return If enlistment running
         */
        @JvmStatic
        fun isEnlistmentEventRunning(enlistment: Enlistment?): Boolean = enlistment?.isEventRunning() ?: false

        /**
         * Figure out which pre-event type this provided Enlistment is
         * @param enlistment supplied to the function for evaluation
         * @return From enum list of pre-event type.
         */
        @JvmStatic
        fun whichPreEvent(enlistment: Enlistment?): PreEvent = enlistment?.whichPreEvent() ?: PreEvent.None
    }
}
