/*
 * Routes a click to one of six static StoreActivity handlers, chosen by the action number given at
 * construction, passing the activity and the clicked view.
 */
package com.vallenix.cloudphoneplugin;

import android.view.View;

public final class StoreClickListener
implements View.OnClickListener {
   public final int action;
   public final StoreActivity activity;

   public StoreClickListener(StoreActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      // Values 0 to 4 each map to one handler; for example 3 calls finishServer and 2 calls
      // installServer. Any other value, including negative ones, goes to onStoreOtherClick. Each
      // case only copies the activity into a local before the call.
      switch (this.action) {
         default:
            StoreActivity otherTarget = this.activity;
            StoreActivity.onStoreOtherClick(otherTarget, view);
            break;
         case 4:
            StoreActivity fifthTarget = this.activity;
            StoreActivity.onStoreFifthClick(fifthTarget, view);
            break;
         case 3:
            StoreActivity fourthTarget = this.activity;
            StoreActivity.finishServer(fourthTarget, view);
            break;
         case 2:
            StoreActivity thirdTarget = this.activity;
            StoreActivity.installServer(thirdTarget, view);
            break;
         case 1:
            StoreActivity secondTarget = this.activity;
            StoreActivity.onStoreSecondClick(secondTarget, view);
            break;
         case 0:
            StoreActivity firstTarget = this.activity;
            StoreActivity.onStoreFirstClick(firstTarget, view);
      }
   }
}
