/*
 * Marker interface with no members; BaseViewModel's action type parameter must implement it.
 */
package com.dordavio.blueprint.rewrite.mvi.core

interface Action
