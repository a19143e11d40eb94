/*
 * Serves ViewPager pages as fragments: each live page is an ItemInfo record (fragment, data item,
 * position) kept in a list indexed by page position, and the state of destroyed fragments is saved
 * by position so recreated pages start from it. Fragment adds and removes are batched into one
 * transaction, begun lazily in instantiateItem or destroyItem and committed in finishUpdate. After
 * a data change, getItemPosition compares each record's data with the current data at its index
 * and relocates changed items through findItemPosition. trimItemInfoList then re-indexes the
 * records so moved pages keep their fragments. saveState and restoreState persist the saved states
 * under "states" and added fragments under "f<index>" keys.
 */
package com.lanvalor.fee.main.activity

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter

abstract class StatePagerAdapter<T>(private val mFragmentManager: FragmentManager) : PagerAdapter() {
    private var mCurTransaction: FragmentTransaction? = null
    /**
     * Indexed by page position; an entry is null where the page had no added fragment when it was
     * destroyed.
     */
    private val mSavedState: ArrayList<Fragment.SavedState?> = ArrayList()
    /**
     * Normally each record's index equals its position field; getItemPosition may change the
     * field, and the index catches up only in trimItemInfoList.
     */
    private var mItemInfo: MutableList<ItemInfo<*>?> = ArrayList()
    /**
     * Set by getItemPosition and cleared by trimItemInfoList, so the cache is rebuilt only after
     * positions may have moved.
     */
    private var mNeedProcessCache = false
    private var currentPrimaryItem: Fragment? = null

    internal class ItemInfo<T> (var fragment: Fragment, var data: T, var position: Int)

    // Rebuilds the cache so that each item sits at the index of its current position
    private fun trimItemInfoList() {
        if (!mNeedProcessCache) return
        mNeedProcessCache = false
        /**
         * Pre-filling keeps the new list at least the old length; e.g. in a size-2 list, a record
         * at index 1 with position 3 grows the list to 4 and lands at 3, while records with a
         * negative position (POSITION_NONE) are dropped.
         */
        val itemInfoList: MutableList<ItemInfo<*>?> = ArrayList()
        for (i in 0..mItemInfo.size - 1) {
            itemInfoList.add(null)
        }
        for (info in mItemInfo) {
            if (info == null) continue
            if (info.position < 0) continue

            while (itemInfoList.size <= info.position)
                itemInfoList.add(null)
            itemInfoList[info.position] = info
        }
        mItemInfo = itemInfoList
    }


    /**
     * 创建item
     */
    abstract fun createFragment(position: Int): Fragment

    abstract fun getItem(position: Int):T?

    abstract fun isSameData(oldData: T?, newData: T?): Boolean

    abstract fun findItemPosition(data: T?): Int


    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val info: ItemInfo<T> = obj as ItemInfo<T>
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction()
        }
        while (mSavedState.size <= position) {
            mSavedState.add(null)
        }
        // A null entry overwrites any older state, so a page whose fragment was never added is
        // recreated fresh.
        mSavedState[position] = if (info.fragment.isAdded) mFragmentManager.saveFragmentInstanceState(info.fragment) else null
        // Clearing the slot makes instantiateItem build a new fragment for this position.
        mItemInfo[position] = null
        mCurTransaction?.remove(info.fragment)
    }

    override fun finishUpdate(container: ViewGroup) {
        if (mCurTransaction != null) {
            // Committing immediately means added fragments have their views before the ViewPager
            // matches them in isViewFromObject.
            mCurTransaction!!.commitNowAllowingStateLoss()
            mCurTransaction = null
        }
    }

    override fun getItemPosition(obj: Any): Int {
        mNeedProcessCache = true
        val item = obj as ItemInfo<T>
        // ItemInfo does not override equals, so this finds the exact record by reference.
        val indexOf = mItemInfo.indexOf(item)
        if (indexOf >= 0) {
            val newData = getItem(indexOf)
            if (!isSameData(item.data, newData)) {
                val info = mItemInfo[indexOf]
                // E.g. data cached at index 2 now found at 0: the record's position becomes 0 and
                // the ViewPager moves the page; if not found, the page is destroyed and recreated.
                val itemIndex = findItemPosition(item.data)
                //如果没找到的话 刷新
                val realIndex = if (itemIndex >= 0) itemIndex else POSITION_NONE
                info?.let {
                    it.position = realIndex
                }
                //刷新之后，只要不是POSITION_NONE。都是不需要重新构建fragment的的   我们重写的时候不需要担心数据查找的 产生错位
                return realIndex
            }
        }
        return POSITION_UNCHANGED
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        Log.d(TAG, "instantiateItem() called with:position = [" + position + "]")
        if (mItemInfo.size > position) {
            val preItem = mItemInfo[position]
            if (preItem != null) {
                // A record whose position still matches its index is reused as is; otherwise the
                // cache is rebuilt and a new fragment replaces the slot.
                if (preItem.position == position) {
                    return preItem
                } else {
                    trimItemInfoList()
                }
            }
        }
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction()
        }
        val fragment = createFragment(position)
        if (mSavedState.size > position) {
            val savedState = mSavedState[position]
            if (savedState != null) {
                // Restores state saved by destroyItem for this position.
                fragment.setInitialSavedState(savedState)
            }
        }
        while (mItemInfo.size <= position) {
            mItemInfo.add(null)
        }
        // Pages start hidden from the menu and user; setPrimaryItem shows only the current one.
        fragment.setMenuVisibility(false)
        fragment.setUserVisibleHint(false)
        val itemInfo = ItemInfo(fragment, getItem(position), position)
        mItemInfo[position] = itemInfo
        mCurTransaction?.add(container.id, fragment)
        return itemInfo
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return (obj as ItemInfo<T>).fragment.view === view
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        // super notifies the ViewPager, which calls getItemPosition for its items; trimming
        // afterwards applies the positions recorded there.
        trimItemInfoList()
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        if (state != null) {
            val bundle = state as Bundle
            bundle.classLoader = loader
            val states = bundle.getParcelableArray("states")
            mSavedState.clear()
            // Records are rebuilt only from the fragments stored under "f<index>" keys below.
            mItemInfo.clear()
            if (states != null) {
                for (i in states.indices) {
                    mSavedState.add(states[i] as Fragment.SavedState?)
                }
            }
            val keys = bundle.keySet()
            for (key in keys) {
                if (key.startsWith("f")) {
                    val index = key.substring(1).toInt()
                    var fragment: Fragment? = null
                    try {
                        // A fragment that cannot be restored is logged and skipped, leaving its
                        // slot null.
                        fragment = mFragmentManager.getFragment(bundle, key)

                    } catch (e: RuntimeException) {
                        e.printStackTrace()
                    }
                    if (fragment == null) continue
                    while (mItemInfo.size <= index) {
                        mItemInfo.add(null)
                    }
                    fragment.setMenuVisibility(false)
                    // Data is re-read with getItem so the record reflects the current data at that
                    // index.
                    mItemInfo[index] = ItemInfo(fragment, getItem(index), index)
                }
            }
        }
    }

    override fun saveState(): Parcelable? {
        var state: Bundle? = null
        // The bundle is created only when there is something to store, so null is returned when
        // there are no saved states and no added fragments.
        if (mSavedState.size > 0) {
            state = Bundle()
            val fss = arrayOfNulls<Fragment.SavedState>(mSavedState.size)
            mSavedState.toArray(fss)
            state.putParcelableArray("states", fss)
        }
        for (i in 0 until mItemInfo.size) {
            val info = mItemInfo[i]
            if (info != null) {
                val fragment = info.fragment
                if (fragment.isAdded) {
                    if (state == null) {
                        state = Bundle()
                    }
                    val key = "f$i"
                    mFragmentManager.putFragment(state, key, fragment)
                }
            }
        }
        return state
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = (obj as ItemInfo<T>).fragment
        // Visibility flags change only when the primary page actually changes, hiding the previous
        // fragment first.
        if (fragment !== currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem!!.setMenuVisibility(false)
                currentPrimaryItem!!.setUserVisibleHint(false)
            }
            fragment.setMenuVisibility(true)
            fragment.setUserVisibleHint(true)
            currentPrimaryItem = fragment
        }
    }

    override fun startUpdate(container: ViewGroup) {
        // The container id is required because instantiateItem adds fragments with container.id.
        if (container.id == View.NO_ID) {
            throw IllegalStateException("ViewPager with adapter " + this + " requires a view id")
        }
    }

    fun getFragmentAt(position: Int): Fragment? {
        // Returns null for out-of-range positions and for destroyed pages.
        if (position < 0 || position >= mItemInfo.size) return null
        val info = mItemInfo[position]
        return info?.fragment
    }



    companion object {
        private const val TAG = "FragmentStatePagerAdapt"
        private const val DEBUG = false
    }
}
