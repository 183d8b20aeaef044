/*
 * Routes a page's new-window requests either to the system browser or into a second WebView laid
 * over the opener inside a given container. When the request comes from a hit-tested target, that
 * target's URL opens externally. Otherwise a child WebView is created, the opener is hidden and
 * the child is handed back through the WebViewTransport message. Both windowWebView and
 * openerWebView are cleared in one close handler, whether the close comes from the child's own
 * chrome client or from this client. The progress subclass also forwards load progress to a
 * listener.
 */
package com.dordavio.blueprint.web.clients

import android.content.Intent
import android.net.Uri
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.view.isVisible

class WebChromeClients {
    open class MultiWindowChromeClient @JvmOverloads constructor(
        private val container: ViewGroup?,
        private val windowCloseListener: WindowCloseListener? = null
    ) : WebChromeClient() {

        private var windowWebView: WebView? = null
        private var openerWebView: WebView? = null

        interface WindowCloseListener {
            fun onWindowClosed()
        }

        /**
         * hitTestResult.extra carries the touched target's URL; returning false tells WebView no
         * window was created, while returning true means resultMsg will be sent.
         */
        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {

            val result = view.hitTestResult

            // This will open a system browser
            return result.extra?.let {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                view.context.startActivity(browserIntent)
                false
            } ?: run {
                handleCreateWebWindowRequest(view, resultMsg)
                true
            }
        }

        private fun handleCreateWebWindowRequest(webview: WebView, resultMsg: Message?) {
            resultMsg ?: return

            val transport = resultMsg.obj
            // Only a WebViewTransport payload can receive the child view.
            if (transport != null && transport is WebView.WebViewTransport) {
                container?.let {
                    windowWebView = WebView(it.context).apply {
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                }

                windowWebView?.apply {
                    settings.javaScriptEnabled = true
                    settings.javaScriptCanOpenWindowsAutomatically = true
                    settings.setSupportMultipleWindows(true)

                    webViewClient = WebViewClient()
                    // A window.close() call in the child page reaches the shared close handler
                    // through this client.
                    webChromeClient = object : WebChromeClient() {
                        override fun onCloseWindow(window: WebView?) {
                            handleCloseWebWindowRequest(window)
                        }
                    }
                }

                container?.addView(windowWebView)

                // The opener is hidden so the child fills the container, and it is kept so it can
                // be shown again on close.
                webview.visibility = View.GONE
                openerWebView = webview

                // The child must be set on the transport before the message is sent, so WebView
                // loads the new window into it.
                transport.webView = windowWebView
                resultMsg.sendToTarget()
            }
        }

        override fun onCloseWindow(window: WebView) {
            handleCloseWebWindowRequest(window)
            super.onCloseWindow(window)
        }

        private fun handleCloseWebWindowRequest(webview: WebView?) {
            // Once the first call has nulled windowWebView, this check turns any further close
            // call into a no-op, as both close paths may fire.
            if (isWebWindowOpened().not()) return

            container?.removeView(windowWebView)
            openerWebView?.isVisible = true
            openerWebView = null
            windowWebView = null

            windowCloseListener?.onWindowClosed()
        }

        private fun isWebWindowOpened(): Boolean {
            // False when no child exists, because null never equals VISIBLE.
            return windowWebView?.visibility == View.VISIBLE
        }
    }

    class ProgressMultiWindowChromeClient @JvmOverloads constructor(
        private val container: ViewGroup?,
        private val progressListener: ProgressListener,
        private val windowCloseListener: MultiWindowChromeClient.WindowCloseListener? = null
    ) : MultiWindowChromeClient(container, windowCloseListener) {

        interface ProgressListener {
            fun onProgressChanged(progressValue: Int)
        }

        private var windowWebView: WebView? = null

        /**
         * Reports the raw 0–100 value before the default handling.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            progressListener.onProgressChanged(newProgress)
            super.onProgressChanged(view, newProgress)
        }
    }
}
