/*
 * Start screen that checks connectivity: with a network it passes itself to the application's
 * checkConfig; without one it asks whether to continue anyway, opening MainActivity on yes and
 * closing on no.
 */
package de.midarel.ipv.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import de.midarel.ipv.R;
import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.util.NetworkUtils;

public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
            Verbreitungsapp app = (Verbreitungsapp) getApplication();

            app.checkConfig(this);

        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.errorNoNetOnStartTitle)
                    .setMessage(R.string.errorNoNetOnStartMessage);

            alertDialog.setPositiveButton(R.string.dialogYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    endSplash();
                }
            });
            alertDialog.setNegativeButton(R.string.dialogNo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.create().show();
        }
    }


    /**
     * Opens MainActivity and finishes, so pressing back there does not return to the splash.
     */
    public void endSplash() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Closes the splash without opening another screen.
     */
    public void endWithError() {
        finish();
    }
}
