/*
 * Animates a scrolling street scene on an Android SurfaceView: a wall background, five houses and
 * three trees scroll left behind a bobbing main cat, and touches start timed events such as speed
 * changes, passing cats, cat swaps and sky objects. The surface callbacks control the lifecycle:
 * surfaceCreated decodes the bitmaps, picks a starting cat and wall, and starts a worker thread
 * running run(), and surfaceDestroyed clears mAttached so that loop ends before the bitmaps and
 * sounds are freed. The worker calls doDraw, which advances every counter by one frame and paints
 * it, while onDown on the UI thread writes mAct and mSAct. Each event is a small state machine: a
 * nonzero mAct or mSAct selects a branch, mAnm or mSAnm counts its frames, and the branch sets
 * both back to 0 when it finishes.
 */
package com.jallera.car;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Random;

/**
 * Serves as its own touch listener, gesture listener, surface callback and thread body, so all
 * game state lives in fields shared by the UI thread and the render thread.
 */
public class SurfaceGameView extends SurfaceView implements View.OnTouchListener,
		GestureDetector.OnGestureListener, SurfaceHolder.Callback, Runnable {
	
	/** このゲーム使う乱数 */
	private static Random rand = new Random();
	
	/** メイン画面へのホルダー */
	private SurfaceHolder mHolder = null;

	/** フレームレート */
	private static final int FRAME_RATE = 600;

	/** スレッド */
	private Thread mThread = null;

	/** スレッド実行中のフラグ */
	private volatile boolean mAttached = false;

	/** pauseボタンのフラグ */
	private volatile boolean mGamePause = false;

	/**
	 * Main cat position; mNx moves only during swap events 7 to 9 and is set back to 300 when they
	 * end, and mSindou is added to mNy when drawing.
	 */
	private int mNx = 300;
	private int mNy = 200;
	/**
	 * Number of cat bitmaps; rand(nMax) yields indices 0 to 10 for the main and passing cats.
	 */
	private int nMax = 11;
	/** ネコの画像 */
	private Bitmap[] mBitmapNeko = new Bitmap[nMax];
	private int mNNo = 0;
	
	/**
	 * The wall index mKabeNo steps through 0 to 6 and wraps back to 0.
	 */
	private int mKabeMax = 7;
	/** 壁の画像 */
	private Bitmap[] mBitmapKabe = new Bitmap[nMax];
	private int mKabeNo = 0;
	
	private int mHomeMax = 12;
	/** 家の画像 */
	private Bitmap[] mBitmapHome = new Bitmap[mHomeMax];
	
	private int mTreeMax = 7;
	/** 木の画像 */
	private Bitmap[] mBitmapTree = new Bitmap[mTreeMax];
	
	private int mSoraMax = 5;
	/** 空の画像 */
	private Bitmap[] mBitmapSora = new Bitmap[mSoraMax];
	
	/**
	 * Bitmap index for each of the five house slots; a slot gets a new random index from 0 to 11
	 * each time it leaves the left edge.
	 */
	private int mHomeArray[] = new int[]{0,1,2,3,4};
	private int mTreeArray[] = new int[]{0,1,2};
	
	/**
	 * House slots start 200 px apart; each frame subtracts mSpeed, and a slot below -192 jumps
	 * back to x 800.
	 */
	private int mHomeX[] = new int[]{0,200,400,600,800};
	/**
	 * Tree slots start 300 px apart and move at twice mSpeed.
	 */
	private int mTreeX[] = new int[]{0,300,600};
	
	/**
	 * Vertical bob of +1 or -1 added to every cat's y; mSindouW counts 0 to 6 before the sign
	 * flips, so the flip happens every seventh frame.
	 */
	private int mSindou = 1;
	private int mSindouW = 0;
	/**
	 * Scroll step in px per frame; it is 2 at rest, events set it to 0, 1, 4 or 8, and each event
	 * restores 2 when it ends.
	 */
	private int mSpeed = 2;

	/**
	 * Shared x of the passing cats in events 3 to 6, 10 and 11; extra cats are drawn at multiples
	 * of 200 px from it.
	 */
	private int mOtherX = -200;
	private int[] mOtherNo = new int[4];
	/**
	 * Current main event from 1 to 11, or 0 when idle; onDown sets it on the UI thread, and doDraw
	 * on the render thread reads it and clears it.
	 */
	private volatile int mAct = 0;
	/**
	 * Frame count within the current main event; the active branch increments it once per frame
	 * and resets it to 0 when the event ends.
	 */
	private int mAnm = 0;
	
	/**
	 * Current sky event from 1 to 5, or 0 when idle; mSAnm counts its frames.
	 */
	private volatile int mSAct = 0;
	private int mSAnm = 0;
	private int mSX = 0;
	private int mSY = 0;

	// コンテキストからサウンド用オブジェクト取得
	private SoundManager mSoundManager;

	/** ジェスチャー検出用のオブジェクト */
	private GestureDetector mGestureDetector = null;

	/** コンストラクタ */
	public SurfaceGameView(Context context) {
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
		// The buffer is fixed at 800x480 and scaled to the view, so every coordinate in doDraw is
		// in this 800x480 space.
		mHolder.setFixedSize(800, 480);

		// OnTouchListenerを設定
		setOnTouchListener(this);

		// ジェスチャーの待受処理を設定
		mGestureDetector = new GestureDetector(context, this);

		setClickable(true);

		// surfaceDestroyed releases this object and sets it to null, and surfaceCreated builds a
		// new one.
		mSoundManager = new SoundManager(context);
	}

	/** サーフェスビューの大きさが決まったとき */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// run() only starts drawing after this clears the pause that surfaceCreated set.
		mGamePause = false;
	}

	/** サーフェスビューが作られたとき */
	public void surfaceCreated(SurfaceHolder holder) {
		
		// リソースの取得
		Resources rsc = getResources();
		
		// Bitmapファイルの読み込み
		mBitmapNeko[0] = BitmapFactory.decodeResource(rsc, R.drawable.neko0);
		mBitmapNeko[1] = BitmapFactory.decodeResource(rsc, R.drawable.neko1);
		mBitmapNeko[2] = BitmapFactory.decodeResource(rsc, R.drawable.neko2);
		mBitmapNeko[3] = BitmapFactory.decodeResource(rsc, R.drawable.neko3);
		mBitmapNeko[4] = BitmapFactory.decodeResource(rsc, R.drawable.neko4);
		mBitmapNeko[5] = BitmapFactory.decodeResource(rsc, R.drawable.neko5);
		mBitmapNeko[6] = BitmapFactory.decodeResource(rsc, R.drawable.neko6);
		mBitmapNeko[7] = BitmapFactory.decodeResource(rsc, R.drawable.neko7);
		mBitmapNeko[8] = BitmapFactory.decodeResource(rsc, R.drawable.neko8);
		mBitmapNeko[9] = BitmapFactory.decodeResource(rsc, R.drawable.neko9);
		mBitmapNeko[10] = BitmapFactory.decodeResource(rsc, R.drawable.neko10);
		
		mBitmapKabe[0] = BitmapFactory.decodeResource(rsc, R.drawable.back0);
		mBitmapKabe[1] = BitmapFactory.decodeResource(rsc, R.drawable.back1);
		mBitmapKabe[2] = BitmapFactory.decodeResource(rsc, R.drawable.back2);
		mBitmapKabe[3] = BitmapFactory.decodeResource(rsc, R.drawable.back3);
		mBitmapKabe[4] = BitmapFactory.decodeResource(rsc, R.drawable.back4);
		mBitmapKabe[5] = BitmapFactory.decodeResource(rsc, R.drawable.back5);
		mBitmapKabe[6] = BitmapFactory.decodeResource(rsc, R.drawable.back6);
		
		mBitmapHome[0] = BitmapFactory.decodeResource(rsc, R.drawable.home0);
		mBitmapHome[1] = BitmapFactory.decodeResource(rsc, R.drawable.home1);
		mBitmapHome[2] = BitmapFactory.decodeResource(rsc, R.drawable.home2);
		mBitmapHome[3] = BitmapFactory.decodeResource(rsc, R.drawable.home3);
		mBitmapHome[4] = BitmapFactory.decodeResource(rsc, R.drawable.home4);
		mBitmapHome[5] = BitmapFactory.decodeResource(rsc, R.drawable.home5);
		mBitmapHome[6] = BitmapFactory.decodeResource(rsc, R.drawable.home6);
		mBitmapHome[7] = BitmapFactory.decodeResource(rsc, R.drawable.home7);
		mBitmapHome[8] = BitmapFactory.decodeResource(rsc, R.drawable.home8);
		mBitmapHome[9] = BitmapFactory.decodeResource(rsc, R.drawable.home9);
		mBitmapHome[10] = BitmapFactory.decodeResource(rsc, R.drawable.home10);
		mBitmapHome[11] = BitmapFactory.decodeResource(rsc, R.drawable.home11);
		
		mBitmapTree[0] = BitmapFactory.decodeResource(rsc, R.drawable.tree0);
		mBitmapTree[1] = BitmapFactory.decodeResource(rsc, R.drawable.tree1);
		mBitmapTree[2] = BitmapFactory.decodeResource(rsc, R.drawable.tree2);
		mBitmapTree[3] = BitmapFactory.decodeResource(rsc, R.drawable.tree3);
		mBitmapTree[4] = BitmapFactory.decodeResource(rsc, R.drawable.tree4);
		mBitmapTree[5] = BitmapFactory.decodeResource(rsc, R.drawable.tree5);
		mBitmapTree[6] = BitmapFactory.decodeResource(rsc, R.drawable.tree6);
		
		mBitmapSora[0] = BitmapFactory.decodeResource(rsc, R.drawable.sora0);
		mBitmapSora[1] = BitmapFactory.decodeResource(rsc, R.drawable.sora1);
		mBitmapSora[2] = BitmapFactory.decodeResource(rsc, R.drawable.sora2);
		mBitmapSora[3] = BitmapFactory.decodeResource(rsc, R.drawable.sora3);
		mBitmapSora[4] = BitmapFactory.decodeResource(rsc, R.drawable.sora4);
		
		// Random starting cat (0 to 10) and wall (0 to 6).
		mNNo = rand(nMax);
		
		mKabeNo = rand(mKabeMax);

		// surfaceDestroyed released the sounds of an earlier surface.
		if (mSoundManager == null) mSoundManager = new SoundManager(getContext());

		// This must be set before start(), or run() would see false and return at once.
		mAttached = true;

		// The thread starts idle and draws nothing until surfaceChanged clears this flag.
		mGamePause = true;

		// スレッドを立ち上げる
		mThread = new Thread(this);
		mThread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// サーフェスビューが消去される時に呼び出される
		mAttached = false;
		// Spins until run() notices mAttached is false and returns, so no frame draws a bitmap
		// that the loop below recycles.
		while (mThread.isAlive()) {
		}
		
		// 以下、Bitmapのリリース
		for(int i=0; i<nMax; i++){
			// Recycles the eleven cat bitmaps and drops the references; surfaceCreated decodes
			// them again for the next surface.
			if (mBitmapNeko != null) {
				mBitmapNeko[i].recycle();
				mBitmapNeko[i] = null;
			}
		}
		
		// 以下サウンドのリリース
		mSoundManager.release();
		mSoundManager = null;
	}

	/** 描画メソッド */
	private void doDraw() {
		// Painting order is wall, sky events 1 to 4, houses, passing cats, main cat, sky event 5,
		// trees, which layers back to front; all motion is per frame, not per elapsed time.
		int i;
		
		// ↓Canvasをロック
		Canvas canvas = mHolder.lockCanvas();

		// lockCanvas可能?
		if (canvas != null) {

			// The finally block posts the frame even if drawing throws, so the canvas is always
			// unlocked.
			try {

				// if-else 振動の規定値を越えていない場合の処理
				if (mSindouW <= 5) {
					mSindouW++; // 振動の規定値を増やす
				} else {
					// 振動の規定値を越えている場合の処理
					mSindou = mSindou * -1; // 振動値を反転
					mSindouW = 0; // 振動の規定値を0にする
				}

				// for対象数
				for (i = 0; i < 5; i++) {
					// 画像の移動
					mHomeX[i] = mHomeX[i] - mSpeed;

					// if-else 画像が画面外に外れた場合の処理
					if (mHomeX[i] < -192) {
						// 位置を初期化
						mHomeX[i] = 800;
						// A slot that wraps gets a new random house from 0 to 11.
						mHomeArray[i] = rand(mHomeMax);
					}
					// if終了
				}
				// for終了

				// for対象数
				for (i = 0; i < 3; i++) {
					// 画像の移動
					mTreeX[i] = mTreeX[i] - mSpeed * 2;

					// if-else 画像が画面外に外れた場合の処理
					if (mTreeX[i] < -192) {
						// 位置を初期化
						mTreeX[i] = 800;
						// A tree slot that wraps gets a new random tree from 0 to 6.
						mTreeArray[i] = rand(mTreeMax);
					}
					// if終了
				}
				// for終了

				// if-else メインキャラがアクション中の時の処理
				if (mAct == 1) {
					// Event 1: speed is 4 for frames 1 to 39, 8 for frames 40 to 159 and 4 for
					// frames 160 to 199, then at frame 200 speed returns to 2 and the event ends.
					mAnm++; // メインキャラのアニメーションの経過時間++
					if (mAnm < 40) {
						// if-else アニメーションが最初の方の時
						// 速度4
						mSpeed = 4;
					} else if (mAnm < 160) {
						// アニメーション中の場合の処理
						// 速度8
						mSpeed = 8;
					} else {
						// アニメーションが最後の方の時
						// 速度4
						mSpeed = 4;
					}
					// if終了
					// if-else アニメーションの経過時間が最後の場合
					if (mAnm == 200) {
						// メインキャラの速度を初期値に
						mSpeed = 2;

						// 経過時間を初期値に
						mAnm = 0;

						// 状態を通常に
						mAct = 0;
					}
					// if終了
				}
				// if終了

				// if-else メインキャラがアクション中の時の処理
				if (mAct == 2) {
					// Event 2 uses the same 200-frame timing: speed 1, then a full stop at 0, then
					// 1 again.
					mAnm++; // メインキャラのアニメーションの経過時間++
					if (mAnm < 40) {
						// if-else アニメーションが最初の方の時
						// 速度1
						mSpeed = 1;
					} else if (mAnm < 160) {
						// アニメーション中の場合の処理
						// 停止
						mSpeed = 0;
					} else {
						// アニメーションが最後の方の時
						// 速度1
						mSpeed = 1;
					}
					// if終了
					// if-else アニメーションの経過時間が最後の場合
					if (mAnm == 200) {
						// メインキャラの速度を初期値に
						mSpeed = 2;

						// 経過時間を初期値に
						mAnm = 0;

						// 状態を通常に
						mAct = 0;
					}
					// if終了
				}
				// if終了

				// メインキャラが退場して入れ替わる処理
				if (mAct == 7 || mAct == 8 || mAct == 9) {
					// Swap events 7 to 9: frames 1 to 249 move the cat 2 px left each, from x 300
					// to -198; frame 250 swaps it; frames 251 to 499 bring it back to 300; frame
					// 500 ends the event.
					mAnm++;
					if (mAnm < 250) {
						mNx -= 2;
					} else if (mAnm == 250) {
						// If the random pick equals the old cat, it is bumped by one, and 11 wraps
						// to 0. For example, old 10 and pick 10 gives 11, then 0, so the new cat
						// always differs.
						int n = mNNo;
						mNNo = rand(nMax);
						if (n == mNNo) {
							mNNo++;
						}
						if (mNNo == nMax) {
							mNNo = 0;
						}

						// The wall advances to the next image, wrapping from 7 to 0.
						mKabeNo++;
						if (mKabeNo == mKabeMax) {
							mKabeNo = 0;
						}
						mSoundManager.play(SoundManager.SOUND_UP, 100);
					} else if (mAnm < 500) {
						mNx += 2;
					} else if (mAnm == 500) {
						// 速度2
						mSpeed = 2;
						mAnm = 0;
						mAct = 0;
						mNx = 300;
					}
				}

				// 壁の表示
				canvas.drawBitmap(mBitmapKabe[mKabeNo], 1, 1, null);

				// if-else 空のキャラがアクション中の時の処理
				if (mSAct == 1) {
					// Sky event 1: on its first frame the object is placed at (-100, 50), then it
					// moves 3 px right per frame until x passes 800.
					mSAnm++; // 空のアニメーションの経過時間++
					if (mSAnm == 1) {
						mSX = -100;
						mSY = 50;
					} else {
						mSX += 3;
					}
					if (mSX > 800) {
						mSX = -100;
						mSY = 0;
						mSAnm = 0;
						mSAct = 0;
					}
					canvas.drawBitmap(mBitmapSora[0], mSX, mSY, null);
				}
				// if終了

				// if-else 空のキャラがアクション中の時の処理
				if (mSAct == 2) {
					// Sky event 2 mirrors event 1, starting at x 800 and ending below -200.
					mSAnm++; // 空のアニメーションの経過時間++
					if (mSAnm == 1) {
						mSX = 800;
						mSY = 50;
					} else {
						mSX -= 3;
					}
					if (mSX < -200) {
						mSX = -200;
						mSY = 0;
						mSAnm = 0;
						mSAct = 0;
					}
					canvas.drawBitmap(mBitmapSora[1], mSX, mSY, null);
				}
				// if終了

				// if-else 空のキャラがアクション中の時の処理
				if (mSAct == 3) {
					// Sky event 3 moves diagonally, 6 px right and 1 px down per frame.
					mSAnm++; // 空のアニメーションの経過時間++
					if (mSAnm == 1) {
						mSX = -100;
						mSY = 0;
					} else {
						mSX += 6;
						mSY++;
					}
					if (mSX > 800) {
						mSX = -200;
						mSY = 0;
						mSAnm = 0;
						mSAct = 0;
					}
					canvas.drawBitmap(mBitmapSora[2], mSX, mSY, null);
				}
				// if終了

				// if-else 空のキャラがアクション中の時の処理
				if (mSAct == 4) {
					// Sky event 4 moves 3 px left per frame along y 0.
					mSAnm++; // 空のアニメーションの経過時間++
					if (mSAnm == 1) {
						mSX = 800;
						mSY = 0;
					} else {
						mSX -= 3;
					}
					if (mSX < -200) {
						mSX = -200;
						mSY = 0;
						mSAnm = 0;
						mSAct = 0;
					}
					canvas.drawBitmap(mBitmapSora[3], mSX, mSY, null);
				}
				// if終了

				// 家の表示
				canvas.drawBitmap(mBitmapHome[mHomeArray[0]], mHomeX[0], 100, null);
				canvas.drawBitmap(mBitmapHome[mHomeArray[1]], mHomeX[1], 100, null);
				canvas.drawBitmap(mBitmapHome[mHomeArray[2]], mHomeX[2], 100, null);
				canvas.drawBitmap(mBitmapHome[mHomeArray[3]], mHomeX[3], 100, null);
				canvas.drawBitmap(mBitmapHome[mHomeArray[4]], mHomeX[4], 100, null);

				// if-else メインキャラがアクション中の時の処理
				if (mAct == 3) {
					// Event 3: one random cat starts at x -200, moves 1 px per frame through frame
					// 39 and then 3 px per frame until it passes 800; the scroll speed is
					// unchanged.
					mAnm++; // メインキャラのアニメーションの経過時間++
					if (mAnm == 1) {
						mOtherNo[0] = rand(nMax);
						mOtherX = -200;
					} else if (mAnm < 40) {
						mOtherX += 1;
					} else {
						mOtherX += 3;
					}
					if (mOtherX > 800) {
						mOtherNo[0] = 0;
						mAnm = 0;
						mAct = 0;
					}
					canvas.drawBitmap(mBitmapNeko[mOtherNo[0]], mOtherX, 160
							+ mSindou, null);
				}
				// if終了

				// if-else メインキャラがアクション中の時の処理
				if (mAct == 4) {
					// Event 4: one cat enters from the right while the scroll speed rises to 4;
					// both return to normal once the cat is below -200.
					mAnm++; // メインキャラのアニメーションの経過時間++
					if (mAnm == 1) {
						mOtherNo[0] = rand(nMax);
						mOtherX = 800;
						mSpeed = 4;
					} else {
						mOtherX -= 3;
					}
					if (mOtherX < -200) {
						mOtherNo[0] = 0;
						mSpeed = 2;
						mAnm = 0;
						mAct = 0;
					}
					canvas.drawBitmap(mBitmapNeko[mOtherNo[0]], mOtherX, 160
							+ mSindou, null);
				}
				// if終了

				// if-else メインキャラがアクション中の時の処理
				if (mAct == 5) {
					// Event 5: four cats trail 200 px apart, and the event ends at 1400 so that
					// the last one, at mOtherX - 600, is also past 800.
					mAnm++; // メインキャラのアニメーションの経過時間++
					if (mAnm == 1) {
						for(int j = 0; j < 4; j++){
							mOtherNo[j] = rand(nMax);
						}
						mOtherX = -200;
					} else if (mAnm < 40) {
						mOtherX += 1;
					} else {
						mOtherX += 3;
					}
					if (mOtherX > 1400) {
						for(int j = 0; j < 4; j++){
							mOtherNo[j] = 0;
						}
						mAnm = 0;
						mAct = 0;
					}
					for(int j = 0; j < 4; j++){
						canvas.drawBitmap(mBitmapNeko[mOtherNo[j]], mOtherX-(j*200), 160
								+ mSindou, null);
					}
				}
				// if終了

				// if-else メインキャラがアクション中の時の処理
				if (mAct == 6) {
					// Event 6 mirrors event 5 from the right and ends below -800, so the last cat,
					// at mOtherX + 600, is past -200.
					mAnm++; // メインキャラのアニメーションの経過時間++
					if (mAnm == 1) {
						for(int j = 0; j < 4; j++){
							mOtherNo[j] = rand(nMax);
						}
						mOtherX = 800;
						mSpeed = 4;
					} else {
						mOtherX -= 3;
					}
					if (mOtherX < -800){
						for(int j = 0; j < 4; j++){
							mOtherNo[j] = 0;
						}
						mSpeed = 2;
						mAnm = 0;
						mAct = 0;
					}
					for(int j = 0; j < 4; j++){
						canvas.drawBitmap(mBitmapNeko[mOtherNo[j]], mOtherX+(j*200), 160
								+ mSindou, null);
					}
				}
				// if終了

				// if-else メインキャラがアクション中の時の処理
				if (mAct == 10) {
					// Event 10 fills only slots 0 and 3, giving two cats 600 px apart with the
					// same timing as event 5.
					mAnm++; // メインキャラのアニメーションの経過時間++
					if (mAnm == 1) {
						mOtherNo[0] = rand(nMax);
						mOtherNo[3] = rand(nMax);
						mOtherX = -200;
					} else if (mAnm < 40) {
						mOtherX += 1;
					} else {
						mOtherX += 3;
					}
					if (mOtherX > 1400) {
						for(int j = 0; j < 4; j++){
							mOtherNo[j] = 0;
						}
						mAnm = 0;
						mAct = 0;
					}
					canvas.drawBitmap(mBitmapNeko[mOtherNo[0]], mOtherX, 160
							+ mSindou, null);
					
					canvas.drawBitmap(mBitmapNeko[mOtherNo[3]], mOtherX-(3*200), 160
							+ mSindou, null);
				}
				// if終了

				// if-else メインキャラがアクション中の時の処理
				if (mAct == 11) {
					// Event 11 is the two-cat mirror of event 6.
					mAnm++; // メインキャラのアニメーションの経過時間++
					if (mAnm == 1) {
						mOtherNo[0] = rand(nMax);
						mOtherNo[3] = rand(nMax);
						mOtherX = 800;
						mSpeed = 4;
					} else {
						mOtherX -= 3;
					}
					if (mOtherX < -800){
						for(int j = 0; j < 4; j++){
							mOtherNo[j] = 0;
						}
						mSpeed = 2;
						mAnm = 0;
						mAct = 0;
					}
					canvas.drawBitmap(mBitmapNeko[mOtherNo[0]], mOtherX, 160
							+ mSindou, null);
					
					canvas.drawBitmap(mBitmapNeko[mOtherNo[3]], mOtherX+(3*200), 160
							+ mSindou, null);
				}
				// if終了

				// メインキャラの表示
				canvas.drawBitmap(mBitmapNeko[mNNo], mNx, mNy + mSindou, null);
				
				// if-else 空のキャラがアクション中の時の処理
				if (mSAct == 5) {
					// Sky event 5 draws four copies 190, 380 and 570 px apart, in front of the
					// main cat. It ends when mSX passes 1370, so the rearmost copy is past 800.
					mSAnm++; // 空のアニメーションの経過時間++
					if (mSAnm == 1) {
						mSX = -300;
						mSY = 250;
					} else {
						mSX += 6;
					}
					if (mSX > 1370) {
						mSX = -200;
						mSY = 0;
						mSAnm = 0;
						mSAct = 0;
					}
					canvas.drawBitmap(mBitmapSora[4], mSX, mSY, null);
					canvas.drawBitmap(mBitmapSora[4], mSX-(200-10), mSY, null);
					canvas.drawBitmap(mBitmapSora[4], mSX-(400-20), mSY, null);
					canvas.drawBitmap(mBitmapSora[4], mSX-(600-30), mSY, null);
				}
				// if終了
				
				// 木の表示
				canvas.drawBitmap(mBitmapTree[mTreeArray[0]], mTreeX[0], 300, null);
				canvas.drawBitmap(mBitmapTree[mTreeArray[1]], mTreeX[1], 300, null);
				canvas.drawBitmap(mBitmapTree[mTreeArray[2]], mTreeX[2], 300, null);

				// ここまでで描画処理を終える
			}

			// finally ↓Canvasのロックを解除
			finally {
				// The frame is shown only when the canvas is unlocked and posted.
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/** スレッドの処理 */
	public void run() {

		// While not paused, each pass draws one frame and sleeps for what is left of 1000 /
		// FRAME_RATE ms (1 ms after integer division); while paused, the loop keeps checking the
		// flags without sleeping.
		while (mAttached) {

			// ゲームが一時停止中じゃない場合
			if (mGamePause == false) {

				// 動作開始時の時間
				long starttime = System.currentTimeMillis();

				// 描画メソッドを呼び出し
				doDraw();

				// 実際にスレッドを停止する時間(ミリ秒)
				long sleeptime = 1000 / FRAME_RATE;

				// 描画にかかった時間を引いてあげる(ミリ秒)
				sleeptime = sleeptime
						- (System.currentTimeMillis() - starttime);

				// スレッドストップの時間が0以上だったら実際に止めてあげる
				if (sleeptime > 0) {

					try {
						// スレッドストップする
						Thread.sleep(sleeptime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}

	}
	
	public int getScore(){
		// A fixed value; no game state is read.
		return 100;
	}
	
	/** 一時停止するメソッド */
	public void pause() {
		// Takes effect at the next check in run(); a frame already in progress still finishes.
		mGamePause = true;
	}

	/** ゲームを再開するメソッド */
	public void restart() {
		mGamePause = false;
	}

	private static int rand(int val) {
		// The unsigned shift clears the sign bit, so the remainder falls between 0 and val - 1;
		// for example, rand(11) gives 0 to 10, and val must be positive.
		return (rand.nextInt() >>> 1) % val;
	}

	// タッチされた際に呼びだされる
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch goes to the gesture detector, whose callbacks below do the work, and its
		// result is returned as this listener's result.
		return mGestureDetector.onTouchEvent(event);
	}

	// 画面にタッチした際に呼びだされる
	public boolean onDown(MotionEvent e) {
		// A new action starts only when idle; during an action a touch plays the tap sound and
		// has a 1-in-5 chance to start a sky action (1..5), and only if none is running.
		if(mAct==0){
			// 神のサイコロ
			mAct = rand(11) + 1;
			// Each new event plays a start sound; the three swap events 7 to 9 share SOUND_STOP
			// and together have a 3 in 11 chance.
			if(mAct==1){
				mSoundManager.play(SoundManager.SOUND_UP, 100);
			}else if(mAct==2){
				mSoundManager.play(SoundManager.SOUND_STOP, 100);
			}else if(mAct==3){
				mSoundManager.play(SoundManager.SOUND_DOWN, 100);
			}else if(mAct==4){
				mSoundManager.play(SoundManager.SOUND_UP, 100);
			}else if(mAct==5){
				mSoundManager.play(SoundManager.SOUND_DOWN, 100);
			}else if(mAct==6){
				mSoundManager.play(SoundManager.SOUND_UP, 100);
			}else if(mAct==7||mAct==8||mAct==9){
				mSoundManager.play(SoundManager.SOUND_STOP, 100);
			}else if(mAct==10){
				mSoundManager.play(SoundManager.SOUND_DOWN, 100);
			}else if(mAct==11){
				mSoundManager.play(SoundManager.SOUND_UP, 100);
			}
		}else{
			mSoundManager.play(SoundManager.SOUND_TAP, 100);
			
			// n is 0 one time in five.
			int n = rand(5);
			if(n==0&&mSAct==0){
				// Sky events 1 to 5 are equally likely.
				mSAct = rand(mSoraMax) + 1;
				mSoundManager.play(SoundManager.SOUND_EV, 100);
			}			
		}
		
		// Returning false makes the detector report the down event as unhandled.
		return false;
	}

	/**
	 * This callback and the remaining ones do nothing; only onDown drives the game.
	 */
	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		// TAPしたときの処理
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	// 長押し時に呼び出される
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Flings are ignored and reported as unhandled.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
}
