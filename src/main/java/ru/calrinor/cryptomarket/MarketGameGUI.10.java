package ru.calrinor.cryptomarket;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.OrderedMap;

import java.math.BigDecimal;

import ru.calrinor.cryptomarket.logic.Logic;
import ru.calrinor.cryptomarket.logic.objects.NewsItem;
import ru.calrinor.cryptomarket.logic.objects.ProductOrder;

public class MarketGameGUI extends ApplicationAdapter implements Tag {
	public Stage stage;
	private float padSize,padMinimum;
	public ImagesManager images;
	private Image turnImg,newsImg,ordersImg,missionsImg;
	private SkinManager ui;
	private Table rootTable;
	/**
	 * Scale for the larger icons; an icon size of 40 gives 64.
	 */
	private float iconSizeBigMultiplier = 1.6f;
	// turns left until the next interstitial ad
	private int turnCounterForADS = 6*10;
	private Label dayLabel,moneyLabel;
	public Button newsButton,ordersButton,goodsButton;
	private Button eventsButton,missionsButton,purchaseButton,finansesButton;
	private OrderedMap<Object,Label> labelsToUpdate;
	public Logic logic;
	private Tag.STATE state;
	public Translation locales;
	public   Tag.VIEW_SCREEN viewScreen = Tag.VIEW_SCREEN.NEWS_LIST;
	public   Object viewScreenObject = null;
	private ValueFormat format;
	private float iconSize;
	/**
	 * Comparisons use compareTo, because BigDecimal.equals also compares scale and treats 0 and
	 * 0.00 as different.
	 */
	private BigDecimal zero = new BigDecimal("0");
	boolean showAds = true;
	private int turnTimeCounter = 0;
	final AdMob ad;
	final GPGS gpgs;


	/*MENU******************************************************/
	private void drawMenu(){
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
		Image discord = images.getMenuIcon("discord");
		discord.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Gdx.net.openURI("https://chat.example/invite");
				// Stops the click from also reaching listeners on parent actors.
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
		Label l1 = ui.getLabel(""+locales.getLabel("gameName"),"blarge",C_GREEN);
		table.add().fill().expand().row();
		table.add(l1).padBottom(stage.getHeight()/15).row();
		//"Continue", "New game"++++++++++++++++++++++++++++++++++++++++++++
		if(logic.hasSavedGame()) {
			TextButton cont = ui.getTextButton(locales.getLabel("continue"),"blarge",C_3,C_1,C_2);
			cont.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y){
					// The game state is loaded before the game tables are built and shown.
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
		Label tLabel = bestres.getLabel();
		// The default label is removed and re-added after the icon, so the icon sits left of the
		// text.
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
		// The flag is twice as wide as it is high.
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
		// Reset is offered only when a saved game exists.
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
	private void drawCredits(){
		Table table = new Table();
		rootTable.clear();
		ScrollPane scrollPane = ui.getScrollPane(table);
		// Scrollbars are drawn over the content instead of taking layout space.
		scrollPane.setScrollbarsOnTop(true);
		rootTable.add(scrollPane).fill().expand();
		if(showAds){
			Table ads = new Table();
			rootTable.row();
			rootTable.add(ads).height(ad.getBannerHeight());
		}
		Label l1 = ui.getLabel(locales.getLabel("credits"),"blarge",C_3);
		table.add(l1).padBottom(padSize*5).row();
		Table R1 = getAuthorTable("Sam Carter","Developer, Designer, Game Designer","https://social.example/profile/first",images.getMenuIcon("facebook"));
		Table R2 = getAuthorTable("Jordan Lee","Project Manager, Game Disigner, Tester","https://social.example/profile/second",images.getMenuIcon("facebook"));
		Table R3 = getAuthorTable("Icons made by Freepik","from www.flaticon.com","https://www.flaticon.com",images.getMenuIcon("link"));
		table.add(R1).fillX().expandX().padBottom(padMinimum).row();
		table.add(R2).fillX().expandX().padBottom(padMinimum).row();
		table.add(R3).fillX().expandX().padBottom(padMinimum).row();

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
	 * The uri is final because the click listener captures it.
	 */
	private Table getAuthorTable(String author, String about, final String uri,Image icon){
		Table rTable = new Table();
		TextButton icnFB = ui.getTextButton("","blarge",C_3,C_1,C_2);
		icnFB.clearChildren();
		icnFB.add(icon).width(iconSize).height(iconSize).pad(padSize);
		icnFB.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				Gdx.net.openURI(uri);
				event.stop();
			}
		});
		Label ava1Name = ui.getLabel(author,"bmedium",C_3);
		Label ava1descr = ui.getLabel(about,"small",C_3);
		Table ava1Names = new Table();
		ava1Names.add(ava1Name).fillX().expandX().left().row();
		ava1Names.add(ava1descr).fillX().expandX().left().row();

		rTable.add(icnFB).width(stage.getWidth()/5).fill();
		rTable.add(ava1Names).padLeft(padSize).fillX().expandX();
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
		updateGUILabels();
		updateGUIButtons();
	}
	private void updateGUILabels(){
		// Net change per turn: with bonuses of 50 and pay of 80 it is -30, and the label reads
		// "[-30.00]". The plus sign is added only for zero or more, because negatives already
		// carry a minus.
		BigDecimal incoming = logic.getPurchasedBonuses().subtract(logic.getPayPerTurn());
		dayLabel.setText(locales.getLabel("day")+" "+Integer.toString(logic.getDay())+" ["+turnTimeCounter+":00]");
		moneyLabel.setText("$"+format.format(logic.getAvailableMoney(),2)+" ["+(incoming.compareTo(zero)>=0?"+":"")+format.format(incoming,2)+"]");
		// Green when the money covers the next payment; 100 available against 120 due shows red.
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
		// Levels 1 to 3 leave the news icon neutral, 4 to 6 turn it green and 7 to 9 turn it red.
		// A score of 0.5 gives level 4 and green; a score of 2.4 gives level 7 and red.
		if(nL<4) {
			newsImg.setColor(C_3);
		}else if(nL<7) {
			newsImg.setColor(C_GREEN);
		}else {
			newsImg.setColor(C_RED);
		}
		//Orders
		ordersImg.setColor(C_3);
		// One order with profitChanded() of -1 turns the icon red and ends the scan. Otherwise any
		// order turns it green, and no orders leave it neutral.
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
		// Missions waiting to be closed take precedence over open missions.
		if(logic.hasMissionsToClose()){
			missionsImg.setColor(C_RED);
		}else if(logic.hasMissions(0)){
			missionsImg.setColor(C_GREEN);
		}
		//Turn button
		turnImg.setColor(C_3);
		// Any blinking or rotation is stopped so the red warning shows steadily while missions
		// wait to be closed or money is negative.
		if(logic.hasMissionsToClose()||logic.getAvailableMoney().compareTo(zero)<0) {
			turnImg.clearActions();
			turnImg.setRotation(0);
			turnImg.setColor(C_RED);
		}
	}
	public void animateActor(Actor actor){
		if(actor==null){
			return;
		}
		actor.clearActions();
		// Forty fade-out/fade-in cycles of one second each, so the actor blinks for about 40
		// seconds. Clearing actions first keeps a new blink from stacking on a running one.
		actor.addAction(Actions.repeat(40, Actions.sequence(Actions.fadeOut(0.5f),Actions.fadeIn(0.5f))));
	}
	public void clearActorActions(Actor actor){
		// Only actors with running actions are touched. The alpha action restores the full opacity
		// an interrupted fade may have left lowered.
		if(actor.getActions().size>0){
			actor.clearActions();
			actor.addAction(Actions.alpha(1));
		}
	}
	public void swithScreen(Tag.VIEW_SCREEN vs,Object i){
		// A null screen keeps the current screen and its object and just redraws it. The fallbacks
		// below rely on telling such a redraw apart from an explicit switch.
		if(vs!=null){
			viewScreen = vs;
			viewScreenObject = i;
		}
		(labelsToUpdate).clear();
		switch (viewScreen){
			case PRODUCT:
				// viewScreenObject must hold a String product key here, and a ProductOrder for
				// ORDER, or the cast throws.
				viewProductInfo((String)viewScreenObject);
				uncheckAllButtons(goodsButton);
				break;
			case PRODUCT_LIST:
				viewProductList();
				uncheckAllButtons(goodsButton);
				break;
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
				// On a redraw with no open orders, the empty order list is replaced by the news
				// list. An explicit switch shows the list even when it is empty.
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
				// These screens are kept only when chosen explicitly; a redraw returns to the news
				// list.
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
	 * Only detail screens are rebuilt here. Other screens stay as they are, and only the day and
	 * money labels and the status icon colors are refreshed.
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
	private void toShow(){
		state = Tag.STATE.RUN;
		// Days 1 and 2 open the news list and day 3 the order list. Days 4 to 6 open the first
		// order when one exists. Later days redraw the current screen and then pop up the last
		// turn's news.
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
		// The counter starts at 60, so the first interstitial comes on the 61st call to toShow.
		// Each later one comes after 121 more calls, since the counter resets to 120 and fires
		// only below zero.
		if(showAds){
			turnCounterForADS--;
			if(turnCounterForADS<0){
				turnCounterForADS = 12*10;
				ad.showInterstitial();
			}
		}
	}
	// maps a news strength score to a level from 1 to 9
	private int getNewsLevel(float nScore){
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
	}
}
