package com.zenvinix.taojin91.ui.awardcenter;

/**
 * One row of the city database: a province, city or district name with its code, which is the
 * pcode of the rows one level down.
 */
final class AwardRegion {
	AwardRegion(String name, String code) {
		this.name = name;
		this.code = code;
	}

	final String name;
	final String code;
}
