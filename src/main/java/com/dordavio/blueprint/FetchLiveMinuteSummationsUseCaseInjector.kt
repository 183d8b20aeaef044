/*
 * Turns a Koin scope lookup of FetchLiveMinuteSummationsUseCase into a callable factory, capturing
 * the scope, qualifier and parameters once and reusing them on every invocation.
 */
package com.dordavio.blueprint

import com.dordavio.blueprint.rewrite.mvi.usage.domain.FetchLiveMinuteSummationsUseCase
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class FetchLiveMinuteSummationsUseCaseInjector(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> FetchLiveMinuteSummationsUseCase {
    /**
     * The lookup happens on each call, not at construction.
     */
    override operator fun invoke(): FetchLiveMinuteSummationsUseCase =
        scope.get(FetchLiveMinuteSummationsUseCase::class, qualifier, parameters)
}
