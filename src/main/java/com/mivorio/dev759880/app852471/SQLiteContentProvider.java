/*
 * Abstract ContentProvider base that keeps one Boolean flag for each calling thread.
 */
package com.mivorio.dev759880.app852471;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> transactionFlag = new ThreadLocal<>();
}
