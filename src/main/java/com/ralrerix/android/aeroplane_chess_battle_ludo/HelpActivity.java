package com.ralrerix.android.aeroplane_chess_battle_ludo;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.CommonUtil;

/**
 * Full-screen page of the game rules, closed only by its quit button or the back key.
 */
public class HelpActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.help);

		// Runs after setContentView, because it needs the inflated layout.
		CommonUtil.scaleHeaderImage(this);

		Button btnQuit = (Button) findViewById(R.id.btn_help_quit);
		btnQuit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
