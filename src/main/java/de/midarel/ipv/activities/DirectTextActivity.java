/*
 * Text-only submission screen: it hides the image strip of the shared layout, turns the message
 * field into a fixed six-line text area, sends metadata with no files under the comment form id,
 * and then opens the upload screen with the TEXT type and no media list or upload URL.
 */
package de.midarel.ipv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import de.midarel.ipv.R;
import de.midarel.ipv.beans.Beitrag;
import de.midarel.ipv.beans.WdrConfig;
import de.midarel.ipv.rest.model.Metadata;

import timber.log.Timber;

public class DirectTextActivity extends DirectBaseActivity {

    public DirectTextActivity() {
        super(R.string.nachrichtanuns, true);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.v("direct text screen");
        // The layout is shared with the picture screen, so its image row is hidden here.
        findViewById(R.id.horizontalscrollview).setVisibility(View.GONE);
        setHeader(R.string.directtext);
        setHeaderPic(R.drawable.wdr_direkt_header_icon_text);
        if (beitrag != null) {
            restoreValues();
        }
        generateViews();
        final TextView nachrichtField = findViewById(R.id.etNachricht);

        nachrichtField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Without an editor action the Enter key inserts line breaks in the message.
        nachrichtField.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        nachrichtField.setSingleLine(false);
        nachrichtField.setMinLines(6);
        nachrichtField.setMaxLines(6);
    }

    @Override
    public void onStart() {
        super.onStart();
        getApp().trackUsage("Direkt_text");
    }

    @Override
    public void onConfirmClicked(View v) {
        Metadata metadata = new Metadata();
        WdrConfig config = getApp().getConfig();
        // A text submission carries no attachments.
        metadata.fileCount = 0;
        metadata.formId = config.getFormIdKommentar();
        CheckBox cb = findViewById(R.id.nutzungsbedingungen_checkbox);
        if (cb.isChecked()) {
            metadata.nutzungsbedingungen = config.getNbOkKommentar();
        }
        sendMetadata(metadata);
    }


    @Override
    protected void onMetadataUploaded(final String uploadUrl, final Beitrag beitrag) {
        setBeitrag(beitrag);
        persistFormInPrefs(beitrag);

        Intent nextIntent = new Intent(this, DirectUploadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", DirectUploadActivity.TEXT);
        nextIntent.putExtras(bundle);
        nextIntent.setExtrasClassLoader(getClass().getClassLoader());
        startActivity(nextIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.directtextcollection;
    }
}
