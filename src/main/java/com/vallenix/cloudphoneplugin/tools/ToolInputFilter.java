package com.vallenix.cloudphoneplugin.tools;

import android.text.InputFilter;
import android.text.Spanned;

public final class ToolInputFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence charsequence, int i, int j, Spanned spanned, int k, int l) {
        return mPublicTool.filterInput(charsequence, i, j, spanned, k, l);
    }

}
