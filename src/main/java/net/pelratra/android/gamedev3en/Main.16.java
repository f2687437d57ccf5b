package net.pelratra.android.gamedev3en;

import game.AppHost;
import game.GameEngine;
import game.Startup;

import android.app.KeyguardManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import java.io.File;
import java.util.Random;
import java.util.Vector;

import kairo.android.resource.ResourceArchive;
import kairo.android.storage.Storage;
import kairo.android.ui.VariableStore;
import kairo.android.ui.Font;
import kairo.android.ui.GameView;
import kairo.android.ui.Graphics;
import kairo.android.ui.IApplication;
import kairo.android.ui.MessageDialog;
import kairo.android.ui.Sound;
import kairo.android.ui.SoundBank;
import kairo.android.ui.SoundManager;
import kairo.core.config.AppConfig;

public class Main extends IApplication implements Runnable, VariableStore {
	/**
	 * AppConfig.variant selects which of the two app ids is used.
	 */
	public static final String appKey = (AppConfig.variant == 0 ? "APP_ID_PRIMARY" : "APP_ID_SECONDARY");
	static Font defaultFont;
	static int drawState;
	private static boolean initialized;
	private static Random random;
	private static int[] finalIndices;
	private static int[] fixedSlots;
	public static int[] inputEnabled;
	public static Main instance = null;
	static int layoutOffset;
	private static int loopCounter;
	public static int menuActive;
	public static int gameMode;
	static int menuMode;
	static int viewState;
	public static EventQueue renderer;
	public static long apkSize;
	private GameView canvasView;
	private Thread gameThread;
	private SoundBank mapController;
	public AppHost resources;
	public long sessionStart;
	GameEngine engine;
	public boolean paused = false;
	private boolean keyguardLocked = false;
	public int[] bitmapData = null;
	private int[] pendingIndices = null;
	static int frameCounter;
	static int loopState;
	static int tickCount;
	public static int screenId;
	private boolean backKeyPressed = false;
	static int[] entryStates;

	private long elapsedTime;
	private int eventCount2;
	static int[] frameTimers;
	static int lastKey;
	public static String userAgent;

	public final void cacheApkSize() {
		String archiveFilePath = getApplicationInfo().publicSourceDir;
		// Size in bytes of the installed APK file.
		apkSize = new File(archiveFilePath).length();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IApplication.current = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE); // Action Bar無しの状態にする

		Runtime.getRuntime();
		try {
			Log.println(Log.INFO, "Main", "onCreate");
			// The WebView is created only to read the device's default user-agent string.
			userAgent = (new WebView(getApplication())).getSettings()
					.getUserAgentString();

			AppConfig.downloadUrl = "http://downloads.example/appli/gamedev3/bin/gamedev3_sb.jar";
			instance = this;
			Startup.init();
			renderer = new EventQueue(this);
			canvasView = GameView.getInstance();
			canvasView.attach(instance);
			Storage.init("devstudio/gamedev3");
			SoundManager.init();
			// The game thread starts last, after the view, storage and sound setup it uses.
			gameThread = new Thread(this);
			gameThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Any setup failure closes the app instead of leaving it half started.
			instance.exitApp();
		}
	}

	@Override
	public void onDestroy() {
		Log.println(Log.INFO, "Main", "onDestroy");
		super.onDestroy();
		Thread tempThread = gameThread;
		// Clearing the field before interrupting ends the game loop in run(), which keeps going
		// only while gameThread is non-null; the interrupt wakes it from any sleep.
		gameThread = null;
		try {
			tempThread.interrupt();
		} catch (Exception exception) {
		}
	}

	@Override
	public boolean onKeyUp(int keycode, KeyEvent event) {
		boolean ret=super.onKeyUp(keycode, event);		
		if ((keycode == KeyEvent.KEYCODE_VOLUME_DOWN || keycode == KeyEvent.KEYCODE_VOLUME_UP)) {
			updateIndicators();
		}
		return ret;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.println(Log.INFO, "Main", "onPause");

		paused = true;
		SoundManager manager = SoundManager.getInstance();
		this.bitmapData = null;
		this.pendingIndices = null;

		// Records which sounds were playing as indices into mapController.sounds, matched by
		// reference with the first match kept, so onResume or the game loop can replay them after
		// release. If there are no sounds, bitmapData stays null and nothing is stopped.
		try {
			if (mapController.sounds == null)
				return;

			// remember which sounds were active so they can be restarted on resume
			Vector vector = new Vector();
			Vector vector1 = manager.getActive();
			if (vector1 != null) {
				for (int i = 0; i < vector1.size(); i++) {
					Sound fps = (Sound) vector1.elementAt(i);
					if (mapController.sounds != null) {
						for (int j = 0; j < mapController.sounds.length; j++) {
							if (fps == mapController.sounds[j]) {
								vector.add(new Integer(j));
								break;
							}
						}
					}
				}
			}

			this.bitmapData = new int[vector.size()];
			for (int index = 0; index < vector.size(); index++) {
				this.bitmapData[index] = ((Integer) vector.elementAt(index))
						.intValue();
			}
			manager.stopAll();
			for (int index = 0; index < mapController.sounds.length; index++) {
				try {
					if (mapController.sounds[index] != null) {
						mapController.sounds[index].release();
					}
				} catch (Exception exception2) {
				}
			}
		} catch (Exception exception) {
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.println(Log.INFO, "Main", "onRestart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.println(Log.INFO, "Main", "onResume");
		lastKey = -1;

		for (int index = 0; index < 10; index++) {
			frameTimers[index] = 0;
		}
		SoundManager manager = SoundManager.getInstance();
		// The sound bank is loaded only once; later resumes reuse it.
		if (mapController == null) {
			try {
				SoundManager.getInstance();
				ResourceArchive bitmapHelper = null;
				try {
					bitmapHelper = new ResourceArchive("raw");
					mapController = new SoundBank();
					mapController.load(bitmapHelper);
					// Sounds in fixedSlots loop forever (loops = -1) in mode 0; sounds in
					// finalIndices use mode 1.
					for (int index = 0; index < fixedSlots.length; index++) {
						mapController.sounds[fixedSlots[index]].loops = -1;
						mapController.sounds[fixedSlots[index]].mode = 0;
					}
					for (int index = 0; index < finalIndices.length; index++) {
						mapController.sounds[finalIndices[index]].mode = 1;
					}
				} finally {
					if (bitmapHelper != null) {
						bitmapHelper.close();
					}
				}
			} catch (Exception exception2) {
			}
		}

		keyguardLocked = ((KeyguardManager) getSystemService("keyguard"))
				.inKeyguardRestrictedInputMode();
		// While the lock screen is up, both channels stay muted and the saved sounds are held
		// until run() sees the unlock.
		if (keyguardLocked) {
			SoundManager.getInstance().setMute(0, true);
			SoundManager.getInstance().setMute(1, true);
		} else if (!keyguardLocked) {
			int index;
			if (bitmapData != null && bitmapData.length > 0) {
				pendingIndices = bitmapData;
				bitmapData = null;
			}

			if (pendingIndices != null && pendingIndices.length > 0) {
				for (index = 0; index < pendingIndices.length; index++) {
					try {
						manager.play(mapController.sounds[pendingIndices[index]]);
					} catch (Exception exception4) {
					}
				}
				pendingIndices = null;
			}
		}
		// ResumeTask is posted only when onPause ran before this resume, not on the first start.
		if (paused) {
			instance.handler.post(new ResumeTask(this));
		}
		paused = false;
		Log.println(Log.INFO, "Main", "onResume end");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.println(Log.INFO, "Main", "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.println(Log.INFO, "Main", "onStop");
	}

	@Override
	public void run() {
		random = new Random();
		defaultFont = new Font();

		if (AppConfig.fontMode() != 0) {
			defaultFont.setSize(1);
			defaultFont.setStyle(2);
		}

		engine = GameEngine.getInstance();
		GameView display = GameView.getInstance();
		initialized = true;

		try {
			sendData(0, -1);
		} catch (Exception e) {
		}

		display.setReady(initialized);
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		int frameMod = -1;
		while (gameThread != null) {
			if (paused) {
				try {
					Thread.sleep(40);
				} catch (Exception exception4) {
				}
			} else {
				// Once unlocked, mute follows inputEnabled (0 means muted) and the sounds saved in
				// onPause are replayed once.
				if (keyguardLocked) {					
					if (keyguardManager.inKeyguardRestrictedInputMode()) {
						// still locked: skip the frame
						continue;
					} else {
						keyguardLocked = false;
						SoundManager.getInstance().setMute(0, inputEnabled[0] == 0);
						SoundManager.getInstance().setMute(1, inputEnabled[1] == 0);

						if (bitmapData != null && bitmapData.length > 0) {
							pendingIndices = bitmapData;
							bitmapData = null;
						}
						if (pendingIndices != null && pendingIndices.length > 0) {
							int index;
							for (index = 0; index < pendingIndices.length; index++) {
								try {
									SoundManager.getInstance().play(mapController.sounds[pendingIndices[index]]);
								} catch (Exception exception4) {
								}
							}
							pendingIndices = null;
						}
					}
				}

				try {
					loopCounter = 0;
					Runtime rt = Runtime.getRuntime();
					display.update();
					int numFrame;
					if (AppConfig.debugMode && AppConfig.debugFlags[8] == true) {
						numFrame = 2;
					} else {
						numFrame = 1;
					}

					// This mode runs 8 updates per loop with a 40 ms minimum loop period.
					if (frameTimers[4] == 1) {
						eventCount2 = 40;
						numFrame = 8;
					}

					// Throttles updates while menuActive is 1: with screenId > 0 they run every
					// third loop, with loopState 1 or 3 every second loop, and otherwise every
					// loop.
					if (menuActive == 1) {
						if (screenId > 0) {
							frameMod = (frameMod + 1) % 3; // 0->1->2->0->1
						} else if (loopState != 1 && loopState != 3) {
							frameMod = 0; // 0->0->0 (1と3以外なら)
						} else {
							frameMod = (frameMod + 1) % 2; // 0->1->0->1
						}
					} else {
						frameMod = 0;
					}
					
					if (frameMod == 0) {
						for (int index = 0; index < numFrame; index++) { // n = 1 default
							// The drop in free memory across updateFrame is kept in
							// AppConfig.updateMemory; drawMemory below is measured the same way.
							AppConfig.updateMemory = rt.freeMemory();
							updateFrame();
							AppConfig.updateMemory -= rt.freeMemory();
						}
					}
					
					if (gameMode != 5 && menuMode != 0 && resources == null) {
						display.setEnabled(false);
					} else {
						display.setEnabled(true);
					}
					
					if (pendingIndices != null && pendingIndices.length > 0) {
						SoundManager manager1 = SoundManager.getInstance();
						for (int index = 0; index < pendingIndices.length; index++) {
							try {
								manager1.play(mapController.sounds[pendingIndices[index]]);
							} catch (Exception exception4) {
							}
						}
						pendingIndices = null;
					}

					GameEngine.beginFrame();
					if (drawState == 1) {
						// The counter wraps to stay in 0..99999.
						frameCounter = ++frameCounter % 100000;
						AppConfig.drawMemory = rt.freeMemory();
						Graphics canvas = display.lockGraphics();
						canvas.setFont(defaultFont);
						renderer.draw(canvas);
						engine.draw(canvas);
						display.flushGraphics();
						AppConfig.drawMemory -= rt.freeMemory();
						loopCounter = 0;
					}
					GameEngine.endFrame();
					
					// Keeps loops at least eventCount2 ms apart: with elapsedTime 1000,
					// eventCount2 40 and a current time of 1025, the thread sleeps 15 ms.
					if (System.currentTimeMillis() < elapsedTime + eventCount2) {
						Thread.sleep(elapsedTime + eventCount2 - System.currentTimeMillis());
					}

					elapsedTime = System.currentTimeMillis();

					// The quit dialog is shown from the game thread; result 4 ends the loop and
					// exits, and any other result resumes the game.
					if (backKeyPressed) {
						backKeyPressed = false;
						int ret;
						MessageDialog messageDialog = new MessageDialog(3, getResources().getString(
								R.string.MESSAGE));
						messageDialog
								.setMessage(getResources().getString(
								R.string.MESSAGE_QUIT));
						ret = messageDialog.show();
						switch (ret) {
						case 4: // quit confirmed
							gameThread = null;
							exitApp();
							return;
						}						
					}
				} catch (InterruptedException exception7) {
				} catch (Exception exception6) {
					exception6.printStackTrace();
				}
			}
		}

		// The loop is reached only after gameThread is cleared, so the app exits whenever the game
		// thread finishes.
		gameThread = null;
		exitApp();
	}

}
