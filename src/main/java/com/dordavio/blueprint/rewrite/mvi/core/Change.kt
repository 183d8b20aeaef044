/*
 * Marker interface with no members, so any class can implement it.
 */
package com.dordavio.blueprint.rewrite.mvi.core

interface Change
