package com.lzf.easyfloat.enums

/** Where the floating window shows: only over the current activity, or over everything. */
enum class ShowPattern { CURRENT_ACTIVITY, ALL_TIME }
