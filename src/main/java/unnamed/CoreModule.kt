package unnamed

import org.koin.dsl.module

/**
 * The app-wide definitions that the feature modules' definitions and the screens inject.
 */
val coreModule = module {
}
