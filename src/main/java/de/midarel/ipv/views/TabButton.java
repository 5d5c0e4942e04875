/*
 * Button whose drawable state gains the custom state_active flag while it is active, so state-list
 * drawables and colors can style the selected tab. The initial value comes from the tab XML
 * attribute, and setActive changes it at runtime.
 */
package de.midarel.ipv.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import de.midarel.ipv.R;

public class TabButton extends AppCompatButton {
	private static final int[] STATE_ACTIVE = {R.attr.state_active};
	private boolean isActive = false;

	public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tab, defStyleAttr, 0);
			// Missing attributes default to inactive. The one- and two-argument constructors pass
			// null attrs or a 0 style down to this one.
			isActive = a.getBoolean(R.styleable.tab_state_active, false);
			a.recycle();
		}
	}

	public TabButton(Context context) {
		this(context, null);
	}

	public TabButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setActive(boolean active) {
		if (isActive == active)
			return;
		isActive = active;
		// refreshDrawableState calls onCreateDrawableState again, so backgrounds pick up the new
		// state right away; the early return above avoids a refresh when nothing changed.
		refreshDrawableState();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asking the parent for extra slots leaves room in the array for mergeDrawableStates to
		// append state_active without overflowing.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
		if (isActive) {
			mergeDrawableStates(drawableState, STATE_ACTIVE);
		}
		return drawableState;
	}

}
