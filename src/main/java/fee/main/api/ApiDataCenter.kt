/*
 * Holds one ApiDataCenter, created eagerly and exposed through a synchronized getter. Its init
 * registers the UploadApi service through createService.
 */
package fee.main.api

import com.lanvalor.busineeslib.network.DataCenter

class ApiDataCenter private constructor() : DataCenter<UploadApi>() {

    init {
        createService("feemian")
    }

    companion object {

        private var dataCenter: ApiDataCenter = ApiDataCenter()

        @JvmStatic
        val instance: ApiDataCenter
            @Synchronized get() {
                if (dataCenter == null) {
                    dataCenter = ApiDataCenter()
                }
                return dataCenter
            }
    }
}
