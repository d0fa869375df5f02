// Stand-in for the camera QR scanner screen com.zxing.activity.CaptureActivity: there is no
// camera, so it returns at once the text it is given (the "text" extra, else the system property
// "capture.text") as the "result" extra with RESULT_OK, or RESULT_CANCELED when it has none.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra("text");
        if (text == null) {
            text = System.getProperty("capture.text");
        }
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        }
        finish();
    }
}
