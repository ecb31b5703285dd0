package de.brivaren.audioguide.energiecottbus;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

/**
 * The activity that shows the imprint of the application. The text in the imprint
 * is provided as string resource.
 *
 */
public class ImprintActivity extends AudioguideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imprint);
        
        TextView imprintText = (TextView) findViewById(R.id.imprint_text);
        imprintText.setText(Html.fromHtml(getString(R.string.imprint_text)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        activateMenuItem(3);
    }
}
