/*
 * Shows a dialog with no title that asks the player to rate the game, with the player's
 * played-times count written into its message. The rate button opens the store page and then
 * records in the shared preferences that the player has commented, whether or not the store could
 * be opened. Either button dismisses the dialog.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.CommonUtil;

public class CommentDialog extends Dialog {
	/**
	 * onCreate and rateNow both read this field, so the dialog must be built with the
	 * three-argument constructor; the one-argument constructor leaves it null.
	 */
	private Activity activity;

	public CommentDialog(Context context) {
		super(context);
	}

	public CommentDialog(Context context, int theme, Activity act) {
		super(context, theme);
		activity = act;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.comment_popup);

		Button btnRate = (Button) findViewById(R.id.btn_comment_rate);
		btnRate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rateNow();
				CommentDialog.this.dismiss();
			}
		});

		Button btnRateNextTime = (Button) findViewById(R.id.btn_comment_next_time);
		btnRateNextTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CommentDialog.this.dismiss();
			}
		});

		TextView tvMessage = (TextView) findViewById(R.id.tv_comment_msg);
		String message = activity
				.getString(R.string.msg_comment_please_comment_msg);
		// String.replace swaps every "#" in the template for the count, so a count of 12 turns
		// "played # times" into "played 12 times".
		tvMessage.setText(message.replace("#", CommonUtil.getPlayedTimes(activity.getBaseContext())+""));
	}

	private void rateNow() {
		try {
			Uri uri = Uri
					.parse("market://details?id=com.ralrerix.android.aeroplane_chess_battle_ludo");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(marketIntent);
		} catch (ActivityNotFoundException exp) {
			Toast.makeText(activity,
					activity.getString(R.string.msg_market_not_found)
					, Toast.LENGTH_LONG).show();
		}
		// This runs after the try/catch, so the commented flag is saved even when no store app
		// could handle the intent.
		SharedPreferences preferences = activity.getSharedPreferences(
				CommonUtil.LUDO_PREFNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(CommonUtil.HAS_COMMENTED, true);
		editor.commit();		
	}
}
