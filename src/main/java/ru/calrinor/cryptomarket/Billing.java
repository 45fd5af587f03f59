/*
 * Abstracts in-app purchases by product name: price lookup, purchase, restore and consume.
 */
package ru.calrinor.cryptomarket;

public interface Billing
{
	public String getPrice(String product);
	public void restorePurchases();
	public void purchase(String product);
	public boolean consume(String product);
}
