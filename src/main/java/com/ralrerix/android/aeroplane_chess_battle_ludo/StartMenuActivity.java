/*
 * Runs the game's start menu and its player options screen in one activity. It swaps layouts with
 * setContentView and tracks which one is shown in isInStartPage, so Back can step from the options
 * screen to the menu. The options screen keeps a 0, 1 or 2 choice per colour, and startGame turns
 * those choices into intent extras for GameActivity. Mute state lives in the shared
 * CommonUtil.isMute flag, read from preferences at creation and checked before sounds play.
 * Background music is created in onCreate, paused in onPause, resumed in onResume and released in
 * onDestroy.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.AudioUtil2;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.CommonUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.GameDataHelper;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.PromotionUtil;

import java.io.IOException;

public class StartMenuActivity extends Activity {
	private Button btnContinue;
	private Button btnMultiPlayer;

	/**
	 * Per-colour choice from the options screen: 0 and 1 each add a player, and 2 leaves the
	 * colour out. setMultiPlayerButtons resets these to fixed defaults every time the screen is
	 * built.
	 */
	private int redPlayerIndex = 0;
	private int yellowPlayerIndex = 0;
	private int bluePlayerIndex = 0;
	private int greenPlayerIndex = 0;
	/**
	 * Public, so code outside this class can read or change them. getLastSettings also reloads
	 * both from the game data preferences whenever the options screen opens, using the current
	 * value as the fallback.
	 */
	public int takeOffIndex = 0;
	public int difficulty = 2;
	/**
	 * startGame zeroes both counts, then getPlayerType adds to them with one call per colour.
	 */
	private int playerCount;
	private int humanPlayerCount;

	private Button btnAudio;

	/**
	 * True while the start menu layout is shown. onKeyDown uses it to choose between finishing the
	 * activity and going back to the menu.
	 */
	private boolean isInStartPage = true;

	/**
	 * Stays null if the activity was created while muted or if the music cannot be loaded, which
	 * is why every use checks for null.
	 */
	private MediaPlayer mediaPlayer = null;
	private AudioUtil2 audioUtil2;

	private SharedPreferences sharePrefs;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lets the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Window features must be requested before any content view is set, so this has to run
		// before showStartPage.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The mute flag is loaded before showStartPage and playBackgroundMusic because both read
		// CommonUtil.isMute. One uses it to pick the button image and the other to decide whether
		// to create the player.
		sharePrefs = getSharedPreferences(CommonUtil.LUDO_PREFNAME, Context.MODE_PRIVATE);
		CommonUtil.isMute = sharePrefs.getBoolean(CommonUtil.ISMUTE_PREFKEY,
				false);
		showStartPage();

		audioUtil2 = new AudioUtil2(this);
		playBackgroundMusic();

		// The promotion check runs on its own thread, so it does not hold up the UI thread during
		// startup.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PromotionUtil.getInstance(getBaseContext()).checkPromotion();
			}
		}).start();
	}

	protected void onResume() {
		super.onResume();
		// Restarts music that onPause paused, unless the user has muted it in the meantime.
		if (!CommonUtil.isMute && mediaPlayer != null) {
			mediaPlayer.start();
		}

		// Continue is enabled only when GameDataHelper reports a game that can be continued. The
		// check runs on every resume, so the button is current each time the menu comes back to
		// the front.
		if (btnContinue != null
				&& GameDataHelper.canContinueGame(getBaseContext()))
			btnContinue.setEnabled(true);
		else
			btnContinue.setEnabled(false);
	}

	/**
	 * setContentView replaces every view, so each listener is attached again whenever the menu is
	 * shown, including after Back from the options screen.
	 */
	private void showStartPage() {
		setContentView(R.layout.start_menu);
		isInStartPage = true;

		CommonUtil.scaleHeaderImage(this);

		btnContinue = (Button) findViewById(R.id.btn_continue);

		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playClickSound();
				continueGame();
			}
		});

		btnMultiPlayer = (Button) findViewById(R.id.btn_multi_player);

		btnMultiPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playClickSound();
				startOptions();
			}
		});

		Button btnHelp = (Button) findViewById(R.id.btn_help);

		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playClickSound();
				startHelpActivity();
			}
		});

		Button btnAbout = (Button) findViewById(R.id.btn_about);

		btnAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startAboutActivity();
			}
		});

		btnAudio = (Button) findViewById(R.id.btn_start_menu_mute);
		btnAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateAudioStatus();
			}
		});
		// Makes the mute button image match the flag loaded from preferences.
		initAudioStatus();
	}

	private void initAudioStatus() {
		if (CommonUtil.isMute) {
			btnAudio.setBackgroundResource(R.drawable.btn_audio_2_mute);
		} else {
			btnAudio.setBackgroundResource(R.drawable.btn_audio_2);
		}
	}

	/**
	 * Toggles mute. Unmuting stores false and starts the existing player, or creates one if the
	 * activity started muted. Muting pauses the player rather than releasing it, so the same
	 * player can resume later.
	 */
	private void updateAudioStatus() {
		if (CommonUtil.isMute) {
			btnAudio.setBackgroundResource(R.drawable.btn_audio_2);
			CommonUtil.updateAudioPref(this, false);
			if (mediaPlayer != null)
				mediaPlayer.start();
			else {
				playBackgroundMusic();
				// playBackgroundMusic can still leave mediaPlayer null, so it is checked again
				// before starting.
				if (mediaPlayer != null)
					mediaPlayer.start();
			}
		} else {
			if (mediaPlayer != null)
				mediaPlayer.pause();
			btnAudio.setBackgroundResource(R.drawable.btn_audio_2_mute);
			CommonUtil.updateAudioPref(this, true);
		}
	}

	/**
	 * Asks GameActivity to restore the saved game. It then finishes this activity, so Back from
	 * the game does not return to the menu.
	 */
	private void continueGame() {
		Intent gameIntent = new Intent(this, GameActivity.class);
		gameIntent.putExtra("CONTINUE_GAME", true);
		startActivity(gameIntent);
		finish();
	}

	/**
	 * Builds the options screen in order: the colour buttons are wired first, then the header is
	 * scaled, then the saved difficulty and take-off settings are reloaded.
	 */
	private void startOptions() {
		isInStartPage = false;
		setContentView(R.layout.options);
		setMultiPlayerButtons();
		CommonUtil.scaleHeaderImage(this);

		Button btnStart = (Button) findViewById(R.id.btn_op_start);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startGame();
			}
		});

		Button btnMore = (Button) findViewById(R.id.btn_options_more);
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SettingsDialog settingsDialog = new SettingsDialog(
						StartMenuActivity.this, R.style.SettingsDialogTheme,
						StartMenuActivity.this);
				settingsDialog.show();
			}
		});

		getLastSettings();
	}

	/**
	 * Missing keys fall back to the fields' current values, so difficulty stays 2 and takeOffIndex
	 * stays 0 until something has been saved.
	 */
	private void getLastSettings() {
		SharedPreferences pref = getSharedPreferences(
				GameDataHelper.LUDO_DATA_PREFNAME, Context.MODE_PRIVATE);
		difficulty = pref.getInt("difficulty", difficulty);
		takeOffIndex = pref.getInt("takeOffIndex", takeOffIndex);
	}

	private void startHelpActivity() {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}

	private void startAboutActivity() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * Each colour has three buttons for indices 0, 1 and 2, and each click stores its index and
	 * refreshes that colour's group. The defaults set here are red 0, yellow 2, blue 1 and green
	 * 2, which give exactly two players.
	 */
	private void setMultiPlayerButtons() {
		// Player Red

		final Button btnPlayerRed0 = (Button) findViewById(R.id.btn_player_red_h);
		final Button btnPlayerRed1 = (Button) findViewById(R.id.btn_player_red_a);
		final Button btnPlayerRed2 = (Button) findViewById(R.id.btn_player_red_n);

		btnPlayerRed0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				redPlayerIndex = 0;
				updateThreeButtons(btnPlayerRed0, btnPlayerRed1, btnPlayerRed2,
						redPlayerIndex);
			}
		});

		btnPlayerRed1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				redPlayerIndex = 1;
				updateThreeButtons(btnPlayerRed0, btnPlayerRed1, btnPlayerRed2,
						redPlayerIndex);
			}
		});

		btnPlayerRed2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				redPlayerIndex = 2;
				updateThreeButtons(btnPlayerRed0, btnPlayerRed1, btnPlayerRed2,
						redPlayerIndex);
			}
		});

		redPlayerIndex = 0;
		updateThreeButtons(btnPlayerRed0, btnPlayerRed1, btnPlayerRed2,
				redPlayerIndex);

		// Player Yellow

		final Button btnPlayerYellow0 = (Button) findViewById(R.id.btn_player_yellow_h);
		final Button btnPlayerYellow1 = (Button) findViewById(R.id.btn_player_yellow_a);
		final Button btnPlayerYellow2 = (Button) findViewById(R.id.btn_player_yellow_n);

		btnPlayerYellow0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				yellowPlayerIndex = 0;
				updateThreeButtons(btnPlayerYellow0, btnPlayerYellow1,
						btnPlayerYellow2, yellowPlayerIndex);
			}
		});

		btnPlayerYellow1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				yellowPlayerIndex = 1;
				updateThreeButtons(btnPlayerYellow0, btnPlayerYellow1,
						btnPlayerYellow2, yellowPlayerIndex);
			}
		});

		btnPlayerYellow2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				yellowPlayerIndex = 2;
				updateThreeButtons(btnPlayerYellow0, btnPlayerYellow1,
						btnPlayerYellow2, yellowPlayerIndex);
			}
		});

		yellowPlayerIndex = 2;
		updateThreeButtons(btnPlayerYellow0, btnPlayerYellow1,
				btnPlayerYellow2, yellowPlayerIndex);

		// Player Blue

		final Button btnPlayerBlue0 = (Button) findViewById(R.id.btn_player_blue_h);
		final Button btnPlayerBlue1 = (Button) findViewById(R.id.btn_player_blue_a);
		final Button btnPlayerBlue2 = (Button) findViewById(R.id.btn_player_blue_n);

		btnPlayerBlue0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bluePlayerIndex = 0;
				updateThreeButtons(btnPlayerBlue0, btnPlayerBlue1,
						btnPlayerBlue2, bluePlayerIndex);
			}
		});

		btnPlayerBlue1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bluePlayerIndex = 1;
				updateThreeButtons(btnPlayerBlue0, btnPlayerBlue1,
						btnPlayerBlue2, bluePlayerIndex);
			}
		});

		btnPlayerBlue2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bluePlayerIndex = 2;
				updateThreeButtons(btnPlayerBlue0, btnPlayerBlue1,
						btnPlayerBlue2, bluePlayerIndex);
			}
		});

		bluePlayerIndex = 1;
		updateThreeButtons(btnPlayerBlue0, btnPlayerBlue1, btnPlayerBlue2,
				bluePlayerIndex);

		// Player Green

		final Button btnPlayerGreen0 = (Button) findViewById(R.id.btn_player_green_h);
		final Button btnPlayerGreen1 = (Button) findViewById(R.id.btn_player_green_a);
		final Button btnPlayerGreen2 = (Button) findViewById(R.id.btn_player_green_n);

		btnPlayerGreen0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				greenPlayerIndex = 0;
				updateThreeButtons(btnPlayerGreen0, btnPlayerGreen1,
						btnPlayerGreen2, greenPlayerIndex);
			}
		});

		btnPlayerGreen1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				greenPlayerIndex = 1;
				updateThreeButtons(btnPlayerGreen0, btnPlayerGreen1,
						btnPlayerGreen2, greenPlayerIndex);
			}
		});

		btnPlayerGreen2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				greenPlayerIndex = 2;
				updateThreeButtons(btnPlayerGreen0, btnPlayerGreen1,
						btnPlayerGreen2, greenPlayerIndex);
			}
		});

		greenPlayerIndex = 2;
		updateThreeButtons(btnPlayerGreen0, btnPlayerGreen1, btnPlayerGreen2,
				greenPlayerIndex);
	}

	/**
	 * The counts are zeroed first because getPlayerType increments them as a side effect. The four
	 * calls that follow add one for each colour whose index is 0 or 1.
	 */
	private void startGame() {
		Intent gameIntent = new Intent(this, GameActivity.class);

		playerCount = 0;
		humanPlayerCount = 0;

		gameIntent.putExtra("PLAYER_RED", getPlayerType(redPlayerIndex));
		gameIntent.putExtra("PLAYER_YELLOW", getPlayerType(yellowPlayerIndex));
		gameIntent.putExtra("PLAYER_BLUE", getPlayerType(bluePlayerIndex));
		gameIntent.putExtra("PLAYER_GREEN", getPlayerType(greenPlayerIndex));

		// With fewer than two players the intent is dropped and a toast is shown, leaving the
		// options screen as it is. For example, all four colours at index 2 give playerCount 0, so
		// no game starts.
		if (playerCount < 2) {
			gameIntent = null;
			Toast.makeText(StartMenuActivity.this,
					getString(R.string.msg_select_two_players),
					Toast.LENGTH_SHORT).show();
		}

		if (gameIntent != null) {
			gameIntent.putExtra("DIFFICULTY", difficulty);
			gameIntent.putExtra("CONTINUE_GAME", false);

			gameIntent.putExtra("TAKE_OFF_NUM", takeOffIndex);

			startActivity(gameIntent);
			FlurryAgent.onEvent("Start Game - difficulty: " + difficulty);
			// Finishing here means Back from the game will not reopen this menu.
			finish();
		}
	}

	/**
	 * Maps an index to a one-letter code. 0 gives "H" and counts a player and a human, 1 gives "A"
	 * and counts a player, and any other value gives "N" and counts nothing. With the defaults red
	 * 0, yellow 2, blue 1 and green 2, the codes are H, N, A, N and playerCount ends at 2.
	 */
	private String getPlayerType(int playerTypeIndex) {
		String playerType = "N";

		if (0 == playerTypeIndex) {
			playerType = "H";
			playerCount++;
			humanPlayerCount++;
		} else if (1 == playerTypeIndex) {
			playerType = "A";
			playerCount++;
		}

		return playerType;
	}

	/**
	 * Marks the chosen button by disabling it and giving it a pressed background. The other two
	 * stay enabled with selector backgrounds. Any index other than 1 or 2 is treated as 0.
	 */
	public void updateThreeButtons(Button btn0, Button btn1, Button btn2,
			int index) {
		if (index == 1) {
			btn1.setEnabled(false);
			btn1.setBackgroundResource(R.drawable.btn_list_center_pressed);
			btn0.setEnabled(true);
			btn0.setBackgroundResource(R.drawable.btn_list_left_selector);
			btn2.setEnabled(true);
			btn2.setBackgroundResource(R.drawable.btn_list_right_selector);
		} else if (index == 2) {
			btn2.setEnabled(false);
			btn2.setBackgroundResource(R.drawable.btn_list_right_pressed);
			btn0.setEnabled(true);
			btn0.setBackgroundResource(R.drawable.btn_list_left_selector);
			btn1.setEnabled(true);
			btn1.setBackgroundResource(R.drawable.btn_list_center_selector);
		} else {
			btn0.setEnabled(false);
			btn0.setBackgroundResource(R.drawable.btn_list_left_pressed);
			btn1.setEnabled(true);
			btn1.setBackgroundResource(R.drawable.btn_list_center_selector);
			btn2.setEnabled(true);
			btn2.setBackgroundResource(R.drawable.btn_list_right_selector);
		}
	}

	/**
	 * Click sounds are skipped entirely while muted.
	 */
	private void playClickSound() {
		if (!CommonUtil.isMute) {
			audioUtil2.playClickSound();
		}
	}

	/**
	 * MediaPlayer.create returns a player that is already prepared. Calling stop moves it to the
	 * stopped state, and from there prepare is required before start can succeed. Nothing is
	 * created while CommonUtil.isMute is true, and create returns null when the music cannot be
	 * loaded, so mediaPlayer can stay null.
	 */
	private void playBackgroundMusic() {
		if (!CommonUtil.isMute) {
			mediaPlayer = MediaPlayer.create(getBaseContext(),
					R.raw.background_music);
			if (mediaPlayer != null) {
				try {
					mediaPlayer.stop();
					mediaPlayer.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// loop the music by restarting it when it ends
				mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.start();
					}
				});
			}
		}
	}

	/**
	 * Back on the options screen rebuilds the start menu instead of leaving, and the colour
	 * choices are reset the next time that screen is built. Back on the start menu finishes the
	 * activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isInStartPage) {
				finish();
			} else {
				showStartPage();
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Pauses without releasing, so onResume can continue playback with the same player.
	 */
	public void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	/**
	 * The analytics session opened here is closed in onStop, so start and end stay paired with the
	 * activity being visible.
	 */
	public void onStart() {
		super.onStart();
		// start Flurry Agent
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Releases the music player if one exists, then the click-sound helper created in onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		audioUtil2.release();
	}
}
