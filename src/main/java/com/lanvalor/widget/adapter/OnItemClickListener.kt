/*
 * AddFixPhotoAdapter calls these; a delete passes the tapped row's current position.
 */
package com.lanvalor.widget.adapter

/**
 * 报修图片列表的点击：添加图片、删除第 position 张
 */
interface OnItemClickListener {
    fun onAddClick()

    fun onDeleteClick(position: Int)
}
