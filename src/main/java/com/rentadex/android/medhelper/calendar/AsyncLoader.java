/*
 * deliverResult caches each result and onStartLoading returns the cache when present; a load
 * yielding null counts as not loaded, so every later start loads again.
 */
package com.rentadex.android.medhelper.calendar;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * An AsyncTaskLoader that loads when it is started and keeps its result, so a restart delivers it
 * again instead of loading twice.
 */
public abstract class AsyncLoader<T> extends AsyncTaskLoader<T> {
	private T result;

	public AsyncLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		if (result != null) {
			deliverResult(result);
		} else {
			forceLoad();
		}
	}

	@Override
	public void deliverResult(T data) {
		result = data;
		super.deliverResult(data);
	}
}
