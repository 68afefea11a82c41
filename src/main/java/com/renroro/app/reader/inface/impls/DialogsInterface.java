/*
 * Single-method callback: the implementer puts the dialog's confirmed action in dialogExit.
 */
package com.renroro.app.reader.inface.impls;

/**
 * 对话框确认回调
 */
public interface DialogsInterface {

	void dialogExit();
}
