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
import com.badlogic.gdx.utils.OrderedMap;

import java.math.BigDecimal;

import ru.calrinor.cryptomarket.logic.Logic;
import ru.calrinor.cryptomarket.logic.objects.NewsItem;
import ru.calrinor.cryptomarket.logic.objects.Product;
import ru.calrinor.cryptomarket.logic.objects.ProductOrder;

/**
 * Screen builder for the market game. The helpers below build tables for popups and the center
 * area, reading state from logic, and text from locales.
 */
public class MarketGameGUI extends ApplicationAdapter implements Tag {

    // main object
    public Logic logic;
    public ImagesManager images;
    public Translation locales;

    // UI settings
    private SkinManager ui;
    public Stage stage;

    private Table centerTable;

    private ValueFormat format;

    private TutorialHelper tutorialHelper;

    // layout settings
    private float padSize;
    private float padMinimum;
    private float iconSize;

    // GUI elements
    public Button goodsButton;
    public Button turnButton;

    // data and computation variables
    private OrderedMap<Object, Label> labelsToUpdate;

    private Table getNewsInfo(final NewsItem news){
        Table table = new Table();
        Table innerTable = new Table();

        Label newsS = ui.getWrappedLabel(locales.getNewsText(news),stage.getWidth()*3/4,"medium", C_3);
        newsS.setAlignment(Align.center);
        innerTable.add(newsS).width(stage.getWidth()*3/4).colspan(2).row();

        innerTable.add(ui.getLabel(locales.getLabel("dependency")+": ","small",C_4)).colspan(2).expandX().pad(padSize).row();

        // A news item with no product key affects the whole market and is measured against "all".
        // That row appears only when the strength is non-zero.
        if(news.getProductKey() == null){
            float str = logic.getNewsStrengthLevel(news,"all");
            if(str != 0){
                innerTable.add(ui.getLabel(locales.getLabel("productAll"),"bmedium",C_3)).right();
                innerTable.add(getStrengthLevelTable(str)).left();
                innerTable.row();
            }
        }else {
            float str = logic.getNewsStrengthLevel(news,news.getProductKey());
            if(logic.isProductReadyToTrade(news.getProductKey())){
                TextButton li = ui.getTextButton(locales.getProductName(news.getProductKey()),
                        "small", C_3, C_1, C_2);
                Table table1 = new Table();

                table1.add(ui.getLabel(locales.getProductName(news.getProductKey()),"bmedium",C_3)).right();
                table1.add(getStrengthLevelTable(str)).left();
                // The button's default content is replaced, so it shows the product name with its
                // strength bar instead of the plain text.
                li.clearChildren();
                li.add(table1).fill().expand();

                li.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        swithScreen(VIEW_SCREEN.PRODUCT,news.getProductKey());
                        uncheckAllButtons(goodsButton);
                        event.stop();
                    }
                });
                innerTable.add(li).colspan(2).height(stage.getHeight()/15.0F).padTop(padMinimum).expandX().fill().row();
            } else {
                // Non-tradable products get the same row height without a button, keeping the
                // layout aligned with the tradable case.
                Table table1 = new Table();
                table1.add(ui.getLabel(locales.getProductName(news.getProductKey()),"bmedium",C_3)).right();
                table1.add(getStrengthLevelTable(str)).left();
                innerTable.add(table1).colspan(2).height(stage.getHeight()/15.0F).padTop(padMinimum).expandX().fill().row();
            }
            innerTable.row();
        }

        Table motivation = new Table();
        Label label = ui.getLabel("("+locales.bundle.get("costDependency")+")","small",C_4);
        label.setWrap(true);
        label.setAlignment(Align.center);
        // The label depends on the sign of the product. A zero product falls through to
        // "decrease".
        if(news.raise()*logic.getNewsMaxStrengthModifier(news.getNewsKey(),news.getProductKey())>0){
            motivation.add(ui.getLabel(locales.getLabel("increase"),"blarge", C_GREEN)).expandX().row();
        }else{
            motivation.add(ui.getLabel(locales.getLabel("decrease"),"blarge",C_RED)).expandX().row();
        }
        motivation.add(label).width(stage.getWidth()*2/3).center().expandX();
        innerTable.add(motivation).colspan(2).padTop(padSize*2).row();

        // Newlines in the duration text are flattened so it fits on one centered line.
        Label duration = ui.getLabel(locales.getNewsDurationString(news).replace('\n',' '),"bmedium",C_3);
        duration.setAlignment(Align.center);
        innerTable.add(duration).colspan(2).padTop(padSize*2).row();

        innerTable.add(ui.getLabel(locales.getLabel("inExchanges"), "small",C_3)).colspan(2).padTop(padSize*2).row();
        for(int i=0;i<news.getStocks().size;i++){
            final String countryKey = (String) news.getStocks().get(i);
            TextButton li = ui.getTextButton(locales.getCountryName(countryKey), "bmedium",C_3, C_1,C_2);
            li.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The news popup is rebuilt and shown first, so the country table opens on top
                    // of it.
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

    private Table getCountryProductionTable(String countryKey){
        Table table = new Table();
        table.add(ui.getLabel(locales.getCountryName(countryKey), "bmedium",C_3)).colspan(7).row();
        String volumeKey = logic.getFirstVolume();
        int num = 1;
        int column = 0; // current column
        // Walks the volumes in order from getFirstVolume until getNextVolume returns null. num
        // counts them from 1 to label each group.
        while (volumeKey != null){
            // column is not reset when a new volume starts. A volume's number label and products
            // can therefore continue on the row the previous volume left unfinished.
            table.add(ui.getLabel(num+":", "bsmall",C_3)).padRight(padSize);
            for (String productKey : logic.getVolume(volumeKey).getProducts()) {
                Table t = new Table();
                t.add(images.getProductIcon(productKey)).width(iconSize).height(iconSize).pad(padSize);
                float percent = logic.getConstantProductionPercent(productKey,countryKey);
                // Only a share strictly above 10 is highlighted. Exactly 10 keeps the plain style.
                if(percent>10){
                    t.add(ui.getLabel(format.formatInteger(percent)+"%","bsmall", C_GREEN));
                }else {
                    t.add(ui.getLabel(format.formatInteger(percent)+"%","small", C_3));
                }
                table.add(t);
                // Wraps after every third product cell. Between cells on the same row an empty
                // padded cell is added as a spacer.
                if (++column > 2) {
                    table.row();
                    column = 0;
                }else {
                    table.add().pad(padSize);
                }
            }
            volumeKey = logic.getNextVolume(volumeKey);
            num++;
        }
        return table;
    }

    private Table getTotalRollAmountTable() {
        Table table = new Table();
        table.add(ui.getLabel(locales.getLabel("totalRollQuantity"), "bmedium",C_3)).colspan(7).row();
        String volumeKey = logic.getFirstVolume();
        int column = 0; // current column
        // Same three-per-row wrapping as the country table, without volume numbers. Amounts are
        // shown with one decimal.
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
        // Draws a 9-slot bar: `chairs` filled bars followed by 9 - chairs dim (C_5) bars. For
        // example, 5 gives five green bars and four dim ones. If chairs exceeds 9, the second loop
        // adds nothing.
        int chairs = getNewsLevel(level);
        String chairsString = "";
        for(int i=1;i<=chairs;i++){
            chairsString += "|";
        }
        Label label = ui.getLabel(chairsString,"bmedium",C_3);
        // Colour bands: 0-3 plain, 4-6 green, 7 and above red.
        if(chairs<4){
            label.setColor(C_3);
        }else
            if(chairs<7){
                label.setColor(C_GREEN);
            } else {
                label.setColor(C_RED);
            }
        chairsString = "";
        for(int i=chairs;i<9;i++){
            chairsString += "|";
        }
        Label label2 = ui.getLabel(chairsString,"bmedium",C_5);
        Table res = new Table();
        res.add(ui.getLabel(" (","medium", C_3));
        res.add(label);
        res.add(label2);
        res.add(ui.getLabel(")","medium", C_3));
        return res;
    }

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
        // Stays as the last order's button after the loop, so the tutorial can point at it. It is
        // still null when there are no orders.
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
            // Colours the profit red for -1, green for 1, and white for anything else. The default
            // sits between the cases without changing that.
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
            // Keyed by the order so later updates can find and restyle this label.
            labelsToUpdate.put(order,label);
            liTable.add(li).height(stage.getHeight()/15.0F).expandX().fill().row();
        }

        TextButton textButton = ui.getTextButton(locales.getLabel("increaseOrderSize"),"small",C_3,C_5,C_2);
        textButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Addon type codes used here: 0 is order size, 3 is leverage, 2 is order count.
                // Type 1 is the volume unlock.
                showPopupTable(getBuyAddonsTable(0),true,true);
                event.stop();
            }
        });
        addonsTable.add(textButton).colspan(4).height(stage.getHeight()/15.0F).expandX().fill().row();


        textButton = ui.getTextButton(locales.getLabel("increaseOrderLeverage"),"small",C_3,C_5,C_2);
        textButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showPopupTable(getBuyAddonsTable(3),true,true);
                event.stop();
            }
        });
        addonsTable.add(textButton).colspan(4).height(stage.getHeight()/15.0F).padTop(padMinimum).expandX().fill().row();

        textButton = ui.getTextButton(locales.getLabel("increaseOrderNumber"),"small",C_3,C_5,C_2);
        textButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showPopupTable(getBuyAddonsTable(2),true,true);
                event.stop();
            }
        });
        addonsTable.add(textButton).colspan(4).height(stage.getHeight()/15.0F).padTop(padMinimum).expandX().fill().row();

        // Tutorial hints run only before day 7. Days 3-6 point at the last order row, and day 2
        // points at the turn button.
        if (logic.getDay() < 7) {
            if (logic.getDay() > 2) tutorialHelper.show(logic.getDay(), VIEW_SCREEN.ORDER_LIST, li);
            if (logic.getDay() == 2) tutorialHelper.show(logic.getDay(), VIEW_SCREEN.ORDER, turnButton);
        }
    }

    private Table getBuyAddonsTable(final int type) {
        Table table = new Table();
        // The price is read once when the table is built. The affordability check and the
        // displayed price both use this value.
        final BigDecimal price = logic.getAddonCost(type);
        Label label = ui.getLabel("","medium",C_3);
        // The width is set before wrapping so the text wraps to the stage width.
        label.setWidth(stage.getWidth());
        label.setWrap(true);
        label.setAlignment(Align.center);
        table.add(label).colspan(2).expandX().row();

        switch (type){
            case 0:
                label.setText(locales.getLabel("increaseOrderSize"));
                table.add(
                        ui.getLabel(
                                locales.getLabel("ordersMaximumSize", (int) ((logic.getOrderMaxSize() + 1) * 100))
                                ,"medium",C_4)).colspan(2).pad(padSize).row();
                break;
            case 1:
                label.setText(locales.getVolumeName(logic.getNextVolume(logic.getCurrentVolume())));

                Table innerTable = new Table();
                table.add(innerTable).colspan(2).padTop(padSize).padBottom(padSize).expandX().row();
                for(String productKey : logic.getVolume(logic.getNextVolume(logic.getCurrentVolume())).getProducts()){
                    innerTable.add(ui.getLabel(locales.getProductName(productKey),"bmedium", C_3)).padRight(padSize);
                    if(((Product) logic.getProducts().get(productKey)).isUnlocked()){
                        innerTable.add(ui.getLabel(locales.getLabel("unlocked"),"small", C_GREEN));
                    }else{
                        innerTable.add(ui.getLabel(locales.getLabel("locked"),"small", C_RED));
                    }
                    innerTable.row();
                }
                table.row();
                break;
            case 2:
                label.setText(locales.getLabel("increaseOrderNumber"));
                break;
            case 3:
                label.setText(locales.getLabel("increaseOrderLeverage"));
                table.add(ui.getLabel(locales.getLabel("leverage"), "medium",C_3)).pad(padSize);
                // Shows the leverage after the purchase. For example, a max leverage of 2 shows
                // "x3".
                table.add(ui.getLabel("x"+(logic.getMaxLeverage()+1),"bsmall", C_3)).pad(padSize).row();
                break;
        }

        table.add(ui.getLabel(locales.getLabel("price")+": ", "medium",C_3)).expandX();
        table.add(ui.getLabel(format.format(price,0)+"$","bsmall",C_RED)).expandX().row();
        if(type==1){
            table.add(ui.getLabel(locales.getLabel("payForVolumePerTurn")+": ", "medium",C_3)).expandX();
            table.add(ui.getLabel(format.format(logic.getPayForVolume(logic.getNextVolume(logic.getCurrentVolume())),2)+"$","bsmall",C_RED)).expandX().row();
        }

        // The buy button appears only when available money is at least the price. An equal amount
        // counts as enough.
        if(logic.getAvailableMoney().compareTo(price) >= 0 ){
            TextButton button = ui.getTextButton(locales.getLabel("buyAddon"),"bmedium",C_3,C_1,C_2);
            if(type==1){
                button.setText(locales.getLabel("unlock"));
            }
            button.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    logic.buyAddon(type);
                    updateGUI();
                    // Repeatable addons reopen their popup so the new price and limit are shown.
                    // The unlock instead switches to the product list and names the volume that is
                    // current after the purchase.
                    switch (type){
                        case 0:
                            showPopupTable(getBuyAddonsTable(0),true,true);
                            break;
                        case 1:
                            swithScreen(VIEW_SCREEN.PRODUCT_LIST,null);
                            showPopUp(locales.getLabel("unlocked")+":",locales.getVolumeName(logic.getCurrentVolume()));
                            break;
                        case 2:
                            showPopupTable(getBuyAddonsTable(2),true,true);
                            break;
                        case 3:
                            showPopupTable(getBuyAddonsTable(3),true,true);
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

}
