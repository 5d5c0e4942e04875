/*
 * Image button that adds the custom state_playing flag to its drawable state while playing, so a
 * selector can switch, for example, between play and stop images. The flag starts from an XML
 * attribute and changes through setPlaying.
 */
package de.midarel.ipv.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import de.midarel.ipv.R;

public class WdrImageButton extends AppCompatImageButton {
	private static final int[] STATE_PLAYING = {R.attr.state_playing};
	private boolean isPlaying = false;

	public WdrImageButton(Context context) {
		this(context, null);
		// The chained constructors also call init, so with this constructor init runs three times;
		// it only assigns isPlaying from the same attributes, so the result is the same.
		init(context, null, 0);
	}

	public WdrImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init(context, attrs, 0);
	}

	public WdrImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	void init(Context context, AttributeSet attrs, int defStyleAttr) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.playing, defStyleAttr, 0);
			// Missing attributes leave isPlaying false.
			isPlaying = a.getBoolean(R.styleable.playing_state_playing, false);
			a.recycle();
		}
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean playing) {
		if (isPlaying == playing)
			return;
		isPlaying = playing;
		// This triggers onCreateDrawableState, which merges state_playing only while isPlaying is
		// true; the early return skips the refresh when nothing changed.
		refreshDrawableState();
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
		if (isPlaying) {
			mergeDrawableStates(drawableState, STATE_PLAYING);
		}
		return drawableState;
	}
}
