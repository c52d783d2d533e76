package com.veldetro.game.request

import com.badlogic.gdx.files.FileHandle
import com.veldetro.game.bean.FileVersionBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.net.RequestDownloadListener
import com.veldetro.game.request.view.DownloadSourceView
import com.veldetro.game.util.LoginUtil

class DownloadSourceRequest(val downloadSourceView: DownloadSourceView): BaseRequest() {
    fun getDownLoadSource() {
        downloadFile("http://203.0.113.10/api/file/downloadSource", object : RequestDownloadListener {
            override fun onDownloadSuccess(file: FileHandle) {
                downloadSourceView.getDownloadSource(file)
            }
            override fun onUpdate(progress: Long, total: Long, done: Boolean) {
                val d = progress.toFloat() / total * 100
                downloadSourceView.update(d)
            }

            override fun onDownloadError(e: ApiException) {

            }
        })
    }

    fun getDownloadVersion() {
        val map = mutableMapOf<String, Any>().apply {
            put("currentVersion", LoginUtil.getInstance().resourceVersion)
        }
        postBody("http://203.0.113.10/api/file/version", map, object : IDataCallback<FileVersionBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: FileVersionBean?) {
                downloadSourceView.getDownloadVersion(t)
            }

            override fun onResponseFail(e: ApiException?) {

            }

        })
    }

    fun getItemName() {
        postBody("http://203.0.113.10/api/item/list", mutableMapOf<String, Any>(), object : IDataCallback<List<String>>(){
            override fun onSuccess(result: BaseResponse<*>?, t: List<String>?) {
                downloadSourceView.getItemName(t)
            }

            override fun onResponseFail(e: ApiException?) {

            }

        })
    }

}
