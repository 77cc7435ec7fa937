/*
 * Displays a message window sized a little shorter than the screen that closes on any tap of its
 * root layout. An integer extra "value" of 1 swaps in a different text.
 */
package com.selvovia.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.selvovia.android.R;

public class TranslucentActivity extends Activity{
	private RelativeLayout rootLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.translucent_activity);
		super.onCreate(savedInstanceState);
		// The window takes the full display width and the display height minus 100 pixels.
		getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight()-100);
		rootLayout=(RelativeLayout)findViewById(R.id.translayRel);
		TextView text_trans = (TextView)findViewById(R.id.text_trans);
		rootLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Without the extra, the value is 0 and the layout's own text stays.
		int dynamicText=getIntent().getIntExtra("value", 0);
		if(dynamicText == 1)
			text_trans.setText(getResources().getString(R.string.disable_enable_));
	}

}
