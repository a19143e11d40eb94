/*
 * Defines the update screen contract: a view that receives update info, a request base class, and
 * a presenter type that starts a download.
 */
package park.update

import com.lanvalor.busineeslib.base.BasePresenter
import com.lanvalor.busineeslib.base.BaseRequest
import com.lanvalor.busineeslib.base.BaseView
import com.lanvalor.busineeslib.network.bean.feeuisetting.UpdateInfo
import com.lanvalor.busineeslib.service.AppUpdateService

interface UpdateContract {
    interface UpdateView : BaseView {
        fun onUpdateInfo(entity: UpdateInfo.response)
    }

    abstract class Base : BaseRequest()

    abstract class Downloader : BasePresenter<UpdateView, Base>() {
        /**
         * The listener may be null, and fileSize is passed through unchanged to the download.
         */
        abstract fun download(listener: AppUpdateService.DownloadCallback?, url: String,fileSize:Long)
    }
}
