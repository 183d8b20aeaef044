/*
 * Starts MockActivity for a given ActivityMock by copying its image, close flag and offsets into
 * intent extras; nothing happens when the receiving Context is null.
 */
package com.dordavio.blueprint.mock

import android.content.Context
import android.content.Intent

fun Context?.mockActivityFor(target: ActivityMock) {

    this?.run {

        val intent = Intent(this, MockActivity::class.java)

        // A null image or offset leaves its key absent from the intent rather than set to a value.
        target.image?.let {
            intent.putExtra("image", target.image)
        }

        intent.run {
            // The close flag is always put, as false when the mock leaves it unset.
            putExtra("xclose", target.mockXclose)
        }

        target.mockXTopOffset?.let {
            intent.putExtra("xclose-top-offset", it)
        }

        target.mockXStartOffset?.let {
            intent.putExtra("xclose-start-offset", it)
        }

        startActivity(intent)

    }
}
