package com.zenvinix.taojin91.data;

/** Reply of the message and question status. */
public class tagPersonalMsgQuestionsData {
}
