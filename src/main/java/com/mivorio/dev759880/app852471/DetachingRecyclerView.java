/*
 * A RecyclerView that lets go of its adapter whenever it is detached from the window.
 */
package com.mivorio.dev759880.app852471;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView
{
	public DetachingRecyclerView(final Context context)
	{
		super(context);
	}

	public DetachingRecyclerView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DetachingRecyclerView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		// Runs after the base detach; passing true recycles the current child views, and the null
		// adapter unregisters this view from the old adapter.
		swapAdapter(null, true);
	}
}
