package com.fclib.event;

/**
 * 事件监听: event 为事件号, arg1/arg2/obj 为事件参数
 */
public interface EventListener {
    void onEvent(int event, int arg1, int arg2, Object obj);
}
