package ru.calrinor.cryptomarket;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import ru.calrinor.cryptomarket.logic.Logic;
import ru.calrinor.cryptomarket.logic.objects.Product;
import ru.calrinor.cryptomarket.logic.objects.ProductOrder;

public class MarketGameGUI extends ApplicationAdapter implements Tag {
	private int turnCounterForADS = 60;
	public ShapeRenderer wsr;//graph widget
	private GraphBuilder wgb;
	public FrameBuffer wfb;
	private int graphWidgetSize;
	final AdMob ad;
	final GPGS gpgs;
	final Billing billing;
	private OrderedMap<Object, Label> labelsToUpdate;//blinking
	private STATE state;
	public Logic logic;
	private GraphBuilder gb;
	public ImagesManager images;
	public ShapeRenderer sr;
	public FrameBuffer fb;
	public Translation locales;
	public Stage stage;
	private float iconSize;
	private float padSize;
	private float padMinimum;
	private Table rootTable;
	private Table centerTable;
	private Drawable tintedBlack;
	private SkinManager ui;
	final PeriodHolder period = new PeriodHolder();//periods for graphics
	private ValueFormat format;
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
	private TutorialHelper tutorialHelper;
	public VIEW_SCREEN viewScreen = VIEW_SCREEN.NEWS_LIST;
	public Object viewScreenObject = null;//for news or product or ...Etc.
	private float iconSizeBigMultiplier = 1.6F;
	private float lastVolumePage = 0.0F;
	private Label dayLabel,moneyLabel;
	public Button ordersButton;
	private Button missionsButton;
	public Button goodsButton;
	public Button newsButton;
	private Button eventsButton;
	private Button finansesButton;
	private Button purchaseButton;
	private Button menuButton;
	public Button turnButton;
	private BigDecimal zero=new BigDecimal("0");
	boolean showAds=true;
	private int turnTimeCounter = 0;

	public MarketGameGUI(AdMob ad, GPGS gpgs, Billing billing) {
		this.ad = ad;
		this.gpgs = gpgs;
		this.billing = billing;
	}
		
	@Override
	public void create () {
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
		menuImg.setColor(C_2);
		eventsImg.setColor(C_2);
		financesImg.setColor(C_2);
		infoImg.setColor(C_2);
		newsImg.setColor(C_2);
		goodsImg.setColor(C_2);
		ordersImg.setColor(C_2);
		missionsImg.setColor(C_2);
		turnImg.setColor(C_2);
		logic = new Logic(this);
		locales=new Translation(logic.getLanguage());
		ui=new SkinManager(locales, images);
		stage = new Stage(new ScreenViewport()){
			@Override
			public boolean keyDown (int keyCode) {
				// Back, or the B key, closes the topmost dialog first. Otherwise ORDER and PRODUCT
				// return to their lists, and the other listed screens ask before exiting.
				if(keyCode==Input.Keys.BACK || keyCode==Input.Keys.B){
					Dialog dialog=null;
					// Actors are scanned from the end of the list, so the last one added, which is
					// drawn on top, is found first.
					for(int i=stage.getActors().size-1;i>=0;i--){
						if(stage.getActors().get(i) instanceof Dialog){
							dialog=(Dialog)stage.getActors().get(i);
							break;
						}
					}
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
				// The key is always passed on to the Stage, whether or not it was handled above.
				return super.keyDown(keyCode);
			}
		};
		Gdx.input.setInputProcessor(stage);
		// This keeps the Android back key from being handled by the system, so it reaches keyDown.
		Gdx.input.setCatchBackKey(true);
		// Layout sizes scale with the stage. For a 1080 by 1920 stage, icons are 72, padding is
		// 12.8 and the minimum padding is 4.8.
		iconSize = stage.getWidth() / 15.0F;//Value for main buttons size
		padSize = stage.getHeight() / 150.0F;
		padMinimum = stage.getHeight() / 400.0F;
		// The cast applies before the multiply. An iconSize of 72.5 gives 72 * 2 = 144.
		graphWidgetSize=(int)iconSize*2;
		rootTable = new Table();
		rootTable.setFillParent(true);
		rootTable.setWidth(stage.getWidth());
		stage.addActor(rootTable);
		centerTable = new Table();//just storage for UI actors
		dayLabel = ui.getLabel("", "bsmall", C_GREEN);
		moneyLabel = ui.getLabel("", "bsmall", Color.WHITE);
		tintedBlack = createDrawable(C_TINTED_BLACK);
		// From here on, frames are drawn only when requested, as the per-second timer does.
		Gdx.graphics.setContinuousRendering(false); // Render only on request
		try{
			// If an RGBA8888 buffer throws IllegalStateException, an RGB565 buffer with no alpha
			// channel is made instead.
			fb = new FrameBuffer(Pixmap.Format.RGBA8888, 768, 256 , false );//Create the framebuffer
		}catch(IllegalStateException e){
			fb = new FrameBuffer(Pixmap.Format.RGB565, 768, 256 , false );
		}
		Matrix4 mat=new Matrix4();
		// The projection matches the buffer size, so shapes are drawn in buffer pixels, 0 to 768
		// by 0 to 256.
		mat.setToOrtho2D(0.0F, 0.0F, fb.getWidth(), fb.getHeight() );// Size of the frame buffer
		sr=new ShapeRenderer();
		sr.setProjectionMatrix( mat  );
		sr.setAutoShapeType(true);
		gb=new GraphBuilder(fb,sr);
		wfb = new FrameBuffer(Pixmap.Format.RGBA8888, graphWidgetSize, graphWidgetSize, false);
		mat=new Matrix4();
		mat.setToOrtho2D(0.0F, 0.0F, wfb.getWidth(), wfb.getHeight());
		wsr = new ShapeRenderer();
		wsr.setProjectionMatrix( mat  );
		wsr.setAutoShapeType(true);
		wgb=new GraphBuilder(wfb,wsr);
		drawMenu();//Menu at bottom
		// Owning the no_ads purchase hides the ads for this session.
		showAds=!(new PurchasesManager(null).contain("ru.calrinor.cryptomarket.no_ads"));
		if(showAds){
			ad.show();
		} else {
			ad.hide();
		}
		// The timer below does nothing until state becomes RUN.
		state =STATE.STOP;//by default game not running.
		labelsToUpdate = new OrderedMap<Object, Label>();
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				// A tick counts only while the game runs from day 7 on, no missions wait to be
				// closed, available money is not negative, and neither the finances nor the
				// purchases screen is open. compareTo is used so that zeros of any scale, such as
				// 0.00, still pass.
				if(state == STATE.RUN && logic.isGameStarted() && logic.getDay()>=7 && !logic.hasMissionsToClose() && logic.getAvailableMoney().compareTo(zero) >= 0 && 
						viewScreen != VIEW_SCREEN.FINANCES && viewScreen != VIEW_SCREEN.PURCHASES){//No game turn while missions wait to be closed or money is negative
					// Any open dialog skips the whole tick, so the turn counter does not advance
					// while a dialog is shown.
					for (int i = stage.getActors().size - 1; i >= 0; i--) {//check for any dialog on screen. If yes - no turns.
						if (stage.getActors().get(i) instanceof Dialog) {
							return;
						}
					}
					turnTimeCounter++;
					// The counter runs 1 to 23 with small turns and resets on the 24th tick, so a
					// full turn and a save happen every 24 qualifying seconds.
					if (turnTimeCounter > 23) {
						turnTimeCounter = 0;
						// This block runs on the Timer thread, so screen rebuilds are posted to
						// the render thread with postRunnable.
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
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								smallScreenUpdate();
							}
						});
					}
					if(labelsToUpdate.orderedKeys().size!=0){
						for (int j = 0; j < labelsToUpdate.orderedKeys().size; j++) {
							if (labelsToUpdate.orderedKeys().get(j) instanceof ProductOrder) {
								ProductOrder order = ((ProductOrder) labelsToUpdate.orderedKeys().get(j));
								Label label = (Label) (labelsToUpdate.get(labelsToUpdate.orderedKeys().get(j)));
								label.setText(format.format(order.getProfit()) + "$");
								int change = order.profitChanded();
								// A result of 1 shows green, -1 shows red, and any other value
								// shows C_3.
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
								Label label = (Label) (labelsToUpdate.get(labelsToUpdate.orderedKeys().get(j)));
								label.setText(format.format(product.getCost()) + "$");
								// The price text always updates, but a locked product keeps its
								// current colour.
								if (product.isUnlocked()) {
									int change = product.isCostIncrease();
									if (change != 1) {
										if (change != -1) {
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
					// Rendering is not continuous, so without this request the updated labels
					// would not be redrawn.
					Gdx.graphics.requestRendering();
				}
			}
		}, 0L, 1000L);//every second make small turn
	}
	private void hideAllDialogs(){
		for (int j = stage.getActors().size - 1; j >= 0; j--) {
			if (stage.getActors().get(j) instanceof Dialog) {
				((Dialog)stage.getActors().get(j)).hide();
			}
		}
	}
	@Override
	public void pause() {
		if(logic.isGameStarted()){
			logic.saveGame();
		}
		sendLeaderboardsData();
		// Only a running game becomes PAUSE, so a stopped game stays stopped after resume.
		if(state == STATE.RUN) {
			state = STATE.PAUSE;
		}
	}
	@Override
	public void resume() {
		tintedBlack= createDrawable(C_TINTED_BLACK);
		// Only PAUSE goes back to RUN, and only a running game rebuilds its screen.
		if(state == STATE.PAUSE) {
			state = STATE.RUN;
		}
		if(state == STATE.RUN){
			toShow();
		}
	}
	@Override
	public void render () {
		Gdx.gl.glClearColor(C_0.r, C_0.g, C_0.b, C_0.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
	}
	/**
	 * The product graph and the funds graph share one period holder, so a click on either one
	 * changes the period for both.
	 */
	private Table getGraphTable(final  String uniqueKey){
		final Table table=new Table();
		Array array=logic.getProductCostsForGraph(uniqueKey, period.getPeriod());
		table.setBackground(gb.getBigGraph(768,256,array,null).getDrawable());
		table.add(ui.getLabel(" Max:"+max(array), "bsmall", C_3)).expand().top().left();
		table.add().expand().top().right().row();
		table.add(ui.getLabel(" Min:"+min(array), "bsmall", C_3)).expand().bottom().left();
		table.add(ui.getLabel("["+period.getPeriod()+"]", "bsmall", C_3)).expand().bottom().right().row();
		table.setTouchable(Touchable.enabled);
		table.addListener( new ClickListener(){
			@Override
			public void clicked( InputEvent event, float x, float y ) {
				// Each click moves to the next period and rebuilds the background and labels for
				// it.
				period.next();
				table.clearChildren();
				Array array=logic.getProductCostsForGraph(uniqueKey, period.getPeriod());
				table.setBackground(gb.getBigGraph(768,256,array,null).getDrawable());
				table.add(ui.getLabel(" Max:"+max(array), "bsmall", C_3)).expand().top().left();
				table.add().expand().top().right().row();
				table.add(ui.getLabel(" Min:"+min(array), "bsmall", C_3)).expand().bottom().left();
				table.add(ui.getLabel("["+period.getPeriod()+"]", "bsmall", C_3)).expand().bottom().right().row();
				// Stopping the event keeps the click from reaching parent actors.
				event.stop();
			}
		});
		return table;
	}
	/**Graph for widget*/
	private Table getWidgetGraphTable(String key){
		Table table=new Table();
		// The widget always uses period 10, whatever the shared period holder is set to.
		Array<BigDecimal> costs= logic.getProductCostsForGraph(key,10);
		Image image=wgb.getWidgetGraph(graphWidgetSize,graphWidgetSize,costs,null);
		table.setBackground(image.getDrawable());
		return table;
	}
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
	public void drawPopupUnlockedGoods(String goodsKey){
		showPopUp(locales.getLabel("done")+": "+locales.getUnlockCondition(goodsKey),locales.getLabel("unlocked")+": "+locales.getProductName(goodsKey));
	}

	/**Info screens*/
	private void drawInfoScreens(){
		// NEWS reuses the news-list help and NONE uses the product-list help. PURCHASES, EVENTS
		// and any other screen open no help.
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
		// The title key is "info" followed by the screen key and 0, for example "infoOrder0".
		table.add(ui.getLabel(locales.getLabel("info"+key+0), "bmedium", C_3)).pad(padSize).row();
		PagedScrollPane scrollPane = ui.getPagedScrollPane();
		scrollPane.setFlingTime(0.1F);
		scrollPane.setPageSpacing(0);
		scrollPane.setFadeScrollBars(false);
		// Scrolling is horizontal only, and each string from getInfo becomes one page.
		scrollPane.setScrollingDisabled(false, true);
		Array screenLabels=locales.getInfo(key);
		table.add(scrollPane).width(stage.getWidth()*3.0F/4.0F).height(stage.getHeight()*2.0F/3.0F).fill().expand();
		for(int i=0;i<screenLabels.size;i++){
			Label label=ui.getWrappedLabel((String)screenLabels.get(i), stage.getWidth()*3.0F/4.0F, "medium", C_3);
			label.setAlignment(Align.center);
			Table contentTable = new Table();
			contentTable.add(label).width(stage.getWidth()*3.0F/4.0F).fill().expand();
			scrollPane.addPage(contentTable, null);
		}
		showPopupTable(table,true,false);
	}

}
