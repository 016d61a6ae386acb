/*
 * Shows one full-screen image and turns a horizontal touch on it into navigation. The touch
 * listener stores the x of the press in a field, compares it with the x of the release, and starts
 * either Screen2 or MainActivity. Both intents carry the extra "screen" set to "screen1".
 */
package com.quameno.song.flipboard.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quameno.song.flipboard.MainActivity;
import com.quameno.song.flipboard.R;

public class Screen1 extends Activity {

    /**
     * Kept between the ACTION_DOWN and ACTION_UP callbacks so the release can be compared with the
     * last press. Before any press it is 0.
     */
    float position_down = 0;
    float position_up = 0;
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen1);
        image = findViewById(R.id.imageView1);
        image.setImageResource(R.drawable.screen1);
        // A release at or left of the press, a still tap included, opens Screen2; a right-moving
        // swipe goes back to MainActivity.
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    position_down = event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    position_up = event.getX();
                    // For example, a press at 200 and a release at 50 gives 50 <= 200, which opens
                    // Screen2. A press and release both at 100 is a tie and also opens Screen2.
                    if (position_up <= position_down) {
                        nextActivity();
                    } else {
                        beforeActivity();
                    }
                }
                // Consuming ACTION_DOWN keeps the rest of the gesture coming to this view.
                // Returning false there would mean ACTION_UP never arrives and no screen opens.
                return true;
            }
        });
    }

    private void nextActivity() {
        Intent nextScreen = new Intent(getApplicationContext(), Screen2.class);
        nextScreen.putExtra("screen", "screen1");
        startActivity(nextScreen);
    }

    private void beforeActivity() {
        Intent nextScreen = new Intent(getApplicationContext(), MainActivity.class);
        nextScreen.putExtra("screen", "screen1");
        startActivity(nextScreen);
    }
}
