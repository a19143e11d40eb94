/*
 * Collects the cooperation form and passes it to the presenter's submitCooperation. The city comes
 * from a picker that is built only on the first tap, from assets/city.json. loadData asks for the
 * push info, and only errors from it are shown. A successful submit shows a toast and closes the
 * screen, and a failed one shows the error message.
 */
package com.lanvalor.fee.setting.activity

import android.widget.EditText
import android.widget.TextView
import app.config.AppConstants
import app.config.UserSession
import app.core.fee.setting.R
import app.parking.fee.setting.ui.cooperation.CooperationContract
import app.parking.fee.setting.ui.cooperation.CooperationModel
import app.parking.fee.setting.ui.cooperation.CooperationPresenter
import app.util2.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.busineeslib.base.BaseActivity
import com.lanvalor.busineeslib.views.CityPicker
import net.exception.ApiException

/**
 * 合作申请：城市、车场名称、车位数量、联系人、联系电话、联系地址
 */
@Route(path = AppConstants.ROUTE_COOP)
class CooperationActivity : BaseActivity<CooperationPresenter, CooperationModel>(), CooperationContract.View {
    private val tvCity by lazy { findViewById<TextView>(R.id.tv_coop_city) }
    /**
     * Stays 0 and "" until a city is picked, so a form sent without picking a city carries 0 and
     * "".
     */
    private var cityId = 0
    private var cityName = ""
    private val cityPicker by lazy {
        // The asset is read and parsed only on the first tap of the city field, and not again
        // afterwards.
        val data = assets.open("city.json").reader().use { Gson().fromJson(it, CityPicker.CityData::class.java) }
        CityPicker(this, data, ImmersionBar.getNavigationBarHeight(this)).apply {
            setOnCitySelectedListener { code, name ->
                cityId = code.toInt()
                cityName = name
                tvCity.text = name
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_cooperation

    override fun initView() {
        titleBar.setTitle(getString(R.string.coop_title))
    }

    override fun initListeners() {
        // Shown with bottom padding equal to the navigation bar height.
        tvCity.setOnClickListener { cityPicker.showWithPadding(ImmersionBar.getNavigationBarHeight(this)) }
        findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            presenter.submitCooperation(
                cityId, cityName, text(R.id.et_park_name), text(R.id.et_car_count).toLongOrNull() ?: 0,
                UserSession.getInstance().loginInfo.mobile ?: "", text(R.id.et_contact_name),
                text(R.id.et_contact_phone), text(R.id.et_contact_address)
            )
        }
    }

    override fun loadData() {
        presenter.loadPushInfo()
    }

    /**
     * Each field is trimmed, so input made only of spaces is sent as "".
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    override fun onPushInfoResult(ex: ApiException?) {
        // Only failures are shown, and success is silent.
        ex?.let { ToastUtils.showShortToast(it.errorMessage) }
    }

    override fun onSubmitResult(ex: ApiException?) {
        if (ex == null) {
            ToastUtils.showResultToast(this, "提交成功", true)
            finish()
        } else {
            ToastUtils.showShortToast(ex.errorMessage)
        }
    }
}
