/*
 * Fetches the game's downloadable resources: getDownloadVersion sends the locally held resource
 * version, getDownLoadSource downloads the resource file while reporting progress, and getItemName
 * asks for a list of names. Each call goes through a BaseRequest helper with an anonymous callback
 * that passes its result straight to the DownloadSourceView. Download and version failures are not
 * sent to the view; they are broadcast as messages through the FairyGame event notifier.
 */
package com.veldetro.game.request

import com.veldetro.game.FairyGame
import com.veldetro.game.net.Api
import com.badlogic.gdx.files.FileHandle
import com.veldetro.game.bean.FileVersionBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.net.RequestDownloadListener
import com.veldetro.game.request.view.DownloadSourceView
import com.veldetro.game.util.LoginUtil
import com.veldetro.game.util.ScreenManager

class DownloadSourceRequest(val downloadSourceView: DownloadSourceView): BaseRequest() {
    fun getDownLoadSource() {
        downloadFile(Api.POST_DOWNLOAD_SOURCE, object : RequestDownloadListener {
            override fun onDownloadSuccess(file: FileHandle) {
                downloadSourceView.getDownloadSource(file)
            }
            override fun onUpdate(progress: Long, total: Long, done: Boolean) {
                // Progress becomes a percentage, so 512 of 2048 gives 512f / 2048 * 100 = 25.0.
                // The division is done in Float, so a total of 0 yields Infinity or NaN rather
                // than throwing.
                downloadSourceView.update(progress.toFloat() / total * 100)
            }

            // Here `this` is the listener object, so the listener, not the request, is passed as
            // the event source. The cast requires the game held by ScreenManager to be a
            // FairyGame.
            override fun onDownloadError(e: ApiException) {
                (ScreenManager.getInstance().game as FairyGame).event.notify(this, e.msg)
            }
        })
    }

    fun getDownloadVersion() {
        val map = mutableMapOf<String, Any>().apply {
            put("currentVersion", LoginUtil.getInstance().resourceVersion)
        }
        postBody(Api.POST_DOWNLOAD_VERSION, map, object : IDataCallback<FileVersionBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: FileVersionBean?) {
                downloadSourceView.getDownloadVersion(t)
            }

            override fun onResponseFail(e: ApiException?) {
                (ScreenManager.getInstance().game as FairyGame).event.notify(this, e?.msg)
            }

        })
    }

    fun getItemName() {
        postBody(Api.GET_ITEM_NAME, mutableMapOf<String, Any>(), object : IDataCallback<List<String>>(){
            override fun onSuccess(result: BaseResponse<*>?, t: List<String>?) {
                downloadSourceView.getItemName(t)
            }

            override fun onResponseFail(e: ApiException?) {

            }

        })
    }

}
