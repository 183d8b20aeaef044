/*
 * Open base type without members; ViewState uses a bare instance as its default request.
 */
package com.dordavio.blueprint.architecture

open class ViewStateRequest
