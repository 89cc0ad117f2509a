package com.zenvinix.taojin91.data;

public class Pic {
}
