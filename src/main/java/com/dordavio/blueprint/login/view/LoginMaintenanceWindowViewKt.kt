/*
 * Declares an empty class with no members or behaviour.
 */
package com.dordavio.blueprint.login.view

class LoginMaintenanceWindowViewKt
