/*
 * Encodes bytes as Base64 text with '=' padding, reading three bytes at a time and writing four
 * characters from their 6-bit pieces. After every 15 full groups, which is 60 characters, a space
 * is inserted into the output. One or two leftover bytes are encoded after the loop and padded.
 */
package com.zenvinix.taojin91.util2;

/** 辅助类-Base64编码  */
public final class Base64Encoder {
	private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	public static String encode(byte[] dataByte) {
		int byteLen = dataByte.length;
		// This is only an initial capacity; the buffer grows as needed.
		StringBuffer encodeStr = new StringBuffer(dataByte.length * 3 / 2);
		int end = byteLen - 3;
		int i = 0;
		int n = 0;

		byte d1, d2, d3;

		// With end = byteLen - 3, the loop runs while three bytes remain. For 7 bytes, groups
		// start at i = 0 and 3, and the loop stops at i = 6. For empty input end is -3, nothing
		// runs and "" is returned.
		while (i <= end) {
			d1 = dataByte[i++];
			d2 = dataByte[i++];
			d3 = dataByte[i++];

			encodeStr.append(alphabet[(d1 >> 2) & 0x3f]);
			// & 0xff removes the sign extension of a negative byte before the shift, and & 0x3f
			// keeps 6 bits for the alphabet index.
			encodeStr.append(alphabet[((d1 << 4) | ((d2 & 0xff) >> 4)) & 0x3f]);
			encodeStr.append(alphabet[((d2 << 2) | ((d3 & 0xff) >> 6)) & 0x3f]);
			encodeStr.append(alphabet[d3 & 0x3f]);

			// Add a space after every 15 groups
			n++;
			if (n >= 15) {
				n = 0;
				encodeStr.append(" ");
			}
		}

		// Pad and encode last bits if source isn't even 24 bits.
		int pad = 0;

		// pad is 0, so this branch means exactly two bytes remain. For 8 bytes the loop stops at i
		// = 6, and these two bytes give three characters plus "=".
		if (i == byteLen + pad - 2) {
			// One byte missing
			d1 = dataByte[i++];
			d2 = dataByte[i++];
			encodeStr.append(alphabet[(d1 >> 2) & 0x3f]);
			encodeStr.append(alphabet[((d1 << 4) | ((d2 & 0xff) >> 4)) & 0x3f]);
			encodeStr.append(alphabet[(d2 << 2) & 0x3f]);
			encodeStr.append("=");
		} else if (i == byteLen + pad - 1) {
			// Two bytes missing
			d1 = dataByte[i++];
			encodeStr.append(alphabet[(d1 >> 2) & 0x3f]);
			encodeStr.append(alphabet[(d1 << 4) & 0x3f]);
			encodeStr.append("==");
		}

		return encodeStr.toString();
	}
}
