/*
 * Constant string keys for customer account fields, each distinct and sharing one prefix.
 * CUSTOMER_CLIENT_ID holds the account-number key, so lookups by that string resolve to this
 * constant.
 */
package com.dordavio.blueprint.appstate.constant

object AccountArgs {
    const val CUSTOMER_ADDRESS = "dordavio_customer_address"
    const val CUSTOMER_ADDRESS_2 = "dordavio_customer_address_2"
    const val CUSTOMER_CITY = "dordavio_customer_city"
    const val CUSTOMER_STATE = "dordavio_customer_state"
    const val CUSTOMER_ZIPCODE = "dordavio_customer_zipcode"
    const val CUSTOMER_CLIENT_ID = "dordavio_customer_account_number"
    const val CUSTOMER_FIRST_NAME = "dordavio_customer_first_name"
    const val CUSTOMER_LAST_NAME = "dordavio_customer_last_name"
}
