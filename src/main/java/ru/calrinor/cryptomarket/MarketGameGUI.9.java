package ru.calrinor.cryptomarket;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import java.math.BigDecimal;

import ru.calrinor.cryptomarket.logic.Logic;

/**
 * Графика для игры
 *
 */
public class MarketGameGUI extends ApplicationAdapter implements Tag {
    private Table centerTable; // Основная табла с изменяющимся контентом
    public Stage stage; // Сцена

    /**
     * The padding values are in stage units. padSize is multiplied by 2 or 3 for outer gaps, and
     * padMinimum separates stacked rows.
     */
    private float padSize; // Размер паддингов
    private float padMinimum; // Минимальный паддинг
    private float iconSize; // Размеры иконок

    public Translation locales; // Переводчик

    public Logic logic; // Логика игры

    public ImagesManager images; // Менеджер текстур

    private SkinManager ui; // Менеджер скина

    private Table rootTable;

    private Drawable tintedBlack; // Полу-прозрачный черный цвет фона

    final Billing billing;

    boolean showAds = true;

    final AdMob ad;
    
    final GPGS gpgs;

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
                // With no purchases made, a click on the title does nothing.
                if (logic.getPurchases().size > 0) {
                    showMadePurchases();
                }
            }
        });

        // The title sits above the scroll pane, which takes all remaining space in the centre
        // table.
        centerTable.add(l).pad(padSize * 3).row();

        centerTable.add(scrollPane).fill().expand();

        // Purchases are refreshed before the manager is read, so pm.contain reflects the current
        // state when the buttons are built.
        logic.updatePurchases();

        final PurchasesManager pm = logic.getPurchasesManager();

        // Each purchase row is a button a quarter of the stage wide and at least 1/15 of its
        // height, followed by a label that takes the remaining width.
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
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Восстанавливаем неиспользованные покупки (то есть купленные игроком, но оставшиеся не использованными)
                        billing.restorePurchases();

                        // The restore runs on a worker thread because the billing call may take
                        // time. Everything that touches game state or widgets is posted back to
                        // the render thread.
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

                // Stopping the event keeps this click from reaching listeners on the parents of
                // the button.
                event.stop();
            }
        });

        // The restore button spans both columns of the purchase table.
        table.add(tb).minHeight(stage.getHeight() / 15).fill().expandX().colspan(2).padBottom(padMinimum).row();
    }

    private TextButton getPurchaseButtonItem(final PurchasesManager pm, final String tag) {
        // Сначала пусто, но позже надо заполнить ценой для покупки
        final TextButton button = ui.getTextButton("", "medium", C_3, C_1, C_2);

        // An owned product gets the paid label and ignores touches, and no price is requested.
        // Because the button is untouchable, the click listener added below never fires for it.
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

                    // The price arrives on the worker thread, and the label text may only be
                    // changed on the render thread.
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
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Покупаем
                        billing.purchase(tag);

                        // State is updated, then the repeatable packs are consumed, then the
                        // screen is rebuilt. The rebuild calls updatePurchases again, so the
                        // buttons show what is owned after consuming.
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
                                    // This is the same rule as after a restore: only repeatable
                                    // dollar packs are consumed, and any other tag stays owned.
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
        // A consumption is counted in the game only when the logic allows it and the billing side
        // reports success, so a failed consume leaves the counter unchanged.
        if (logic.readyForConsumePurchase(productID)) {

            // Если покупка поглощена
            if (billing.consume(productID)) {

                // Обновляем счетчик покупок
                logic.consumePurchase(productID);
            }
        }
    }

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
        // Both labels wrap at three quarters of the stage width and are centred.
        Label l1 = ui.getWrappedLabel(title, stage.getWidth() * 3 / 4, "bmedium", C_3);
        Label l2 = ui.getWrappedLabel(info, stage.getWidth() * 3 / 4, "small", C_3);

        l1.setAlignment(Align.center);
        l2.setAlignment(Align.center);

        Table table = new Table();

        final Dialog dialog = ui.getDialog(C_0);
        dialog.clear();
        dialog.getStyle().stageBackground = tintedBlack;

        dialog.add(table).width(stage.getWidth() * 3 / 4).pad(padSize * 2).expand();

        dialog.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Coordinates are local to the dialog, so only clicks inside its bounds, edges
                // included, close this popup. Clicks on the dimmed area around it are ignored.
                if ((0 <= x) && (0 <= y) && (x <= dialog.getWidth()) && (y <= dialog.getHeight())) {
                    dialog.hide();
                }
                event.stop();
            }
        });

        table.add(l1).width(stage.getWidth() * 3 / 4).pad(padSize * 2).row();
        table.add(l2).width(stage.getWidth() * 3 / 4).pad(padSize * 2);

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
        final Dialog dialog = ui.getDialog(C_0);
        // clear() removes the children, actions and listeners of the dialog, so a dialog returned
        // by getDialog carries nothing from an earlier popup.
        dialog.clear();
        // The tinted background dims the stage behind the popup.
        dialog.getStyle().stageBackground = tintedBlack;

        dialog.add(content)
                .pad(padSize * 2)
                .minWidth(stage.getWidth() * 2 / 3).fill().expand();

        dialog.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (closeOnInsideClick) {
                    // Here the inside test uses strict bounds, so a click exactly on the edge
                    // counts as neither inside nor outside.
                    if ((x > 0) && (y > 0)
                            && (x < dialog.getWidth()) && (y < dialog.getHeight())) {
                        dialog.hide();
                    }
                }

                if (closeOnOutsideClick) {
                    // Clicks on the dimmed area reach the dialog listener with coordinates below
                    // zero or beyond its width or height. Those clicks close it only when
                    // closeOnOutsideClick is set.
                    if ((x < 0) || (y < 0) || (x > dialog.getWidth()) || (y > dialog.getHeight())) {
                        dialog.hide();
                    }
                }
                event.stop();
            }
        });

        dialog.pad(0);
        dialog.show(stage);
    }

    private Drawable createDrawable(Color color) {
        // A single pixel of one colour, stretched by the drawable, fills any area. RGBA4444 keeps
        // only four bits per channel, so the colour is rounded.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA4444);
        pixmap.setColor(color);
        pixmap.drawPixel(0, 0);
        // The texture is managed and the pixmap is not disposed, so it can be rebuilt after the
        // graphics context is lost.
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
        final Table table = new Table();
        final ScrollPane pane = ui.getScrollPane(table);
        pane.setScrollbarsOnTop(true);

        // Each listener captures its own loop value, so every button sets the language it shows.
        for (final String language : locales.getLocalesList()) {
            TextButton button = ui.getTextButton(locales.getLocaleName(language), "medium", C_3, C_1, C_2);

            // The label is taken before clearChildren and added back after the flag, so the flag
            // sits to the left of the language name.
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
                    // The choice is stored in the logic and applied to the translator before
                    // drawMenu, so the menu is redrawn in the new language.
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
        // Before the game logic exists, nothing is sent.
        if (logic == null) {
            return;
        }

        // The success score is scaled by 10000 and the fraction is cut off, so 0.1234 is sent as
        // 1234. The cast from double saturates at Long.MAX_VALUE rather than wrapping.
        gpgs.submitScore("LEADERBOARD_ID_SUCCESS", (long) (logic.getMaxSuccess().doubleValue() * 10000));
        // The other three scores are multiplied by 100, truncated to a whole number, then
        // multiplied by 10000, so 1.2345 becomes 123 and is sent as 1230000. Precision beyond two
        // decimals is lost and the last four digits are always zero. BigDecimal.longValue keeps
        // only the low 64 bits of a larger result, and the final multiplication can overflow
        // silently.
        gpgs.submitScore("LEADERBOARD_ID_EFFICIENCY", logic.getMaxEfficiency().multiply(new BigDecimal(100)).longValue() * 10000);
        gpgs.submitScore("LEADERBOARD_ID_PROFIT", logic.getMaxProfit().multiply(new BigDecimal(100)).longValue() * 10000);
        gpgs.submitScore("LEADERBOARD_ID_EARNED", logic.getMaxEarned().multiply(new BigDecimal(100)).longValue() * 10000);
    }

    /**
     * Large icons are 1.6 times iconSize on each side.
     */
    private float iconSizeBigMultiplier = 1.6f;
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

        rootTable.clear();
        rootTable
                .add(table)
                .fill()
                .expand();

        // While ads are shown, an empty row as tall as the banner is kept at the bottom of the
        // root table.
        if (showAds) {
            Table tableAd = new Table();
            rootTable.row();
            rootTable.add(tableAd).height(ad.getBannerHeight());
        }

        // Empty expanding rows above and below the buttons centre them vertically.
        table.add().colspan(2).expand().row();

        Table table1 = new Table();
        table1.add(images.getMenuIcon("gpgs")).width(iconSize * iconSizeBigMultiplier).height(iconSize * iconSizeBigMultiplier).pad(padSize * 2).right();
        table1.add(ui.getLabel("Google Play Games", "blarge", C_3)).left();
        table.add(table1).colspan(2).fill().expandX().row();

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

        // A frame is requested so the rebuilt menu is drawn even when continuous rendering is off.
        Gdx.graphics.requestRendering();
    }
}
