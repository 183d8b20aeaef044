/*
 * Empty interface that state types can share.
 */
package com.dordavio.blueprint.rewrite.mvi.core

interface State
