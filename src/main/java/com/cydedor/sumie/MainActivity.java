/*
 * Runs the main drawing screen. onCreate sizes and places every view through AdLayoutUtils using
 * 960 by 640 design values, shows one of two ad views, and wires each control to its listener.
 * Drawing itself happens in the MyView. This activity gives it the pen colour and width, and after
 * an image is picked, a scaled copy of that image. saveImage writes the MyView bitmap as a PNG and
 * registers it with MediaStore, and shareImage reuses that file in a send intent. submit shows a
 * spinner and starts a worker thread that only posts message 0 to UploadHandler after a short
 * pause.
 */
package com.cydedor.sumie;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements SubmitCallback so submit can be called through that interface, and Runnable so run
 * serves as the body of the worker thread that submit starts.
 */
public class MainActivity extends Activity implements SubmitCallback, Runnable {

	private LinearLayout	rootLayout;
	MyView			drawingView;
	SendDialog		sendDialog;
	MainActivity	activity;
	RelativeLayout	menuLayout, menuTopLayout;
	/**
	 * Maps each pen button's view id to its index in penButtonIds. That index selects the matching
	 * entries of the drawable arrays, colorStrings and sizeStrings.
	 */
	Map<Integer, Integer>	buttonIndexMap;

	/**
	 * Holds an index into the pen arrays, not a view id. onCreate sets 0, which is the index of
	 * e_1.
	 */
	int				selectedButtonId;
	int				strokeWidth;
	String			colorString;
	String			submitName;
	String			submitMessage;
	ProgressDialog	progressDialog;

	/**
	 * Tags the picker request made in pickImage so onActivityResult can recognise its reply.
	 * Replies carrying any other request code are ignored there.
	 */
	int	pickImageRequestCode	= 110100;

	/**
	 * Read in pixels at the end of onCreate, these are the target size that onActivityResult
	 * scales picked images to.
	 */
	private int					displayWidth;
	private int					displayHeight;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity = this;

		// 各種ViewのID取得
        rootLayout = (LinearLayout) this.findViewById(R.id.layout);

        // デザインサイズ指定
        AdLayoutUtils.designWidth = 960;
        // designWidth and designHeight are static on AdLayoutUtils, and WebViewActivity assigns
        // the same values. They must be set before the first sizing call below.
        AdLayoutUtils.designHeight = 640;

        // レイアウトサイズ調整
        AdLayoutUtils.sizeViewById(this, R.id.container);

        menuLayout = (RelativeLayout) this.findViewById(R.id.menu);
        AdLayoutUtils.sizeView(this, menuLayout, 960, 170);
        AdLayoutUtils.placeView(this, menuLayout, 0, 470);

        menuTopLayout = (RelativeLayout) this.findViewById(R.id.menuTop);
        AdLayoutUtils.sizeView(this, menuTopLayout, 960, 80);
        AdLayoutUtils.placeView(this, menuTopLayout, 0, 0);

        Button onOffButton = (Button) this.findViewById(R.id.onoff);
        onOffButton.setBackgroundResource(R.drawable.down);
        AdLayoutUtils.sizeView(this, onOffButton, 50, 50);
        AdLayoutUtils.placeView(this, onOffButton, 0, 421);
        onOffButton.setOnClickListener(new ToggleButtonListener(this));

        RelativeLayout adMobLayout = (RelativeLayout) this.findViewById(R.id.admobLayout);
        AdLayoutUtils.sizeView(this, adMobLayout, 578, 100);
        AdLayoutUtils.placeView(this, adMobLayout, 384, 70);

        // AdMob広告表示
        AdView admobAdView = (AdView) this.findViewById(R.id.adView);
        WebView admatuAdView = (WebView) this.findViewById(R.id.webview);

        // Only an exact ja_JP default locale shows the WebView ad prepared by setupMainAd; every
        // other locale loads an AdMob request instead. The unused view is made INVISIBLE, which
        // still keeps its space in the layout.
        if (Locale.JAPAN.equals(Locale.getDefault())) {
        	AdLayoutUtils.sizeView(this, admatuAdView, 578, 100);
        	AdLayoutUtils.setupMainAd(this);
            AdLayoutUtils.placeView(this, admatuAdView, 0, 0);
            admobAdView.setVisibility(View.INVISIBLE);
        } else {
            AdRequest adRequest = new AdRequest();
            admobAdView.loadAd(adRequest);

            AdLayoutUtils.placeView(this, admobAdView, 0, 0);
            admatuAdView.setVisibility(View.INVISIBLE);
		}

        drawingView = (MyView) this.findViewById(R.id.myview);
		drawingView.setColor(Color.parseColor(colorStrings[0]));	// 色セット
		drawingView.setStrokeWidth(Integer.parseInt(sizeStrings[0]));	// 線の太さセット
        AdLayoutUtils.sizeView(this, drawingView, 960, 640);

        SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar);
        AdLayoutUtils.placeView(this, seekbar, 380, 16);
        seekbar.setOnSeekBarChangeListener(new BrushSizeListener(this));

		buttonIndexMap = new HashMap<Integer, Integer>();
		// Each pen button gets its normal drawable and its own ColorButtonListener, placed at x =
		// i * 70, so the three pens sit at 0, 70 and 140.
		for (int i = 0; i < penButtonIds.length; i++) {
			Button button = (Button) this.findViewById(penButtonIds[i]);
			buttonIndexMap.put(penButtonIds[i], i);
			button.setBackgroundResource(penDrawables[i]);
	        AdLayoutUtils.sizeView(this, button, 80, 100);
	        AdLayoutUtils.placeView(this, button, i * 70, 70);
	        button.setOnClickListener(new ColorButtonListener(this));
		}
		((Button) activity.findViewById(R.id.e_1)).setBackgroundResource(penDrawablesSelected[0]);
		// Starts with the first pen selected: e_1 shows its selected drawable, and the view takes
		// colorStrings[0].
		drawingView.setColor(Color.parseColor(colorStrings[0]));
		// Matches sizeStrings[0]. MyView.setStrokeWidth multiplies by screen density, so at
		// density 2 the paint gets 20 px.
		strokeWidth = 10;
		drawingView.setStrokeWidth(strokeWidth);	// 線の太さセット
		selectedButtonId = 0;

		Button backButton = (Button) this.findViewById(R.id.back);
		backButton.setBackgroundResource(R.drawable.back);
        AdLayoutUtils.sizeView(this, backButton, 64, 64);
        AdLayoutUtils.placeView(this, backButton, 230, 100);
        backButton.setOnClickListener(new CanvasResetListener(this));

        Button clearButton = (Button) this.findViewById(R.id.clear);
        clearButton.setBackgroundResource(R.drawable.i_clear);
        AdLayoutUtils.sizeView(this, clearButton, 70, 80);
        AdLayoutUtils.placeView(this, clearButton, 305, 90);
        clearButton.setOnClickListener(new CanvasUndoListener(this));

        // 保存
        Button saveButton = (Button) this.findViewById(R.id.save);
        saveButton.setBackgroundResource(R.drawable.i_save);
        AdLayoutUtils.sizeView(this, saveButton, 64, 64);
        AdLayoutUtils.placeView(this, saveButton, 430, 0);
        saveButton.setOnClickListener(new ActivityClickListener(this));

        // 読み込み
        Button loadButton = (Button) this.findViewById(R.id.load);
        loadButton.setBackgroundResource(R.drawable.i_load);
        AdLayoutUtils.sizeView(this, loadButton, 64, 64);
        AdLayoutUtils.placeView(this, loadButton, 540, 0);
        loadButton.setOnClickListener(new LoadListener(this));

        // 共有
        Button shareButton = (Button) this.findViewById(R.id.share);
        shareButton.setBackgroundResource(R.drawable.i_share);
        AdLayoutUtils.sizeView(this, shareButton, 64, 64);
        AdLayoutUtils.placeView(this, shareButton, 640, 0);
        shareButton.setOnClickListener(new ShareListener(this));

        // DX起動ボタン追加
        Button dxButton = (Button) this.findViewById(R.id.dx);
        dxButton.setBackgroundResource(R.drawable.i_dx);
        AdLayoutUtils.sizeView(this, dxButton, 64, 64);
        AdLayoutUtils.placeView(this, dxButton, 740, 0);
        dxButton.setOnClickListener(new MarketLinkListener(this));

        // Webviewボタン追加
        Button wvButton = (Button) this.findViewById(R.id.wv);
        wvButton.setBackgroundResource(R.drawable.i_wv);
        AdLayoutUtils.sizeView(this, wvButton, 80, 80);
        AdLayoutUtils.placeView(this, wvButton, 870, 4);
        wvButton.setOnClickListener(new OpenWebViewListener(this));

        // 送信ボタン追加
        Button sendButton = (Button) this.findViewById(R.id.send);
        sendButton.setBackgroundResource(R.drawable.i_send);
        AdLayoutUtils.sizeView(this, sendButton, 80, 80);
        AdLayoutUtils.placeView(this, sendButton, 8, 4);
        sendButton.setOnClickListener(new NameDialogListener(this));

        // カラーピッカー
        ImageView pickerImageView = (ImageView) this.findViewById(R.id.picker);
        pickerImageView.setBackgroundResource(R.drawable.i_picker);
        AdLayoutUtils.sizeView(this, pickerImageView, 80, 80);
        AdLayoutUtils.placeView(this, pickerImageView, 280, 4);
        pickerImageView.setOnClickListener(new ColorPickerListener(this));

        // インストール確認
		List<ApplicationInfo> list = getPackageManager().getInstalledApplications(0);
		boolean isInstalled = false;
		for (ApplicationInfo info : list) {
			if (info.packageName.equals("info.mocashamo.webbrowser")) {
				isInstalled = true;
				break;
			}
		}

		// Web連携はインストールされている場合のみ有効化
		if (!isInstalled) {
	        // Without that package, the picker is shown grey, and both the picker and the seek bar
	        // get collaboration listeners. setOnSeekBarChangeListener keeps one listener, so the
	        // BrushSizeListener set earlier on the same seek bar is replaced.
	        pickerImageView.setBackgroundResource(R.drawable.i_picker_gray);
	        pickerImageView.setOnClickListener(new CollaborationDialogListener(this));

	        SeekBar selfQuestionSeekBar = (SeekBar) findViewById(R.id.seekbar);
	        selfQuestionSeekBar.setOnSeekBarChangeListener(new CollaborationSeekListener(this));
		}

		// ad wiget
		WebView adWebview = (WebView) this.findViewById(R.id.ad_sumie_72);
		AdLayoutUtils.sizeView(this, adWebview, 64, 64);
		AdLayoutUtils.setupSideAd(this);
		AdLayoutUtils.placeView(this, adWebview, 840, 0);

		// Get Display
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		// The display size in pixels as it stands at the end of onCreate; onActivityResult relies
		// on these values.
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not passed to super.onKeyDown. It only opens the yes/no dialog, and
		// ExitConfirmListener or NoOpDialogListener handles the answer. Every other key keeps the
		// default handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setMessage(getString(R.string.end_check));
			ad.setPositiveButton(getString(R.string.yes), new ExitConfirmListener(this));
			ad.setNegativeButton(getString(R.string.no), new NoOpDialogListener(this));
			ad.create();
			ad.show();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);		// Handle item selection
		// Every item ends by returning true. An id outside the six handled here only shows a short
		// error toast.
		switch (item.getItemId()) {
		case R.id.menu2:
			drawingView.clear();
			break;
		case R.id.menu1:
			new AlertDialog.Builder(this)
				.setTitle(R.string.select)
				.setItems(R.array.item_list, new ColorChoiceListener(this))
				.show();
			break;
		case R.id.menu3:
			// flg 1 makes a successful save also toast the saved path.
			saveImage(1);
			break;
		case R.id.menu4:
			pickImage();
			break;
		case R.id.menu6:
			// Opens a store details page through ACTION_VIEW.
			Uri uri = Uri.parse("https://market.android.com/details?id=com.cydedor.sumie.dx");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		case R.id.menu5:
			shareImage();
			break;
		default:
			Toast.makeText(
					getApplicationContext(),
					"menu error", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	/** The load button and menu4. */
	final void pickImage() {
		// 画像選択
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, pickImageRequestCode);
	}

	/** The share button and menu5. */
	final void shareImage() {
		// 共有
		String path = saveImage(0);
		// flg 0 saves without a toast. A null path means storage wasn't mounted or the write
		// failed, which an alert or a toast has already said, so sharing is skipped.
		if (path == null) {
			return;
		}

		File file = new File(path);
		Intent it = new Intent(Intent.ACTION_SEND);
		// The PNG travels as a file Uri in EXTRA_STREAM with the app name as text, and the chooser
		// lets the user pick the target.
		it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		it.setType("image/png");
		it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		it.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(it, getString(R.string.select_share)));
	}

	/**
	 * Writes the drawing as a PNG in a package-named folder on external storage, then registers it
	 * with MediaStore. flg 1 adds a toast with the path. Returns null when storage isn't mounted
	 * or the PNG can't be written.
	 */
	final public String saveImage(int flg) {
		String file_path = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(Environment.getExternalStorageDirectory(), getPackageName());
			// If the folder can't be created, opening the stream below throws, and the catch
			// returns null.
			dir.mkdirs();

			// Date's getYear counts from 1900 and getMonth from 0, hence the +1900 and +1 below.
			// The name only goes down to seconds, so two saves within the same second get the same
			// name, and the second overwrites the first.
			Date date = new Date();
			// ファイル名はミリ秒は含ませない
			String file_name = String.format("%4d%02d%02d-%02d%02d%02d.png",
					date.getYear() + 1900,
					date.getMonth() + 1,
					date.getDate(),
					date.getHours(),
					date.getMinutes(),
					date.getSeconds()
					);

			// ファイル保存
			file_path = dir.getAbsolutePath() + "/" + file_name;
			// A false result from compress becomes an IOException so it reaches the same catch as
			// a failed open or write. In every such case the user sees save_ng and the caller gets
			// null.
			try (FileOutputStream fos = new FileOutputStream(file_path)) {
				if (!drawingView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					throw new IOException();
				}
				fos.flush();
				fos.close();

				if (flg == 1) {
					Toast.makeText(
							getApplicationContext(),
							file_path + getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.save_ng, Toast.LENGTH_SHORT).show();
				return null;
			}

			// ContentProvider に保存
			ContentValues values = new ContentValues();
			// The row points MediaStore at the file using raw column names for MIME type, path,
			// size and title, with zero coordinates. _size is read after the stream has closed, so
			// it is the PNG's final length. The Uri that insert returns is not kept; callers only
			// get the path.
			ContentResolver contentResolver = getContentResolver();
			values.put("mime_type", "image/png");
			values.put("_data", file_path);	// file path
			values.put("_size", new File(file_path).length());
			values.put("title", file_path);	// show on gallery
			values.put(MediaStore.Images.ImageColumns.LATITUDE, 0.0);
			values.put(MediaStore.Images.ImageColumns.LONGITUDE, 0.0);
			contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			// Unmounted storage only shows an alert. file_path stays null, which makes shareImage
			// stop.
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setMessage(R.string.no_sdcard);
			ad.setPositiveButton("OK", null);
			ad.show();
		}
		return file_path;
	}

	@Override
	public final void submit(String name, String message) {
		// Kept in a field so later code can reach the dialog; updateState drops both it and the
		// worker thread.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.communication));
		progressDialog.setMessage(getString(R.string.submitted));
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();

		// Stored in fields before the worker starts, because run takes no arguments and only
		// signals handler.
		submitName = name;
		submitMessage = message;
		worker = new Thread(this);
		worker.start();
	}

	private Thread worker;
	/**
	 * Created along with the activity; run reaches it only through sendEmptyMessage.
	 */
	private Handler handler = new UploadHandler(this);

	/**
	 * Called once an upload has ended: drops the worker thread and the progress dialog that
	 * submit() set up.
	 */
	final void updateState() {
		worker = null;
		progressDialog = null;
	}

	@Override
	public void run() {
		// Waits about 100 ms, then sends message 0 whether or not the sleep was interrupted.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		handler.sendEmptyMessage(0);
	}

	/**
	 * 画像読み込み後イベント
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replies with another request code, a null Intent or a null Uri leave the drawing
		// unchanged.
		if (requestCode == pickImageRequestCode) {
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver contentResolver = getContentResolver();
				if (uri != null) {
					try {
						Bitmap bm = MediaStore.Images.Media.getBitmap(contentResolver, uri);
						float scale;
						// scale fills the screen along one side without overflowing the other. On
						// a 960 x 640 display, the landscape branch applies. A 1200 x 800 image
						// gets 960/1200 = 0.8, and since its height of 640 fits, it becomes 960 x
						// 640. A 1000 x 1000 image counts as wide and gets 0.96, but its height of
						// 960 overflows, so scale drops to 0.64 and it becomes 640 x 640. A 600 x
						// 900 image gets 640/900 ≈ 0.71 with no width check.
						int bmWidth = bm.getWidth();
						int bmHeight = bm.getHeight();

						/* 画像を画面全体に表示するための拡大数(scale)を計算 */
						if (displayWidth < displayHeight) {
							if (bmWidth < bmHeight) {
								// 縦長画像は画面高さに合わせて表示
								scale = displayHeight / (float)bmHeight;
								if (((bmWidth * scale) > displayWidth)) {
									// 幅が入り切らない場合は幅に合わせる
									scale = displayWidth / (float)bmWidth;
								}
							} else {
								//横長画像は画面幅に合わせる
								scale = displayWidth / (float)bmWidth;
							}
						} else {
							if (bmWidth < bmHeight) {
								// 縦長画像は画面高さに合わせる
								scale = displayHeight / (float)bmHeight;
							} else {
								// 横長画像は画面幅に合わせて表示
								scale = displayWidth / (float)bmWidth;
								if (((bmHeight * scale) > displayHeight)) {
									// 高さが入り切らない場合は高さに合わせる
									scale = displayHeight / (float)bmHeight;
								}
							}
						}
						// 拡大縮小数に従い、ビットマップ生成
						Matrix matrix = new Matrix();
						matrix.postScale(scale, scale);
						// The matrix yields the scaled copy. drawImage centres it and resets the
						// paint, so colour and width are set back to the first pen's values
						// afterwards.
						Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bmWidth, bmHeight, matrix, true);
						drawingView.drawImage(bitmap);
						drawingView.setColor(Color.parseColor(colorStrings[0]));
						drawingView.setStrokeWidth(Integer.parseInt(sizeStrings[0]));	// 線の太さセット
					} catch (Exception e) {
						// A failure while decoding or scaling is only printed to the log.
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * These arrays, colorStrings and sizeStrings are parallel: entry i of each belongs to the same
	 * pen. onCreate indexes penDrawables by the same i it uses for penButtonIds, so penDrawables
	 * must be at least as long.
	 */
	int[] penButtonIds = new int[]{
		R.id.e_1,
		R.id.e_2,
		R.id.e_3,
	};

	int[] penDrawables = new int[]{
		R.drawable.c_black,
		R.drawable.c_gray,
		R.drawable.c_red,
	};

	int[] penDrawablesSelected = new int[]{
		R.drawable.c_black2,
		R.drawable.c_gray2,
		R.drawable.c_red2,
	};

	int[] penDrawablesPressed = new int[]{
		R.drawable.c_black3,
		R.drawable.c_gray3,
		R.drawable.c_red3,
	};

	/**
	 * Colours use Color.parseColor's #AARRGGBB form. None of the alpha bytes is ff, so every pen
	 * is partly transparent.
	 */
	String[] colorStrings = {
			"#88000000",		// black
			"#40aaaaaa",		// gray
			"#88ff4444",		// red
	};

	/**
	 * Parsed with Integer.parseInt and scaled by density in MyView.setStrokeWidth.
	 */
	String[] sizeStrings = {
			"10",		// black
			"10",		// gray
			"10",		// red
	};

	boolean active = true;

}
