package de.brivaren.audioguide.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import de.brivaren.audioguide.energiecottbus.R;

/**
 * Creates the dialogs used by the activities.
 */
public class DialogFactory {

    /**
     * A dialog telling that there is no network connection.
     */
    public static Dialog createConnectionFailedDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.network_connection_failed);
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }

    /**
     * A dialog asking to start an activity, which is started if the user confirms.
     */
    public static Dialog createConfirmActivityStartDialog(final Context context, String title, String message,
            final Intent intent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new StartActivityListener(context, intent));
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    /**
     * A dialog showing a message, the activity is started when it is closed.
     */
    public static Dialog createNotificationDialog(Context context, String message, Intent intent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new StartActivityListener(context, intent));
        return builder.create();
    }

    private static class StartActivityListener implements DialogInterface.OnClickListener {

        private Context context;

        private Intent intent;

        StartActivityListener(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            context.startActivity(intent);
        }
    }

}
