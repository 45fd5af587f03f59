package ru.calrinor.cryptomarket;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.math.BigDecimal;
import java.util.Date;

import ru.calrinor.cryptomarket.logic.Logic;
import ru.calrinor.cryptomarket.logic.Purchase;
import ru.calrinor.cryptomarket.logic.objects.mission.MissionInvesting;
import ru.calrinor.cryptomarket.logic.objects.mission.MissionOrder;

/**
 * Main libGDX application class. The root layout is a column of rows: the day and money labels,
 * the top button bar, the central screen area, the bottom button bar, and an optional blank strip
 * for the ad banner.
 */
public class MarketGameGUI extends ApplicationAdapter implements Tag {
    public Stage stage;
    public Logic logic;
    public Translation locales;
    public Button goodsButton;
    public Button newsButton;
    public Button ordersButton;

    final AdMob ad;
    private SkinManager ui;
    private float iconSize;
    private float iconSizeBigMultiplier = 1.6f;
    private float padSize;
    private float padMinimum;

    boolean showAds = true;
    /**
     * Counts the small turns already played in the current full turn. The turn button plays out
     * the rest and then resets this to 0.
     */
    private int turnTimeCounter = 0;

    private Table rootTable;
    private Table centerTable; //<-- обновлять экран здесь
    private Label dayLabel;
    private Label moneyLabel;

    private Button menuButton;
    private Image menuImg;
    private Button finansesButton;
    private Image financesImg;
    private Button eventsButton;
    private Image eventsImg;
    private Button purchaseButton;
    private Image purchaseImg;
    public Button turnButton;
    private Image turnImg;
    private Image infoImg;

    private Image newsImg;
    private Image goodsImg;
    private Image missionsImg;
    private Image ordersImg;
    private Button missionsButton;

    /**
     * Only used as the comparison point for negative available money before a turn.
     */
    private BigDecimal zero = new BigDecimal("0");
    /**
     * Вертикальная таблица с информацией об эффекте инвестиционной миссии.
     */
    private Table getBonusPenaltyInvestingTable(MissionInvesting investing) {
        Table t1 = new Table();
        // With the big-bonus purchase, every bonus percentage shown is ten times larger: 25, 35
        // and 50 become 250, 350 and 500. With the no-penalty purchase, the penalty shows as 0.
        float bonusMultiplier = logic.hasMissionBigBonus() ? 10f : 1f;
        float penaltyMultiplier = logic.hasMissionNoPenalty() ? 0.0f : 1f;
        t1.add(ui.getLabel(locales.getLabel("missionInvestingBonus"), "medium", C_GREEN)).expandX().colspan(2).pad(padSize).row();
        // The profit bands are 2–5%, 5–10% and 10% or more. The penalty row below covers 2% or
        // lower, or a rejected mission.
        t1.add(ui.getWrappedCenteredLabel(locales.getLabel("missionInvestionPercentForProfitToProfit", (int) (25f * bonusMultiplier), 2, 5), stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).colspan(2).row();
        t1.add(ui.getWrappedCenteredLabel(locales.getLabel("missionInvestionPercentForProfitToProfit", (int) (35f * bonusMultiplier), 5, 10), stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).colspan(2).row();
        t1.add(ui.getWrappedCenteredLabel(locales.getLabel("missionInvestionPercentForProfitOrHigher", (int) (50f * bonusMultiplier), 10), stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).colspan(2).row();
        t1.add(ui.getLabel(locales.getLabel("missionInvestingPenalty"), "medium", C_RED)).expandX().colspan(2).pad(padSize).row();
        t1.add(ui.getWrappedCenteredLabel(locales.getLabel("missionInvestionPercentForProfitOrLowerOrReject", (int) (5f * penaltyMultiplier), 2), stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).colspan(2).pad(padSize).row();
        // These notes appear only while the matching purchase is active, so the player can see why
        // the numbers changed.
        if (logic.hasMissionBigBonus()) t1.add(ui.getLabel(locales.getLabel("purchaseMissionBigBonus"), "medium", C_3)).expandX().colspan(2).pad(padSize).row();
        if (logic.hasMissionNoPenalty()) t1.add(ui.getLabel(locales.getLabel("purchaseMissionNoPenalty"), "medium", C_3)).expandX().colspan(2).pad(padSize).row();
        return t1;
    }

    /**
     * Вертикальная таблица с информацией об эффекте ордерной миссии.
     */
    private Table getBonusPenaltyOrderTable(MissionOrder missionOrder) {
        Table t1 = new Table();
        float bonusMultiplier = logic.hasMissionBigBonus() ? 10f : 1f;
        float penaltyMultiplier = logic.hasMissionNoPenalty() ? 0.0f : 1f;

        // The buy bands sit above the open cost. With an open cost of 100 they are 102.00–105.00,
        // 105.00–110.00 and 110.00 or higher, and the penalty applies at 102.00 or lower.
        t1.add(ui.getLabel(locales.getLabel("orderBuy"), "bmedium", C_3)).expandX().colspan(2).pad(padSize).row();
        t1.add(ui.getLabel(locales.getLabel("missionOrderBonus"), "medium", C_GREEN)).expandX().colspan(2).pad(padSize).row();
        t1.add(ui.getWrappedCenteredLabel(
                locales.getLabel("missionOrderPercentForCostToCost",
                        (int) (25f * bonusMultiplier),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal(1.02)).setScale(2, BigDecimal.ROUND_HALF_UP),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal(1.05)).setScale(2, BigDecimal.ROUND_HALF_UP)),
                stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).expandX().colspan(2).row();
        t1.add(ui.getWrappedCenteredLabel(
                locales.getLabel("missionOrderPercentForCostToCost",
                        (int) (35f * bonusMultiplier),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal(1.05)).setScale(2, BigDecimal.ROUND_HALF_UP),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal(1.10)).setScale(2, BigDecimal.ROUND_HALF_UP)),
                stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).expandX().colspan(2).row();
        t1.add(ui.getWrappedCenteredLabel(
                locales.getLabel("missionOrderPercentForCostAndHigher",
                        (int) (50f * bonusMultiplier),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal(1.10)).setScale(2, BigDecimal.ROUND_HALF_UP)),
                stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).expandX().colspan(2).row();
        t1.add(ui.getLabel(locales.getLabel("missionOrderPenalty"), "medium", C_RED)).expandX().colspan(2).pad(padSize).row();
        t1.add(ui.getWrappedCenteredLabel(
                locales.getLabel("missionOrderPercentForCostAndLowerOrReject",
                        (int) (5f * penaltyMultiplier),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal(1.02)).setScale(2, BigDecimal.ROUND_HALF_UP)),
                stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).expandX().colspan(2).pad(padSize).row();

        // The sell bands mirror the buy bands below the open cost. With an open cost of 100 they
        // are 95.00–98.00, 90.00–95.00 and 90.00 or lower, and the penalty applies at 98.00 or
        // higher.
        t1.add(ui.getLabel(locales.getLabel("orderSell"), "bmedium", C_3)).expandX().colspan(2).pad(padSize).row();
        t1.add(ui.getLabel(locales.getLabel("missionOrderBonus"), "medium", C_GREEN)).expandX().colspan(2).pad(padSize).row();
        t1.add(ui.getWrappedCenteredLabel(
                locales.getLabel("missionOrderPercentForCostToCost",
                        (int) (25f * bonusMultiplier),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal(0.95)).setScale(2, BigDecimal.ROUND_HALF_UP),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal(0.98)).setScale(2, BigDecimal.ROUND_HALF_UP)),
                stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).expandX().colspan(2).row();
        t1.add(ui.getWrappedCenteredLabel(
                locales.getLabel("missionOrderPercentForCostToCost",
                        (int) (35f * bonusMultiplier),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal(0.90)).setScale(2, BigDecimal.ROUND_HALF_UP),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal(0.95)).setScale(2, BigDecimal.ROUND_HALF_UP)),
                stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).expandX().colspan(2).row();
        t1.add(ui.getWrappedCenteredLabel(
                locales.getLabel("missionOrderPercentForCostAndLower",
                        (int) (50f * bonusMultiplier),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal(0.90)).setScale(2, BigDecimal.ROUND_HALF_UP)),
                stage.getWidth() * 3f / 4f, "small", C_3)).width(stage.getWidth() * 3f / 4f).expandX().colspan(2).row();
        t1.add(ui.getLabel(locales.getLabel("missionOrderPenalty"), "medium", C_RED)).expandX().colspan(2).pad(padSize).row();
        t1.add(ui.getWrappedCenteredLabel(
                locales.getLabel("missionOrderPercentForCostAndHigherOrReject",
                        (int) (5f * penaltyMultiplier),
                        missionOrder.getProductOpenCost().multiply(new BigDecimal(0.98)).setScale(2, BigDecimal.ROUND_HALF_UP)),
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
        // Ads are shown unless the no-ads purchase is owned. This is checked again each time the
        // menu is built.
        showAds = !purchasesManager.contain("ru.calrinor.cryptomarket.no_ads");
        //показываем или убираем рекламу
        if (showAds)
            ad.show();
        else
            ad.hide();

        // Clearing first keeps repeated calls from stacking duplicate rows. centerTable is
        // re-added as the same instance.
        rootTable.clear();
        rootTable.add(getMenuTopLabels()).fillX().expandX().padBottom(padMinimum).row();
        // Bar height is iconSize × 1.6 × 1.6 = 2.56 × iconSize. For example, an iconSize of 40
        // gives a bar 102.4 high.
        rootTable.add(getMenuTopButtons()).height(iconSize * iconSizeBigMultiplier * 1.6f).fillX().expandX().padBottom(padMinimum).row();
        rootTable.add(centerTable).fill().expand().padBottom(padMinimum).row();
        rootTable.add(getMenuBottomButtons()).height(iconSize * iconSizeBigMultiplier * 1.6f).fillX().expandX().row();
        if (showAds) {
            // An empty table as tall as the banner keeps that strip at the bottom free of widgets.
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
                // Stops the click from propagating to parent actors.
                event.stop();
            }
        });
        localButtonsTable.add(menuButton).fill().expand();
        //Кнопка информации о финансах
        finansesButton = ui.getToggleButton(C_1, C_5);
        // At build time, Finances is the only toggle that starts checked.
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
                // Removes any animation running on the button, as is done for the turn button.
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
                    // The icon makes one full 360° rotation over 2 seconds. Its colour is set to
                    // red and fades back to C_3 over the same 2 seconds.
                    turnImg.addAction(Actions.parallel(Actions.rotateBy(-360f, 2f), Actions.color(C_RED), Actions.color(C_3, 2f)));
                    clearActorActions(turnButton); //убираем анимацию мигания!
                    //досчитываем оставшиеся малые ходы до полного хода
                    for (int i = turnTimeCounter; i < 23; i++) logic.getSmallTurn();
                    logic.getTurn();
                    // toShow is posted to run on the render thread before the next frame, not
                    // inside this click handler.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toShow();
                        }
                    });
                    // This runs after getTurn, so it checks the new day number. Days 10, 20, 30
                    // and so on trigger a save.
                    if ((logic.getDay() % 10) == 0) logic.saveGame(); //сохраняемся раз в 10 ходов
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
        finansesButton.setChecked(false);
        newsButton.setChecked(false);
        ordersButton.setChecked(false);
        goodsButton.setChecked(false);
        missionsButton.setChecked(false);
        purchaseButton.setChecked(false);
        eventsButton.setChecked(false);
        // Runs last, so the selected button stays checked even if it is one of the seven cleared
        // above. The selected button does not have to be a toggle: the menu button is passed here
        // too.
        selectedButton.setChecked(true);
    }

    /**
     * Показываем совершённые покупки.
     */
    public void showMadePurchases() {
        // Lists each purchase's id and date. The date is read as milliseconds since the epoch and
        // formatted with the default locale and time zone.
        Array<Purchase> currentPurchases = logic.getPurchases();
        //таблица с данными по совершенным покупкам
        Table purchasesTable = new Table();
        Table tl = new Table();
        ScrollPane sp = ui.getScrollPane(tl);
        // Scroll bars stay visible instead of fading out.
        sp.setFadeScrollBars(false);
        // Disables horizontal scrolling, so only the vertical list scrolls.
        sp.setScrollingDisabled(true, false);
        purchasesTable.add(sp).fill().expand().row();
        //Заполняем таблицу!
        for (Purchase tmpPurchase: currentPurchases) {
            tl.add(ui.getLabel(tmpPurchase.id + "", "small", C_3)).row();
            tl.add(ui.getLabel(new Date(tmpPurchase.date).toString(), "small", C_3)).padBottom(padSize).row();
        }
        centerTable.clear();
        centerTable.add(purchasesTable).fill().expand();
        // Lays out the new content right away instead of waiting for the next frame.
        centerTable.layout();
    }

}
