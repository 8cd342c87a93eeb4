/*
 * Binds the activity_plugin layout to 30 typed fields plus the root frame. inflate() creates the
 * view tree and bind() finds every required child by id. Ten children are plain widgets and are
 * cast to their class. The other twenty are included item rows, each wrapped in its own nested
 * binding: fourteen in ItemTextBinding and six in ItemSwitchBinding. The result gives callers
 * direct access to every row's parts. The only way to obtain an instance is through the static
 * methods, and they return one only when every lookup succeeds.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphoneplugin.R;
import com.vallenix.cloudphoneplugin.entity.mTextView;

public final class ActivityPluginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The included app_backup_recovery row is held as its own ItemTextBinding rather than as a bare
   * view, so its children are reached through that nested binding's fields.
   */
  @NonNull
  public final ItemTextBinding appBackupRecovery;

  @NonNull
  public final ImageView background;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final LinearLayout buttonToPlugin;

  @NonNull
  public final LinearLayout buttonToStore;

  @NonNull
  public final ItemTextBinding clearMemory;

  @NonNull
  public final LinearLayout contentBody;

  @NonNull
  public final ItemTextBinding deviceBackupRecovery;

  /**
   * Switch-type rows are wrapped in ItemSwitchBinding instead: edx, google, iosModule, lsp, magisk
   * and tabletMode use it, while the other item rows use ItemTextBinding.
   */
  @NonNull
  public final ItemSwitchBinding edx;

  @NonNull
  public final ItemSwitchBinding google;

  @NonNull
  public final ItemTextBinding hideApp;

  @NonNull
  public final ItemSwitchBinding iosModule;

  @NonNull
  public final ItemTextBinding keepForeground;

  @NonNull
  public final ItemTextBinding keepProcess;

  @NonNull
  public final ItemSwitchBinding lsp;

  @NonNull
  public final ItemSwitchBinding magisk;

  @NonNull
  public final ItemTextBinding memoryMonitor;

  @NonNull
  public final ItemTextBinding modelConfig;

  @NonNull
  public final ItemTextBinding proxy;

  @NonNull
  public final ItemTextBinding resetAndroidId;

  @NonNull
  public final ItemTextBinding restartOnTime;

  /**
   * This field is an item row bound from the id root, distinct from the private rootView, which is
   * the layout's top-level frame returned by getRoot().
   */
  @NonNull
  public final ItemTextBinding root;

  @NonNull
  public final ItemTextBinding startOnBoot;

  @NonNull
  public final ItemSwitchBinding tabletMode;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleNetwork;

  @NonNull
  public final mTextView topNotice;

  @NonNull
  public final TextView version;

  @NonNull
  public final ItemTextBinding virtualLocation;

  /**
   * Private, so only bind() builds a binding, and only after all 30 required views have been found
   * and wrapped.
   */
  private ActivityPluginBinding(@NonNull FrameLayout rootView,
      @NonNull ItemTextBinding appBackupRecovery, @NonNull ImageView background,
      @NonNull LinearLayout body, @NonNull LinearLayout bottomBar,
      @NonNull LinearLayout buttonToPlugin, @NonNull LinearLayout buttonToStore,
      @NonNull ItemTextBinding clearMemory, @NonNull LinearLayout contentBody,
      @NonNull ItemTextBinding deviceBackupRecovery, @NonNull ItemSwitchBinding edx,
      @NonNull ItemSwitchBinding google, @NonNull ItemTextBinding hideApp,
      @NonNull ItemSwitchBinding iosModule, @NonNull ItemTextBinding keepForeground,
      @NonNull ItemTextBinding keepProcess, @NonNull ItemSwitchBinding lsp,
      @NonNull ItemSwitchBinding magisk, @NonNull ItemTextBinding memoryMonitor,
      @NonNull ItemTextBinding modelConfig, @NonNull ItemTextBinding proxy,
      @NonNull ItemTextBinding resetAndroidId, @NonNull ItemTextBinding restartOnTime,
      @NonNull ItemTextBinding root, @NonNull ItemTextBinding startOnBoot,
      @NonNull ItemSwitchBinding tabletMode, @NonNull TextView title,
      @NonNull TextView titleNetwork, @NonNull mTextView topNotice, @NonNull TextView version,
      @NonNull ItemTextBinding virtualLocation) {
    this.rootView = rootView;
    this.appBackupRecovery = appBackupRecovery;
    this.background = background;
    this.body = body;
    this.bottomBar = bottomBar;
    this.buttonToPlugin = buttonToPlugin;
    this.buttonToStore = buttonToStore;
    this.clearMemory = clearMemory;
    this.contentBody = contentBody;
    this.deviceBackupRecovery = deviceBackupRecovery;
    this.edx = edx;
    this.google = google;
    this.hideApp = hideApp;
    this.iosModule = iosModule;
    this.keepForeground = keepForeground;
    this.keepProcess = keepProcess;
    this.lsp = lsp;
    this.magisk = magisk;
    this.memoryMonitor = memoryMonitor;
    this.modelConfig = modelConfig;
    this.proxy = proxy;
    this.resetAndroidId = resetAndroidId;
    this.restartOnTime = restartOnTime;
    this.root = root;
    this.startOnBoot = startOnBoot;
    this.tabletMode = tabletMode;
    this.title = title;
    this.titleNetwork = titleNetwork;
    this.topNotice = topNotice;
    this.version = version;
    this.virtualLocation = virtualLocation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPluginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPluginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and calling addView afterwards keeps root pointing at
    // the layout's own top view, which bind() then requires to be a FrameLayout; passing true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_plugin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPluginBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that its last value survives the break and can
    // name the missing view below.
    int id;
    // Views are looked up in alphabetical id order, each id stored just before its lookup, and the
    // first null breaks out; a layout lacking both edx and proxy therefore reports only edx.
    missingId: {
      id = R.id.app_backup_recovery;
      // Included rows are fetched as a plain View without a cast, and the null check comes before
      // the nested bind, so the wrapper only ever receives a view that was found.
      View appBackupRecovery = ViewFinder.find(rootView, id);
      if (appBackupRecovery == null) {
        break missingId;
      }
      // The nested binding is created immediately inside the block, so each item row passed to the
      // constructor is already a bound ItemTextBinding, not a raw view.
      ItemTextBinding binding_appBackupRecovery = ItemTextBinding.bind(appBackupRecovery);

      id = R.id.background;
      // Plain child views are cast to their expected widget class; a view with this id but of
      // another class fails with a ClassCastException instead of being reported as missing.
      ImageView background = (ImageView) ViewFinder.find(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.body;
      LinearLayout body = (LinearLayout) ViewFinder.find(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = (LinearLayout) ViewFinder.find(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.button_to_plugin;
      LinearLayout buttonToPlugin = (LinearLayout) ViewFinder.find(rootView, id);
      if (buttonToPlugin == null) {
        break missingId;
      }

      id = R.id.button_to_store;
      LinearLayout buttonToStore = (LinearLayout) ViewFinder.find(rootView, id);
      if (buttonToStore == null) {
        break missingId;
      }

      id = R.id.clear_memory;
      View clearMemory = ViewFinder.find(rootView, id);
      if (clearMemory == null) {
        break missingId;
      }
      ItemTextBinding binding_clearMemory = ItemTextBinding.bind(clearMemory);

      id = R.id.content_body;
      LinearLayout contentBody = (LinearLayout) ViewFinder.find(rootView, id);
      if (contentBody == null) {
        break missingId;
      }

      id = R.id.device_backup_recovery;
      View deviceBackupRecovery = ViewFinder.find(rootView, id);
      if (deviceBackupRecovery == null) {
        break missingId;
      }
      ItemTextBinding binding_deviceBackupRecovery = ItemTextBinding.bind(deviceBackupRecovery);

      id = R.id.edx;
      View edx = ViewFinder.find(rootView, id);
      if (edx == null) {
        break missingId;
      }
      // Switch rows go through ItemSwitchBinding.bind instead of ItemTextBinding.bind; the id
      // alone decides which of the two wrappers a row gets.
      ItemSwitchBinding binding_edx = ItemSwitchBinding.bind(edx);

      id = R.id.google;
      View google = ViewFinder.find(rootView, id);
      if (google == null) {
        break missingId;
      }
      ItemSwitchBinding binding_google = ItemSwitchBinding.bind(google);

      id = R.id.hide_app;
      View hideApp = ViewFinder.find(rootView, id);
      if (hideApp == null) {
        break missingId;
      }
      ItemTextBinding binding_hideApp = ItemTextBinding.bind(hideApp);

      id = R.id.ios_module;
      View iosModule = ViewFinder.find(rootView, id);
      if (iosModule == null) {
        break missingId;
      }
      ItemSwitchBinding binding_iosModule = ItemSwitchBinding.bind(iosModule);

      id = R.id.keep_foreground;
      View keepForeground = ViewFinder.find(rootView, id);
      if (keepForeground == null) {
        break missingId;
      }
      ItemTextBinding binding_keepForeground = ItemTextBinding.bind(keepForeground);

      id = R.id.keep_process;
      View keepProcess = ViewFinder.find(rootView, id);
      if (keepProcess == null) {
        break missingId;
      }
      ItemTextBinding binding_keepProcess = ItemTextBinding.bind(keepProcess);

      id = R.id.lsp;
      View lsp = ViewFinder.find(rootView, id);
      if (lsp == null) {
        break missingId;
      }
      ItemSwitchBinding binding_lsp = ItemSwitchBinding.bind(lsp);

      id = R.id.magisk;
      View magisk = ViewFinder.find(rootView, id);
      if (magisk == null) {
        break missingId;
      }
      ItemSwitchBinding binding_magisk = ItemSwitchBinding.bind(magisk);

      id = R.id.memory_monitor;
      View memoryMonitor = ViewFinder.find(rootView, id);
      if (memoryMonitor == null) {
        break missingId;
      }
      ItemTextBinding binding_memoryMonitor = ItemTextBinding.bind(memoryMonitor);

      id = R.id.model_config;
      View modelConfig = ViewFinder.find(rootView, id);
      if (modelConfig == null) {
        break missingId;
      }
      ItemTextBinding binding_modelConfig = ItemTextBinding.bind(modelConfig);

      id = R.id.proxy;
      View proxy = ViewFinder.find(rootView, id);
      if (proxy == null) {
        break missingId;
      }
      ItemTextBinding binding_proxy = ItemTextBinding.bind(proxy);

      id = R.id.reset_android_id;
      View resetAndroidId = ViewFinder.find(rootView, id);
      if (resetAndroidId == null) {
        break missingId;
      }
      ItemTextBinding binding_resetAndroidId = ItemTextBinding.bind(resetAndroidId);

      id = R.id.restart_on_time;
      View restartOnTime = ViewFinder.find(rootView, id);
      if (restartOnTime == null) {
        break missingId;
      }
      ItemTextBinding binding_restartOnTime = ItemTextBinding.bind(restartOnTime);

      id = R.id.root;
      // The row with id root is looked up like any other item; this local root is unrelated to
      // rootView, which stays the view passed in.
      View root = ViewFinder.find(rootView, id);
      if (root == null) {
        break missingId;
      }
      ItemTextBinding binding_root = ItemTextBinding.bind(root);

      id = R.id.start_on_boot;
      View startOnBoot = ViewFinder.find(rootView, id);
      if (startOnBoot == null) {
        break missingId;
      }
      ItemTextBinding binding_startOnBoot = ItemTextBinding.bind(startOnBoot);

      id = R.id.tablet_mode;
      View tabletMode = ViewFinder.find(rootView, id);
      if (tabletMode == null) {
        break missingId;
      }
      ItemSwitchBinding binding_tabletMode = ItemSwitchBinding.bind(tabletMode);

      id = R.id.title;
      TextView title = (TextView) ViewFinder.find(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_network;
      TextView titleNetwork = (TextView) ViewFinder.find(rootView, id);
      if (titleNetwork == null) {
        break missingId;
      }

      id = R.id.top_notice;
      // topNotice is cast to the project's mTextView class, so the layout's top_notice view must
      // be that class or a subclass.
      mTextView topNotice = (mTextView) ViewFinder.find(rootView, id);
      if (topNotice == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = (TextView) ViewFinder.find(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.virtual_location;
      View virtualLocation = ViewFinder.find(rootView, id);
      if (virtualLocation == null) {
        break missingId;
      }
      ItemTextBinding binding_virtualLocation = ItemTextBinding.bind(virtualLocation);

      // Reached only when all 30 lookups succeeded; the root itself is cast to FrameLayout here,
      // so a layout with another root type fails at this point even though every child was found.
      return new ActivityPluginBinding((FrameLayout) rootView, binding_appBackupRecovery, background,
          body, bottomBar, buttonToPlugin, buttonToStore, binding_clearMemory, contentBody,
          binding_deviceBackupRecovery, binding_edx, binding_google, binding_hideApp, binding_iosModule,
          binding_keepForeground, binding_keepProcess, binding_lsp, binding_magisk, binding_memoryMonitor,
          binding_modelConfig, binding_proxy, binding_resetAndroidId, binding_restartOnTime, binding_root,
          binding_startOnBoot, binding_tabletMode, title, titleNetwork, topNotice, version,
          binding_virtualLocation);
    }
    // Reached only through a break; getResourceName turns the last stored id into a name such as
    // package:id/title_network, which the exception message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
