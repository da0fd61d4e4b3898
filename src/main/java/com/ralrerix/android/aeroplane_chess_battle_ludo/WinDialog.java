/*
 * Shows a popup announcing the winning colour, with a plane image picked from that colour's
 * constant. Continue only closes the popup. Quit opens the start menu, saves the game through the
 * owning GameActivity, clears its shouldSave flag and finishes it before closing. Back also just
 * closes the popup.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.MyColour;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.GameUtil;

public class WinDialog extends Dialog {

	/**
	 * The owning activity supplies resources for the image, and Quit uses it to save and finish
	 * the game. Only the longer constructor sets it.
	 */
	private GameActivity activity;

	private int playerColour;

	public WinDialog(Context context) {
		super(context);
	}

	/**
	 * Keeps the owning activity and the winning colour for onCreate, where the image and buttons
	 * are built.
	 */
	public WinDialog(Context context, int theme, GameActivity activity,
			GameUtil gameUtil, int playerColour) {
		super(context, theme);
		this.activity = activity;
		this.playerColour = playerColour;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title request has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.win_popup);

		ImageView imgWinPlayer = (ImageView) findViewById(R.id.img_win_player);
		Bitmap playerBitmap = null;

		// Any value other than a MyColour leaves playerBitmap null, so the image view is cleared.
		switch (playerColour) {
		case MyColour.RED:
			playerBitmap = BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.plane_red_b);
			break;
		case MyColour.YELLOW:
			playerBitmap = BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.plane_yellow_b);
			break;
		case MyColour.BLUE:
			playerBitmap = BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.plane_blue_b);
			break;
		case MyColour.GREEN:
			playerBitmap = BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.plane_green_b);
			break;
		}

		imgWinPlayer.setImageBitmap(playerBitmap);

		Button btnContinue = (Button) findViewById(R.id.btn_win_continue);
		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// Quit runs in a fixed order: the start menu is launched first, then the state is saved,
		// shouldSave is cleared and the activity is finished. The popup is closed last.
		Button btnQuit = (Button) findViewById(R.id.btn_win_quit);
		btnQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoStartScreen();
				activity.saveGameState();
				activity.shouldSave = false;
				activity.finish();
				dismiss();
			}
		});
	}

	private void gotoStartScreen() {
		Intent intent = new Intent(activity, StartMenuActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Back closes only the popup and consumes the key, so the game activity stays open.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
