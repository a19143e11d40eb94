package com.lzf.easyfloat.enums

/** How the window settles after a drag: where it is left, or at the nearer side. */
enum class SidePattern { DEFAULT, RESULT_HORIZONTAL }
