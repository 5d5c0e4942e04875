package de.midarel.ipv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import de.midarel.ipv.R;
import de.midarel.ipv.adapter.WellenGridAdapter;
import de.midarel.ipv.db.Welle;
import de.midarel.ipv.db.WelleDao;

import java.util.List;

import timber.log.Timber;

/**
 * Station overview: one grid cell per radio Welle, ordered by pos. A tap opens the station in
 * RadioActivity.
 */
public class WellenViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.v("wellen overview");

        final List<Welle> wellen = getApp().getDaoSession()
                .getWelleDao()
                .queryBuilder()
                .where(WelleDao.Properties.Type.eq("radio"))
                .orderAsc(WelleDao.Properties.Pos)
                .list();

        GridView grid = findViewById(R.id.wellenView);
        // Before the first layout pass the grid reports AUTO_FIT (-1), which makes the adapter size
        // its cells to a fifth of the grid height.
        grid.setAdapter(new WellenGridAdapter(this, wellen, grid.getNumColumns()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WellenViewActivity.this, RadioActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("welle", wellen.get(position).getWellenId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        getApp().trackUsage("Radio");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wellen;
    }
}
