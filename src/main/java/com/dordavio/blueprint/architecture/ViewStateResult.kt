/*
 * Open base type without members; ViewState uses a bare instance as its default result.
 */
package com.dordavio.blueprint.architecture

open class ViewStateResult
