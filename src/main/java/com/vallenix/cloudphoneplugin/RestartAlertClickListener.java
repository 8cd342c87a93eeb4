package com.vallenix.cloudphoneplugin;

import android.view.View;

import com.vallenix.cloudphoneplugin.databinding.ItemRestartAlertBinding;

/**
 * One listener serves several restart-alert buttons. action 0 selects the first handler and 1 the
 * second. Any other value, including negatives, goes to the "other" handler.
 */
public final class RestartAlertClickListener
implements View.OnClickListener {
   public final int action;
   public final PluginActivity activity;
   public final ItemRestartAlertBinding binding;

   public RestartAlertClickListener(PluginActivity activity, ItemRestartAlertBinding binding, int action) {
      this.action = action;
      this.activity = activity;
      this.binding = binding;
   }

   @Override
   public final void onClick(View view) {
      switch (this.action) {
         default:
            ItemRestartAlertBinding otherBinding = this.binding;
            PluginActivity.onRestartAlertOtherClick(this.activity, otherBinding, view);
            break;
         case 1:
            ItemRestartAlertBinding secondBinding = this.binding;
            PluginActivity.onRestartAlertSecondClick(this.activity, secondBinding, view);
            break;
         case 0:
            ItemRestartAlertBinding firstBinding = this.binding;
            PluginActivity.onRestartAlertFirstClick(this.activity, firstBinding, view);
      }
   }
}
