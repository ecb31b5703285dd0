/*
 * At process start, after the base setup runs, this configures the API host and endpoint and the
 * request-signing credentials from string resources, then registers Bugsnag crash reporting.
 */
package de.brivaren.audioguide.energiecottbus;

import com.bugsnag.android.Bugsnag;

import de.brivaren.audioguide.AudioguideApplication;

public class Application extends AudioguideApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		initApi(getString(R.string.api_host), getString(R.string.api_endpoint));
		String awsKeyId = getString(R.string.aws_key_id);
		String awsSecretKey = getString(R.string.aws_secret_key);
		initAWSSignature(awsKeyId, awsSecretKey);
		Bugsnag.register(this, "YOUR_BUGSNAG_API_KEY");
	}
	
}
