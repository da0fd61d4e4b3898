/*
 * Shows the finishing order of a finished game. onCreate reads the PLAYER_COLOUR_LIST extra, an
 * ordered list of colour indices, and puts the matching plane images into up to four rows. The
 * third and fourth rows appear only when the list is long enough. It also clears the saved game,
 * counts a play, may open a comment prompt and starts looping background music. The music player
 * is created in onCreate, started in onResume, paused in onPause and released in onDestroy. The
 * quit button and the back key both go through exitRanking, which can show a promotion screen once
 * before going back to the start menu.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;

import com.flurry.android.FlurryAgent;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.CommonUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.GameDataHelper;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.PromotionUtil;

import java.io.IOException;
import java.util.ArrayList;

public class RankingActivity extends Activity {

	/**
	 * Stays null when muted at creation or when creation fails, so every lifecycle method checks
	 * it before use.
	 */
	private MediaPlayer mediaPlayer = null;
	/**
	 * Indexed by colour value, as filled by initPlayerBitmaps: 0 green, 1 red, 2 yellow, 3 blue;
	 * each colour list entry must lie in 0..3.
	 */
	private Bitmap[] playerBitmaps;
	/**
	 * Set on the first exit, so the promotion screen opens at most once for this activity
	 * instance; the next exit goes to the start menu.
	 */
	private boolean viewedPromotion = false;
	private PromotionUtil promotionUtil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// set no status bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.ranking);
		
		CommonUtil.scaleHeaderImage(this);
		
		Button btnQuit = (Button) findViewById(R.id.btn_ranking_quit);
		btnQuit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitRanking();
			}
		});

		// Bitmaps must be loaded before the colour list below is mapped to images.
		initPlayerBitmaps();
		Bundle info = getIntent().getExtras();
		if (info != null) {
			ArrayList<Integer> colourList = (ArrayList<Integer>) info
					.get("PLAYER_COLOUR_LIST");
			// A non-empty list is read at indices 0 and 1 without a size check, so it needs at
			// least two entries; e.g. [2,0,3] shows yellow, green, blue and reveals row 3 with its
			// separator while row 4 stays hidden.
			if (colourList != null && !colourList.isEmpty()) {
				// first two players
				ImageView pl1 = (ImageView) findViewById(R.id.img_ranking_player1);
				pl1.setImageBitmap(playerBitmaps[colourList.get(0)]);
				ImageView pl2 = (ImageView) findViewById(R.id.img_ranking_player2);
				pl2.setImageBitmap(playerBitmaps[colourList.get(1)]);
				// player 3
				if (colourList.size() > 2) {
					TableRow player3Row = (TableRow) findViewById(R.id.tr_player3);
					player3Row.setVisibility(TableRow.VISIBLE);
					TableRow line2 = (TableRow) findViewById(R.id.tr_ranking_line2);
					line2.setVisibility(TableRow.VISIBLE);
					ImageView pl3 = (ImageView) findViewById(R.id.img_ranking_player3);
					pl3.setImageBitmap(playerBitmaps[colourList.get(2)]);
					
					// player 4
					if (colourList.size() > 3) {
						TableRow player4Row = (TableRow) findViewById(R.id.tr_player4);
						player4Row.setVisibility(TableRow.VISIBLE);
						TableRow line3 = (TableRow) findViewById(R.id.tr_ranking_line3);
						line3.setVisibility(TableRow.VISIBLE);
						ImageView pl4 = (ImageView) findViewById(R.id.img_ranking_player4);
						pl4.setImageBitmap(playerBitmaps[colourList.get(3)]);
					}

				}
			}
		}

		playBackgroundMusic();
		
		// unmark the saved game, it's completed
		GameDataHelper.voidContinueGame(getBaseContext());
		CommonUtil.updatePlayedTimes(getBaseContext());
		
		// if need popup the window to ask user to comment..
		if (CommonUtil.needToComment(getBaseContext())) {
			CommentDialog cd = new CommentDialog(this,
					R.style.CommentDialogTheme, this);
			cd.show();
		}
		
		// exitRanking dereferences promotionUtil, which is only set here at the end of onCreate;
		// click and key events are delivered after onCreate returns.
		promotionUtil = PromotionUtil.getInstance(getBaseContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only restarts an existing player; if sound was muted when the activity was created there
		// is no player, so unmuting later plays nothing here.
		if (!CommonUtil.isMute) {
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
		}
	}

	private void initPlayerBitmaps() {
		Resources res = getResources();
		playerBitmaps = new Bitmap[4];
		// index order: green, red, yellow, blue
		playerBitmaps[0] = BitmapFactory.decodeResource(
				res, R.drawable.plane_green_b);
		playerBitmaps[1] = BitmapFactory.decodeResource(res,
				R.drawable.plane_red_b);
		playerBitmaps[2] = BitmapFactory.decodeResource(
				res, R.drawable.plane_yellow_b);
		playerBitmaps[3] = BitmapFactory.decodeResource(res,
				R.drawable.plane_blue_b);
	}

	private void exitRanking() {
		// The promotion path starts the products screen without finishing this activity, so
		// returning lands here again and the next exit takes the else branch.
		if (!viewedPromotion && promotionUtil.hasPromotion()) {
			// show promotion
			viewedPromotion = true;
			Intent intent = new Intent(this, OurProducts.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, StartMenuActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void playBackgroundMusic() {
		if (!CommonUtil.isMute) {
			// create returns a prepared player; stop then prepare leaves it prepared but not
			// playing, so onResume's start begins playback. Exceptions are only printed, and the
			// player is kept as is.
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
				// Restarting on completion makes the track loop for as long as the screen is
				// shown.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					// countinuously play the music
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.start();
					}
				});
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			// pause keeps the playback position, so the start in onResume continues from there.
			mediaPlayer.pause();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY"); // Add
																	// Flurry
																	// event
																	// log
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this); // Add Flurry event log
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			// Frees the player's native resources; it must not be used after this.
			mediaPlayer.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through exitRanking, so it follows the same
		// promotion-then-menu path as the quit button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitRanking();
			return true;
		} // keyCode == KeyEvent.KEYCODE_BACK
		return super.onKeyDown(keyCode, event);
	}
}
