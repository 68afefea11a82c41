/*
 * A two-field bean whose setP and setPrice write the public fields p and pr directly.
 */
package com.renroro.app.reader.dao.beans;

/**
 * 只含位置和价格的目录项：p 起始位置，pr 价格
 */
public class BookDirTest {

	public long p;
	public double pr;

	public void setP(long p) {
		this.p = p;
	}

	public void setPrice(double price) {
		this.pr = price;
	}
}
