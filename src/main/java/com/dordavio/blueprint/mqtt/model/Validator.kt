/*
 * Shared contract for model values that can report whether their content is valid.
 */
package com.dordavio.blueprint.mqtt.model

interface Validator {
    fun valid(): Boolean
}
