package ru.calrinor.cryptomarket;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;

import java.math.BigDecimal;
import java.math.RoundingMode;

import ru.calrinor.cryptomarket.logic.Logic;
import ru.calrinor.cryptomarket.logic.objects.Product;

/**
 * The main application class. It builds the scene2d screens and dialogs from the state held in
 * logic.
 */
public class MarketGameGUI extends ApplicationAdapter implements Tag {

	public Logic logic;
	private SkinManager ui;
	private ValueFormat format;
	private TutorialHelper tutorialHelper;

	public Stage stage;

	private Table centerTable;
	private float padSize;
	private float padMinimum;
	private float iconSize;
	/**
	 * Vertical scroll fraction of the product list, kept across rebuilds.
	 */
	private float lastVolumePage = 0;
	public Button ordersButton;

	public ImagesManager images;
	public Translation locales;

	/**
	 * Price labels on the product list, keyed by product, so their text can be refreshed without
	 * rebuilding the list.
	 */
	private OrderedMap<Object, Label> labelsToUpdate;

	// /////////////////////////////////////////////////////////////////////
	// ORDERS DIALOGs
	// /////////////////////////////////////////////////////////////////////

	private Table getGoodsBuyORsellTable(final String productKey, final boolean buyORsell) {

		// The price is read once when the dialog is built. All labels and the placed order use
		// this snapshot, not later price changes.
		final BigDecimal cost = ((Product) logic.getProducts().get(productKey)).getCost();

		Table tableBuyOrSell = new Table();

		Label titleBuyOrSell = buyORsell ? ui.getLabel(locales.getLabel("orderBuy"), "medium", C_GREEN) : ui.getLabel(locales.getLabel("orderSell"), "medium", C_RED);

		Label productNameValue = ui.getLabel(locales.getProductName(productKey) + " " + format.format(cost) + "$", "bmedium", C_3);

		// The largest order value allowed for this product at the current price.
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

		// The slider works in money, not units. Its minimum and step are both 1% of maxCost, so it
		// has 100 positions. For example, maxCost 250 gives min 2.5, step 2.5 and max 250.
		final Slider costSliderRef = ui.getSlider(maxCost.divide(new BigDecimal(100), 6, RoundingMode.HALF_UP).floatValue(), maxCost.floatValue(), maxCost.divide(new BigDecimal(100), 6, RoundingMode.HALF_UP).floatValue(), C_2);
		final Slider leverageSliderRef = ui.getSlider(1, logic.getMaxLeverage(), 1, C_2);

		// The value is set before any listener is attached, so no ChangeEvent fires here. The
		// labels are filled afterwards by calling the listeners directly.
		costSliderRef.setValue(maxCost.floatValue());

		ChangeListener costListener;
		costSliderRef.addListener(costListener = new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The unleveraged amount is money divided by price, rounded to 6 decimals. For
				// example, 100 at cost 3 gives 33.333333. A zero cost would make this divide
				// throw.
				BigDecimal amountValue = new BigDecimal(costSliderRef.getValue()).divide(cost, 6, RoundingMode.HALF_UP);

				// The displayed amount includes the leverage multiplier. The commission calls
				// instead take the unleveraged amount and the leverage separately.
				amountValueLabel.setText(format.format(amountValue.multiply(new BigDecimal(leverageSliderRef.getValue()))));

				openCommissionLabel.setText(format.format(logic.getOpenCommission(productKey, amountValue, (int) leverageSliderRef.getValue()), 2) + "$");
				dayCommissionLabel.setText(format.format(logic.getDayCommission(productKey, amountValue, (int) leverageSliderRef.getValue()), 2) + "$");

				// The logic returns a fraction, which is scaled by 100 for display as a percent.
				openCommissionPercentLabel.setText(locales.getLabel("forOpen", format.format(new BigDecimal(logic.getOpenCommissionPercent(productKey, (int) leverageSliderRef.getValue()) * 100))));

				dayCommissionPercentLabel.setText(locales.getLabel("forDay", format.format(new BigDecimal(logic.getDayCommissionPercent(productKey, (int) leverageSliderRef.getValue()) * 100))));

				orderBaseCostValueLabel.setText(format.format(cost.multiply(amountValue), 2) + "$");
				orderTotalCostValueLabel.setText(format.format(cost.multiply(amountValue).multiply(new BigDecimal(leverageSliderRef.getValue())), 2) + "$");
				// The amount to pay is the base cost plus the opening commission. The leveraged
				// part and the daily commission are not part of it.
				totalValueLabel.setText(format.format(cost.multiply(amountValue).add(logic.getOpenCommission(productKey, amountValue, (int) leverageSliderRef.getValue())), 2) + "$");
			}
		});

		ChangeListener leverageListener;
		// This body repeats the cost listener's updates and adds the leverage label. Any change to
		// one must be made in both. Both listeners ignore their arguments, which is why they can
		// be called once with nulls after being added.
		leverageSliderRef.addListener(leverageListener = new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Leverage moves in steps of 1, so the int cast only drops a zero fraction.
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
		((ChangeListener) costSliderRef.getListeners().get(costSliderRef.getListeners().size - 1)).changed(null, null);
		((ChangeListener) leverageSliderRef.getListeners().get(leverageSliderRef.getListeners().size - 1)).changed(null, null);

		TextButton openOrderButton = ui.getTextButton(locales.getLabel("openOrder"), "bmedium", C_RED, C_1, C_2);
		openOrderButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Dialogs are closed before the order is placed and the screen is switched to the
				// order list.
				hideAllDialogs();

				// The amount is recomputed from the slider exactly as the labels show it, so the
				// order matches the displayed figures.
				BigDecimal amount = new BigDecimal(costSliderRef.getValue()).divide(cost, 6, RoundingMode.HALF_UP);
				logic.makeOrder(buyORsell, productKey, amount, (int) leverageSliderRef.getValue());

				updateGUI();

				swithScreen(VIEW_SCREEN.ORDER_LIST, null);
				// The orders button is kept as the only checked navigation button, to match the
				// screen just shown.
				uncheckAllButtons(ordersButton);

				// Stops the click from reaching parent actors.
				event.stop();
			};
		});

		TextButton leverageDecreaseButton = ui.getTextButton("-", "blarge", C_3, C_1, C_2);
		leverageDecreaseButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The slider clamps to 1..max leverage and fires a ChangeEvent, which refreshes
				// every label.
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
				// Ten steps is 10% of maxCost. The slider clamps the result to its range and fires
				// a ChangeEvent, so the labels refresh.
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

		// The tutorial hint is attached only in the "product2" dialog.
		if (productKey.equals("product2"))
			tutorialHelper.show(logic.getDay(), VIEW_SCREEN.PRODUCT, openOrderButton);

		Table leveragePartTable = new Table();
		// Row heights are tied to the stage height (1/15), so the controls scale with the screen.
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
		// The whole centre area is rebuilt each time this list is shown.
		centerTable.clear();

		Table productsTable = new Table();

		ScrollPane scrollPane = ui.getScrollPane(productsTable);
		scrollPane.setFlingTime(0.1f);
		scrollPane.setFadeScrollBars(true);
		scrollPane.setScrollbarsOnTop(true);

		final ScrollPane scroll = scrollPane;
		scrollPane.addListener(new EventListener() {

			@Override
			public boolean handle(Event event) {
				// Stores the vertical scroll as a fraction from 0 to 1. The list is rebuilt by
				// clearing, so this value lets the rebuild reopen at the same place.
				lastVolumePage = scroll.getScrollPercentY();
				return true;
			}
		});

		centerTable.add(scrollPane).fill().expand().row();

		String volumeKey = logic.getFirstVolume();
		Array<Table> upperVolumesTables = new Array<>();

		// Volumes are walked in order up to the first locked one. After the loop, volumeKey is
		// that locked volume, or null if every volume is unlocked.
		while (volumeKey != null && logic.getVolume(volumeKey).isUnlocked()) {

			Table vTable = new Table();

			Table vlTable = new Table();
			vTable.add(vlTable).width(stage.getWidth()).fill().expand();

			vlTable.add(ui.getLabel(locales.getVolumeName(volumeKey), "blarge", C_3)).pad(padSize).row();

			for (final String productInfoKey : logic.getVolume(volumeKey).getProducts()) {

				Product product = (Product) logic.getProducts().get(productInfoKey);

				Image icon = images.getProductIcon(productInfoKey);
				Label name = ui.getLabel(locales.getProductName(productInfoKey), "bmedium", C_3);

				BigDecimal productStartCostBigDecimal = product.getCost();

				Label cost = ui.getLabel(format.format(productStartCostBigDecimal) + "$", "bmedium", Color.WHITE);

				// Keyed by the product, so a rebuild replaces the previous label for the same
				// product instead of adding a second entry.
				labelsToUpdate.put(product, cost);

				Button button = ui.getButton(C_1, C_5);
				button.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						swithScreen(VIEW_SCREEN.PRODUCT, productInfoKey);
						event.stop();
					}
				});

				// The tutorial hint on the list attaches to the "product2" row only.
				if (productInfoKey.equals("product2"))
					tutorialHelper.show(logic.getDay(), VIEW_SCREEN.PRODUCT_LIST, button);

				button.add(icon).size(iconSize * 2).pad(padSize * 2);
				button.add(name);
				button.add(cost).expand().right().pad(padSize);
				button.add(getWidgetGraphTable(productInfoKey)).width((int) (iconSize * 2)).height((int) (iconSize * 2)).pad(padSize);

				// Locked products are still listed and clickable, only greyed out. The icon is
				// also half transparent.
				if (!product.isUnlocked()) {

					icon.setColor(Color.LIGHT_GRAY.r, Color.LIGHT_GRAY.g, Color.LIGHT_GRAY.b, 0.5f);
					name.setColor(Color.LIGHT_GRAY);
					cost.setColor(Color.LIGHT_GRAY);
				} else {
					icon.setColor(1, 1, 1, 1);

					// Only -1 and 1 recolour the price. Any other result keeps the white set when
					// the label was created.
					int costIncrease = product.isCostIncrease();
					if (costIncrease == -1)
						cost.setColor(C_RED);
					else if (costIncrease == 1)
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

		// The purchase button appears only while a locked volume remains.
		if (volumeKey != null) {
			TextButton btn = ui.getTextButton(locales.getVolumeName(logic.getNextVolume(logic.getCurrentVolume())), "medium", C_3, C_5, C_2);

			btn.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					showPopupTable(getBuyAddonsTable(1), true, true);
					event.stop();
				}
			});

			centerTable.add(btn).padTop(padMinimum).fill().expandX().height(stage.getHeight() / 15).colspan(4).row();
		}

		// Layout must run first so the pane knows its content height. Otherwise the restored
		// percentage would map to the wrong offset.
		scrollPane.layout();
		scrollPane.setScrollPercentY(lastVolumePage);
		// This applies the position immediately instead of animating the scroll.
		scrollPane.updateVisualScroll();
		scrollPane.act(3);
	};

}
