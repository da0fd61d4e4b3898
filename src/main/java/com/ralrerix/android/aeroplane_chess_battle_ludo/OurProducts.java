/*
 * Shows a promotion banner whose image address and store link are read from the shared
 * preferences. The image is downloaded on a background thread and handed to the UI thread through
 * a Handler message, and the download starts only when both stored values are non-empty. The visit
 * button, and the banner once it is loaded, open the link, log an analytics event and close the
 * screen, while the other button just closes it. A Flurry session is started in onStart and ended
 * in onStop.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.CommonUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class OurProducts extends Activity {
	private Bitmap bitmap;
	private ImageView imgBanner;

	private Handler uiHandler;
	/**
	 * An empty string means no promotion is stored, and onCreate then skips the download.
	 */
	private String bannerURL = "";
	private String marketLink = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.our_products);

		Button btnVisit = (Button) findViewById(R.id.btn_our_products_ok);
		btnVisit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				visitMarket();
			}
		});

		Button btnCancelVisit = (Button) findViewById(R.id.btn_our_products_no_thanks);
		btnCancelVisit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelVisitMarket();
			}
		});

		imgBanner = (ImageView) findViewById(R.id.img_my_products);

		// The handler is created on the main thread, so handleMessage runs there and may touch
		// views; message code 101 means the downloaded bitmap is ready.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 101:
					updateImage();
					break;
				}
			}
		};

		SharedPreferences preferences = getSharedPreferences(
				CommonUtil.LUDO_PREFNAME, Context.MODE_PRIVATE);
		
		this.bannerURL = preferences.getString("PROMOTION_IMG_PATH", "");
		this.marketLink = preferences.getString("PROMOTION_LINK", "");
		
		if(!bannerURL.equals("") && !marketLink.equals("")){
			getImageFromWeb();
		}
	}

	private void visitMarket() {
		Uri uri = Uri.parse(marketLink);
		try {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(marketIntent);
		} catch (ActivityNotFoundException exp) {
			Toast.makeText(this,
					getString(R.string.msg_market_not_found), Toast.LENGTH_LONG).show();
		}
		// The event is logged and the activity finished whether or not the store opened.
		FlurryAgent.onEvent("Promotion Banner Clicked");
		finish();
	}

	private void cancelVisitMarket() {
		finish();
	}

	private void updateImage() {
		// bitmap is null when the download failed, yet the click listener is still attached.
		imgBanner.setImageBitmap(bitmap);
		imgBanner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				visitMarket();
			}
		});
	}

	private void getImageFromWeb() {
		new Thread(new Runnable() {
			public void run() {
				// The worker writes the bitmap field before it sends the message, so the handler
				// reads the finished value when it runs updateImage.
				bitmap = getRemoteImage(bannerURL);
				Message msg = uiHandler.obtainMessage();
				msg.what = 101;
				uiHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Returns the decoded bitmap, or null when the address is malformed, the connection fails or
	 * the stream cannot be decoded, because all of these errors are swallowed.
	 */
	private Bitmap getRemoteImage(String bannerURL) {
		InputStream is = null;
		BufferedInputStream bis = null;
		Bitmap bm = null;
		try {
			URL orgImgUrl = new URL(bannerURL);
			URLConnection conn = orgImgUrl.openConnection();
			conn.connect();
			is = conn.getInputStream();
			bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} finally {
			// Both the raw stream and the buffered stream are closed here, and any failure while
			// closing them is ignored.
			try {
				if (is != null) {
					is.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException exp) {
			}
		}
		return bm;
	}
	
	public void onStart()
	 {
	    super.onStart();
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	 }
	 
	 public void onStop()
	 {
	     super.onStop();
	     FlurryAgent.onEndSession(this); 
	 }
}
