// Stand-in for Tencent's QQ SDK (com.tencent.tauth): the listener that a QQ request answers.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
