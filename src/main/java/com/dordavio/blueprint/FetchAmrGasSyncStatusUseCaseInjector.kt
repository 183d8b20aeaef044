/*
 * Wraps a Koin lookup of FetchAmrGasSyncStatusUseCase as a no-argument function, so callers can
 * put off resolving it until they invoke it.
 */
package com.dordavio.blueprint

import com.dordavio.blueprint.rewrite.mvi.usage.domain.FetchAmrGasSyncStatusUseCase
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class FetchAmrGasSyncStatusUseCaseInjector(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> FetchAmrGasSyncStatusUseCase {
    /**
     * Each call repeats the scope lookup with the same stored qualifier and parameters.
     */
    override operator fun invoke(): FetchAmrGasSyncStatusUseCase =
        scope.get(FetchAmrGasSyncStatusUseCase::class, qualifier, parameters)
}
