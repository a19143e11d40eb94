/*
 * Re-exports the plate_province_hint string id as a constant under com.app.core.
 */
package com.app.core;

import app.R;

public final class ResIds {
    public static final class string {
        public static final int plate_province_hint = R.string.plate_province_hint;
    }
}
