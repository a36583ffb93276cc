/*
 * Decodes standard Base64 text into bytes and decrypts AES-CBC ciphertext into a string, through
 * two static entry points that share no state. Decoding relies on a 128-entry lookup table built
 * once in the static block, which maps each alphabet character to its 6-bit value and every other
 * character to -1. decodeBase64 strips whitespace in place and checks the length. It then decodes
 * every full block and handles the last four characters separately, because they may carry '='
 * padding.
 */
package com.belrefen.util.crypto;

import com.belrefen.util.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Base64AesUtils {

	private static char PAD_CHAR = '=';
	/**
	 * Indexed by char code. A value of -1 marks characters outside the alphabet, and '=' keeps -1
	 * as well, so isBase64Char rejects it.
	 */
	private static byte[] decodeTable;
	static {
		decodeTable = new byte[128];
		for (int i = 0; i < 128; i++) {
			decodeTable[i] = (byte) -1;
		}
		for (int i = 'Z'; i >= 'A'; i--) {
			decodeTable[i] = (byte) (i - 'A');
		}

		for (int i = 'z'; i >= 'a'; i--) {
			decodeTable[i] = (byte) (i - 'a' + 26);
		}

		for (int i = '9'; i >= '0'; i--) {
			decodeTable[i] = (byte) (i - '0' + 52);
		}

		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
	}

	// Remove all whitespace from the input array, returns the remaining length

	private static int compactChars(char[] base64Data) {
		if (base64Data == null) {
			return 0;
		}

		int nChars = base64Data.length;
		int nNonWhiteChars = 0;

		// Copies each non-whitespace char forward within the same array, so the first n entries
		// hold the packed text and anything after them is stale and must be ignored.
		for (int i = 0; i < nChars; i++) {
			if (!isWhitespace(base64Data[i])) {
				base64Data[nNonWhiteChars] = base64Data[i];
				nNonWhiteChars++;
			}
		}
		return nNonWhiteChars;
	}

	public final static String decryptAes(byte[] data, String key, String iv) {

		try {
			Logger.logInfo("data :" + data.length);

			// Key and IV bytes come from the platform default charset. A key length AES rejects,
			// or an IV that is not 16 bytes, makes init throw, and the catch turns that into null.
			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
			// With NoPadding the ciphertext length must be a multiple of the 16-byte block or
			// doFinal throws, giving null. Any padding bytes in the plaintext stay in the result.
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
			byte[] result = new byte[data.length * 2];
			int outlen = cipher.doFinal(data, 0, data.length, result);
			// Only outlen bytes are decoded, so the unused tail of the oversized buffer never
			// reaches the string.
			return new String(result, 0, outlen);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isPadChar(char c) {
		return (c == PAD_CHAR);
	}

	// 解析Base64

	public static byte[] decodeBase64(String encodedString) {
		if (encodedString == null) {
			return null;
		}

		byte[] bytes;

		char[] base64Data = encodedString.toCharArray();

		// Compress the Base64Data
		int nBase64Chars = compactChars(base64Data);

		// After whitespace removal the text must be whole 4-char groups. For example, 8 chars give
		// 2 blocks and 6 chars return null. An all-whitespace input gives 0 blocks and an empty
		// array.
		if (nBase64Chars % 4 != 0) {
			return null;
		}

		int nBlocks = nBase64Chars / 4;

		if (nBlocks == 0) {
			return (new byte[0]);
		}

		bytes = new byte[nBlocks * 3];

		int iBase64Data = 0;
		int iBytes = 0;

		// Every block but the last must be full, so any '=' or foreign char here returns null.
		// Example: T=19, W=22, F=5, u=46 give 19<<2|22>>4 = 77, then (22&0xf)<<4|5>>2 = 97, then
		// 5<<6|46 = 366, which the byte cast wraps to 110.
		for (int i = 0; i < nBlocks - 1; i++) {
			char sixBits1;
			char sixBits2;
			char sixBits3;
			char sixBits4;

			if (!isBase64Char(sixBits1 = base64Data[iBase64Data++])
					|| !isBase64Char(sixBits2 = base64Data[iBase64Data++])
					|| !isBase64Char(sixBits3 = base64Data[iBase64Data++])
					|| !isBase64Char(sixBits4 = base64Data[iBase64Data++])) {

				return null;
			}

			byte sixBitsByte1 = decodeTable[sixBits1];
			byte sixBitsByte2 = decodeTable[sixBits2];
			byte sixBitsByte3 = decodeTable[sixBits3];
			byte sixBitsByte4 = decodeTable[sixBits4];

			bytes[iBytes++] = (byte) ((sixBitsByte1 << 2) | (sixBitsByte2 >> 4));

			bytes[iBytes++] = (byte) (((sixBitsByte2 & 0xf) << 4) | ((sixBitsByte3 >> 2) & 0xf));

			bytes[iBytes++] = (byte) (sixBitsByte3 << 6 | sixBitsByte4);
		}

		// Process the last block

		char fourBits1;
		char fourBits2;
		char fourBits3;
		char fourBits4;

		if (!isBase64Char(fourBits1 = base64Data[iBase64Data++])
				|| !isBase64Char(fourBits2 = base64Data[iBase64Data++])) {

			return null;
		}

		byte fourBitsByte1 = decodeTable[fourBits1];
		byte fourBitsByte2 = decodeTable[fourBits2];

		fourBits3 = base64Data[iBase64Data++];
		fourBits4 = base64Data[iBase64Data++];

		// An unpadded last block fills the final 3 bytes, and the full-size array is returned.
		if (isBase64Char(fourBits3) && isBase64Char(fourBits4)) {
			byte fourBitsByte3 = decodeTable[fourBits3];
			byte fourBitsByte4 = decodeTable[fourBits4];

			bytes[iBytes++] = (byte) ((fourBitsByte1 << 2) | (fourBitsByte2 >> 4));

			bytes[iBytes++] = (byte) (((fourBitsByte2 & 0xf) << 4) | ((fourBitsByte3 >> 2) & 0xf));

			bytes[iBytes++] = (byte) (fourBitsByte3 << 6 | fourBitsByte4);

		} else if (isPadChar(fourBits3) && isPadChar(fourBits4)) {
			// Two pads leave one byte, and the low 4 bits of the second char must be zero.
			// Example: T=19, Q=16 gives 16&0xf = 0 and the byte 19<<2|16>>4 = 77.
			if ((fourBitsByte2 & 0xf) != 0) {
				return null;
			}

			byte[] tmp = new byte[(nBlocks - 1) * 3 + 1];
			System.arraycopy(bytes, 0, tmp, 0, (nBlocks - 1) * 3);
			tmp[iBytes] = (byte) (fourBitsByte1 << 2 | fourBitsByte2 >> 4);
			return tmp;
		} else if (isBase64Char(fourBits3) && isPadChar(fourBits4)) {
			byte fourBitsByte3 = decodeTable[fourBits3];
			if ((fourBitsByte3 & 3) != 0) {
				return null;
			}

			// One pad leaves two bytes and requires the low 2 bits of the third char to be zero.
			// The earlier full blocks are copied into a shorter array.
			byte[] tmp = new byte[(nBlocks - 1) * 3 + 2];
			System.arraycopy(bytes, 0, tmp, 0, (nBlocks - 1) * 3);
			tmp[iBytes++] = (byte) (fourBitsByte1 << 2 | fourBitsByte2 >> 4);
			tmp[iBytes] = (byte) (((fourBitsByte2 & 0xf) << 4) | ((fourBitsByte3 >> 2) & 0xf));
			return tmp;

		} else {

			// Any other mix, such as a pad followed by a data char, is rejected.
			return null;
		}

		return bytes;

	}

	private static boolean isBase64Char(char c) {
		// The c < 128 test runs first, so the table is never indexed past its end.
		return (c < 128) && (decodeTable[c] != -1);
	}

	private static boolean isWhitespace(char c) {
		return ((c == ' ') || (c == '\r') || (c == '\n') || (c == '\t'));
	}

}
