package com.zenvinix.taojin91.data;

import java.util.List;

/** Texts of the quick-download dialog, one per dialog type. */
public class tagQuickdownDialogData {
	public List<MsgItem> config_popup;

	public static class MsgItem {
		public int type;
		public String title;
		public String msg;
		public int select;
	}
}
