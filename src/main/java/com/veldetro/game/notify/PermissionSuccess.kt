/*
 * Declares one no-argument callback, requestSuccess, for implementers to receive success notices.
 */
package com.veldetro.game.notify

interface PermissionSuccess {
    fun requestSuccess()
}
