/*
 * Android input filter that hands every filter call, with its arguments unchanged, to
 * mPublicTool.filterInput and returns that result.
 */
package com.vallenix.cloudphoneplugin.tools;

import android.text.InputFilter;
import android.text.Spanned;

public final class ToolInputFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return mPublicTool.filterInput(source, start, end, dest, dstart, dend);
    }

}
