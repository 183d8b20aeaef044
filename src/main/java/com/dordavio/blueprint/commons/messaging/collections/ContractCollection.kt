package com.dordavio.blueprint.commons.messaging.collections

import android.os.Message

import com.dordavio.blueprint.commons.messaging.contract.Contracts

/**
 * contracts is a var, so the covered contracts can be changed after registration. Matching
 * compares by equality against the contract looked up from a message what.
 */
data class ContractCollection(var contracts: List<Contracts.Contract>) {

    constructor(contract: Contracts.Contract): this(listOf(contract))

    /**
     * With no arguments the collection covers every contract returned by Contracts.all().
     */
    constructor() : this(Contracts.all())

    /**
     * Function that checks whether this collection contains the Contract of the Message
     * @param msg the Message to check
     * @return true if the Contract object this Message belongs to is contained within this collection
     */
    fun hasContract(msg: Message): Boolean = contracts.filter { it == Contracts.getContractForMessage(msg.what) }.any()

    /**
     * Function that checks whether this collection contains the Contract of the message denoted by the specified what
     * @param msg the message what to check
     * @return true if the Contract object the message with this what belongs to is contained within this collection
     */
    fun hasContract(msg: Int): Boolean = contracts.filter { it == Contracts.getContractForMessage(msg) }.any()
}
