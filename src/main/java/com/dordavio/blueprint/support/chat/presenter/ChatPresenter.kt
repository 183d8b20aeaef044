/*
 * Runs the support chat screen's pre-chat form and hands off to the chat fragment. bind() stores
 * the data binding, fills in passthrough and profile data, and watches the issue field so the
 * start button changes tint. onStart() reads the three form fields and has the interactor validate
 * them; on success it stores the issue text, starts the chat and swaps in the chat fragment.
 * onChatInitialized() later sends the stored text. onAttach skips the form when a chat is still
 * open, and bind must run before onStart or showChatFragment because both read the lateinit
 * binding.
 */
package com.dordavio.blueprint.support.chat.presenter

import android.content.Intent
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.databinding.ActivityChatBinding
import com.dordavio.blueprint.domain.customer.PassthroughCache
import com.dordavio.blueprint.extensions.animateStateChange
import com.dordavio.blueprint.mvp.presenter.BasePresenter
import com.dordavio.blueprint.support.chat.interactor.ChatEvent
import com.dordavio.blueprint.support.chat.interactor.ChatInteractor
import com.dordavio.blueprint.support.chat.view.ChatActivity
import com.dordavio.blueprint.support.chat.view.ChatView
import com.dordavio.blueprint.support.chat.view.ValidationResult
import com.dordavio.blueprint.util.AccountManagerHelper
import com.dordavio.blueprint.zendesksupport.chat.ChatManager
import com.dordavio.blueprint.zendesksupport.chat.UserProfile
import com.zopim.android.sdk.api.ZopimChat
import com.zopim.android.sdk.prechat.ZopimChatFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Presenter for ChatView that works through ChatInteractor and also serves the ChatPresenterImpl
 * contract.
 */
class ChatPresenter(
        interactor: ChatInteractor,
        disposable: CompositeDisposable? = null
) : BasePresenter<ChatView, ChatInteractor>(interactor, disposable), ChatPresenterImpl {

    private lateinit var binding: ActivityChatBinding       // set in bind()
    /**
     * Holds the issue text between startChat and onChatInitialized; it stays null when an open
     * chat is resumed in onAttach, so nothing is sent again.
     */
    private var preChatMsg: String? = null

    override fun onAttach(view: ChatView) {
        super.onAttach(view)
        // A chat is resumed only when ChatManager has a chat object and hasEnded() is false; with
        // a null or ended chat the form stays visible.
        ChatManager.getInstance().chat?.let { if (!it.hasEnded()) {
            // if chat is in progress skip to chat fragment without re-initialization
            this.view?.handlePreChatFormSuccess()
            showChatFragment()
        }}
    }

    override fun onStart() {
        // With no interactor the form is neither validated nor submitted.
        interactor?.let {
            val username = binding.preFormEtUserNameValue.text.toString()
            val useremail = binding.preFormEtUserEmailValue.text.toString()
            val userissue = binding.preFormEtUserIssueValue.text.toString()
            val validationResult = it.validateForm(username, useremail, userissue)

            // The four failure results go to the view for display, and any other result counts as
            // success.
            when (validationResult) {
                is ValidationResult.EmptyName, is ValidationResult.EmptyEmail,
                is ValidationResult.EmptyMessage, is ValidationResult.FormatEmail ->
                    view?.showPreChatFormError(validationResult)
                else -> {
                    view?.handlePreChatFormSuccess()
                    // Passes the arguments as issue, email, name to match startChat's message,
                    // email, name parameters.
                    startChat(userissue, useremail, username)
                }
            }
        }
    }

    override fun onEnd() {
        // The end event is tracked before endChat is called.
        interactor?.trackEvent(ChatEvent.End, view?.getStatsEventTag())
        interactor?.endChat()
    }

    override fun onChatInitialized() {
        interactor?.trackEvent(ChatEvent.Initialized, view?.getStatsEventTag())
        preChatMsg?.let { interactor?.sendPreChatMessage(it) }
    }

    private fun startChat(message: String, email: String, name: String) {
        (view as ChatActivity).sendBroadcast(Intent("chat_started"))
        // Stored before interactor.startChat so that onChatInitialized finds the text once the
        // session is ready.
        preChatMsg = message
        interactor?.startChat(name, email, view)
        showChatFragment()
    }

    override fun bind(binding: ActivityChatBinding, preloadedMessage: String?) {
        this.binding = binding

        // Passthrough data is looked up by customer id, and nothing is set when there is no
        // customer.
        DordavioApp.customer?.let { binding.passthrough = PassthroughCache.getInstance()[it.id] }
        AccountManagerHelper.getSelectedAccount(AppState.context)?.let { binding.profile = UserProfile(it) }
        binding.preFormEtUserIssueValue.addTextChangedListener(object : NoOpTextWatcherImpl() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Both tints stay 0 on the branches that run no animation.
                var bgTintFrom = 0
                var bgTintTo = 0
                var toCaution = false
                // Clearing the field by deletion (count 0, before > 0) animates from the button
                // colour to the error colour. An empty result with nothing deleted does nothing.
                // Any keystroke that leaves text animates from the error colour to the button
                // colour with toCaution true, so typing "a" into the empty field animates error →
                // button.
                val animatingBackground: Boolean = if (s!!.isEmpty()) {
                    if (count == 0 && before > 0) {
                        bgTintFrom = ContextCompat.getColor(AppState.context, R.color.button_color)
                        bgTintTo = ContextCompat.getColor(AppState.context, R.color.prechat_error_state)
                        true
                    } else {
                        false
                    }
                } else {
                    bgTintTo = ContextCompat.getColor(AppState.context, R.color.button_color)
                    bgTintFrom = ContextCompat.getColor(AppState.context, R.color.prechat_error_state)
                    toCaution = true
                    true
                }

                if (animatingBackground) {
                    binding.supportCenterBtnStartChat.animateStateChange(bgTintFrom, bgTintTo, toCaution)
                }
            }
        })

        // The preloaded message fills only an empty field, so typed text is kept; setText also
        // fires the watcher above.
        preloadedMessage?.let { if (binding.preFormEtUserIssueValue.text.isEmpty()) binding.preFormEtUserIssueValue.setText(it) }
    }

    private fun showChatFragment() {
        // A new fragment with a default session config is made on each call.
        val startChatFragment = ZopimChatFragment.newInstance(ZopimChat.SessionConfig())
        view?.let {
            // If the view is not a FragmentActivity, no transaction runs, but the layout listener
            // below is still added.
            val fragTransaction = (view as? FragmentActivity)?.supportFragmentManager?.beginTransaction()
            // Replacing by the class-name tag swaps the content of the container rather than
            // stacking fragments in it.
            fragTransaction?.replace(R.id.chat_fragment_container, startChatFragment, ZopimChatFragment::class.java.name)
            fragTransaction?.commit()
        }
        // The fragment's activity is null until it attaches, so earlier layout passes do nothing;
        // the listener goes once the mode is set, as setting it lays the window out again.
        GlobalScope.launch(Dispatchers.Main) { binding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() { startChatFragment.activity?.window?.let { binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this); it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) } }   // resize the view when the keyboard is shown
        })}
    }
}
