/*
 * Shows a blood pressure reading taken from the starting intent's integer extras "systolic" and
 * "diastolic", each in its own text view as a whole number of mmHg.
 */
package com.lorvorix.blood.pressure.prank;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Result extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        //shows the reading that Main generated
        int systolic = getIntent().getIntExtra("systolic", 0);
        // A missing extra reads as 0, so a bare intent shows 0 mmHg for both.
        int diastolic = getIntent().getIntExtra("diastolic", 0);
        ((TextView)findViewById(R.id.systolic)).setText("Systolic: " + systolic + " mmHg");
        ((TextView)findViewById(R.id.diastolic)).setText("Diastolic: " + diastolic + " mmHg");
    }
}
