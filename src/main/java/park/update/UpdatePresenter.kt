/*
 * Downloads an update APK into the public Downloads directory through AppUpdateService. Before the
 * download starts, it deletes older APKs in that directory whose path contains "app_yidong" but
 * not the new file name.
 */
package park.update

import android.os.Environment
import com.lanvalor.busineeslib.service.AppUpdateService
import java.io.File
import net.util.LogUtil
import app.config.AppRuntime

class UpdatePresenter : UpdateContract.Downloader() {

    companion object {
        fun clearOldApks(path: File, newApkfileName: String) {
            try {
                // listFiles returns null when the directory is missing or unreadable, and in that
                // case nothing is deleted.
                val files = path.listFiles() ?: run {
                    LogUtil.debugTag("apk", "空目录")
                    return
                }
                for (it in files) {
                    val absoluteFile = it.absoluteFile
                    // Example: with the new name app_yidong_2.apk, the file app_yidong_1.apk is
                    // deleted while app_yidong_2.apk is kept.
                    if (absoluteFile.absolutePath.endsWith(".apk") &&absoluteFile.absolutePath.contains("app_yidong") && !absoluteFile.absolutePath.contains(newApkfileName)) {
                        //对于相同的路径,则不用删除
                        LogUtil.debugTag("apk", "删除" + absoluteFile.absolutePath)
                        absoluteFile.delete()
                    }
                }
            } catch (e: Exception) {
                // Failures while listing or deleting are printed and swallowed, so the download
                // still starts.
                e.printStackTrace()
            }

        }
    }

    override fun download(listener: AppUpdateService.DownloadCallback?, url: String,fileSize:Long) {
        var filename=url
        // A url with no slash is used unchanged as the target file name, and no cleanup runs.
        if(url.contains("/")){
            val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val start = url.lastIndexOf("/")
            filename=url.substring(start+1)
            clearOldApks(directory, filename)
            // substring(start) keeps the leading slash, so the result is the Downloads path
            // followed by /name.apk.
            filename= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + url.substring(start)
        }
        AppUpdateService.startDownload(AppRuntime.application, url, filename,fileSize, listener)
    }
}
