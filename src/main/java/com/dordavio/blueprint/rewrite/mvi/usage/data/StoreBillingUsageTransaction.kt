/*
 * Writes billing usages into the local database as the body of a SQLDelight transaction. For each
 * kept usage it inserts a billing row with the cost unchanged, then stores the usage's cost
 * containers, then stores its forecast when one is present.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.BillingUsage
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainGranularityType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.squareup.sqldelight.TransactionWithoutReturn
import org.joda.time.DateTime

/**
 * Implementing Function1 of TransactionWithoutReturn lets an instance be passed directly as a
 * transaction body.
 */
internal class StoreBillingUsageTransaction(
    private val usages: List<DomainUsage>,
    private val dataSource: UsageLocalDataSource,
    private val granularityType: DomainGranularityType
) : Function1<TransactionWithoutReturn, Unit> {

    override fun invoke(transaction: TransactionWithoutReturn) {
        // Keeps usages starting at or before today's midnight. DateTime.now() is read again for
        // each usage.
        usages.filterNot { it.startTime.toDateTime().isAfter(DateTime.now().withTimeAtStartOfDay()) }.forEach {
            dataSource.db.billingUsageQueries.insert(BillingUsage.Impl(it.startTime, it.thing.uuid, it.totalUnit, it.cost))
            dataSource.storeCostContainers(it.costContainers)
            it.forecast?.let { forecast ->
                dataSource.storeForecast(forecast, granularityType.name, it.startTime, it.thing.uuid)
            }
        }
    }
}
