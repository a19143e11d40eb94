/*
 * Shows the selected photos and, while fewer than maxCount are picked, one add tile after them;
 * view type 0 is a photo and 1 is the add tile. The list belongs to the caller, which changes it
 * and notifies the adapter in answer to the listener's clicks.
 */
package com.lanvalor.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.core.fee.setting.R
import com.bumptech.glide.Glide
import com.lanvalor.busineeslib.base.SelectedMedia

/**
 * 报修图片：已选图片（可删除），未满 maxCount 张时末尾为添加按钮
 */
class AddFixPhotoAdapter(private val context: Context, private val dataList: MutableList<SelectedMedia>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var maxCount = 3
    private var listener: OnItemClickListener? = null

    fun setMaxCount(maxCount: Int) {
        this.maxCount = maxCount
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * With maxCount 3, two photos give three items, the last being the add tile; three photos give
     * three items with no add tile.
     */
    override fun getItemCount(): Int = if (dataList.size < maxCount) dataList.size + 1 else dataList.size

    override fun getItemViewType(position: Int): Int = if (position < dataList.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.item_fix_photo else R.layout.item_fix_photo_add
        return object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            holder.itemView.setOnClickListener { listener?.onAddClick() }
            return
        }
        val media = dataList[position]
        // The uploaded URL wins over the local path once it is set.
        Glide.with(context).load(media.onlinePath ?: media.path).into(holder.itemView.findViewById<ImageView>(R.id.iv_photo)!!)
        holder.itemView.findViewById<View>(R.id.iv_delete)!!.setOnClickListener {
            // The position is read at click time, so it follows items that moved since binding.
            listener?.onDeleteClick(holder.adapterPosition)
        }
    }
}
