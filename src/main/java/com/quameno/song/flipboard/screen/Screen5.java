/*
 * Shows the final full-screen image and reacts to swipes. The press X from ACTION_DOWN is compared
 * with the release X from ACTION_UP. Only a rightward move, release X greater than press X, does
 * anything: it calls beforeActivity, which opens Screen4. Leftward moves and taps leave the screen
 * as it is.
 */
package com.quameno.song.flipboard.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quameno.song.flipboard.R;

public class Screen5 extends Activity {

    /**
     * Press X saved at ACTION_DOWN for the release comparison.
     */
    float position_down = 0;
    float position_up = 0;
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen5);
        image = findViewById(R.id.imageView5);
        image.setImageResource(R.drawable.screen5);
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    position_down = event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    position_up = event.getX();
                    if (position_up <= position_down) {
                        // last screen: there is no next one
                    } else {
                        // For example, press at 150 and release at 600 opens Screen4.
                        beforeActivity();
                    }
                }
                // True is returned even when nothing happens, so the release is still delivered
                // after each press.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void beforeActivity() {
        Intent nextScreen = new Intent(getApplicationContext(), Screen4.class);
        // Labels the intent with this screen's name under "screen".
        nextScreen.putExtra("screen", "screen5");
        startActivity(nextScreen);
    }
}
