/*
 * Gson bean for one catalogue entry, whose short public field names match the JSON keys; the
 * getters and setters only rename them. exit is transient, so Gson neither reads nor writes it,
 * and it starts as false after parsing.
 */
package com.renroro.app.reader.dao.beans;

/**
 * 目录中的一章（bookinfoall.txt 数组的一项）：n 章节名，c 章节文件 id，p 起始位置，pr 价格
 */
public class BookDir {

	public String n;
	public String c;
	public long p;
	public double pr;
	/** 章节文件是否已在本地，不属于 JSON **/
	private transient boolean exit;

	public String getName() {
		return n;
	}

	public void setName(String name) {
		this.n = name;
	}

	public String getChapterid() {
		return c;
	}

	public void setChapterid(String chapterid) {
		this.c = chapterid;
	}

	public long getPosition() {
		return p;
	}

	public void setPosition(long position) {
		this.p = position;
	}

	public double getPrice() {
		return pr;
	}

	public void setPrice(double price) {
		this.pr = price;
	}

	public boolean isExit() {
		return exit;
	}

	public void setExit(boolean exit) {
		this.exit = exit;
	}
}
