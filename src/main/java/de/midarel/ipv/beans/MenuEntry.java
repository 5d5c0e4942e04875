package de.midarel.ipv.beans;

import android.content.Intent;

/**
 * One row of the drawer menu (MenuAdapter). Drawable ids of 0 show no drawable; a null
 * contentDescription keeps the text as label; an empty trackContentId is not tracked; wellenId
 * names the db.Welle whose offboarding story opens instead of intent when stories are enabled.
 */
public class MenuEntry {

	private final String displayText;
	private final String contentDescription;
	private final int leftDrawableResourceId;
	private final int rightDrawableResourceId;
	private final boolean padding;
	private final boolean child;
	private final String trackContentId;
	private final String wellenId;
	private final Intent intent;

	public MenuEntry(String displayText, String contentDescription, int leftDrawableResourceId,
			int rightDrawableResourceId, boolean padding, boolean child, String trackContentId,
			String wellenId, Intent intent) {
		this.displayText = displayText;
		this.contentDescription = contentDescription;
		this.leftDrawableResourceId = leftDrawableResourceId;
		this.rightDrawableResourceId = rightDrawableResourceId;
		this.padding = padding;
		this.child = child;
		this.trackContentId = trackContentId;
		this.wellenId = wellenId;
		this.intent = intent;
	}

	public String getDisplayText() {
		return displayText;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public int getLeftDrawableResourceId() {
		return leftDrawableResourceId;
	}

	public int getRightDrawableResourceId() {
		return rightDrawableResourceId;
	}

	/**
	 * True for a second-level entry (layout menu_entry_ebene2).
	 */
	public boolean isPadding() {
		return padding;
	}

	/**
	 * True for an entry shown in the regular instead of the bold font.
	 */
	public boolean isChild() {
		return child;
	}

	public String getTrackContentId() {
		return trackContentId;
	}

	public String getWellenId() {
		return wellenId;
	}

	public Intent getIntent() {
		return intent;
	}
}
