/*
 * A test Context that hands out a Mockito mock whenever the account service is requested and
 * delegates every other service to the wrapped context. The init block stubs the mock to report
 * one account for the full account list and for two account types, and to return an encrypted
 * password for that account. The username and password come from system properties, each with a
 * default.
 */
package com.dordavio.blueprint.apiclient.helpers

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.content.ContextWrapper
import com.dordavio.blueprint.securestorage.EncryptionHelper
import org.mockito.Mock
import org.mockito.Mockito.`when`
import org.mockito.MockitoAnnotations

class FakeContextWrapper(base: Context) : ContextWrapper(base) {

    @Mock private lateinit var mockAccountManager: AccountManager

    /**
     * This is read once at construction and can be overridden with the test-username system
     * property.
     */
    val name: String = System.getProperty("test-username", "qa-user@test.example")!!

    /**
     * Being lazy, encryption first runs when the password stub in init reads this property, and a
     * null encryption result becomes "".
     */
    val password: String by lazy {
        val encryptionHelper = EncryptionHelper.create(base)
        val password = System.getProperty("test-password", "<TEST_PASSWORD>")!!
        val encryptedPassword = encryptionHelper.encrypt(password)
        encryptedPassword ?: ""
    }

    var account: Account = Account(name, "dordavio.powercore.user")

    init {
        // This must run before any stubbing, because until then the lateinit mock is unset and
        // reading it throws.
        MockitoAnnotations.initMocks(this@FakeContextWrapper)
        `when`<Array<Account>>(mockAccountManager.accounts).thenReturn(arrayOf(account))
        `when`<Array<Account>>(mockAccountManager.getAccountsByType("com.dordavio.blueprint.apiclient.test")).thenReturn(arrayOf(account))
        `when`<Array<Account>>(mockAccountManager.getAccountsByType("com.dordavio.blueprint.debug")).thenReturn(arrayOf(account))
        // The stub captures the current account, so reassigning account afterwards does not
        // re-stub getPassword.
        `when`<String>(mockAccountManager.getPassword(account)).thenReturn(password)
    }

    override fun getSystemService(name: String): Any? {
        return if (Context.ACCOUNT_SERVICE == name) mockAccountManager else super.getSystemService(name)
    }
}
