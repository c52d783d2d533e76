/*
 * Download callbacks: progress updates, the saved file on success, or an ApiException on failure.
 */
package com.veldetro.game.net

import com.badlogic.gdx.files.FileHandle

interface RequestDownloadListener {
    fun onUpdate(progress: Long, total: Long, done: Boolean)
    fun onDownloadSuccess(file: FileHandle)
    fun onDownloadError(e: ApiException)
}
