/*
 * Abstract base screen for a submission form with message, name, e-mail and phone fields, a terms
 * checkbox and a row of chosen broadcast tags; subclasses supply the confirm action and what
 * happens after a successful upload. onCreate wires the buttons and checkbox, preloads the contact
 * fields from shared preferences and builds the tag autocomplete. Tags picked in the full-screen
 * autocomplete editor are prepended to tagsChoosen and redrawn as removable chips by
 * generateViews. sendMetadata copies the form into a Metadata object, converts the chosen tag
 * names into a comma-separated id list and posts it; errors are shown in the error layout, and
 * success calls onMetadataUploaded. The terms flag is kept in step across the application object,
 * the current Beitrag and the checkbox.
 */
package de.midarel.ipv.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.google.gson.Gson;

import de.midarel.ipv.R;
import de.midarel.ipv.beans.Beitrag;
import de.midarel.ipv.beans.SendungEintrag;
import de.midarel.ipv.rest.MetadataClient;
import de.midarel.ipv.rest.ResponseUtils;
import de.midarel.ipv.rest.model.Metadata;
import de.midarel.ipv.rest.model.MetadataError;
import de.midarel.ipv.rest.model.MetadataResponse;
import de.midarel.ipv.util.Helper;
import de.midarel.ipv.views.FlowLayout;
import de.midarel.ipv.views.LockableScrollView;
import de.midarel.ipv.views.WdrTextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public abstract class DirectBaseActivity extends BaseActivity {

    protected static final String PREF_KEY_ACCEPTED = "direkt.accepted";
    protected static final String PREF_KEY_PHONE = "direkt.phone";
    protected static final String PREF_KEY_EMAIL = "direkt.email";
    protected static final String PREF_KEY_NAME = "direkt.name";

    private int messageTextId;
    protected Beitrag beitrag;
    /**
     * Chosen tag display names, newest first because every addition is inserted at index 0;
     * setTagsChoosen keeps it non-null, which sendMetadata relies on when sizing its builder.
     */
    private ArrayList<String> tagsChoosen = new ArrayList<>();
    /**
     * Chip container for tagsChoosen; null until the first generateViews call, which replaces it
     * with a new instance on every call.
     */
    FlowLayout flowLayout = null;

    private String headerText;
    /**
     * True while the tag editor is open. It is only set inside the runnable posted by the add
     * button, so a Back press before that runnable runs takes the normal back path.
     */
    private Boolean stichworteingabe = false;

    /**
     * Makes restoreValues copy the stored Beitrag into the form at most once per activity
     * instance.
     */
    private Boolean restored = false;

    protected DirectBaseActivity(int messageTextId, boolean newDesign) {
        this.messageTextId = messageTextId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both application flags must hold for the redirect; when either is false the form opens
        // normally.
        if(getApp().isDirectOff() && getApp().isEmptyUploads()){
            final Intent main = new Intent(getApplicationContext(), MainActivity.class);
            main.setAction(Intent.ACTION_VIEW);
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The application context needs NEW_TASK. Setup below still runs for this activity,
            // which then closes, so Back does not return to it.
            getApplicationContext().startActivity(main);
            finish();
        }
        final CheckBox checkbox = findViewById(R.id.nutzungsbedingungen_checkbox);
        if (checkbox != null) {
            // The listener writes through setNutzungsbedingungen, which only calls setChecked when
            // the state differs, so the change does not loop back into this listener.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    setNutzungsbedingungen(isChecked);
                }
            });
        }
        // Prefs are loaded before the autocomplete is built, and the click listeners are fields
        // created during construction, so they are never null here.
        initFormFromPrefs();
        initAutocomplete();

        final WdrTextView cancel = findViewById(R.id.abbrechen);
        if (cancel != null) {
            cancel.setOnClickListener(cancelOnClickListener);
        }
        final WdrTextView confirm = findViewById(R.id.absenden);
        if (confirm != null) {
            confirm.setOnClickListener(confirmOnClickListener);
        }
        final WdrTextView agb = findViewById(R.id.akzeptieren_nutzungsbedingungen);
        if (agb != null) {
            agb.setOnClickListener(agbOnClickListener);
        }
    }

    /**
     * Nimmt die gespeicherten Formdaten als Vorgabe, wenn welche existieren.
     */
    @SuppressWarnings("deprecation")
    protected void initFormFromPrefs() {
        Timber.d("initFormFromPrefs");
        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A null preferences object falls back to the same empty values and unaccepted terms that
        // missing keys would give.
        if (p != null) {
            setName(p.getString(PREF_KEY_NAME, ""));
            setEmail(p.getString(PREF_KEY_EMAIL, ""));
            setTelefon(p.getString(PREF_KEY_PHONE, ""));
            // Acceptance is read under the key the application object supplies, so a value stored
            // under any other key reads as false.
            setNutzungsbedingungen(p.getBoolean(getApp().getUserAcceptedAgbVersionKey(), false));
            Timber.d("initFormFromPrefs Beitrag %s %s %s", getEmail(), getName(), getTelefon());
            Timber.d("initFormFromPrefs AGB %s=%s", getApp().getUserAcceptedAgbVersionKey(), getNutzungsbedingungen());
        } else {
            setName("");
            setEmail("");
            setTelefon("");
            setNutzungsbedingungen(false);
        }
    }

    @Override
    protected void onResume() {
        getApp().startPeriodicHealthCheck();
        super.onResume();
    }

    public void restoreValues() {
        // Text already typed into a field wins over the stored Beitrag. Message and phone are only
        // replaced when the stored value is non-null, while name and e-mail are always set. A
        // later call, or a call without a stored non-empty Beitrag, gives this activity a fresh
        // Beitrag instead.
        if (!this.restored && getApp().getBeitrag() != null && !getApp().getBeitrag().isEmpty()) {
            final Beitrag b = getApp().getBeitrag();

            final EditText etNachricht = findViewById(R.id.etNachricht);
            if (etNachricht != null && !TextUtils.isEmpty(etNachricht.getText())) {
                setNachricht(etNachricht.getText());
            } else if (b.getBeschreibung() != null) {
                setNachricht(b.getBeschreibung());
            }

            final EditText etName = findViewById(R.id.etName);
            if (etName != null && !TextUtils.isEmpty(etName.getText())) {
                setName(etName.getText());
            } else {
                setName(b.getName());
            }

            final EditText etEmail = findViewById(R.id.etEmail);
            if (etEmail != null && !TextUtils.isEmpty(etEmail.getText())) {
                setEmail(etEmail.getText());
            } else {
                setEmail(b.getEmail());
            }

            final EditText etPhone = findViewById(R.id.etPhone);
            if (etPhone != null && !TextUtils.isEmpty(etPhone.getText())) {
                setTelefon(etPhone.getText());
            } else if (b.getTelefonnummer() != null) {
                setTelefon(b.getTelefonnummer());
            }

            Timber.v("restoreValues - beitrag.isNutzungsbedingungen(): %s", b.isNutzungsbedingungen());
            // This also writes the flag to the application object and the checkbox, because
            // setNutzungsbedingungen keeps all three in step.
            setNutzungsbedingungen(b.isNutzungsbedingungen());

            // The activity now shares the application's Beitrag object, so storeBeitragInApp
            // updates that same instance.
            this.beitrag = b;
            this.restored = true;

        } else {
            this.beitrag = new Beitrag();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * hier kommt das Autocomplete dazu.
     */
    protected void initAutocompleteData() {

        Timber.d("setAutoComplete");
        // Each tag adds its display name followed by all its synonyms, so a tag with two synonyms
        // gives three suggestions. Equal strings from different tags appear more than once.
        final List<String> completesstichworte = new ArrayList<>();

        for (final SendungEintrag sendungEintrag : getApp().getSendungen().getTags()) {
            final String displayname = sendungEintrag.getDisplayname();
            completesstichworte.add(displayname);
            final List<String> synonyme = sendungEintrag.getSynonyme();
            completesstichworte.addAll(synonyme);
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item,
                completesstichworte);
        final AutoCompleteTextView actv = findViewById(R.id.sendungshinweisedit);
        // A threshold of 1 shows suggestions after the first typed character.
        actv.setThreshold(1);
        actv.setAdapter(adapter);

        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
                final String value = ((TextView) view).getText().toString();
                Timber.v("Ausgewähltes Element hinzufügen: %s", value);
                final View hiddenEdit = findViewById(R.id.hidden_edit_view_sendung);
                hiddenEdit.setVisibility(View.GONE);

                // Only values that getSendungen().containsTag accepts, and that are not chosen
                // yet, are kept; anything else just closes the editor.
                final boolean acceptableValue = getApp().getSendungen().containsTag(value);
                if (acceptableValue && !tagsChoosen.contains(value)) {
                    tagsChoosen.add(0, value);
                    generateViews();
                }
                final LockableScrollView sv = findViewById(R.id.scrollview);
                sv.setEnableScrolling(true);
                // Posted so the scroll and the picture button change run after the chip row has
                // been re-added and laid out.
                sv.post(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.addpicture).setVisibility(View.VISIBLE);
                        sv.scrollTo(0, 0);
                        hideKeyboard();
                    }
                });
            }
        });
    }

    protected void generateViews() {
        // Requires input_button_direct_sendung to be a LinearLayout whose first child is a
        // RelativeLayout, otherwise the casts throw.
        final RelativeLayout relativeLayout = (RelativeLayout) ((LinearLayout) findViewById(R.id.input_button_direct_sendung)).getChildAt(0);

        if (flowLayout == null) {
            flowLayout = new FlowLayout(getBaseContext(), null);
        } else {
            // The old chip container is removed before a new one is built, so repeated calls never
            // stack chip rows.
            relativeLayout.removeView(flowLayout);
            flowLayout = new FlowLayout(getBaseContext(), null);
        }

        flowLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        // With no tags the placeholder text keeps its current visibility and an empty container is
        // still added.
        if (tagsChoosen.size() > 0) {
            for (final String tag : tagsChoosen) {
                final ViewGroup layoutentry = (LinearLayout) getLayoutInflater().inflate(R.layout.sendung_entry,
                        null);
                flowLayout.addView(layoutentry);
                // Requires the sendung_entry layout to hold a LinearLayout whose first child is
                // the TextView for the tag.
                final TextView textSendung = (TextView) ((LinearLayout) layoutentry.getChildAt(0)).getChildAt(0);
                layoutentry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The clicked view is the inflated entry, so the text is looked up through
                        // the same child path used when it was built.
                        final ViewGroup parent = (ViewGroup) view;
                        final ViewGroup element = (ViewGroup) parent.getChildAt(0);
                        final TextView text = (TextView) element.getChildAt(0);
                        Timber.v("Sendung entfernen: %s", text.getText());
                        if (tagsChoosen.contains(text.getText().toString())) {
                            tagsChoosen.remove(text.getText().toString());
                        }

                        flowLayout.removeView(view);
                        // Once the last chip is removed, the placeholder text is shown again.
                        if (flowLayout.getChildCount() == 0) {
                            findViewById(R.id.sendung).setVisibility(View.VISIBLE);
                        }
                    }
                });
                textSendung.setText(tag);
            }
            final TextView sendungstext = findViewById(R.id.sendung);
            sendungstext.setVisibility(View.INVISIBLE);
        }
        relativeLayout.addView(flowLayout);
    }

    /**
     * Konfiguriert den Header im Layout des Screens auf den gewünschten Text.
     * @param textresource
     */
    protected void setHeader(final int textresource) {
        final TextView header = findViewById(R.id.headertext);
        // The header's layout text is captured once, so each call appends to that original rather
        // than to the previous result: with original "X", setHeader(A) shows "XA" and a later
        // setHeader(B) shows "XB", not "XAB".
        if (headerText == null) {
            headerText = header.getText().toString();
        }

        header.setText(String.format("%s%s", headerText, getResources().getString(textresource)));
    }

    protected void setHeaderPic(final int imageresource) {
        final ImageView headerpic = findViewById(R.id.directheaderpic);
        headerpic.setImageResource(imageresource);
    }

    private void initAutocomplete() {

        // The adapter and item listener must be in place before the listeners below use the same
        // AutoCompleteTextView.
        initAutocompleteData();

        final View addsendung = findViewById(R.id.input_button_direct_sendung);
        final AutoCompleteTextView hiddenEdit = findViewById(R.id.sendungshinweisedit);
        final LockableScrollView sv = findViewById(R.id.scrollview);
        sv.setEnableScrolling(true);
        addsendung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Timber.v("button add Sendung clicked");
                final RelativeLayout layout = findViewById(R.id.hidden_edit_view_sendung);
                // The editor is opened over the form: the existing chips, the placeholder text and
                // the picture button are hidden and scrolling is locked until the editor closes.
                layout.setVisibility(View.VISIBLE);
                hiddenEdit.setVisibility(View.VISIBLE);
                hiddenEdit.setText("");
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                if (flowLayout != null) {
                    flowLayout.setVisibility(View.GONE);
                }
                layoutParams.height = Helper.getDisplayHeight(getApplicationContext());
                hiddenEdit.requestFocus();
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(hiddenEdit, 0);
                }
                if (findViewById(R.id.sendung) != null) {
                    findViewById(R.id.sendung).setVisibility(View.GONE);
                }
                findViewById(R.id.addpicture).setVisibility(View.GONE);
                sv.setEnableScrolling(false);
                sv.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls the add button to the top of the view once layout has applied
                        // the editor's new height.
                        sv.scrollTo(0, findViewById(R.id.input_button_direct_sendung).getTop());
                        stichworteingabe = true;
                    }
                });
            }
        });

        hiddenEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // Losing focus commits the typed value under the same rule as selecting a
                // suggestion; an empty value resets the placeholder to its default text.
                if (!hasFocus) {
                    final String value = hiddenEdit.getText().toString();

                    findViewById(R.id.hidden_edit_view_sendung).setVisibility(View.GONE);
                    final TextView sendungstext = findViewById(R.id.sendung);
                    if (sendungstext != null) {
                        sendungstext.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(value)) {
                        final boolean acceptableValue = getApp().getSendungen().containsTag(value);
                        if (acceptableValue && !tagsChoosen.contains(value)) {
                            tagsChoosen.add(0, value);
                        }
                    } else {
                        if (sendungstext != null) {
                            sendungstext.setText(R.string.sendung);
                        }
                    }
                    findViewById(R.id.addpicture).setVisibility(View.VISIBLE);
                    generateViews();
                    if (flowLayout != null) {
                        flowLayout.setVisibility(View.VISIBLE);
                    }
                    sv.setEnableScrolling(true);
                    sv.post(new Runnable() {
                        @Override
                        public void run() {
                            // After the editor closes the state is written through: the tag row is
                            // rebuilt, restoreValues may reload the stored Beitrag and
                            // storeBeitragInApp passes message and terms back to the application.
                            sv.scrollTo(0, 0);
                            stichworteingabe = false;
                            hideKeyboard();
                            generateViews();
                            restoreValues();
                            storeBeitragInApp();
                        }
                    });
                }
            }
        });
        hiddenEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                // Handles Back inside the editor the same way as focus loss but without restoring
                // or storing the Beitrag, and returns true so the activity's own Back handling
                // does not also run.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    final String value = hiddenEdit.getText().toString();

                    findViewById(R.id.hidden_edit_view_sendung).setVisibility(View.GONE);
                    final TextView sendungstext = findViewById(R.id.sendung);
                    if (sendungstext != null) {
                        sendungstext.setVisibility(View.VISIBLE);
                    }
                    if (!value.isEmpty()) {
                        final boolean acceptableValue = getApp().getSendungen().containsTag(value);
                        if (acceptableValue && !tagsChoosen.contains(value)) {
                            tagsChoosen.add(0, value);
                        }
                    } else {
                        if (sendungstext != null) {
                            sendungstext.setText(R.string.sendung);
                        }
                    }
                    findViewById(R.id.addpicture).setVisibility(View.VISIBLE);
                    generateViews();
                    if (flowLayout != null) {
                        flowLayout.setVisibility(View.VISIBLE);
                    }
                    sv.setEnableScrolling(true);
                    sv.post(new Runnable() {
                        @Override
                        public void run() {
                            sv.scrollTo(0, 0);
                            hideKeyboard();
                            generateViews();
                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }


    private void hideKeyboard() {
        final InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = null;
        try {
            // Focus is taken from the application's current activity, not necessarily this one;
            // any exception, such as there being no current activity, leaves v null and the
            // keyboard untouched.
            v = getApp().getCurrentActivity().getCurrentFocus();
        } catch (final Exception e) {
        }
        if ((v != null) && (imm != null)) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Callback, der beim Druck auf den Bestätigen Button ausgeführt werden muss.
     * @param v the view that was clicked.
     */
    public abstract void onConfirmClicked(final View v);

    public void showNutzungsbedingungen(final View view) {
        Timber.v("Nutzungsbedingungen clicked");
        // Opens the terms screen from the clicked view's context.
        final Intent to = new Intent(view.getContext(), NutzungActivity.class);
        to.setAction(Intent.ACTION_VIEW);
        view.getContext().startActivity(to);
    }

    /**
     * Wird vom Abbrechen Button aufgerufen, bringt bei Audio auf die Direkt-Seite, sonst zurück.
     * @param view
     */
    public void cancelButtonClicked(final View view) {
        // Clearing beitrag makes any later storeBeitragInApp call a no-op.
        beitrag = null;
        if (this instanceof DirectAudioActivity) {
            final Intent to = new Intent(view.getContext(), DirectActivity.class);
            to.setAction(Intent.ACTION_VIEW);
            view.getContext().startActivity(to);
        } else {
            // Calls the superclass directly, bypassing this class's onBackPressed and its
            // tag-editor handling.
            super.onBackPressed();
        }
    }

    /**
     * Sendet die Metadaten via Retrofit Resource an den Upload Server.
     */
    protected void sendMetadata(final Metadata metadata) {
        clearFocus();
        Timber.d("sending '%s' to server", metadata);

        // Earlier error output and the terms highlight are cleared before each attempt.
        findViewById(R.id.errorlayout).setVisibility(View.GONE);
        findViewById(R.id.nutzungsbedingungen_check).setBackgroundResource(R.color.background);

        metadata.name = getName();
        metadata.email = getEmail();
        metadata.telefonnummer = getTelefon();
        metadata.beschreibung = getNachricht();
        // prePopulatedTags always carries the configured app tag id, separate from the user's
        // choices in formTags.
        metadata.prePopulatedTags = String.valueOf(getApp().getConfig().getTagIdApp());
        // Each chosen name is mapped to its id, and names for which the lookup returns -1 are
        // dropped: chosen ["B", "A"] with ids 12 and 7 gives "12,7", and with A unknown gives
        // "12".
        final StringBuilder formTagsStringBuilder = new StringBuilder(tagsChoosen.size() * 16);
        if (tagsChoosen != null && !tagsChoosen .isEmpty()) {
            for (final String tag : tagsChoosen) {
                final int sendung = getApp().getSendungen().getIdByDisplayName(tag);
                if (sendung == -1) {
                    continue;
                }
                if (formTagsStringBuilder.length() > 0) {
                    formTagsStringBuilder.append(',');
                }
                formTagsStringBuilder.append(sendung);
            }
        }
        metadata.formTags = formTagsStringBuilder.toString();
        Timber.d("sending '%s' to server", metadata);
        final MetadataClient client = getApp().getMetadataClient();
        // Without a client the method returns without any visible error.
        if (client == null) {
            return;
        }

        client.getService().metadataSave(client.getUrl(), metadata).enqueue(new Callback<MetadataResponse>() {
            @Override
            public void onResponse(final Call<MetadataResponse> call, final Response<MetadataResponse> response) {
                // Only 500 and 400 reach the screen. Other error codes are left to ResponseUtils.
                // A 400 without a readable body returns silently; one with no field error list
                // shows the general error.
                if (ResponseUtils.checkResponseHasErrors(call, response)) {
                    final List<Pair<String, String>> fieldErrors = new ArrayList<Pair<String, String>>();
                    switch (response.code()) {
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        Timber.d("internal server error");
                        displayError(getString(R.string.an_unexpected_error_occured));
                        break;
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        String fieldErrorsJson = null;
                        try (final ResponseBody errorBody = response.errorBody()) {
                            if (errorBody != null) {
                                fieldErrorsJson = errorBody.string();
                            }
                        } catch (IOException e) {
                            Timber.d("IOException");
                        }

                        if (fieldErrorsJson == null) {
                            return;
                        }

                        final Gson gson = new Gson();
                        final MetadataError metadataError = gson.fromJson(fieldErrorsJson, MetadataError.class);
                        // A body that parses but has no field error list shows the general message
                        // instead of the field list.
                        if (metadataError == null || metadataError.fieldErrors == null) {
                            displayError(getString(R.string.an_unexpected_error_occured));
                            break;
                        }
                        for (final MetadataError.FieldError fieldError : metadataError.fieldErrors) {
                            Timber.d("error: %s: %s", fieldError.id, fieldError.message);
                            fieldErrors.add(new Pair<>(fieldError.id, fieldError.message));
                        }
                        displayErrors(fieldErrors);
                        break;
                    }
                } else {
                    // Beitrag vorbereiten um den Beitrag nach erfolgreichem senden des Formulars speichern zu können
                    final Beitrag beitrag = new Beitrag();
                    beitrag.setName(DirectBaseActivity.this.getName());
                    beitrag.setEmail(DirectBaseActivity.this.getEmail());
                    beitrag.setTelefonnummer(DirectBaseActivity.this.getTelefon());
                    beitrag.setNutzungsbedingungen(DirectBaseActivity.this.getNutzungsbedingungen());
                    beitrag.setBeschreibung(DirectBaseActivity.this.getNachricht());

                    // The upload URL is passed on as null when the response or its body is
                    // missing.
                    if (response != null && response.body() != null) {
                        onMetadataUploaded(response.body().submitFileUrl, beitrag);
                    } else {
                        onMetadataUploaded(null, beitrag);
                    }
                }
            }

            @Override
            public void onFailure(final Call<MetadataResponse> call, final Throwable t) {
                // Network failures are logged and shown as the general error.
                Timber.d("onFailure entered ...");
                ResponseUtils.logFailure(call, t);
                displayError(getString(R.string.an_unexpected_error_occured));
            }
        });
    }

    /**
     * Wird aufgerufen, nachdem die Metadaten erfolgreich übermittelt wurden.
     *
     * @param uploadurl Ziel für den Dateiupload; kann null sein
     * @param beitrag mit den Werten aus dem Formular
     */
    protected abstract void onMetadataUploaded(final String uploadurl, final Beitrag beitrag);

    private void displayErrors(final List<Pair<String, String>> fieldErrors) {
        // All three highlightable fields are reset first, so only the fields named in this
        // response stay highlighted.
        findViewById(R.id.etNachricht).setBackgroundResource(R.drawable.edittext_modified_states);
        findViewById(R.id.etEmail).setBackgroundResource(R.drawable.edittext_modified_states);
        findViewById(R.id.nutzungsbedingungen_check).setBackgroundResource(R.drawable.edittext_modified_states);

        final StringBuilder errorStringBuilder = new StringBuilder(256);
        for (int i = 0; i < fieldErrors.size(); ++i) {
            final Pair<String, String> fieldError = fieldErrors.get(i);
            final String fieldName = fieldError.first;

            // Only the field ids Beschreibung, Email and Nutzungsbedingungen are highlighted;
            // other ids appear only in the text.
            if ("Beschreibung".equals(fieldName)) {
                findViewById(R.id.etNachricht).setBackgroundResource(R.color.lightOrange);
            }
            if ("Email".equals(fieldName)) {
                findViewById(R.id.etEmail).setBackgroundResource(R.color.lightOrange);
            }
            if ("Nutzungsbedingungen".equals(fieldName)) {
                findViewById(R.id.nutzungsbedingungen_check).setBackgroundResource(R.color.lightOrange);
            }

            // Lines have the form "id: message" and are joined by newlines with none after the
            // last, so two errors give "Email: a" and "Beschreibung: b" on two lines.
            errorStringBuilder.append(fieldError.first);
            errorStringBuilder.append(": ");
            errorStringBuilder.append(fieldError.second);
            if (i < fieldErrors.size() - 1) {
                errorStringBuilder.append('\n');
            }
        }

        findViewById(R.id.errorlayout).setVisibility(View.VISIBLE);
        ((WdrTextView) findViewById(R.id.error)).setText(errorStringBuilder.toString());
    }

    /**
     * Shows one message in place of any field list and changes no field highlights.
     */
    public void displayError(final String errorMessage) {
        findViewById(R.id.errorlayout).setVisibility(View.VISIBLE);
        ((WdrTextView) findViewById(R.id.error)).setText(errorMessage);
    }

    public void storeBeitragInApp() {
        // Only message and terms are copied; name, e-mail and phone in the Beitrag keep whatever
        // values they already had.
        if (beitrag != null) {
            beitrag.setBeschreibung(getNachricht());
            beitrag.setNutzungsbedingungen(getNutzungsbedingungen());
            getApp().setBeitrag(beitrag);
        }
    }

    /**
     * Entfernt den Fokus von den Eingabefeldern und blendet die Tastatur aus.
     */
    public void clearFocus() {
        // A missing view throws inside the try, and the remaining steps, including hiding the
        // keyboard, are skipped.
        try {
            findViewById(R.id.etNachricht).clearFocus();
            findViewById(R.id.etName).clearFocus();
            findViewById(R.id.etEmail).clearFocus();
            findViewById(R.id.etPhone).clearFocus();
            findViewById(R.id.hidden_edit_view_sendung).clearFocus();
            hideKeyboard();
        } catch (final Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        backButtonPressed();
    }

    public void backButtonPressed() {
        // While the tag editor is open, Back only closes the editor and stays on this screen.
        if (stichworteingabe) {
            final LockableScrollView sv = findViewById(R.id.scrollview);
            sv.setEnableScrolling(true);
            sv.post(new Runnable() {
                @Override
                public void run() {
                    sv.scrollTo(0, 0);
                    hideKeyboard();
                    final View hiddenEdit = findViewById(R.id.hidden_edit_view_sendung);
                    hiddenEdit.setVisibility(View.INVISIBLE);
                }
            });
        } else if(getApp().getCurrentActivity() instanceof DirectUploadActivity) {
            final Intent to = new Intent(getApplicationContext(), DirectActivity.class);
            to.setAction(Intent.ACTION_VIEW);
            to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(to);
        } else {
            super.onBackPressed();
        }
    }

    protected void persistFormInPrefs(final Beitrag b) {
        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A null Beitrag or preferences object writes nothing; apply stores asynchronously.
        if (b != null && p != null) {
            final Editor e = p.edit();
            putNonDefaultInPrefs(e, PREF_KEY_EMAIL, b.getEmail(), R.string.email);
            putNonDefaultInPrefs(e, PREF_KEY_NAME, b.getName(), R.string.name);
            putNonDefaultInPrefs(e, PREF_KEY_PHONE, b.getTelefonnummer(), R.string.phone);
            // Acceptance goes under the same application key that initFormFromPrefs reads.
            e.putBoolean(getApp().getUserAcceptedAgbVersionKey(), b.isNutzungsbedingungen());
            Timber.d("persistFormInPrefs Beitrag %s %s %s", b.getEmail(), b.getName(), b.getTelefonnummer());
            Timber.d("persistFormInPrefs AGB %s=%s", getApp().getUserAcceptedAgbVersionKey(), b.isNutzungsbedingungen());
            e.apply();
        }
    }

    private void putNonDefaultInPrefs(final Editor e, final String name, final String value, final int defaultValId) {
        // A null value, or one equal to the field's default string resource, is stored as an empty
        // string, so the key is always overwritten and an older saved value is cleared.
        if (value != null && !getResources().getString(defaultValId).equals(value)) {
            e.putString(name, value);
        } else {
            e.putString(name, "");
        }
    }

    // --- Getter und Setter für die Formwerte

    public String getNachricht() {
        // The form getters throw when the view is absent because they cast and dereference
        // findViewById's result; empty fields give an empty string.
        return ((EditText) findViewById(R.id.etNachricht)).getText().toString();
    }

    public void setNachricht(final CharSequence nachricht) {
        final EditText nachrichtEditText = findViewById(R.id.etNachricht);
        // Unlike the other setters, this one skips a missing message field.
        if (nachrichtEditText != null) {
            nachrichtEditText.setText(nachricht);
        }
    }

    public String getName() {
        return ((EditText) findViewById(R.id.etName)).getText().toString();
    }

    public void setName(final CharSequence name) {
        ((EditText) findViewById(R.id.etName)).setText(name);
    }

    public String getEmail() {
        return ((EditText) findViewById(R.id.etEmail)).getText().toString();
    }

    public void setEmail(final CharSequence email) {
        ((EditText) findViewById(R.id.etEmail)).setText(email);
    }

    public String getTelefon() {
        return ((EditText) findViewById(R.id.etPhone)).getText().toString();
    }

    public void setTelefon(final CharSequence telefon) {
        ((EditText) findViewById(R.id.etPhone)).setText(telefon);
    }

    public ArrayList<String> getTagsChoosen() {
        // Returns the live list, so changes made by a caller affect the chips and the next
        // sendMetadata.
        return tagsChoosen;
    }

    public void setTagsChoosen(ArrayList<String> tagsChoosen) {
        // A null argument becomes an empty list, keeping tagsChoosen non-null; a non-null list is
        // kept as the same object.
        this.tagsChoosen = tagsChoosen != null ? tagsChoosen : new ArrayList<String>();
    }

    public boolean getNutzungsbedingungen() {
        // Reads the application flag, not the checkbox or the Beitrag.
        return getApp().isUserAcceptedActAgb();
    }

    public void setNutzungsbedingungen(final boolean nutzungsbedingungen) {
        // Application flag, Beitrag and checkbox are updated in this order; the Beitrag step is
        // skipped when there is none.
        getApp().setUserAcceptedActAgb(nutzungsbedingungen);
        if (beitrag != null) {
            beitrag.setNutzungsbedingungen(nutzungsbedingungen);
        }
        final CheckBox nutzungsbedingungenCheckbox = findViewById(R.id.nutzungsbedingungen_checkbox);
        // The equality check lets the checkbox listener call back in without another setChecked,
        // which ends the round trip.
        if (nutzungsbedingungenCheckbox != null
                && nutzungsbedingungenCheckbox.isChecked() != nutzungsbedingungen)
        {
            Timber.v("Nutzungsbedingungen akzeptiert Checkbox: %s", nutzungsbedingungenCheckbox.isChecked());
            nutzungsbedingungenCheckbox.setChecked(nutzungsbedingungen);
        }
    }

    public Beitrag getBeitrag() {
        return beitrag;
    }

    public void setBeitrag(Beitrag beitrag) {
        this.beitrag = beitrag;
    }

    public void setMessageTextId(final int resId) {
        this.messageTextId = resId;
    }


    /**
     * The three click listeners are created with the instance, so onCreate can attach them; each
     * only forwards to an overridable method.
     */
    private final View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            cancelButtonClicked(v);
        }
    };

    private final View.OnClickListener confirmOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Delegates to the subclass, which decides when to call sendMetadata.
            onConfirmClicked(v);
        }
    };

    private final View.OnClickListener agbOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            showNutzungsbedingungen(view);
        }
    };
}
