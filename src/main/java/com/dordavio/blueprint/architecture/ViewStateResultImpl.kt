package com.dordavio.blueprint.architecture

/**
 * Template for components that receive view state results
 */
interface ViewStateResultImpl<T : ViewStateResult>
{
    /**
     * Submits the result of an execution to the view state
     *
     * @param[result] The results of the submitted request, might contain an error object
     */
    fun informOfResult(result: T)
}
