/*
 * Orders install-history items through compareInstallTime; both arguments must be
 * InstallHistoryItem, or the casts throw.
 */
package com.vallenix.cloudphoneplugin;

import java.util.Comparator;

public final class InstallHistoryComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return InstallHistoryActivity.compareInstallTime((InstallHistoryActivity.InstallHistoryItem) a, (InstallHistoryActivity.InstallHistoryItem) b);
    }
}
