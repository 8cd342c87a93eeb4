/*
 * Abstract class with no members and no behaviour of its own.
 */
package com.vallenix.cloudphoneplugin;

public abstract class BaseTask {
}
