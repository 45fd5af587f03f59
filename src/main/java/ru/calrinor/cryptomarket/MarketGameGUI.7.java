package ru.calrinor.cryptomarket;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.math.BigDecimal;

import ru.calrinor.cryptomarket.logic.Logic;
import ru.calrinor.cryptomarket.logic.objects.mission.MissionInvesting;
import ru.calrinor.cryptomarket.logic.objects.mission.MissionOrder;

public class MarketGameGUI extends ApplicationAdapter implements Tag {
    // Screen object
    public Stage stage;
    //  Game logic
    public Logic logic;
    // Translation
    public Translation locales;
    // Assets manager
    private SkinManager ui;
    // Prices formatter
    private ValueFormat format;

    // Global padding
    private float padSize;
    // Global padding: minimum
    private float padMinimum;

    /**
     * Builds the popup content for an order mission as two-column label/value rows. The content
     * depends on the state: 0 is offered, 1 is in process and 2 is finished. Any other state gets
     * only the title and the details button.
     */
    private Table getMissionOrderInfoTable(final MissionOrder mission) {
        // Build table
        Table table = new Table();

        Label text = ui.getLabel(locales.getLabel("order") + " [" + locales.getProductName(mission.getProductKey()) + "]",
                "bmedium",
                C_3);
        // Before the mission is taken no direction is chosen, so the title stays generic. Once it
        // has started, the title says whether the order buys or sells.
        if (mission.getState() != 0) {
            if (mission.isToBuy()) {
                text.setText(locales.getLabel("orderBuy") + " [" + locales.getProductName(mission.getProductKey()) + "]");
            } else {
                text.setText(locales.getLabel("orderSell") + " [" + locales.getProductName(mission.getProductKey()) + "]");
            }
        }


        // The title spans both columns because the rows below are label/value pairs in two cells.
        table.add(text).colspan(2).padBottom(padSize).row();

        // Mission state: 0 - offered, 1 - in process, 2 - finished
        switch (mission.getState()) {
            case 0: {
                // On the last day an offered mission can no longer be taken, and only the finish
                // button is offered in place of buy and sell.
                if (mission.isLastDay()) {
                    text = ui.getLabel(locales.getLabel("lastDay"),
                            "medium",
                            C_RED);
                    table.add(text).colspan(2).padBottom(padSize).row();
                    TextButton okBtn = ui.getTextButton(locales.getLabel("finishMission"), "medium", C_3, C_1, C_2);
                    okBtn.addListener(new ClickListener() {
                        public void clicked(InputEvent event, float x, float y) {
                            // The mission is finished first so that updateGUI, the rebuilt
                            // missions screen and the reopened popup all read its new state.
                            // event.stop keeps the click from reaching other listeners.
                            logic.finishMission(mission);
                            updateGUI();
                            swithScreen(VIEW_SCREEN.MISSIONS, null);
                            showPopupTable(getMissionInfoTable(mission), true, true);

                            event.stop();
                        }
                    });

                    // Button height follows the stage, so a 1080-pixel-high stage gives 72-pixel
                    // buttons.
                    table.add(okBtn).height(stage.getHeight() / 15).expandX().fill().colspan(2).row();
                } else {
                    // Check player's money before
                    if (logic.getAvailableMoney().compareTo(mission.getOrderOpenCost()) <= 0) {
                        text = ui.getLabel(locales.getLabel("notEnoughtMoney"),
                                "medium",
                                C_RED);
                        table.add(text).colspan(2).padBottom(padSize).row();
                    } else {
                        // At the limit no new order may be opened. With a maximum of 5 and 5
                        // orders open, only the limit message shows.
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
                                    // Passing true opens the order as a buy. The sell button below
                                    // passes false.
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

                            // A nested table lets both buttons share the single two-column row,
                            // with padMinimum between them.
                            Table btnTable2 = new Table();
                            btnTable2.add(button).height(stage.getHeight() / 15).expandX().fill();
                            btnTable2.add(button2).height(stage.getHeight() / 15).expandX().fill().padLeft(padMinimum);

                            table.add(btnTable2).fill().expandX().height(stage.getHeight() / 15).padTop(padSize).padBottom(padSize).colspan(2).row();

                        }
                    }
                }

                table.add(ui.getLabel(locales.getLabel("missionDays") + ": ",
                        "medium", C_3)).expandX();
                // Days left are the period minus the current day, so a 10-day mission on day 3
                // shows 7.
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
            case 1: {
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
                    // Closing early uses the same finishMission call as the last-day button; only
                    // the label differs.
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
                // Only a running order shows the current product price, while a finished one shows
                // its close price instead.
                table.add(ui.getLabel(format.format(mission.getProductCloseCost()) + "$",
                        "medium", C_3)).expandX().row();
            }
            break;

            case 2: {
                // An expired mission shows only the penalty, without close costs, profit or bonus.
                if (mission.isExpired()) {
                    text = ui.getLabel(locales.getLabel("expired"),
                            "medium",
                            C_RED);
                    table.add(text).colspan(2).padBottom(padSize).row();
                } else {
                    // finishedIn receives the day the mission ended on and its full period.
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

                    // isSuccess decides the last row, so exactly one of a green bonus or a red
                    // penalty is shown.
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
        // This cell does not end its row, so anything added after it must call table.row() first,
        // as the debug block does.
        table.add(rowTable).colspan(2).expandX().fill().pad(padSize);
        TextButton okBtn = ui.getTextButton(locales.getLabel("bonusPenalty"), "medium", C_3, C_1, C_2);
        okBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                showPopupTable(getMissionInfoTable(mission), true, true);

                showPopupTable(getBonusPenaltyOrderTable(mission), true, true);
                // Cancel further event handling
                event.stop();
            }
        });
        rowTable.add(okBtn).height(stage.getHeight() / 15).expandX().fill().row();

        // The debug shortcut is only offered while logic.debug is set and the mission is in
        // process.
        if (logic.debug && mission.getState() == 1) {
            TextButton okBtnDebug = ui.getTextButton("debug finish mission", "small", C_0, C_5, C_2);
            okBtnDebug.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    logic.finishMission(mission);
                    swithScreen(VIEW_SCREEN.MISSIONS, null);
                    showPopupTable(getMissionInfoTable(mission), true, true);

                    event.stop();
                }
            });
            // This starts a new row because the bonus/penalty cell above left its row open.
            table.row();
            table.add(okBtnDebug).height(stage.getHeight() / 15).colspan(2).expandX().fill().pad(padSize);
        }

        return table;
    }

    /**
     * Builds the popup content for an investing mission, with the same layout and states as the
     * order table. Its title does not change with the state.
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
            case 0: {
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
                    // No money or order-limit check is made here before startMissionInvesting,
                    // unlike the order view.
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
            case 1: {
                // A running investment has no close button, so from this view it can only be
                // finished on its last day.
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
                // Current money is read from the logic's total funds, not from the mission, so it
                // reflects the funds when the table is built.
                table.add(ui.getLabel(format.format(logic.getTotalFunds()) + "$",
                        "medium", C_3)).expandX().row();

                table.add(ui.getLabel(locales.getLabel("investingPart") + ": ",
                        "medium", C_3)).expandX();
                // The part is held as a fraction, so 0.25 is shown as 25%.
                table.add(ui.getLabel(format.format(mission.getInvestingPart().multiply(BigDecimal.valueOf(100))) + "%",
                        "medium", C_3)).expandX().row();

                table.add(ui.getLabel(locales.getLabel("investingPercent") + ": ",
                        "medium", C_3)).expandX();
                // The percent is held as a multiplier, so scaling by 100 and taking 100 away
                // leaves the gain. 1.15 shows as 15% and 0.9 shows as -10%.
                table.add(ui.getLabel(format.format(mission.getInvestingPercent().multiply(BigDecimal.valueOf(100)).subtract(BigDecimal.valueOf(100))) + "%",
                        "medium", C_3)).expandX().row();
            }
            break;

            case 2: {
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
                // The fraction is turned into a percent as in the running view, so 0.25 shows as
                // 25%.
                table.add(ui.getLabel(format.format(mission.getInvestingPart().multiply(BigDecimal.valueOf(100))) + "%",
                        "medium", C_3)).expandX().row();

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
                    // This uses the same multiplier-to-gain conversion as the running view, so
                    // 1.15 shows as 15%.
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
                showPopupTable(getMissionInfoTable(mission), false, true);

                showPopupTable(getBonusPenaltyInvestingTable(mission), true, true);
                // Cancel further event handling
                event.stop();
            }
        });
        rowTable.add(okBtn).height(stage.getHeight() / 15).expandX().fill().row();

        if (logic.debug && mission.getState() == 1) {
            TextButton okBtnDebug = ui.getTextButton("debug finish mission", "small", C_0, C_5, C_2);
            okBtnDebug.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    logic.finishMission(mission);
                    swithScreen(VIEW_SCREEN.MISSIONS, null);
                    showPopupTable(getMissionInfoTable(mission), true, true);

                    event.stop();
                }
            });
            // This starts a new row because the bonus/penalty cell above left its row open.
            table.row();
            table.add(okBtnDebug).height(stage.getHeight() / 15).colspan(2).expandX().fill().pad(padSize);
        }

        return table;
    }
}
