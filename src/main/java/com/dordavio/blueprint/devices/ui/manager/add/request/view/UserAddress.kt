/*
 * Holds an optional user address and reports which of its fields fail their checks, returning the
 * failing field objects.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.view

data class UserAddress(
        val name: String? = null,
        val street: String? = null,
        val city: String? = null,
        val state: String? = null,
        val zipCode: String? = null)
{

    /**
     * Fields are checked in order name, street, city, zip; an empty result means none failed.
     */
    fun validate(): List<AddressField> = ArrayList<AddressField>().also {
        it.addIfError(Name, name)
        it.addIfError(Street, street)
        it.addIfError(City, city)
        it.addIfError(ZipCode, zipCode)
    }

    private fun MutableList<AddressField>.addIfError(test: AddressField, fieldTest: String?) {
        // A missing value counts as an error without reaching the pattern check.
        if (fieldTest == null) {
            add(test)
        }
        else if (!fieldTest.meetsRequirement(test.pattern)) {
            add(test)
        }
    }

}
