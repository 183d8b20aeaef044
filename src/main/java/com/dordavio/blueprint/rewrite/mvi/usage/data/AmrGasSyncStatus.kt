package com.dordavio.blueprint.rewrite.mvi.usage.data

// Gas AMR sync status.
data class AmrGasSyncStatus(
    val status: Int,
    val timestamp: Long
)
