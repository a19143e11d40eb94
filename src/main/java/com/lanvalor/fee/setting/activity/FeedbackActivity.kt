/*
 * Collects a feedback text, a phone number and up to three photos, uploads each photo not yet
 * uploaded one at a time, then sends the form. submit picks the first unuploaded photo and asks
 * the presenter to upload its local path with isUp true. onUploadPictureResult saves the returned
 * URL, marks the photo uploaded and calls submit again, so the chain runs until no photo is left
 * to upload and submitFeedback goes out with the online paths. The photos list is shared with
 * AddFixPhotoAdapter, so each change to it is followed by notifyDataSetChanged.
 */
package com.lanvalor.fee.setting.activity

import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.fee.setting.R
import app.picker.PictureSelectorHelper
import app.picker.SelectResultCallback
import app.util2.ToastUtils
import c.c.c.b.e.feedback.FeedbackContract
import c.c.c.b.e.feedback.FeedbackPresenter
import c.c.c.b.e.feedback.FeedbackRemoteSource
import com.lanvalor.busineeslib.base.BaseActivity
import com.lanvalor.busineeslib.base.BaseResult
import com.lanvalor.busineeslib.base.SelectedMedia
import com.lanvalor.busineeslib.network.bean.UploadEntity
import com.lanvalor.widget.adapter.AddFixPhotoAdapter
import com.lanvalor.widget.adapter.OnItemClickListener
import net.exception.ApiException

/**
 * 意见反馈：内容、联系电话、最多三张图片；提交时先逐张上传未上传的图片，全部上传后提交。
 */
class FeedbackActivity : BaseActivity<FeedbackPresenter, FeedbackRemoteSource>(), FeedbackContract.View {
    /**
     * Held by the adapter as well; its order is both the upload order and the order of the URLs
     * sent with the feedback.
     */
    private val photos = mutableListOf<SelectedMedia>()
    private val adapter by lazy { AddFixPhotoAdapter(this, photos) }

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun initView() {
        titleBar.setTitle(getString(R.string.feedback_title))
        val list = findViewById<RecyclerView>(R.id.rcy_process_photos)
        list.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        adapter.setMaxCount(3)
        list.adapter = adapter
    }

    override fun initListeners() {
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onAddClick() {
                // Asks only for the free slots: with two photos picked, 3 - 2 = 1 more can be
                // chosen.
                PictureSelectorHelper().selectImages(this@FeedbackActivity, 3 - photos.size, object : SelectResultCallback<SelectedMedia> {
                    override fun onResult(result: List<SelectedMedia>) {
                        photos.addAll(result)
                        adapter.notifyDataSetChanged()
                    }

                    override fun onCancel() {
                    }
                })
            }

            override fun onDeleteClick(position: Int) {
                val media = photos[position]
                // An uploaded photo goes back to the presenter by its online path with isUp false,
                // and it leaves the list only when that result arrives without an error; a local
                // photo is dropped at once.
                if (media.isUploaded) {
                    showLoading()
                    presenter.uploadPicture(media.onlinePath, null, position, false)
                } else {
                    photos.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
            }
        })
        findViewById<android.view.View>(R.id.tv_submit).setOnClickListener { submit() }
    }

    private fun submit() {
        // -1 when every photo is uploaded, including an empty list, which skips straight to
        // sending the form.
        val next = photos.indexOfFirst { !it.isUploaded }
        if (next >= 0) {
            showLoading()
            presenter.uploadPicture(photos[next].getRealPath(this), null, next, true)
            return
        }
        showLoading()
        presenter.submitFeedback(
            findViewById<EditText>(R.id.et_feed_back).text.toString(),
            findViewById<EditText>(R.id.et_phone).text.toString(),
            photos.map { it.onlinePath }.toMutableList()
        )
    }

    override fun onUploadPictureResult(response: UploadEntity.response?, ex: ApiException?, picture: String, index: Int, isUp: Boolean) {
        if (ex != null) {
            // On an error the chain stops and the photo stays unuploaded, so the next tap on
            // submit starts again from that photo.
            ToastUtils.showShortToast(ex.errorMessage)
        } else if (isUp) {
            photos[index].onlinePath = response?.url
            photos[index].isUploaded = true
            submit()
        } else {
            photos.removeAt(index)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onFeedbackResult(result: BaseResult?, ex: ApiException?) {
        if (ex == null) {
            ToastUtils.showResultToast(this, "提交成功", true)
            finish()
        } else {
            ToastUtils.showShortToast(ex.errorMessage)
        }
    }
}
