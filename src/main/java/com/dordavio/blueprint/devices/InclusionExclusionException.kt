package com.dordavio.blueprint.devices

/**
 * General type of exception thrown during device inclusion and exclusion.
 */
sealed class InclusionExclusionException : RuntimeException() {

    /**
     * A required exclusion cannot be ignored.
     */
    class ExclusionRequiredException : InclusionExclusionException()

    /**
     * Exclusion target device not found.
     */
    class ExclusionDeviceNotFoundException : InclusionExclusionException()

    /**
     * Forced removal of a device node failed.
     */
    class ForceRemoveFailedException : InclusionExclusionException()

    /**
     * Exclude failure.
     */
    class ExclusionFailedException : InclusionExclusionException()
}
