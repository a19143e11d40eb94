/*
 * Collects a repair request made of a problem name from the launching intent, free-text feedback
 * and up to three picked photos, then sends it through the presenter. When the user submits,
 * photos that are not yet uploaded go up one at a time: uploadPhoto stores the item in
 * uploadEntity, and onUploadPictureResult writes the returned url into it, finds the next
 * unuploaded item and calls submitProblem once none remain. Deleting a photo that already has an
 * online path also goes through uploadPicture, with isUp false, and delPosition tells the callback
 * which row to remove. curIndex and total only feed the progress message.
 */
package com.lanvalor.fee.setting.activity

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.ToastUtils
import app.util2.ActivityNavigator as ViewUtils
import app.picker.PictureSelectorHelper
import app.picker.SelectResultCallback
import com.lanvalor.busineeslib.base.BaseActivity
import com.lanvalor.busineeslib.base.SelectedMedia
import com.lanvalor.busineeslib.network.bean.UploadEntity
import com.lanvalor.busineeslib.network.bean.fix.AppFixBack
import com.lanvalor.busineeslib.network.bean.fix.FixAddProblemListEntity
import c.c.c.b.e.repair.RepairContract
import app.core.resources.base.ResourceIds
import app.core.resources.base.ResourceIds.ColorIds
import app.core.resources.base.ResourceIds.ViewIds
import c.c.c.b.e.repair.RepairPresenter
import c.c.c.b.e.repair.RepairRemoteSource
import com.lanvalor.widget.adapter.AddFixPhotoAdapter
import com.lanvalor.widget.adapter.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import net.exception.ApiException
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus

class FixAddPhotoActivity : BaseActivity<RepairPresenter, RepairRemoteSource>(), RepairContract.View ,View.OnClickListener{

    /**
     * Number of photos already uploaded in the current submit run; it is reset in onClick and
     * increased after each successful upload.
     */
    private var curIndex = 0
    /**
     * Photo whose upload is in flight; it must be set before presenter.uploadPicture so that the
     * callback updates the right item.
     */
    private var uploadEntity: SelectedMedia? = null
    private var addFixPhotoAdapter: AddFixPhotoAdapter? = null
    private var total = 0//图片总数

    private val etFeedBack: EditText by lazy { ViewUtils.findView<EditText>(this, ViewIds.et_feed_back) }
    private val tvCurSum: TextView by lazy { ViewUtils.findView<TextView>(this, ViewIds.tv_cur_sum) }
    private val tvSubmit: Button by lazy { ViewUtils.findView<Button>(this, ViewIds.tv_submit) }
    private val etCity: TextView by lazy { ViewUtils.findView<TextView>(this, ViewIds.et_city) }
    /**
     * Shared with the adapter by reference, so every change here is followed by
     * notifyDataSetChanged.
     */
    private val dataList = mutableListOf<SelectedMedia>()
    /**
     * Index of the photo waiting for server-side deletion; the callback checks the range before
     * removing it.
     */
    private var delPosition = -1

    private var problemId: Long = -1
    private var name: String = ""

    private val leaveDialog: LeaveConfirmDialog by lazy {
        LeaveConfirmDialog(this)
    }

    private val rcyProcessPhotos: RecyclerView by lazy { ViewUtils.findView<RecyclerView>(this, ViewIds.rcy_process_photos) }

    private fun showExitDialog() {
        leaveDialog.show()
        leaveDialog.setCancelButton("确定", "#5374EC")
    }


    override fun initData() {
        super.initData()
        val bundle=intent?.extras
        // If there are no extras the result is 0; if the extras have no "id" the default "1" gives
        // 1.
        problemId = intent?.extras?.getString("id", "1")?.toLong()
            ?: 0
        name = bundle?.getString("name", "") ?: ""
    }

    override fun initListeners() {
        super.initListeners()
        titleBar.mRlBack.setOnClickListener {
            onBackPressed()
        }
        tvSubmit.setOnClickListener(this)
        // Assigning filters replaces any filters the view already had, including a maxLength set
        // in the layout.
        etFeedBack.filters = arrayOf(EmojiInputFilter())
        etFeedBack.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Shows the typed length against 200, for example "12 / 200".
                tvCurSum.text=s.toString().length.toString()+" / 200"
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun initView() {
        titleBar.setTitle("报修单")
        window.setBackgroundDrawable(ColorDrawable(resources.getColor(ColorIds.page_background)))
        etCity.setText(name)

        val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        layoutManager.isAutoMeasureEnabled = true
        rcyProcessPhotos.layoutManager = layoutManager
        rcyProcessPhotos.setHasFixedSize(true)
        rcyProcessPhotos.itemAnimator = DefaultItemAnimator()
        addFixPhotoAdapter =
            AddFixPhotoAdapter(this, dataList)
        addFixPhotoAdapter?.setMaxCount(3)
        addFixPhotoAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onAddClick() {
                // Asks only for the remaining slots; with one photo already in the list, at most
                // two more can be picked.
                PictureSelectorHelper().selectImages(this@FixAddPhotoActivity, 3 - dataList.size, object : SelectResultCallback<SelectedMedia> {
                    override fun onResult(result: List<SelectedMedia>) {
                        dataList.addAll(result)
                        addFixPhotoAdapter?.notifyDataSetChanged()
                    }

                    override fun onCancel() {
                    }
                })
            }

            override fun onDeleteClick(position: Int) {
                val mediaEntity = dataList[position]
                val onlinePath = mediaEntity.onlinePath
                // A photo with an online path is removed only after the server replies; a
                // local-only photo is dropped at once.
                if (onlinePath != null && onlinePath.isNotEmpty()) {
                    this@FixAddPhotoActivity.showMessage("删除中")
                    this@FixAddPhotoActivity.delPosition = position
                    presenter.uploadPicture(onlinePath, false)

                } else {
                    dataList.removeAt(position)
                    addFixPhotoAdapter?.notifyDataSetChanged()
                }
            }
        })

        rcyProcessPhotos.adapter = addFixPhotoAdapter

    }

    override fun getLayoutId(): Int {
        return ResourceIds.LayoutIds.activity_fix_add_photo
    }


    /**
     * On success it posts "addFixResult" on RxBus, returns RESULT_OK and closes the screen.
     */
    override fun onSubmitRepairResult(ex: ApiException?) {
        if (ex == null) {
            ToastUtils.showResultToast(this, "操作成功", true)
            RxBus.getDefault().post("addFixResult")
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            ToastUtils.showShortToast(ex?.errorMessage)
        }
    }

    override fun onUploadPictureResult(response: UploadEntity.response?, ex: ApiException?, isUp: Boolean) {
        if (ex == null) {
            if (isUp) {
                val url = response?.url
                // An upload with no url leaves the photo unuploaded, so the next submit retries
                // that same photo.
                if (url == null) {
                    ToastUtils.showShortToast("地址获取异常")
                    dismissLoading()
                    return
                }
                curIndex++
                uploadEntity?.onlineThumbnailPath = url
                uploadEntity?.onlinePath = url
                uploadEntity?.isUploaded = true
                var unUpload: SelectedMedia? = null
                // The labelled run lets return@breaking leave the forEach at the first unuploaded
                // photo.
                run breaking@{
                    dataList.forEach {
                        if (!it.isUploaded) {
                            unUpload = it
                            return@breaking
                        }
                    }
                }
                // Because the next upload starts only from this callback, uploads run strictly one
                // after another in list order.
                if (unUpload == null) {
                    submitProblem()
                } else {
                    uploadPhoto(unUpload!!)
                }
            } else {
                // A reply with isUp false is the answer to a delete request from onDeleteClick.
                if (delPosition in 0 until dataList.size) {
                    dataList.removeAt(delPosition)
                    addFixPhotoAdapter?.notifyDataSetChanged()
                }
            }
        } else {
            // On failure only a toast is shown and the chain stops; pressing submit again resumes
            // from the first unuploaded photo.
            ToastUtils.showShortToast(ex?.errorMessage)
        }
    }

    override fun onProblemListResult(
        response: FixAddProblemListEntity.response?,
        ex: ApiException?
    ) {
    }


    override fun showLoading() {
        this.showLoadingDialog()
    }

    override fun showMessage(s: String?) {
        ToastUtils.showShortToast(s)
    }

    override fun dismissLoading() {
        this.hideLoadingDialog()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .titleBar(ViewUtils.findView<View>(this, ViewIds.title_bar))
            .keyboardEnable(true)
            .init()


    }

    /**
     * Only photos trigger the confirmation; typed feedback alone does not.
     */
    override fun onBackPressed() {
        //已添加图片时，提示确认离开
        if (dataList.isNotEmpty()) {
                    showExitDialog()
        } else {
            super.onBackPressed()
        }


    }

    override fun onClick(v: View) {
        val id=v.id
        if(id==tvSubmit.id){
            // etCity holds the name from the intent, so an empty name blocks submission.
            if(etCity.text.toString().isEmpty()){
                ToastUtils.showShortToast("请选择问题类型")
                return
            }
            total = 0
            curIndex = 0
            var unUploadPhoto: SelectedMedia? = null
            run breaking@{
                //统计图片总数及已上传数量
                total += dataList.size
                dataList.forEach {
                    if (!it.isUploaded) {
                        unUploadPhoto = it
                        return@breaking
                    } else {
                        curIndex++
                    }
                }
            }
            if (unUploadPhoto == null) {
                //图片已全部上传
                submitProblem()
            } else {
                //存在未上传图片，优先上传
                uploadPhoto(unUploadPhoto!!)
            }
        }else if(id==etCity.id){
            onCityClick()
        }
    }

    private fun onCityClick() {

    }


    /**
     * The lock is on the activity instance; this method is reached both from the click handler and
     * from the upload callback.
     */
    @Synchronized
    private fun submitProblem() {

        // Builds one DTO per photo, using the photo's onlinePath as url and "name0", "name1", and
        // so on as names.
        val mData = MutableList(dataList.size) {
            AppFixBack.ProblemImageDTOS()
        }
        dataList.forEachIndexed { index, selectedMedia ->
            mData[index]
                .apply {
                    url = selectedMedia.onlinePath
                    name="name$index"
                }
        }
        showLoading()
        presenter.submitRepair("",
            6,
            problemId.toInt(),
            "",
            etFeedBack.text.toString(),
            "",
            mData
                )
    }

    private fun uploadPhoto(picEntity: SelectedMedia) {
        // The progress message shows the counts as they stand before this photo's upload.
        showMessage("添加进度$curIndex/$total")
        this.uploadEntity = picEntity
        presenter.uploadPicture(picEntity.getRealPath(this), true)
    }



    /**
     * Rejects a whole inserted chunk if any of its chars is a UTF-16 surrogate, which covers
     * characters outside the basic plane such as most emoji, or an OTHER_SYMBOL char. Returning ""
     * drops the insertion and returning null keeps it as typed. For example, pasting "ab" plus an
     * emoji drops all three characters. The while condition is always true when it is checked,
     * because a matching char has already returned, so the loop ends only through a return.
     */
    class EmojiInputFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            var i = start
            if (i < end) {
                do {
                    val type = Character.getType(source[i])
                    if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                        return ""
                    }
                    i++
                    if (i >= end) {
                        return null
                    }
                } while (type != Character.SURROGATE.toInt() && type != Character.OTHER_SYMBOL.toInt())
            }
            return null
        }
    }

}
