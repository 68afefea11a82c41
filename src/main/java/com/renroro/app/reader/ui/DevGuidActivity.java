/*
 * Shows the dev_layout screen and offers two View-taking handlers, each of which starts another
 * activity; only the second one applies a custom slide animation.
 */
package com.renroro.app.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import brirozo.app.kdbook.R;

public class DevGuidActivity extends Activity
{
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_layout);
        
        
    }
    
    
    
    public void wzq(View v)
    {
        Intent intent = new Intent(this, ShortCutBookActivity.class);
        startActivity(intent);
        
    }
    
    public void wh(View v)
    {
        Intent intent = new Intent(this, WHMainActivity.class);
        startActivity(intent);
        // Called right after startActivity so the slide-in-right and slide-out-left animations
        // replace the default transition for this launch; wzq keeps the platform default.
        super.overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
    }
    
    
}
