/*
 * Extensions on KClass<DB> return DBImpl's schema object and build a DBImpl from a driver.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.DB
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

public val KClass<DB>.schema: SqlDriver.Schema
  get() = DBImpl.Schema

public fun KClass<DB>.newInstance(driver: SqlDriver): DB = DBImpl(driver)
