/*
 * Has no fields, so Gson maps each offer to an empty object.
 */
package com.renroro.app.reader.model.bean;

import java.io.Serializable;

/**
 * 一项优惠
 */
public class PreferentialBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
