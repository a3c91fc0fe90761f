/*
 * Looks up colorPrimary in the context's theme, following references, and returns the resolved
 * value's data as a colour int.
 */
package com.mivorio.dev759880.app852471;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeResolver {

    /**
     * Returns the theme's primary colour.
     */
    public static int resolveColor(Context context) {
        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
