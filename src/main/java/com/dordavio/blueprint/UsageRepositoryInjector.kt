/*
 * Provides UsageRepository from a Koin scope as a lazily invoked function, using the qualifier and
 * parameters given at construction.
 */
package com.dordavio.blueprint

import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class UsageRepositoryInjector(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> UsageRepository {
    override operator fun invoke(): UsageRepository = scope.get(UsageRepository::class, qualifier, parameters)
}
