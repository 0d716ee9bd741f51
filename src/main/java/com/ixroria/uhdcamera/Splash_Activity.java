package com.ixroria.uhdcamera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's name for a moment, then opens the second camera screen.
 */
public class Splash_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The Handler posts to the main thread that creates it; after 1000 ms the next screen
        // opens.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(Splash_Activity.this, MainActivityw.class));
                // The splash finishes so that back does not return to it.
                finish();
            }
        }, 1000);
    }
}
