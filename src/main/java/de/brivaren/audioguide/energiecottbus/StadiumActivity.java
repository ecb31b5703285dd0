package de.brivaren.audioguide.energiecottbus;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

/**
 * The activity with information about the stadium. The texts are provided as
 * resource strings.
 * 
 */
public class StadiumActivity extends AudioguideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stadium);

        // Display some information about the stadium.
        TextView stadiumIntroductionText = (TextView) findViewById(R.id.stadium_journey_text);
        stadiumIntroductionText.setText(Html.fromHtml(getString(R.string.journey_text)));
    }
}
