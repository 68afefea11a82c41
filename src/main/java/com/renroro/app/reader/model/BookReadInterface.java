package com.renroro.app.reader.model;

/**
 * What the book models share: whether the book's files are on storage, and making its folder.
 */
public interface BookReadInterface {

	/**
	 * What counts as on storage is up to each model. BookFreeRead checks the catalogue.
	 */
	Boolean checkDownLoad();

	void mkBookdir();
}
