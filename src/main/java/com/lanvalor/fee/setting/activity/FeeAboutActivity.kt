/*
 * Shows the about page: a version line built from the app's version name and a label naming the
 * current server environment. The label appears only in debug mode. Tapping it steps
 * UrlConfig.envType through 1, 2, 3 and back to 1, and updates the label to match. It then resets
 * DataCenter's network services.
 */
package com.lanvalor.fee.setting.activity

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

import app.config.AppRuntime
import app.config.UrlConfig
import app.core.fee.setting.R
import app.util2.ActivityNavigator
import app.util2.DeviceUtils

import com.lanvalor.busineeslib.base.BaseActivity
import com.lanvalor.busineeslib.base.BasePresenter
import com.lanvalor.busineeslib.base.BaseRequest
import com.lanvalor.busineeslib.base.BaseView
import com.lanvalor.busineeslib.network.DataCenter

import java.util.Locale

class FeeAboutActivity : BaseActivity<BasePresenter<BaseView, Any>, BaseRequest>() {

    private val tvVersionName by lazy {  ActivityNavigator.findView<TextView>(this, R.id.tv_version_name)}
    private val tvIpSet by lazy {  ActivityNavigator.findView<TextView>(this, R.id.tv_ip_set)}
    private val test = "aaa"

    override fun getLayoutId(): Int = R.layout.activity_fee_about;


    override fun initView() {
        titleBar.setTitle(getString(R.string.about_title));
        window.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.page_background)))
        tvVersionName?.setText("bb" + test);
        // Builds the text as "Ver." followed by the version name that DeviceUtils reads from
        // AppRuntime.application.
        tvVersionName?.setText("Ver." + String.format(Locale.getDefault(), "%s", DeviceUtils.getVersionName(AppRuntime.application)));
        tvIpSet.visibility = if (AppRuntime.debugMode) View.VISIBLE else View.GONE;//是否允许修改环境

        var  n= UrlConfig.envType;
        // Maps 1 to test and 2 to pre-production. Any other value, including 3, is shown as
        // production.
        val  text: String? =if(n == 1)  "当前环境-测试" else if(n == 2) "当前环境-预生产" else "当前环境-生产";
        tvIpSet.setText(text);
        // 修改ip环境
        tvIpSet.setOnClickListener { view ->
            val temp = when (UrlConfig.envType) {
                1 -> "当前环境-预生产";
                2 -> "当前环境-生产";
                else -> "当前环境-测试";
            }
            tvIpSet.setText(temp);

            // Picks the next environment: 1 goes to 2 and 2 goes to 3. Any other value, 3
            // included, wraps to 1. This matches the label chosen just above.
            var n = when (UrlConfig.envType) {
                1 -> 2;
                2 -> 3;
                else -> 1;
            }
            UrlConfig.setEnvironment(n, true);
            // Called only after setEnvironment has stored the new value, so the network services
            // are reset with the switched environment already in place.
            DataCenter.resetNetServices();
        }
    }
}
