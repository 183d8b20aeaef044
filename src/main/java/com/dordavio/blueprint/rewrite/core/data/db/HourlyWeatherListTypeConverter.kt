package com.dordavio.blueprint.rewrite.core.data.db

import androidx.room.TypeConverter
import com.dordavio.blueprint.rewrite.mvi.weather.domain.HourlyWeather
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException

/**
 * Because Room does not support lists with entities we need to have a converter that can
 * store the entity as a String
 */
internal class HourlyWeatherListTypeConverter {
    /**
     * Built once per converter instance and reused for every row.
     */
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private var jsonAdapter: JsonAdapter<List<HourlyWeather>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, HourlyWeather::class.java))

    /**
     * The list is stored as JSON text in the hourlyWeather column.
     */
    @TypeConverter
    fun toList(hourlyWeatherList: List<HourlyWeather>?): String? = jsonAdapter.toJson(hourlyWeatherList)

    /**
     * Throws IOException if the stored text is not valid JSON.
     */
    @TypeConverter
    @Throws(IOException::class)
    fun fromList(hourlyWeatherTitle: String): List<HourlyWeather>? =
        jsonAdapter.fromJson(hourlyWeatherTitle)
}
