/*
 * Routes logging through one private chunk routine: every public overload passes a level, a tag,
 * an optional message and an optional throwable to it. chunk splits a message into slices of at
 * most 2048 characters and sends each slice to the matching android.util.Log call. When no message
 * is given, only WARN and WTF log the throwable on its own; other levels log nothing. The level
 * values are mutable fields, and chunk compares against whatever values they hold when it runs.
 */
package com.dordavio.blueprint.commons.logger

class Log {
    companion object {
        /**
         * Values 2 to 6 match the android.util.Log priority constants, but they are only used to
         * pick a branch inside chunk.
         */
        @JvmField
        var VERBOSE = 2
        @JvmField
        var DEBUG = 3
        @JvmField
        var INFO = 4
        @JvmField
        var WARN = 5
        @JvmField
        var ERROR = 6
        /**
         * 999 matches no android.util.Log priority; it only selects the wtf branch in chunk.
         */
        @JvmField
        var WTF = 999

        @JvmStatic
        fun v(tag: String, msg: String) {
            chunk(VERBOSE, tag, msg, null)
        }

        @JvmStatic
        fun v(tag: String, msg: String, tr: Throwable?) {
            chunk(VERBOSE, tag, msg, tr)
        }

        @JvmStatic
        fun d(tag: String, msg: String) {
            chunk(DEBUG, tag, msg, null)
        }

        @JvmStatic
        fun d(tag: String, msg: String, tr: Throwable?) {
            chunk(DEBUG, tag, msg, tr)
        }

        @JvmStatic
        fun i(tag: String, msg: String) {
            chunk(INFO, tag, msg, null)
        }

        @JvmStatic
        fun i(tag: String, msg: String, tr: Throwable?) {
            chunk(INFO, tag, msg, tr)
        }

        @JvmStatic
        fun w(tag: String, msg: String) {
            chunk(WARN, tag, msg, null)
        }

        @JvmStatic
        fun w(tag: String, msg: String, tr: Throwable?) {
            chunk(WARN, tag, msg, tr)
        }

        /**
         * Passes a null message, so chunk takes its throwable-only path.
         */
        @JvmStatic
        fun w(tag: String, tr: Throwable) {
            chunk(WARN, tag, null, tr)
        }

        @JvmStatic
        fun e(tag: String, msg: String) {
            chunk(ERROR, tag, msg, null)
        }

        @JvmStatic
        fun e(tag: String, msg: String, tr: Throwable?) {
            chunk(ERROR, tag, msg, tr)
        }

        @JvmStatic
        fun wtf(tag: String, msg: String) {
            chunk(WTF, tag, msg, null)
        }

        @JvmStatic
        fun wtf(tag: String, tr: Throwable) {
            chunk(WTF, tag, null, tr)
        }

        @JvmStatic
        fun wtf(tag: String, msg: String, tr: Throwable?) {
            chunk(WTF, tag, msg, tr)
        }

        // Logs this string, breaking it up into multiple messages of at most 2048 characters.
        private fun chunk(level: Int, tag: String, msg: String?, tr: Throwable?) {
            (msg?.let { text ->
                val limit: Int = 2048
                // Holds the index of the last slice, not the number of slices. For example, 4096
                // characters gives 4095/2048 = 1, so two slices. 4097 characters gives 2, so three
                // slices, and the last has one character. An empty string gives 0, so one empty
                // message is logged.
                val chunks: Int = if (text.isEmpty()) 0 else (text.length - 1) / limit
                for (i in 0..chunks) {
                    val start: Int = i * limit
                    val end: Int = (i + 1) * limit
                    // Clamps the final slice to the text length so substring never runs past the
                    // end.
                    val endL: Int = if (end > text.length) text.length else end

                    // A level that matches no branch logs nothing. If two fields are set to the
                    // same value, the first matching branch wins.
                    when (level) {
                        // The throwable is attached to every slice, so its stack trace is printed
                        // once per slice.
                        DEBUG -> tr?.let {
                            android.util.Log.d(
                                tag,
                                text.substring(start, endL),
                                it
                            )
                        } ?: android.util.Log.d(tag, text.substring(start, endL))
                        ERROR -> tr?.let {
                            android.util.Log.e(
                                tag,
                                text.substring(start, endL),
                                it
                            )
                        } ?: android.util.Log.e(tag, text.substring(start, endL))
                        INFO -> tr?.let {
                            android.util.Log.i(
                                tag,
                                text.substring(start, endL),
                                it
                            )
                        } ?: android.util.Log.i(tag, text.substring(start, endL))
                        VERBOSE -> tr?.let {
                            android.util.Log.v(
                                tag,
                                text.substring(start, endL),
                                it
                            )
                        } ?: android.util.Log.v(tag, text.substring(start, endL))
                        WARN -> tr?.let {
                            android.util.Log.w(
                                tag,
                                text.substring(start, endL),
                                it
                            )
                        } ?: android.util.Log.w(tag, text.substring(start, endL))
                        // android.util.Log.wtf takes a nullable throwable here, so no null check
                        // is needed.
                        WTF -> android.util.Log.wtf(tag, text.substring(start, endL), tr)
                    }
                }
            }) ?: when (level) {
                // Runs only when msg is null. WARN and WTF log the throwable alone; a null
                // throwable logs nothing.
                WARN -> tr?.let {
                    android.util.Log.w(tag, it)
                }
                WTF -> tr?.let {
                    android.util.Log.wtf(tag, it)
                }
                else -> Unit
            }
        }
    }
}
