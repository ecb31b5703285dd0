package de.brivaren.audioguide.energiecottbus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import de.brivaren.audioguide.utils.NetworkUtils;
import de.brivaren.audioguide.views.DialogFactory;

/**
 * The activity, which shows settings for the application.
 * 
 */
public class SettingsActivity extends AudioguideActivity {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        
        // Add an OnClickListener to the update button.
        Button updateButton = (Button) findViewById(R.id.settings_button_update);
        updateButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// Check if a network connection is established.
        		// If not, show a message dialog, otherwise start the UpdateActivity.
        		boolean connected = NetworkUtils.isNetworkConnected();
        		if (!connected) {
        		    DialogFactory.createConnectionFailedDialog(SettingsActivity.this).show();
        		}
        		else {
        			startActivity(new Intent(SettingsActivity.this, UpdateActivity.class));
        		}
        	}
		});
 
        // Add an OnClickListener to the feedback button.
        Button feedbackButton = (Button) findViewById(R.id.settings_button_feedback);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
                Context context = SettingsActivity.this;
                
                // Get the version name.
                String version = "v";
                try {
                    PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    version += pinfo.versionName;
                }
                catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "package name not found", e);
                }

                // Create an intent to send a feedback email with subject.
                Uri recipient = Uri.fromParts("mailto", "feedback@club.example", null);
                Intent intent = new Intent(Intent.ACTION_SENDTO, recipient);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + getString(R.string.app_name)
                        + " " + version + " (Android)");

                // Create a dialog box for email feedback.
                String title = context.getString(R.string.information);
                String message = getString(R.string.settings_ask_feedback);
                Intent chooserIntent = Intent.createChooser(intent, null);
                DialogFactory.createConfirmActivityStartDialog(
                        context, title, message, chooserIntent).show();
        	}
		});
        
        // Add an OnClickListener to the imprint button.
        Button imprintButton = (Button) findViewById(R.id.settings_button_imprint);
        imprintButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SettingsActivity.this, ImprintActivity.class);
				startActivity(i);
			}
		});
    }
    
    @Override
    public void onResume() {
        super.onResume();
        activateMenuItem(3);
    }
}
