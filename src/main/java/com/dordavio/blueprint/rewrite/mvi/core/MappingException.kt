/*
 * Exception whose message is a required non-null String, passed to Exception.
 */
package com.dordavio.blueprint.rewrite.mvi.core

class MappingException(override val message: String) : Exception(message)
