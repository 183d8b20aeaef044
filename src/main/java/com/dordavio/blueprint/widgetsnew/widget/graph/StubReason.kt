/*
 * Reasons a usage target graph may be shown as a stub.
 */
package com.dordavio.blueprint.widgetsnew.widget.graph

enum class StubReason {
    NoStub,
    NoTarget,
    Lockout
}
