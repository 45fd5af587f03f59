package ru.calrinor.cryptomarket;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.math.BigDecimal;

import ru.calrinor.cryptomarket.logic.Logic;
import ru.calrinor.cryptomarket.logic.objects.Product;
import ru.calrinor.cryptomarket.logic.objects.ProductOrder;

/**
 * Builds the game's scene2d screens. Each view method clears the central table and fills it anew
 * from the current state of logic.
 */
public class MarketGameGUI extends ApplicationAdapter implements Tag {

    //ui
    private SkinManager ui;//интерфейс
    private TutorialHelper tutorialHelper;
    private ValueFormat format;//утилита для форматированного вывода цен и прочих целых чисел

    public Stage stage;
    private Table centerTable;
    public Button turnButton;

    //resources
    public Translation locales;//локализация, перевод для доступа по ключу

    public Logic logic;

    /**
     * Shared zero for compareTo checks on money values.
     */
    private BigDecimal zero = new BigDecimal("0");
    private float padSize;
    private float padMinimum;

    private void viewOrderInfo(final ProductOrder order) {
        // Every view rebuilds centerTable from scratch. Listeners capture the order passed in, so
        // they act on that object even after later updates.
        centerTable.clear();
        Table table = new Table();
        centerTable.add(ui.getScrollPane(table)).fill().expand().row();

        Table topTable = new Table();
        Table infoTable = new Table();
        Table bottomTable = new Table();

        String headerName;
        if (order.getRaise()) headerName = locales.getLabel("orderBuy");
        else headerName = locales.getLabel("orderSell");
        table.add(ui.getLabel(headerName, "medium", C_3)).pad(padSize).row();
        table.add(ui.getLabel(locales.getProductName(order.getProductKey()), "bmedium", C_3)).pad(padSize).row();
        table.add(topTable).row();
        table.add(bottomTable).fill().expand().row();
        table.add(infoTable).fill().expand().row();

        //график
        topTable.add(getGraphTable(order.getProductKey())).width(stage.getWidth()).height(stage.getWidth() / 3f).colspan(4).row();
        // Legend under the graph. The four cells match the graph's colspan(4): green dashes for
        // the costs line, red for the trend line.
        topTable.add(ui.getLabel("--- ", "small", C_GREEN)).right();
        topTable.add(ui.getLabel(locales.getLabel("costsLine"), "small", C_GREEN)).left();
        topTable.add(ui.getLabel("--- ", "small", C_RED)).right();
        topTable.add(ui.getLabel(locales.getLabel("trendLine"), "small", C_RED)).left();

        // An order whose opening commission is exactly zero is treated as a mission order. It gets
        // a mission button instead of a close button, so it cannot be closed from this screen.
        // compareTo is used rather than equals because BigDecimal.equals also compares scale, and
        // "0.00" would not equal this zero.
        if (order.getOpenCommission().compareTo(zero) == 0) {
            TextButton button = ui.getTextButton(locales.getLabel("missionOrder"), "bmedium", C_3, C_1, C_2);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    int id = logic.getOrdersMissionId(order);
                    // A negative id means no mission matched this order, and the click then does
                    // nothing except stop the event.
                    if (id >= 0) {
                        showPopupTable(getMissionInfoTable(logic.getMissions().get(id)), true, true);
                    }
                    // Stopping the event keeps the click from reaching parent actors under the
                    // popup.
                    event.stop();
                }
            });
            // Action buttons are a fifteenth of the stage height, for example 1920 gives 128.
            bottomTable.add(button).height(stage.getHeight() / 15f).colspan(2).fill().expand().row();
        } else {
            TextButton closeOrderButton = ui.getTextButton(locales.getLabel("closeOrder"), "bmedium", C_3, C_1, C_2);
            closeOrderButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Order matters: close first, then refresh the shared GUI state, then rebuild
                    // this screen for the same order. Once isClosed reports true, the rebuild
                    // shows the closed label in place of the button.
                    logic.closeOrder(order);

                    updateGUI();
                    swithScreen(VIEW_SCREEN.ORDER, order);
                    event.stop();
                }
            });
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


        Button infoButton = ui.getButton(C_1, C_2);
        infoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showPopupTable(getOrderInfoTable(order), true, true);
                event.stop();
            }
        });
        // The profit row is itself a button, so a tap anywhere on it opens the detailed cost and
        // commission popup.
        infoTable.add(infoButton).height(stage.getHeight() / 15f).colspan(2).fill().expand().row();
        infoButton.add(ui.getLabel(locales.getLabel("profit") + ": ", "medium", C_3)).expandX();

        Label profitLabel = ui.getLabel(format.format(order.getProfit()) + "$", "bsmall", Color.WHITE);
        infoButton.add(profitLabel).expandX().row();
        // Only -1 (red) and 1 (green) get a trend colour. Any other value falls back to the
        // neutral colour.
        int profitChanded = order.profitChanded();
        if (profitChanded == -1) profitLabel.setColor(C_RED);
        else if (profitChanded == 1) profitLabel.setColor(C_GREEN);
        else profitLabel.setColor(C_3);


        // Tutorial hints on this screen appear only during the first seven days, and only once at
        // least one order exists.
        if (logic.getDay() < 7 && logic.getOrders().size > 0) {
            tutorialHelper.show(logic.getDay(), VIEW_SCREEN.ORDER, turnButton);
        }
    }

    private Table getOrderInfoTable(final ProductOrder order) {
        Product product = logic.getProducts().get(order.getProductKey());
        Table table = new Table();
        table.add(ui.getLabel(locales.getLabel("amount") + ": ", "small", C_3)).expandX();
        table.add(ui.getLabel(order.getAmount() + "", "bsmall", C_3)).expandX().row();

        table.add(ui.getLabel(locales.getLabel("productCost"), "bsmall", C_3)).colspan(2).expandX().row();
        table.add(ui.getLabel(locales.getLabel("atOpen") + ": ", "small", C_3)).expandX();
        table.add(ui.getLabel(format.format(order.getProductOpenCost()) + "$", "small", C_3)).expandX().row();

        table.add(ui.getLabel(locales.getLabel("atClose") + ": ", "small", C_3)).expandX();
        // The close-side product cost is the product's current cost from logic, not a value stored
        // on the order.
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
        // The total order cost is the per-unit order cost scaled by the integer leverage, for
        // example 250 x 5 = 1250. new BigDecimal(int) keeps the product exact.
        table.add(ui.getLabel(format.format(order.getOpenCost().multiply(new BigDecimal(order.getLeverage()))) + "$", "small", C_3)).expandX().row();

        table.add(ui.getLabel(locales.getLabel("atClose") + ": ", "small", C_3)).expandX();
        table.add(ui.getLabel(format.format(order.getCloseCost().multiply(new BigDecimal(order.getLeverage()))) + "$", "small", C_3)).expandX().row();

        Label openCommissionLabel, totalPayLabel, forOpenLabel, leverageLabel;

        openCommissionLabel = ui.getLabel(format.format(order.getOpenCommission(), 2) + "$", "medium", C_3);
        totalPayLabel = ui.getLabel(format.format(order.getTotalPayPerTurn(), 2), "medium", C_3);
        // The commission percent is a fraction and is shown scaled by 100, so 0.015 appears as
        // 1.5.
        forOpenLabel = ui.getLabel(locales.getLabel("forOpen", format.format(logic.getOpenCommissionPercent(order.getProductKey(), order.getLeverage()) * 100)), "medium", C_3);
        leverageLabel = ui.getLabel(locales.getLabel("forLeverage"), "medium", C_3);

        table.add(ui.getLabel(locales.getLabel("commission"), "bsmall", C_3)).colspan(2).colspan(2).expandX().row();

        table.add(forOpenLabel).expandX();
        table.add(openCommissionLabel).expandX().row();

        table.add(leverageLabel).expandX();
        table.add(totalPayLabel).expandX().row();

        return table;
    }

    /**
     * An empty array yields an empty string instead of throwing. The loop starts at index 0, so
     * the first element is compared with itself, which has no effect.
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
     * Same contract as max: an empty array gives an empty string, otherwise the formatted smallest
     * value.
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
        centerTable.clear();

        // Finances and statistics are two pages of one paged scroll pane. Each page is one stage
        // width wide, so a swipe moves exactly one page.
        PagedScrollPane table = ui.getPagedScrollPane();
        // A short fling time keeps a swipe from carrying past the neighbouring page.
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
            // The counter lives in this listener instance. Every call to viewFinances creates a
            // new label and listener, so leaving the screen resets progress toward the five
            // clicks.
            int count = 0;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                count++;
                // The count resets on the fifth click, so every further five clicks flip debug
                // again. Red marks debug on, white marks it off.
                if (count == 5) {
                    count = 0;
                    logic.debug = !logic.debug;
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

        // The warning is shown only while available money is below zero, and it sits above the
        // fund figures. The fixed width of four fifths of the stage is needed for setWrap to break
        // lines.
        if (logic.getAvailableMoney().compareTo(zero) < 0) {
            Label message = ui.getLabel(locales.getLabel("noNoney"), "medium", C_3);
            message.setWidth(stage.getWidth() * 4f / 5f);
            message.setWrap(true);
            message.setAlignment(Align.center);
            infoTable.add(message).width(stage.getWidth() * 4f / 5f).padBottom(padSize).colspan(2).row();
        }
        infoTable.add(ui.getLabel(locales.getLabel("ownFunds") + ": ", "bsmall", C_3)).expandX();
        infoTable.add(ui.getLabel(format.format(logic.getOwnFundsForGraph()) + "$", "bsmall", C_3)).expandX().row();
        infoTable.add(ui.getLabel(locales.getLabel("totalFunds") + ": ", "small", C_3)).expandX();
        infoTable.add(ui.getLabel(format.format(logic.getTotalFunds()) + "$", "small", C_3)).expandX().row();
        //Свободные средства
        infoTable.add(ui.getLabel(locales.getLabel("availableMoney") + ": ", "small", C_3)).expandX();
        infoTable.add(ui.getLabel(format.format(logic.getAvailableMoney()) + "$", "small", C_3)).expandX().row();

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
        infoTable.add(ui.getLabel(format.format(logic.getPayForVolume(logic.getCurrentVolume())) + "$", "small", C_3)).expandX().row();
        // The credit payment line appears only while a credit is outstanding.
        if (logic.getCredit() > 0) {
            infoTable.add(ui.getLabel(locales.getLabel("payForCredit") + ": ", "small", C_3)).expandX();
            infoTable.add(ui.getLabel(format.format(logic.getCreditCommission()) + "$", "small", C_3)).expandX().row();
        }
        //Кредит
        TextButton creditButton = ui.getTextButton(locales.getLabel("credit") + ": " + format.format(logic.getCredit()) + "$",
                "medium", C_3, C_5, C_2
        );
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
        viewS.add(rollButton).fill().expandX().minHeight(stage.getHeight() / 15f).padTop(padMinimum).colspan(2).row();


        viewS.add(ui.getLabel(locales.getLabel("bestResults") + ":", "blarge", C_3)).padTop(padSize * 3).padBottom(padSize).colspan(2).row();
        viewS.add(ui.getLabel(locales.getLabel("successPercent") + ": ", "medium", C_3)).expandX();
        viewS.add(ui.getLabel(format.format(logic.getMaxSuccess(), 2) + "%", "medium", C_3)).expandX().row();

        viewS.add(ui.getLabel(locales.getLabel("efficiency") + ": ", "medium", C_3)).expandX();
        viewS.add(ui.getLabel(format.format(logic.getMaxEfficiency()) + "$", "medium", C_3)).expandX().row();

        viewS.add(ui.getLabel(locales.getLabel("profit") + ": ", "medium", C_3)).expandX();
        viewS.add(ui.getLabel(format.format(logic.getMaxProfit()) + "$", "medium", C_3)).expandX().row();

        viewS.add(ui.getLabel(locales.getLabel("earned") + ": ", "medium", C_3)).expandX();
        viewS.add(ui.getLabel(format.format(logic.getMaxEarned()) + "$", "medium", C_3)).expandX().row();
    }

}
