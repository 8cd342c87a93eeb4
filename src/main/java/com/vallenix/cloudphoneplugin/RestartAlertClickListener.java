/*
 * Routes a click on a restart-alert row to one of three static PluginActivity handlers. The
 * handler is chosen by the action number fixed at construction, and the activity, the row's
 * binding and the clicked view are passed through.
 */
package com.vallenix.cloudphoneplugin;

import android.view.View;

import com.vallenix.cloudphoneplugin.databinding.ItemRestartAlertBinding;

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
      // 0 goes to the "none" handler and 1 to the interval handler. Any other value, including
      // negative ones, goes to onRestartTimeClick.
      switch (this.action) {
         default:
            PluginActivity.onRestartTimeClick(this.activity, this.binding, view);
            break;
         case 1:
            PluginActivity.onRestartIntervalClick(this.activity, this.binding, view);
            break;
         case 0:
            PluginActivity.onRestartNoneClick(this.activity, this.binding, view);
      }
   }
}
