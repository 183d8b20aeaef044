/*
 * Hosts the support chat screen. It builds a ChatInteractor and a ChatPresenter that share one
 * CompositeDisposable, wires the start button and toolbar, and binds the layout to the presenter
 * on each resume. The presenter calls back through ChatView to hide the pre-chat form or animate
 * an error line. The chat SDK reports readiness through ChatListener, which forwards to the
 * presenter and starts the analytics page view.
 */
package com.dordavio.blueprint.support.chat.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dordavio.blueprint.AnalyticsPageView
import com.dordavio.blueprint.R
import com.dordavio.blueprint.databinding.ActivityChatBinding
import com.dordavio.blueprint.support.chat.interactor.ChatInteractor
import com.dordavio.blueprint.support.chat.presenter.ChatPresenter
import com.dordavio.blueprint.widgetsnew.widget.Toolbar
import com.zopim.android.sdk.api.Chat
import com.zopim.android.sdk.prechat.ChatListener
import com.zopim.android.sdk.widget.ChatWidgetService
import io.reactivex.disposables.CompositeDisposable

class ChatActivity : AppCompatActivity(), ChatView, ChatListener, AnalyticsPageView {
    companion object {
        const val PRELOAD_MESSAGE = "preload_message"

        @JvmStatic
        @JvmOverloads
        fun newIntent(caller: Context, preload: String? = null): Intent {
            // The extra is put even when preload is null, so callers may omit it; the lazy message
            // property reads it back.
            return with(Intent(caller, ChatActivity::class.java)) {
                putExtra(PRELOAD_MESSAGE, preload)
                return@with this
            }
        }

        const val ACTION_CHAT_STARTED = "chat_started"
    }

    private lateinit var mBinding: ActivityChatBinding
    private lateinit var interactor: ChatInteractor
    private lateinit var presenter: ChatPresenter
    private lateinit var disposable: CompositeDisposable

    /**
     * This is read once, on first access, and is null when no preload text was passed.
     */
    private val message: String? by lazy {
        return@lazy intent.extras?.getString(PRELOAD_MESSAGE)
    }

    override var pageViewStartTime: Long? = null

    override fun pageViewType(): String {
        return "chat_pageview"
    }

    override val eventTag: String? get() {
        return getStatsEventTag()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_chat)

        ChatWidgetService.disable()

        interactor = ChatInteractor()
        disposable = CompositeDisposable()
        // The presenter gets the same CompositeDisposable that onDestroy disposes, so the activity
        // owns the lifetime of its subscriptions.
        presenter = ChatPresenter(interactor, disposable)
        presenter.onAttach(this)

        mBinding.supportCenterBtnStartChat.setOnClickListener { presenter.onStart() }

        with(mBinding.toolbar) {
            setTitle(R.string.title_activity_chat)
            setBackgroundColor(
                    ContextCompat.getColor(this@ChatActivity, R.color.primary)
            )
            setNavigationIcon(R.drawable.back_arrow_material_light)
            setNavigationOnClickListener { finish() }
            setGravityForElement(Toolbar.Element.Title, Gravity.CENTER_HORIZONTAL)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only after creation, so the binding and preload message
        // are handed to the presenter again after the screen returns.
        presenter.bind(mBinding, message)
    }

    override fun onDestroy() {
        disposable.dispose()
        super.onDestroy()
    }

    /**
     * Page-view timing starts only once the SDK reports the chat ready, after the presenter has
     * handled it.
     */
    override fun onChatInitialized() {
        presenter.onChatInitialized()
        startPageView()
    }

    override fun showPreChatFormError(errorState: ValidationResult) {
        with(mBinding.preFormTvEmptyMessageError) {
            text = getErrorMessage(errorState)

            // The drop distance is twice the error view's measured height; for example, 40 px
            // gives a target of 78 px once 2 is subtracted.
            val moveToY = 2 * measuredHeight

            val goDown = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f, moveToY.toFloat() - 2f)
                    .apply {
                        duration = 300
                    }
            // With a single value, the animator starts from the current translation. Its 2000 ms
            // delay lets the drop finish and the message stay visible before it slides back to 0.
            val goUp = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f)
                    .apply {
                        duration = 300
                        startDelay = 2000
                    }

            val animators = AnimatorSet()
            animators.playTogether(goDown, goUp)
            animators.interpolator = AccelerateDecelerateInterpolator()
            animators.start()
        }
    }

    override fun handlePreChatFormSuccess() {
        mBinding.preFormClContainer.visibility = View.GONE
        mBinding.toolbar.inflateMenu(R.menu.chat_support_end_chat)
        mBinding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.end_chat) {
                presenter.onEnd()
                finish()
            }
            // Returning false reports the click as not consumed, even after the chat has been
            // ended.
            return@setOnMenuItemClickListener false
        }
    }

    override fun onChatLoaded(chat: Chat?) {

    }

    override fun onChatEnded() {

    }
}
