/*
 * Holds one shared ApiClient, created eagerly in the companion and returned by a synchronized
 * instance getter, whose constructor calls createService with "feeallsetting".
 */
package fee.setting

import com.lanvalor.busineeslib.network.DataCenter

class ApiClient private constructor() : DataCenter<ApiService>() {

    init {
        createService("feeallsetting")
    }

    companion object {
        private var dataCenter: ApiClient = ApiClient()

        val instance: ApiClient
            @Synchronized get() {
                if (dataCenter == null) {
                    dataCenter = ApiClient()
                }
                return dataCenter
            }
    }


}
