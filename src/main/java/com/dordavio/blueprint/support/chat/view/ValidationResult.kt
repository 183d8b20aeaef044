/*
 * Lists the outcomes of checking the pre-chat form: four kinds of failure and one success.
 */
package com.dordavio.blueprint.support.chat.view

sealed class ValidationResult {
    object EmptyName : ValidationResult()
    object EmptyEmail : ValidationResult()
    object FormatEmail : ValidationResult()
    object EmptyMessage : ValidationResult()
    object FormSuccess : ValidationResult()

}
