/*
 * Room converter pair that stores Source as its integer code and restores it through
 * sourceFromCode; the two directions must agree so that rows round-trip.
 */
package com.dordavio.blueprint.rewrite.core.data.db

import androidx.room.TypeConverter
import com.dordavio.blueprint.rewrite.usage.domain.Source
import com.dordavio.blueprint.rewrite.usage.domain.sourceFromCode

internal class SourceConverter {

    @TypeConverter
    fun fromInt(code: Int) = sourceFromCode(code)

    @TypeConverter
    fun toInt(source: Source) = source.code
}
