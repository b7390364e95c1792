/*
 * Lays out every adapter item as a child of a vertical LinearLayout, with no scrolling and no
 * recycling beyond reusing the child at the same index. populateViews passes each existing child
 * to the adapter as the view to convert and swaps in a new view only when a different one comes
 * back. It then removes the children left over. setAdapter registers an observer that repopulates
 * on change and detaches the adapter on invalidation. Click listeners are attached only during
 * populateViews, so they take effect once the adapter is set or its data next changes.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class ScheduleView extends LinearLayout {
	
	public ScheduleView(Context context) {
		this(context, null, 0);
	}
	
	public ScheduleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ScheduleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public interface ItemClickListener {
		void onItemClick(int position, long id);
	}
	
	/**
	 * The new view is added at index first, which pushes the old one to index + 1, and the old one
	 * is removed after that, so the new view ends up at index.
	 */
	private void setChildView(int index, View v) {
		if (index < getChildCount()) {
			View old = getChildAt(index);
			if (old != v) {
				addView(v, index);
				removeView(old);
			}
		} else {
			addView(v);
		}
	}
	
	public void populateViews() {
		// With no adapter the count is 0, and the loop below removes every child.
		final int count = adapter == null ? 0 : adapter.getCount();
		int i;
		for (i = 0; i < count; i++) {
			View v = null;
			if (i < getChildCount()) v = getChildAt(i);
			v = adapter.getView(i, v, this);
			if (itemClickListener != null) {
				final int position = i;
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener field and the item id are read when the click happens, so a
						// listener cleared later is honored and the id comes from the adapter
						// current at that time.
						if (itemClickListener == null) return;
						final long id = adapter.getItemId(position);
						itemClickListener.onItemClick(position, id);
					}
				});
			}
			if (itemLongClickListener != null) {
				final int position = i;
				v.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (itemLongClickListener == null) return false;
						final long id = adapter.getItemId(position);
						// No AdapterView exists here, so null is passed as the parent.
						itemLongClickListener.onItemLongClick(null, v, position, id);
						return true;
					}
				});
			}
			// Within the existing children the view is swapped only if it changed; past them it is
			// appended.
			if (i < getChildCount())
				setChildView(i, v);
			else
				addView(v);
		}
		
		// remove the surplus children; the following ones move down to index i
		while (i < getChildCount()) {
			removeViewAt(i);
		}
		
		
		
		requestLayout();
	}
	
	BaseAdapter adapter = null;
	DataSetObserver adapterObserver = null;
	
	public void setAdapter(BaseAdapter adapter) {
		// The old adapter's observer is removed first so that the old adapter no longer triggers a
		// repopulate.
		if (this.adapter != null && adapterObserver != null) {
			this.adapter.unregisterDataSetObserver(adapterObserver);
			adapterObserver = null;
		}
		this.adapter = adapter;
		// Populating before registering also handles null, which clears all children.
		populateViews();
		if (this.adapter != null) {
			adapterObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					populateViews();
				}
				
				@Override
				public void onInvalidated() {
					// This detaches the adapter, removing the observer and all children.
					setAdapter(null);
				}
			};
			this.adapter.registerDataSetObserver(adapterObserver);
		}
	}
	
	ItemClickListener itemClickListener;
	public void setOnItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}
	
	AdapterView.OnItemLongClickListener itemLongClickListener;
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		itemLongClickListener = listener;
	}
}
