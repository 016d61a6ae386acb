/*
 * Displays one full-screen image and maps swipes on it to moving between screens. The press X from
 * ACTION_DOWN is stored and compared with the release X from ACTION_UP. A release at or left of
 * the press calls nextActivity, which opens Screen5. Otherwise beforeActivity opens Screen3.
 */
package com.quameno.song.flipboard.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quameno.song.flipboard.R;

public class Screen4 extends Activity {

    /**
     * Press X from the current gesture, stored so the release handler has it.
     */
    float position_down = 0;
    float position_up = 0;
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen4);
        image = findViewById(R.id.imageView4);
        image.setImageResource(R.drawable.screen4);
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    position_down = event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    position_up = event.getX();
                    // Equality counts as forward, so a tap with no sideways movement also opens
                    // Screen5. Moving right, for example from 100 to 450, opens Screen3.
                    if (position_up <= position_down) {
                        nextActivity();
                    } else {
                        beforeActivity();
                    }
                }
                // Returning true consumes the press, which keeps the release event routed here.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void nextActivity() {
        Intent nextScreen = new Intent(getApplicationContext(), Screen5.class);
        // The "screen" extra carries this screen's name to the started activity.
        nextScreen.putExtra("screen", "screen4");
        startActivity(nextScreen);
    }

    private void beforeActivity() {
        Intent nextScreen = new Intent(getApplicationContext(), Screen3.class);
        nextScreen.putExtra("screen", "screen4");
        startActivity(nextScreen);
    }
}
