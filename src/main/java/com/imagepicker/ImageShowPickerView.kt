/*
 * Shows a grid of up to nine picked images, with a trailing add cell while there is room. Callers
 * set the loader, options and listener and then call show, which reads the column count and
 * animation flag and attaches the adapter. Changing those two settings after show has no effect.
 * The adapter reads dataList directly, so setNewData, addData and deletes change that list and
 * redraw every cell.
 */
package com.imagepicker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * describe：图片选择展示控件：网格显示已选图片（可删除），未满时末尾显示添加格
 */
class ImageShowPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private val dataList = ArrayList<ImageShowPickerBean>()
    private var imageLoader: ImageLoaderInterface? = null
    private var pickerListener: ImageShowPickerListener? = null
    /**
     * Columns per row, read only when show builds the GridLayoutManager.
     */
    private var oneLineShowNum = 4
    private var showDel = true
    private var showAnim = false
    private val maxNum = 9

    /**
     * Free slots; with 7 images this is 2.
     */
    private val remainNum get() = maxNum - dataList.size

    fun setImageLoaderInterface(loader: ImageLoaderInterface) {
        imageLoader = loader
    }

    fun setOneLineShowNum(num: Int) {
        oneLineShowNum = num
    }

    fun setShowDel(show: Boolean) {
        showDel = show
    }

    fun setShowAnim(show: Boolean) {
        showAnim = show
    }

    fun setPickerListener(listener: ImageShowPickerListener) {
        pickerListener = listener
    }

    fun setNewData(list: List<ImageShowPickerBean>) {
        dataList.clear()
        dataList.addAll(list)
        // Before show the adapter is null, but the data still appears once show attaches one.
        adapter?.notifyDataSetChanged()
    }

    /** Appends the images, up to the maximum count. */
    fun addData(list: List<ImageShowPickerBean>) {
        // For example, with 7 images and 5 offered, only the first 2 are added. The count reaches
        // 9 and the add cell disappears.
        dataList.addAll(list.take(remainNum))
        adapter?.notifyDataSetChanged()
    }

    /**
     * The cast is unchecked: T must match the bean class actually stored, or reading an element
     * throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ImageShowPickerBean> getDataList(): List<T> = dataList as List<T>

    fun show() {
        layoutManager = GridLayoutManager(context, oneLineShowNum)
        // Without an item animator, notifyDataSetChanged redraws with no change animation.
        if (!showAnim) itemAnimator = null
        adapter = PickerAdapter()
    }

    /** A square cell: its height follows its width. */
    private class Cell(context: Context) : FrameLayout(context) {
        val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val delView = TextView(context).apply {
            text = "删除"
            setTextColor(Color.WHITE)
            setBackgroundColor(0x99000000.toInt())
        }
        val addHint = TextView(context).apply {
            text = "添加图片"
            gravity = Gravity.CENTER
            setBackgroundColor(0xFFEEEEEE.toInt())
        }

        init {
            addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            addView(addHint, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            addView(delView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END))
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Passing the width spec as the height spec makes every cell as tall as it is wide.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        }
    }

    private inner class PickerAdapter : Adapter<ViewHolder>() {
        /**
         * One cell per image, plus the add cell while remainNum > 0. So 3 images give 4 cells, and
         * 9 give 9.
         */
        override fun getItemCount() = dataList.size + if (remainNum > 0) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            object : ViewHolder(Cell(parent.context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }) {}

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val cell = holder.itemView as Cell
            // The add cell is always the one just past the last image.
            if (position == dataList.size) {
                // Cells are recycled, so each bind resets the visibility, image and click listener
                // that a previous item may have left.
                cell.addHint.visibility = VISIBLE
                cell.delView.visibility = GONE
                cell.imageView.setImageDrawable(null)
                cell.setOnClickListener { pickerListener?.addOnClickListener(remainNum) }
                return
            }
            cell.addHint.visibility = GONE
            cell.delView.visibility = if (showDel) VISIBLE else GONE
            imageLoader?.displayImage(context, dataList[position].imageShowPickerUrl, cell.imageView)
            cell.setOnClickListener {
                // adapterPosition is read at click time rather than at bind time, so it reflects
                // removals made since binding.
                val index = holder.adapterPosition
                pickerListener?.picOnClickListener(dataList, index, remainNum)
            }
            cell.delView.setOnClickListener {
                val index = holder.adapterPosition
                dataList.removeAt(index)
                notifyDataSetChanged()
                // The listener sees remainNum after the removal, so deleting one of 9 images
                // reports 1.
                pickerListener?.delOnClickListener(index, remainNum)
            }
        }
    }
}
