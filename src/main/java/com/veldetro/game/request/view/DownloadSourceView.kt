/*
 * Callbacks for a resource download: the item names, a version bean, the downloaded libGDX
 * FileHandle, and progress reported as a Float.
 */
package com.veldetro.game.request.view

import com.badlogic.gdx.files.FileHandle
import com.veldetro.game.bean.FileVersionBean

interface DownloadSourceView {
    fun getItemName(list:List<String>?)
    fun getDownloadVersion(bean:FileVersionBean?)
    fun getDownloadSource(file:FileHandle?)
    fun update(progress:Float)
}
