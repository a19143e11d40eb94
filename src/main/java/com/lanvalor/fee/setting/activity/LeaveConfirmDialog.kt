/*
 * Confirmation dialog for leaving the form; its cancel action finishes the owning activity.
 */
package com.lanvalor.fee.setting.activity

import com.lanvalor.busineeslib.views.CommonDialog

class LeaveConfirmDialog(private val activity: FixAddPhotoActivity) :CommonDialog(activity,"确定离开当前报修页？","离开后编辑内容无法保存") {

    override fun onCancel() {
        activity.finish()
    }

}
