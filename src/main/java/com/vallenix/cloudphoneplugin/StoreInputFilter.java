/*
 * Lets StoreActivity.blockNewlines decide the replacement for typed or pasted text. Under the
 * InputFilter contract a null return keeps the input unchanged.
 */
package com.vallenix.cloudphoneplugin;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Passes every argument unchanged to StoreActivity.blockNewlines.
 */
public final class StoreInputFilter
implements InputFilter {
   @Override
   public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      return StoreActivity.blockNewlines(source, start, end, dest, dstart, dend);
   }
}
