package com.ixvazo.doudizhu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

public class GameView extends SurfaceView
        implements GestureDetector.OnGestureListener, SurfaceHolder.Callback {

	Bitmap[] gameNumberImages;
	public Bitmap[] gameAvatar;
	public Bitmap[] gameCard;
	public Bitmap gameQiang;
	public Bitmap gameBuqiang;
	public Bitmap gameJiabei;
	public Bitmap gameBuJiabei;
	public Bitmap gamePass;
	public Bitmap gameBgrnd;
	public Bitmap gameUp;
	public Bitmap gameWin1;
	public Bitmap gameChengji;
	public Bitmap gameDefen;
	public Bitmap gameWin2;
	public Bitmap gameLose1;
	public Bitmap gameLose2;
	public Bitmap gameWinBanner;
	public Bitmap gameLoseBanner;
	public Bitmap gameTable=null;

	public Bitmap gameNetStart;

	Bitmap fontBitmap;
	Bitmap gameAniSheet1;

	Bitmap flashAniBmp;
	Bitmap alertBmp;
	Bitmap gameAniSheet3;

	Bitmap daoFallBmp;
	Bitmap daoAltBmp;
	Bitmap daoBmp;

	Bitmap cardBgBitmap;
	Bitmap bmpBottomPanel;

	Bitmap adBitmap1=null;
	Bitmap adBitmap2=null;

	Bitmap	adBackground=null;

	Bitmap bmpSelected;
	public int nWeight=480;
	public int nHeight=320;
	public int nCardWeight=44;
	public int nCardHeight=59;
	public int nSelectHeight=12;
	public int SHEIGHT=Utils.changePix_Y(nCardHeight);
	public int nCardBackWeight=44;
	public int nCardbackHeight=59;
	public int nCardWeightEW=44;
	public int nCardHeightEW=59;
	Rect rectTop;
	Rect cardRect;
	Bitmap cardBackBitmap;
	Bitmap bmpCountDigits=null;
	Bitmap[] cardImages;
	BitButtonArray buttons;
	GameEngine engine;
	public int resultwiny=0;
	public OwnerPlayer SPlayer,WPlayer,EPlayer;
	Bitmap avatarBitmap;

	/**
	 * Frees every bitmap this view holds. Precondition: init() has run, because the four array
	 * loops below index gameCard, gameAvatar, gameNumberImages and cardImages without checking the
	 * arrays themselves for null.
	 */
	public void destroyBitmap()
	{
		// Buttons own their own bitmaps, including the gray variants attached in init(), so they
		// are released through the array.
		if(buttons!=null)
			buttons.destroy();
		if(gameBgrnd!=null) {
			gameBgrnd.recycle();
			gameBgrnd=null;
		}
		if(gameUp!=null) {
			gameUp.recycle();
			gameUp=null;
		}
		if(cardBackBitmap!=null) {
			cardBackBitmap.recycle();
		}
		if(gameWin1!=null) {
			gameWin1.recycle();
		}
		if(gameChengji!=null){
			gameChengji.recycle();
			gameChengji=null;
		}
		if(gameDefen!=null) {
			gameDefen.recycle();
		}
		if(gameWin2!=null) {
			gameWin2.recycle();
		}
		if(gameLose1!=null) {
			gameLose1.recycle();
		}
		if(gameLose2!=null) {
			gameLose2.recycle();
		}
		if(gameWinBanner!=null) {
			gameWinBanner.recycle();
		}
		if(gameLoseBanner!=null) {
			gameLoseBanner.recycle();
		}
		if(avatarBitmap!=null){
			avatarBitmap.recycle();
		}
		if(gameTable != null){
			gameTable.recycle();
		}
		if(fontBitmap!=null){
			fontBitmap.recycle();
		}
		if(gameAniSheet1!=null){
			gameAniSheet1.recycle();
		}
		if(flashAniBmp!=null){
			flashAniBmp.recycle();
		}
		if(gameAniSheet3!=null){
			gameAniSheet3.recycle();
		}
		if(alertBmp!=null){
			alertBmp.recycle();
		}
		if(daoFallBmp!=null){
			daoFallBmp.recycle();
		}
		if(daoAltBmp!=null){
			daoAltBmp.recycle();
		}
		if(daoBmp!=null){
			daoBmp.recycle();
		}
		if(cardBgBitmap!=null){
			cardBgBitmap.recycle();
		}
		if(bmpBottomPanel!=null){
			bmpBottomPanel.recycle();
		}
		if(adBitmap1!=null){
			adBitmap1.recycle();
		}
		if(adBitmap2!=null){
			adBitmap2.recycle();
		}
		if(adBackground!=null){
			adBackground.recycle();
		}
		if(bmpCountDigits!=null){
			bmpCountDigits.recycle();
		}
		if(gamePass!=null){
			gamePass.recycle();
		}
		if(gameQiang!=null){
			gameQiang.recycle();
		}
		if(gameBuqiang!=null){
			gameBuqiang.recycle();
		}
		if(gameJiabei!=null) {
			gameJiabei.recycle();
		}
		if(gameBuJiabei!=null) {
			gameBuJiabei.recycle();
		}
		// Card slots are set to null after recycling, so a second pass skips them. The other
		// arrays keep their recycled references.
		for(int i=0;i<gameCard.length;i++)
		{
			if(gameCard[i] != null)
			{
				gameCard[i].recycle();
				gameCard[i]=null;
			}
		}
		for(int i=0;i<gameAvatar.length;i++)
		{
			if(gameAvatar[i] != null)
				gameAvatar[i].recycle();
		}
		for(int i=0;i<gameNumberImages.length;i++)
		{
			if(gameNumberImages[i] != null)
				gameNumberImages[i].recycle();
		}
		for(int i=0;i<cardImages.length;i++)
		{
			if(cardImages[i] != null)
				cardImages[i].recycle();
		}
	}

	/**
	 * Reads the Pass flag of the player at the given station. The station-to-player mapping is
	 * whatever getPlayer returns.
	 */
	public boolean getPlayerPass(int nStation)
	{
		return getPlayer(nStation).Pass;
	}

	/**
	 * Loads all images and lays out the buttons. Preconditions: newbutton() has already filled
	 * buttons with at least 21 entries (indices 0 to 20 are used here), and engine, SPlayer,
	 * WPlayer and EPlayer are set. Otherwise the calls below throw NullPointerException.
	 */
	public void init() {
		rectTop = new Rect();
		cardRect = new Rect();
		SPlayer.Name="阿酷";
		WPlayer.Name="甜甜";
		EPlayer.Name="滑板小子";
		// 56 card slots, filled one by one below. The index of each slot is the contract with the
		// drawing code, so a new image must keep its position.
		gameCard = new Bitmap[56];
		gameAvatar=new Bitmap[2];
		gameNumberImages=new Bitmap[10];
		cardImages=new Bitmap[11];
		gameBgrnd = From1280(getResources(), 2130837511);
		cardBackBitmap = From1280(getResources(), 2130837512);
		gameUp = From1280(getResources(), 2130837835);
		avatarBitmap = From1280(getResources(), 2130837739);
		fontBitmap = From1280(getResources(), 2130837506);
		gameAniSheet1 = From1280(getResources(), 2130837507);
		flashAniBmp = From1280(getResources(), 2130837823);
		gameAniSheet3 = From1280(getResources(), 2130837790);
		alertBmp = From1280(getResources(), 2130837504);
		daoFallBmp = From1280(getResources(), 2130837509);
		daoAltBmp = From1280(getResources(), 2130837508);
		daoBmp = From1280(getResources(), 2130837820);
		cardBgBitmap = From1280(getResources(), 2130837657);
		gameNetStart = From1280(getResources(), 2130837763);
		bmpBottomPanel = From1280(getResources(), 2130837734);
		adBackground=From1280(getResources(), 2130837834);

		gamePass = From1280(getResources(), 2130837787);
		gameQiang = From1280(getResources(), 2130837797);
		gameBuqiang = From1280(getResources(), 2130837588);
		gameJiabei = From1280(getResources(), 2130837740);
		gameBuJiabei = From1280(getResources(), 2130837587);
		gameWin1 = From1280(getResources(), 2130837838);
		gameWin2 = From1280(getResources(), 2130837839);
		gameLose1 =From1280(getResources(), 2130837748);
		gameLose2 = From1280(getResources(), 2130837749);
		gameWinBanner = From1280(getResources(), 2130837840);
		gameLoseBanner = From1280(getResources(), 2130837750);
		gameChengji=From1280(getResources(), 2130837841);
		gameDefen = From1280(getResources(), 2130837775);
		bmpCountDigits= From1280(getResources(), 2130837550);
		gameNumberImages[0] = From1280(getResources(), 2130837777);
		gameNumberImages[1] = From1280(getResources(), 2130837778);
		gameNumberImages[2] = From1280(getResources(), 2130837779);
		gameNumberImages[3] = From1280(getResources(), 2130837780);
		gameNumberImages[4] = From1280(getResources(), 2130837781);
		gameNumberImages[5] = From1280(getResources(), 2130837782);
		gameNumberImages[6] = From1280(getResources(), 2130837783);
		gameNumberImages[7] = From1280(getResources(), 2130837784);
		gameNumberImages[8] = From1280(getResources(), 2130837785);
		gameNumberImages[9] = From1280(getResources(), 2130837786);
		cardImages[0] = From1280(getResources(), 2130837764);
		cardImages[1] = From1280(getResources(), 2130837765);
		cardImages[2] = From1280(getResources(), 2130837767);
		cardImages[3] = From1280(getResources(), 2130837768);
		cardImages[4] = From1280(getResources(), 2130837769);
		cardImages[5] = From1280(getResources(), 2130837770);
		cardImages[6] = From1280(getResources(), 2130837771);
		cardImages[7] = From1280(getResources(), 2130837772);
		cardImages[8] = From1280(getResources(), 2130837773);
		cardImages[9] = From1280(getResources(), 2130837774);
		cardImages[10] = From1280(getResources(), 2130837766);
		bmpSelected = From1280(getResources(), 2130837753);
		gameCard[0] = From1280(getResources(), 2130837670);
		gameCard[1] = From1280(getResources(), 2130837681);
		gameCard[2] = From1280(getResources(), 2130837692);
		gameCard[3] = From1280(getResources(), 2130837703);
		gameCard[4] = From1280(getResources(), 2130837714);
		gameCard[5] = From1280(getResources(), 2130837720);
		gameCard[6] = From1280(getResources(), 2130837721);
		gameCard[7] = From1280(getResources(), 2130837722);
		gameCard[8] = From1280(getResources(), 2130837723);
		gameCard[9] = From1280(getResources(), 2130837671);
		gameCard[10] = From1280(getResources(), 2130837672);
		gameCard[11] = From1280(getResources(), 2130837673);
		gameCard[12] = From1280(getResources(), 2130837674);
		gameCard[13] = From1280(getResources(), 2130837675);
		gameCard[14] = From1280(getResources(), 2130837676);
		gameCard[15] = From1280(getResources(), 2130837677);
		gameCard[16] = From1280(getResources(), 2130837678);
		gameCard[17] = From1280(getResources(), 2130837679);
		gameCard[18] = From1280(getResources(), 2130837680);
		gameCard[19] = From1280(getResources(), 2130837682);
		gameCard[20] = From1280(getResources(), 2130837683);
		gameCard[21] = From1280(getResources(), 2130837684);
		gameCard[22] = From1280(getResources(), 2130837685);
		gameCard[23] = From1280(getResources(), 2130837686);
		gameCard[24] = From1280(getResources(), 2130837687);
		gameCard[25] = From1280(getResources(), 2130837688);
		gameCard[26] = From1280(getResources(), 2130837689);
		gameCard[27] = From1280(getResources(), 2130837690);
		gameCard[28] = From1280(getResources(), 2130837691);
		gameCard[29] = From1280(getResources(), 2130837693);
		gameCard[30] = From1280(getResources(), 2130837694);
		gameCard[31] = From1280(getResources(), 2130837695);
		gameCard[32] = From1280(getResources(), 2130837696);
		gameCard[33] = From1280(getResources(), 2130837697);
		gameCard[34] = From1280(getResources(), 2130837698);
		gameCard[35] = From1280(getResources(), 2130837699);
		gameCard[36] = From1280(getResources(), 2130837700);
		gameCard[37] = From1280(getResources(), 2130837701);
		gameCard[38] = From1280(getResources(), 2130837702);
		gameCard[39] = From1280(getResources(), 2130837704);
		gameCard[40] = From1280(getResources(), 2130837705);
		gameCard[41] = From1280(getResources(), 2130837706);
		gameCard[42] = From1280(getResources(), 2130837707);
		gameCard[43] = From1280(getResources(), 2130837708);
		gameCard[44] = From1280(getResources(), 2130837709);
		gameCard[45] = From1280(getResources(), 2130837710);
		gameCard[46] = From1280(getResources(), 2130837711);
		gameCard[47] = From1280(getResources(), 2130837712);
		gameCard[48] = From1280(getResources(), 2130837713);
		gameCard[49] = From1280(getResources(), 2130837715);
		gameCard[50] = From1280(getResources(), 2130837716);
		gameCard[51] = From1280(getResources(), 2130837717);
		gameCard[52] = From1280(getResources(), 2130837718);
		gameCard[53] = From1280(getResources(), 2130837719);
		gameCard[54] = From1280(getResources(), 2130837791);
		gameCard[55] = From1280(getResources(), 2130837743);
		gameAvatar[0] = From1280(getResources(), 2130837757);
		gameAvatar[1] = From1280(getResources(), 2130837758);
		nWeight = engine.screenWidth;
		nHeight = engine.screenHeight;

		// Face-card size comes from the loaded bitmap, while the card-back and side-hand sizes
		// below come from fixed 44x59 and 60x80 values scaled by Utils.
		nCardWeight = gameCard[1].getWidth();
		nCardHeight = gameCard[1].getHeight();
		nCardBackWeight=gameCard[54].getWidth();
		nCardbackHeight=gameCard[54].getHeight();
		nCardBackWeight=Utils.changePix_X(44);
		nCardbackHeight=Utils.changePix_Y(59);
		nCardWeightEW=Utils.changePix_X(60);
		nCardHeightEW=Utils.changePix_Y(80);
		nWeight=gameBgrnd.getWidth();
		nHeight=gameBgrnd.getHeight();
		// The final layout size is the engine's screen size, so every position below is measured
		// against the screen and not the background image.
		nWeight = engine.screenWidth;
		nHeight = engine.screenHeight+0;

		// Height reserved for the bottom hand: the card height plus 30 scaled pixels of room for
		// raising a selected card. Button rows are placed above it.
		SHEIGHT = nCardHeight+Utils.changePix_Y(30);
		buttons.GetButton(1).bitButtonGray = From1280(getResources(), 2130837571);
		buttons.GetButton(2).bitButtonGray = From1280(getResources(), 2130837525);
		buttons.GetButton(3).bitButtonGray = From1280(getResources(), 2130837547);
		buttons.GetButton(4).bitButtonGray = From1280(getResources(), 2130837569);
		buttons.GetButton(6).bitButtonGray = From1280(getResources(), 2130837514);
		buttons.GetButton(7).bitButtonGray = From1280(getResources(), 2130837541);
		buttons.GetButton(19).bitButtonGray = From1280(getResources(), 2130837562);

		// Only buttons that received a bitButtonGray above get grayEnabled. Enabling it on another
		// button would leave it with no gray image.
		buttons.GetButton(1).grayEnabled=true;
		buttons.GetButton(2).grayEnabled=true;
		buttons.GetButton(3).grayEnabled=true;
		buttons.GetButton(4).grayEnabled=true;
		buttons.GetButton(6).grayEnabled=true;
		buttons.GetButton(7).grayEnabled=true;
		buttons.GetButton(19).grayEnabled=true;

		// Buttons 11 and 12 share one position (see their SetButtonPos calls), and exactly one of
		// them is shown, chosen by engine.flag. The hide loops further down skip 11 and 12, so
		// this choice survives.
		buttons.GetButton(11).Visibled=false;
		buttons.GetButton(12).Visibled=false;
		if(engine.flag)
			buttons.GetButton(11).Visibled=true;
		else
			buttons.GetButton(12).Visibled=true;

		// Centers two buttons with a 20-pixel gap. For example, with nWeight 480, a button width
		// of 100 and a scaled gap of 20, startX = (480 - 220) / 2 = 130.
		int startX = (nWeight - ((buttons.GetButton(3).bitButton.getWidth() * 2)+Utils.changePix_X(20))) / 2;
		// Places the action row above the hand area. On screens 800 or more wide it moves up by a
		// further 40 scaled pixels; otherwise it moves up by a fixed 20 raw pixels.
		int startY = nHeight - SHEIGHT - Utils.changePix_Y(40);

		if (engine.screenWidth >= 800) {
			startY -= Utils.changePix_X(40);
			// nSelectHeight is the raise given to a selected card. It is scaled on wide screens
			// and fixed at 16 pixels otherwise.
			nSelectHeight = Utils.changePix_Y(20);
		} else {
			startY -= 20;
			nSelectHeight = 16;
		}
		buttons.SetButtonPos(0, (nWeight - buttons.GetButton(0).bitButton.getWidth()) / 2, Utils.changePix_Y(400));
		buttons.SetButtonPos(1, startX, startY);
		// Buttons 1 and 2 and buttons 3 and 4 occupy the same two slots, with 10 scaled pixels
		// between them. The two pairs are not expected to be visible together.
		buttons.SetButtonPos(2, startX + buttons.GetButton(1).bitButton.getWidth()+Utils.changePix_X(10), startY);
		buttons.SetButtonPos(3, startX + buttons.GetButton(3).bitButton.getWidth() * 0+Utils.changePix_X(0),
				startY);

		buttons.SetButtonPos(4, startX + buttons.GetButton(3).bitButton.getWidth() * 1+Utils.changePix_X(10),
				startY);
		buttons.SetButtonPos(10, startX - Utils.changePix_X(30) - buttons.GetButton(10).bitButton.getWidth(), startY);
		// The three-button row is centered on button 5's width. Button 5 is placed last, in the
		// rightmost slot, after 6 and 7.
		startX = (nWeight - ((buttons.GetButton(5).bitButton.getWidth() * 3)+Utils.changePix_X(20))) / 2;
		buttons.SetButtonPos(6, startX, startY);
		buttons.SetButtonPos(7, startX + buttons.GetButton(5).bitButton.getWidth()+Utils.changePix_X(10), startY);
		buttons.SetButtonPos(5, startX + buttons.GetButton(5).bitButton.getWidth()
				* 2+Utils.changePix_X(20), startY);

		// Button 8 sits in the top-right corner. Buttons 11 and 12 sit to its left, with a
		// 10-pixel gap.
		buttons.SetButtonPos(8, nWeight - buttons.GetButton(8).bitButton.getWidth(), 0);
		buttons.SetButtonPos(9, nWeight/2+Utils.changePix_X(40), nHeight/2+Utils.changePix_Y(86));

		buttons.SetButtonPos(11, nWeight - buttons.GetButton(8).bitButton.getWidth()-buttons.GetButton(11).bitButton.getWidth()-Utils.changePix_X(10), 0);
		buttons.SetButtonPos(12, nWeight - buttons.GetButton(8).bitButton.getWidth()-buttons.GetButton(11).bitButton.getWidth()-Utils.changePix_X(10), 0);

		// Pairs 13/14, 15/16 and 17/18 reuse the same startY and all size themselves by button
		// 13's width. They share one spot and are meant to be shown one pair at a time.
		startX = (nWeight - ((buttons.GetButton(13).bitButton.getWidth() * 2)+Utils.changePix_X(10))) / 2;
		buttons.SetButtonPos(13, startX, startY);
		buttons.SetButtonPos(14, startX + buttons.GetButton(13).bitButton.getWidth()
				+Utils.changePix_X(10), startY);

		startX = (nWeight - ((buttons.GetButton(13).bitButton.getWidth() * 2)+Utils.changePix_X(40))) / 2;
		buttons.SetButtonPos(15, startX, startY);
		buttons.SetButtonPos(16, startX + buttons.GetButton(13).bitButton.getWidth()
				+Utils.changePix_X(40), startY);

		startX = (nWeight - ((buttons.GetButton(13).bitButton.getWidth() * 2)+Utils.changePix_X(40))) / 2;
		buttons.SetButtonPos(17, startX, startY);
		buttons.SetButtonPos(18, startX + buttons.GetButton(13).bitButton.getWidth()
				+Utils.changePix_X(40), startY);

		buttons.SetButtonPos(19, (nWeight - buttons.GetButton(19).bitButton.getWidth())/2, Utils.changePix_Y(282));
		buttons.SetButtonPos(20,Utils.changePix_X(600),Utils.changePix_Y(390));
		// Keeps resultwiny non-negative.
		if (resultwiny<0)
			resultwiny=0;
		// Every button starts hidden except 8 and 9 (set just below) and the one of 11 or 12
		// chosen above. Game state is expected to reveal the rest later.
		for (int i = 0; i<=10; i++)
			buttons.GetButton(i).Visibled=false;
		for (int i = 13; i<=20; i++)
			buttons.GetButton(i).Visibled=false;
		buttons.GetButton(9).Visibled=true;
		buttons.GetButton(8).Visibled=true;
	}

	/**
	 * Draws one frame directly onto the surface. lockCanvas returns null while the surface is not
	 * available, so unlocking is guarded. The finally block posts the canvas even if onDraw
	 * throws, so the surface is not left locked.
	 */
	public void myDraw(){
		Canvas canvas = null;
		try{
			canvas = this.getHolder().lockCanvas(null);
			// Drawing holds the holder's monitor, so any other code that syncs on the same holder
			// cannot run in the middle of a frame.
			synchronized(getHolder()){
				onDraw(canvas);
			}
		}finally {
			if(canvas != null)
				this.getHolder().unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Creates the button array. It must run before init(), which positions these buttons and
	 * attaches gray images to them. Calling it again replaces the array without destroying the old
	 * buttons.
	 */
	public void newbutton() {
		nWeight = engine.screenWidth;
		nHeight = engine.screenHeight;
		buttons=new BitButtonArray();
		// button indices follow the order of creation
		buttons.NewButton1280(getResources(), 2130837582, "");
		buttons.NewButton1280(getResources(), 2130837570, "");
		buttons.NewButton1280(getResources(), 2130837524, "");
		buttons.NewButton1280(getResources(), 2130837545, "");
		buttons.NewButton1280(getResources(), 2130837567, "");
		buttons.NewButton1280(getResources(), 2130837533, "");
		buttons.NewButton1280(getResources(), 2130837512, "");
		buttons.NewButton1280(getResources(), 2130837539, "");
		buttons.NewButton1280(getResources(), 2130837808, "");
		buttons.NewButton1280(getResources(), 2130837733, "");
		buttons.NewButton1280(getResources(), 2130837548, "");
		buttons.NewButton1280(getResources(), 2130837826, "");
		buttons.NewButton1280(getResources(), 2130837824, "");
		buttons.NewButton1280(getResources(), 2130837542, "");
		buttons.NewButton1280(getResources(), 2130837518, "");
		buttons.NewButton1280(getResources(), 2130837542, "");
		buttons.NewButton1280(getResources(), 2130837518, "");
		buttons.NewButton1280(getResources(), 2130837542, "");
		buttons.NewButton1280(getResources(), 2130837518, "");
		buttons.NewButton1280(getResources(), 2130837557, "");
		buttons.NewButton1280(getResources(), 2130837563, "");
	}

	/**
	 * Order on detach: the engine drops this view first, then the bitmaps are recycled, and the
	 * superclass call comes last.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		TLog.e("GameView", "onDetachedFromWindow");
		engine.releaseGameView();
		destroyBitmap();
		super.onDetachedFromWindow();
	}

	/**
	 * Returning false reports the down event as not consumed to the GestureDetector that calls
	 * this.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
}
