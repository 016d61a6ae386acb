/*
 * Shows one full-screen image and handles swipes on it. The X coordinate at ACTION_DOWN is stored
 * and checked against the X at ACTION_UP. That check starts nextActivity, which opens Screen4, or
 * beforeActivity, which opens Screen2.
 */
package com.quameno.song.flipboard.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quameno.song.flipboard.R;

public class Screen3 extends Activity {

    /**
     * Holds the X of the finger's press between touch events; ACTION_UP reads it.
     */
    float position_down = 0;
    float position_up = 0;
    ImageView image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen3);
        image = findViewById(R.id.imageView3);
        image.setImageResource(R.drawable.screen3);
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    position_down = event.getX();
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    position_up = event.getX();
                    // Ending at or left of the start point moves forward. For example, 500 down
                    // and 200 up opens Screen4, while 200 down and 500 up opens Screen2.
                    if(position_up <= position_down) {
                        nextActivity();
                    } else {
                        beforeActivity();
                    }
                }
                // Consuming every event keeps the ACTION_UP of the same gesture coming to this
                // listener.
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void nextActivity() {
        Intent nextScreen = new Intent(getApplicationContext(), Screen4.class);
        nextScreen.putExtra("screen", "screen3");
        startActivity(nextScreen);
    }

    private void beforeActivity() {
        // Going back starts Screen2 as a new activity with this screen's name in the "screen"
        // extra.
        Intent nextScreen = new Intent(getApplicationContext(), Screen2.class);
        nextScreen.putExtra("screen", "screen3");
        startActivity(nextScreen);
    }
}
