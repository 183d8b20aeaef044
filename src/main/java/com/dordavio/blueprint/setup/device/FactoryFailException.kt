/*
 * Throwable subtype with no message or cause, told apart only by its type.
 */
package com.dordavio.blueprint.setup.device

class FactoryFailException : Throwable()
