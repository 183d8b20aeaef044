/*
 * Exposes a Koin lookup of FetchGasAmrLiveDataUseCase as a no-argument function that callers
 * invoke when they need the use case.
 */
package com.dordavio.blueprint

import com.dordavio.blueprint.rewrite.mvi.usage.domain.FetchGasAmrLiveDataUseCase
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class FetchGasAmrLiveDataUseCaseInjector(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> FetchGasAmrLiveDataUseCase {
    /**
     * A null qualifier selects the definition that has no qualifier.
     */
    override operator fun invoke(): FetchGasAmrLiveDataUseCase =
        scope.get(FetchGasAmrLiveDataUseCase::class, qualifier, parameters)
}
