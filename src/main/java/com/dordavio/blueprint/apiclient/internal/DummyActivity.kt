/*
 * Empty activity with no behaviour of its own.
 */
package com.dordavio.blueprint.apiclient.internal

import androidx.appcompat.app.AppCompatActivity

internal class DummyActivity : AppCompatActivity()
