/*
 * Immutable user/password pair; with no equals, instances compare by identity.
 */
package com.dordavio.blueprint.autocomplete

class Credential(val user: String, val pass: String)
