package com.dordavio.blueprint.support.chat.interactor

import android.app.Application
import com.dordavio.blueprint.support.chat.view.ValidationResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The pre-chat form's checks, in their order: a name, an e-mail, an e-mail of the right form,
 * then a message; only a form that passes all of them starts the chat.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatInteractorTest {

    private val interactor = ChatInteractor()

    @Test
    fun formChecksReportTheFirstFailure() {
        assertEquals(ValidationResult.EmptyName, interactor.validateForm("", "", ""))
        assertEquals(ValidationResult.EmptyEmail, interactor.validateForm("Ann", "", "help"))
        assertEquals(ValidationResult.FormatEmail, interactor.validateForm("Ann", "ann.example", "help"))
        assertEquals(ValidationResult.EmptyMessage, interactor.validateForm("Ann", "ann@home.example", ""))
        assertEquals(ValidationResult.FormSuccess, interactor.validateForm("Ann", "ann@home.example", "My bridge is offline"))
    }
}
