/*
 * Data-binding adapters that fill chat form fields from user data, leaving the field untouched
 * when the data is missing.
 */
package com.dordavio.blueprint.support.chat

import android.widget.EditText
import androidx.databinding.BindingAdapter
import com.dordavio.blueprint.domain.customer.Passthrough
import com.dordavio.blueprint.zendesksupport.chat.UserProfile
import kotlin.jvm.JvmStatic

class ChatBindings {
    companion object {

        /**
         * Sets the user's full name on this EditText
         */
        @BindingAdapter(value = arrayOf("bindUser"), requireAll = false)
        @JvmStatic
        fun bindUserName(editText: EditText, bindUserName: Passthrough?) {
            // Joins first and last name with one space; a null user gives a null name.
            val name = bindUserName?.let { user ->
                "${user.firstName} ${user.lastName}"
            }
            // Only sets text when a user was bound, so a null binding keeps whatever the field
            // already shows.
            name?.let { editText.setText(name) }
        }

        @BindingAdapter(value = arrayOf("bindEmail"), requireAll = false)
        @JvmStatic
        fun bindEmail(editText: EditText, bindEmail: UserProfile?) {
            // Uses the profile's account name; if the profile, account or name is null, the field
            // is left as is.
            bindEmail?.account?.name?.let { editText.setText(it) }
        }
    }
}
