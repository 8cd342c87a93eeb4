/*
 * Utility holder with no members; its private constructor blocks instantiation.
 */
package com.vallenix.cloudphoneplugin;

public final class ResourceIds {
    private ResourceIds() {
    }
}
