package com.lanvalor.fee.main.activity

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.busineeslib.base.BaseActivity
import com.lanvalor.busineeslib.base.BasePresenter
import com.lanvalor.busineeslib.base.BaseRequest
import com.lanvalor.busineeslib.base.BaseView
import lib.common.feature.fee.R

/**
 * The launcher screen: hosts the operator's web page (MainWebFragment).
 */
class FeeMainActivity : BaseActivity<BasePresenter<BaseView, Any>, BaseRequest>() {
    private var mainFragment: MainWebFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_fee_main

    override fun initView() {
        val fragment = ARouter.getInstance().build("/feemain/bossmain").navigation(this) as MainWebFragment
        mainFragment = fragment
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment).commitNow()
    }

    override fun onBackPressed() {
        if (mainFragment?.canGoBack() != true) {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mainFragment?.onActivityResult(requestCode, resultCode, data)
    }
}
