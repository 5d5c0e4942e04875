/*
 * Starts a loop stream of one Welle from inside a parent Welle. It reuses the whole start flow of
 * StartStreamListener and changes only the tracking key and the text id used for the content
 * description.
 */
package de.midarel.ipv.activities.listener;

import android.view.View;

import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.db.Stream;
import de.midarel.ipv.db.Welle;

import timber.log.Timber;

public class StartLoopListener extends StartStreamListener {
	private final Welle parentWelle;
	
	public StartLoopListener(Verbreitungsapp app, Welle parent, Stream stream, int textId) {
		super(app, stream);
		this.parentWelle = parent;
        this.mWhatToShow = textId;
	}

	@Override
	public void trackUsage() {
		// For a parent Welle named A and a stream of Welle B, the key is
		// "Radio_A_Loop_B_Startstream".
		app.trackUsage("Radio_"+this.parentWelle.getName()+"_Loop_" + stream.getWelle().getName() + "_Startstream");
	}

	@Override
	public void onClick(View view) {
		Timber.d("StartLoopListener.onClick");
		super.onClick(view);
	}
}
