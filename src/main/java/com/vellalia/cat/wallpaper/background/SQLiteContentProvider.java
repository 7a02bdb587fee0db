/*
 * Abstract ContentProvider base holding a private per-thread Boolean flag that starts out null on
 * every thread.
 */
package com.vellalia.cat.wallpaper.background;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
  private final ThreadLocal<Boolean> transactionFlag =
	  new ThreadLocal<Boolean>();
}
