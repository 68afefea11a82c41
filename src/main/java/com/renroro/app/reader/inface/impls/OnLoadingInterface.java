/*
 * Lets the implementer react to the loading box closing and to its cancellation as two separate
 * events.
 */
package com.renroro.app.reader.inface.impls;

/**
 * 加载框回调：关闭时 onDismiss，用户取消时 onCancle
 */
public interface OnLoadingInterface {

	void onDismiss();

	void onCancle();
}
