package com.fc.zhuanke.utils;

import com.fclib.util.PrefStore;

/**
 * 应用的键值存储, 即 fclib 的 PrefStore
 */
public class SpHelper extends PrefStore {
}
