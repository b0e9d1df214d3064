/*
 * Runs a three-reel slot machine screen with nine symbols per reel and pays three-of-a-kind and
 * ho_i1-pair wins on up to five lines. onCreate sizes every control from one scale factor; a spin
 * click deducts the bet and starts the reels; the right reel's stop calls evaluateSpin, which
 * fills the win lists and messages messageHandler. The handler walks the three-of-a-kind lines,
 * then the pair lines, and each step waits for an animation or a delay before sending the next
 * message. At the end it credits the winnings and re-enables the controls, which stay disabled
 * from the spin click until then. Balance, bet, lines, sound, level and XP persist through
 * PreferenceStore, and after a run of losing spins startReelSpin steers all three reels onto one
 * chosen symbol.
 */
package com.ralnevex.slot777.game;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralnevex.slot777.R;
import com.ralnevex.slot777.views.DrawView;
import com.ralnevex.slot777.views.StyledTextView;
import com.ralnevex.slot777.views.WinLineImageView;
import com.ralnevex.slot777.views.WitchAnimationView;
import com.ralnevex.slot777.wheel.WheelView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import unnamed.AbstractWheelAdapter;
import unnamed.AnimationFrameDrawable;
import unnamed.BaseGameActivity;
import unnamed.GameCallbacks;
import unnamed.GamesServices;
import unnamed.OnWheelChangedListener;
import unnamed.OnWheelScrollingListener;
import unnamed.PreferenceStore;
import unnamed.RandomUtil;
import unnamed.SessionManager;
import unnamed.SoundManager;
import unnamed.SpinCompletionListener;
import unnamed.SpinItemView;

/**
 * Implements its own click, spin-completion and game callbacks; gameListener points back at this
 * same instance, so resetSpinState(1) ends up calling onSpinCompleted here.
 */
public class FlatGameActivity extends BaseGameActivity implements OnClickListener,SpinCompletionListener,GameCallbacks{

	private String logTag="slot";
	private final int tileRows=5, tileColumns=5;
	/**
	 * Unscaled tile size in pixels; every reel bitmap and adapter item is made scale times this
	 * size, e.g. 150x130 at scale 1.6875 becomes 253x219.
	 */
	private int tileBaseWidth=150, tileBaseHeight=130;
	/**
	 * Height of the three visible reel rows (3 × 130 × scale). Because it equals 390*scale, the
	 * frequent expression screenHeight/2 - 390*scale + reelsHeight reduces to screenHeight/2, so
	 * controls placed with it sit just below the screen's vertical centre.
	 */
	private float reelsHeight;
	private WheelView reelLeft,reelMiddle,reelRight;
	private StyledTextView coinsText,payLinesText,creditsText,betAmountText,payLineLabelText,betLabelText,levelText;
	private ImageView freeCoinsButton;
	private AdView adBanner;
	private SpinCompletionListener gameListener;
	private Animation wobbleAnimation;

	/**
	 * The nine symbol ids a reel can show; each ReelAdapter shuffles its own copy, so each reel
	 * has nine stops in its own order. Entry k is also the first image of reelStrips[k].
	 */
	private final int[] reelIcons={R.drawable.ho_1,
			R.drawable.hd_a1,
			R.drawable.ho_b1,
			R.drawable.ho_i1,
			R.drawable.ho_d1,
			R.drawable.ho_e1,
			R.drawable.ho_f1,
			R.drawable.ho_g1,
			R.drawable.ho_h1};

	/**
	 * Two animation frames per symbol, indexed like reelIcons; buildSpinAnimation finds a row by
	 * matching its first entry to a symbol and cycles that row's images. preloadSymbolBitmaps
	 * caches every image listed here.
	 */
	private final int[][] reelStrips={
			{R.drawable.ho_1,R.drawable.ho_2},
			{R.drawable.hd_a1,R.drawable.hd_a2},
			{R.drawable.ho_b1,R.drawable.ho_b2},
			{R.drawable.ho_i1,R.drawable.ho_i2},
			{R.drawable.ho_d1,R.drawable.ho_d2},
			{R.drawable.ho_e1,R.drawable.ho_e2},
			{R.drawable.ho_f1,R.drawable.ho_f2},
			{R.drawable.ho_g1,R.drawable.ho_g2},
			{R.drawable.ho_h1,R.drawable.ho_h2}
	};

	private final static DecelerateInterpolator interpolator=new DecelerateInterpolator();

	private FrameLayout reelContainer,payLineButtonFrame,betButtonFrame;
	/**
	 * Uniform factor from the 640x960 design size to the screen, set in scaleBackground;
	 * everything laid out or decoded later depends on it being set first.
	 */
	private float scale;
	private int screenHeight,screenWidth;
	private boolean soundEnabled;
	/**
	 * Decoded, pre-scaled symbol bitmaps keyed by drawable id, sized in KiB.
	 */
	private LruCache<Integer,Bitmap> bitmapCache;
	/**
	 * Stream id of the looping spin sound, -1 until the first spin; stopSpinSound passes it to
	 * SoundManager.stop.
	 */
	private int spinSoundId=-1;
	private int minimumBet=1;
	/**
	 * Upper limit of the per-line bet cycle; set to playerLevel + 1 by initLevelProgress and on
	 * each level-up.
	 */
	private int maximumBet=5;
	/**
	 * Chips per pay line, cycled 1..maximumBet by the bet button and persisted as
	 * selectedBetAmount.
	 */
	private int betPerLine=1;
	/**
	 * Player balance; replaced from PreferenceStore in onStart, so 1500 here only holds until
	 * then.
	 */
	private int credits=1500;
	/**
	 * Every assignment keeps this equal to payLines × betPerLine; it is the amount one spin
	 * deducts.
	 */
	private int totalBet=1;
	/**
	 * Sum of the base payouts for the current spin, zeroed by evaluateSpin and multiplied by
	 * betPerLine in collectWinnings.
	 */
	private int pendingWinnings=0;
	private int payLines=1;
	private ProgressBar levelProgressBar;
	/**
	 * Saved level, read in initLevelProgress and checkLevelUp; maximumBet and the XP target both
	 * derive from it.
	 */
	private int playerLevel=1;
	/**
	 * Spins in this activity instance only (not persisted); drives the 20/50/100 spin events and
	 * the interstitial every spinInterval spins.
	 */
	private int totalSpins=0;
	/**
	 * Losing-spin streak; when it exceeds forcedSpinThreshold, startReelSpin steers the reels. A
	 * shown win or a forced spin resets it to 0.
	 */
	private int spinsSinceLastWin=0;
	private SessionManager sessionManager;
	/**
	 * Minimum gap between free-chip bonuses, compared with the stored dailyBonus timestamp in
	 * layoutTextBoxes and scheduleDailyBonusCheck.
	 */
	private final long dailyBonusIntervalMs=3600*1000;//one hour
	/**
	 * Pause between steps of the win presentation: before switching from three-of-a-kind to pair
	 * lines, after each pair line and before the final reset.
	 */
	private final int handlerDelayMs=500;
	private int lastWinType=-1;
	/**
	 * Set in computeLayoutSizes; the four bottom buttons start at 0, 1, 2 and 3 quarters of the
	 * width.
	 */
	private int quarterScreenWidth;
	/**
	 * maybeShowInterstitial fires when totalSpins is a multiple of this, e.g. after spins 10, 20
	 * and 30.
	 */
	private int spinInterval=10;

	// arg1 0: three-of-a-kind lines, arg1 1: bonus pair lines; what: index of the line to show next
	private Handler messageHandler = new Handler() {
		// Walks one step of the win presentation per message. Phase 0 (arg1 0) plays the
		// three-of-a-kind line at index what, and its animation's last frame sends index what+1;
		// once the index passes the list it clears the list and, after handlerDelayMs, starts
		// phase 1 at index 0. Phase 1 shows the pair line at what and posts what+1 after the
		// delay; when that list is empty or exhausted it credits the winnings at once and resets
		// state after the delay.
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			final int firstOrSecond=msg.arg1;
			final int pos=msg.what;
			final int next=pos+1;
			// Empty pair list in phase 1: collectWinnings runs now, before the delayed
			// resetSpinState(1) clears winAmounts, which it must read.
			if (twoIconWinLines.size()==0&&firstOrSecond==1){
				new Handler().postDelayed(new Runnable() {
					public void run() {
						hideWinOverlays();
						resetSpinState(1);
					}
				}, handlerDelayMs);				
				collectWinnings();
			}else{
				// next > size means what already equals the list size, so every three-of-a-kind
				// line has been shown; with an empty list this is true at once (what 0, size 0).
				if (next>singleWinLines.size()&&firstOrSecond==0){
					resetSpinState(0);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							hideWinOverlays();
							final Message message = new Message();
							message.what = 0;
							message.arg1 = 1;
							messageHandler.sendMessage(message);
						}
					}, handlerDelayMs);				
				}else if(firstOrSecond==0) {
					// what is in range here because the branch above caught what >= size.
					final int winningLine = singleWinLines.get(msg.what);
					// The win sound replaces the spin loop; the reel animation then drives the
					// next message.
					stopSpinSound();
					SoundManager.playSound(FlatGameActivity.this,R.raw.sswin);
					playWinAnimation(winningLine,next);
					spinsSinceLastWin=0;
					lastWinType=1;
				}
				// Phase 1 exhausted: crediting again runs before the delayed reset clears
				// winAmounts.
				if (next>twoIconWinLines.size()&&firstOrSecond==1){
					new Handler().postDelayed(new Runnable() {
						public void run() {
							hideWinOverlays();
							resetSpinState(1);
						}
					}, handlerDelayMs);				
					collectWinnings();
				}else if (firstOrSecond==1){
					Log.w(logTag," in 2 icon win ");
					final int winningLine = twoIconWinLines.get(msg.what);
					SoundManager.playSound(FlatGameActivity.this,R.raw.sswin);
					spinsSinceLastWin=0;
					showTwoIconWin(winningLine,next);
					lastWinType=2;
				}
			}
		}
	};
	private boolean resultReady;

	private boolean wheelScrolling=false;
	/**
	 * Tracks whether a reel is scrolling and starts evaluateSpin only when slot_3 stops; slot_3 is
	 * the last reel started, 600 ms after slot_1, with the same velocity.
	 */
	OnWheelScrollingListener wheelScrollingListener=new OnWheelScrollingListener(){
		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolling=false;
			if (wheel.getId()==R.id.slot_3){
				evaluateSpin();
			}
		}

		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolling=true;
		}
	};

	/**
	 * Loads the saved balance (1500 when none is stored) each time the activity becomes visible;
	 * onStop writes it back, so the balance carries across visits.
	 */
	@Override
	public void onStart(){
		super.onStart();
		credits=PreferenceStore.getInt(getString(R.string.totalcredits), 1500);
		creditsText.setText(""+credits);
	}
	
	@Override
	public void onStop(){
		super.onStop();
		PreferenceStore.putInt(getString(R.string.totalcredits), credits);
	}
	/**
	 * Pauses and resumes the banner with the activity; adBanner is null only before loadAdBanner
	 * runs in onCreate.
	 */
	@Override
	protected void onPause() {
		if (adBanner != null) {
			adBanner.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adBanner != null) {
			adBanner.resume();
		}
	}

	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adBanner != null) {
			adBanner.destroy();
		}
		super.onDestroy();
	}

	private OnWheelChangedListener wheelChangedListener=new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	};
	/**
	 * Builds the screen in a fixed order: scale must exist (scaleBackground) before reels, bitmaps
	 * and sizes are made; reelsHeight and quarterScreenWidth (computeLayoutSizes) must exist
	 * before any control below the reels is placed; the bet, spin and pay-line controls and the
	 * text boxes must exist before initLevelProgress writes into their labels.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_flat);
		sessionManager=SessionManager.getInstance(FlatGameActivity.this);
		FirebaseCrash.log("Start Crash2");
		FirebaseCrash.report(new Exception("Android non-fatal error"));
		// Sound loading runs off the UI thread on AsyncTask's shared executor.
		AsyncTask.execute(new SoundLoader());
		reelContainer=(FrameLayout)findViewById(R.id.parentLayout);
		// PreferenceStore must be initialised before layoutTextBoxes, layoutSoundButtons and
		// initLevelProgress read from it.
		PreferenceStore.init(this);

		readScreenMetrics();
		createBitmapCache();
		scaleBackground();
		layoutReels();
		preloadSymbolBitmaps();
		computeLayoutSizes();
		layoutTextBoxes();
		setupBetButton();
		addSpinButton();
		setupPayLineButton();
		addBetMaxButton();
		layoutPayTableButton();
		layoutLeaderboardButton();
		layoutSoundButtons();
		initLevelProgress();
		loadAdBanner();
		setupWitchAnimation();
		scheduleInitialDelay();
	}

	private void scheduleInitialDelay() {
		// gameListener must be set before the first spin finishes, because resetSpinState(1) calls
		// its onSpinCompleted.
		gameListener=this;
		new Handler().postDelayed(new Runnable() {
			public void run() {
			}
		}, 2000);
	}
	/**
	 * Derived sizes used by every later layout step; needs scale, so it runs after
	 * scaleBackground.
	 */
	private void computeLayoutSizes(){
		reelsHeight = tileBaseHeight * scale * 3f;
		quarterScreenWidth = screenWidth / 4;
	}
	private void setupWitchAnimation(){
		final WitchAnimationView witchLayout=(WitchAnimationView) findViewById(R.id.witchAnimation);
		// scale is truncated here, e.g. 1.6875 becomes 1.
		witchLayout.setScale((int)scale);
		witchLayout.setVisibility(View.GONE);
	}

	/**
	 * Full display size in pixels, read before scaleBackground computes the scale from it.
	 */
	private void readScreenMetrics() {
		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight=metrics.heightPixels;
		screenWidth=metrics.widthPixels;
	}

	/**
	 * Besides scaling the background image, this is where scale is computed: the smaller of
	 * width/640 and height/960, so the 640x960 design fits both ways.
	 */
	private void scaleBackground() {
		final ImageView bgImage=(ImageView)findViewById(R.id.slot_frame);
		Bitmap bitmap=((BitmapDrawable)getResources().getDrawable(R.drawable.bg)).getBitmap();
		int imgWidth=bitmap.getWidth();
		int imgHeight=bitmap.getHeight();

		float scaleX=screenWidth/640f;
		float scaleY=screenHeight/960f;
		// Example: 1080x1920 gives scaleX 1.6875 and scaleY 2.0, so scale is 1.6875 and the width
		// limits the layout.
		scale= scaleX<= scaleY?scaleX:scaleY;
		Log.w(logTag,"width:"+screenWidth+":height:"+ screenHeight+":scale:"+ scale+":density:"+getResources().getDisplayMetrics().density);
		Bitmap scaledBG=Bitmap.createScaledBitmap(bitmap, scaleWidth(imgWidth), scaleHeight(imgHeight), true);
		Drawable scaledBackground=new BitmapDrawable(getResources(), scaledBG);
		int scaledWidth=scaledBG.getWidth();
		int scaledHeight=scaledBG.getHeight();
		FrameLayout.LayoutParams bgLParams=(android.widget.FrameLayout.LayoutParams) bgImage.getLayoutParams();
		// Pins the background to the top and stretches it across the width.
		bgLParams.gravity=Gravity.TOP|Gravity.FILL_HORIZONTAL;
		bgImage.setLayoutParams(bgLParams);
	}

	/**
	 * Budget is one eighth of the VM's maximum heap, counted in KiB to match sizeOf; e.g. a 256
	 * MiB heap gives 262144 KiB and a 32768 KiB cache.
	 */
	private void createBitmapCache(){
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 8;
		// sizeOf must use the same unit as cacheSize; a 253x219 bitmap at 4 bytes per pixel counts
		// 216 KiB.
		bitmapCache = new LruCache<Integer, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(Integer key, Bitmap value) {
				return getSizeInKiB(key,value);
			}

			protected int getSizeInKiB(Integer key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			};

		};
	}

	/**
	 * Places the three reel columns 200*scale apart, starting 300*scale left of centre and
	 * 390*scale above the vertical centre. Example at 1080x1920, scale 1.6875: top 301, left edges
	 * 33, 370 and 708.
	 */
	private void layoutReels() {
		final LinearLayout reel1Layout=(LinearLayout)findViewById(R.id.reel1);
		final LinearLayout reel2Layout=(LinearLayout)findViewById(R.id.reel2);
		final LinearLayout reel3Layout=(LinearLayout)findViewById(R.id.reel3);
		int topOffset=(int)((screenHeight/2)-(390f*scale));
		int leftOffset=(int)((screenWidth/2)-(300f*scale));
		reel1Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.reel_bg));
		reel2Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.reel_bg));
		reel3Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.reel_bg));
		FrameLayout.LayoutParams reelLParams=(android.widget.FrameLayout.LayoutParams) reel1Layout.getLayoutParams();
		reelLParams.leftMargin=leftOffset;
		reelLParams.topMargin=topOffset;
		reel1Layout.setLayoutParams(reelLParams);

		FrameLayout.LayoutParams reel2LParams=(android.widget.FrameLayout.LayoutParams) reel2Layout.getLayoutParams();
		reel2LParams.leftMargin=(int)(leftOffset+200f*scale);
		reel2LParams.topMargin=topOffset;
		reel2Layout.setLayoutParams(reel2LParams);
		FrameLayout.LayoutParams reel3LParams=(android.widget.FrameLayout.LayoutParams) reel3Layout.getLayoutParams();
		reel3LParams.leftMargin=(int)(leftOffset+400f*scale);
		reel3LParams.topMargin=topOffset;
		reel3Layout.setLayoutParams(reel3LParams);

		// A fourth reel is set up the same way as the visible ones but kept hidden.
		WheelView temp=createReel(R.id.slot_temp);
		temp.setVisibleItems(3);
		temp.setVisibility(View.GONE);
		reelLeft=createReel(R.id.slot_1);
		reelLeft.setVisibleItems(3);
		reelMiddle=createReel(R.id.slot_2);
		reelMiddle.setVisibleItems(3);
		reelRight=createReel(R.id.slot_3);
		reelRight.setVisibleItems(3);
	}

	/**
	 * Loads one banner request into the layout's AdView, with the emulator registered as a test
	 * device.
	 */
	private void loadAdBanner(){
		adBanner = (AdView) findViewById(R.id.admobView);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID")
				.build();
		adBanner.loadAd(adRequest);
	}
	/**
	 * Bottom-row icons sit 20*scale below the screen's vertical centre (see reelsHeight); the
	 * pay-table and leaderboard icons share that row, 66*scale apart.
	 */
	private void layoutPayTableButton(){
		ImageView payTableButton=(ImageView) findViewById(R.id.payTableInfoButton);
		android.widget.FrameLayout.LayoutParams payTableLParams=(android.widget.FrameLayout.LayoutParams) payTableButton.getLayoutParams();
		payTableLParams.topMargin=(int)((screenHeight/2)-(390f*scale)+reelsHeight+(20f*scale));
		// Left edge is screenWidth/2 - (screenWidth/2 - 60)/2 + 284*scale; for width 1080 and
		// scale 1.6875 this is 540 - 240 + 479 = 779.
		payTableLParams.leftMargin=(screenWidth/2)-((screenWidth/2)-60)/2+(int)(284f*(scale));
		payTableLParams.width=(int)(60f*scale);
		payTableLParams.height=(int)(60f*scale);
		payTableButton.setLayoutParams(payTableLParams);
		payTableButton.setOnClickListener(this);
	}
	private void layoutLeaderboardButton(){
		ImageView leaderboardButton=(ImageView) findViewById(R.id.leaderboardButton);
		android.widget.FrameLayout.LayoutParams leaderboardLParams=(android.widget.FrameLayout.LayoutParams) leaderboardButton.getLayoutParams();
		leaderboardLParams.topMargin=(int)((screenHeight/2)-(390f*scale)+reelsHeight+(20f*scale));
		leaderboardLParams.leftMargin=(screenWidth/2)-((screenWidth/2)-60)/2+(int)(350f*(scale));
		leaderboardLParams.width=(int)(60f*scale);
		leaderboardLParams.height=(int)(60f*scale);
		leaderboardButton.setLayoutParams(leaderboardLParams);
		leaderboardButton.setOnClickListener(this);
	}
	//soundButton
	private void layoutSoundButtons(){
		// Both sound icons occupy the same spot; exactly one stays visible, chosen from the saved
		// preference.
		final ImageView soundOnButton=(ImageView) findViewById(R.id.soundOnButton);
		android.widget.FrameLayout.LayoutParams soundOnLParams=(android.widget.FrameLayout.LayoutParams) soundOnButton.getLayoutParams();
		soundOnLParams.topMargin=(int)((screenHeight/2)-(390f*scale)+reelsHeight+(20f*scale));
		soundOnLParams.leftMargin=(int)((screenWidth/2)-(210f*scale));
		soundOnLParams.width=(int)(60f*scale);
		soundOnLParams.height=(int)(60f*scale);
		soundOnButton.setLayoutParams(soundOnLParams);
		soundOnButton.setOnClickListener(this);
		final ImageView soundOffButton=(ImageView) findViewById(R.id.soundOffButton);
		FrameLayout.LayoutParams soundOffLParams=(android.widget.FrameLayout.LayoutParams) soundOffButton.getLayoutParams();
		soundOffLParams.topMargin=(int)((screenHeight/2)-(390f*scale)+reelsHeight+(20f*scale));
		soundOffLParams.leftMargin=(int)((screenWidth/2)-(210f*scale));
		soundOffLParams.width=(int)(60f*scale);
		soundOffLParams.height=(int)(60f*scale);
		soundOffButton.setLayoutParams(soundOffLParams);
		soundOffButton.setOnClickListener(this);
		// Sound defaults to on (1) when nothing is stored; any stored value other than 1 means
		// off.
		soundEnabled=PreferenceStore.getInt(getString(R.string.sound_prefs), 1)==1;
		if (soundEnabled){
			soundOffButton.setVisibility(View.GONE);
		}else{
			soundOnButton.setVisibility(View.GONE);
		}
		// SoundManager receives the saved state before any sound plays.
		SoundManager.setEnabled(soundEnabled);
	}

	/**
	 * Places the win, credits, bet and lines boxes and the free-coins button below the reels,
	 * fills their first text, and decides whether the bonus button shows.
	 */
	private void layoutTextBoxes(){
		coinsText=(StyledTextView) findViewById(R.id.coinBox);
		creditsText=(StyledTextView) findViewById(R.id.creditsBox);
		betAmountText=(StyledTextView) findViewById(R.id.betAmount);
		payLinesText=(StyledTextView) findViewById(R.id.payLines);
		freeCoinsButton=(ImageView)findViewById(R.id.freeCoinsButton);

		coinsText.setText("0");
		int textBoxHeight=(int)(50f*scale);
		final int textBoxWidth=(screenWidth/2)-textBoxHeight;
		int topMargin=(int)(390f*scale);
		FrameLayout.LayoutParams boxLParams=(android.widget.FrameLayout.LayoutParams) coinsText.getLayoutParams();
		boxLParams.topMargin=(int)((screenHeight/2)-topMargin+reelsHeight+(20f*scale));
		// Centres the win box: with width 1080 and box height 84 the box is 456 wide at x = 540 -
		// 228 = 312.
		boxLParams.leftMargin=(screenWidth/2)-((screenWidth/2)-textBoxHeight)/2;		
		boxLParams.width=textBoxWidth;
		boxLParams.height=textBoxHeight;
		coinsText.setLayoutParams(boxLParams);

		FrameLayout.LayoutParams creditsLParams=(android.widget.FrameLayout.LayoutParams) creditsText.getLayoutParams();
		creditsLParams.topMargin=(int)((screenHeight/2)-topMargin+reelsHeight+(90f*scale));
		creditsLParams.leftMargin=(int)(15f*scale);
		creditsLParams.width=(screenWidth/2)-textBoxHeight;
		creditsText.setLayoutParams(creditsLParams);

		FrameLayout.LayoutParams betLParams=(android.widget.FrameLayout.LayoutParams) betAmountText.getLayoutParams();
		betLParams.topMargin=(int)((screenHeight/2)-topMargin+reelsHeight+(90f*scale));
		betLParams.leftMargin=(int)((screenWidth/2)+(10f*scale));
		// Bet and lines boxes each take a quarter width less half a box height, starting at the
		// centre and at the three-quarter mark.
		betLParams.width=quarterScreenWidth-textBoxHeight/2;
		betAmountText.setLayoutParams(betLParams);
		betAmountText.setText(""+totalBet);

		FrameLayout.LayoutParams payLinesLParams=(android.widget.FrameLayout.LayoutParams) payLinesText.getLayoutParams();
		payLinesLParams.topMargin=(int)((screenHeight/2)-topMargin+reelsHeight+(90f*scale));
		payLinesLParams.leftMargin=(int)((screenWidth*3/4)+(5f*scale));
		payLinesLParams.width=quarterScreenWidth-textBoxHeight/2;
		payLinesText.setLayoutParams(payLinesLParams);
		payLinesText.setText(""+payLines);

		FrameLayout.LayoutParams freeCoinsButtonLParams=(android.widget.FrameLayout.LayoutParams) freeCoinsButton.getLayoutParams();
		freeCoinsButtonLParams.topMargin=(int)((screenHeight/2)-topMargin+reelsHeight+(30f*scale));
		freeCoinsButtonLParams.leftMargin=(int)((screenWidth/2)-(280f*scale));
		freeCoinsButtonLParams.width=textBoxHeight;
		freeCoinsButtonLParams.height=textBoxHeight;
		freeCoinsButton.setLayoutParams(freeCoinsButtonLParams);
		freeCoinsButton.setOnClickListener(this);
		// 0 when no bonus was ever claimed, so a first launch shows the button.
		long lastBonusTime=PreferenceStore.getLong(getString(R.string.dailyBonus),0);
		if (System.currentTimeMillis()-lastBonusTime>dailyBonusIntervalMs){
			freeCoinsButton.setVisibility(View.VISIBLE);
			playBonusAnimation();
		}else{
			freeCoinsButton.setVisibility(View.GONE);
		}
		// Starts the recurring check even when the button was just shown.
		scheduleDailyBonusCheck();
	}

	/**
	 * Runs one minute after being posted. If more than dailyBonusIntervalMs has passed since the
	 * stored time, it stamps the current time, shows and wobbles the button and posts itself
	 * again; otherwise it hides the button and posts nothing, which ends the periodic checks.
	 */
	private void scheduleDailyBonusCheck() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				long lastDailyBonusTime=PreferenceStore.getLong(getString(R.string.dailyBonus),0);
				long now=System.currentTimeMillis();
				if (now-lastDailyBonusTime>dailyBonusIntervalMs){
					// The stamp is written when the button appears, and again by the click handler
					// when the bonus is taken.
					PreferenceStore.putLong(getString(R.string.dailyBonus), now);
					freeCoinsButton.setVisibility(View.VISIBLE);
					playBonusAnimation();
					scheduleDailyBonusCheck();
				}else{
					freeCoinsButton.setVisibility(View.GONE);
				}		
			}
		}, 1*60*1000);		
	}
	/**
	 * Loads the wobble animation once and reuses it on later calls.
	 */
	private void playBonusAnimation(){
		if (wobbleAnimation==null){
			wobbleAnimation=AnimationUtils.loadAnimation(this, R.anim.wobble_animation);
		}
		if (wobbleAnimation!=null){
			freeCoinsButton.startAnimation(wobbleAnimation);
		}
	}
	/**
	 * Restores level, max bet, bet per line, pay lines and XP from preferences and shows them in
	 * the labels and progress bar. Needs betLabelText, payLineLabelText, betAmountText and
	 * payLinesText to be set already.
	 */
	private void initLevelProgress(){
		final LinearLayout progressLayout=(LinearLayout) findViewById(R.id.progressFrame);
		final FrameLayout levelFrame = (FrameLayout) findViewById(R.id.levelStar);
		final ImageView info = (ImageView) findViewById(R.id.levelInfo);
		levelFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.star));
		info.setOnClickListener(this);
		levelText=(StyledTextView) levelFrame.findViewById(R.id.customBetAmountText);
		levelProgressBar=(ProgressBar)findViewById(R.id.userLevelProgressBar);
		FrameLayout.LayoutParams progressFrameParams=(android.widget.FrameLayout.LayoutParams) progressLayout.getLayoutParams();
		progressFrameParams.leftMargin=(int)(5f*scale);
		progressFrameParams.topMargin=(int)(20f*scale);
		progressLayout.setLayoutParams(progressFrameParams);

		playerLevel=PreferenceStore.getInt(getString(R.string.progressLevel),1);
		levelText.setText(playerLevel+"");

		// The per-line bet cap grows with level: level 1 allows 2, level 4 allows 5.
		maximumBet=playerLevel+1;
		// XP needed for the next level is the (level+5)th Fibonacci number: level 1 needs 8, level
		// 2 needs 13, level 3 needs 21.
		int nextLevelXP=fibonacci(playerLevel+5);
		levelProgressBar.setMax(nextLevelXP);
		// Keys here are literal strings, unlike the resource-string keys used elsewhere; the click
		// handlers write the same literals.
		betPerLine=PreferenceStore.getInt("selectedBetAmount", 1);
		payLines=PreferenceStore.getInt("payLine", 1);
		// Example: 3 chips on 4 lines deducts 12 per spin.
		totalBet=betPerLine*payLines;
		betAmountText.setText(totalBet+"");

		if (betPerLine==1){
			betLabelText.setText(betPerLine+" Chip");
		}else{
			betLabelText.setText(betPerLine+" Chips");
		}
		if (payLines==1){
			payLineLabelText.setText(payLines+" Line");
		}else{
			payLineLabelText.setText(payLines+" Lines");
		}			
		payLinesText.setText(payLines+"");
		int currentXP=PreferenceStore.getInt(getString(R.string.currentLevelValue),1);
		minimumBet=PreferenceStore.getInt(getString(R.string.minimumBet), 1);
		levelProgressBar.setProgress(currentXP);
	}

	/**
	 * Shows up to three rectangle overlays, one per reel, over the cells of a pay line. For pair
	 * wins (firstOrSecond 1) only the cells holding ho_i1 are shown; for three-of-a-kind all three
	 * are. Each rectangle's top uses one of three row offsets, picked per reel from the line
	 * number.
	 */
	private void showWinHighlights(final int payLine,int firstOrSecond) {
		final WinLineImageView winRectView=(WinLineImageView)findViewById(R.id.winRectView);
		final WinLineImageView winRectView2=(WinLineImageView)findViewById(R.id.winRectView2);
		final WinLineImageView winRectView3=(WinLineImageView)findViewById(R.id.winRectView3);
		if (firstOrSecond==1){
			// reelGrid is indexed [reel][row] with row 0 top, 1 middle and 2 bottom; each case
			// checks the three cells that line crosses.
			switch (payLine){
			case 1:
				if (reelGrid[0][0]==R.drawable.ho_i1){
					winRectView.setVisibility(View.VISIBLE);
				}
				if (reelGrid[1][0]==R.drawable.ho_i1){
					winRectView2.setVisibility(View.VISIBLE);
				}
				if (reelGrid[2][0]==R.drawable.ho_i1){
					winRectView3.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if (reelGrid[0][1]==R.drawable.ho_i1){
					winRectView.setVisibility(View.VISIBLE);
				}
				if (reelGrid[1][1]==R.drawable.ho_i1){
					winRectView2.setVisibility(View.VISIBLE);
				}
				if (reelGrid[2][1]==R.drawable.ho_i1){
					winRectView3.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				if (reelGrid[0][2]==R.drawable.ho_i1){
					winRectView.setVisibility(View.VISIBLE);
				}
				if (reelGrid[1][2]==R.drawable.ho_i1){
					winRectView2.setVisibility(View.VISIBLE);
				}
				if (reelGrid[2][2]==R.drawable.ho_i1){
					winRectView3.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				if (reelGrid[0][0]==R.drawable.ho_i1){
					winRectView.setVisibility(View.VISIBLE);
				}
				if (reelGrid[1][1]==R.drawable.ho_i1){
					winRectView2.setVisibility(View.VISIBLE);
				}
				if (reelGrid[2][2]==R.drawable.ho_i1){
					winRectView3.setVisibility(View.VISIBLE);
				}
				break;
			case 5:
				if (reelGrid[0][2]==R.drawable.ho_i1){
					winRectView.setVisibility(View.VISIBLE);
				}
				if (reelGrid[1][1]==R.drawable.ho_i1){
					winRectView2.setVisibility(View.VISIBLE);
				}
				if (reelGrid[2][0]==R.drawable.ho_i1){
					winRectView3.setVisibility(View.VISIBLE);
				}
				break;

			}
		}else{
			winRectView.setVisibility(View.VISIBLE);
			winRectView2.setVisibility(View.VISIBLE);
			winRectView3.setVisibility(View.VISIBLE);
		}
		// The starting values are overwritten by getLocationOnScreen, which writes the view's
		// screen x and y.
		int[] positions={1,2};
		reelLeft.getLocationOnScreen(positions);
		int topOffset=(int)((screenHeight/2)-(390f*scale));
		int yPos=topOffset-3;
		switch (payLine){
		case 2:
			yPos=(int)(topOffset+(reelsHeight-10)/3f);
			break;
		case 3:
		case 5:
			yPos=(int)(topOffset+(reelsHeight-10)*2/3f);
			break;
		case 1:
			yPos=topOffset-3;
			break;
		case 4:					
			yPos=topOffset-3;
			break;
		}
		winRectView.setRect(positions[0],yPos,reelLeft.getWidth(),(reelLeft.getHeight()/3));//left
		yPos=topOffset-3;
		switch (payLine){
		case 2:
		case 4:
		case 5:
			yPos=(int)(topOffset+(reelsHeight-10)/3f);
			break;
		case 3:
			yPos=(int)(topOffset+(reelsHeight-10)*2/3f);
			break;
		case 1:
			yPos=topOffset-3;
			break;
		}
		reelMiddle.getLocationOnScreen(positions);
		winRectView2.setRect(positions[0],yPos,reelMiddle.getWidth(),(reelMiddle.getHeight()/3));//middle     
		yPos=topOffset-3;
		switch (payLine){
		case 2:
			yPos=(int)(topOffset+(reelsHeight-10)/3f);
			break;
		case 3:
		case 4:
			yPos=(int)(topOffset+(reelsHeight-10)*2/3f);
			break;
		case 1:
			yPos=topOffset-3;
			break;
		case 5:					
			yPos=topOffset-3;
			break;
		}

		reelRight.getLocationOnScreen(positions);
		winRectView3.setRect(positions[0],yPos,reelRight.getWidth(),(reelRight.getHeight()/3));//right
		Log.w(logTag, positions[0]+":"+yPos+":"+positions[0]+reelRight.getWidth()+":"+positions[1]+reelRight.getHeight()/3);
	}

	/**
	 * Creates the bet-max button in code; its id is given here so enableControls and the click
	 * handler can find it. The size passed to the constructor is replaced by the 130*scale width
	 * and height set below.
	 */
	private void addBetMaxButton(){
		final ImageView betMaxButton = new ImageView(this);
		betMaxButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bet_max_selector));
		android.widget.FrameLayout.LayoutParams betMaxParams=new android.widget.FrameLayout.LayoutParams((int)scale*110, (int)(110f*scale));
		betMaxParams.leftMargin=(int)((quarterScreenWidth*2)+(20f*scale));
		betMaxParams.topMargin=(int)((screenHeight/2)-(390f*scale)+reelsHeight+(200f*scale));
		betMaxParams.width=(int)(130f*scale);
		betMaxParams.height=(int)(130f*scale);
		betMaxButton.setLayoutParams(betMaxParams);
		reelContainer.addView(betMaxButton);
		betMaxButton.setId(R.id.bet_max);
		betMaxButton.setOnClickListener(this);
	}

	/**
	 * Pay-line cycle button in the second quarter of the bottom row, 200*scale below the vertical
	 * centre.
	 */
	private void setupPayLineButton() {
		payLineButtonFrame = (FrameLayout) findViewById(R.id.customPayLineButton);
		payLineLabelText = (StyledTextView) payLineButtonFrame.findViewById(R.id.customBetAmountText);
		payLineLabelText.setText("1 Line");
		android.widget.FrameLayout.LayoutParams payLineParams=new android.widget.FrameLayout.LayoutParams((int)scale*110, (int)(110f*scale));
		payLineParams.leftMargin=(int)(quarterScreenWidth+(20f*scale));
		payLineParams.topMargin=(int)((screenHeight/2)-(390f*scale)+reelsHeight+(200f*scale));
		payLineParams.width=(int)(130f*scale);
		payLineParams.height=(int)(130f*scale);
		payLineButtonFrame.setLayoutParams(payLineParams);
		payLineButtonFrame.setId(R.id.spin_line_button);
		payLineButtonFrame.setOnClickListener(this);
	}

	/**
	 * Spin button in the last quarter, larger (150*scale) and 10*scale higher than the other three
	 * buttons.
	 */
	private void addSpinButton(){
		final ImageView spinButton = new ImageView(this);
		spinButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.spin_button));
		android.widget.FrameLayout.LayoutParams spinMainParams=new android.widget.FrameLayout.LayoutParams((int)scale*110, (int)(110f*scale));
		spinMainParams.leftMargin=(int)((quarterScreenWidth*3)+(5f*scale));
		spinMainParams.topMargin=(int)((screenHeight/2)-(390f*scale)+reelsHeight+(190f*scale));
		spinMainParams.width=(int)(150f*scale);
		spinMainParams.height=(int)(150f*scale);
		spinButton.setLayoutParams(spinMainParams);
		reelContainer.addView(spinButton);
		spinButton.setId(R.id.spin_button);
		spinButton.setOnClickListener(this);
	}

	/**
	 * Bet-per-line button in the first quarter; initLevelProgress later overwrites its label with
	 * the saved value.
	 */
	private void setupBetButton() {
		betButtonFrame = (FrameLayout) findViewById(R.id.customBetAmountButton);
		betLabelText=(StyledTextView) betButtonFrame.findViewById(R.id.customBetAmountText);
		betLabelText.setText("1 Chip");
		android.widget.FrameLayout.LayoutParams betParams=new android.widget.FrameLayout.LayoutParams((int)scale*110, (int)(200f*scale));
		betParams.leftMargin=(int)(20f*scale);
		betParams.topMargin=(int)((screenHeight/2)-(390f*scale)+reelsHeight+(200f*scale));
		betParams.width=(int)(130f*scale);
		betParams.height=(int)(130f*scale);
		betButtonFrame.setLayoutParams(betParams);
		betButtonFrame.setId(R.id.select_bet);
		betButtonFrame.setOnClickListener(this);
	}

	/**
	 * Disabled during a spin and re-enabled by resetSpinState(1). Needs bet_max and spin_button to
	 * have been added with their ids.
	 */
	private void enableControls(boolean enable){
		payLineButtonFrame.setEnabled(enable);
		betButtonFrame.setEnabled(enable);
		findViewById(R.id.bet_max).setEnabled(enable);
		findViewById(R.id.spin_button).setEnabled(enable);
	}
	
	/**
	 * Each reel gets its own ReelAdapter, hence its own shuffled symbol order, and is left
	 * disabled and cyclic; spins are driven by the scroll calls in spinWheelRandomly and
	 * stopReelOnSymbol.
	 */
	private WheelView createReel(int reelId) {
		WheelView result = findReel(reelId);
		result.setViewAdapter(new ReelAdapter(this));
		// Starting position is a random whole number from 0 to 9.
		result.setCurrentItem((int)(Math.random()*10));
		result.addChangingListener(wheelChangedListener);
		result.addScrollingListener(wheelScrollingListener);
		result.setCyclic(true);
		result.setEnabled(false);
		return result;
	}

	/**
	 * Keeps the first bitmap stored for a key; a second add for the same id is ignored.
	 */
	public void addBitmapToCache(Integer key, Bitmap bitmap) {
		if (getCachedBitmap(key) == null) {
			bitmapCache.put(key, bitmap);
		}
	}
	/**
	 * Returns null for ids never cached or already evicted from the LRU cache.
	 */
	public Bitmap getCachedBitmap(Integer key) {
		return bitmapCache.get(key);
	}	

	/**
	 * Decodes both images of every symbol strip plus the transparent tile, scales each to the tile
	 * size and caches them. The transparent tile is what hidden reel items and blanked win cells
	 * draw.
	 */
	public void preloadSymbolBitmaps() {
		Bitmap newBitmap;
		for (final int[] icons : reelStrips) {
			for (final int icon : icons) {
				Bitmap symbolBitmap = BitmapFactory.decodeResource(getResources(), icon);
				newBitmap =
						Bitmap.createScaledBitmap(symbolBitmap, scaleWidth(tileBaseWidth), scaleHeight(tileBaseHeight), true);
				addBitmapToCache(icon, newBitmap);
			}
		}
		Bitmap transparentImage=BitmapFactory.decodeResource(getResources(), R.drawable.flat_transparent);
		newBitmap =Bitmap.createScaledBitmap(transparentImage, scaleWidth(tileBaseWidth), scaleHeight(tileBaseHeight), true);
		addBitmapToCache(R.drawable.flat_transparent, newBitmap);
		
	}

	/**
	 * Builds a frame animation for the cell a win line crosses on one reel: offset 0 reads the top
	 * symbol, 2 the bottom, anything else the middle. It alternates the symbol's two strip images
	 * six times at 300 ms each, 1.8 s in total, so the three reels' animations, built the same
	 * way, last equally long.
	 */
	private AnimationFrameDrawable buildSpinAnimation(final WheelView reel, final int offset){
		AnimationFrameDrawable animation=new AnimationFrameDrawable();
	    int winningSymbol=0;
	    if (offset==0){
	    	winningSymbol=getPreviousSymbol(reel);
	    }else if (offset==2){
	    	winningSymbol=getNextSymbol(reel);
	    }else{
	    	winningSymbol=getCurrentSymbol(reel);
	    }
	    int winningIconIndex=winningSymbol;
		// Maps the symbol id to its strip row by comparing with each row's first image, e.g. ho_i1
		// maps to row 3.
		for (int sIndex=0;sIndex<reelStrips.length;sIndex++){
	    	if (winningSymbol==reelStrips[sIndex][0]){
	    		winningIconIndex=sIndex;
	    		break;
	    	}
	    }
		int frameIndex=0;
		final int[] reelIcons=reelStrips[winningIconIndex];
	    // Loop count is three times the strip length; frameIndex wraps to 0 at the strip's end,
	    // giving frames 1,2,1,2,1,2 for a two-image strip.
	    for (int iter=0;iter<reelIcons.length*3;iter++){
	    	if (frameIndex==reelIcons.length){
	    		frameIndex=0;
	    	}
	    	animation.addFrame(new BitmapDrawable(getResources(), getCachedBitmap(reelStrips[winningIconIndex][frameIndex])), 300);
	    	frameIndex++;
	    }
	    
	    //add only one icon of winning
	    if (reelIcons.length==1){
	    	for (int iter=0;iter<3;iter++){
		    	animation.addFrame(new BitmapDrawable(getResources(), getCachedBitmap(reelStrips[winningIconIndex][0])), 300);
	    	}
	    }
	    return animation;
	}
	/**
	 * Credits the spin: sums base payouts, multiplies by betPerLine, adds the result to the
	 * balance and shows the award. Example: winAmounts [300, 8] at 2 chips per line awards 616.
	 * With no wins nothing changes, not even the win box.
	 */
	private void collectWinnings(){
		if (winAmounts.size()>0){
			for (int winAmount:winAmounts){
				pendingWinnings=pendingWinnings+winAmount;
			}
			int awardedAmount=pendingWinnings*betPerLine;
			credits=credits+awardedAmount;
			coinsText.setText(""+awardedAmount);
			creditsText.setText(""+credits);
			Log.w("hal-slot","updating total amount won:"+credits);
			// The new balance is submitted as the leaderboard score only when signed in.
			if (isSignedIn()){
				GamesServices.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_id), credits);
			}
		}
		
	}
	/**
	 * Phase 0 clears only the three-of-a-kind list, so phase 1 can still read pair lines and
	 * amounts; phase 1 clears the rest, re-enables the controls and reports completion. Both stop
	 * the spin loop sound.
	 */
	private void resetSpinState(int firstOrSecond) {
		if (firstOrSecond==0){
			singleWinLines.clear();
		}else{
			winAmounts.clear();
			twoIconWinLines.clear();
            enableControls(true);
            gameListener.onSpinCompleted();
		}
		stopSpinSound();
	}
	private void stopSpinSound(){
		SoundManager.stop(spinSoundId);
	}
	private void maybeShowInterstitial() {
		if (totalSpins%spinInterval==0){
			showInterstitial();
		}		
	}
	/**
	 * Highlights the pair cells of one line and, after handlerDelayMs, sends the phase-1 message
	 * for the next index.
	 */
	private void showTwoIconWin(final int winningLine,final int next){
		Log.w(logTag,"won 2 icons:"+winningLine);
		showWinHighlights(winningLine,1);
		new Handler().postDelayed(new Runnable() {
			public void run() {
		    	final Message message = new Message();
		    	message.what = next;
		    	message.arg1=1;
		    	messageHandler.sendMessage(message);
			}
		}, handlerDelayMs);				
	}
	/**
	 * Animates the three cells of one winning line. It saves the visible bitmaps, blanks those
	 * cells and marks their adapter items hidden so redraws stay blank, then lays a frame
	 * animation over each cell. When the right reel's animation ends it restores everything,
	 * removes the overlays 100 ms later and sends the next phase-0 message.
	 */
	private void playWinAnimation(final int winningLine,final int next) {
		final SpinItemView lc=getLeftReelItemView(winningLine);
		final SpinItemView mc=getMiddleReelItemView(winningLine);
		final SpinItemView rc=getRightReelItemView(winningLine);

		showWinHighlights(winningLine,0);
		int[] positions={1,2};
		reelLeft.getLocationOnScreen(positions);

        // Saved now so onFinished can put the original images back after the cells are blanked.
        final Bitmap b=((BitmapDrawable)lc.getDrawable()).getBitmap();
        final Bitmap m=((BitmapDrawable)mc.getDrawable()).getBitmap();
        final Bitmap r=((BitmapDrawable)rc.getDrawable()).getBitmap();
        Bitmap blankBitmap=getCachedBitmap(R.drawable.flat_transparent);
		lc.setImageBitmap(blankBitmap);
		mc.setImageBitmap(blankBitmap);
		rc.setImageBitmap(blankBitmap);
		reelLeft.postInvalidate();
		reelMiddle.postInvalidate();
		reelRight.postInvalidate();
		((ReelAdapter)reelLeft.getViewAdapter()).hideItem(getLeftReelStop(winningLine));
		((ReelAdapter)reelMiddle.getViewAdapter()).hideItem(getMiddleReelStop(winningLine));
		((ReelAdapter)reelRight.getViewAdapter()).hideItem(getRightReelStop(winningLine));
    	// Each overlay is positioned from its reel's current screen x, so positions is refreshed
    	// before the middle and right overlays are made.
    	final ImageView clc=createWinOverlay(positions,winningLine,getLeftReelOffset(winningLine),reelLeft);
    	AnimationFrameDrawable ad1 = buildSpinAnimation(reelLeft,getLeftReelOffset(winningLine));
        ad1.setOneShot(true);
        clc.setBackgroundDrawable(ad1);
        ad1.start();

		reelMiddle.getLocationOnScreen(positions);
    	final ImageView cmc=createWinOverlay(positions,winningLine,getMiddleReelOffset(winningLine),reelMiddle);
    	AnimationFrameDrawable ad2 = buildSpinAnimation(reelMiddle,getMiddleReelOffset(winningLine));
        ad2.setOneShot(true);
        cmc.setBackgroundDrawable(ad2);
        ad2.start();
		reelRight.getLocationOnScreen(positions);        
    	final ImageView crc=createWinOverlay(positions,winningLine,getRightReelOffset(winningLine),reelRight);
    	AnimationFrameDrawable ad3 = buildSpinAnimation(reelRight,getRightReelOffset(winningLine));
        ad3.setOneShot(true);
        crc.setBackgroundDrawable(ad3);
    	// Only the right reel's animation carries the listener; all three last 1.8 s and are
    	// started one after another, with ad3 last.
    	ad3.setListener(new AnimationFrameDrawable.OnLastFrameListener(){
			@Override
			public void onFinished() {
						ReelAdapter leftAdapter=(ReelAdapter)reelLeft.getViewAdapter();
						leftAdapter.clearHiddenItems();
						ReelAdapter midAdapter=(ReelAdapter)reelMiddle.getViewAdapter();
						midAdapter.clearHiddenItems();
						ReelAdapter rightAdapter=(ReelAdapter)reelRight.getViewAdapter();
						rightAdapter.clearHiddenItems();
						lc.setImageBitmap(b);
						reelLeft.postInvalidate();
						mc.setImageBitmap(m);
						reelMiddle.postInvalidate();
						rc.setImageBitmap(r);
						reelRight.postInvalidate();						
						// Overlays are removed shortly after the original images are back.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								reelContainer.removeView(clc);
								reelContainer.removeView(cmc);
								reelContainer.removeView(crc);
							}
						}, 100);	
						// Continues phase 0 with the next line index.
						final Message message = new Message();
				    	message.what = next;
				    	message.arg1=0;
				    	messageHandler.sendMessage(message);
			}    		
        });
    	ad3.start();

	}

	private void drawWinLine(final int winningLine) {
		int[] leftPositions={1,2};
		int[] rightPositions={1,2};
		reelLeft.getLocationOnScreen(leftPositions);
		reelRight.getLocationOnScreen(rightPositions);
		int topOffset=(int)((screenHeight/2)-(390f*scale));
		switch (winningLine){
			case 1:
				final DrawView lineView=(DrawView)findViewById(R.id.winlineView1);
				lineView.setVisibility(View.VISIBLE);
				// Example: topOffset 301 and reelsHeight 658.125 give 301 - 3 + 109.7, so y = 407.
				int yPos=(int)(topOffset-3+(reelsHeight)/6f);
				lineView.setLine(leftPositions[0],yPos,rightPositions[0]+reelLeft.getWidth(),yPos,winningLine);
				break;
			case 2:
				final DrawView lineView2=(DrawView)findViewById(R.id.winlineView2);
				lineView2.setVisibility(View.VISIBLE);
				yPos=(int)(topOffset+((reelsHeight-10)/3f)+(reelsHeight)/6f);
				lineView2.setLine(leftPositions[0],yPos,rightPositions[0]+reelLeft.getWidth(),yPos,winningLine);
				break;
			case 3:
				final DrawView lineView3=(DrawView)findViewById(R.id.winlineView3);
				lineView3.setVisibility(View.VISIBLE);
				yPos=(int)(topOffset+((reelsHeight-10)*2/3f)+(reelsHeight)/6f);
				lineView3.setLine(leftPositions[0],yPos,rightPositions[0]+reelLeft.getWidth(),yPos,winningLine);
				break;
			case 4:
				final DrawView lineView4=(DrawView)findViewById(R.id.winlineView4);
				lineView4.setVisibility(View.VISIBLE);
				int y2=(int)(topOffset+(reelsHeight*2/3f)+(reelsHeight)/6f+(20f*scale));
				yPos=(int)(topOffset+(reelsHeight)/6f-(20f*scale));
				lineView4.setLine(leftPositions[0],yPos,rightPositions[0]+reelLeft.getWidth(),y2,winningLine);
				break;
			case 5:
				final DrawView lineView5=(DrawView)findViewById(R.id.winlineView5);
				lineView5.setVisibility(View.VISIBLE);
				y2=(int)(topOffset+(reelsHeight)/6f-(20f*scale));
				yPos=(int)(topOffset+(reelsHeight*2/3f)+(reelsHeight)/6f+(20f*scale));
				lineView5.setLine(leftPositions[0],yPos,rightPositions[0]+reelLeft.getWidth(),y2,winningLine);
				break;
		}
	}	
	/**
	 * Adds an empty ImageView at one cell's position: 10 px right of the reel's screen x, top from
	 * the same three row offsets as showWinHighlights. The caller sets the animation as its
	 * background; reelContainer is this same parent, which lets playWinAnimation remove it.
	 */
	private ImageView createWinOverlay(int[] reelPosition,final int winningLine,final int offset,WheelView reel){
		final ImageView winOverlay = new ImageView(this);

		final int topOffset=(int)((screenHeight/2)-(390f*scale));
		FrameLayout reelParentLayout=(FrameLayout) findViewById(R.id.parentLayout);
		android.widget.FrameLayout.LayoutParams imageLParams=new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		imageLParams.leftMargin=reelPosition[0]+10;
		if (offset==1){
			imageLParams.topMargin=(int)(topOffset+(reelsHeight-10)/3f);
		}else if (offset==2){
			imageLParams.topMargin=(int)(topOffset+(reelsHeight-10)*2/3f);
		}else{
			imageLParams.topMargin=topOffset-3;
		}
		winOverlay.setLayoutParams(imageLParams);
		
		reelParentLayout.addView(winOverlay);
		return winOverlay;
	}


	private int getLeftReelStop(final int winningLine) {
		int stop=0;
		switch (winningLine){
			case 1:
				stop=getPreviousIndex(reelLeft);
				break;
			case 2:
				stop=reelLeft.getCurrentItem();
				break;
			case 3:
				stop=findNextIndex(reelLeft);
				break;
			case 4:
				stop=getPreviousIndex(reelLeft);
				break;
			case 5:
				stop=findNextIndex(reelLeft);
				break;
			default:
				stop=findNextIndex(reelLeft);
				break;
		}
		return stop;
	}

	/**
	 * Position in the adapter's list of the symbol one stop before the current one; with nine
	 * stops and current item 0 this is 8.
	 */
	private int getPreviousIndex(final WheelView reel) {
		int index=0;
		final ArrayList<Integer> reelIcons= ((ReelAdapter)reel.getViewAdapter()).getSymbolIds();
		final int prevSymbol=getPreviousSymbol(reel);
		for (int i=0;i<reelIcons.size();i++){
			if(prevSymbol==reelIcons.get(i)){
				index=i;
				break;
			}
		}
		return index;
	}

	
	/**
	 * Position of the symbol one stop after the current one; with current item 8 this wraps to 0.
	 */
	private int findNextIndex(final WheelView reel) {
		int index=0;
		final ArrayList<Integer> reelIcons= ((ReelAdapter)reel.getViewAdapter()).getSymbolIds();
		final int nextSymbol=getNextSymbol(reel);
		for (int i=0;i<reelIcons.size();i++){
			if(nextSymbol==reelIcons.get(i)){
				index=i;
				break;
			}
		}
		return index;
	}

	private int getMiddleReelStop(final int winningLine) {
		int stop=0;
		switch (winningLine){
			case 1:
				stop=getPreviousIndex(reelMiddle);
				break;
			case 2:
				stop=reelMiddle.getCurrentItem();
				break;
			case 3:
				stop=findNextIndex(reelMiddle);
				break;
			case 4:
				stop=reelMiddle.getCurrentItem();
				break;
			case 5:
				stop=reelMiddle.getCurrentItem();
				break;
			default:
				stop=reelMiddle.getCurrentItem();
				break;
		}
		return stop;
	}

	private int getRightReelStop(final int winningLine) {
		int stop=0;
		switch (winningLine){
			case 1:
				stop=getPreviousIndex(reelRight);
				break;
			case 2:
				stop=reelRight.getCurrentItem();
				break;
			case 3:
				stop=findNextIndex(reelRight);
				break;
			case 4:
				stop=findNextIndex(reelRight);
				break;
			case 5:
				stop=getPreviousIndex(reelRight);
				break;
			default:
				stop=findNextIndex(reelRight);
				break;
		}
		return stop;
	}

	/**
	 * Visible item view of the left reel on the line's row, using the same row numbers as
	 * getLeftReelOffset.
	 */
	private SpinItemView getLeftReelItemView(final int winningLine) {
		SpinItemView sl=null;
		switch (winningLine){
			case 1:
				sl=(SpinItemView) reelLeft.getItemView(0);
				break;
			case 2:
				sl=(SpinItemView) reelLeft.getItemView(1);
				break;
			case 3:
				sl=(SpinItemView) reelLeft.getItemView(2);
				break;
			case 4:
				sl=(SpinItemView) reelLeft.getItemView(0);
				break;
			case 5:
				sl=(SpinItemView) reelLeft.getItemView(2);
				break;
			default:
				sl=(SpinItemView) reelLeft.getItemView(2);
				break;
		}
		return sl;		
	}
	/**
	 * Middle reel counterpart, matching getMiddleReelOffset.
	 */
	private SpinItemView getMiddleReelItemView(final int winningLine) {
		SpinItemView sl=null;
		switch (winningLine){
			case 1:
				sl=(SpinItemView) reelMiddle.getItemView(0);
				break;
			case 2:
				sl=(SpinItemView) reelMiddle.getItemView(1);
				break;
			case 3:
				sl=(SpinItemView) reelMiddle.getItemView(2);
				break;
			case 4:
				sl=(SpinItemView) reelMiddle.getItemView(1);
				break;
			case 5:
				sl=(SpinItemView) reelMiddle.getItemView(1);
				break;
			default:
				sl=(SpinItemView) reelMiddle.getItemView(1);
				break;
		}
		return sl;		
	}
	/**
	 * Right reel counterpart, matching getRightReelOffset.
	 */
	private SpinItemView getRightReelItemView(final int winningLine) {
		SpinItemView sl=null;
		switch (winningLine){
			case 1:
				sl=(SpinItemView) reelRight.getItemView(0);
				break;
			case 2:
				sl=(SpinItemView) reelRight.getItemView(1);
				break;
			case 3:
				sl=(SpinItemView) reelRight.getItemView(2);
				break;
			case 4:
				sl=(SpinItemView) reelRight.getItemView(2);
				break;
			case 5:
				sl=(SpinItemView) reelRight.getItemView(0);
				break;
			default:
				sl=(SpinItemView) reelRight.getItemView(0);
				break;
		}
		return sl;		
	}
	private int getLeftReelOffset(final int winningLine) {
		int offset=0;		
		switch (winningLine){
			case 1:
				offset=0;
				break;
			case 2:
				offset=1;
				break;
			case 3:
				offset=2;
				break;
			case 4:
				offset=0;
				break;
			case 5:
				offset=2;
				break;
			default:
				offset=2;
				break;
		}
		

		return offset;
	}
	/**
	 * Middle reel row: 1 for both diagonals, since they share the centre cell.
	 */
	private int getMiddleReelOffset(final int winningLine) {
		int offset=0;
		switch (winningLine){
			case 1:
				offset=0;
				break;
			case 2:
				offset=1;
				break;
			case 3:
				offset=2;
				break;
			case 4:
				offset=1;
				break;
			case 5:
				offset=1;
				break;
			default:
				offset=1;
				break;
		}
		return offset;
	}

	private int getRightReelOffset(final int winningLine) {
		int offset;
		switch (winningLine){
			case 1:
				offset=0;
				break;
			case 2:
				offset=1;
				break;
			case 3:
				offset=2;
				break;
			case 4:
				offset=2;
				break;
			case 5:
				offset=0;
				break;
			default:
				offset=0;
				break;
		}
		return offset;
	}

	private WheelView findReel(int reelId) {
		return (WheelView) findViewById(reelId);
	}

	/**
	 * Truncates after scaling: 150 at scale 1.6875 gives 253.
	 */
	private int scaleWidth(float sourceWidth) {
		return (int) (scale * sourceWidth);
	}

	private int scaleHeight(float sourceHeight) {
		return (int) (scale * sourceHeight);
	}
	/**
	 * Dispatches all of the screen's buttons by view id.
	 */
	@Override
	public void onClick(final View view) {
		final int viewId=view.getId();
		// Free-coins bonus: shows a popup, records the claim time, adds 500 to the balance and
		// hides the button.
		if (viewId==R.id.freeCoinsButton){
			final Dialog dialog = new Dialog(FlatGameActivity.this);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.paytable_popup);
			final RelativeLayout popupLayout=(RelativeLayout)dialog.findViewById(R.id.popupFrame);
			popupLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.empty_bg));
			final Button closeButton = (Button)dialog.findViewById(R.id.popupButtonClose);
			closeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.close_button));
			final StyledTextView freeChipsTextView=  new StyledTextView(this);
			freeChipsTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.chips),null,null,null);
			freeChipsTextView.setCompoundDrawablePadding(5);
			freeChipsTextView.setTextSize(20);
			freeChipsTextView.setTextColor(getResources().getColor(R.color.white));
			freeChipsTextView.setText("You received : 500 hourly bonus chips. ");
			RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			freeChipsTextView.setLayoutParams(textViewParams);
			popupLayout.addView(freeChipsTextView);

			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			dialog.getWindow().setLayout(480, 480);
			// Stamping the claim time makes both bonus checks wait another dailyBonusIntervalMs.
			PreferenceStore.putLong(getString(R.string.dailyBonus), System.currentTimeMillis());
			credits=credits+500;
			creditsText.setText(""+credits);
			freeCoinsButton.setVisibility(View.GONE);
		}else if (viewId==R.id.soundOnButton){
			view.setVisibility(View.GONE);
			findViewById(R.id.soundOffButton).setVisibility(View.VISIBLE);
			// Sound preference is stored as 0 (off) or 1 (on), the values layoutSoundButtons
			// reads.
			PreferenceStore.putInt(getString(R.string.sound_prefs), 0);
			soundEnabled=false;
			SoundManager.setEnabled(soundEnabled);
		}else if (viewId==R.id.soundOffButton){
			view.setVisibility(View.GONE);
			findViewById(R.id.soundOnButton).setVisibility(View.VISIBLE);
			PreferenceStore.putInt(getString(R.string.sound_prefs), 1);
			soundEnabled=true;
			SoundManager.setEnabled(soundEnabled);
		}else if (viewId==R.id.leaderboardButton){
			// Opens the leaderboard when signed in (request code 1337), otherwise starts sign-in.
			if (isSignedIn()){
				startActivityForResult(GamesServices.Leaderboards.getLeaderboardIntent(getApiClient(),
						this.getResources().getString(R.string.leaderboard_id)), 1337);
			}else{
				beginUserInitiatedSignIn();
			}
		}else if (viewId==R.id.payTableInfoButton){
			final Dialog dialog = new Dialog(FlatGameActivity.this);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.paytable_popup);
			final RelativeLayout popupLayout=(RelativeLayout)dialog.findViewById(R.id.popupFrame);
			final Button closeButton = (Button)dialog.findViewById(R.id.popupButtonClose);
			closeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.close_button));
			
			final ImageView popupBg=(ImageView)dialog.findViewById(R.id.popupBg);
			popupBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay_table));
			
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}else if (viewId==R.id.spin_line_button){
			findViewById(R.id.winlineView1).setVisibility(View.GONE);
			findViewById(R.id.winlineView2).setVisibility(View.GONE);
			findViewById(R.id.winlineView3).setVisibility(View.GONE);
			findViewById(R.id.winlineView4).setVisibility(View.GONE);
			findViewById(R.id.winlineView5).setVisibility(View.GONE);
			// Cycles 1→2→3→4→5→1; old preview lines were hidden first so only the new set shows.
			payLines=payLines+1;
			if (payLines>5){
				payLines=1;
			}
			PreferenceStore.putInt("payLine", payLines);
			totalBet=payLines*betPerLine;
			betAmountText.setText(""+totalBet);
			payLinesText.setText(payLines+"");
			if (payLines==1){
				payLineLabelText.setText(payLines+" Line");
			}else{
				payLineLabelText.setText(payLines+" Lines");
			}
			if (payLines==1){
				drawWinLine(2);
			}else{
				for (int iter=1;iter<=payLines;iter++){
					drawWinLine(iter);
				}				
			}
		}else if (viewId==R.id.select_bet){
    		// Cycles the per-line bet through 1..maximumBet; with maximumBet 3 the order is 1, 2,
    		// 3, 1.
    		betPerLine=betPerLine+1;
    		hideWinOverlays();
    		if (betPerLine>maximumBet){
    			betPerLine=1;
    		}
    		PreferenceStore.putInt("selectedBetAmount", betPerLine);
    		totalBet=payLines*betPerLine;
			betAmountText.setText(""+totalBet);
    		if (betPerLine==1){
    			betLabelText.setText(betPerLine+" Chip");    			
    		}else{
    			betLabelText.setText(betPerLine+" Chips");
    		}
		}else if (viewId==R.id.bet_max){
			// Sets the largest bet on all five lines, then spins through the normal spin path,
			// which still checks the balance.
			betPerLine=maximumBet;
			payLines=5;//max payLines
			PreferenceStore.putInt("payLine", payLines);
			payLinesText.setText(payLines+"");
			payLineLabelText.setText(payLines+" Lines");
			totalBet=payLines*betPerLine;
			betAmountText.setText(""+totalBet);
    		if (betPerLine==1){
    			betLabelText.setText(betPerLine+" Chip");    			
    		}else{
    			betLabelText.setText(betPerLine+" Chips");
    		}
    		final View spinButton=findViewById(R.id.spin_button);
    		spinButton.performClick();    		
		}else if (viewId==R.id.spin_button){
    		// The balance must stay at least 1 after paying the bet: 10 credits with a total bet
    		// of 10 opens the bankrupt dialog, while 11 credits spins and leaves 1.
    		if (credits<1){
    			showBankruptDialog();
    			return;
    		}else if (credits-totalBet<1){
    			showBankruptDialog();
    			return;
    		}
    		totalSpins=totalSpins+1;
    		spinsSinceLastWin=spinsSinceLastWin+1;
    		//achievements
    		if (isSignedIn()){
				// Events fire on exactly the 20th, 50th and 100th spin of this activity instance.
				switch (totalSpins){
				case 20:
					GamesServices.Events.increment(getApiClient(), getString(R.string.event_20_spin), 1);
					break;
				case 50:
					GamesServices.Events.increment(getApiClient(), getString(R.string.event_50_spin), 1);
					break;
				case 100:
					GamesServices.Events.increment(getApiClient(), getString(R.string.event_100_spin), 1);
					break;
				}
			}
    		// The loop id is kept so the handler can stop it on a win or at the end of the
    		// presentation.
    		spinSoundId=SoundManager.playSoundLoop(this,R.raw.spinsound,-1);
    		enableControls(false);
    		credits=credits-totalBet;
    		creditsText.setText(""+credits);
    		// Reels start 0, 300 and 600 ms apart with the same velocity; slot_1 must start first
    		// because startReelSpin draws the forced-stop values only for it.
    		startReelSpin(R.id.slot_1,3000);
    		new Handler().postDelayed(new Runnable() {
				public void run() {
					startReelSpin(R.id.slot_2,3000);
				}
			}, 300);			
    		new Handler().postDelayed(new Runnable() {
				public void run() {
					startReelSpin(R.id.slot_3,3000);
				}
			}, 600);
		
	    	// Lifetime spin count in preferences, separate from totalSpins.
	    	int totalAttempts=PreferenceStore.getInt(getString(R.string.nbOfSpins),0);
	    	totalAttempts=totalAttempts+1;
	    	PreferenceStore.putInt(getString(R.string.nbOfSpins), totalAttempts);
			// Every spin earns one XP, win or lose.
			checkLevelUp();
		}else if(viewId==R.id.levelInfo){
			// Level info popup: current level, the bet cap now and at the next level, and the XP
			// still needed.
			final Dialog dialog = new Dialog(FlatGameActivity.this);
			dialog.setContentView(R.layout.paytable_popup);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			final RelativeLayout popupLayout=(RelativeLayout)dialog.findViewById(R.id.popupFrame);
			final Button closeButton = (Button)dialog.findViewById(R.id.popupButtonClose);
			closeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.close_button));

			popupLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.empty_bg));
			final StyledTextView levelTextView=  new StyledTextView(this);
			levelTextView.setText("Current Level: "+playerLevel);
			
			levelTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.info_on),null,null,null);
			levelTextView.setCompoundDrawablePadding(5);
			levelTextView.setTextSize(18);
			levelTextView.setTextColor(getResources().getColor(R.color.white));
			RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textViewParams.topMargin = 100;
			levelTextView.setId(R.id.levelInfo);
			textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			levelTextView.setLayoutParams(textViewParams);
			popupLayout.addView(levelTextView);

			LinearLayout linearLayout=new LinearLayout(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = 50;

			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			popupLayout.addView(linearLayout);
			
			final StyledTextView maxBetTextView=  new StyledTextView(this);
			maxBetTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.chips),null,null,null);
			maxBetTextView.setCompoundDrawablePadding(5);
			maxBetTextView.setTextSize(18);
			maxBetTextView.setTextColor(getResources().getColor(R.color.white));
			maxBetTextView.setText("Maximum Bet: "+maximumBet);
			LinearLayout.LayoutParams textViewParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textViewParams2.topMargin = 50;
			textViewParams2.gravity=Gravity.CENTER_HORIZONTAL;
			maxBetTextView.setId(R.id.maxBetInfo);
			maxBetTextView.setLayoutParams(textViewParams2);
			linearLayout.addView(maxBetTextView);
			
			final StyledTextView nextLevelMaxBetTextView=  new StyledTextView(this);
			nextLevelMaxBetTextView.setTextSize(18);
			nextLevelMaxBetTextView.setTextColor(getResources().getColor(R.color.white));
			nextLevelMaxBetTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.chips),null,null,null);
			nextLevelMaxBetTextView.setCompoundDrawablePadding(5);
			nextLevelMaxBetTextView.setText("Next Level Maximum Bet: "+(maximumBet+1));
			LinearLayout.LayoutParams textViewParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textViewParams3.topMargin = 50;
			textViewParams3.gravity=Gravity.CENTER_HORIZONTAL;
			nextLevelMaxBetTextView.setId(R.id.nextLevelMaxBetInfo);
			nextLevelMaxBetTextView.setLayoutParams(textViewParams3);
			linearLayout.addView(nextLevelMaxBetTextView);
			
			final int nextLevelXP=fibonacci(playerLevel+5);
			final StyledTextView nextLevelXPTextView=  new StyledTextView(this);
			nextLevelXPTextView.setTextSize(18);
			nextLevelXPTextView.setTextColor(getResources().getColor(R.color.white));
			nextLevelXPTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.chips),null,null,null);
			nextLevelXPTextView.setCompoundDrawablePadding(5);
			// Remaining XP: e.g. level 2 needs 13, so 5 stored XP shows 8.
			nextLevelXPTextView.setText("XP to next Level: "+(nextLevelXP-PreferenceStore.getInt(getString(R.string.currentLevelValue), 0)));
			LinearLayout.LayoutParams textViewParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textViewParams4.topMargin = 50;
			textViewParams4.gravity=Gravity.CENTER_HORIZONTAL;
			nextLevelXPTextView.setId(R.id.xpToNextLevel);
			nextLevelXPTextView.setLayoutParams(textViewParams4);
			linearLayout.addView(nextLevelXPTextView);
			
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();    		
		}

	}

	/**
	 * Refills the balance to 500 as soon as the dialog is built, before the player closes it, and
	 * clears the win box. Closing it may show an interstitial.
	 */
	private void showBankruptDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.paytable_popup);
		final RelativeLayout popupLayout=(RelativeLayout)dialog.findViewById(R.id.popupFrame);
		popupLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.levelup));
		final Button closeButton = (Button)dialog.findViewById(R.id.popupButtonClose);
		closeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.close_button));
		// Android keeps one click listener per view, so the listener set below replaces this one.
		closeButton.setOnClickListener(this);
		final StyledTextView bankruptMsgText=  new StyledTextView(this);
		bankruptMsgText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.chips),null,null,null);
		bankruptMsgText.setCompoundDrawablePadding(5);
		bankruptMsgText.setTextSize(20);
		bankruptMsgText.setTextColor(getResources().getColor(R.color.white));
		bankruptMsgText.setText("You are bankrupted! You receive "+500+" chips from the house to play.");
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		bankruptMsgText.setLayoutParams(textViewParams);
		popupLayout.addView(bankruptMsgText);
		credits=500;
		coinsText.setText("0");
		creditsText.setText(""+credits);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				maybeShowInterstitial();
			}
		});
			dialog.show();
			dialog.getWindow().setLayout(600, 600);
		
	}
	
	/**
	 * Shows the level-up popup; the dismiss listener set last replaces the activity as the close
	 * button's listener.
	 */
	public void showLevelUpDialog(){
		final Dialog dialog = new Dialog(FlatGameActivity.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.paytable_popup);
		final RelativeLayout popupLayout=(RelativeLayout)dialog.findViewById(R.id.popupFrame);
		popupLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.levelup));
		final Button closeButton = (Button)dialog.findViewById(R.id.popupButtonClose);
		closeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.close_button));
		closeButton.setOnClickListener(this);
		
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.getWindow().setLayout(480, 480);
	}
	
	/**
	 * Recursive Fibonacci with fibonacci(1) = fibonacci(2) = 1, so 6 gives 8 and 7 gives 13. The
	 * argument must be at least 1, since below that no base case is reached. Work grows about as
	 * fast as the result, e.g. fibonacci(25) makes about 150 thousand calls.
	 */
	public static int fibonacci(int number){
	   return (number == 1 || number == 2) ? 1 : fibonacci(number - 1) + fibonacci(number - 2);
	}
	/**
	 * Adds one XP per spin and levels up when XP reaches fibonacci(level+5). Example at level 1:
	 * the 8th XP reaches 8, level becomes 2, max bet 3, stored XP resets to 0 and the bar restarts
	 * at 1 of 13.
	 */
	private void checkLevelUp(){
		//check user level
		playerLevel=PreferenceStore.getInt(getString(R.string.progressLevel),1);
		levelText.setText(playerLevel+"");
		
		int nextLevelXP=fibonacci(playerLevel+5);
		levelProgressBar.setMax(nextLevelXP);

		int currentXP=PreferenceStore.getInt(getString(R.string.currentLevelValue),0);
		currentXP=currentXP+1;
		PreferenceStore.putInt(getString(R.string.currentLevelValue), currentXP);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			ObjectAnimator progressAnimator = ObjectAnimator.ofInt(levelProgressBar, "progress",currentXP);
			progressAnimator.setDuration(1500);
			progressAnimator.setInterpolator(new DecelerateInterpolator());
			// The levelling spin resets the bar below, so it is not animated.
			if (currentXP<nextLevelXP){
				progressAnimator.start();
			}
		}
		levelProgressBar.setProgress(currentXP);
		if (currentXP>=nextLevelXP){
			playerLevel=playerLevel+1;
			levelText.setText(playerLevel+"");
			maximumBet=playerLevel+1;
			// Level-up values go out in one commit, so stored level, bet cap and XP change
			// together.
			SharedPreferences.Editor editor = PreferenceStore.getPreferences().edit();
			editor.putInt(getString(R.string.currentLevelValue), 0);
			editor.putInt(getString(R.string.minimumBet), 1);
			editor.putInt(getString(R.string.maximumBet), maximumBet);
			editor.putInt(getString(R.string.progressLevel), playerLevel).commit();
			levelProgressBar.setMax(fibonacci(playerLevel+5));
			levelProgressBar.setProgress(1);
			showLevelUpDialog();	
		}
	}
	/**
	 * Hides all three cell rectangles and all five preview lines; used between presentation
	 * phases, at the end of a spin and when the bet changes.
	 */
	private void hideWinOverlays(){
		//hide winning overlays
		WinLineImageView winRectView=(WinLineImageView)findViewById(R.id.winRectView);
		WinLineImageView winRectView2=(WinLineImageView)findViewById(R.id.winRectView2);
		WinLineImageView winRectView3=(WinLineImageView)findViewById(R.id.winRectView3);
		winRectView.setVisibility(View.GONE);
		winRectView2.setVisibility(View.GONE);
		winRectView3.setVisibility(View.GONE);
		findViewById(R.id.winlineView1).setVisibility(View.GONE);
		findViewById(R.id.winlineView2).setVisibility(View.GONE);
		findViewById(R.id.winlineView3).setVisibility(View.GONE);
		findViewById(R.id.winlineView4).setVisibility(View.GONE);
		findViewById(R.id.winlineView5).setVisibility(View.GONE);
	}
	/**
	 * Loads game sounds at background thread priority, off the UI thread.
	 */
	class SoundLoader implements Runnable {
	    @Override
	    public void run() {
	        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
	        SoundManager.load(FlatGameActivity.this);
	    }
	}
	/**
	 * Starts one reel. On slot_1 it draws a new losing-streak threshold; if the streak exceeds it,
	 * each reel is scrolled to stop on one shared symbol along one chosen line, otherwise by a
	 * random distance. The slot_3 call clears the forced values and the streak, so the next spin
	 * starts from scratch.
	 */
	private void startReelSpin(int reelId,int velocity){
		WheelView reelWheel=findReel(reelId);
		// Redrawn at every slot_1 start; slot_2 and slot_3 reuse the value drawn for the same
		// spin.
		if (reelId==R.id.slot_1){
			forcedSpinThreshold=RandomUtil.randomInt(4, 8);
		}
		// after enough losing spins the reels are steered onto a chosen symbol
		if (spinsSinceLastWin>forcedSpinThreshold){
			if (reelId==R.id.slot_1){
				forcedStopFirst=RandomUtil.randomInt(3, 4);
				forcedStopSecond=RandomUtil.randomInt(1, 5);
			}

			if (reelId==R.id.slot_1){
				// Weighted pick from 0..999: up to 220 gives ho_h1, then bands of 110 for ho_g1,
				// ho_f1, ho_e1, ho_i1 and ho_d1, 771–890 ho_1, 891–959 hd_a1, and 960 and above
				// ho_b1. Example: 600 picks ho_i1.
				forcedSymbol=(int)(Math.random()*1000);
				if (forcedSymbol<=100){
					forcedSymbol=R.drawable.ho_h1;
				}else if (forcedSymbol>100&&forcedSymbol<=220){
					forcedSymbol=R.drawable.ho_h1;
				}else if (forcedSymbol>220&&forcedSymbol<=330){
					forcedSymbol=R.drawable.ho_g1;
				}else if (forcedSymbol>330&&forcedSymbol<=440){
					forcedSymbol=R.drawable.ho_f1;
				}else if (forcedSymbol>440&&forcedSymbol<=550){
					forcedSymbol=R.drawable.ho_e1;
				}else if (forcedSymbol>550&&forcedSymbol<=660){
					forcedSymbol=R.drawable.ho_i1;
				}else if (forcedSymbol>660&&forcedSymbol<=770){
					forcedSymbol=R.drawable.ho_d1;
				}else if (forcedSymbol>770&&forcedSymbol<=890){
					forcedSymbol=R.drawable.ho_1;
				}else if (forcedSymbol>890&&forcedSymbol<960){
					forcedSymbol=R.drawable.hd_a1;
				}else if (forcedSymbol>=960){
					forcedSymbol=R.drawable.ho_b1;
				}
				Log.w("hal-slot"," winning icon: "+forcedSymbol);
			}
			// forcedStopSecond, drawn on slot_1, selects the line case in stopReelOnSymbol; all
			// three reels use the same symbol and the same value.
			stopReelOnSymbol(reelId,velocity,forcedSymbol,forcedStopSecond);
			// Resetting happens on the last reel so slot_2 still sees the values drawn for this
			// spin.
			if (reelId==R.id.slot_3){
				spinsSinceLastWin=0;
				forcedStopFirst=-1;
				forcedStopSecond=-1;
				forcedSymbol=-1;
				forcedSpinThreshold=-1;
			}
		}else{
			spinWheelRandomly(reelWheel,velocity);
		}
	}
	
	/**
	 * Passes a random distance from -950 to -901 to scroll, so the stop position is random.
	 */
	private void spinWheelRandomly(WheelView reel,int velocity){
		reel.scroll(-950 + (int)(Math.random() * 50),velocity);
	}

	/**
	 * Scrolls the reel so it stops relative to symbolId. The base distance is a random multiple of
	 * 9 (the stop count) from -945 to -900, i.e. whole turns, and the offset adds base - curItem +
	 * iter, where iter is the symbol's index. Because each symbol appears once per reel, exactly
	 * one iteration matches and scrolls.
	 */
	private void stopReelOnSymbol(final int reelId,int velocity,int symbolId, int stopReelNumber){
		WheelView reel=findReel(reelId);
		int curItem=reel.getCurrentItem();
		ReelAdapter reelAdapter=(ReelAdapter)reel.getViewAdapter();
		int offset=0;

		for (int iter=0;iter<reelAdapter.getItemsCount();iter++){	
			int currentSymbolId=reelAdapter.getSymbolIds().get(iter);
			if (symbolId==currentSymbolId){
				int randomSpins = -950+ (int)(Math.random() * 50);
				randomSpins=(randomSpins/9)*9;
				
				switch (stopReelNumber){
					case 1:
						offset=10-curItem+iter;
						break;
					case 2:
						offset=9-curItem+iter;
						break;
					case 3:
						offset=8-curItem+iter;
						break;
					case 4:
						if (reelId==R.id.slot_1){
							offset=10-curItem+iter;
						}else if (reelId==R.id.slot_2){
							offset=9-curItem+iter;
						}else if (reelId==R.id.slot_3){
							offset=8-curItem+iter;
						}
						break;
					case 5:
						if (reelId==R.id.slot_1){
							offset=8-curItem+iter;
						}else if (reelId==R.id.slot_2){
							offset=9-curItem+iter;
						}else if (reelId==R.id.slot_3){
							offset=10-curItem+iter;
						}
						break;
				}
				int randomStops=randomSpins+offset;	
				reel.scroll(randomStops,velocity);
			}
		}
		
	}
	int forcedStopIndex = -1;
	int forcedStopFirst = -1;
	int forcedStopSecond = -1;
	/**
	 * Symbol id the current forced spin steers to; -1 when no forced spin is pending.
	 */
	int forcedSymbol = -1;
	/**
	 * Losing streak needed to force a stop, redrawn on each slot_1 start.
	 */
	int forcedSpinThreshold = -1;
	/**
	 * Symbols visible after a spin, indexed [reel][row] with row 0 top, 1 middle, 2 bottom; filled
	 * by evaluateSpin and read by showWinHighlights.
	 */
	int[][] reelGrid=new int[3][3];
	/**
	 * Reads the 3x3 grid once the right reel stops, records every paid line with its base payout,
	 * then sends the first phase-0 message to messageHandler. Three-of-a-kind lines go to
	 * singleWinLines, ho_i1 pairs to twoIconWinLines, and both add to winAmounts.
	 */
	private void evaluateSpin(){
		singleWinLines.clear();twoIconWinLines.clear();
		winAmounts.clear();
		pendingWinnings=0;

		reelGrid[0][0]=getPreviousSymbol(reelLeft);
		reelGrid[0][1]=getCurrentSymbol(reelLeft);
		reelGrid[0][2]=getNextSymbol(reelLeft);
		reelGrid[1][0]=getPreviousSymbol(reelMiddle);
		reelGrid[1][1]=getCurrentSymbol(reelMiddle);
		reelGrid[1][2]=getNextSymbol(reelMiddle);
		reelGrid[2][0]=getPreviousSymbol(reelRight);
		reelGrid[2][1]=getCurrentSymbol(reelRight);
		reelGrid[2][2]=getNextSymbol(reelRight);
		Log.w(logTag,Arrays.toString(reelGrid[0]));
		Log.w(logTag,Arrays.toString(reelGrid[1]));
		Log.w(logTag,Arrays.toString(reelGrid[2]));
		int payOut;
			if (allSymbolsMatch(reelGrid[0][1],reelGrid[1][1],reelGrid[2][1])){
				payOut=getIconPayout(reelGrid[0][1]);
				winAmounts.add(payOut);
				singleWinLines.add(2);
			}
		// Each further line needs one more active line: top (1) when payLines > 1, bottom (3) > 2,
		// falling diagonal (4) > 3, rising diagonal (5) > 4.
		boolean hasPayLines=payLines>1;
		int leftMiddleRightSymbol=reelGrid[0][0];
			if (allSymbolsMatch(leftMiddleRightSymbol,reelGrid[1][0],reelGrid[2][0])&&hasPayLines){
				payOut=getIconPayout(leftMiddleRightSymbol);
				winAmounts.add(payOut);
				singleWinLines.add(1);
			}
		leftMiddleRightSymbol=reelGrid[0][2];
		hasPayLines=payLines>2;
			if (allSymbolsMatch(leftMiddleRightSymbol,reelGrid[1][2],reelGrid[2][2])&&hasPayLines){
				payOut=getIconPayout(leftMiddleRightSymbol);
				winAmounts.add(payOut);
				singleWinLines.add(3);
			}
		hasPayLines=payLines>3;
			if (allSymbolsMatch(reelGrid[0][0],reelGrid[1][1],reelGrid[2][2])&&hasPayLines){
				payOut=getIconPayout(reelGrid[0][0]);
				winAmounts.add(payOut);
				singleWinLines.add(4);
			}
		hasPayLines=payLines>4;
			if (allSymbolsMatch(reelGrid[0][2],reelGrid[1][1],reelGrid[2][0])&&hasPayLines){
				payOut=getIconPayout(reelGrid[0][2]);
				winAmounts.add(payOut);
				singleWinLines.add(5);
			}

		// Pair lines use the same gating and pay getDefaultPayout (8) each. A line of three ho_i1
		// is not a pair; it pays as three of a kind at 15 instead.
		if (isSpecialPairWin(reelGrid[0][1],reelGrid[1][1],reelGrid[2][1])){
			payOut=getDefaultPayout();
			winAmounts.add(payOut);
			twoIconWinLines.add(2);
		}
		if (isSpecialPairWin(reelGrid[0][0],reelGrid[1][0],reelGrid[2][0])&&payLines>1){
			payOut=getDefaultPayout();
			winAmounts.add(payOut);
			twoIconWinLines.add(1);
		}
		if (isSpecialPairWin(reelGrid[0][2],reelGrid[1][2],reelGrid[2][2])&&payLines>2){
			payOut=getDefaultPayout();
			winAmounts.add(payOut);
			twoIconWinLines.add(3);
		}
		if (isSpecialPairWin(reelGrid[0][0],reelGrid[1][1],reelGrid[2][2])&&payLines>3){
			payOut=getDefaultPayout();
			winAmounts.add(payOut);
			twoIconWinLines.add(4);
		}
		if (isSpecialPairWin(reelGrid[0][2],reelGrid[1][1],reelGrid[2][0])&&payLines>4){
			payOut=getDefaultPayout();
			winAmounts.add(payOut);
			twoIconWinLines.add(5);
		}
		
		// Phase 0 at index 0; the handler moves straight on to pair lines when no three-of-a-kind
		// line paid.
		final Message message = new Message();
		message.what = 0;
		message.arg1=0;
		if (singleWinLines.size()>0){
			Log.w(logTag, "winning:"+ Arrays.asList(singleWinLines));
		}
		Log.w(logTag, "winning 2 icons?:"+ Arrays.asList(twoIconWinLines));
		Log.w(logTag, "winning 1 icon?:"+ Arrays.asList(winAmounts));
		
		messageHandler.sendMessage(message);
	}

	/**
	 * Symbol on the middle row: the adapter's id at the reel's current item.
	 */
	public int getCurrentSymbol(WheelView reel) {
		int currentItem=reel.getCurrentItem();
		ReelAdapter reelAdapter= ((ReelAdapter)reel.getViewAdapter());
		int currentSymbol=reelAdapter.getSymbolIds().get(currentItem);
		return currentSymbol;
	}

	/**
	 * Symbol one stop before the current one, wrapping from index 0 to the last. Each id appears
	 * once in the list, so the search stops at the current item itself; e.g. with nine stops and
	 * current item 0 it returns the id at 8.
	 */
	public int getPreviousSymbol(WheelView reel){
		int currentItem=reel.getCurrentItem();
		int previousSymbol=0;
		ReelAdapter reelAdapter= ((ReelAdapter)reel.getViewAdapter());
		ArrayList<Integer> symbolSet=reelAdapter.getSymbolIds();
		int currentSymbol= symbolSet.get(currentItem);
		
		for (int iter=0;iter<symbolSet.size();iter++){
			if (currentSymbol==symbolSet.get(iter)){
				if (iter==0){
					//previous is at last index
					previousSymbol= symbolSet.get(symbolSet.size()-1);
				}else{
					previousSymbol= symbolSet.get(iter-1);
				}
				break;
			}
		}
		return previousSymbol;
	}
	/**
	 * Symbol one stop after the current one, wrapping from the last index back to 0.
	 */
	public int getNextSymbol(WheelView reel){
		int currentItem=reel.getCurrentItem();
		int nextSymbol=0;
		ReelAdapter reelAdapter= ((ReelAdapter)reel.getViewAdapter());
		ArrayList<Integer> symbolSet=reelAdapter.getSymbolIds();
		int currentSymbol= symbolSet.get(currentItem);
		
		for (int iter=0;iter<symbolSet.size();iter++){
			if (currentSymbol==symbolSet.get(iter)){
				if (iter==symbolSet.size()-1){
					//next wraps around to the first index
					nextSymbol= symbolSet.get(0);
				}else{
					nextSymbol= symbolSet.get(iter+1);
				}
				break;
			}
		}
		return nextSymbol;
	}
	/**
	 * Flat base payout for a ho_i1 pair on any line.
	 */
	private int getDefaultPayout(){
		return 8;
	}
	/**
	 * Base payout per line for three of a kind, before betPerLine multiplies it; ids outside the
	 * nine symbols pay 0.
	 */
	private int getIconPayout(int symbolId){
		int payOut;
		switch (symbolId){
		case R.drawable.ho_1:
			payOut=300;
			break;
		case R.drawable.hd_a1:
			payOut=1000;
			break;
		case R.drawable.ho_b1:
			payOut=500;
			break;
		case R.drawable.ho_d1:
			payOut=30;
			break;
		case R.drawable.ho_i1:
			payOut=15;
			break;
		case R.drawable.ho_e1:
			payOut=20;
			break;
		case R.drawable.ho_f1:
			payOut=50;
			break;
		case R.drawable.ho_g1:
			payOut=200;
			break;
		case R.drawable.ho_h1:
			payOut=100;
			break;
		default:
			payOut=0;
			break;
		}
		return payOut;
	}
	/**
	 * True when two of the three cells hold ho_i1 and the line is not three of one symbol.
	 * Example: ho_i1, ho_d1, ho_i1 counts, while three ho_i1 does not.
	 */
	private boolean isSpecialPairWin(int symbolId1,int symbolId2,int symbolId3){
		boolean isThreeIconMatch=symbolId1==symbolId2&&symbolId2==symbolId3;
		boolean isSpecialIconWin=false;
		if (!isThreeIconMatch){
			isSpecialIconWin=(symbolId1==R.drawable.ho_i1&&symbolId2==R.drawable.ho_i1)||(symbolId1==R.drawable.ho_i1&&symbolId3==R.drawable.ho_i1)||(symbolId2==R.drawable.ho_i1&&symbolId3==R.drawable.ho_i1);
		}
		return isSpecialIconWin;
	}
	/**
	 * True when the second and third cells both equal the first.
	 */
	private boolean allSymbolsMatch(int symbolId1,int symbolId2,int symbolId3){
		return isSymbolMatch(symbolId2, symbolId1)&&isSymbolMatch(symbolId3, symbolId1);
	}
	private boolean isSymbolMatch(int symbolId1,int currentImageId){
		return symbolId1==currentImageId;
	}

	@Override
	public void onResultReady() {
		resultReady=true;
	}

	/**
	 * Runs after resetSpinState(1) has re-enabled the controls and may show an interstitial.
	 */
	@Override
	public void onSpinCompleted() {
		maybeShowInterstitial();
	}

	/**
	 * Line numbers (1–5) of three-of-a-kind wins for the spin being presented; cleared at
	 * evaluation and at the end of phase 0.
	 */
	private ArrayList<Integer> singleWinLines=new ArrayList<Integer>();
	/**
	 * Line numbers of ho_i1 pair wins, read in phase 1.
	 */
	private ArrayList<Integer> twoIconWinLines=new ArrayList<Integer>();
	/**
	 * Base payouts of all wins of the spin, both kinds, in evaluation order; summed by
	 * collectWinnings.
	 */
	private ArrayList<Integer> winAmounts=new ArrayList<Integer>();

	/**
	 * Supplies the nine stop views for one reel from a shuffled symbol order, drawing cached
	 * bitmaps and blanking indices marked hidden during a win animation.
	 */
	class ReelAdapter extends AbstractWheelAdapter{
		private Context context;
		// Layout params for image view
		final ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(
				scaleWidth(tileBaseWidth), scaleHeight(tileBaseHeight));

		// Scaling matrix
		private final Matrix scaleMatrix;
		/**
		 * The reel's shuffled symbol ids; position in this list is the reel's item index, which
		 * the symbol lookups and stop calculations rely on.
		 */
		private ArrayList<Integer> symbolIds;
		public ArrayList<Integer> getSymbolIds (){
			return symbolIds;
		}
		public ReelAdapter(Context context) {
			super();
			this.context = context;

			// Create scaling matrix
			scaleMatrix = new Matrix();
			scaleMatrix.postScale(scale, scale);
			symbolIds=new ArrayList<Integer>();
			for (int icon : reelIcons) {
				symbolIds.add(icon);
			}
			// Each adapter shuffles on its own, so the same item index shows different symbols on
			// different reels.
			Collections.shuffle(symbolIds);
			hiddenSymbolIndices=new ArrayList<Integer>();
		}

		/**
		 * Item indices drawn with the transparent tile while their cell is covered by a win
		 * overlay.
		 */
		private ArrayList<Integer> hiddenSymbolIndices;
		

		@Override
		public int getItemsCount() {
			// Nine items, the length of reelIcons, which matches symbolIds' size.
			return reelIcons.length;
		}

		/**
		 * Reuses convertView when given; the bitmap comes from the cache, so preloadSymbolBitmaps
		 * must have filled it before items are drawn.
		 */
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			SpinItemView reelPiece;

			if (null != convertView) {
				reelPiece = (SpinItemView) convertView;
			} else {
				reelPiece = new SpinItemView(this.context);
			}
			reelPiece.setLayoutParams(itemLayoutParams);
			
			Bitmap b= getCachedBitmap(symbolIds.get(index));
			// Hidden indices draw the transparent tile instead of the symbol.
			if (hiddenSymbolIndices.contains(index)){
				//return transparent bitmap						
				reelPiece.setImageBitmap(getCachedBitmap(R.drawable.flat_transparent));
			}else{
				reelPiece.setImageBitmap(b);
			}
			return reelPiece;
		}
		
		/**
		 * Duplicates are allowed; clearHiddenItems removes them all at once.
		 */
		public void hideItem(int index){
			hiddenSymbolIndices.add(index);
		}
		public void clearHiddenItems(){
			hiddenSymbolIndices.clear();
		}

	}
}
