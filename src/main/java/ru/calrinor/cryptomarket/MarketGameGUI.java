package ru.calrinor.cryptomarket;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import ru.calrinor.cryptomarket.logic.Logic;
import ru.calrinor.cryptomarket.logic.Purchase;
import ru.calrinor.cryptomarket.logic.objects.NewsItem;
import ru.calrinor.cryptomarket.logic.objects.Product;
import ru.calrinor.cryptomarket.logic.objects.ProductOrder;
import ru.calrinor.cryptomarket.logic.objects.events.EventTutorial;
import ru.calrinor.cryptomarket.logic.objects.events.EventUnlockedProduct;
import ru.calrinor.cryptomarket.logic.objects.events.EventUnlockedVolume;
import ru.calrinor.cryptomarket.logic.objects.events.MarketEvent;
import ru.calrinor.cryptomarket.logic.objects.mission.MarketMission;
import ru.calrinor.cryptomarket.logic.objects.mission.MissionInvesting;
import ru.calrinor.cryptomarket.logic.objects.mission.MissionOrder;

/**
 * The main application class. It builds the game's scene2d screens and dialogs from the state held
 * in logic. Each view method clears the central table and fills it anew from the current state of
 * logic, reading text from locales. The root layout is a column of rows: the day and money labels,
 * the top button bar, the central screen area, the bottom button bar, and an optional blank strip
 * for the ad banner.
 */
public class MarketGameGUI extends ApplicationAdapter implements Tag {
	// turns left until the next interstitial ad
	private int turnCounterForADS = 60;
	/**
	 * Shape renderer whose projection covers wfb in pixels; wgb draws the small product-list
	 * graphs with it, kept apart from sr so each buffer has its own projection.
	 */
	public ShapeRenderer wsr;//graph widget
	/**
	 * Graph builder bound to wfb and wsr, called by getWidgetGraphTable once for each row of the
	 * product list.
	 */
	private GraphBuilder wgb;
	/**
	 * Square offscreen buffer, graphWidgetSize pixels a side, that the small graphs are drawn
	 * into.
	 */
	public FrameBuffer wfb;
	/**
	 * Side of the widget buffer, set as (int)iconSize*2: the cast applies to iconSize before
	 * doubling, so an iconSize of 72.5 gives 72*2 = 144.
	 */
	private int graphWidgetSize;
	/**
	 * Ad service: create and initMenuTables show or hide its banner, the layouts reserve
	 * getBannerHeight below the content, and toShow calls showInterstitial when its countdown runs
	 * out.
	 */
	final AdMob ad;
	/**
	 * Game-services client used for score submission, leaderboards, sharing, connecting, sign-out
	 * and disconnecting.
	 */
	final GPGS gpgs;
	/**
	 * Store client: prices, purchases and restores are requested on worker threads, while consume
	 * is called from a runnable on the render thread.
	 */
	final Billing billing;
	/**
	 * Keys are ProductOrder or Product objects, values the labels that show their profit or cost
	 * on the current screen; viewOrders and viewProductList fill it, swithScreen clears it, and
	 * each timer tick rewrites the text and color of every entry.
	 */
	private OrderedMap<Object, Label> labelsToUpdate;//blinking
	/**
	 * java.util.Timer whose own thread only posts work to the render thread; dispose cancels it.
	 */
	private Timer timer;//per-second small turns
	/**
	 * STOP while menu pages show, RUN after toShow, PAUSE between pause and resume; the timer tick
	 * does nothing unless this is RUN.
	 */
	private STATE state;
	//  Game logic
	public Logic logic;
	/**
	 * Builds the large price graphs into fb; getGraphTable asks for 768 by 256, the buffer's own
	 * size.
	 */
	private GraphBuilder gb;
	/**
	 * Source of menu, product and flag icons; a new Image is requested each time one is placed,
	 * except the menu icons create keeps for recoloring.
	 */
	public ImagesManager images; // Менеджер текстур
	/**
	 * Shape renderer projected onto fb, shared by gb and by each CostsGraph built for the funds
	 * graph.
	 */
	public ShapeRenderer sr;
	/**
	 * Offscreen buffer of 768 by 256 pixels for the large graphs, RGBA8888 where the device
	 * accepts it and RGB565 otherwise.
	 */
	public FrameBuffer fb;
	/**
	 * showChooseLanguage switches its locale, after which drawMenu rebuilds the visible texts in
	 * the new language.
	 */
	public Translation locales;//локализация, перевод для доступа по ключу
	/**
	 * Uses a ScreenViewport, so one stage unit is one screen pixel and the size values below scale
	 * with the device.
	 */
	public Stage stage; // Сцена
	/**
	 * A fifteenth of the stage width: 72 on a 1080-wide screen.
	 */
	private float iconSize; // Размеры иконок
	/**
	 * A 150th of the stage height: 12.8 on a 1920-high screen.
	 */
	private float padSize; // Размер паддингов
	/**
	 * A 400th of the stage height: 4.8 on a 1920-high screen, used mostly for the gaps between
	 * list rows.
	 */
	private float padMinimum; // Минимальный паддинг
	/**
	 * Fills the stage; the menu, settings, credits, language and game-services pages clear and
	 * refill it, and initMenuTables puts the game layout back.
	 */
	private Table rootTable;
	/**
	 * Created once in create; initMenuTables re-adds the same instance each time it rebuilds the
	 * layout, and each view method begins by clearing it.
	 */
	private Table centerTable; // Основная табла с изменяющимся контентом; <-- обновлять экран здесь
	/**
	 * Set as the stageBackground of every popup dialog; resume builds a new one.
	 */
	private Drawable tintedBlack; // Полу-прозрачный черный цвет фона
	private SkinManager ui;//интерфейс, менеджер скина
	/**
	 * One instance serves the product, order and funds graphs, so a period chosen by tapping one
	 * graph is the one the next graph starts with.
	 */
	final PeriodHolder period = new PeriodHolder();//periods for graphics
	private ValueFormat format;//утилита для форматированного вывода цен и прочих целых чисел
	/**
	 * Menu icons made once in create and kept here so updateGUIButtons and the turn animation can
	 * recolor or rotate the same Image that sits inside its button.
	 */
	private Image financesImg;
	private Image goodsImg;
	private Image newsImg;
	private Image eventsImg;
	private Image menuImg;
	private Image purchaseImg;
	private Image ordersImg;
	private Image missionsImg;
	private Image turnImg;
	private Image infoImg;
	/**
	 * Shows the tutorial hints; the view methods pass it the day, the screen and the actor the
	 * hint points at.
	 */
	private TutorialHelper tutorialHelper;
	/**
	 * Screen now shown; swithScreen with a null screen redraws it, and the back key handler and
	 * the timer read it to decide what to do.
	 */
	public VIEW_SCREEN viewScreen = VIEW_SCREEN.NEWS_LIST;
	/**
	 * Holds a String product key for PRODUCT and a ProductOrder for ORDER; swithScreen and
	 * smallScreenUpdate cast it by screen.
	 */
	public Object viewScreenObject = null;//for news or product or ...Etc.
	/**
	 * Scale for the larger icons; an icon size of 40 gives 64. Large icons are 1.6 times iconSize
	 * on each side.
	 */
	private float iconSizeBigMultiplier = 1.6F;
	/**
	 * Vertical scroll percent of the product list, stored by its scroll listener and restored
	 * after each rebuild so the list keeps its place.
	 */
	private float lastVolumePage = 0.0F;
	/**
	 * Header labels rewritten by updateGUILabels; created once in create and re-added by
	 * getMenuTopLabels on each layout build.
	 */
	private Label dayLabel,moneyLabel;
	/**
	 * Screen buttons of the two bars; uncheckAllButtons keeps one toggle checked, and several of
	 * them are handed to tutorialHelper as hint targets.
	 */
	public Button ordersButton;
	private Button missionsButton;
	public Button goodsButton;
	public Button newsButton;
	private Button eventsButton;
	private Button finansesButton;
	private Button purchaseButton;
	private Button menuButton;
	public Button turnButton;
	/**
	 * Shared zero for compareTo checks on money values.
	 * Comparisons use compareTo, because BigDecimal.equals also compares scale and treats 0 and
	 * 0.00 as different.
	 */
	private BigDecimal zero=new BigDecimal("0");
	/**
	 * False once the no-ads purchase is recorded; create and initMenuTables read it again, and the
	 * layouts add the banner strip only while it is true.
	 */
	boolean showAds=true;
	/**
	 * Counts timer ticks within the current day from 0: ticks 1 to 23 run small turns, the 24th
	 * runs the full turn and resets it, and dayLabel shows it as an hour such as [7:00].
	 */
	private int turnTimeCounter = 0;

	/**
	 * Only stores the platform services; create builds everything else, since libGDX graphics and
	 * input are ready by the time create runs.
	 */
	public MarketGameGUI(AdMob ad, GPGS gpgs, Billing billing) {
		this.ad = ad;
		this.gpgs = gpgs;
		this.billing = billing;
	}
		
	/**
	 * Order matters here: logic must exist before locales, which read its language, locales and
	 * images before the SkinManager, the stage before the size values derived from its width and
	 * height, and those before the graph buffers and the menu.
	 */
	@Override
	public void create () {
		// The helper gets this GUI so its hints can use the stage and the screen buttons built
		// later.
		tutorialHelper = new TutorialHelper(this);
		images=new ImagesManager();
		format=new ValueFormat();
		menuImg=images.getMenuIcon("menu");
		eventsImg=images.getMenuIcon("events");
		purchaseImg=images.getMenuIcon("purchase");
		purchaseImg.setColor(Color.YELLOW);
		financesImg=images.getMenuIcon("finanses");
		infoImg=images.getMenuIcon("info");
		newsImg=images.getMenuIcon("news");
		goodsImg=images.getMenuIcon("goods");
		ordersImg=images.getMenuIcon("orders");
		missionsImg=images.getMenuIcon("missions");
		turnImg=images.getMenuIcon("turn");
		// Every menu icon except purchaseImg gets C_2, so the purchase icon stays yellow;
		// updateGUIButtons later recolors the news, orders, missions and turn icons.
		menuImg.setColor(C_2);
		eventsImg.setColor(C_2);
		financesImg.setColor(C_2);
		infoImg.setColor(C_2);
		newsImg.setColor(C_2);
		goodsImg.setColor(C_2);
		ordersImg.setColor(C_2);
		missionsImg.setColor(C_2);
		turnImg.setColor(C_2);
		// Built before locales, whose language comes from logic.getLanguage().
		logic = new Logic(this);
		locales=new Translation(logic.getLanguage());
		// The skin helper needs both locales and images, so it follows them.
		ui=new SkinManager(locales, images);
		// Anonymous Stage subclass whose keyDown turns the back key into navigation.
		stage = new Stage(new ScreenViewport()){
			@Override
			public boolean keyDown (int keyCode) {
				// The system back key and the B key are handled alike.
				if(keyCode==Input.Keys.BACK || keyCode==Input.Keys.B){
					Dialog dialog=null;
					// Actors draw in list order, so walking from the end finds the topmost dialog
					// first.
					for(int i=stage.getActors().size-1;i>=0;i--){
						if(stage.getActors().get(i) instanceof Dialog){
							dialog=(Dialog)stage.getActors().get(i);
							break;
						}
					}
					// An open dialog takes the back press; otherwise PRODUCT and ORDER step back
					// to their lists, and the other listed screens open the exit prompt.
					if(dialog !=null) dialog.hide(); else
					switch(viewScreen){
						case NONE:
							drawExitGame();
							break;
						case FINANCES:
							drawExitGame();
							break;
						case MISSIONS:
							drawExitGame();
							break;
						case ORDER:
							swithScreen(VIEW_SCREEN.ORDER_LIST,null);
							break;
						case ORDER_LIST:
							drawExitGame();
							break;
						case NEWS:
							drawExitGame();
							break;
						case NEWS_LIST:
							drawExitGame();
							break;
						case PRODUCT:
							swithScreen(VIEW_SCREEN.PRODUCT_LIST,null);
							break;
						case PRODUCT_LIST:
							drawExitGame();
							break;
						case PURCHASES:
							drawExitGame();
							break;
						case EVENTS:
							drawExitGame();
							break;
						default:
							break;
					}
				} 
				// The key still goes through the stage's normal keyDown, so focused actors receive
				// it too.
				return super.keyDown(keyCode);
			}
		};
		// The stage receives all input, including the back key handled in its override above.
		Gdx.input.setInputProcessor(stage);
		// Without catching it, the back key would go to the system instead of reaching keyDown.
		Gdx.input.setCatchBackKey(true);
		iconSize = stage.getWidth() / 15.0F;//Value for main buttons size
		padSize = stage.getHeight() / 150.0F;
		padMinimum = stage.getHeight() / 400.0F;
		// See the graphWidgetSize field: the int cast drops iconSize's fraction before doubling.
		graphWidgetSize=(int)iconSize*2;
		rootTable = new Table();
		// The root table follows the stage size when the stage resizes.
		rootTable.setFillParent(true);
		rootTable.setWidth(stage.getWidth());
		stage.addActor(rootTable);
		centerTable = new Table();//just storage for UI actors
		// Created once here; getMenuTopLabels re-adds these same instances on each layout build.
		dayLabel = ui.getLabel("", "bsmall", C_GREEN);
		moneyLabel = ui.getLabel("", "bsmall", Color.WHITE);
		// Popup background made from a 1 by 1 colored texture; resume makes it again.
		tintedBlack = createDrawable(C_TINTED_BLACK);
		// Frames are then drawn on input or on requestRendering, which is why the timer and
		// drawGPGSMenu request one after changing the stage.
		Gdx.graphics.setContinuousRendering(false); // Render only on request
		// Some devices reject an RGBA8888 frame buffer, which libGDX reports with
		// IllegalStateException, so the large graph buffer falls back to RGB565 without alpha.
		try{
			fb = new FrameBuffer(Pixmap.Format.RGBA8888, 768, 256 , false );//Create the framebuffer
		}catch(IllegalStateException e){
			fb = new FrameBuffer(Pixmap.Format.RGB565, 768, 256 , false );
		}
		// Orthographic projection spanning the buffer in pixels, so shapes are drawn in 0..768 by
		// 0..256 coordinates.
		Matrix4 mat=new Matrix4();
		mat.setToOrtho2D(0.0F, 0.0F, fb.getWidth(), fb.getHeight() );// Size of the frame buffer
		sr=new ShapeRenderer();
		sr.setProjectionMatrix( mat  );
		// Auto shape type lets begin() run without a ShapeType and the type change while drawing.
		sr.setAutoShapeType(true);
		gb=new GraphBuilder(fb,sr);
		// The widget buffer is square and RGBA8888, with its own renderer and projection built the
		// same way.
		wfb = new FrameBuffer(Pixmap.Format.RGBA8888, graphWidgetSize, graphWidgetSize, false);
		mat=new Matrix4();
		mat.setToOrtho2D(0.0F, 0.0F, wfb.getWidth(), wfb.getHeight());
		wsr = new ShapeRenderer();
		wsr.setProjectionMatrix( mat  );
		wsr.setAutoShapeType(true);
		wgb=new GraphBuilder(wfb,wsr);
		// The app opens on the main menu, which also sets state to STOP.
		drawMenu();//Menu at bottom
		// Ads show unless the no-ads purchase is recorded; PurchasesManager is built with null
		// here, as in initMenuTables.
		showAds=!(new PurchasesManager(null).contain("ru.calrinor.cryptomarket.no_ads"));
		if(showAds){
			ad.show();
		} else {
			ad.hide();
		}
		state =STATE.STOP;//by default game not running.
		// Created after drawMenu; only the game screens reached through initMenuTables fill it.
		labelsToUpdate = new OrderedMap<Object, Label>();
		timer = new Timer();
		// Delay 0 and period 1000 ms: the first tick runs at once, then one each second.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The tick reads and changes the game, the stage and the labels, which belong to the
				// render thread, so the whole tick runs there.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// A tick counts only while the game is shown and started, from day 7 on,
						// with no mission waiting to close, money not negative, and neither the
						// finances nor the purchases screen open; days 1 to 6 move forward only
						// through the turn button.
						if(state == STATE.RUN && logic.isGameStarted() && logic.getDay()>=7 && !logic.hasMissionsToClose() && logic.getAvailableMoney().compareTo(zero) >= 0 && 
								viewScreen != VIEW_SCREEN.FINANCES && viewScreen != VIEW_SCREEN.PURCHASES){//No game turn while missions wait to be closed or money is negative
							for (int i = stage.getActors().size - 1; i >= 0; i--) {//check for any dialog on screen. If yes - no turns.
								if (stage.getActors().get(i) instanceof Dialog) {
									return;
								}
							}
							// Counted only for ticks that passed every check, so a blocked or
							// paused game loses no time of the day.
							turnTimeCounter++;
							// Ticks 1 to 23 run small turns; when the counter reaches 24 it resets
							// and the full turn runs, so a day takes 24 qualifying seconds.
							if (turnTimeCounter > 23) {
								turnTimeCounter = 0;
								// The screen is rebuilt on the next frame, after this tick has updated the
								// labels.
								logic.getTurn();
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										toShow();
									}
								});
								logic.saveGame();//saving game every full turn
							} else {
								logic.getSmallTurn();//shortcut turn function for blinking
								// The detail screens are redrawn in a later runnable, after the
								// label loop below has run.
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										smallScreenUpdate();
									}
								});
							}
							// Refreshes the live labels the current screen registered; labels of
							// earlier screens are gone because swithScreen clears the map.
							if(labelsToUpdate.orderedKeys().size!=0){
								for (int j = 0; j < labelsToUpdate.orderedKeys().size; j++) {
									// Orders: a profitChanded of 1 gives green, -1 red, any other
									// value C_3.
									if (labelsToUpdate.orderedKeys().get(j) instanceof ProductOrder) {
										ProductOrder order = ((ProductOrder) labelsToUpdate.orderedKeys().get(j));
										Label label = labelsToUpdate.get(labelsToUpdate.orderedKeys().get(j));
										label.setText(format.format(order.getProfit()) + "$");
										int change = order.profitChanded();
										if (change != 1) {
											if (change != -1) {
												label.setColor(C_3);
											} else {
												label.setColor(C_RED);
											}
										} else {
											label.setColor(C_GREEN);
										}
									} else
									if (labelsToUpdate.orderedKeys().get(j) instanceof Product) {
										Product product = ((Product) labelsToUpdate.orderedKeys().get(j));
										Label label = labelsToUpdate.get(labelsToUpdate.orderedKeys().get(j));
										// Products: the cost text is always refreshed, but only
										// unlocked products are recolored, so locked rows keep the
										// gray viewProductList gave them.
										label.setText(format.format(product.getCost()) + "$");
										if (product.isUnlocked()) {
											int change = product.isCostIncrease();
											if (change != COST_INCREASE) {
												if (change != COST_DECREASE) {
													label.setColor(C_3);
												} else {
													label.setColor(C_RED);
												}
											} else {
												label.setColor(C_GREEN);
											}
										}
									}
								}
							}
							// Needed because continuous rendering is off; without it the new texts
							// would wait for the next input to appear.
							Gdx.graphics.requestRendering();
						}
					}
				});
			}
		}, 0L, 1000L);//every second make small turn
	}
	/**
	 * Hides every Dialog on the stage, walking from the end so a removal does not shift the
	 * indices still to visit.
	 */
	private void hideAllDialogs(){
		for (int j = stage.getActors().size - 1; j >= 0; j--) {
			if (stage.getActors().get(j) instanceof Dialog) {
				((Dialog)stage.getActors().get(j)).hide();
			}
		}
	}
	/**
	 * Saves a started game, submits scores and moves RUN to PAUSE; STOP stays STOP, so a menu page
	 * does not turn into a running game on resume.
	 */
	@Override
	public void pause() {
		if(logic.isGameStarted()){
			logic.saveGame();
		}
		sendLeaderboardsData();
		if(state == STATE.RUN) {
			state = STATE.PAUSE;
		}
	}
	/**
	 * Rebuilds the popup background, then PAUSE returns to RUN and toShow redraws the game; toShow
	 * also runs its news popups and ad countdown on this path.
	 */
	@Override
	public void resume() {
		tintedBlack= createDrawable(C_TINTED_BLACK);
		if(state == STATE.PAUSE) {
			state = STATE.RUN;
		}
		if(state == STATE.RUN){
			toShow();
		}
	}
	/**
	 * Clears to C_0, advances actions by the frame delta and draws the stage; with continuous
	 * rendering off this runs only when a frame is requested.
	 */
	@Override
	public void render () {
		Gdx.gl.glClearColor(C_0.r, C_0.g, C_0.b, C_0.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
	}
	/**
	 * Large price graph for one product: gb draws the product's costs over the current period as
	 * the background, and a 2 by 2 grid puts Max top left, an empty cell top right, Min bottom
	 * left and the period bottom right.
	 */
	private Table getGraphTable(final  String uniqueKey){
		final Table table=new Table();
		Array array=logic.getProductCostsForGraph(uniqueKey, period.getPeriod());
		table.setBackground(gb.getBigGraph(768,256,array,null).getDrawable());
		table.add(ui.getLabel(" Max:"+max(array), "bsmall", C_3)).expand().top().left();
		// Empty cell keeps the two-column grid aligned.
		table.add().expand().top().right().row();
		table.add(ui.getLabel(" Min:"+min(array), "bsmall", C_3)).expand().bottom().left();
		table.add(ui.getLabel("["+period.getPeriod()+"]", "bsmall", C_3)).expand().bottom().right().row();
		// The table is made touchable so taps on its background reach the listener.
		table.setTouchable(Touchable.enabled);
		table.addListener( new ClickListener(){
			@Override
			public void clicked( InputEvent event, float x, float y ) {
				// Tapping steps the shared period and rebuilds this same table; clearChildren
				// keeps this listener, which clear would also remove.
				period.next();
				table.clearChildren();
				Array array=logic.getProductCostsForGraph(uniqueKey, period.getPeriod());
				table.setBackground(gb.getBigGraph(768,256,array,null).getDrawable());
				table.add(ui.getLabel(" Max:"+max(array), "bsmall", C_3)).expand().top().left();
				table.add().expand().top().right().row();
				table.add(ui.getLabel(" Min:"+min(array), "bsmall", C_3)).expand().bottom().left();
				table.add(ui.getLabel("["+period.getPeriod()+"]", "bsmall", C_3)).expand().bottom().right().row();
				// Stopping the event keeps the tap from reaching listeners on parent actors, such
				// as a popup that closes on inside taps.
				event.stop();
			}
		});
		return table;
	}
	/**Graph for widget*/
	private Table getWidgetGraphTable(String key){
		Table table=new Table();
		// Always the last 10 cost values, independent of the shared period, drawn by wgb into the
		// square widget buffer.
		Array<BigDecimal> costs= logic.getProductCostsForGraph(key,10);
		Image image=wgb.getWidgetGraph(graphWidgetSize,graphWidgetSize,costs,null);
		table.setBackground(image.getDrawable());
		return table;
	}
	/**
	 * Funds graph for the finances screen: same layout and period cycling as getGraphTable, but
	 * drawn by a new CostsGraph on fb and sr each time, with medium labels.
	 */
	private Table getFundsGraphTable(){
		final Table table=new Table();
		Array array=logic.getFundsForGraph(period.getPeriod());
		table.setBackground(new CostsGraph(fb,sr,array,null).getFundsImage().getDrawable());
		table.add(ui.getLabel(" Max:"+max(array), "medium", C_3)).expand().top().left();
		table.add().expand().top().right().row();
		table.add(ui.getLabel(" Min:"+min(array), "medium", C_3)).expand().bottom().left();
		table.add(ui.getLabel("["+period.getPeriod()+"]", "medium", C_3)).expand().bottom().right().row();
		table.setTouchable(Touchable.enabled);
		table.addListener( new ClickListener(){
			@Override
			public void clicked( InputEvent event, float x, float y ) {
				period.next();
				table.clearChildren();
				Array array=logic.getFundsForGraph(period.getPeriod());
				table.setBackground(new CostsGraph(fb,sr,array,null).getFundsImage().getDrawable());
				table.add(ui.getLabel(" Max:"+max(array), "medium", C_3)).expand().top().left();
				table.add().expand().top().right().row();
				table.add(ui.getLabel(" Min:"+min(array), "medium", C_3)).expand().bottom().left();
				table.add(ui.getLabel("["+period.getPeriod()+"]", "medium", C_3)).expand().bottom().right().row();
				event.stop();
			}
		});
		return table;
	}
	/**
	 * Popup titled with the unlock condition that was met, with the unlocked product's name as its
	 * text.
	 */
	public void drawPopupUnlockedGoods(String goodsKey){
		showPopUp(locales.getLabel("done")+": "+locales.getUnlockCondition(goodsKey),locales.getLabel("unlocked")+": "+locales.getProductName(goodsKey));
	}

	/**Info screens*/
	private void drawInfoScreens(){
		// Picks the info text set for the current screen; NEWS shares the news-list texts, NONE
		// uses the product-list ones, and screens without a case, such as EVENTS or PURCHASES,
		// return without a popup.
		String key="";
		switch (viewScreen) {
			case PRODUCT:
				key="Product";
				break;
			case ORDER:
				key="Order";
				break;
			case FINANCES:
				key="Finances";
				break;
			case PRODUCT_LIST:
				key="ProductList";
				break;
			case ORDER_LIST:
				key="OrdersList";
				break;
			case NEWS_LIST:
				key="NewsList";
				break;
			case NEWS:
				key="NewsList";
				break;
			case MISSIONS:
				key="Missions";
				break;
			case NONE:
				key="ProductList";
				break;
			default:
				return;
		}
		Table table=new Table();
		// The heading key is "info" + key + 0, for example infoOrder0 on the ORDER screen.
		table.add(ui.getLabel(locales.getLabel("info"+key+0), "bmedium", C_3)).pad(padSize).row();
		// Pages scroll sideways: vertical scrolling is disabled, and each text from getInfo
		// becomes one page.
		PagedScrollPane scrollPane = ui.getPagedScrollPane();
		scrollPane.setFlingTime(0.1F);
		scrollPane.setPageSpacing(0);
		scrollPane.setFadeScrollBars(false);
		scrollPane.setScrollingDisabled(false, true);
		Array<String> screenLabels=locales.getInfo(key);
		// The pane takes three quarters of the stage width and two thirds of its height.
		table.add(scrollPane).width(stage.getWidth()*3.0F/4.0F).height(stage.getHeight()*2.0F/3.0F).fill().expand();
		for(int i=0;i<screenLabels.size;i++){
			Label label=ui.getWrappedLabel(screenLabels.get(i), stage.getWidth()*3.0F/4.0F, "medium", C_3);
			label.setAlignment(Align.center);
			Table contentTable = new Table();
			contentTable.add(label).width(stage.getWidth()*3.0F/4.0F).fill().expand();
			scrollPane.addPage(contentTable, null);
		}
		// This popup closes on a tap inside it, not outside.
		showPopupTable(table,true,false);
	}

    /**
     * Order detail screen: header by direction, product name, price graph with legend, an action
     * row, then an info block with the age, amount, leverage and a live profit button.
     */
    private void viewOrderInfo(final ProductOrder order) {
        centerTable.clear();
        Table table = new Table();
        centerTable.add(ui.getScrollPane(table)).fill().expand().row();

        Table topTable = new Table();
        Table infoTable = new Table();
        Table bottomTable = new Table();

        String headerName;
        // getRaise true marks a buy order.
        if (order.getRaise()) headerName = locales.getLabel("orderBuy");
        else headerName = locales.getLabel("orderSell");
        table.add(ui.getLabel(headerName, "medium", C_3)).pad(padSize).row();
        table.add(ui.getLabel(locales.getProductName(order.getProductKey()), "bmedium", C_3)).pad(padSize).row();
        // bottomTable is added before infoTable, so the action row sits above the info block.
        table.add(topTable).row();
        table.add(bottomTable).fill().expand().row();
        table.add(infoTable).fill().expand().row();

        //график
        topTable.add(getGraphTable(order.getProductKey())).width(stage.getWidth()).height(stage.getWidth() / 3f).colspan(4).row();
        topTable.add(ui.getLabel("--- ", "small", C_GREEN)).right();
        topTable.add(ui.getLabel(locales.getLabel("costsLine"), "small", C_GREEN)).left();
        topTable.add(ui.getLabel("--- ", "small", C_RED)).right();
        topTable.add(ui.getLabel(locales.getLabel("trendLine"), "small", C_RED)).left();

        // An order with zero open commission gets a button leading to its mission instead of a
        // close button.
        if (order.getOpenCommission().compareTo(zero) == 0) {
            TextButton button = ui.getTextButton(locales.getLabel("missionOrder"), "bmedium", C_3, C_1, C_2);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    int id = logic.getOrdersMissionId(order);
                    // A negative id means logic found no mission for the order, and nothing opens.
                    if (id >= 0) {
                        showPopupTable(getMissionInfoTable(logic.getMissions().get(id)), true, true);
                    }
                    event.stop();
                }
            });
            bottomTable.add(button).height(stage.getHeight() / 15f).colspan(2).fill().expand().row();
        } else {
            TextButton closeOrderButton = ui.getTextButton(locales.getLabel("closeOrder"), "bmedium", C_3, C_1, C_2);
            closeOrderButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Closes the order in logic, refreshes the header, then rebuilds this screen
                    // so the closed label replaces the button.
                    logic.closeOrder(order);

                    updateGUI();
                    swithScreen(VIEW_SCREEN.ORDER, order);
                    event.stop();
                }
            });
            // A closed order shows the orderClosed label in place of the button.
            if (!order.isClosed()) {
                bottomTable.add(closeOrderButton).height(stage.getHeight() / 15f).colspan(2).fill().expand().row();
            } else {
                Label orderClosedLabel = ui.getLabel(locales.getLabel("orderClosed"), "bmedium", C_3);
                orderClosedLabel.setAlignment(Align.center);
                bottomTable.add(orderClosedLabel).colspan(2).fill().expand().row();
            }
        }

        //info table
        infoTable.setWidth(stage.getWidth() / 2f);

        infoTable.add(ui.getLabel(locales.getLabel("openedForDays", order.getPeriod()) + ": ", "medium", C_3)).colspan(2).expandX().row();
        infoTable.add(ui.getLabel(locales.getLabel("amount") + ": ", "medium", C_3)).expandX();
        infoTable.add(ui.getLabel(format.format(order.getAmount()), "bsmall", Color.WHITE)).expandX().row();

        infoTable.add(ui.getLabel(locales.getLabel("leverage") + ": ", "medium", C_3)).expandX();
        infoTable.add(ui.getLabel("x" + order.getLeverage(), "bsmall", Color.WHITE)).expandX().row();


        // The profit row sits inside a button that opens the cost breakdown popup.
        Button infoButton = ui.getButton(C_1, C_2);
        infoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showPopupTable(getOrderInfoTable(order), true, true);
                event.stop();
            }
        });
        infoTable.add(infoButton).height(stage.getHeight() / 15f).colspan(2).fill().expand().row();
        infoButton.add(ui.getLabel(locales.getLabel("profit") + ": ", "medium", C_3)).expandX();

        Label profitLabel = ui.getLabel(format.format(order.getProfit()) + "$", "bsmall", Color.WHITE);
        infoButton.add(profitLabel).expandX().row();
        // profitChanded of -1 gives red, 1 green, anything else C_3.
        int profitChanded = order.profitChanded();
        if (profitChanded == -1) profitLabel.setColor(C_RED);
        else if (profitChanded == 1) profitLabel.setColor(C_GREEN);
        else profitLabel.setColor(C_3);


        // During the first six days a hint points at the turn button once any order exists.
        if (logic.getDay() < 7 && logic.getOrders().size > 0) {
            tutorialHelper.show(logic.getDay(), VIEW_SCREEN.ORDER, turnButton);
        }
    }

    /**
     * Breakdown of an order: product cost at open and now, order cost at open and at close, the
     * same two scaled by leverage, and the open commission and per-turn pay.
     */
    private Table getOrderInfoTable(final ProductOrder order) {
        // The product is looked up to show its current cost in the at-close row.
        Product product = logic.getProducts().get(order.getProductKey());
        Table table = new Table();
        table.add(ui.getLabel(locales.getLabel("amount") + ": ", "small", C_3)).expandX();
        table.add(ui.getLabel(order.getAmount() + "", "bsmall", C_3)).expandX().row();

        table.add(ui.getLabel(locales.getLabel("productCost"), "bsmall", C_3)).colspan(2).expandX().row();
        table.add(ui.getLabel(locales.getLabel("atOpen") + ": ", "small", C_3)).expandX();
        table.add(ui.getLabel(format.format(order.getProductOpenCost()) + "$", "small", C_3)).expandX().row();

        table.add(ui.getLabel(locales.getLabel("atClose") + ": ", "small", C_3)).expandX();
        table.add(ui.getLabel(format.format(product.getCost()) + "$", "small", C_3)).expandX().row();

        table.add(ui.getLabel(locales.getLabel("orderCost"), "bsmall", C_3)).colspan(2).expandX().row();
        table.add(ui.getLabel(locales.getLabel("atOpen") + ": ", "small", C_3)).expandX();
        table.add(ui.getLabel(format.format(order.getOpenCost()) + "$", "small", C_3)).expandX().row();

        table.add(ui.getLabel(locales.getLabel("atClose") + ": ", "small", C_3)).expandX();
        table.add(ui.getLabel(format.format(order.getCloseCost()) + "$", "small", C_3)).expandX().row();

        table.add(ui.getLabel(locales.getLabel("totalOrderCost"), "bsmall", C_3)).colspan(2).expandX().row();
        table.add(ui.getLabel(locales.getLabel("leverage") + ": ", "small", C_3)).expandX();
        table.add(ui.getLabel("x" + order.getLeverage(), "bsmall", C_3)).expandX().row();

        table.add(ui.getLabel(locales.getLabel("atOpen") + ": ", "small", C_3)).expandX();
        // Leveraged cost is the base cost times leverage: an order opened at 200 with x5 shows
        // 1000.
        table.add(ui.getLabel(format.format(order.getOpenCost().multiply(new BigDecimal(order.getLeverage()))) + "$", "small", C_3)).expandX().row();

        table.add(ui.getLabel(locales.getLabel("atClose") + ": ", "small", C_3)).expandX();
        table.add(ui.getLabel(format.format(order.getCloseCost().multiply(new BigDecimal(order.getLeverage()))) + "$", "small", C_3)).expandX().row();

        Label openCommissionLabel, totalPayLabel, forOpenLabel, leverageLabel;

        // Commission values use two decimals.
        openCommissionLabel = ui.getLabel(format.format(order.getOpenCommission(), 2) + "$", "medium", C_3);
        totalPayLabel = ui.getLabel(format.format(order.getTotalPayPerTurn(), 2), "medium", C_3);
        // The percent from logic is a fraction, so 0.015 shows as 1.5.
        forOpenLabel = ui.getLabel(locales.getLabel("forOpen", format.format(logic.getOpenCommissionPercent(order.getProductKey(), order.getLeverage()) * 100)), "medium", C_3);
        leverageLabel = ui.getLabel(locales.getLabel("forLeverage"), "medium", C_3);

        table.add(ui.getLabel(locales.getLabel("commission"), "bsmall", C_3)).colspan(2).expandX().row();

        table.add(forOpenLabel).expandX();
        table.add(openCommissionLabel).expandX().row();

        table.add(leverageLabel).expandX();
        table.add(totalPayLabel).expandX().row();

        return table;
    }

    /**
     * Largest value by compareTo, formatted; an empty array gives an empty string, so the label
     * reads just Max:. For 3, 7 and 5 it returns 7.
     */
    private String max(Array<BigDecimal> array) {
        if (array.size == 0) return "";
        BigDecimal max = array.get(0);
        for (int i = 0; i < array.size; i++) {
            if (max.compareTo(array.get(i)) < 0) max = array.get(i);
        }
        return format.format(max);
    }

    /**
     * Smallest value by compareTo; for 3, 7 and 5 it returns 3, and an empty array gives an empty
     * string.
     */
    private String min(Array<BigDecimal> array) {
        if (array.size == 0) return "";
        BigDecimal min = array.get(0);
        for (int i = 0; i < array.size; i++) {
            if (min.compareTo(array.get(i)) > 0) min = array.get(i);
        }
        return format.format(min);
    }

    /**
     * Финансы
     */
    private void viewFinances() {
        // Two swipeable pages: funds with the graph, money rows and the credit button, then
        // statistics and best results.
        centerTable.clear();

        PagedScrollPane table = ui.getPagedScrollPane();
        table.setFlingTime(.1f);
        table.setFadeScrollBars(false);
        table.setScrollbarsOnTop(true);
        centerTable.add(table).fill().expand().row();

        Table tableFunds = new Table();
        Table viewF = new Table();
        tableFunds.add(viewF).width(stage.getWidth()).fill().expand();
        table.addPage(tableFunds, null);
        Label finLabel = ui.getLabel(locales.getLabel("finanses") + ":", "blarge", C_3);

        // пять нажатий на заголовок переключают режим отладки
        finLabel.addListener(new ClickListener() {
            // The count lives in this listener, so it starts again whenever the finances screen is
            // rebuilt.
            int count = 0;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                count++;
                if (count == 5) {
                    count = 0;
                    logic.debug = !logic.debug;
                    // A red heading marks debug mode as on.
                    if (logic.debug) finLabel.setColor(C_RED);
                    else finLabel.setColor(Color.WHITE);
                }
                event.stop();
            }
        });
        viewF.add(finLabel).padBottom(padSize).expand().row();
        viewF.add(getFundsGraphTable()).width(stage.getWidth()).height(stage.getWidth() / 3f).padBottom(padSize).expand().row();

        Table infoTable = new Table();
        viewF.add(infoTable).fill().expand().padBottom(padSize).row();

        // Negative available money adds a wrapped warning above the money rows.
        if (logic.getAvailableMoney().compareTo(zero) < 0) {
            Label message = ui.getLabel(locales.getLabel("noNoney"), "medium", C_3);
            message.setWidth(stage.getWidth() * 4f / 5f);
            message.setWrap(true);
            message.setAlignment(Align.center);
            infoTable.add(message).width(stage.getWidth() * 4f / 5f).padBottom(padSize).colspan(2).row();
        }
        infoTable.add(ui.getLabel(locales.getLabel("ownFunds") + ": ", "bsmall", C_3)).expandX();
        // Own funds, total funds and available money follow as label and value pairs.
        infoTable.add(ui.getLabel(format.format(logic.getOwnFundsForGraph()) + "$", "bsmall", C_3)).expandX().row();
        infoTable.add(ui.getLabel(locales.getLabel("totalFunds") + ": ", "small", C_3)).expandX();
        infoTable.add(ui.getLabel(format.format(logic.getTotalFunds()) + "$", "small", C_3)).expandX().row();
        //Свободные средства
        infoTable.add(ui.getLabel(locales.getLabel("availableMoney") + ": ", "small", C_3)).expandX();
        infoTable.add(ui.getLabel(format.format(logic.getAvailableMoney()) + "$", "small", C_3)).expandX().row();

        // The purchased bonus row appears only when there are bonuses.
        if (logic.hasPurchasedBonuses()) {
            infoTable.add(ui.getLabel(locales.getLabel("purchaseBonus") + ": ", "bsmall", C_3)).expandX();
            infoTable.add(ui.getLabel(format.format(logic.getPurchasedBonuses()) + "$", "bsmall", C_3)).expandX().row();
        }
        //Платежи за следующий ход
        infoTable.add(ui.getLabel(locales.getLabel("payPerNextTurn") + ": ", "bsmall", C_3)).expandX();
        infoTable.add(ui.getLabel(format.format(logic.getPayPerTurn()) + "$", "bsmall", C_3)).expandX().row();
        infoTable.add(ui.getLabel(locales.getLabel("payForOrders") + ": ", "small", C_3)).expandX();
        infoTable.add(ui.getLabel(format.format(logic.getPayPerOrders()) + "$", "small", C_3)).expandX().row();
        infoTable.add(ui.getLabel(locales.getLabel("payForVolume") + ": ", "small", C_3)).expandX();
        // The volume fee is the one for the currently unlocked volume.
        infoTable.add(ui.getLabel(format.format(logic.getPayForVolume(logic.getCurrentVolume())) + "$", "small", C_3)).expandX().row();
        // The credit fee row shows only while credit is above zero.
        if (logic.getCredit() > 0) {
            infoTable.add(ui.getLabel(locales.getLabel("payForCredit") + ": ", "small", C_3)).expandX();
            infoTable.add(ui.getLabel(format.format(logic.getCreditCommission()) + "$", "small", C_3)).expandX().row();
        }
        //Кредит
        TextButton creditButton = ui.getTextButton(locales.getLabel("credit") + ": " + format.format(logic.getCredit()) + "$",
                "medium", C_3, C_5, C_2
        );
        // The credit button opens the credit popup.
        creditButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showPopupTable(getCreditMenuTable(), true, true);
                event.stop();
            }
        });
        viewF.add(creditButton).fill().expand().padTop(padMinimum).row();

        Table statTable = new Table();
        Table viewS = new Table();

        statTable.add(viewS).width(stage.getWidth()).fill().expand();
        // Second page: statistics and best results.
        table.addPage(statTable, null);

        viewS.add(ui.getLabel(locales.getLabel("statistics") + ":", "blarge", C_3)).padBottom(padSize).colspan(2).row();

        viewS.add(ui.getLabel(locales.getLabel("earned") + ": ", "medium", C_3)).expandX();
        viewS.add(ui.getLabel(format.format(logic.getEarnedMoney()) + "$", "medium", C_3)).expandX().row();

        viewS.add(ui.getLabel(locales.getLabel("efficiency") + ": ", "medium", C_3)).expandX();
        viewS.add(ui.getLabel(format.format(logic.getEfficiency()) + "$", "medium", C_3)).expandX().row();

        viewS.add(ui.getLabel(locales.getLabel("ordersTotal") + ": ", "medium", C_3)).padTop(padSize).expandX();
        viewS.add(ui.getLabel(logic.getOrdersTotal() + "", "medium", C_3)).expandX().row();

        viewS.add(ui.getLabel(locales.getLabel("ordersSuccess") + ": ", "medium", C_3)).expandX();
        viewS.add(ui.getLabel(logic.getOrdersSuccess() + "", "medium", C_3)).expandX().row();

        viewS.add(ui.getLabel(locales.getLabel("totalRollMoney") + ": ", "medium", C_3)).padTop(padSize).expandX();
        viewS.add(ui.getLabel(format.format(logic.getTotalRollMoney()) + "$", "medium", C_3)).expandX().row();

        TextButton rollButton = ui.getTextButton(locales.getLabel("totalRollQuantity"), "medium", C_3, C_1, C_2);
        rollButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showPopupTable(getTotalRollAmountTable(), true, true);
                event.stop();
            }
        });
        // Opens the popup with total roll amounts per product.
        viewS.add(rollButton).fill().expandX().minHeight(stage.getHeight() / 15f).padTop(padMinimum).colspan(2).row();


        viewS.add(ui.getLabel(locales.getLabel("bestResults") + ":", "blarge", C_3)).padTop(padSize * 3).padBottom(padSize).colspan(2).row();
        viewS.add(ui.getLabel(locales.getLabel("successPercent") + ": ", "medium", C_3)).expandX();
        // Best success shows with two decimals and a percent sign.
        viewS.add(ui.getLabel(format.format(logic.getMaxSuccess(), 2) + "%", "medium", C_3)).expandX().row();

        viewS.add(ui.getLabel(locales.getLabel("efficiency") + ": ", "medium", C_3)).expandX();
        viewS.add(ui.getLabel(format.format(logic.getMaxEfficiency()) + "$", "medium", C_3)).expandX().row();

        viewS.add(ui.getLabel(locales.getLabel("profit") + ": ", "medium", C_3)).expandX();
        viewS.add(ui.getLabel(format.format(logic.getMaxProfit()) + "$", "medium", C_3)).expandX().row();

        viewS.add(ui.getLabel(locales.getLabel("earned") + ": ", "medium", C_3)).expandX();
        viewS.add(ui.getLabel(format.format(logic.getMaxEarned()) + "$", "medium", C_3)).expandX().row();
    }

	/**
	 * Credit popup: current credit and its daily fee, take buttons allowed by canTakeCredit, and
	 * return buttons allowed by money and debt; each button changes logic, refreshes the header
	 * and opens a freshly built popup.
	 */
	private Table getCreditMenuTable() {
		// Rebuilds the finances screen first, so the screen behind each new popup shows the
		// current numbers.
		swithScreen(VIEW_SCREEN.FINANCES, null);
		Table creditPopUp = new Table();
		creditPopUp.add(ui.getLabel(locales.getLabel("credit"), "blarge", C_3)).colspan(2).padBottom(padSize * 2f).row();
		TextButton plusButton1000 = ui.getTextButton("+" + format.format(1000) + "$", "bmedium", C_3, C_1, C_2);
		plusButton1000.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				logic.creditSet(1000l);
				updateGUI();
				showPopupTable(getCreditMenuTable(), true, true);
				event.stop();
			}
		});
		TextButton plusButton10000 = ui.getTextButton("+" + format.format(10000) + "$", "bmedium", C_3, C_1, C_2);
		plusButton10000.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				logic.creditSet(10000);
				updateGUI();
				showPopupTable(getCreditMenuTable(), true, true);
				event.stop();
			}
		});
		TextButton plusButton100000 = ui.getTextButton("+" + format.format(100000) + "$", "bmedium", C_3, C_1, C_2);
		plusButton100000.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				logic.creditSet(100000);
				updateGUI();
				showPopupTable(getCreditMenuTable(), true, true);
				event.stop();
			}
		});
		TextButton minusButton1000 = ui.getTextButton("-" + format.format(1000) + "$", "bmedium", C_3, C_1, C_2);
		minusButton1000.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				logic.creditSet(-1000);
				updateGUI();
				showPopupTable(getCreditMenuTable(), true, true);
				event.stop();
			}
		});
		TextButton minusButton10000 = ui.getTextButton("-" + format.format(10000) + "$", "bmedium", C_3, C_1, C_2);
		minusButton10000.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				logic.creditSet(-10000);
				updateGUI();
				showPopupTable(getCreditMenuTable(), true, true);
				event.stop();
			}
		});
		TextButton minusButton100000 = ui.getTextButton("-" + format.format(100000) + "$", "bmedium", C_3, C_1, C_2);
		minusButton100000.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				logic.creditSet(-100000);
				updateGUI();
				showPopupTable(getCreditMenuTable(), true, true);
				event.stop();
			}
		});
		creditPopUp.add(ui.getLabel(locales.getLabel("credit") + " ["
				+ locales.getLabel("max") + " " + format.format(logic.getMaximumCredit()) + "$]: ", "small", C_5)).colspan(2).expandX().row();
		creditPopUp.add(ui.getLabel(format.format(logic.getCredit())+ "$", "bmedium", C_3)).colspan(2).expandX().row();
		if (logic.getCredit() > 0) {
			creditPopUp.add(ui.getLabel(locales.getLabel("payForCreditPerDay") + ": ", "small", C_5)).colspan(2).expandX().row();
			creditPopUp.add(ui.getLabel(format.format(logic.getCreditCommission()) + "$", "bmedium", C_RED)).colspan(2).expandX().row();
		}
		// While an investing mission is open, credit cannot change and only a notice shows.
		if (logic.hasOpenInvestingMissions()) {
			creditPopUp.add(ui.getWrappedCenteredLabel(locales.getLabel("creditOperationsNotAvailable"), stage.getWidth() * 3 / 4, "medium", C_RED)).width(stage.getWidth() * 3 / 4)
					.padBottom(padSize).colspan(2).row();
		} else {
			// The larger take buttons appear only when logic allows each amount.
			if (logic.canTakeCredit(1000)) {
				Table plusTable = new Table();
				plusTable.add(ui.getLabel(locales.getLabel("takeCredit"), "medium", C_5)).row();
				plusTable.add(plusButton1000).minHeight(stage.getHeight() / 15).fill().expand().row();
				if (logic.canTakeCredit(10000)) plusTable.add(plusButton10000).padTop(padMinimum).minHeight(stage.getHeight() / 15).fill().expand().row();
				if (logic.canTakeCredit(100000)) plusTable.add(plusButton100000).padTop(padMinimum).minHeight(stage.getHeight() / 15).fill().expand().row();
				creditPopUp.add(plusTable).fill().expandX();
			} else {
				// Empty cell keeps the return column on the right.
				creditPopUp.add().fill().expandX();
			}
			// Returning needs debt and enough money: -1000 needs 1000 available, while -10000 and
			// -100000 also need that much debt. With credit 15000 and money 12000, -1000 and
			// -10000 show but -100000 does not.
			if (logic.getCredit() > 0) {
				if (logic.getAvailableMoney().compareTo(new BigDecimal(1000)) >= 0) {
					Table minusTable = new Table();
					minusTable.add(ui.getLabel(locales.getLabel("returnCredit"), "medium", C_5)).row();
					minusTable.add(minusButton1000).minHeight(stage.getHeight() / 15).fill().expand().row();
					if (logic.getCredit() >= 10000 && logic.getAvailableMoney().compareTo(new BigDecimal(10000)) >= 0)
						minusTable.add(minusButton10000).padTop(padMinimum).minHeight(stage.getHeight() / 15).fill().expand().row();
					if (logic.getCredit() >= 100000 && logic.getAvailableMoney().compareTo(new BigDecimal(100000)) >= 0)
						minusTable.add(minusButton100000).padTop(padMinimum).minHeight(stage.getHeight() / 15).fill().expand().row();
					creditPopUp.add(minusTable).padLeft(padMinimum).fill().expandX();
				}
			}
		}
		// Debug mode adds buttons that add or subtract money directly.
		if (logic.debug) {
			TextButton debugButton = ui.getTextButton("debug +10000$", "small", C_0, C_5, C_2);
			debugButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					logic.debug_addMoney();
					updateGUI();
					showPopupTable(getCreditMenuTable(), true, true);
					event.stop();
				}
			});
			TextButton debugButton10000Minus = ui.getTextButton("debug -10000$", "small", C_0, C_5, C_2);
			debugButton10000Minus.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					logic.debug_substractMoney();
					updateGUI();
					showPopupTable(getCreditMenuTable(), true, true);
					event.stop();
				}
			});
			// Starts a new row so the debug buttons span both columns.
			creditPopUp.row();
			creditPopUp.add(debugButton).padTop(padMinimum).minHeight(stage.getHeight() / 15).colspan(2).fill().expandX().row();
			creditPopUp.add(debugButton10000Minus).padTop(padMinimum).minHeight(stage.getHeight() / 15).colspan(2).fill().expandX().row();
		}
		return creditPopUp;
	}

	/**
	 * Event log, newest first; tutorial events are skipped, and each row opens a popup with its
	 * day and full text.
	 */
	private void viewEvents() {
		centerTable.clear();
		Table eventsTable = new Table();
		ScrollPane pane = new ScrollPane(eventsTable);
		pane.setScrollbarsOnTop(true);
		centerTable.add(pane).fill().expand().row();
		for (int i = logic.getEvents().size - 1; i >= 0; i--) {
			final MarketEvent marketEvent = logic.getEvents().get(i);
			boolean isTutorial = marketEvent instanceof EventTutorial;
			if (isTutorial) continue;
			Button eventButton = ui.getButton(C_0, C_5);
			eventButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The popup text depends on the event type; an event of none of these types
					// opens no popup.
					if (marketEvent instanceof EventTutorial) {
						showPopUp(locales.getLabel("day") + ": " + marketEvent.getDay(), locales.getTutorial(Integer.valueOf(marketEvent.getInfo())));
					} else if (marketEvent instanceof EventUnlockedProduct) {
						showPopUp(locales.getLabel("day") + ": " + marketEvent.getDay(),
									locales.getLabel("productUnlocked", locales.getProductName(marketEvent.getInfo()), locales.getUnlockCondition(marketEvent.getInfo())));
					} else if (marketEvent instanceof EventUnlockedVolume) {
						showPopUp(locales.getLabel("day") + ": " + marketEvent.getDay(),
								locales.getLabel("unlocked") + ": " + locales.getVolumeName(marketEvent.getInfo()));
					}
					event.stop();
				}
			});
			// The text column is two thirds of the stage width.
			float wrappedLabelWidth = stage.getWidth() * 2 / 3;
			Label day = ui.getLabel(marketEvent.getDay() + " " + locales.getLabel("day"), "small", C_3);
			day.setAlignment(Align.center);
			Label title = ui.getWrappedLabel("", wrappedLabelWidth, "medium", C_3);
			title.setAlignment(Align.left);
			String eventText = "";
			if (isTutorial) eventText = locales.getTutorial(Integer.valueOf(marketEvent.getInfo()));
			else if (marketEvent instanceof EventUnlockedProduct) {
				eventText = locales.getLabel("unlocked") + ": " + locales.getProductName(marketEvent.getInfo());
			}
			else if (marketEvent instanceof EventUnlockedVolume) {
				eventText = locales.getLabel("unlocked") + ": " + locales.getVolumeName(marketEvent.getInfo());
			}
			// Long texts are cut to 79 characters plus three dots: a 95-character text becomes 82
			// characters.
			if (eventText.length() > 80) eventText = eventText.substring(0, 79) + "...";
			title.setText(eventText);
			eventButton.add(day).expandX();
			eventButton.add(title).width(wrappedLabelWidth);
			eventsTable.add(eventButton).width(stage.getWidth()).minHeight(stage.getHeight() / 15).fill().expandX().padTop(padMinimum).row();
		}
	}

	/**
	 * News screen: a last-news section and an old-news section, each newest first, with rows
	 * fading in one after another, then a tutorial hint chosen by day.
	 */
	private void viewNews() {
		centerTable.clear();
		Table newsTable = new Table();
		Button tutorialButton = null;
		ScrollPane scrollPaneNews = new ScrollPane(newsTable);
		scrollPaneNews.setScrollbarsOnTop(true);
		centerTable.add(scrollPaneNews).fill().expand().row();
		Table lastNewsTable = new Table();
		Table oldNewsTable = new Table();
		newsTable.add(lastNewsTable).fill().expand().padBottom(padSize).row();
		newsTable.add(oldNewsTable).fill().expand().padTop(padSize).row();
		lastNewsTable.add(ui.getLabel(locales.getLabel("lastNews"), "blarge", C_3)).padBottom(padSize).colspan(2).row();
		oldNewsTable.setWidth(stage.getWidth() / 2);
		oldNewsTable.add(ui.getLabel(locales.getLabel("oldNews"), "blarge", C_3)).padBottom(padSize).colspan(2).row();

		for (int i = logic.getNews().size - 1; i >= 0; i--) {
			final NewsItem currentNews = logic.getNews().get(i);
			// The sign of raise times the strength modifier picks the up or down icon.
			float modifier = currentNews.raise() * logic.getNewsMaxStrengthModifier(currentNews.getNewsKey(), currentNews.getProductKey());
			final Button newsButton = ui.getButton(C_1, C_5);
			newsButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					showPopupTable(getNewsInfo(currentNews), true, true);
					// On day 2, opening a news also shows the next hint at the goods button and
					// stops this row's blinking.
					if (logic.getDay() == 2) {
						tutorialHelper.show(logic.getDay(), VIEW_SCREEN.NEWS, goodsButton);
						clearActorActions(newsButton);
					}
					event.stop();
				}
			});
			// The loop runs from the end, so on day 2 this ends up as the row for index 0, the
			// last one built.
			if (logic.getDay() == 2) tutorialButton = newsButton;
			// Fade length grows with position: with 3 news, index 2 fades in over 0.2 s, index 1
			// over 0.4 s and index 0 over 0.6 s.
			newsButton.addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn((logic.getNews().size - i) * 0.2f)));
			float wrappedLabelWidth = stage.getWidth() * 2 / 3;
			Label days = ui.getLabel(locales.getNewsDurationString(currentNews), "small", C_3);
			days.setAlignment(Align.center);

			String newsString = locales.getNewsText(currentNews);
			// Debug mode appends the raw strengths times the modifier to the text.
			if (logic.debug) {
				if (currentNews.getProductKey() != null) {
					newsString += "\n " + currentNews.getProductKey() + ": "
							+ currentNews.getConstantStrength() * logic.getNewsMaxStrengthModifier(currentNews.getNewsKey(), currentNews.getProductKey());
				} else {
					newsString += "\n max:"
							+ currentNews.getConstantStrength() * logic.getNewsMaxStrengthModifier(currentNews.getNewsKey(), currentNews.getProductKey());
				}
				newsString += "\n current: " + currentNews.getCurrentStrength() * logic.getNewsMaxStrengthModifier(currentNews.getNewsKey(), currentNews.getProductKey());
			}
			Label title = ui.getWrappedLabel(newsString, wrappedLabelWidth, "medium", Color.WHITE);
			title.setAlignment(Align.left);

			Label stocks = ui.getWrappedLabel(locales.getStocksString(currentNews), wrappedLabelWidth, "small", C_4);
			stocks.setAlignment(Align.left);

			Table textTable = new Table();
			textTable.add(title).fill().expandX().row();
			textTable.add(stocks).padTop(padMinimum * 2).fill().expandX();

			// The strength level uses the product key, or "all" for news without a product.
			int strengthLevel = getNewsLevel(currentNews.getProductKey() == null
					? logic.getNewsStrengthLevel(currentNews, "all")
							: logic.getNewsStrengthLevel(currentNews, currentNews.getProductKey()));
			// Levels 4 to 6 color the title green, 7 and up red; below 4 it stays white.
			if (strengthLevel >= 4) {
				if (strengthLevel < 7)  {
					title.setColor(C_GREEN);
				}
				else {
					title.setColor(C_RED);
				}
			}

			Image newsIcon;
			if (modifier > 0) {
				newsIcon = images.getMenuIcon("up");
				newsIcon.setColor(C_GREEN);
			} else {
				newsIcon = images.getMenuIcon("down");
				newsIcon.setColor(C_RED);
			}
			newsButton.add(newsIcon).width(iconSize).height(iconSize).padLeft(iconSize / 2);
			if (currentNews.getProductKey() != null) {
				newsButton.add(images.getProductIcon(currentNews.getProductKey())).width(iconSize).height(iconSize).pad(iconSize / 2);
			} else {
				// An empty cell of icon size keeps the text aligned when there is no product.
				newsButton.add().width(iconSize).height(iconSize).pad(iconSize / 2);
			}
			// Text width is the stage width minus the two icon cells, 3.5 icon sizes: 1080 - 252 =
			// 828 with an iconSize of 72.
			newsButton.add(textTable).width(stage.getWidth() - iconSize / 2 - iconSize * 2 - iconSize);
			// isLastNews picks the section the row goes into.
			if (currentNews.isLastNews()) {
				lastNewsTable.add(newsButton).width(stage.getWidth()).fill().expandX().padTop(padMinimum).row();
			} else {
				oldNewsTable.add(newsButton).width(stage.getWidth()).fill().expandX().padTop(padMinimum).row();
			}
		}
		// One row means only the heading was added, so the section shows noNews.
		if (lastNewsTable.getRows() == 1) {
			lastNewsTable.add(ui.getLabel(locales.getLabel("noNews"), "medium", C_3)).padBottom(padSize).colspan(2).row();
		}
		if (oldNewsTable.getRows() == 1) {
			oldNewsTable.add(ui.getLabel(locales.getLabel("noNews"), "medium", C_3)).padBottom(padSize).colspan(2).row();
		}
		// Hint targets by day: day 1 the turn button, day 2 the row for index 0, days 3 and 5 the
		// orders button; other days get a hint without a target.
		switch (logic.getDay()) {
		case 1:
			tutorialHelper.show(logic.getDay(), VIEW_SCREEN.NEWS_LIST, turnButton);
			break;
		case 2:
			tutorialHelper.show(logic.getDay(), VIEW_SCREEN.NEWS_LIST, tutorialButton);
			break;
		case 3:
			tutorialHelper.show(logic.getDay(), VIEW_SCREEN.NEWS_LIST, ordersButton);
			break;
		case 5:
			tutorialHelper.show(logic.getDay(), VIEW_SCREEN.NEWS_LIST, ordersButton);
			break;
		default:
			tutorialHelper.show(logic.getDay(), VIEW_SCREEN.NEWS_LIST);
		}
	}

	/**
	 * Credits the ad reward in logic, refreshes the header and shows a popup with the amount.
	 */
	public void onRewarded() {
		logic.onReward();
		updateGUI();
		showPopUp(locales.getLabel("reward"), locales.getLabel("reward get") + ": " + logic.getAdReward() + "$");
	}

    /**
     * News popup: text, affected product with its strength bars, direction, duration and one
     * button per exchange.
     */
    private Table getNewsInfo(final NewsItem news){
        Table table = new Table();
        Table innerTable = new Table();

        Label newsLabel = ui.getWrappedLabel(locales.getNewsText(news),stage.getWidth()*3/4,"medium", C_3);
        newsLabel.setAlignment(Align.center);
        innerTable.add(newsLabel).width(stage.getWidth()*3/4).colspan(2).row();

        innerTable.add(ui.getLabel(locales.getLabel("dependency")+": ","small",C_4)).colspan(2).expandX().pad(padSize).row();

        // News without a product shows the all-products row only when its strength is not zero.
        if(news.getProductKey() == null){
            float strength = logic.getNewsStrengthLevel(news,"all");
            if(strength != 0){
                innerTable.add(ui.getLabel(locales.getLabel("productAll"),"bmedium",C_3)).right();
                innerTable.add(getStrengthLevelTable(strength)).left();
                innerTable.row();
            }
        }else {
            float strength = logic.getNewsStrengthLevel(news,news.getProductKey());
            // A tradable product becomes a button that opens its screen; otherwise the same row is
            // plain.
            if(logic.isProductReadyToTrade(news.getProductKey())){
                TextButton li = ui.getTextButton(locales.getProductName(news.getProductKey()),
                        "small", C_3, C_1, C_2);
                Table table1 = new Table();

                table1.add(ui.getLabel(locales.getProductName(news.getProductKey()),"bmedium",C_3)).right();
                table1.add(getStrengthLevelTable(strength)).left();
                // The TextButton's own label is removed and the name-and-bars table put in its
                // place.
                li.clearChildren();
                li.add(table1).fill().expand();

                li.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Opens the product screen and checks the goods button.
                        swithScreen(VIEW_SCREEN.PRODUCT,news.getProductKey());
                        uncheckAllButtons(goodsButton);
                        event.stop();
                    }
                });
                innerTable.add(li).colspan(2).height(stage.getHeight()/15.0F).padTop(padMinimum).expandX().fill().row();
            } else {
                Table table1 = new Table();
                table1.add(ui.getLabel(locales.getProductName(news.getProductKey()),"bmedium",C_3)).right();
                table1.add(getStrengthLevelTable(strength)).left();
                innerTable.add(table1).colspan(2).height(stage.getHeight()/15.0F).padTop(padMinimum).expandX().fill().row();
            }
            innerTable.row();
        }

        Table motivation = new Table();
        // Reads the bundle directly rather than through getLabel.
        Label label = ui.getLabel("("+locales.bundle.get("costDependency")+")","small",C_4);
        label.setWrap(true);
        label.setAlignment(Align.center);
        // Same sign rule as the list icon: a positive product means increase.
        if(news.raise()*logic.getNewsMaxStrengthModifier(news.getNewsKey(),news.getProductKey())>0){
            motivation.add(ui.getLabel(locales.getLabel("increase"),"blarge", C_GREEN)).expandX().row();
        }else{
            motivation.add(ui.getLabel(locales.getLabel("decrease"),"blarge",C_RED)).expandX().row();
        }
        motivation.add(label).width(stage.getWidth()*2/3).center().expandX();
        innerTable.add(motivation).colspan(2).padTop(padSize*2).row();

        // Line breaks become spaces so the duration reads as one centered line.
        Label duration = ui.getLabel(locales.getNewsDurationString(news).replace('\n',' '),"bmedium",C_3);
        duration.setAlignment(Align.center);
        innerTable.add(duration).colspan(2).padTop(padSize*2).row();

        innerTable.add(ui.getLabel(locales.getLabel("inExchanges"), "small",C_3)).colspan(2).padTop(padSize*2).row();
        for(int i=0;i<news.getStocks().size;i++){
            final String countryKey = news.getStocks().get(i);
            TextButton li = ui.getTextButton(locales.getCountryName(countryKey), "bmedium",C_3, C_1,C_2);
            li.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Opens a new news popup and the country table above it, so closing the
                    // country table leaves a news popup showing.
                    showPopupTable(getNewsInfo(news),true,true);
                    showPopupTable(getCountryProductionTable(countryKey),true,true);
                    event.stop();
                }
            });
            innerTable.add(li).colspan(2).height(stage.getHeight()/15.0F).padTop(padMinimum).expandX().fill().row();
        }
        table.add(innerTable).fill().expand();
        return table;
    }

    /**
     * Production share of each product in one country: volumes are walked from first to last, each
     * starting with its number, and products are laid out with spacer cells, three per row.
     */
    private Table getCountryProductionTable(String countryKey){
        Table table = new Table();
        table.add(ui.getLabel(locales.getCountryName(countryKey), "bmedium",C_3)).colspan(7).row();
        String volumeKey = logic.getFirstVolume();
        int num = 1;
        int column = 0; // current column
        while (volumeKey != null){
            table.add(ui.getLabel(num+":", "bsmall",C_3)).padRight(padSize);
            for (String productKey : logic.getVolume(volumeKey).getProducts()) {
                Table t = new Table();
                t.add(images.getProductIcon(productKey)).width(iconSize).height(iconSize).pad(padSize);
                float percent = logic.getConstantProductionPercent(productKey,countryKey);
                // Shares above 10 percent are bold and green.
                if(percent>10){
                    t.add(ui.getLabel(format.formatInteger(percent)+"%","bsmall", C_GREEN));
                }else {
                    t.add(ui.getLabel(format.formatInteger(percent)+"%","small", C_3));
                }
                table.add(t);
                // column counts products across volumes and is not reset per volume, so a volume's
                // first products continue the current row; after the third product the row ends
                // and column returns to 0.
                if (++column > 2) {
                    table.row();
                    column = 0;
                }else {
                    table.add().pad(padSize);
                }
            }
            // Moves on until getNextVolume returns null.
            volumeKey = logic.getNextVolume(volumeKey);
            num++;
        }
        return table;
    }

    /**
     * Total roll amount per product, in the same three-per-row grid across all volumes, with one
     * decimal.
     */
    private Table getTotalRollAmountTable() {
        Table table = new Table();
        table.add(ui.getLabel(locales.getLabel("totalRollQuantity"), "bmedium",C_3)).colspan(7).row();
        String volumeKey = logic.getFirstVolume();
        int column = 0; // current column
        while (volumeKey != null){
            for (String s : logic.getVolume(volumeKey).getProducts()) {
                Table t = new Table();
                t.add(images.getProductIcon(s)).width(iconSize).height(iconSize).pad(padSize);
                t.add(ui.getLabel(format.format(logic.getTotalRollAmount(s),1),"small",C_3));
                table.add(t);
                if (++column > 2) {
                    table.row();
                    column = 0;
                }else {
                    table.add().pad(padSize);
                }
            }
            volumeKey = logic.getNextVolume(volumeKey);
        }
        return table;
    }

    private Table getStrengthLevelTable(float level){
        // Draws a 9-slot bar: `bars` filled bars followed by 9 - bars dim (C_5) bars. For
        // example, 5 gives five green bars and four dim ones. If bars exceeds 9, the second loop
        // adds nothing.
        int bars = getNewsLevel(level);
        String barsString = "";
        for(int i=1;i<=bars;i++){
            barsString += "|";
        }
        Label label = ui.getLabel(barsString,"bmedium",C_3);
        // Same thresholds as the news colors: under 4 bars C_3, 4 to 6 green, 7 and up red.
        if(bars<4){
            label.setColor(C_3);
        }else
            if(bars<7){
                label.setColor(C_GREEN);
            } else {
                label.setColor(C_RED);
            }
        barsString = "";
        for(int i=bars;i<9;i++){
            barsString += "|";
        }
        Label label2 = ui.getLabel(barsString,"bmedium",C_5);
        Table res = new Table();
        res.add(ui.getLabel(" (","medium", C_3));
        res.add(label);
        res.add(label2);
        res.add(ui.getLabel(")","medium", C_3));
        return res;
    }

    /**
     * Order list: a heading with count and limit, such as ORDERS [2/5]:, one row per order opening
     * its detail screen, and three buttons for order upgrades.
     */
    private void viewOrders(){
        centerTable.clear();
        Table innerTable = new Table();
        centerTable.add(ui.getScrollPane(innerTable)).fill().expand().row();
        Array<ProductOrder> orders = logic.getOrders();
        Table liTable = new Table();
        Table addonsTable = new Table();
        innerTable.add(liTable).fill().expand().row();
        innerTable.add(addonsTable).fill().expandX().row();
        liTable.add(ui.getLabel(locales.getLabel("orders").toUpperCase()+" ["+orders.size+"/"+logic.getOrderMaxNum()+"]:","blarge",C_3)).colspan(4).padBottom(padSize).row();
        // Holds the last row after the loop, used as a hint target; null when there are no orders.
        Button li = null;
        for(int i = 0; i< orders.size; i++){
            final ProductOrder order = orders.get(i);
            li = ui.getButton(C_1,C_5);
            li.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    swithScreen(VIEW_SCREEN.ORDER,order);
                    event.stop();
                }
            });
            li.add(ui.getLabel(""+(i+1),"medium",C_3)).expandX();
            li.add(ui.getLabel(locales.getProductName(order.getProductKey()),"bmedium",C_3)).expandX();
            Label label = ui.getLabel(format.format(order.getProfit())+"$","medium", Color.WHITE);
            li.add(label).expandX();
            // Initial color: -1 red, 1 green, anything else white; the timer ticks use C_3 for
            // that last case.
            switch(orders.get(i).profitChanded()){
                case -1:
                    label.setColor(C_RED);
                    break;
                default:
                    label.setColor(Color.WHITE);
                    break;
                case 1:
                    label.setColor(C_GREEN);
                    break;
            }
            // Registers the label so each tick rewrites the profit.
            labelsToUpdate.put(order,label);
            liTable.add(li).height(stage.getHeight()/15.0F).expandX().fill().row();
        }

        TextButton textButton = ui.getTextButton(locales.getLabel("increaseOrderSize"),"small",C_3,C_5,C_2);
        textButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showPopupTable(getBuyAddonsTable(B_ORDER_SIZE),true,true);
                event.stop();
            }
        });
        addonsTable.add(textButton).colspan(4).height(stage.getHeight()/15.0F).expandX().fill().row();


        textButton = ui.getTextButton(locales.getLabel("increaseOrderLeverage"),"small",C_3,C_5,C_2);
        textButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showPopupTable(getBuyAddonsTable(B_ORDER_LEVERAGE),true,true);
                event.stop();
            }
        });
        addonsTable.add(textButton).colspan(4).height(stage.getHeight()/15.0F).padTop(padMinimum).expandX().fill().row();

        textButton = ui.getTextButton(locales.getLabel("increaseOrderNumber"),"small",C_3,C_5,C_2);
        textButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showPopupTable(getBuyAddonsTable(B_ORDER_NUMBER),true,true);
                event.stop();
            }
        });
        addonsTable.add(textButton).colspan(4).height(stage.getHeight()/15.0F).padTop(padMinimum).expandX().fill().row();

        // Tutorial: days 3 to 6 point at the last order row, day 2 at the turn button.
        if (logic.getDay() < 7) {
            if (logic.getDay() > 2) tutorialHelper.show(logic.getDay(), VIEW_SCREEN.ORDER_LIST, li);
            if (logic.getDay() == 2) tutorialHelper.show(logic.getDay(), VIEW_SCREEN.ORDER, turnButton);
        }
    }

    /**
     * Upgrade popup for one addon type: a description, a per-type detail, the price in red, a
     * volume's per-turn fee, and a buy button when available money covers the price, otherwise a
     * notice.
     */
    private Table getBuyAddonsTable(final int type) {
        Table table = new Table();
        final BigDecimal price = logic.getAddonCost(type);
        Label label = ui.getLabel("","medium",C_3);
        // The cell gets the popup's width so the wrapping text breaks on whole words inside it.
        label.setWidth(stage.getWidth()*2/3);
        label.setWrap(true);
        label.setAlignment(Align.center);
        table.add(label).width(stage.getWidth()*2/3).colspan(2).expandX().row();

        switch (type){
            case B_ORDER_SIZE:
                label.setText(locales.getLabel("increaseOrderSize"));
                table.add(
                        ui.getLabel(
                                locales.getLabel("ordersMaximumSize", (logic.getOrderMaxSize() + 1) * ORDER_AMOUNT_PART)
                                ,"medium",C_4)).colspan(2).pad(padSize).row();
                break;
            case B_Volume:
                // The volume addon describes the volume after the current one and lists its
                // products as unlocked or locked.
                label.setText(locales.getVolumeName(logic.getNextVolume(logic.getCurrentVolume())));

                Table innerTable = new Table();
                table.add(innerTable).colspan(2).padTop(padSize).padBottom(padSize).expandX().row();
                for(String productKey : logic.getVolume(logic.getNextVolume(logic.getCurrentVolume())).getProducts()){
                    innerTable.add(ui.getLabel(locales.getProductName(productKey),"bmedium", C_3)).padRight(padSize);
                    if(logic.getProducts().get(productKey).isUnlocked()){
                        innerTable.add(ui.getLabel(locales.getLabel("unlocked"),"small", C_GREEN));
                    }else{
                        innerTable.add(ui.getLabel(locales.getLabel("locked"),"small", C_RED));
                    }
                    innerTable.row();
                }
                table.row();
                break;
            case B_ORDER_NUMBER:
                label.setText(locales.getLabel("increaseOrderNumber"));
                break;
            case B_ORDER_LEVERAGE:
                label.setText(locales.getLabel("increaseOrderLeverage"));
                table.add(ui.getLabel(locales.getLabel("leverage"), "medium",C_3)).pad(padSize);
                // Leverage after the upgrade, one above the current maximum.
                table.add(ui.getLabel("x"+(logic.getMaxLeverage()+1),"bsmall", C_3)).pad(padSize).row();
                break;
        }

        table.add(ui.getLabel(locales.getLabel("price")+": ", "medium",C_3)).expandX();
        // The price is shown without decimals.
        table.add(ui.getLabel(format.format(price,0)+"$","bsmall",C_RED)).expandX().row();
        if(type==B_Volume){
            table.add(ui.getLabel(locales.getLabel("payForVolumePerTurn")+": ", "medium",C_3)).expandX();
            table.add(ui.getLabel(format.format(logic.getPayForVolume(logic.getNextVolume(logic.getCurrentVolume())),2)+"$","bsmall",C_RED)).expandX().row();
        }

        // The buy button appears only when available money is at least the price.
        if(logic.getAvailableMoney().compareTo(price) >= 0 ){
            TextButton button = ui.getTextButton(locales.getLabel("buyAddon"),"bmedium",C_3,C_1,C_2);
            if(type==B_Volume){
                button.setText(locales.getLabel("unlock"));
            }
            button.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // After buying, the size, number and leverage popups reopen with the next
                    // price; the volume unlock goes to the product list and announces the new
                    // current volume.
                    logic.buyAddon(type);
                    updateGUI();
                    switch (type){
                        case B_ORDER_SIZE:
                            showPopupTable(getBuyAddonsTable(B_ORDER_SIZE),true,true);
                            break;
                        case B_Volume:
                            swithScreen(VIEW_SCREEN.PRODUCT_LIST,null);
                            showPopUp(locales.getLabel("unlocked")+":",locales.getVolumeName(logic.getCurrentVolume()));
                            break;
                        case B_ORDER_NUMBER:
                            showPopupTable(getBuyAddonsTable(B_ORDER_NUMBER),true,true);
                            break;
                        case B_ORDER_LEVERAGE:
                            showPopupTable(getBuyAddonsTable(B_ORDER_LEVERAGE),true,true);
                            break;
                    }
                    event.stop();
                }
            });
            table.add(button).colspan(2).width(stage.getWidth()/2).height(stage.getHeight()/15.0F).padTop(padSize).expandX().row();
        }else{
            table.add(ui.getLabel(locales.getLabel("notEnoughtMoney"),"medium",C_RED)).colspan(2).padTop(padSize).expandX();
        }
        return table;
    }

	// /////////////////////////////////////////////////////////////////////
	// ORDERS DIALOGs
	// /////////////////////////////////////////////////////////////////////

	private Table getGoodsBuyORsellTable(final String productKey, final boolean buyORsell) {

		// The price is read once when the popup opens; every amount and total in it uses this
		// snapshot.
		final BigDecimal cost = logic.getProducts().get(productKey).getCost();

		Table tableBuyOrSell = new Table();

		Label titleBuyOrSell = buyORsell ? ui.getLabel(locales.getLabel("orderBuy"), "medium", C_GREEN) : ui.getLabel(locales.getLabel("orderSell"), "medium", C_RED);

		Label productNameValue = ui.getLabel(locales.getProductName(productKey) + " " + format.format(cost) + "$", "bmedium", C_3);

		// Maximum order value: the largest amount logic allows times the price.
		final BigDecimal maxCost = logic.getOrderMaxAmount(productKey).multiply(cost);

		final Label amountValueLabel = ui.getLabel("", "bsmall", C_3);
		final Label leverageValueLabel = ui.getLabel("", "blarge", C_RED);
		final Label openCommissionPercentLabel = ui.getLabel("", "small", C_3);
		final Label dayCommissionPercentLabel = ui.getLabel("", "small", C_3);
		final Label openCommissionLabel = ui.getLabel("", "medium", C_3);
		final Label dayCommissionLabel = ui.getLabel("", "medium", C_3);
		final Label orderBaseCostValueLabel = ui.getLabel("", "medium", C_3);
		final Label orderTotalCostValueLabel = ui.getLabel("", "medium", C_3);
		final Label totalValueLabel = ui.getLabel("", "bsmall", C_RED);

		// The cost slider runs from 1 to 100 percent of maxCost in 1 percent steps: a maxCost of
		// 5000 gives 50 to 5000 in steps of 50.
		final Slider costSliderRef = ui.getSlider(maxCost.divide(new BigDecimal(100), 6, RoundingMode.HALF_UP).floatValue(), maxCost.floatValue(), maxCost.divide(new BigDecimal(100), 6, RoundingMode.HALF_UP).floatValue(), C_2);
		// The leverage slider runs from x1 to the current maximum in whole steps.
		final Slider leverageSliderRef = ui.getSlider(1, logic.getMaxLeverage(), 1, C_2);

		// Starts at the full order value.
		costSliderRef.setValue(maxCost.floatValue());

		ChangeListener costListener;
		costSliderRef.addListener(costListener = new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Amount is the slider value divided by the price at 6 decimals: 5000 at a price
				// of 250 gives 20.000000. new BigDecimal(float) takes the float's exact binary
				// value before the division rounds it, and a price of zero would make the division
				// throw.
				BigDecimal amountValue = new BigDecimal(costSliderRef.getValue()).divide(cost, 6, RoundingMode.HALF_UP);

				// The shown amount includes leverage: 20 at x3 shows 60.
				amountValueLabel.setText(format.format(amountValue.multiply(new BigDecimal(leverageSliderRef.getValue()))));

				// Commissions come from logic for this product, the unleveraged amount and the
				// leverage as a whole number.
				openCommissionLabel.setText(format.format(logic.getOpenCommission(productKey, amountValue, (int) leverageSliderRef.getValue()), 2) + "$");
				dayCommissionLabel.setText(format.format(logic.getDayCommission(productKey, amountValue, (int) leverageSliderRef.getValue()), 2) + "$");

				// Commission percents are fractions scaled by 100 for display.
				openCommissionPercentLabel.setText(locales.getLabel("forOpen", format.format(new BigDecimal(logic.getOpenCommissionPercent(productKey, (int) leverageSliderRef.getValue()) * 100))));

				dayCommissionPercentLabel.setText(locales.getLabel("forDay", format.format(new BigDecimal(logic.getDayCommissionPercent(productKey, (int) leverageSliderRef.getValue()) * 100))));

				// Base cost is price times amount, leveraged cost is that times leverage, and the
				// total to pay is base cost plus open commission: price 250 and amount 20 give
				// 5000, 15000 at x3, and 5000 plus commission to pay.
				orderBaseCostValueLabel.setText(format.format(cost.multiply(amountValue), 2) + "$");
				orderTotalCostValueLabel.setText(format.format(cost.multiply(amountValue).multiply(new BigDecimal(leverageSliderRef.getValue())), 2) + "$");
				totalValueLabel.setText(format.format(cost.multiply(amountValue).add(logic.getOpenCommission(productKey, amountValue, (int) leverageSliderRef.getValue())), 2) + "$");
			}
		});

		ChangeListener leverageListener;
		leverageSliderRef.addListener(leverageListener = new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The leverage listener also updates the xN label, then repeats the same
				// calculations.
				leverageValueLabel.setText("x" + (int) leverageSliderRef.getValue());

				BigDecimal amountValue = new BigDecimal(costSliderRef.getValue()).divide(cost, 6, RoundingMode.HALF_UP);

				amountValueLabel.setText(format.format(amountValue.multiply(new BigDecimal(leverageSliderRef.getValue()))));

				openCommissionLabel.setText(format.format(logic.getOpenCommission(productKey, amountValue, (int) leverageSliderRef.getValue()), 2) + "$");
				dayCommissionLabel.setText(format.format(logic.getDayCommission(productKey, amountValue, (int) leverageSliderRef.getValue()), 2) + "$");

				openCommissionPercentLabel.setText(locales.getLabel("forOpen", format.format(new BigDecimal(logic.getOpenCommissionPercent(productKey, (int) leverageSliderRef.getValue()) * 100))));

				dayCommissionPercentLabel.setText(locales.getLabel("forDay", format.format(new BigDecimal(logic.getDayCommissionPercent(productKey, (int) leverageSliderRef.getValue()) * 100))));

				orderBaseCostValueLabel.setText(format.format(cost.multiply(amountValue), 2) + "$");
				orderTotalCostValueLabel.setText(format.format(cost.multiply(amountValue).multiply(new BigDecimal(leverageSliderRef.getValue())), 2) + "$");
				totalValueLabel.setText(format.format(cost.multiply(amountValue).add(logic.getOpenCommission(productKey, amountValue, (int) leverageSliderRef.getValue())), 2) + "$");
			}
		});

		// Fill the labels once with the initial slider values
		costListener.changed(null, null);
		// Both listeners ignore their arguments, which lets them be called here with null.
		leverageListener.changed(null, null);

		TextButton openOrderButton = ui.getTextButton(locales.getLabel("openOrder"), "bmedium", C_RED, C_1, C_2);
		openOrderButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Closes this popup and any below it before the order changes logic.
				hideAllDialogs();

				// The amount is computed again from the slider at the moment of the tap.
				BigDecimal amount = new BigDecimal(costSliderRef.getValue()).divide(cost, 6, RoundingMode.HALF_UP);
				logic.makeOrder(buyORsell, productKey, amount, (int) leverageSliderRef.getValue());

				updateGUI();

				// Then the order list is shown and its button checked.
				swithScreen(VIEW_SCREEN.ORDER_LIST, null);
				uncheckAllButtons(ordersButton);

				event.stop();
			};
		});

		TextButton leverageDecreaseButton = ui.getTextButton("-", "blarge", C_3, C_1, C_2);
		leverageDecreaseButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// setValue clamps to the slider range and fires a change event when the value
				// moves, so the labels update and a press at x1 stays at x1.
				leverageSliderRef.setValue(leverageSliderRef.getValue() - 1);
				event.stop();
			};
		});

		TextButton leverageIncreaseButton = ui.getTextButton("+", "blarge", C_3, C_1, C_2);
		leverageIncreaseButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				leverageSliderRef.setValue(leverageSliderRef.getValue() + 1);
				event.stop();
			};
		});

		TextButton leverageMaxButton = ui.getTextButton("MAX", "bmedium", C_3, C_1, C_2);
		leverageMaxButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				leverageSliderRef.setValue(logic.getMaxLeverage());
				event.stop();
			};
		});

		TextButton costDecreaseButton = ui.getTextButton("-", "blarge", C_3, C_1, C_2);
		costDecreaseButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Ten steps move the value by 10 percent of maxCost: 500 when maxCost is 5000.
				costSliderRef.setValue(costSliderRef.getValue() - costSliderRef.getStepSize() * 10);
				event.stop();
			};
		});

		TextButton costIncreaseButton = ui.getTextButton("+", "blarge", C_3, C_1, C_2);
		costIncreaseButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				costSliderRef.setValue(costSliderRef.getValue() + costSliderRef.getStepSize() * 10);
				event.stop();
			};
		});

		TextButton costMaxButton = ui.getTextButton("MAX", "bmedium", C_3, C_1, C_2);
		costMaxButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				costSliderRef.setValue(costSliderRef.getMaxValue());
				event.stop();
			};
		});

		// The tutorial hint is attached only in the dialog of the first unlocked product.
		if (productKey.equals(FIRST_UNLOCKED_PRODUCT))
			tutorialHelper.show(logic.getDay(), VIEW_SCREEN.PRODUCT, openOrderButton);

		Table leveragePartTable = new Table();
		// uniform gives the four cells equal size.
		leveragePartTable.add(leverageDecreaseButton).minHeight(stage.getHeight() / 15).pad(padMinimum).uniform().fill().expandX();
		leveragePartTable.add(leverageValueLabel).minHeight(stage.getHeight() / 15).pad(padMinimum).uniform().expandX();
		leveragePartTable.add(leverageIncreaseButton).minHeight(stage.getHeight() / 15).pad(padMinimum).uniform().fill().expandX();
		leveragePartTable.add(leverageMaxButton).minHeight(stage.getHeight() / 15).pad(padMinimum).uniform().fill().expandX().row();

		Table leverageSliderTable = new Table();

		leverageSliderTable.add(ui.getLabel("x1", "small", C_5));
		leverageSliderTable.add(leverageSliderRef).fill().expandX().pad(padSize);
		leverageSliderTable.add(ui.getLabel("x" + logic.getMaxLeverage(), "small", C_5));

		Table leverageTable = new Table();
		leverageTable.add(ui.getHeadline(locales.getLabel("leverage"), C_5)).fill().expandX().row();
		leverageTable.add(leveragePartTable).fill().expandX().row();
		leverageTable.add(leverageSliderTable).fill().expandX();

		Table costPartTable = new Table();
		costPartTable.add(costDecreaseButton).minHeight(stage.getHeight() / 15).pad(padMinimum).uniform().fill().expandX();
		costPartTable.add(costIncreaseButton).minHeight(stage.getHeight() / 15).pad(padMinimum).uniform().fill().expandX();
		costPartTable.add(costMaxButton).minHeight(stage.getHeight() / 15).pad(padMinimum).uniform().fill().expandX().row();

		Table costSliderTable = new Table();
		costSliderTable.add(ui.getLabel(locales.getLabel("orderBaseCost") + ":", "small", C_3)).expandX().left();
		costSliderTable.add(orderBaseCostValueLabel).expandX().right().row();
		costSliderTable.add(ui.getLabel(locales.getLabel("orderLeverageCost") + ":", "small", C_3)).expandX().left();
		costSliderTable.add(orderTotalCostValueLabel).expandX().right().row();
		costSliderTable.add(ui.getLabel(locales.getLabel("amount") + ": ", "small", C_3)).expandX().left();
		costSliderTable.add(amountValueLabel).expandX().right().row();

		Table costTable = new Table();
		costTable.add(ui.getHeadline(locales.getLabel("orderCost"), C_5)).fillX().expandX().row();
		costTable.add(costPartTable).fill().expandX().row();
		costTable.add(costSliderRef).fill().expandX().row();
		costTable.add(costSliderTable).fill().expandX().row();

		Table commissionTable = new Table();
		commissionTable.add(ui.getHeadline(locales.getLabel("commission"), C_5)).colspan(2).fillX().expandX().row();
		commissionTable.add(openCommissionPercentLabel).expandX().left();
		commissionTable.add(openCommissionLabel).expandX().right().row();
		commissionTable.add(dayCommissionPercentLabel).expandX().left();
		commissionTable.add(dayCommissionLabel).expandX().right().row();

		Table orderTotalTable = new Table();
		orderTotalTable.add(ui.getLabel(locales.getLabel("totalToPay") + ": ", "medium", C_3)).expandX().left();
		orderTotalTable.add(totalValueLabel).expandX().right().row();

		// Popup order: title, product and price, leverage, cost, commissions, total, then the open
		// button.
		tableBuyOrSell.add(titleBuyOrSell).row();
		tableBuyOrSell.add(productNameValue).pad(padSize).row();
		tableBuyOrSell.add(leverageTable).pad(padSize).fill().expandX().row();
		tableBuyOrSell.add(costTable).pad(padSize).fill().expandX().row();
		tableBuyOrSell.add(commissionTable).pad(padSize).fill().expandX().row();
		tableBuyOrSell.add(orderTotalTable).pad(padSize).fill().expandX().row();
		tableBuyOrSell.add(openOrderButton).minHeight(stage.getHeight() / 15).fill().expandX();

		return tableBuyOrSell;
	}

	// /////////////////////////////////////////////////////////////////////
	// PRODUCT LIST
	// /////////////////////////////////////////////////////////////////////

	private void viewProductList() {
		centerTable.clear();

		Table productsTable = new Table();

		ScrollPane scrollPane = ui.getScrollPane(productsTable);
		scrollPane.setFlingTime(0.1f);
		scrollPane.setFadeScrollBars(true);
		scrollPane.setScrollbarsOnTop(true);

		// Each event reaching the pane stores its current scroll percent for the next rebuild.
		scrollPane.addListener(new EventListener() {

			@Override
			public boolean handle(Event event) {
				lastVolumePage = scrollPane.getScrollPercentY();
				return true;
			}
		});

		centerTable.add(scrollPane).fill().expand().row();

		// Walks volumes in order while they are unlocked; after the loop volumeKey is the first
		// locked volume, or null when all are unlocked.
		String volumeKey = logic.getFirstVolume();
		Array<Table> upperVolumesTables = new Array<>();

		while (volumeKey != null && logic.getVolume(volumeKey).isUnlocked()) {

			Table vTable = new Table();

			Table vlTable = new Table();
			vTable.add(vlTable).width(stage.getWidth()).fill().expand();

			vlTable.add(ui.getLabel(locales.getVolumeName(volumeKey), "blarge", C_3)).pad(padSize).row();

			for (final String productInfoKey : logic.getVolume(volumeKey).getProducts()) {

				Product product = logic.getProducts().get(productInfoKey);

				Image icon = images.getProductIcon(productInfoKey);
				Label name = ui.getLabel(locales.getProductName(productInfoKey), "bmedium", C_3);

				Label cost = ui.getLabel(format.format(product.getCost()) + "$", "bmedium", Color.WHITE);

				// Each cost label is registered so the ticks refresh the price.
				labelsToUpdate.put(product, cost);

				Button button = ui.getButton(C_1, C_5);
				button.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						swithScreen(VIEW_SCREEN.PRODUCT, productInfoKey);
						event.stop();
					}
				});

				// The tutorial hint on the list attaches to the first unlocked product's row only.
				if (productInfoKey.equals(FIRST_UNLOCKED_PRODUCT))
					tutorialHelper.show(logic.getDay(), VIEW_SCREEN.PRODUCT_LIST, button);

				// Row: icon, name, cost pushed right, then the small graph.
				button.add(icon).size(iconSize * 2).pad(padSize * 2);
				button.add(name);
				button.add(cost).expand().right().pad(padSize);
				button.add(getWidgetGraphTable(productInfoKey)).width((int) (iconSize * 2)).height((int) (iconSize * 2)).pad(padSize);

				// Locked products are gray, their icon half transparent.
				if (!product.isUnlocked()) {

					icon.setColor(Color.LIGHT_GRAY.r, Color.LIGHT_GRAY.g, Color.LIGHT_GRAY.b, 0.5f);
					name.setColor(Color.LIGHT_GRAY);
					cost.setColor(Color.LIGHT_GRAY);
				} else {
					icon.setColor(1, 1, 1, 1);

					// Unlocked: a falling price is red, a rising one green, an unchanged one stays
					// white.
					int costIncrease = product.isCostIncrease();
					if (costIncrease == COST_DECREASE)
						cost.setColor(C_RED);
					else if (costIncrease == COST_INCREASE)
						cost.setColor(C_GREEN);
				}

				vlTable.add(button).fill().expand().padTop(padMinimum).row();
			}
			upperVolumesTables.add(vTable);

			volumeKey = logic.getNextVolume(volumeKey);
		}

		// Draw upper volumes
		for (int i = upperVolumesTables.size - 1; i >= 0; i--) {
			productsTable.add(upperVolumesTables.get(i)).fill().expandX().row();
		}

		// While a locked volume remains, a button below the pane offers to unlock the volume after
		// the current one.
		if (volumeKey != null) {
			TextButton btn = ui.getTextButton(locales.getVolumeName(logic.getNextVolume(logic.getCurrentVolume())), "medium", C_3, C_5, C_2);

			btn.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					showPopupTable(getBuyAddonsTable(B_Volume), true, true);
					event.stop();
				}
			});

			centerTable.add(btn).padTop(padMinimum).fill().expandX().height(stage.getHeight() / 15).colspan(4).row();
		}

		// Lays out first so the pane knows its content height, restores the saved percent, jumps
		// there without animation, and acts for 3 seconds at once so time-based scroll effects are
		// settled before the first draw.
		scrollPane.layout();
		scrollPane.setScrollPercentY(lastVolumePage);
		scrollPane.updateVisualScroll();
		scrollPane.act(3);
	};

	/**
	 * Product screen: name and live cost, price graph, then for unlocked products total roll,
	 * order actions and per-country production; locked products show their unlock condition
	 * instead.
	 */
	private void viewProductInfo(final String productKey){
		centerTable.clear();
		Table scrollContent = new Table();
		centerTable.add(ui.getScrollPane(scrollContent)).fill().expand().row();
		//        get product
		Product product	= logic.getProducts().get(productKey);
//		create needed tables
		Table nameTable = new Table();
		Table graphTable = new Table();
		Table actionsTable = new Table();
		Table productionTable = new Table();
		Table globalInfoTable = new Table();
		scrollContent.add(nameTable).row(); //name＋cost
		scrollContent.add(graphTable).fill().expand().row(); //graph
		scrollContent.add(globalInfoTable).fill().expand().row(); //global info
		scrollContent.add(actionsTable).fill().expand().row(); //actions
		scrollContent.add(productionTable).fill().expand().row(); //production table

//		setup name and cost info
		nameTable.add(images.getProductIcon(productKey)).size(iconSize).pad(padSize);
		nameTable.add(ui.getLabel(locales.getProductName(productKey), "bmedium", C_3)).pad(padSize);
		Label costLabel = ui.getLabel(format.format(product.getCost())+"$","bmedium",C_3);
		// Debug: the trend cost is appended, and tapping the cost unlocks the product and redraws
		// this screen.
		if (logic.debug){
			costLabel.setText(costLabel.getText()+" ("+format.format(product.getTrendCost())+")");
			costLabel.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					logic.debug_unlockProduct(productKey);
					swithScreen(VIEW_SCREEN.PRODUCT,productKey);
					event.stop();
				}
			});
		}
		// A falling cost is red; an unchanged and a rising cost are both green.
		switch (product.isCostIncrease()){
			case COST_DECREASE: costLabel.setColor(C_RED);break;
			case COST_SAME: costLabel.setColor(C_GREEN);break;
			case COST_INCREASE: costLabel.setColor(C_GREEN);break;
		}
		nameTable.add(costLabel).pad(padSize);
		graphTable.add(getGraphTable(productKey)).width(stage.getWidth()).height(stage.getWidth()/3).colspan(4).row();
		graphTable.add(ui.getLabel("--- ","small",C_GREEN)).right();
		graphTable.add(ui.getLabel(locales.getLabel("costsLine"),"small",C_GREEN)).left();
		graphTable.add(ui.getLabel("--- ","small",C_RED)).right();
		graphTable.add(ui.getLabel(locales.getLabel("trendLine"),"small",C_RED)).left();
//		actions table
		if (!product.isUnlocked()) {
			actionsTable.add(ui.getLabel(locales.getLabel("locked"),"medium",C_RED)).padBottom(padSize).row();
			actionsTable.add(ui.getLabel(locales.getLabel("unlockCondition")+":","medium",C_3)).padBottom(padSize).row();
			Label conditionLabel = ui.getLabel(locales.getUnlockCondition(productKey),"medium",C_3);
			conditionLabel.setWidth(stage.getWidth()/2);
			conditionLabel.setWrap(true);
			conditionLabel.setAlignment(Align.center);
			actionsTable.add(conditionLabel).width(stage.getWidth()/2).row();
		} else {
			// Order actions are refused when an order for this product exists, when money is zero
			// or less, or when the order limit is reached.
			if (logic.hasOrdersWithProduct(productKey)){
				actionsTable.add(ui.getLabel(locales.getLabel("orderSameProductRestriction"),"medium",C_RED)).colspan(2);
			} else if (logic.getAvailableMoney().compareTo(zero)<=0){
				actionsTable.add(ui.getLabel(locales.getLabel("notEnoughtMoney"),"medium",C_RED)).colspan(2);
			} else {
				// Buy and sell buttons show only while the order count is below the limit.
				if (logic.getOrders().size<logic.getOrderMaxNum()){
					TextButton orderButton = ui.getTextButton(locales.getLabel("toBuy").toUpperCase(),"bmedium", C_GREEN,C_1,C_2);
					orderButton.addListener(new ClickListener(){
						@Override
						public void clicked(InputEvent event, float x, float y) {
							// The buy and sell popups close only on taps outside, so using the
							// sliders inside does not close them.
							showPopupTable(getGoodsBuyORsellTable(productKey,true),false,true);
							event.stop();
						}
					});
					actionsTable.add(orderButton).height(stage.getHeight()/15).fill().expand();
					orderButton.getLabel().setColor(C_GREEN);
					TextButton orderButton2 = ui.getTextButton(locales.getLabel("toSell").toUpperCase(),"bmedium", C_RED,C_1,C_2);
					orderButton2.addListener(new ClickListener(){
						@Override
						public void clicked(InputEvent event, float x, float y) {
							showPopupTable(getGoodsBuyORsellTable(productKey,false),false,true);
							event.stop();
						}
					});
					actionsTable.add(orderButton2).height(stage.getHeight()/15).padLeft(padMinimum).fill().expand();
					orderButton2.getLabel().setColor(C_RED);
					// The day 2 tutorial points at the sell button, and only on the first unlocked product's screen.
					if (logic.getDay()==2){
//						day 2
						if (productKey.equals(FIRST_UNLOCKED_PRODUCT)){
							tutorialHelper.show(logic.getDay(),VIEW_SCREEN.PRODUCT,orderButton2);
						}
					}
				} else {
					actionsTable.add(ui.getLabel(locales.getLabel("reachedOrdersLimit"),"medium",C_RED)).colspan(2);
				}
			}
			globalInfoTable.add(ui.getLabel(locales.getLabel("totalRollQuantity")+": ","medium",C_3));
			globalInfoTable.add(ui.getLabel(format.format(logic.getTotalRollAmount(productKey)),"bsmall",C_3));
//		production by country
			Array<String> countries = product.getCountries();
			productionTable.add(ui.getLabel(locales.getLabel("production"),"small",C_3)).uniform();
			productionTable.add();
			productionTable.add(ui.getLabel(locales.getLabel("effect"),"small",C_3)).uniform().row();
			// Each country row: the constant share truncated to an integer, the country name, and
			// the share change colored green or red, with a plus sign only when positive.
			for (int i = 0; i < countries.size ; i++) {
				float trend = logic.deltaCountryProductionPercent(countries.get(i),productKey);
				String trendText = "";
				if (trend>0f){
					trendText+="+";
				}
				trendText+=format.format(trend);
				trendText+="%";
				productionTable.add(ui.getLabel((int)logic.getConstantProductionPercent(productKey,countries.get(i))+"%","medium",C_3));
				productionTable.add(ui.getLabel(locales.getCountryName(countries.get(i)),"bsmall",C_3));
				Label trendLabel = ui.getLabel(trendText,"medium",Color.WHITE);
				if (trend > 0) {
					trendLabel.setColor(C_GREEN);
				} else if (trend < 0){
					trendLabel.setColor(C_RED);
				}
				productionTable.add(trendLabel).row();
			}
		}
	}

	/**
	 * Missions screen: sections for started and waiting missions inside the scroll pane, mission
	 * buttons sorted into sections by state, and debug buttons that add missions.
	 */
	private void viewMissions(){
		centerTable.clear();
		final Array<MarketMission> missions = logic.getMissions();
		Table scrollContent = new Table();
		ScrollPane scroll = ui.getScrollPane(scrollContent);
		Table finishedContent = new Table();
		centerTable.add(scroll).fill().expand().row();

		Table currentTable = new Table();
		Table finishedTable = new Table();
		scrollContent.add(currentTable).width(stage.getWidth()).fill().expand();
		finishedContent.add(finishedTable).width(stage.getWidth()).fill().expand();

		Table startedTable = new Table();
		Table waitedTable = new Table();

		currentTable.add(startedTable).fill().expand().row();
		currentTable.add(waitedTable).fill().expand().row();

		startedTable.add(ui.getLabel(locales.getLabel("startedMissions")+":","blarge",C_3)).row();
		waitedTable.add(ui.getLabel(locales.getLabel("waitedMissions")+":","blarge",C_3)).row();
		finishedTable.add(ui.getLabel(locales.getLabel("finishedMissions")+":","blarge",C_3)).row();
		// A section with no missions of its state shows noMissions.
		if (!logic.hasMissions(MISSION_STATE_WAIT)){
			waitedTable.add(ui.getLabel(locales.getLabel("noMissions"),"medium",C_3)).pad(padSize).row();
		}
		if (!logic.hasMissions(MISSION_STATE_STARTED)){
			startedTable.add(ui.getLabel(locales.getLabel("noMissions"),"medium",C_3)).pad(padSize).row();
		}
		if (!logic.hasMissions(MISSION_STATE_FINISHED)){
			finishedTable.add(ui.getLabel(locales.getLabel("noMissions"),"medium",C_3)).pad(padSize).row();
		}
		Table table = waitedTable;
		// Walks the list from the end so later missions appear first in each section. An unknown
		// state falls into whichever table the previous mission used, or waitedTable at the start.
		for (int i = missions.size-1; i >=0 ; i--) {
			final MarketMission mission = missions.get(i);
            // The index is captured, and the click fetches the mission from logic again by that
            // index.
            final int missionId = i;
			Button button = ui.getButton(C_1,C_5);
            button.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    showPopupTable(getMissionInfoTable(logic.getMissions().get(missionId)),true,true);
                    event.stop();

                }
            });
			switch (mission.getState()){
				case MISSION_STATE_FINISHED:table = finishedTable;break;
				case MISSION_STATE_STARTED:table = startedTable;break;
				case MISSION_STATE_WAIT:table = waitedTable;break;
			}
			// Unfinished missions on their last day are shown in red.
			if (mission.isLastDay() && mission.getState()!=MISSION_STATE_FINISHED) {
				button.setColor(C_RED);
			}
			// Each mission button goes into the table picked by its state.
			table.add(button).height(stage.getHeight()/15).fill().expandX().padTop(padMinimum).row();
			Label missionNameLabel = ui.getLabel("","bmedium",C_3);
			Label missionInfoLabel = ui.getLabel("","medium",C_3);
			Label missionInfoDateDays = ui.getLabel("","medium",C_3);
			// Order missions show the product and, once no longer waiting, the order profit;
			// investing missions show the invested sum.
			if (mission instanceof MissionOrder){
				missionNameLabel.setText(locales.getLabel("order")+" ["+locales.getProductName(((MissionOrder) mission).getProductKey())+"]");
				if (mission.getState() != MISSION_STATE_WAIT){
					missionInfoLabel.setText(format.format(((MissionOrder) mission).getOrderProfit())+"$");
				}
			} else if (mission instanceof MissionInvesting){
				missionNameLabel.setText(locales.getLabel("investing"));
				missionInfoLabel.setText(format.format(((MissionInvesting) mission).getInvesting())+"$");
			}
			// Days left are period minus day.
			missionInfoDateDays.setText((mission.getPeriod()-mission.getDay())+" "+locales.getLabel("days"));
			button.add(missionNameLabel).left();
			button.add(missionInfoLabel).expandX();
			button.add(missionInfoDateDays).right();
		}
		// Debug buttons add missions and redraw this screen.
		if (logic.debug){
			TextButton missionOrderAdd = ui.getTextButton("add mission order","small",C_0,C_5,C_2);
			missionOrderAdd.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					logic.addMissionOrder();
					updateGUI();
					swithScreen(VIEW_SCREEN.MISSIONS,null);
					event.stop();
				}
			});
			centerTable.add(missionOrderAdd).height(stage.getHeight()/15).expandX().fill().row();

			TextButton missionInvestingAdd = ui.getTextButton("add mission investing","small",C_0,C_5,C_2);
			missionInvestingAdd.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					logic.addMissionInvesting();
					updateGUI();
					swithScreen(VIEW_SCREEN.MISSIONS,null);
					event.stop();
				}
			});
			centerTable.add(missionInvestingAdd).height(stage.getHeight()/15).expandX().fill().row();
		}
	}

	/**
	 * Dispatches by mission type; an unknown type gets an empty table.
	 */
	private Table getMissionInfoTable(MarketMission mission){
		if (mission instanceof MissionInvesting) return getMissionInvestingInfoTable((MissionInvesting) mission);
		else if (mission instanceof MissionOrder) return getMissionOrderInfoTable((MissionOrder) mission);
		else return new Table();
	}

    /**
     * Order mission popup by state: waiting offers to start it by buying or selling, started
     * offers to close it, finished shows the result with bonus or penalty; a bonus and penalty
     * button follows in every state.
     */
    private Table getMissionOrderInfoTable(final MissionOrder mission) {
        // Build table
        Table table = new Table();

        Label text = ui.getLabel(locales.getLabel("order") + " [" + locales.getProductName(mission.getProductKey()) + "]",
                "bmedium",
                C_3);
        // Once the mission has started, the title names its direction.
        if (mission.getState() != MISSION_STATE_WAIT) {
            if (mission.isToBuy()) {
                text.setText(locales.getLabel("orderBuy") + " [" + locales.getProductName(mission.getProductKey()) + "]");
            } else {
                text.setText(locales.getLabel("orderSell") + " [" + locales.getProductName(mission.getProductKey()) + "]");
            }
        }


        table.add(text).colspan(2).padBottom(padSize).row();

        // Mission state: 0 - offered, 1 - in process, 2 - finished
        switch (mission.getState()) {
            // Waiting: on the last day the only action is finishing the mission; otherwise
            // starting needs money for the order's open cost and a free order slot.
            case MISSION_STATE_WAIT: {
                if (mission.isLastDay()) {
                    text = ui.getLabel(locales.getLabel("lastDay"),
                            "medium",
                            C_RED);
                    table.add(text).colspan(2).padBottom(padSize).row();
                    TextButton okBtn = ui.getTextButton(locales.getLabel("finishMission"), "medium", C_3, C_1, C_2);
                    okBtn.addListener(new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            logic.finishMission(mission);
                            updateGUI();
                            swithScreen(VIEW_SCREEN.MISSIONS, null);
                            showPopupTable(getMissionInfoTable(mission), true, true);

                            event.stop();
                        }
                    });

                    table.add(okBtn).height(stage.getHeight() / 15).expandX().fill().colspan(2).row();
                } else {
                    // Check player's money before
                    if (logic.getAvailableMoney().compareTo(mission.getOrderOpenCost()) < 0) {
                        text = ui.getLabel(locales.getLabel("notEnoughtMoney"),
                                "medium",
                                C_RED);
                        table.add(text).colspan(2).padBottom(padSize).row();
                    } else {
                        // With enough money, a free order slot is still needed.
                        if (logic.getOrders().size >= logic.getOrderMaxNum()) {
                            text = ui.getLabel(locales.getLabel("reachedOrdersLimit"),
                                    "medium",
                                    C_RED);
                            table.add(text).colspan(2).padBottom(padSize).row();
                        } else {
                            TextButton button = ui.getTextButton(
                                    locales.getLabel("toBuy").toUpperCase(), "bmedium", C_GREEN, C_1, C_2);
                            button.addListener(new ClickListener() {
                                public void clicked(InputEvent event, float x, float y) {
                                    // true starts the mission as a buy order, false as a sell
                                    // order.
                                    logic.startMissionOrder(mission, true);
                                    updateGUI();
                                    swithScreen(VIEW_SCREEN.MISSIONS, null);
                                    showPopupTable(getMissionInfoTable(mission), true, true);

                                    event.stop();
                                }
                            });

                            TextButton button2 = ui.getTextButton(
                                    locales.getLabel("toSell").toUpperCase(), "bmedium", C_RED, C_1, C_2);
                            button2.addListener(new ClickListener() {
                                public void clicked(InputEvent event, float x, float y) {
                                    logic.startMissionOrder(mission, false);
                                    updateGUI();
                                    swithScreen(VIEW_SCREEN.MISSIONS, null);
                                    showPopupTable(getMissionInfoTable(mission), true, true);

                                    event.stop();
                                }
                            });

                            Table btnTable2 = new Table();
                            btnTable2.add(button).height(stage.getHeight() / 15).expandX().fill();
                            btnTable2.add(button2).height(stage.getHeight() / 15).expandX().fill().padLeft(padMinimum);

                            table.add(btnTable2).fill().expandX().height(stage.getHeight() / 15).padTop(padSize).padBottom(padSize).colspan(2).row();

                        }
                    }
                }

                table.add(ui.getLabel(locales.getLabel("missionDays") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel("" + (mission.getPeriod() - mission.getDay()),
                        "medium", C_3)).expandX().row();


                table.add(ui.getLabel(locales.getLabel("orderCost") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel(format.format(mission.getOrderOpenCost()) + "$",
                        "medium", C_3)).expandX().row();


                table.add(ui.getLabel(locales.getLabel("productQuantity") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel(format.format(mission.getAmount()),
                        "medium", C_3)).expandX().row();

                table.add(ui.getLabel(locales.getLabel("orderProductCost") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel(format.format(mission.getProductOpenCost()) + "$",
                        "medium", C_3)).expandX().row();

            }
            break;

            // Mission in process
            case MISSION_STATE_STARTED: {
                // Started: both the last-day button and the close button call finishMission; only
                // their labels differ.
                if (mission.isLastDay()) {
                    text = ui.getLabel(locales.getLabel("lastDay"),
                            "medium",
                            C_RED);
                    table.add(text).colspan(2).padBottom(padSize).row();
                    TextButton okBtn = ui.getTextButton(locales.getLabel("finishMission"), "medium", C_3, C_1, C_2);
                    okBtn.addListener(new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            logic.finishMission(mission);
                            updateGUI();
                            swithScreen(VIEW_SCREEN.MISSIONS, null);
                            showPopupTable(getMissionInfoTable(mission), true, true);

                            event.stop();
                        }
                    });

                    table.add(okBtn).height(stage.getHeight() / 15).expandX().fill().colspan(2).row();
                } else {
                    TextButton okBtn = ui.getTextButton(locales.getLabel("closeOrder"), "medium", C_3, C_1, C_2);
                    okBtn.addListener(new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            logic.finishMission(mission);
                            updateGUI();
                            swithScreen(VIEW_SCREEN.MISSIONS, null);
                            showPopupTable(getMissionInfoTable(mission), true, true);

                            event.stop();
                        }
                    });

                    table.add(okBtn).height(stage.getHeight() / 15).expandX().fill().colspan(2).row();
                }

                table.add(ui.getLabel(locales.getLabel("missionDays") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel("" + (mission.getPeriod() - mission.getDay()),
                        "medium", C_3)).expandX().row();


                table.add(ui.getLabel(locales.getLabel("orderCost") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel(format.format(mission.getOrderOpenCost()) + "$",
                        "medium", C_3)).expandX().row();


                table.add(ui.getLabel(locales.getLabel("productQuantity") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel(format.format(mission.getAmount()),
                        "medium", C_3)).expandX().row();

                table.add(ui.getLabel(locales.getLabel("orderProductCost") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel(format.format(mission.getProductOpenCost()) + "$",
                        "medium", C_3)).expandX().row();

                table.add(ui.getLabel(locales.getLabel("currentProductCost") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel(format.format(mission.getProductCloseCost()) + "$",
                        "medium", C_3)).expandX().row();
            }
            break;

            case MISSION_STATE_FINISHED: {
                // Finished: an expired mission shows its penalty; otherwise the close price, order
                // close cost, profit, and bonus or penalty by isSuccess.
                if (mission.isExpired()) {
                    text = ui.getLabel(locales.getLabel("expired"),
                            "medium",
                            C_RED);
                    table.add(text).colspan(2).padBottom(padSize).row();
                } else {
                    // finishedIn receives the finishing day and the period.
                    text = ui.getLabel(locales.getLabel("finishedIn", mission.getDay(), mission.getPeriod()),
                            "medium",
                            C_3);
                    table.add(text).colspan(2).expandX().row();
                }

                table.add(ui.getLabel(locales.getLabel("orderCost") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel(format.format(mission.getOrderOpenCost()) + "$",
                        "medium", C_3)).expandX().row();


                table.add(ui.getLabel(locales.getLabel("productQuantity") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel(format.format(mission.getAmount()),
                        "medium", C_3)).expandX().row();

                table.add(ui.getLabel(locales.getLabel("orderProductCost") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel(format.format(mission.getProductOpenCost()) + "$",
                        "medium", C_3)).expandX().row();

                if (mission.isExpired()) {
                    table.add(ui.getLabel(locales.getLabel("penalty") + ": ",
                            "medium", C_RED)).expandX();
                    table.add(ui.getLabel(format.format(logic.getMissionPenalty(mission)) + "$",
                            "medium", C_RED)).expandX().row();
                } else {
                    table.add(ui.getLabel(locales.getLabel("closeOrderProductCost") + ": ",
                            "medium", C_3)).expandX();
                    table.add(ui.getLabel(format.format(mission.getProductCloseCost()) + "$",
                            "medium", C_3)).expandX().row();

                    table.add(ui.getLabel(locales.getLabel("orderCloseCost") + ": ",
                            "medium", C_3)).expandX();
                    table.add(ui.getLabel(format.format(mission.getOrderCloseCost()) + "$",
                            "medium", C_3)).expandX().row();

                    table.add(ui.getLabel(locales.getLabel("profit") + ": ",
                            "medium", C_3)).expandX();
                    table.add(ui.getLabel(format.format(mission.getOrderProfit()) + "$",
                            "medium", C_3)).expandX().row();

                    // isSuccess picks between the bonus and the penalty row.
                    if (mission.isSuccess()) {
                        table.add(ui.getLabel(locales.getLabel("bonus") + ": ",
                                "medium", C_GREEN)).expandX();
                        table.add(ui.getLabel(format.format(logic.getMissionBonus(mission)) + "$",
                                "medium", C_GREEN)).expandX().row();
                    } else {
                        table.add(ui.getLabel(locales.getLabel("penalty") + ": ",
                                "medium", C_RED)).expandX();
                        table.add(ui.getLabel(format.format(logic.getMissionPenalty(mission)) + "$",
                                "medium", C_RED)).expandX().row();
                    }
                }
            }
            break;
            default:
                break;
        }

        // Bonus / penalty details button
        Table rowTable = new Table();
        // A row with the bonus and penalty button follows every state.
        table.add(rowTable).colspan(2).expandX().fill().pad(padSize);
        TextButton okBtn = ui.getTextButton(locales.getLabel("bonusPenalty"), "medium", C_3, C_1, C_2);
        okBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Opens the mission popup again and the terms table above it.
                showPopupTable(getMissionInfoTable(mission), true, true);

                showPopupTable(getBonusPenaltyOrderTable(mission), true, true);
                // Cancel further event handling
                event.stop();
            }
        });
        rowTable.add(okBtn).height(stage.getHeight() / 15).expandX().fill().row();

        // Debug finishing of a started mission redraws the screen without calling updateGUI.
        if (logic.debug && mission.getState() == MISSION_STATE_STARTED) {
            TextButton okBtnDebug = ui.getTextButton("debug finish mission", "small", C_0, C_5, C_2);
            okBtnDebug.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    logic.finishMission(mission);
                    swithScreen(VIEW_SCREEN.MISSIONS, null);
                    showPopupTable(getMissionInfoTable(mission), true, true);

                    event.stop();
                }
            });
            table.row();
            table.add(okBtnDebug).height(stage.getHeight() / 15).colspan(2).expandX().fill().pad(padSize);
        }

        return table;
    }

    /**
     * Investing mission popup with the same state layout: take or finish while waiting, current
     * figures while started, result with bonus or penalty when finished.
     */
    private Table getMissionInvestingInfoTable(final MissionInvesting mission) {
        // Build table
        Table table = new Table();

        Label text = ui.getLabel( locales.getLabel("investing"),
                "bmedium",
                C_3);

        table.add(text).colspan(2).padBottom(padSize).row();

        // Mission state: 0 - offered, 1 - in process, 2 - finished
        switch (mission.getState()) {
            case MISSION_STATE_WAIT: {
                if (mission.isLastDay()) {
                    text = ui.getLabel(locales.getLabel("lastDay"),
                            "medium",
                            C_RED);
                    table.add(text).colspan(2).padBottom(padSize).row();
                    TextButton okBtn = ui.getTextButton(locales.getLabel("finishMission"), "medium", C_3, C_1, C_2);
                    okBtn.addListener(new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            logic.finishMission(mission);
                            updateGUI();
                            swithScreen(VIEW_SCREEN.MISSIONS, null);
                            showPopupTable(getMissionInfoTable(mission), true, true);

                            event.stop();
                        }
                    });

                    table.add(okBtn).height(stage.getHeight() / 15).expandX().fill().colspan(2).row();
                } else {
                    // The take button starts the investing mission.
                    TextButton okBtn = ui.getTextButton(locales.getLabel("takeInvesting"), "medium", C_3, C_1, C_2);
                    okBtn.addListener(new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            logic.startMissionInvesting(mission);
                            updateGUI();
                            swithScreen(VIEW_SCREEN.MISSIONS, null);
                            showPopupTable(getMissionInfoTable(mission), true, true);

                            event.stop();
                        }
                    });

                    table.add(okBtn).height(stage.getHeight() / 15).expandX().fill().colspan(2).row();
                }

                table.add(ui.getLabel(locales.getLabel("missionDays") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel("" + (mission.getPeriod() - mission.getDay()),
                        "medium", C_3)).expandX().row();


                table.add(ui.getLabel(locales.getLabel("investingMoney") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel(format.format(mission.getInvesting()) + "$",
                        "medium", C_3)).expandX().row();
            }
            break;

            // Mission in process
            case MISSION_STATE_STARTED: {
                // A started investing mission has a button only on its last day.
                if (mission.isLastDay()) {
                    text = ui.getLabel(locales.getLabel("lastDay"),
                            "medium",
                            C_RED);
                    table.add(text).colspan(2).padBottom(padSize).row();
                    TextButton okBtn = ui.getTextButton(locales.getLabel("finishMission"), "medium", C_3, C_1, C_2);
                    okBtn.addListener(new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            logic.finishMission(mission);
                            updateGUI();
                            swithScreen(VIEW_SCREEN.MISSIONS, null);
                            showPopupTable(getMissionInfoTable(mission), true, true);

                            event.stop();
                        }
                    });

                    table.add(okBtn).height(stage.getHeight() / 15).expandX().fill().colspan(2).row();
                }

                table.add(ui.getLabel(locales.getLabel("missionDays") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel("" + (mission.getPeriod() - mission.getDay()),
                        "medium", C_3)).expandX().row();

                table.add(ui.getLabel(locales.getLabel("investingMoney") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel(format.format(mission.getInvesting()) + "$",
                        "medium", C_3)).expandX().row();

                table.add(ui.getLabel(locales.getLabel("moneyBefore") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel(format.format(mission.getMoneyBefore()) + "$",
                        "medium", C_3)).expandX().row();

                table.add(ui.getLabel(locales.getLabel("moneyCurrent") + ": ",
                        "medium", C_3)).expandX();
                // Current money is the total funds from logic.
                table.add(ui.getLabel(format.format(logic.getTotalFunds()) + "$",
                        "medium", C_3)).expandX().row();

                table.add(ui.getLabel(locales.getLabel("investingPart") + ": ",
                        "medium", C_3)).expandX();
                // The part is a fraction shown as a percent: 0.25 shows 25%.
                table.add(ui.getLabel(format.format(mission.getInvestingPart().multiply(BigDecimal.valueOf(100))) + "%",
                        "medium", C_3)).expandX().row();

                table.add(ui.getLabel(locales.getLabel("investingPercent") + ": ",
                        "medium", C_3)).expandX();
                // The percent holds a ratio, so it is scaled and 100 taken off: 1.07 shows 7%.
                table.add(ui.getLabel(format.format(mission.getInvestingPercent().multiply(BigDecimal.valueOf(100)).subtract(BigDecimal.valueOf(100))) + "%",
                        "medium", C_3)).expandX().row();
            }
            break;

            case MISSION_STATE_FINISHED: {
                if (mission.isExpired()) {
                    text = ui.getLabel(locales.getLabel("expired"),
                            "medium",
                            C_RED);
                    table.add(text).colspan(2).padBottom(padSize).row();
                } else {
                    text = ui.getLabel(locales.getLabel("finishedIn", mission.getDay(), mission.getPeriod()),
                            "medium",
                            C_3);
                    table.add(text).colspan(2).expandX().row();
                }

                table.add(ui.getLabel(locales.getLabel("investingMoney") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel(format.format(mission.getInvesting()) + "$",
                        "medium", C_3)).expandX().row();

                table.add(ui.getLabel(locales.getLabel("investingPart") + ": ",
                        "medium", C_3)).expandX();
                table.add(ui.getLabel(format.format(mission.getInvestingPart().multiply(BigDecimal.valueOf(100))) + "%",
                        "medium", C_3)).expandX().row();

                // Expired missions show only the penalty after the invested figures.
                if (mission.isExpired()) {
                    table.add(ui.getLabel(locales.getLabel("penalty") + ": ",
                            "medium", C_RED)).expandX();
                    table.add(ui.getLabel(format.format(logic.getMissionPenalty(mission)) + "$",
                            "medium", C_RED)).expandX().row();
                } else {

                    table.add(ui.getLabel(locales.getLabel("moneyBefore") + ": ",
                            "medium", C_3)).expandX();
                    table.add(ui.getLabel(format.format(mission.getMoneyBefore()) + "$",
                            "medium", C_3)).expandX().row();

                    table.add(ui.getLabel(locales.getLabel("investingPercent") + ": ",
                            "medium", C_3)).expandX();
                    table.add(ui.getLabel(format.format(mission.getInvestingPercent().multiply(BigDecimal.valueOf(100)).subtract(BigDecimal.valueOf(100))) + "%",
                            "medium", C_3)).expandX().row();

                    if (mission.isSuccess()) {
                        table.add(ui.getLabel(locales.getLabel("bonus") + ": ",
                                "medium", C_GREEN)).expandX();
                        table.add(ui.getLabel(format.format(logic.getMissionBonus(mission)) + "$",
                                "medium", C_GREEN)).expandX().row();
                    } else {
                        table.add(ui.getLabel(locales.getLabel("penalty") + ": ",
                                "medium", C_RED)).expandX();
                        table.add(ui.getLabel(format.format(logic.getMissionPenalty(mission)) + "$",
                                "medium", C_RED)).expandX().row();
                    }
                }
            }
            break;
            default:
                break;
        }

        // Bonus / penalty details button
        Table rowTable = new Table();
        table.add(rowTable).colspan(2).expandX().fill().pad(padSize);
        TextButton okBtn = ui.getTextButton(locales.getLabel("bonusPenalty"), "medium", C_3, C_1, C_2);
        okBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Unlike the order version, the reopened mission popup here closes only on outside
                // taps.
                showPopupTable(getMissionInfoTable(mission), false, true);

                showPopupTable(getBonusPenaltyInvestingTable(mission), true, true);
                // Cancel further event handling
                event.stop();
            }
        });
        rowTable.add(okBtn).height(stage.getHeight() / 15).expandX().fill().row();

        if (logic.debug && mission.getState() == MISSION_STATE_STARTED) {
            TextButton okBtnDebug = ui.getTextButton("debug finish mission", "small", C_0, C_5, C_2);
            okBtnDebug.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    logic.finishMission(mission);
                    swithScreen(VIEW_SCREEN.MISSIONS, null);
                    showPopupTable(getMissionInfoTable(mission), true, true);

                    event.stop();
                }
            });
            table.row();
            table.add(okBtnDebug).height(stage.getHeight() / 15).colspan(2).expandX().fill().pad(padSize);
        }

        return table;
    }

    /**
     * Вертикальная таблица с информацией об эффекте инвестиционной миссии.
     */
    private Table getBonusPenaltyInvestingTable(MissionInvesting investing) {
        Table t1 = new Table();
        // The big-bonus purchase multiplies bonus percents by 10, so 25 becomes 250; the
        // no-penalty purchase multiplies the penalty by 0.
        float bonusMultiplier = logic.hasMissionBigBonus() ? 10f : 1f;
        float penaltyMultiplier = logic.hasMissionNoPenalty() ? 0.0f : 1f;
        t1.add(ui.getLabel(locales.getLabel("missionInvestingBonus"), "medium", C_GREEN)).expandX().colspan(2).pad(padSize).row();
        // Bonus rows cover profit ranges 2 to 5, 5 to 10, and 10 and higher; the penalty row uses
        // 2.
        t1.add(ui.getWrappedCenteredLabel(locales.getLabel("missionInvestionPercentForProfitToProfit", (int) (25f * bonusMultiplier), 2, 5), stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).colspan(2).row();
        t1.add(ui.getWrappedCenteredLabel(locales.getLabel("missionInvestionPercentForProfitToProfit", (int) (35f * bonusMultiplier), 5, 10), stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).colspan(2).row();
        t1.add(ui.getWrappedCenteredLabel(locales.getLabel("missionInvestionPercentForProfitOrHigher", (int) (50f * bonusMultiplier), 10), stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).colspan(2).row();
        t1.add(ui.getLabel(locales.getLabel("missionInvestingPenalty"), "medium", C_RED)).expandX().colspan(2).pad(padSize).row();
        t1.add(ui.getWrappedCenteredLabel(locales.getLabel("missionInvestionPercentForProfitOrLowerOrReject", (int) (5f * penaltyMultiplier), 2), stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).colspan(2).pad(padSize).row();
        // Purchased effects are listed at the end.
        if (logic.hasMissionBigBonus()) t1.add(ui.getLabel(locales.getLabel("purchaseMissionBigBonus"), "medium", C_3)).expandX().colspan(2).pad(padSize).row();
        if (logic.hasMissionNoPenalty()) t1.add(ui.getLabel(locales.getLabel("purchaseMissionNoPenalty"), "medium", C_3)).expandX().colspan(2).pad(padSize).row();
        return t1;
    }

    /**
     * Вертикальная таблица с информацией об эффекте ордерной миссии.
     */
    private Table getBonusPenaltyOrderTable(MissionOrder missionOrder) {
        Table t1 = new Table();
        // Same multipliers as the investing table.
        float bonusMultiplier = logic.hasMissionBigBonus() ? 10f : 1f;
        float penaltyMultiplier = logic.hasMissionNoPenalty() ? 0.0f : 1f;

        // Buy thresholds are the open cost times 1.02, 1.05 and 1.10, rounded half up to 2
        // decimals: an open cost of 100 gives bonus ranges 102.00 to 105.00, 105.00 to 110.00,
        // 110.00 and up, and the penalty threshold 102.00.
        t1.add(ui.getLabel(locales.getLabel("orderBuy"), "bmedium", C_3)).expandX().colspan(2).pad(padSize).row();
        t1.add(ui.getLabel(locales.getLabel("missionOrderBonus"), "medium", C_GREEN)).expandX().colspan(2).pad(padSize).row();
        // Rounding example: 123.456 times 1.02 is 125.92512, shown as 125.93.
        t1.add(ui.getWrappedCenteredLabel(
                locales.getLabel("missionOrderPercentForCostToCost",
                        (int) (25f * bonusMultiplier),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal("1.02")).setScale(2, BigDecimal.ROUND_HALF_UP),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal("1.05")).setScale(2, BigDecimal.ROUND_HALF_UP)),
                stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).expandX().colspan(2).row();
        t1.add(ui.getWrappedCenteredLabel(
                locales.getLabel("missionOrderPercentForCostToCost",
                        (int) (35f * bonusMultiplier),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal("1.05")).setScale(2, BigDecimal.ROUND_HALF_UP),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal("1.10")).setScale(2, BigDecimal.ROUND_HALF_UP)),
                stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).expandX().colspan(2).row();
        t1.add(ui.getWrappedCenteredLabel(
                locales.getLabel("missionOrderPercentForCostAndHigher",
                        (int) (50f * bonusMultiplier),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal("1.10")).setScale(2, BigDecimal.ROUND_HALF_UP)),
                stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).expandX().colspan(2).row();
        t1.add(ui.getLabel(locales.getLabel("missionOrderPenalty"), "medium", C_RED)).expandX().colspan(2).pad(padSize).row();
        t1.add(ui.getWrappedCenteredLabel(
                locales.getLabel("missionOrderPercentForCostAndLowerOrReject",
                        (int) (5f * penaltyMultiplier),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal("1.02")).setScale(2, BigDecimal.ROUND_HALF_UP)),
                stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).expandX().colspan(2).pad(padSize).row();

        // Sell thresholds mirror them below the open cost: 0.95 to 0.98, 0.90 to 0.95, 0.90 and
        // lower, penalty at 0.98; with 100 that is 95.00 to 98.00, 90.00 to 95.00, 90.00 and less,
        // and 98.00.
        t1.add(ui.getLabel(locales.getLabel("orderSell"), "bmedium", C_3)).expandX().colspan(2).pad(padSize).row();
        t1.add(ui.getLabel(locales.getLabel("missionOrderBonus"), "medium", C_GREEN)).expandX().colspan(2).pad(padSize).row();
        t1.add(ui.getWrappedCenteredLabel(
                locales.getLabel("missionOrderPercentForCostToCost",
                        (int) (25f * bonusMultiplier),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal("0.95")).setScale(2, BigDecimal.ROUND_HALF_UP),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal("0.98")).setScale(2, BigDecimal.ROUND_HALF_UP)),
                stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).expandX().colspan(2).row();
        t1.add(ui.getWrappedCenteredLabel(
                locales.getLabel("missionOrderPercentForCostToCost",
                        (int) (35f * bonusMultiplier),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal("0.90")).setScale(2, BigDecimal.ROUND_HALF_UP),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal("0.95")).setScale(2, BigDecimal.ROUND_HALF_UP)),
                stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).expandX().colspan(2).row();
        t1.add(ui.getWrappedCenteredLabel(
                locales.getLabel("missionOrderPercentForCostAndLower",
                        (int) (50f * bonusMultiplier),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal("0.90")).setScale(2, BigDecimal.ROUND_HALF_UP)),
                stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).expandX().colspan(2).row();
        t1.add(ui.getLabel(locales.getLabel("missionOrderPenalty"), "medium", C_RED)).expandX().colspan(2).pad(padSize).row();
        t1.add(ui.getWrappedCenteredLabel(
                locales.getLabel("missionOrderPercentForCostAndHigherOrReject",
                        (int) (5f * penaltyMultiplier),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal("0.98")).setScale(2, BigDecimal.ROUND_HALF_UP)),
                stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).expandX().colspan(2).pad(padSize).row();
        if (logic.hasMissionBigBonus()) t1.add(ui.getLabel(locales.getLabel("purchaseMissionBigBonus"), "medium", C_3)).expandX().colspan(2).pad(padSize).row();
        if (logic.hasMissionNoPenalty()) t1.add(ui.getLabel(locales.getLabel("purchaseMissionNoPenalty"), "medium", C_3)).expandX().colspan(2).pad(padSize).row();
        return t1;
    }

    /**
     * Создаем и рисуем главное меню.
     */
    private void initMenuTables() {
        //покупка отключения рекламы
        PurchasesManager purchasesManager = new PurchasesManager(null);
        // Checks the no-ads purchase again each time the game layout is built.
        showAds = !purchasesManager.contain("ru.calrinor.cryptomarket.no_ads");
        //показываем или убираем рекламу
        if (showAds)
            ad.show();
        else
            ad.hide();

        // Game layout rows: header labels, top buttons, centerTable, bottom buttons.
        rootTable.clear();
        rootTable.add(getMenuTopLabels()).fillX().expandX().padBottom(padMinimum).row();
        // Button bars are iconSize times 1.6 times 1.6 high, 2.56 icon sizes: about 184 with an
        // iconSize of 72.
        rootTable.add(getMenuTopButtons()).height(iconSize * iconSizeBigMultiplier * 1.6f).fillX().expandX().padBottom(padMinimum).row();
        rootTable.add(centerTable).fill().expand().padBottom(padMinimum).row();
        rootTable.add(getMenuBottomButtons()).height(iconSize * iconSizeBigMultiplier * 1.6f).fillX().expandX().row();
        if (showAds) {
            // The strip is an empty table as high as the banner.
            float barHeight = ad.getBannerHeight();
            Table addingBarTable = new Table();
            rootTable.row();
            rootTable.add(addingBarTable).height(barHeight);
        }
        //обновляем счет и день
        updateGUI();
    }

    /**
     * Таблица с выводом текущей даты и общего счета.
     */
    private Table getMenuTopLabels() {
        // Day on the left, money on the right; both are the same label instances on every rebuild.
        Table table = new Table();
        table.add(dayLabel).expandX().left().pad(padSize * 2);
        table.add(moneyLabel).expandX().right().pad(padSize * 2);
        return table;
    }

    /**
     * Верхняя таблица с кнопками.
     */
    private Table getMenuTopButtons() {
        //Верхняя таблица с кнопками
        Table menuTopButtonsTable = new Table();
        Table localButtonsTable = new Table();
        //Кнопка меню
        menuButton = ui.getButton(C_1, C_0);
        menuButton.add(menuImg).size(iconSize * iconSizeBigMultiplier);
        menuButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                uncheckAllButtons(menuButton);
                drawMenu();
                //вместе с вызовом меню сохраняемся
                logic.saveGame();
                event.stop();
            }
        });
        localButtonsTable.add(menuButton).fill().expand();
        //Кнопка информации о финансах
        finansesButton = ui.getToggleButton(C_1, C_5);
        finansesButton.setChecked(true);
        finansesButton.add(financesImg).size(iconSize * iconSizeBigMultiplier);
        finansesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                uncheckAllButtons(finansesButton);
                swithScreen(VIEW_SCREEN.FINANCES, null);
                event.stop();
            }
        });
        localButtonsTable.add(finansesButton).fill().expand();
        //Кнопка Событий
        eventsButton = ui.getToggleButton(C_1, C_5);
        eventsButton.add(eventsImg).size(iconSize * iconSizeBigMultiplier);
        eventsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                uncheckAllButtons(eventsButton);
                swithScreen(VIEW_SCREEN.EVENTS, null);
                event.stop();
            }
        });
        localButtonsTable.add(eventsButton).fill().expand();
        //кнопка покупок
        purchaseButton = ui.getToggleButton(C_1, C_5);
        purchaseButton.add(purchaseImg).size(iconSize * iconSizeBigMultiplier);
        purchaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                uncheckAllButtons(purchaseButton);
                swithScreen(VIEW_SCREEN.PURCHASES, null);
                event.stop();
            }
        });
        localButtonsTable.add(purchaseButton).fill().expand();
        //кнопка информационных окон
        Button infoButton = ui.getButton(C_1, C_5);
        infoButton.add(infoImg).size(iconSize * iconSizeBigMultiplier);
        infoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                drawInfoScreens();
                event.stop();
            }
        });
        localButtonsTable.add(infoButton).fill().expand();

        menuTopButtonsTable.add(localButtonsTable).fill().expand().row();
        return menuTopButtonsTable;
    }

    /**
     * Нижняя таблица с кнопками.
     */
    private Table getMenuBottomButtons() {
        Table menuBottomButtonsTable = new Table();
        Table localButtonsTable = new Table();
        //кнопка новостей
        newsButton = ui.getToggleButton(C_1, C_5);
        newsButton.add(newsImg).size(iconSize * iconSizeBigMultiplier);
        newsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                uncheckAllButtons(newsButton);
                // Stops the tutorial blinking on this button, if any.
                clearActorActions(newsButton);
                swithScreen(VIEW_SCREEN.NEWS_LIST, null);
                event.stop();
            }
        });
        localButtonsTable.add(newsButton).fill().expand();
        //кнопка товаров
        goodsButton = ui.getToggleButton(C_1, C_5);
        goodsButton.add(goodsImg).size(iconSize * iconSizeBigMultiplier);
        goodsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                uncheckAllButtons(goodsButton);
                clearActorActions(goodsButton);
                swithScreen(VIEW_SCREEN.PRODUCT_LIST, null);
                event.stop();
            }
        });
        localButtonsTable.add(goodsButton).fill().expand();
        //кнопка ордеров
        ordersButton = ui.getToggleButton(C_1, C_5);
        ordersButton.add(ordersImg).size(iconSize * iconSizeBigMultiplier);
        ordersButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                uncheckAllButtons(ordersButton);
                clearActorActions(ordersButton);
                swithScreen(VIEW_SCREEN.ORDER_LIST, null);
                event.stop();
            }
        });
        localButtonsTable.add(ordersButton).fill().expand();
        //кнопка миссий
        missionsButton = ui.getToggleButton(C_1, C_5);
        missionsButton.add(missionsImg).size(iconSize * iconSizeBigMultiplier);
        missionsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                uncheckAllButtons(missionsButton);
                swithScreen(VIEW_SCREEN.MISSIONS, null);
                event.stop();
            }
        });
        localButtonsTable.add(missionsButton).fill().expand();
        //кнопка хода
        turnButton = ui.getButton(C_1, C_5);
        turnButton.add(turnImg).size(iconSize * iconSizeBigMultiplier);
        turnButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                //если есть еще не закрытые позиции, переключаемся на экран миссий
                if (logic.hasMissionsToClose()) {
                    swithScreen(VIEW_SCREEN.MISSIONS, null);
                    uncheckAllButtons(missionsButton);
                } else
                if (logic.getAvailableMoney().compareTo(zero) < 0) {
                    swithScreen(VIEW_SCREEN.FINANCES, null);
                    uncheckAllButtons(finansesButton);
                } else
                if (!logic.waitForTurn) { //ждет или нет! иначе будет двойной вызов
                    //анимация поворота иконки хода
                    turnImg.setOrigin(Align.center);
                    // The icon spins a full turn over 2 s while flashing red and fading back to
                    // C_3.
                    turnImg.addAction(Actions.parallel(Actions.rotateBy(-360f, 2f), Actions.color(C_RED), Actions.color(C_3, 2f)));
                    clearActorActions(turnButton); //убираем анимацию мигания!
                    //досчитываем оставшиеся малые ходы до полного хода
                    for (int i = turnTimeCounter; i < 23; i++) logic.getSmallTurn();
                    logic.getTurn();
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toShow();
                        }
                    });
                    // Day 20 saves, day 21 does not.
                    if ((logic.getDay() % 10) == 0) logic.saveGame(); //сохраняемся раз в 10 ходов
                    // The counter restarts for the new day.
                    turnTimeCounter = 0;
                }
                event.stop();
            }
        });
        localButtonsTable.add(turnButton).fill().expand();

        menuBottomButtonsTable.add(localButtonsTable).fill().expand().row();
        return menuBottomButtonsTable;
    }

    /**
     * Снимем всем кнопкам переключения экранов Check, так как запущен другой экран.
     * @param selectedButton - выбранная кнопка.
     */
    private void uncheckAllButtons(Button selectedButton) {
        // Unchecks the seven toggle screen buttons, then checks the chosen one; the menu and turn
        // buttons are not in the list.
        finansesButton.setChecked(false);
        newsButton.setChecked(false);
        ordersButton.setChecked(false);
        goodsButton.setChecked(false);
        missionsButton.setChecked(false);
        purchaseButton.setChecked(false);
        eventsButton.setChecked(false);
        selectedButton.setChecked(true);
    }

    /**
     * Показываем совершённые покупки.
     */
    public void showMadePurchases() {
        // Replaces centerTable with the list of recorded purchases, id and date for each.
        Array<Purchase> currentPurchases = logic.getPurchases();
        //таблица с данными по совершенным покупкам
        Table purchasesTable = new Table();
        Table tl = new Table();
        ScrollPane sp = ui.getScrollPane(tl);
        sp.setFadeScrollBars(false);
        sp.setScrollingDisabled(true, false);
        purchasesTable.add(sp).fill().expand().row();
        //Заполняем таблицу!
        for (Purchase tmpPurchase: currentPurchases) {
            tl.add(ui.getLabel(tmpPurchase.id, "small", C_3)).row();
            // The date is a millisecond timestamp printed with Date.toString in the device's time
            // zone.
            tl.add(ui.getLabel(new Date(tmpPurchase.date).toString(), "small", C_3)).padBottom(padSize).row();
        }
        centerTable.clear();
        centerTable.add(purchasesTable).fill().expand();
        // Laid out at once so the new content has its size before the next draw.
        centerTable.layout();
    }

    private void viewPurchases() {
        // Очищаем основную табличку
        centerTable.clear();

        // Таблица на которой будут расположены все возможные покупки
        final Table table = new Table();

        // Скролл с возможностью полосу прокрутки переносить на верх
        ScrollPane scrollPane = new ScrollPane(table);
        scrollPane.setScrollbarsOnTop(true);

        // Заголовок
        Label l = ui.getLabel(locales.getLabel("purchaseTitle") + ":", "blarge", C_3);

        // По клику на заголовок показываем сделанные покупки, если они есть
        l.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The heading opens the list of made purchases when there are any.
                if (logic.getPurchases().size > 0) {
                    showMadePurchases();
                }
            }
        });

        centerTable.add(l).pad(padSize * 3).row();

        centerTable.add(scrollPane).fill().expand();

        // Purchases are refreshed in logic before the manager is read for owned items.
        logic.updatePurchases();

        final PurchasesManager pm = logic.getPurchasesManager();

        // Each row: a button with the price or the paid state, then the item's description.
        table.add(getPurchaseButtonItem(pm, "ru.calrinor.cryptomarket.10k")).minHeight(stage.getHeight() / 15).width(stage.getWidth() / 4).padBottom(padMinimum);
        table.add(ui.getLabel("$10.000", "medium", C_3)).padLeft(stage.getWidth() / 20).left().expandX().padBottom(padMinimum).row();

        table.add(getPurchaseButtonItem(pm, "ru.calrinor.cryptomarket.50k")).minHeight(stage.getHeight() / 15).width(stage.getWidth() / 4).padBottom(padMinimum);
        table.add(ui.getLabel("$50.000", "medium", C_3)).padLeft(stage.getWidth() / 20).left().expandX().padBottom(padMinimum).row();

        table.add(getPurchaseButtonItem(pm, "ru.calrinor.cryptomarket.250k")).minHeight(stage.getHeight() / 15).width(stage.getWidth() / 4).padBottom(padMinimum);
        table.add(ui.getLabel("$250.000", "medium", C_3)).padLeft(stage.getWidth() / 20).left().expandX().padBottom(padMinimum).row();

        table.add(getPurchaseButtonItem(pm, "ru.calrinor.cryptomarket.no_ads")).minHeight(stage.getHeight() / 15).width(stage.getWidth() / 4).padBottom(padMinimum);
        table.add(ui.getLabel(locales.getLabel("purchaseNoAds"), "medium", C_3)).padLeft(stage.getWidth() / 20).left().expandX().padBottom(padMinimum).row();

        table.add(getPurchaseButtonItem(pm, "ru.calrinor.cryptomarket.daily_dollars")).minHeight(stage.getHeight() / 15).width(stage.getWidth() / 4).padBottom(padMinimum);
        table.add(ui.getLabel(locales.getLabel("purchaseDailyDollars"), "medium", C_3)).padLeft(stage.getWidth() / 20).left().expandX().padBottom(padMinimum).row();

        table.add(getPurchaseButtonItem(pm, "ru.calrinor.cryptomarket.daily_percent")).minHeight(stage.getHeight() / 15).width(stage.getWidth() / 4).padBottom(padMinimum);
        table.add(ui.getLabel(locales.getLabel("purchaseDailyPercent"), "medium", C_3)).padLeft(stage.getWidth() / 20).left().expandX().padBottom(padMinimum).row();

        table.add(getPurchaseButtonItem(pm, "ru.calrinor.cryptomarket.mission_no_penalty")).minHeight(stage.getHeight() / 15).width(stage.getWidth() / 4).padBottom(padMinimum);
        table.add(ui.getLabel(locales.getLabel("purchaseMissionNoPenalty"), "medium", C_3)).padLeft(stage.getWidth() / 20).left().expandX().padBottom(padMinimum).row();

        table.add(getPurchaseButtonItem(pm, "ru.calrinor.cryptomarket.mission_big_bonus")).minHeight(stage.getHeight() / 15).width(stage.getWidth() / 4).padBottom(padMinimum);
        table.add(ui.getLabel(locales.getLabel("purchaseMissionBigBonus"), "medium", C_3)).padLeft(stage.getWidth() / 20).left().expandX().padBottom(padMinimum).row();

        table.add(getPurchaseButtonItem(pm, "ru.calrinor.cryptomarket.no_credit_commission")).minHeight(stage.getHeight() / 15).width(stage.getWidth() / 4).padBottom(padMinimum);
        table.add(ui.getLabel(locales.getLabel("purchaseNoCreditCommission"), "medium", C_3)).padLeft(stage.getWidth() / 20).left().expandX().padBottom(padMinimum).row();

        final TextButton tb = ui.getTextButton(locales.getLabel("purchaseRestore"), "medium", C_3, C_1, C_2);

        tb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Restore runs on a new thread; its results are applied in a runnable on the
                // render thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Восстанавливаем неиспользованные покупки (то есть купленные игроком, но оставшиеся не использованными)
                        billing.restorePurchases();

                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Обновляем фичи
                                logic.updatePurchases();

                                // Чтобы иметь возможность многратно покупать одно и то же,
                                // Все покупки, которые должны быть дублируемыми отправляются на потребление

                                consumePurchases("ru.calrinor.cryptomarket.10k");
                                consumePurchases("ru.calrinor.cryptomarket.50k");
                                consumePurchases("ru.calrinor.cryptomarket.250k");

                                // Обновляем интерфейс
                                initMenuTables();
                                updateGUI();

                                // Перерисовка всех покупок
                                swithScreen(VIEW_SCREEN.PURCHASES, null);
                            }
                        });
                    }
                }).start();

                event.stop();
            }
        });

        table.add(tb).minHeight(stage.getHeight() / 15).fill().expandX().colspan(2).padBottom(padMinimum).row();
    }

    private TextButton getPurchaseButtonItem(final PurchasesManager pm, final String tag) {
        // Сначала пусто, но позже надо заполнить ценой для покупки
        final TextButton button = ui.getTextButton("", "medium", C_3, C_1, C_2);

        // Owned items show the paid text and take no touches; the others fetch their price on a
        // thread and set it on the render thread.
        if (pm.contain(tag)) {
            button.setText(locales.getLabel("purchasePaid"));
            button.setTouchable(Touchable.disabled);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Получаем цену
                    // Это происходит не сразу, поэтому тут применен многопоток
                    final String cost = billing.getPrice(tag);

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            button.setText(cost);
                        }
                    });
                }
            }).start();
        }

        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Purchase runs on a thread; afterwards logic is refreshed, the three money packs
                // are consumed, and the header and screen are rebuilt.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Покупаем
                        billing.purchase(tag);

                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Обновляем фичи
                                logic.updatePurchases();

                                // Чтобы иметь возможность многратно покупать одно и то же,
                                // Все покупки, которые должны быть дублируемыми отправляются на потребление
                                if (tag.equals("ru.calrinor.cryptomarket.10k")
                                        || tag.equals("ru.calrinor.cryptomarket.50k")
                                        || tag.equals("ru.calrinor.cryptomarket.250k")) {
                                    consumePurchases(tag);
                                }

                                // Обновляем интерфейс
                                updateGUI();

                                // Перерисовка всех покупок
                                swithScreen(VIEW_SCREEN.PURCHASES, null);
                            }
                        });
                    }
                }).start();
            }
        });

        return button;
    }

    private void consumePurchases(String productID) {
        // Consumes only when logic reports the item ready, and counts it in logic only when the
        // store confirms the consume.
        if (logic.readyForConsumePurchase(productID)) {

            // Если покупка поглощена
            if (billing.consume(productID)) {

                // Обновляем счетчик покупок
                logic.consumePurchase(productID);
            }
        }
    }

    /**
     * Rate prompt: the later button only stops its event; the rate button turns off further
     * prompts in logic and opens the store page.
     */
    private void drawRateGame() {
        Table table = new Table();

        table.add(ui.getLabel(locales.getLabel("rateTitle"), "bmedium", C_3)).pad(padSize * 3).colspan(2).row();

        // Кнопка "Позже"
        TextButton exitLater = ui.getTextButton(locales.getLabel("rateLater"), "medium", C_3, C_1, C_2);
        exitLater.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ничего не делаем
                event.stop();
            }
        });
        table.add(exitLater).height(stage.getHeight() / 10).width(stage.getWidth() / 3).expandX();

        // Кнопка "Оценить"
        TextButton exitDo = ui.getTextButton(locales.getLabel("rateRate"), "medium", C_3, C_1, C_2);
        exitDo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Только ссылку на приложение и больше никогда не спрашиваем
                logic.rate_disable();

                Gdx.net.openURI("https://play.google.com/store/apps/details?id=ru.calrinor.cryptomarket.android");
                event.stop();
            }
        });
        table.add(exitDo).height(stage.getHeight() / 10).width(stage.getWidth() / 3).expandX();

        // Рисуем диалоговое окно
        showPopupTable(table, true, false);
    }

    /**
     * Exit prompt closed by outside taps or the no button: yes exits the app, no hides every
     * dialog.
     */
    private void drawExitGame() {
        Table table = new Table();

        table.add(ui.getLabel(locales.getLabel("exit"), "blarge", C_3)).pad(padSize * 3).colspan(2).row();

        // Кнопка "Да"
        TextButton exitDo = ui.getTextButton(locales.getLabel("yes"), "medium", C_3, C_1, C_2);
        exitDo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Просто закрываем игру
                Gdx.app.exit();
                event.stop();
            }
        });
        table.add(exitDo).height(stage.getHeight() / 10).width(stage.getWidth() / 3).expandX();

        // Кнопка "Нет"
        TextButton exitNo = ui.getTextButton(locales.getLabel("no"), "medium", C_3, C_1, C_2);
        exitNo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Закрываем диалоговое окно
                for (int i = stage.getActors().size - 1; i >= 0; i--) {
                    if (stage.getActors().get(i) instanceof Dialog) {
                        ((Dialog) stage.getActors().get(i)).hide();
                    }
                }
                event.stop();
            }
        });
        table.add(exitNo).height(stage.getHeight() / 10).width(stage.getWidth() / 3).padLeft(padMinimum).expandX();

        // Рисуем диалоговое окно
        showPopupTable(table, false, true);
    }

    /**
     * Показываем просто текстовое диалоговое окно
     *
     * @param title - заголовок
     * @param info  - данные
     */
    public void showPopUp(String title, String info) {
        // Title and text are wrapped to three quarters of the stage width and centered.
        Label l1 = ui.getWrappedLabel(title, stage.getWidth() * 3 / 4, "bmedium", C_3);
        Label l2 = ui.getWrappedLabel(info, stage.getWidth() * 3 / 4, "small", C_3);

        l1.setAlignment(Align.center);
        l2.setAlignment(Align.center);

        Table table = new Table();

        // dialog.clear removes the dialog's default content, so only this table shows.
        final Dialog dialog = ui.getDialog(C_0);
        dialog.clear();
        dialog.getStyle().stageBackground = tintedBlack;

        dialog.add(table).width(stage.getWidth() * 3 / 4).pad(padSize * 2).expand();

        dialog.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps within the dialog, edges included, close it; a modal dialog also receives
                // taps outside its bounds, and those are ignored here.
                if ((0 <= x) && (0 <= y) && (x <= dialog.getWidth()) && (y <= dialog.getHeight())) {
                    dialog.hide();
                }
                event.stop();
            }
        });

        table.add(l1).width(stage.getWidth() * 3 / 4).pad(padSize * 2).row();
        table.add(l2).width(stage.getWidth() * 3 / 4).pad(padSize * 2);

        // Outer padding is removed; spacing comes from the cell padding.
        dialog.pad(0);
        dialog.show(stage);
    }

    /**
     * Диалоговое окно с таблицей внутри
     *
     * @param content           - таблица
     * @param closeOnInsideClick - закрывать ли диалоговое окно по нажатию на его внутренности
     * @param closeOnOutsideClick - закрывать ли диалоговое окно по нажатию вне его
     */
    private void showPopupTable(Table content, final boolean closeOnInsideClick,
                                final boolean closeOnOutsideClick) {
        // Generic popup: the content gets at least two thirds of the stage width.
        final Dialog dialog = ui.getDialog(C_0);
        dialog.clear();
        dialog.getStyle().stageBackground = tintedBlack;

        dialog.add(content)
                .pad(padSize * 2)
                .minWidth(stage.getWidth() * 2 / 3).fill().expand();

        dialog.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Inside taps use strict bounds, so a tap exactly on the edge counts as neither
                // inside nor outside.
                if (closeOnInsideClick) {
                    if ((x > 0) && (y > 0)
                            && (x < dialog.getWidth()) && (y < dialog.getHeight())) {
                        dialog.hide();
                    }
                }

                // A modal dialog also receives taps outside it, reported with x or y beyond its
                // size, which close it here when allowed.
                if (closeOnOutsideClick) {
                    if ((x < 0) || (y < 0) || (x > dialog.getWidth()) || (y > dialog.getHeight())) {
                        dialog.hide();
                    }
                }
                // Stopped so the tap goes no further up the actor tree.
                event.stop();
            }
        });

        dialog.pad(0);
        dialog.show(stage);
    }

    /**
     * Solid color drawable: a 1 by 1 RGBA4444 pixmap turned into a texture and stretched as a
     * sprite, so colors are stored with 4 bits per channel.
     */
    private Drawable createDrawable(Color color) {
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA4444);
        pixmap.setColor(color);
        pixmap.drawPixel(0, 0);
        // Arguments: no mipmaps, pixmap kept, managed texture, which libGDX reloads after a lost
        // graphics context.
        PixmapTextureData data = new PixmapTextureData(pixmap, Pixmap.Format.RGBA4444, false, false, true);
        Texture texture = new Texture(data);

        return new SpriteDrawable(new Sprite(texture));
    }

    /**
     * *****************************************************************
     * С настройками
     * *****************************************************************
     */
    private void showChooseLanguage() {
        // Language page in rootTable: one button per locale with its flag and name, then a back
        // button.
        final Table table = new Table();
        final ScrollPane pane = ui.getScrollPane(table);
        pane.setScrollbarsOnTop(true);

        for (final String language : locales.getLocalesList()) {
            TextButton button = ui.getTextButton(locales.getLocaleName(language), "medium", C_3, C_1, C_2);

            // The label is taken out and re-added after the flag so the flag comes first.
            Label label = button.getLabel();
            button.clearChildren();

            button.add(images.getFlagIcon(language)).width(iconSize * 2).height(iconSize);

            button
                    .add(label)
                    .padLeft(padSize);

            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    //Изменяем язык
                    logic.setLanguage(language);
                    locales.setLocale(language);

                    // Перерисовываем меню
                    drawMenu();
                    event.stop();
                }
            });

            table
                    .add(button)
                    .height(stage.getHeight() / 15).fill().expandX().padBottom(padMinimum).row();
        }

        final TextButton button = ui.getTextButton(locales.getLabel("back"), "medium", C_3, C_1, C_2);

        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                drawMenu();

                event.stop();
            }
        });

        table.add(button).height(stage.getHeight() / 10).fill().expandX().padBottom(padMinimum).row();

        rootTable.clear();
        rootTable.add(pane).fill().expand();
    }

    /**
     * Отправка всех данных на сервер сервисов
     */
    public void sendLeaderboardsData() {
        // Returns when logic was never created.
        if (logic == null) {
            return;
        }

        // Scores go out as whole numbers: success times 10000; the other three times 100,
        // truncated by longValue, then times 10000, so an efficiency of 12.345 is sent as 1234
        // times 10000 = 12340000.
        gpgs.submitScore("LEADERBOARD_ID_SUCCESS", (long) (logic.getMaxSuccess().doubleValue() * 10000));
        gpgs.submitScore("LEADERBOARD_ID_EFFICIENCY", logic.getMaxEfficiency().multiply(new BigDecimal(100)).longValue() * 10000);
        gpgs.submitScore("LEADERBOARD_ID_PROFIT", logic.getMaxProfit().multiply(new BigDecimal(100)).longValue() * 10000);
        gpgs.submitScore("LEADERBOARD_ID_EARNED", logic.getMaxEarned().multiply(new BigDecimal(100)).longValue() * 10000);
    }

    public void drawGPGSMenu() {
        // Подключаемся к сервису
        if (!gpgs.isConnected()) {
            gpgs.connect();

            // Только после подключения посылаем результаты
            sendLeaderboardsData();
        } else {
            // если подключение уже существует, то сразу отправляем
            sendLeaderboardsData();
        }

        final Table table = new Table();

        // The page replaces rootTable, with a banner strip below when ads show.
        rootTable.clear();
        rootTable
                .add(table)
                .fill()
                .expand();

        if (showAds) {
            Table tableAd = new Table();
            rootTable.row();
            rootTable.add(tableAd).height(ad.getBannerHeight());
        }

        // Empty expanding rows above and below center the content.
        table.add().colspan(2).expand().row();

        Table table1 = new Table();
        table1.add(images.getMenuIcon("gpgs")).width(iconSize * iconSizeBigMultiplier).height(iconSize * iconSizeBigMultiplier).pad(padSize * 2).right();
        table1.add(ui.getLabel("Google Play Games", "blarge", C_3)).left();
        table.add(table1).colspan(2).fill().expandX().row();

        // Each leaderboard row is an icon and a button opening that board.
        TextButton tb = ui.getTextButton(locales.getLabel("successPercent"), "medium", C_3, C_1, C_2);

        tb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gpgs.showLeaderboard("LEADERBOARD_ID_SUCCESS");
                event.stop();
            }
        });

        table
                .add(images.getMenuIcon("leaderboard"))
                .width(iconSize * iconSizeBigMultiplier).height(iconSize * iconSizeBigMultiplier)
                .pad(padSize * 2);

        table
                .add(tb)
                .minHeight(stage.getHeight() / 15).fill().expandX().padBottom(padMinimum).row();

        TextButton tb1 = ui.getTextButton(locales.getLabel("efficiency"), "medium", C_3, C_1, C_2);

        tb1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gpgs.showLeaderboard("LEADERBOARD_ID_EFFICIENCY");
                event.stop();
            }
        });

        table
                .add(images.getMenuIcon("leaderboard"))
                .width(iconSize * iconSizeBigMultiplier).height(iconSize * iconSizeBigMultiplier)
                .pad(padSize * 2);

        table
                .add(tb1)
                .minHeight(stage.getHeight() / 15).fill().expandX().padBottom(padMinimum).row();

         TextButton tb2 = ui.getTextButton(locales.getLabel("profit"), "medium", C_3, C_1, C_2);

        tb2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gpgs.showLeaderboard("LEADERBOARD_ID_PROFIT");
                event.stop();
            }
        });

        table
                .add(images.getMenuIcon("leaderboard"))
                .width(iconSize * iconSizeBigMultiplier).height(iconSize * iconSizeBigMultiplier)
                .pad(padSize * 2);

        table
                .add(tb2)
                .minHeight(stage.getHeight() / 15).fill().expandX().padBottom(padMinimum).row();

        TextButton tb3 = ui.getTextButton(locales.getLabel("earned"), "medium", C_3, C_1, C_2);

        tb3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gpgs.showLeaderboard("LEADERBOARD_ID_EARNED");
                event.stop();
            }
        });

        table
                .add(images.getMenuIcon("leaderboard"))
                .width(iconSize * iconSizeBigMultiplier).height(iconSize * iconSizeBigMultiplier)
                .pad(padSize * 2);

        table
                .add(tb3)
                .minHeight(stage.getHeight() / 15).fill().expandX().padBottom(padMinimum).row();

        table.add().colspan(2).expand().row();

        TextButton signOut = ui.getTextButton("Sign Out", "medium", C_3, C_1, C_2);
         signOut.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Signs out and disconnects only when connected, then returns to the menu in both
                // cases.
                if (gpgs.isConnected()) {

                    gpgs.signOut();

                    // только после sign out отключаемся!
                    gpgs.disconnect();

                }

                // Перерисовываем меню
                drawMenu();

                event.stop();
            }
        });

        table
                .add(signOut)
                .height(stage.getHeight() / 10).colspan(2).fill().expandX().padBottom(padMinimum).row();

        TextButton back = ui.getTextButton(locales.getLabel("back"), "medium", C_3, C_1, C_2);

        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                drawMenu();

                event.stop();
            }
        });

        table
                .add(back)
                .height(stage.getHeight() / 10).colspan(2).fill().expandX().padBottom(padMinimum).row();

        // Requests a frame, since rendering is not continuous.
        Gdx.graphics.requestRendering();
    }

	/*MENU******************************************************/
	private void drawMenu(){
		// Stops the timer's turns while menu pages are shown.
		state = Tag.STATE.STOP;
		Table table = new Table();
		//clear+++++++++++++++++++++++++++++++++++++++++++++++
		rootTable.clear();
		rootTable.add(table).fill().expand();
		//ad banner row+++++++++++++++++++++++++++++++++++++++++++++++
		if(showAds){
			Table ads = new Table();
			rootTable.row();
			rootTable.add(ads).height(ad.getBannerHeight());
		}
		// Community icons open external pages; share passes a localized text to the game services.
		Image discord = images.getMenuIcon("discord");
		discord.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Gdx.net.openURI("https://chat.example/invite");
				event.stop();
			}
		});
		Image vk = images.getMenuIcon("vk");
		vk.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Gdx.net.openURI("https://social.example/group");
				event.stop();
			}
		});
		Image telegram = images.getMenuIcon("telegram");
		telegram.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Gdx.net.openURI("https://messenger.example/channel");
				event.stop();
			}
		});
		Image share = images.getMenuIcon("share");
		share.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				gpgs.share(locales.getLabel("shareText"));
				event.stop();
			}
		});
		Table center = new Table();
		center.add(share).width(iconSize*iconSizeBigMultiplier).height(iconSize*iconSizeBigMultiplier).pad(padSize*2);
		center.add().expandX();
		center.add(discord).width(iconSize*iconSizeBigMultiplier).height(iconSize*iconSizeBigMultiplier).pad(padSize*2);
		center.add(vk).width(iconSize*iconSizeBigMultiplier).height(iconSize*iconSizeBigMultiplier).pad(padSize*2);
		center.add(telegram).width(iconSize*iconSizeBigMultiplier).height(iconSize*iconSizeBigMultiplier).pad(padSize*2);
		table.add(center).fill().expandX().row();
		//empty space and game name+++++++++++++++++++++++++++++++++++++++++++++++
		Label l1 = ui.getLabel(locales.getLabel("gameName"),"blarge",C_GREEN);
		table.add().fill().expand().row();
		table.add(l1).padBottom(stage.getHeight()/15).row();
		//"Continue", "New game"++++++++++++++++++++++++++++++++++++++++++++
		if(logic.hasSavedGame()) {
			TextButton cont = ui.getTextButton(locales.getLabel("continue"),"blarge",C_3,C_1,C_2);
			cont.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y){
					logic.loadGame();
					initMenuTables();
					toShow();
					event.stop();
				}
			});
			table.add(cont).height(stage.getHeight()/10).fill().expandX().padBottom(padMinimum).row();
		}else{
			TextButton cont = ui.getTextButton(locales.getLabel("newGame"),"blarge",C_3,C_1,C_2);
			cont.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y){
					logic.newGame();
					initMenuTables();
					toShow();
					event.stop();
				}
			});
			table.add(cont).height(stage.getHeight()/10).fill().expandX().padBottom(padMinimum).row();
		}
		//Best results+++++++++++++++++++++++++++++++++++++++++
		TextButton bestres = ui.getTextButton(locales.getLabel("bestResults"),"bmedium",C_3,C_1,C_2);
		// The button's label is moved after an icon.
		Label tLabel = bestres.getLabel();
		bestres.clearChildren();
		bestres.add(images.getMenuIcon("gpgs")).width(iconSize).height(iconSize);
		bestres.add(tLabel).padLeft(padSize);
		bestres.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				drawGPGSMenu();
				event.stop();
			}
		});
		table.add(bestres).height(stage.getHeight()/10).fill().expandX().padBottom(padMinimum).row();
		//Language+++++++++++++++++++++++++++++++++++++++++++++++
		TextButton language = ui.getTextButton(locales.getLabel("language"),"medium",C_3,C_1,C_2);
		Label lLabel = language.getLabel();
		language.clearChildren();
		language.add(images.getFlagIcon(locales.getCurrentLocale())).width(iconSize*2).height(iconSize);
		language.add(lLabel).padLeft(padSize);
		language.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				showChooseLanguage();
				event.stop();
			}
		});
		table.add(language).height(stage.getHeight()/15).fill().expandX().padBottom(padMinimum).row();
		//Settings+++++++++++++++++++++++++++++++++++++++++++++++
		TextButton settings = ui.getTextButton(locales.getLabel("settings"),"medium",C_3,C_1,C_2);
		settings.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				drawSettings();
				event.stop();
			}
		});
		table.add(settings).height(stage.getHeight()/15).fill().expandX().padBottom(padMinimum).row();
		//empty space
		table.add().fill().expand().row();
	}

	/*SETTINGS******************************************************/
	private void drawSettings(){
		Table table = new Table();
		rootTable.clear();
		rootTable.add(table).fill().expand();
		Label l1 = ui.getLabel(locales.getLabel("gameName"),"blarge",C_3);
		table.add(l1).padBottom(padSize*5).row();
		// Reset appears only when a save exists, and it leads to a confirmation page.
		if(logic.hasSavedGame()){
			//"Reset"
			TextButton reset = ui.getTextButton(locales.getLabel("reset"),"medium",C_3,C_1,C_2);
			reset.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y){
					drawResetConfirm();
					event.stop();
				}
			});
			table.add(reset).height(stage.getHeight()/10).fill().expandX().padBottom(padMinimum).row();
		}
		//"Rate game"++++++++++++++++++++++++++++++++++++++++++++
		TextButton rateGame = ui.getTextButton(locales.getLabel("rateGame"),"medium",C_3,C_1,C_2);
		rateGame.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				Gdx.net.openURI("https://store.example/apps/details?id=com.example.market");
				event.stop();
			}
		});
		table.add(rateGame).height(stage.getHeight()/15).fill().expandX().padBottom(padMinimum).row();
		//"Write us"++++++++++++++++++++++++++++++++++++++++++++
		TextButton writeUs = ui.getTextButton(locales.getLabel("mailto"),"medium",C_3,C_1,C_2);
		writeUs.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				Gdx.net.openURI("mailto:support@mail.example");
				event.stop();
			}
		});
		table.add(writeUs).height(stage.getHeight()/15).fill().expandX().padBottom(padMinimum).row();
		//"Credits"++++++++++++++++++++++++++++++++++++++++++++++++
		TextButton crt = ui.getTextButton(locales.getLabel("credits"),"medium",C_3,C_1,C_2);
		crt.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				drawCredits();
				event.stop();
			}
		});
		table.add(crt).height(stage.getHeight()/15).fill().expandX().padBottom(padMinimum).row();
		//Back+++++++++++++++++++++++++++++++++++++++++++++++++++
		TextButton back = ui.getTextButton(locales.getLabel("back"),"medium",C_3,C_1,C_2);
		back.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				drawMenu();
				event.stop();
			}
		});
		table.add(back).height(stage.getHeight()/10).fill().expandX().padBottom(padMinimum).row();
	}

	/**
	 * Credits page: three entries whose icon buttons open links, then a back button to settings.
	 */
	private void drawCredits(){
		Table table = new Table();
		rootTable.clear();
		ScrollPane scrollPane = ui.getScrollPane(table);
		scrollPane.setScrollbarsOnTop(true);
		rootTable.add(scrollPane).fill().expand();
		if(showAds){
			Table ads = new Table();
			rootTable.row();
			rootTable.add(ads).height(ad.getBannerHeight());
		}
		Label l1 = ui.getLabel(locales.getLabel("credits"),"blarge",C_3);
		table.add(l1).padBottom(padSize*5).row();
		Table firstAuthorTable = getAuthorTable("Sam Carter","Developer, Designer, Game Designer","https://social.example/profile/first",images.getMenuIcon("facebook"));
		Table secondAuthorTable = getAuthorTable("Jordan Lee","Project Manager, Game Disigner, Tester","https://social.example/profile/second",images.getMenuIcon("facebook"));
		Table iconsAuthorTable = getAuthorTable("Icons made by Freepik","from www.flaticon.com","https://www.flaticon.com",images.getMenuIcon("link"));
		table.add(firstAuthorTable).fillX().expandX().padBottom(padMinimum).row();
		table.add(secondAuthorTable).fillX().expandX().padBottom(padMinimum).row();
		table.add(iconsAuthorTable).fillX().expandX().padBottom(padMinimum).row();

		TextButton back = ui.getTextButton(locales.getLabel("back"),"blarge",C_3,C_1,C_2);
		back.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				drawSettings();
				event.stop();
			}
		});
		table.add(back).height(stage.getHeight()/10).fill().expandX().padBottom(padMinimum).row();
	}

	/**
	 * Entry row: an icon button opening uri, then the name above the description.
	 */
	private Table getAuthorTable(String author, String about, final String uri,Image icon){
		Table rTable = new Table();
		TextButton iconButton = ui.getTextButton("","blarge",C_3,C_1,C_2);
		iconButton.clearChildren();
		iconButton.add(icon).width(iconSize).height(iconSize).pad(padSize);
		iconButton.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				Gdx.net.openURI(uri);
				event.stop();
			}
		});
		Label nameLabel = ui.getLabel(author,"bmedium",C_3);
		Label aboutLabel = ui.getLabel(about,"small",C_3);
		Table namesTable = new Table();
		namesTable.add(nameLabel).fillX().expandX().left().row();
		namesTable.add(aboutLabel).fillX().expandX().left().row();

		rTable.add(iconButton).width(stage.getWidth()/5).fill();
		rTable.add(namesTable).padLeft(padSize).fillX().expandX();
		return rTable;
	}

	/*CONFIRM******************************************************/
	private void drawResetConfirm(){
		Table table = new Table();
		rootTable.clear();
		rootTable.add(table).fill().expand();
		Label l1 = ui.getLabel(locales.getLabel("gameName"),"blarge",C_3);
		table.add(l1).padBottom(padSize*5).row();
		Label l2 = ui.getLabel(locales.getLabel("reset")+"?","bmedium",C_RED);
		table.add(l2).padBottom(padSize*5).row();
		//"Yes"+++++++++++++++++++++++++++++++++++++++++++
		TextButton ok = ui.getTextButton(locales.getLabel("yes"),"medium",C_3,C_1,C_2);
		ok.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				// Yes starts a new game and returns to the menu.
				logic.newGame();
				drawMenu();
				event.stop();
			}
		});
		table.add(ok).height(stage.getHeight()/10).fill().expandX().padBottom(padMinimum).row();
		//"Back"++++++++++++++++++++++++++++++++++++++++++
		TextButton back = ui.getTextButton(locales.getLabel("back"),"medium",C_3,C_1,C_2);
		back.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				drawMenu();
				event.stop();
			}
		});
		table.add(back).height(stage.getHeight()/10).fill().expandX().padBottom(padMinimum).row();
	}

	/*   update / animate / switch screen ****************************************/
	private void updateGUI(){
		// Labels first, then icon colors.
		updateGUILabels();
		updateGUIButtons();
	}

	private void updateGUILabels(){
		// Daily net is purchased bonuses minus pay per turn: 50 minus 120 gives -70, shown after
		// the money in brackets, with + prefixed only when it is zero or more.
		BigDecimal incoming = logic.getPurchasedBonuses().subtract(logic.getPayPerTurn());
		dayLabel.setText(locales.getLabel("day")+" "+Integer.toString(logic.getDay())+" ["+turnTimeCounter+":00]");
		moneyLabel.setText("$"+format.format(logic.getAvailableMoney(),2)+" ["+(incoming.compareTo(zero)>=0?"+":"")+format.format(incoming,2)+"]");
		// Money is green when it covers the next turn's pay: 100 available with 120 due shows red.
		if(logic.getAvailableMoney().subtract(logic.getPayPerTurn()).compareTo(zero)>=0){
			moneyLabel.setColor(C_GREEN);
		}else{
			moneyLabel.setColor(C_RED);
		}
	}

	private void updateGUIButtons(){
		//News
		int nL = 1;
		for (NewsItem ni: logic.getNews()) {
			if(ni.isLastNews()){
				int cur=0;
				if(ni.getProductKey()!=null){
					cur = getNewsLevel(logic.getNewsStrengthLevel(ni,ni.getProductKey()));
					if(nL<cur){
						nL=cur;
					}
				}else{
					cur = getNewsLevel(logic.getNewsStrengthLevel(ni,"all"));
					if(nL<cur){
						nL=cur;
					}
				}
			}
		}
		if(nL<4) {
			newsImg.setColor(C_3);
		}else if(nL<7) {
			newsImg.setColor(C_GREEN);
		}else {
			newsImg.setColor(C_RED);
		}
		//Orders
		ordersImg.setColor(C_3);
		// Orders icon: red as soon as one order's profit is falling, green when orders exist and
		// none falls, C_3 with no orders.
		for (ProductOrder po:logic.getOrders()){
			if(po.profitChanded()==-1){
				ordersImg.setColor(C_RED);
				break;
			}else{
				ordersImg.setColor(C_GREEN);
			}
		}
		//Missions
		missionsImg.setColor(C_3);
		// Missions icon: red with missions to close, green with waiting ones, otherwise C_3.
		if(logic.hasMissionsToClose()){
			missionsImg.setColor(C_RED);
		}else if(logic.hasMissions(MISSION_STATE_WAIT)){
			missionsImg.setColor(C_GREEN);
		}
		//Turn button
		turnImg.setColor(C_3);
		// The turn icon turns red when a turn is blocked; its animation is stopped and rotation
		// reset so it stands still.
		if(logic.hasMissionsToClose()||logic.getAvailableMoney().compareTo(zero)<0) {
			turnImg.clearActions();
			turnImg.setRotation(0);
			turnImg.setColor(C_RED);
		}
	}

	/**
	 * Blinks an actor 40 times, half a second out and half a second in each, about 40 s in all;
	 * null is ignored.
	 */
	public void animateActor(Actor actor){
		if(actor==null){
			return;
		}
		actor.clearActions();
		actor.addAction(Actions.repeat(40, Actions.sequence(Actions.fadeOut(0.5f),Actions.fadeIn(0.5f))));
	}

	/**
	 * Clears running actions and restores full alpha, since a blink can stop half faded; actors
	 * without actions are left alone.
	 */
	public void clearActorActions(Actor actor){
		if(actor.getActions().size>0){
			actor.clearActions();
			actor.addAction(Actions.alpha(1));
		}
	}

	/**
	 * Shows a screen: a non-null vs is stored with its object, while null redraws the current one;
	 * the live labels of the old screen are dropped before the view is built.
	 */
	public void swithScreen(Tag.VIEW_SCREEN vs,Object i){
		if(vs!=null){
			viewScreen = vs;
			viewScreenObject = i;
		}
		labelsToUpdate.clear();
		switch (viewScreen){
			case PRODUCT:
				viewProductInfo((String)viewScreenObject);
				uncheckAllButtons(goodsButton);
				break;
			case PRODUCT_LIST:
				viewProductList();
				uncheckAllButtons(goodsButton);
				break;
			// NEWS only checks the news button; no view is built for it.
			case NEWS:
				uncheckAllButtons(newsButton);
				break;
			case NEWS_LIST:
				viewNews();
				uncheckAllButtons(newsButton);
				break;
			case ORDER:
				viewOrderInfo((ProductOrder)viewScreenObject);
				uncheckAllButtons(ordersButton);
				break;
			case ORDER_LIST:
				// A redraw of the order list with no orders falls back to news.
				if((vs==null) && (logic.getOrders().size<=0)) {
					viewScreen = Tag.VIEW_SCREEN.NEWS_LIST;
					viewNews();
					uncheckAllButtons(newsButton);
				}else {
					viewScreen = Tag.VIEW_SCREEN.ORDER_LIST;
					viewOrders();
					uncheckAllButtons(ordersButton);
				}
				break;
			case FINANCES:
				viewFinances();
				uncheckAllButtons(finansesButton);
				break;
			case MISSIONS:
				// Redraws of missions, purchases and events go to news; only an explicit switch
				// shows them.
				if(vs==null) {
					viewScreen = Tag.VIEW_SCREEN.NEWS_LIST;
					viewNews();
					uncheckAllButtons(newsButton);
				}else {
					viewScreen = Tag.VIEW_SCREEN.MISSIONS;
					viewMissions();
					uncheckAllButtons(missionsButton);
				}
				break;
			case PURCHASES:
				if(vs==null) {
					viewScreen = Tag.VIEW_SCREEN.NEWS_LIST;
					viewNews();
					uncheckAllButtons(newsButton);
				}else {
					viewPurchases();
					uncheckAllButtons(purchaseButton);
				}
				break;
			case EVENTS:
				if(vs==null) {
					viewScreen = Tag.VIEW_SCREEN.NEWS_LIST;
					viewNews();
					uncheckAllButtons(newsButton);
				}else {
					viewEvents();
					uncheckAllButtons(eventsButton);
				}
				break;
		}
	}

	/**
	 * Per-tick redraw: only the product and order detail screens are rebuilt, while list screens
	 * rely on labelsToUpdate; the header labels and icons are refreshed in every case.
	 */
	private void smallScreenUpdate(){
		switch (viewScreen){
			case PRODUCT:
				viewProductInfo((String)viewScreenObject);
				uncheckAllButtons(goodsButton);
				break;
			case ORDER:
				viewOrderInfo((ProductOrder)viewScreenObject);
				uncheckAllButtons(ordersButton);
				break;
		}
		updateGUI();
	}

	/**
	 * Shows the screen for the new day and sets state to RUN: the tutorial days get fixed screens,
	 * later days redraw the current one and pop up the last news, then the header, rate prompt and
	 * ad countdown follow.
	 */
	private void toShow(){
		state = Tag.STATE.RUN;
		switch (logic.getDay()){
			case 1:
				swithScreen(Tag.VIEW_SCREEN.NEWS_LIST,null);
				break;
			case 2:
				swithScreen(Tag.VIEW_SCREEN.NEWS_LIST,null);
				break;
			case 3:
				swithScreen(Tag.VIEW_SCREEN.ORDER_LIST,null);
				break;
			case 4:
				// Days 4 to 6 open the first order when one exists, otherwise they redraw the
				// current screen.
				if(logic.getOrders().size>0){
					swithScreen(Tag.VIEW_SCREEN.ORDER,logic.getOrders().first());
				}else{
					swithScreen(null,null);
				}
				break;
			case 5:
				if(logic.getOrders().size>0){
					swithScreen(Tag.VIEW_SCREEN.ORDER,logic.getOrders().first());
				}else{
					swithScreen(null,null);
				}
				break;
			case 6:
				if(logic.getOrders().size>0){
					swithScreen(Tag.VIEW_SCREEN.ORDER,logic.getOrders().first());
				}else{
					swithScreen(null,null);
				}
				break;


			default:
				swithScreen(null,null);
				// pop up every news item of the last turn
				for(int i=logic.getNews().size-1;i>=0;i--){
					if(logic.getNews().get(i).isLastNews()){
						showPopupTable(getNewsInfo(logic.getNews().get(i)),true,true);
					}

				}

				break;
		}
		updateGUI();
		if(logic.show_rate()){
			drawRateGame();
		}
		if(showAds){
			// Counts down once per toShow; starting at 60, the 61st call takes it below 0, shows
			// an interstitial and sets it to 120.
			turnCounterForADS--;
			if(turnCounterForADS<0){
				turnCounterForADS = 12*10;
				ad.showInterstitial();
			}
		}
	}

	// maps a news strength score to a level from 1 to 9
	private int getNewsLevel(float nScore){
		// For example 0.5 gives 4, 3.0 gives 7, and 8.0 or more gives 9.
		if(nScore<0.08f){
			return 1;
		}else if(nScore<0.15f){
			return 2;
		}else if(nScore<0.30f){
			return 3;
		}else if(nScore<0.70f){
			return 4;
		}else if(nScore<1.20f){
			return 5;
		}else if(nScore<2.40f){
			return 6;
		}else if(nScore<5.00f){
			return 7;
		}else if(nScore<8.00f){
			return 8;
		}else{
			return 9;
		}
	}

	@Override
	public void dispose () {
		// Cancelling stops further ticks; runnables already posted to the render thread can still
		// run.
		timer.cancel();
	}
}
