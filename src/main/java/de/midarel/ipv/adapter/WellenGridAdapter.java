/*
 * Builds one grid cell per Welle, showing the logo found for the Welle's id, or an invisible image
 * when there is none. When numColumns is -1, each cell gets a minimum height of a fifth of the
 * parent's height, but only if that value reaches 256 pixels. Passed-in cells are reused instead
 * of inflating new ones.
 */
package de.midarel.ipv.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import de.midarel.ipv.R;
import de.midarel.ipv.WellenResources;
import de.midarel.ipv.db.Welle;

import java.util.List;

import timber.log.Timber;

public class WellenGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Welle> wellen;
    /**
     * Only the value -1 has an effect here, because it switches on the height rule in getView.
     */
    private final int numColumns;

    public WellenGridAdapter(final Context context, final List<Welle> wellen, final int numColumns) {
        super();
        this.context = context;
        this.wellen = wellen;
        this.numColumns = numColumns;
    }


    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final String wellenId = wellen.get(position).getWellenId();
        final View view;
        int height = -1;
        if (numColumns == -1) {
            // A parent of 1285 px gives (1285 - 5) / 5 = 256, which is kept. A parent of 1200 px
            // gives 239, which falls below 256, so the height is reset to -1 and no minimum is
            // set.
            height = (parent.getHeight() - 5) / 5;
            if (height < 256) {
                height = -1;
            }
        }
        if (convertView == null) {
            Timber.d("neuer view fuer %s [%d]", wellenId, position);

            final LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.welle, null);
            if (height != -1) {
                view.setMinimumHeight(height);
            }
        } else {
            view = convertView;
            Timber.d("recycle view fuer %s [%d]", wellenId, position);
            if (height != -1) {
                view.setMinimumHeight(height);
            }
        }

        final ImageView imageView = view.findViewById(R.id.grid_item_label);

        final Integer logoId = WellenResources.getLogoIdByWellenId(wellenId);
        // Both a null id and a non-positive id mean there is no logo. INVISIBLE keeps the cell's
        // space so the grid stays aligned.
        if(logoId != null && logoId > 0) {
            imageView.setImageResource(logoId);
            imageView.setVisibility(View.VISIBLE);
            // The spoken description is built from a string resource with the Welle's name in
            // lower case.
            imageView.setContentDescription(context.getString(R.string.tb_tv_radio_hoeren_s, wellen.get(position).getName().toLowerCase()));

            // The logo's resource path is read only for the log.
            final TypedValue value = new TypedValue();
            imageView.getResources().getValue(logoId, value, true);
            Timber.d("Pfad zu Logo %s: %s", wellenId, value.string);
        } else{
            imageView.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getCount() {
        return wellen.size();
    }

    @Override
    public Object getItem(final int position) {
        return wellen.get(position);
    }
}
