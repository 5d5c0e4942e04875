/*
 * Fills the drawer menu list with one row per MenuEntry plus a final footer row showing the app
 * version and the contact email. Tapping an entry tracks it. It then opens the offboarding story
 * of the entry's Welle, when the config enables these stories and the Welle has a story URL.
 * Otherwise it starts the entry's own intent, and in every case it closes the drawer. Tapping the
 * footer's email opens a chooser for sending a mail to the configured address.
 */
package de.midarel.ipv.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import de.dradefen.audiothek.radio.migration.stories.app.StoryActivity;
import de.midarel.ipv.R;
import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.activities.BaseActivity;
import de.midarel.ipv.beans.MenuEntry;
import de.midarel.ipv.db.Welle;
import de.midarel.ipv.db.WelleDao;
import de.midarel.ipv.views.WdrTextView;

import java.util.List;

import timber.log.Timber;

public class MenuAdapter extends BaseAdapter {
    private final List<MenuEntry> entries;
    private final LayoutInflater inflater;
    private final BaseActivity activity;
    private final DrawerLayout drawerLayout;

    public MenuAdapter(final BaseActivity activity, final List<MenuEntry> menuEntries, final LayoutInflater inflater, final DrawerLayout drawerLayout) {
        this.activity = activity;
        this.entries = menuEntries;
        this.inflater = inflater;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public int getCount() {
        // One extra position is reserved for the footer, so an empty entry list still gives a
        // count of 1, and position 0 is then the footer.
        return entries.size() + 1;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }


    @Override
    public Object getItem(final int position) {
        // The footer position has no backing entry and returns null; getView handles that position
        // before it calls getItem.
        if(position < entries.size()){
            return entries.get(position);
        } else {
            return null;
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // With three entries, positions 0 to 2 are entries and 3 is the footer. convertView is
        // never reused, so every call inflates a fresh row and the footer and the two entry
        // layouts cannot get mixed up.
        if(position == entries.size()){
            final View view = this.inflater.inflate(R.layout.menu_footer, null);
            final WdrTextView version = view.findViewById(R.id.menuVersion);
            version.setText("Version "+activity.getApp().getVersionString() );
            final WdrTextView kontakt = view.findViewById(R.id.menuKontakt);
            // The address is wrapped in an HTML u tag only to show it underlined.
            kontakt.setText(Html.fromHtml("<u>" + activity.getApp().getConfig().getKontaktEmail() + "</u>", Html.FROM_HTML_MODE_LEGACY));
            kontakt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    kontaktEmailClicked(parent);
                }
            });

            return view;
        }
        final MenuEntry menuEntry = (MenuEntry)getItem(position);
        final View view;
        // Padding entries use the second-level layout.
        if(menuEntry.isPadding()) {
            view = this.inflater.inflate(R.layout.menu_entry_ebene2, null);
        } else {
            view = this.inflater.inflate(R.layout.menu_entry, null);
        }
        // The cast relies on each entry layout having the text view as its root.
        final WdrTextView menuText = (WdrTextView)view;
        menuText.setText(menuEntry.getDisplayText());
        if (menuEntry.getContentDescription() != null) {
            // The description is lowercased, and it is left unset when the entry has none.
            menuText.setContentDescription(menuEntry.getContentDescription().toLowerCase());
        }
        // A resource id of 0 leaves that side without a drawable.
        menuText.setCompoundDrawablesWithIntrinsicBounds(menuEntry.getLeftDrawableResourceId(), 0, menuEntry.getRightDrawableResourceId(), 0);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                itemClicked( parent, menuEntry);
            }
        });
        // Child entries get the regular font and top-level entries get the bold one.
        if(menuEntry.isChild()) {
            menuText.setTypeface(ResourcesCompat.getFont(parent.getContext(), R.font.wdrslab_regular), Typeface.NORMAL);
        } else {
            menuText.setTypeface(ResourcesCompat.getFont(parent.getContext(), R.font.wdrslab_bold), Typeface.NORMAL);
        }

        return view;
    }

    private void itemClicked(final View view, final MenuEntry menuEntry) {
        final Verbreitungsapp app = activity.getApp();

        // Tracking happens before any navigation, and only for entries that carry a tracking id.
        if(!TextUtils.isEmpty(menuEntry.getTrackContentId())) {
            app.trackUsage(menuEntry.getTrackContentId());
        }
        Welle welle = null;
        boolean offboarding = false;
        // The database is queried only when the config flag is on and the entry names a Welle;
        // unique() yields the single matching Welle or null.
        if(app.getConfig().getOffboardingStories() && !TextUtils.isEmpty(menuEntry.getWellenId())) {
            welle = app.getDaoSession().getWelleDao().queryBuilder().where(WelleDao.Properties.WellenId.eq(menuEntry.getWellenId())).unique();
            offboarding = welle != null && !TextUtils.isEmpty(welle.getOffBoardingStoryUrl());
        }
        // without an offboarding story the entry's own intent is started
        if(offboarding) {
            Timber.d("welle %s Start Offboarding %s", menuEntry.getWellenId(), welle.getOffBoardingStoryUrl() );
            StoryActivity.Companion.openUrl(view.getContext(), welle.getOffBoardingStoryUrl());
        } else if(menuEntry.getIntent() != null){
            view.getContext().startActivity(menuEntry.getIntent());
        }
        if (drawerLayout != null) {
            // The drawer closes even when neither a story nor an intent was started.
            drawerLayout.closeDrawer( Gravity.RIGHT);
        }
    }

    private void kontaktEmailClicked(final View view){
        final Verbreitungsapp app = activity.getApp();

        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The MIME type targets mail apps, and EXTRA_EMAIL presets the configured address as the
        // recipient.
        emailIntent.setType("vnd.android.cursor.item/email");
        emailIntent.putExtra(
                Intent.EXTRA_EMAIL, new String[] {app.getConfig().getKontaktEmail()} );

        view.getContext().startActivity(
                Intent.createChooser(emailIntent, "E-Mail senden ..."));
    }

}
