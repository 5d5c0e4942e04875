/*
 * Text view that serves as a live-stream player bar. Its left compound drawable (slot 0 of
 * getCompoundDrawables) holds a button icon, and its right drawable (slot 2) holds an animated
 * volumeter. setActive switches between the start look (no volumeter, start text) and the stop
 * look (icon, volumeter, stop text) and adds state_active to the drawable state.
 * setPlayerIsBuffering and setPlayerIsStopped combine setActive with showing, hiding, starting and
 * stopping the volumeter. The global variant, chosen by an XML attribute, uses different volumeter
 * and stop-text resources and hides itself when stopped. Drawable and text resource ids are kept
 * in fields and only turned into drawables when a slot is empty.
 */
package de.midarel.ipv.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import de.midarel.ipv.R;

import timber.log.Timber;

public class WdrPlayerBar extends AppCompatTextView {

	private static final int[] STATE_ACTIVE = {R.attr.state_active};
	private boolean isActive = false;
	private boolean isGlobalPlayerBar = false;
	private int buttonId;
	private int volumeterId;
	/**
	 * Start and buffering texts have defaults here; textStopId is always set by the constructor.
	 */
	private int textStartId = R.string.startRadioLivestream;
	private int textStopId;
	private int textBufferingId = R.string.bufferingRadioLivestream;
	/**
	 * This stays null unless the setter is called, and then setActive(false) leaves the content
	 * description unchanged.
	 */
	private String contentDescriptionStart;
	private String contentDescriptionStop;
	/**
	 * Kept so that setActive(false) can install it again after some other listener was set through
	 * setOnClickListener.
	 */
	private OnClickListener startStreamListener;

	public WdrPlayerBar(Context context) {
		this(context, null);
	}

	public WdrPlayerBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WdrPlayerBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (attrs != null) {
			// The active flag uses the same tab styleable as TabButton and WdrTextView. The first
			// TypedArray is recycled before the second is obtained.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tab, defStyleAttr, 0);
			isActive = a.getBoolean(R.styleable.tab_state_active, false);
			a.recycle();
			a = context.obtainStyledAttributes(attrs, R.styleable.WdrPlayerBar, defStyleAttr, 0);
			isGlobalPlayerBar = a.getBoolean(R.styleable.WdrPlayerBar_state_globalvolumeter, false);
			a.recycle();
		}
		Timber.d("WdrPlayerBar - Constructor - %s - %s", isActive, isGlobalPlayerBar);
		// Both branches set the same button icon and stop description; they differ only in the
		// volumeter drawable and the stop text.
		if (isGlobalPlayerBar) {
			buttonId = R.drawable.icon_global_loop_stoppen;
			volumeterId = R.drawable.volumeter_global;
			textStopId = R.string.stopRadioLivestreamBottom;
			contentDescriptionStop = getResources().getString(R.string.tb_playerbar_bottom);
		} else {
			buttonId = R.drawable.icon_global_loop_stoppen;
			volumeterId = R.drawable.volumeter;
			textStopId = R.string.stopRadioLivestream;
			contentDescriptionStop = getResources().getString(R.string.tb_playerbar_bottom);
		}
	}

	public boolean isGlobalPlayerBar() {
		return isGlobalPlayerBar;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean active) {
		if (isActive == active)
			return;
		isActive = active;
		// The array order is left, top, right, bottom, and setCompoundDrawablesWithIntrinsicBounds
		// takes them in the same order.
		Drawable[] drawables = getCompoundDrawables();
		if (active) {
			if (drawables[0] == null) {
				setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(buttonId),
					drawables[1],
					drawables[2],
					drawables[3]
				);
				// The array is read again so that the next call keeps the button drawable just
				// created in slot 0 instead of passing back the stale null.
				drawables = getCompoundDrawables();
			} else {
				drawables[0].setVisible(true, true);
			}
			if (drawables[2] == null) {
				setCompoundDrawablesWithIntrinsicBounds(
					drawables[0],
					drawables[1],
					getResources().getDrawable(volumeterId),
					drawables[3]
				);
			} else {
				drawables[2].setVisible(true, true);
			}
			setText(textStopId);
			if (contentDescriptionStop != null)
				setContentDescription(contentDescriptionStop);
		} else {
			// Only the volumeter is removed; the button icon in slot 0 stays.
			if (drawables[2] != null) {
				setCompoundDrawablesWithIntrinsicBounds(
						drawables[0],
						drawables[1],
						null,
						drawables[3]
				);
			}
			setText(textStartId);
			if (contentDescriptionStart != null)
				setContentDescription(contentDescriptionStart);
			// für den Fall, dass setOnClickListener extern aufgerufen wurde
			if (startStreamListener != null)
				super.setOnClickListener(startStreamListener);
		}
		refreshDrawableState();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
		if (isActive) {
			mergeDrawableStates(drawableState, STATE_ACTIVE);
		}
		return drawableState;
	}

	/**
	 * Button
	 *
	 * @param resourceId Drawable Id des Buttons
	 */
	public void setButtonId(int resourceId) {
		Timber.d("WdrPlayerBar.setButtonId %d", resourceId);
		// Non-positive ids are ignored. A valid id replaces the left drawable at once and keeps
		// the other three slots.
		if (resourceId > 0) {
			buttonId = resourceId;
			Drawable[] drawables = getCompoundDrawables();
			setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(buttonId),
				drawables[1],
				drawables[2],
				drawables[3]
			);
		}
	}

	/**
	 * Volumeter
	 *
	 * @param resourceId Drawable Id des Volumeters
	 */
	public void setVolumeterId(int resourceId) {
		Timber.d("WdrPlayerBar.setVolumeterId %d", resourceId);
		if (resourceId > 0) {
			volumeterId = resourceId;
			Drawable[] drawables = getCompoundDrawables();
			// The new id is stored, but the current volumeter is removed rather than replaced. The
			// new one appears on the next showVolumeter or setActive(true), which fill an empty
			// slot 2 from volumeterId.
			setCompoundDrawablesWithIntrinsicBounds(
				drawables[0],
				drawables[1],
				null,
				drawables[3]
			);
		}
	}

	/**
	 * Text beim Start
	 *
	 * @param resourceId String-Id für den Starttext
	 */
	public void setTextStartId(int resourceId) {
		// These text setters only store the id; it takes effect the next time setActive or
		// setPlayerIsBuffering sets the text.
		if (resourceId > 0)
			textStartId = resourceId;
	}

	/**
	 * Text beim Stop am Button
	 *
	 * @param resourceId String-Id für den Text
	 */
	public void setTextStopId(int resourceId) {
		if (resourceId > 0)
			textStopId = resourceId;
	}

	/**
	 * Text beim Puffern am Button
	 *
	 * @param resourceId String-Id für den Text
	 */
	public void setTextBufferingId(int resourceId) {
		if (resourceId > 0)
			textBufferingId = resourceId;
	}

	public void showVolumeter() {
		Timber.d("WdrPlayerBar.showVolumeter");
		Drawable[] drawables = getCompoundDrawables();
		// A volumeterId of 0 means none. An existing volumeter is left as it is, so its running
		// state is kept.
		if (volumeterId != 0) {
			if (drawables[2] == null) {
				setCompoundDrawablesWithIntrinsicBounds(
					drawables[0],
					drawables[1],
					getResources().getDrawable(volumeterId),
					drawables[3]
				);
			}
		}
	}

	public void hideVolumeter() {
		Timber.d("WdrPlayerBar.hideVolumeter");
		Drawable[] drawables = getCompoundDrawables();
		if (drawables[2] != null) {
			setCompoundDrawablesWithIntrinsicBounds(
				drawables[0],
				drawables[1],
				null,
				drawables[3]
			);
		}
	}

	public void startVolumeter() {
		Timber.d("WdrPlayerBar.startVolumeter");
		// The cast throws ClassCastException if slot 2 holds a Drawable that is not an
		// AnimationDrawable, so volumeter resources must be animation drawables.
		AnimationDrawable volumeter = (AnimationDrawable) getCompoundDrawables()[2];
		if (volumeter != null) {
			volumeter.start();
		}
	}

	public void stopVolumeter() {
		Timber.d("WdrPlayerBar.stopVolumeter");
		AnimationDrawable volumeter = (AnimationDrawable) getCompoundDrawables()[2];
		if (volumeter != null) {
			volumeter.stop();
		}
	}

	public boolean isVolumeterRunning() {
		Timber.d("WdrPlayerBar.isVolumeterRunning");
		AnimationDrawable volumeter = (AnimationDrawable) getCompoundDrawables()[2];
		return (volumeter != null && volumeter.isRunning());
	}

	public void setPlayerIsBuffering(boolean active) {
		Timber.d("WdrPlayerBar.setPlayerIsBuffering %s", active);
		if (active) {
			// Order matters here. setActive(true) returns early when already active, so
			// showVolumeter restores a volumeter removed in the meantime. Stopping freezes the
			// animation, and setText comes last so the buffering text overrides the stop text that
			// setActive set.
			setActive(true);
			showVolumeter();
			stopVolumeter();
			setText(textBufferingId);
		} else {
			// Leaving buffering does not change isActive; it only restarts the animation and shows
			// the stop text.
			startVolumeter();
			setText(textStopId);
		}
	}

	public void setPlayerIsStopped() {
		Timber.d("WdrPlayerBar.setPlayerIsStopped");
		setActive(false);
		// When the bar was already inactive, setActive(false) returns early, so hideVolumeter
		// still removes a volumeter shown while inactive.
		hideVolumeter();
		if (isGlobalPlayerBar) {
			// Nothing in this class makes the global bar visible again after this.
			setVisibility(View.GONE);
		}
	}

	public void setContentDescriptionStart(String contentDescription) {
		contentDescriptionStart = contentDescription;
	}

	public void setContentDescriptionStop(String contentDescription) {
		contentDescriptionStop = contentDescription;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		Timber.d("WdrPlayerBar.setOnClickListener %s", listener);
		super.setOnClickListener(listener);
	}

	public void setStartStreamListener(OnClickListener l) {
		startStreamListener = l;
		// Installed right away and also kept for setActive(false) to restore.
		super.setOnClickListener(l);
	}

}
