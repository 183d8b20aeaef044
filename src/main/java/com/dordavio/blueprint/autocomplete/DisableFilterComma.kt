package com.dordavio.blueprint.autocomplete

// maps any filter name to a comma separator
internal object DisableFilterComma : (String) -> String {

    /**
     * Ignores its argument; every filter name yields the same separator.
     */
    override fun invoke(it: String) = ","

}
