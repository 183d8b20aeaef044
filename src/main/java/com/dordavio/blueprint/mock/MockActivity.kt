package com.dordavio.blueprint.mock

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Guideline
import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.visible

/**
 * Shows a static image and an optional close button, driven entirely by the intent extras.
 */
class MockActivity : CustomerAwareActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        @LayoutRes val resLayout = R.layout.activity_mock
        setContentView(resLayout)

        // Without extras, the image view and close button keep whatever visibility the layout
        // gives them.
        val extras = intent?.extras ?: return

        // 0 means "no image". It is never a valid resource ID, so the image view is hidden rather
        // than left empty.
        val imgRes = extras.getInt(EXTRA_IMAGE, 0)
        if (imgRes != 0) {
            findViewById<AppCompatImageView>(R.id.mock_image).setImageResource(imgRes)
        } else {
            findViewById<AppCompatImageView>(R.id.mock_image).gone()
        }

        // The close button is hidden unless the flag is passed as true.
        if (extras.getBoolean(EXTRA_MOCK_X_CLOSE, false)) {
            findViewById<AppCompatImageButton>(R.id.mock_x_close).visible()
            findViewById<AppCompatImageButton>(R.id.mock_x_close)
                .setOnClickListener { finish() }
            // Offsets go to setGuidelineBegin in pixels. A missing offset puts the guideline at 0,
            // on the parent's top or start edge.
            val topGuidelineMargin = extras.getInt(EXTRA_MOCK_X_OFFSET_TOP, 0)
            findViewById<Guideline>(R.id.mock_x_close_top_guideline)
                .setGuidelineBegin(topGuidelineMargin)

            val startGuidelineMargin = extras.getInt(EXTRA_MOCK_X_OFFSET_START, 0)
            findViewById<Guideline>(R.id.mock_x_close_start_guideline)
                .setGuidelineBegin(startGuidelineMargin)
        } else {
            findViewById<AppCompatImageButton>(R.id.mock_x_close).gone()
        }

    }

    companion object {
        /**
         * The Int resource for an image to display on the page.
         */
        const val EXTRA_IMAGE = "image"
        /**
         * A flag to indicate if a X Close button should be displayed. Defaults to false.
         */
        const val EXTRA_MOCK_X_CLOSE = "xclose"
        /**
         * The top offset for the X Close button's guideline. This is the distance from the top of the parent.
         */
        const val EXTRA_MOCK_X_OFFSET_TOP = "xclose-top-offset"
        /**
         * The start offset for the X Close button's guideline. This is the distance from the start of the parent.
         */
        const val EXTRA_MOCK_X_OFFSET_START = "xclose-start-offset"
    }
}
