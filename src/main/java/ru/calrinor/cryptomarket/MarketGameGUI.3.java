package ru.calrinor.cryptomarket;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.Color;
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
import com.badlogic.gdx.utils.Align;

import java.math.BigDecimal;

import ru.calrinor.cryptomarket.logic.Logic;
import ru.calrinor.cryptomarket.logic.objects.NewsItem;
import ru.calrinor.cryptomarket.logic.objects.events.EventTutorial;
import ru.calrinor.cryptomarket.logic.objects.events.EventUnlockedProduct;
import ru.calrinor.cryptomarket.logic.objects.events.EventUnlockedVolume;
import ru.calrinor.cryptomarket.logic.objects.events.MarketEvent;

public class MarketGameGUI extends ApplicationAdapter implements Tag {
	private TutorialHelper tutorialHelper;
	public Logic logic;
	public Stage stage;
	public Button turnButton;
	private ValueFormat format;

	private Table centerTable;
	public Button goodsButton;
	private float iconSize;
	public Translation locales;
	public ImagesManager images;
	public Button ordersButton;
	private float padSize;
	private float padMinimum;
	private SkinManager ui;



	/**
	 * This switches to the finances screen before building the menu. Every button handler calls
	 * this method again, so each click switches screens and rebuilds the whole menu.
	 */
	private Table getCreditMenuTable() {
		swithScreen(VIEW_SCREEN.FINANCES, null);
		Table creditPopUp = new Table();
		creditPopUp.add(ui.getLabel(locales.getLabel("credit"), "blarge", C_3)).colspan(2).padBottom(padSize * 2f).row();
		TextButton plusButton1000 = ui.getTextButton("+" + format.format(1000) + "$", "bmedium", C_3, C_1, C_2);
		plusButton1000.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				logic.creditSet(1000l);
				updateGUI();
				// Rebuilding the popup refreshes the amounts and re-evaluates which buttons are
				// allowed after the credit change. Stopping the event keeps the click from
				// reaching actors underneath.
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
		// The daily commission line appears only while credit is outstanding.
		if (logic.getCredit() > 0) {
			creditPopUp.add(ui.getLabel(locales.getLabel("payForCreditPerDay") + ": ", "small", C_5)).colspan(2).expandX().row();
			creditPopUp.add(ui.getLabel(format.format(logic.getCreditCommission()) + "$", "bmedium", C_RED)).colspan(2).expandX().row();
		}
		// While investing missions are open, no take or return buttons are shown, only a notice.
		if (logic.hasOpenInvestingMissions()) {
			creditPopUp.add(ui.getWrappedCenteredLabel(locales.getLabel("creditOperationsNotAvailable"), stage.getWidth() * 3 / 4, "medium", C_RED)).width(stage.getWidth() * 3 / 4)
					.padBottom(padSize).colspan(2).row();
		} else {
			// The 10000 and 100000 options are only offered when the 1000 option is.
			if (logic.canTakeCredit(1000)) {
				Table plusTable = new Table();
				plusTable.add(ui.getLabel(locales.getLabel("takeCredit"), "medium", C_5)).row();
				plusTable.add(plusButton1000).minHeight(stage.getHeight() / 15).fill().expand().row();
				if (logic.canTakeCredit(10000)) plusTable.add(plusButton10000).padTop(padMinimum).minHeight(stage.getHeight() / 15).fill().expand().row();
				if (logic.canTakeCredit(100000)) plusTable.add(plusButton100000).padTop(padMinimum).minHeight(stage.getHeight() / 15).fill().expand().row();
				creditPopUp.add(plusTable).fill().expandX();
			} else {
				// An empty cell keeps the return column in the second column even when no credit
				// can be taken.
				creditPopUp.add().fill().expandX();
			}
			if (logic.getCredit() > 0) {
				// A return button needs credit above zero and at least its amount in available
				// money. The larger buttons also need at least that much outstanding credit.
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
			// This starts a new row so the debug buttons sit below both credit columns and span
			// them.
			creditPopUp.row();
			creditPopUp.add(debugButton).padTop(padMinimum).minHeight(stage.getHeight() / 15).colspan(2).fill().expandX().row();
			creditPopUp.add(debugButton10000Minus).padTop(padMinimum).minHeight(stage.getHeight() / 15).colspan(2).fill().expandX().row();
		}
		return creditPopUp;
	}

	/**
	 * Builds the event list newest first. Tutorial events are left out of the list.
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
			// Titles wrap at two thirds of the stage width, and the day label shares the row.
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
			// Long texts are cut to their first 79 characters plus "...". For example, 100
			// characters become 82.
			if (eventText.length() > 80) eventText = eventText.substring(0, 79) + "...";
			title.setText(eventText);
			eventButton.add(day).expandX();
			eventButton.add(title).width(wrappedLabelWidth);
			eventsTable.add(eventButton).width(stage.getWidth()).minHeight(stage.getHeight() / 15).fill().expandX().padTop(padMinimum).row();
		}
	}

	/**
	 * Builds the news list newest first, split into a "last news" table and an "old news" table. A
	 * "no news" label fills whichever table stays empty. It then shows the tutorial step for the
	 * current day.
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
			// Only the sign of this product is used below, to choose the arrow icon. Zero or
			// negative shows the red "down" icon.
			float modifier = currentNews.raise() * logic.getNewsMaxStrengthModifier(currentNews.getNewsKey(), currentNews.getProductKey());
			final Button newsButton = ui.getButton(C_1, C_5);
			newsButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					showPopupTable(getNewsInfo(currentNews), true, true);
					// On day 2, opening a news item moves the tutorial on to the goods button and
					// stops this button's fade animation.
					if (logic.getDay() == 2) {
						tutorialHelper.show(logic.getDay(), VIEW_SCREEN.NEWS, goodsButton);
						clearActorActions(newsButton);
					}
					event.stop();
				}
			});
			// The loop runs from newest to oldest, so after it ends this holds the oldest news
			// button, which the day 2 tutorial then points at.
			if (logic.getDay() == 2) tutorialButton = newsButton;
			// Each button starts fully transparent. The fade-in gets longer the further down the
			// list it is: the newest fades in over 0.2s, the next over 0.4s, and with five items
			// the oldest takes 1.0s.
			newsButton.addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn((logic.getNews().size - i) * 0.2f)));
			float wrappedLabelWidth = stage.getWidth() * 2 / 3;
			Label days = ui.getLabel(locales.getNewsDurationString(currentNews), "small", C_3);
			days.setAlignment(Align.center);

			String newsString = locales.getNewsText(currentNews);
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

			// News without a product key is rated against the "all" key.
			int strengthLevel = getNewsLevel(currentNews.getProductKey() == null
					? logic.getNewsStrengthLevel(currentNews, "all")
							: logic.getNewsStrengthLevel(currentNews, currentNews.getProductKey()));
			// Levels 4 to 6 tint the title green and 7 or more tint it red. Lower levels keep the
			// white set at creation.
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
				newsButton.add().width(iconSize).height(iconSize).pad(iconSize / 2);
			}
			// The text width subtracts what the icon cells take up. That is the arrow (iconSize
			// plus iconSize/2 left pad) and the product cell (iconSize plus iconSize/2 pad on each
			// side), 3.5 iconSize in all. For example, a stage 720 wide with iconSize 40 leaves
			// 580.
			newsButton.add(textTable).width(stage.getWidth() - iconSize / 2 - iconSize * 2 - iconSize);
			if (currentNews.isLastNews()) {
				lastNewsTable.add(newsButton).width(stage.getWidth()).fill().expandX().padTop(padMinimum).row();
			} else {
				oldNewsTable.add(newsButton).width(stage.getWidth()).fill().expandX().padTop(padMinimum).row();
			}
		}
		// Each news table starts with its header row, so one row means no news item landed in it.
		if (lastNewsTable.getRows() == 1) {
			lastNewsTable.add(ui.getLabel(locales.getLabel("noNews"), "medium", C_3)).padBottom(padSize).colspan(2).row();
		}
		if (oldNewsTable.getRows() == 1) {
			oldNewsTable.add(ui.getLabel(locales.getLabel("noNews"), "medium", C_3)).padBottom(padSize).colspan(2).row();
		}
		// Days 1, 2, 3 and 5 point the tutorial at a specific button. Other days show it without a
		// target.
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
	 * The reward is applied and the GUI refreshed before the popup reads the reward amount.
	 */
	public void onRewarded() {
		logic.onReward();
		updateGUI();
		showPopUp(locales.getLabel("reward"), locales.getLabel("reward get") + ": " + logic.getAdReward() + "$");
	}


}
