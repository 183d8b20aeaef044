/*
 * Puts off the Koin lookup of SendIsAppOpenUseCase until the function is invoked. The captured
 * scope, optional qualifier and optional parameters are passed unchanged to scope.get.
 */
package com.dordavio.blueprint

import com.dordavio.blueprint.rewrite.mvi.usage.domain.SendIsAppOpenUseCase
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class SendIsAppOpenUseCaseInjector(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> SendIsAppOpenUseCase {
    override operator fun invoke(): SendIsAppOpenUseCase = scope.get(SendIsAppOpenUseCase::class, qualifier, parameters)
}
