/*
 * Resolves FetchInstantaneousDemandUseCase from the given Koin scope only when the function is
 * invoked, using the qualifier and parameters fixed at construction.
 */
package com.dordavio.blueprint

import com.dordavio.blueprint.rewrite.mvi.usage.domain.FetchInstantaneousDemandUseCase
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class FetchInstantaneousDemandUseCaseInjector(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> FetchInstantaneousDemandUseCase {
    /**
     * Koin throws here if the scope has no matching definition.
     */
    override operator fun invoke(): FetchInstantaneousDemandUseCase =
        scope.get(FetchInstantaneousDemandUseCase::class, qualifier, parameters)
}
