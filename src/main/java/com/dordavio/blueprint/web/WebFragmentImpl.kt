package com.dordavio.blueprint.web

/**
 * Implemented by fragments that expose navigation of their web view.
 */
interface WebFragmentImpl {

    /**
     * Nullable, so callers must cope with a fragment that exposes no navigation.
     */
    val webViewNavigation: WebNavigationViewModel?
}
