/*
 * Shows one full-screen image and turns horizontal swipes on it into moves between neighbouring
 * screens. The touch listener saves the finger's X coordinate at ACTION_DOWN and compares it with
 * the X at ACTION_UP. That comparison calls either nextActivity, which opens Screen3, or
 * beforeActivity, which opens Screen1.
 */
package com.quameno.song.flipboard.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quameno.song.flipboard.R;

public class Screen2 extends Activity {

    /**
     * X coordinate from the last ACTION_DOWN, kept in a field so the later ACTION_UP event can
     * compare against it.
     */
    float position_down = 0;
    float position_up = 0;
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen2);
        image = findViewById(R.id.imageView2);
        image.setImageResource(R.drawable.screen2);
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    position_down = event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    position_up = event.getX();
                    // A leftward swipe goes forward: down at 400 and up at 120 opens Screen3.
                    // Equal values, as in a tap without movement, also go forward.
                    if (position_up <= position_down) {
                        nextActivity();
                    } else {
                        beforeActivity();
                    }
                }
                // Returning true claims the gesture, so the matching ACTION_UP reaches this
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
        Intent nextScreen = new Intent(getApplicationContext(), Screen3.class);
        // Tags the intent with this screen's name under the key "screen".
        nextScreen.putExtra("screen", "screen2");
        startActivity(nextScreen);
    }

    private void beforeActivity() {
        Intent nextScreen = new Intent(getApplicationContext(), Screen1.class);
        nextScreen.putExtra("screen", "screen2");
        startActivity(nextScreen);
    }
}
