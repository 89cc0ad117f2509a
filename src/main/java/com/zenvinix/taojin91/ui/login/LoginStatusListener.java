package com.zenvinix.taojin91.ui.login;

/**
 * Two-method callback: onComplete carries no data, onFailure carries a reason string.
 */
public interface LoginStatusListener {
    void onComplete();

    void onFailure(String reason);
}
