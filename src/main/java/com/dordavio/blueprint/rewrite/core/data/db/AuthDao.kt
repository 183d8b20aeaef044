/*
 * Room accessor for stored login credentials: it looks up a user row by username and writes rows,
 * replacing any row whose primary key already exists.
 */
package com.dordavio.blueprint.rewrite.core.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dordavio.blueprint.rewrite.auth.data.AuthCredentials

import io.reactivex.Maybe

@Dao
interface AuthDao {

    /**
     * Maybe completes empty when no row matches the username, rather than erroring.
     */
    @Query("SELECT * FROM user WHERE username = :username")
    fun getAuthCredentialsForUsername(username: String): Maybe<AuthCredentials>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(authCredentials: AuthCredentials)
}
