/*
 * Shows a pause dialog with no title over the game screen. It offers resume, a mute toggle, help,
 * quit to the menu and, on WVGA screens only, a switch for showing two dice. Button icons are
 * chosen from CommonUtil.isMute and gameUtil.show2Dices, and the changes themselves are passed to
 * GameUtil. Quitting opens the start menu, saves the game and finishes the game activity before it
 * closes the dialog.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.CommonUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.GameUtil;

public class PauseDialog extends Dialog {
	/**
	 * Both activity and gameUtil are set only by the four-argument constructor, which onCreate
	 * depends on.
	 */
	private GameActivity activity;
	private GameUtil gameUtil;
	private Button btnShow2Dices;

	public PauseDialog(Context context) {
		super(context);
	}

	public PauseDialog(Context context, int theme, GameActivity act,
			GameUtil util) {
		super(context, theme);
		activity = act;
		gameUtil = util;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.pause_popup);

		Button btnResume = (Button) findViewById(R.id.btn_pause_resume);
		btnResume.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PauseDialog.this.dismiss();
			}
		});

		final Button btnAudio = (Button) findViewById(R.id.btn_pause_audio);
		if (CommonUtil.isMute) {
			btnAudio.setBackgroundResource(R.drawable.audio_mute);
		} else {
			btnAudio.setBackgroundResource(R.drawable.audio);
		}
		btnAudio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateAudioStatus(btnAudio);
			}
		});

		Button btnHelp = (Button) findViewById(R.id.btn_pause_help);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startHelpActivity();
			}
		});

		Button btnQuit = (Button) findViewById(R.id.btn_pause_quit);
		btnQuit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoStartScreen();
				// The game is saved explicitly here, and shouldSave is then cleared on the game
				// activity before it finishes.
				activity.saveGameState();
				activity.shouldSave = false;
				activity.finish();
				PauseDialog.this.dismiss();
			}
		});

		btnShow2Dices = (Button) findViewById(R.id.btn_show_2dices);
		btnShow2Dices.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				show2Dices();
			}
		});

		// the two-dice toggle is only offered on WVGA
		if (gameUtil.screenType == GameActivity.RES_WVGA) {
			if (gameUtil.show2Dices) {
				btnShow2Dices.setBackgroundResource(R.drawable.btn_2dices);
			} else {
				btnShow2Dices.setBackgroundResource(R.drawable.btn_2dices_off);
			}
		} else {
			btnShow2Dices.setVisibility(View.GONE);
		}
	}

	private void updateAudioStatus(Button btn) {
		// The icon is chosen from isMute as it stands before changeAudio runs, so it shows the
		// opposite of the current state; for example, if sound is on now, the mute icon is shown.
		if (CommonUtil.isMute) {
			btn.setBackgroundResource(R.drawable.audio);
		} else {
			btn.setBackgroundResource(R.drawable.audio_mute);
		}

		gameUtil.changeAudio();
	}

	private void startHelpActivity() {
		Intent intent = new Intent(activity, HelpActivity.class);
		activity.startActivity(intent);
	}

	private void gotoStartScreen() {
		Intent intent = new Intent(activity, StartMenuActivity.class);
		activity.startActivity(intent);
	}
	
	private void show2Dices(){
		// Flips the flag through updateShowDices and sets the icon to match the new value, so
		// turning the dice off shows btn_2dices_off.
		if(gameUtil.show2Dices){
			gameUtil.updateShowDices(false);
			btnShow2Dices.setBackgroundResource(R.drawable.btn_2dices_off);
		}else{
			gameUtil.updateShowDices(true);
			btnShow2Dices.setBackgroundResource(R.drawable.btn_2dices);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean pressedBack = false;
		// Back only dismisses the dialog and returns true to consume the key, while every other
		// key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PauseDialog.this.dismiss();
			pressedBack =  true;
		} else {
			pressedBack = super.onKeyDown(keyCode, event);
		}
		return pressedBack;
	}
}
