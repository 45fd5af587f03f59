package ru.calrinor.cryptomarket;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.math.BigDecimal;

import ru.calrinor.cryptomarket.logic.Logic;
import ru.calrinor.cryptomarket.logic.objects.Product;
import ru.calrinor.cryptomarket.logic.objects.mission.MarketMission;
import ru.calrinor.cryptomarket.logic.objects.mission.MissionInvesting;
import ru.calrinor.cryptomarket.logic.objects.mission.MissionOrder;

public class MarketGameGUI extends ApplicationAdapter implements Tag{
	private BigDecimal zero = new BigDecimal("0");
	public Stage stage;
	private ValueFormat format;
	private TutorialHelper tutorialHelper;
	private float iconSize,padSize,padMinimum;
	public Logic logic;
	public Translation locales;
	private SkinManager ui;
	public ImagesManager images;
	private Table centerTable;

	private void viewProductInfo(final String productKey){
		// The previous screen's content is removed so the views do not stack.
		centerTable.clear();
		Table scroll = new Table();
		centerTable.add(ui.getScrollPane(scroll)).fill().expand().row();
		//        get product
		Product product	= logic.getProducts().get(productKey);
//		create needed tables
		Table table1 = new Table();
		Table table2 = new Table();
		Table table3 = new Table();
		Table table4 = new Table();
		Table table5 = new Table();
		// Display order is name, graph, global info, actions, production, which does not follow
		// the table numbering.
		scroll.add(table1).row(); //name＋cost
		scroll.add(table2).fill().expand().row(); //graph
		scroll.add(table5).fill().expand().row(); //global info
		scroll.add(table3).fill().expand().row(); //actions
		scroll.add(table4).fill().expand().row(); //production table

//		setup name and cost info
		table1.add(images.getProductIcon(productKey)).size(iconSize).pad(padSize);
		table1.add(ui.getLabel(locales.getProductName(productKey), "bmedium", C_3)).pad(padSize);
		Label costLabel = ui.getLabel(format.format(product.getCost())+"$","bmedium",C_3);
		if (logic.debug){
			costLabel.setText(costLabel.getText()+" ("+format.format(product.getTrendCost())+")");
			// Debug only. Clicking the cost unlocks the product and rebuilds this screen.
			costLabel.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					logic.debug_unlockProduct(productKey);
					swithScreen(VIEW_SCREEN.PRODUCT,productKey);
					event.stop();
				}
			});
		}
		// A flat cost (0) is coloured green like a rise. Any value other than -1, 0 or 1 leaves
		// the label's default colour.
		switch (product.isCostIncrease()){
			case -1: costLabel.setColor(C_RED);break;
			case 0: costLabel.setColor(C_GREEN);break;
			case 1: costLabel.setColor(C_GREEN);break;
		}
		table1.add(costLabel).pad(padSize);
		// The graph spans the four legend cells added below it. Its height is a third of the stage
		// width.
		table2.add(getGraphTable(productKey)).width(stage.getWidth()).height(stage.getWidth()/3).colspan(4).row();
		table2.add(ui.getLabel("--- ","small",C_GREEN)).right();
		table2.add(ui.getLabel(locales.getLabel("costsLine"),"small",C_GREEN)).left();
		table2.add(ui.getLabel("--- ","small",C_RED)).right();
		table2.add(ui.getLabel(locales.getLabel("trendLine"),"small",C_RED)).left();
//		actions table
		if (!product.isUnlocked()) {
			table3.add(ui.getLabel(locales.getLabel("locked"),"medium",C_RED)).padBottom(padSize).row();
			table3.add(ui.getLabel(locales.getLabel("unlockCondition")+":","medium",C_3)).padBottom(padSize).row();
			Label conditionLabel = ui.getLabel(locales.getUnlockCondition(productKey),"medium",C_3);
			conditionLabel.setWidth(stage.getWidth()/2);
			conditionLabel.setWrap(true);
			conditionLabel.setAlignment(Align.center);
			table3.add(conditionLabel).width(stage.getWidth()/2).row();
		} else {
			if (logic.hasOrdersWithProduct(productKey)){
				table3.add(ui.getLabel(locales.getLabel("orderSameProductRestriction"),"medium",C_RED)).colspan(2);
			} else if (logic.getAvailableMoney().compareTo(zero)<=0){
				table3.add(ui.getLabel(locales.getLabel("notEnoughtMoney"),"medium",C_RED)).colspan(2);
			} else {
				if (logic.getOrders().size<logic.getOrderMaxNum()){
					TextButton orderButton = ui.getTextButton(locales.getLabel("toBuy").toUpperCase(),"bmedium", C_GREEN,C_1,C_2);
					orderButton.addListener(new ClickListener(){
						@Override
						public void clicked(InputEvent event, float x, float y) {
							showPopupTable(getGoodsBuyORsellTable(productKey,true),false,true);
							event.stop();
						}
					});
					table3.add(orderButton).height(stage.getHeight()/15).fill().expand();
					orderButton.getLabel().setColor(C_GREEN);
					TextButton orderButton2 = ui.getTextButton(locales.getLabel("toSell").toUpperCase(),"bmedium", C_RED,C_1,C_2);
					orderButton2.addListener(new ClickListener(){
						@Override
						public void clicked(InputEvent event, float x, float y) {
							showPopupTable(getGoodsBuyORsellTable(productKey,false),false,true);
							event.stop();
						}
					});
					table3.add(orderButton2).height(stage.getHeight()/15).padLeft(padMinimum).fill().expand();
					orderButton2.getLabel().setColor(C_RED);
					// The day 2 tutorial points at the sell button, and only on product2's screen.
					if (logic.getDay()==2){
//						day 2
						if (productKey.equals("product2")){
							tutorialHelper.show(logic.getDay(),VIEW_SCREEN.PRODUCT,orderButton2);
						}
					}
				} else {
					table3.add(ui.getLabel(locales.getLabel("reachedOrdersLimit"),"medium",C_RED)).colspan(2);
				}
			}
			table5.add(ui.getLabel(locales.getLabel("totalRollQuantity")+": ","medium",C_3));
			table5.add(ui.getLabel(format.format(logic.getTotalRollAmount(productKey)),"bsmall",C_3));
//		production by country
			Array<String> countries = product.getCountries();
			// Headers sit over the percent and effect columns. The middle column, which holds
			// country names, gets an empty header.
			table4.add(ui.getLabel(locales.getLabel("production"),"small",C_3)).uniform();
			table4.add();
			table4.add(ui.getLabel(locales.getLabel("effect"),"small",C_3)).uniform().row();
			for (int i = 0; i < countries.size ; i++) {
				float trend = logic.deltaCountryProductionPercent(countries.get(i),productKey);
				// Only positive trends get an explicit "+". A zero trend has no sign and stays
				// white.
				String trendText = "";
				if (trend>0f){
					trendText+="+";
				}
				trendText+=format.format(trend);
				trendText+="%";
				// The cast truncates, so 33.9 shows as "33%".
				table4.add(ui.getLabel((int)logic.getConstantProductionPercent(productKey,countries.get(i))+"%","medium",C_3));
				table4.add(ui.getLabel(locales.getCountryName(countries.get(i)),"bsmall",C_3));
				Label trendLabel = ui.getLabel(trendText,"medium",Color.WHITE);
				if (trend > 0) {
					trendLabel.setColor(C_GREEN);
				} else if (trend < 0){
					trendLabel.setColor(C_RED);
				}
				table4.add(trendLabel).row();
			}
		}
	}

	private void viewMissions(){
		centerTable.clear();
		final Array<MarketMission> missions = logic.getMissions();
		Table scroll1 = new Table();
		ScrollPane scroll = ui.getScrollPane(scroll1);
		Table scroll2 = new Table();
		centerTable.add(scroll).fill().expand().row();

		Table table1 = new Table();
		Table table2 = new Table();
		scroll1.add(table1).width(stage.getWidth()).fill().expand();
		scroll2.add(table2).width(stage.getWidth()).fill().expand();

		Table table3 = new Table();
		Table table4 = new Table();

		table1.add(table3).fill().expand().row();
		table1.add(table4).fill().expand().row();

		table3.add(ui.getLabel(locales.getLabel("startedMissions")+":","blarge",C_3)).row();
		table4.add(ui.getLabel(locales.getLabel("waitedMissions")+":","blarge",C_3)).row();
		table2.add(ui.getLabel(locales.getLabel("finishedMissions")+":","blarge",C_3)).row();
		// Index 0 means waited (table4), 1 means started (table3), 2 means finished (table2),
		// matching getState() below.
		if (!logic.hasMissions(0)){
			table4.add(ui.getLabel(locales.getLabel("noMissions"),"medium",C_3)).pad(padSize).row();
		}
		if (!logic.hasMissions(1)){
			table3.add(ui.getLabel(locales.getLabel("noMissions"),"medium",C_3)).pad(padSize).row();
		}
		if (!logic.hasMissions(2)){
			table2.add(ui.getLabel(locales.getLabel("noMissions"),"medium",C_3)).pad(padSize).row();
		}
		Table table = table4;
		// Walks the list from the end so later missions appear first in each section. A state
		// outside 0 to 2 falls into whichever table the previous mission used, or table4 at the
		// start.
		for (int i = missions.size-1; i >=0 ; i--) {
			final MarketMission mission = missions.get(i);
            final int missionId = i;
			Button button = ui.getButton(C_1,C_5);
            button.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The mission is looked up by index in the current list when clicked, not
                    // taken from the captured object.
                    showPopupTable(getMissionInfoTable(logic.getMissions().get(missionId)),true,true);
                    event.stop();

                }
            });
			// state 0 - waited, 1 - started, 2 - finished
			switch (mission.getState()){
				case 2:table = table2;break;
				case 1:table = table3;break;
				case 0:table = table4;break;
			}
			// Only unfinished missions are highlighted on their last day.
			if (mission.isLastDay() && mission.getState()!=2) {
				button.setColor(C_RED);
			}
			table.add(button).height(stage.getHeight()/15).fill().expandX().padTop(padMinimum).row();
			Label missionNameLabel = ui.getLabel("","bmedium",C_3);
			Label missionInfoLabel = ui.getLabel("","medium",C_3);
			Label missionInfoDateDays = ui.getLabel("","medium",C_3);
			if (mission instanceof MissionOrder){
				missionNameLabel.setText(locales.getLabel("order")+" ["+locales.getProductName(((MissionOrder) mission).getProductKey())+"]");
				// Profit is shown only once the order is started or finished.
				if (mission.getState() != 0){
					missionInfoLabel.setText(format.format(((MissionOrder) mission).getOrderProfit())+"$");
				}
			} else if (mission instanceof MissionInvesting){
				missionNameLabel.setText(locales.getLabel("investing"));
				missionInfoLabel.setText(format.format(((MissionInvesting) mission).getInvesting())+"$");
			}
			// Days left is period minus day, e.g. period 10 on day 3 gives "7 days".
			missionInfoDateDays.setText((mission.getPeriod()-mission.getDay())+" "+locales.getLabel("days"));
			button.add(missionNameLabel).left();
			button.add(missionInfoLabel).expandX();
			button.add(missionInfoDateDays).right().right();
		}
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


	private Table getMissionInfoTable(MarketMission mission){
		// Any other mission type gets an empty table.
		if (mission instanceof MissionInvesting) return getMissionInvestingInfoTable((MissionInvesting) mission);
		else if (mission instanceof MissionOrder) return getMissionOrderInfoTable((MissionOrder) mission);
		else return new Table();
	}

}
