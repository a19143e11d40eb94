/*
 * Converts between byte arrays and standard Base64 text ('+' and '/' alphabet, '=' padding). The
 * static block fills a 128-entry reverse table and a 64-entry forward table; both decode and
 * encode read only these tables. decode first removes spaces, tabs and line breaks, then rejects
 * any length that is not a multiple of four. It decodes every group except the last the same way,
 * and handles '=' padding only in the final group. Malformed input yields null instead of an
 * exception.
 */
package app.util2;

public final class Base64Codec {
    private static final int alphabetSize = 64;
    private static final int bitsPerByte = 8;
    private static final int bitsPerGroup = 24;
    /**
     * Indexed by character code below 128; -1 marks characters outside the alphabet, including '='
     * and whitespace.
     */
    private static final byte[] decodeTable;
    private static final char[] encodeTable;
    private static final int halfByteShift = 16;
    private static final int nibbleSize = 4;
    private static final int signBitMask = -128;
    private static final int asciiLimit = 128;
    private static final char padChar = '=';

    static {
        decodeTable = new byte[asciiLimit];
        encodeTable = new char[alphabetSize];
        // Every entry is set to -1 first, so only the letters, digits, '+' and '/' assigned below
        // become valid.
        for (int i = 0; i < asciiLimit; i++) {
            decodeTable[i] = -1;
        }
        for (int c = 'Z'; c >= 'A'; c--) {
            decodeTable[c] = (byte)(c - 'A');
        }
        for (int c = 'z'; c >= 'a'; c--) {
            decodeTable[c] = (byte)((c - 'a') + 26);
        }
        for (int c = '9'; c >= '0'; c--) {
            decodeTable[c] = (byte)((c - '0') + 52);
        }
        decodeTable['+'] = (byte)62;
        decodeTable['/'] = (byte)63;
        // Index 0-25 maps to 'A'-'Z', 26-51 to 'a'-'z', and 52-61 to '0'-'9', mirroring
        // decodeTable exactly.
        for (int index = 0; index <= 25; index++) {
            encodeTable[index] = (char)(index + 'A');
        }
        for (int index = 26; index <= 51; index++) {
            encodeTable[index] = (char)(index - 26 + 'a');
        }
        for (int index = 52; index <= 61; index++) {
            encodeTable[index] = (char)(index - 52 + '0');
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * Returns null for null input, for a length not divisible by four after whitespace is removed,
     * for characters outside the alphabet, or for padding with nonzero leftover bits. Input that
     * is all whitespace gives an empty array.
     */
    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        char[] base64Data = encoded.toCharArray();
        // Compacts the characters in place; only the first base64DataSize entries are valid after
        // this call.
        int base64DataSize = stripWhitespace(base64Data);
        if (base64DataSize % 4 != 0) {
            return null;
        }
        int numberQuadruple = base64DataSize / 4;
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        // Sized for full groups; a padded final group makes the code copy into a shorter array
        // instead.
        byte[] decodedData = new byte[numberQuadruple * 3];
        int decodedIndex = 0;
        int dataIndex = 0;
        int quadIndex = 0;
        // Covers every group but the last; '=' fails isBase64Char, so padding in an earlier group
        // returns null.
        while (quadIndex < numberQuadruple - 1) {
            char char1 = base64Data[dataIndex++];
            if (isBase64Char(char1)) {
                char char2 = base64Data[dataIndex++];
                if (isBase64Char(char2)) {
                    char char3 = base64Data[dataIndex++];
                    if (isBase64Char(char3)) {
                        char char4 = base64Data[dataIndex++];
                        if (isBase64Char(char4)) {
                            // The chars already passed isBase64Char and are therefore below 128,
                            // so the byte casts stay non-negative and index the table correctly.
                            byte b1 = (byte)char1;
                            byte b2 = (byte)char2;
                            byte b3 = (byte)char3;
                            byte b4 = (byte)char4;
                            byte s1 = decodeTable[b1];
                            byte s2 = decodeTable[b2];
                            byte s3 = decodeTable[b3];
                            byte s4 = decodeTable[b4];
                            // Four 6-bit values produce three bytes: all of s1 plus the top 2 bits
                            // of s2, then the low 4 bits of s2 plus the top 4 of s3, then the low
                            // 2 of s3 plus s4. Casting to byte drops the bits shifted past bit 7.
                            decodedData[decodedIndex++] = (byte)((s1 << 2) | (s2 >> 4));
                            decodedData[decodedIndex++] = (byte)(((s2 & 15) << 4) | ((s3 >> 2) & 15));
                            decodedData[decodedIndex++] = (byte)((s3 << 6) | s4);
                            quadIndex++;
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        char char1 = base64Data[dataIndex++];
        if (isBase64Char(char1)) {
            char char2 = base64Data[dataIndex++];
            if (isBase64Char(char2)) {
                byte nibble1 = decodeTable[char1];
                byte nibble2 = decodeTable[char2];
                char char3 = base64Data[dataIndex++];
                char char4 = base64Data[dataIndex];
                // No padding: the final group decodes like the others and the full-size array is
                // returned.
                if (isBase64Char(char3) && isBase64Char(char4)) {
                    byte nibble3 = decodeTable[char3];
                    byte nibble4 = decodeTable[char4];
                    decodedData[decodedIndex] = (byte)((nibble1 << 2) | (nibble2 >> 4));
                    decodedData[decodedIndex + 1] = (byte)(((nibble2 & 15) << 4) | ((nibble3 >> 2) & 15));
                    decodedData[decodedIndex + 2] = (byte)((nibble3 << 6) | nibble4);
                    return decodedData;
                }
                // "xx==" yields one byte. The low 4 bits of the second value must be zero, because
                // they would belong to a byte that was never encoded.
                if (isPadChar(char3) && isPadChar(char4)) {
                    if ((nibble2 & 15) == 0) {
                        byte[] decodedData2 = new byte[(quadIndex * 3) + 1];
                        System.arraycopy(decodedData, 0, decodedData2, 0, quadIndex * 3);
                        decodedData2[decodedIndex] = (byte)((nibble1 << 2) | (nibble2 >> 4));
                        return decodedData2;
                    }
                    return null;
                }
                // "xxx=" yields two bytes. For "TWE=" the values are 19, 22 and 4, giving
                // 19<<2|22>>4 = 77 and (22&15)<<4|4>>2 = 97; the check passes because 4 & 3 is 0.
                if (!isPadChar(char3) && isPadChar(char4)) {
                    byte nibble3 = decodeTable[char3];
                    if ((nibble3 & 3) == 0) {
                        byte[] decodedData3 = new byte[(quadIndex * 3) + 2];
                        System.arraycopy(decodedData, 0, decodedData3, 0, quadIndex * 3);
                        decodedData3[decodedIndex] = (byte)((nibble1 << 2) | (nibble2 >> 4));
                        decodedData3[decodedIndex + 1] = (byte)(((nibble2 & 15) << 4) | ((nibble3 >> 2) & 15));
                        return decodedData3;
                    }
                    return null;
                }
                // Remaining patterns, such as '=' followed by a non-pad character, are rejected.
                return null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Null input gives null and an empty array gives "". Output length is the number of 3-byte
     * groups rounded up, times four: 2 bytes make 16 bits, so chunk is 16, chunkCount is 0 and the
     * result has four characters.
     */
    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }
        int binaryDataSize = binaryData.length * 8;
        if (binaryDataSize == 0) {
            return "";
        }
        int chunk = binaryDataSize % 24;
        int chunkCount = binaryDataSize / 24;
        int encodedDataSize = (chunk != 0 ? chunkCount + 1 : chunkCount) * 4;
        char[] encodedData = new char[encodedDataSize];
        int outIndex = 0;
        int i = 0;
        int dataIndex = 0;
        while (i < chunkCount) {
            byte b1 = binaryData[dataIndex];
            byte b2 = binaryData[dataIndex + 1];
            byte b3 = binaryData[dataIndex + 2];
            byte l0 = (byte)(b2 & 15);
            byte l1 = (byte)(b1 & 3);
            // shift right without carrying the sign bit into the result
            byte val1 = (b1 & signBitMask) == 0 ? (byte)(b1 >> 2) : (byte)((b1 >> 2) ^ 192);
            // For b2 = -16 (0xF0), b2 >> 4 is -1, and -1 ^ -16 is 15, the same as an unsigned
            // shift of 0xF0.
            byte val2 = (b2 & signBitMask) == 0 ? (byte)(b2 >> 4) : (byte)((b2 >> 4) ^ (-16));
            byte val3 = (b3 & signBitMask) == 0 ? (byte)(b3 >> 6) : (byte)((b3 >> 6) ^ (-4));
            // Each full group emits four 6-bit indexes: the top 6 bits of b1, then 2+4 bits, then
            // 4+2 bits, then the low 6 bits of b3.
            encodedData[outIndex++] = encodeTable[val1];
            encodedData[outIndex++] = encodeTable[(l1 << 4) | val2];
            encodedData[outIndex++] = encodeTable[(l0 << 2) | val3];
            encodedData[outIndex++] = encodeTable[b3 & 63];
            dataIndex += 3;
            i++;
        }
        // chunk can only be 0, 8 or 16. Zero needs no tail; one leftover byte adds two pads and
        // two leftover bytes add one.
        switch (chunk) {
            case 8: {
                byte b1 = binaryData[dataIndex];
                byte l1 = (byte)(b1 & 3);
                byte val1 = (b1 & signBitMask) == 0 ? (byte)(b1 >> 2) : (byte)((b1 >> 2) ^ 192);
                encodedData[outIndex] = encodeTable[val1];
                // The leftover bits are shifted to the top of a 6-bit index with zero fill, which
                // is what decode checks for before accepting padding.
                encodedData[outIndex + 1] = encodeTable[l1 << 4];
                encodedData[outIndex + 2] = padChar;
                encodedData[outIndex + 3] = padChar;
                break;
            }
            case 16: {
                byte b1 = binaryData[dataIndex];
                byte b2 = binaryData[dataIndex + 1];
                byte l0 = (byte)(b2 & 15);
                byte l1 = (byte)(b1 & 3);
                byte val1 = (b1 & signBitMask) == 0 ? (byte)(b1 >> 2) : (byte)((b1 >> 2) ^ 192);
                byte val2 = (b2 & signBitMask) == 0 ? (byte)(b2 >> 4) : (byte)((b2 >> 4) ^ (-16));
                encodedData[outIndex] = encodeTable[val1];
                encodedData[outIndex + 1] = encodeTable[val2 | (l1 << 4)];
                encodedData[outIndex + 2] = encodeTable[l0 << 2];
                encodedData[outIndex + 3] = padChar;
                break;
            }
        }
        return new String(encodedData);
    }

    private static boolean isBase64Char(char octet) {
        // The range check comes first so that codes of 128 or above never index the 128-entry
        // table.
        return octet < asciiLimit && decodeTable[octet] != -1;
    }

    /**
     * Moves each non-whitespace character left over any whitespace before it and returns the count
     * kept; the stale tail is left untouched.
     */
    private static int stripWhitespace(char[] data) {
        int i = 0;
        if (data == null) {
            return 0;
        }
        int length = data.length;
        int kept = 0;
        while (i < length) {
            if (!isWhitespace(data[i])) {
                data[kept] = data[i];
                kept++;
            }
            i++;
        }
        return kept;
    }

    private static boolean isPadChar(char octet) {
        return octet == padChar;
    }

    private static boolean isWhitespace(char octet) {
        return octet == ' ' || octet == '\r' || octet == '\n' || octet == '\t';
    }
}
