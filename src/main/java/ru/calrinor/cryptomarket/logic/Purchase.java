/*
 * Records a bought item id with its time in milliseconds; the empty constructor lets Json create
 * it.
 */
package ru.calrinor.cryptomarket.logic;

public class Purchase {
	public String id;
	public long date;

	public Purchase(String id, long date) {
		this.id = id;
		this.date = date;
	}

	public Purchase() {
	}
}
