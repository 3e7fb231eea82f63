/*
 * Reads a font file's full name from its name table, through a RandomAccessFile kept in a field,
 * so the read helpers share one file position and must be called in file order. readFontName
 * checks the version number, walks the table directory to the 'name' table, loads that table into
 * memory and returns the first Macintosh full-name record. Any other case, and any IOException,
 * gives null.
 */
package com.branelor.textonphoto.textonphoto.font;

import java.io.IOException;
import java.io.RandomAccessFile;

class NameTableReader {


    private int readUnsignedByte() throws IOException {
        return this.file.read() & 0xff;
    }

    /**
     * Big-endian read from the in-memory table: bytes 0x01, 0x02 at offset give 258.
     */
    private int readUnsignedShortAt(final byte[] bytes, final int offset) {
        return ((bytes[offset]) & 0xff) << 8
                | ((bytes[offset + 1]) & 0xff);
    }

    /**
     * One read must fill the whole array; a short read, as with a table running past the end of
     * the file, throws instead.
     */
    private void readFully(final byte[] bytes) throws IOException {
        final int count = this.file.read(bytes);
        if (count != bytes.length)
            throw new IOException();
    }

    /**
     * Both stream readers build big-endian values, high byte first.
     */
    private int readUnsignedShort() throws IOException {
        final int byte1 = readUnsignedByte();
        final int byte2 = readUnsignedByte();
        return byte1 << 8 | byte2;
    }

    private int readInt() throws IOException {
        final int byte1 = readUnsignedByte();
        final int byte2 = readUnsignedByte();
        final int byte3 = readUnsignedByte();
        final int byte4 = readUnsignedByte();
        return byte1 << 24 | byte2 << 16 | byte3 << 8
                | byte4;
    }

    private RandomAccessFile file = null;

    public String readFontName(final String fontPath) {
        String fontName = null;
        try {
            this.file = new RandomAccessFile(fontPath, "r");

            final int sfversion = readInt();
            // Any other version value returns null at once, which makes FontDatabase.fontName fall
            // back to the file name.
            if (sfversion == 0x74727565 || sfversion == 0x00010000) {
                // this is a TrueType font OR it's an OpenType font that
                // contains
                // only TrueType outlines
            } else {
                return null;
            }

            final int numTables = readUnsignedShort();
            // lets find the 'nameTable' in offset table
            readUnsignedShort(); // read searchRange
            readUnsignedShort(); // read entrySelector
            readUnsignedShort(); // read rangeShift
            for (int i = 0; i < numTables; i++) {
                final int tag = readInt();
                readInt(); // read checkSum
                final int nameTableOffset = readInt();
                final int nameTableLength = readInt();

                if (tag == 0x6e616d65 /* 'name' in ascii */) {
                    final byte[] nameTable = new byte[nameTableLength];
                    this.file.seek(nameTableOffset);
                    readFully(nameTable);
                    // The record count sits at byte 2 and the string storage start at byte 4;
                    // 12-byte records begin at byte 6, so record j starts at 6 + 12j, e.g. 30 for
                    // j = 2.
                    final int nameRecordCount = readUnsignedShortAt(nameTable, 2);
                    // read the name records
                    final int nameRecordStart = 6;
                    final int stringStorageOffset = readUnsignedShortAt(nameTable, 4);
                    final int nameRecordLength = 12;
                    for (int j = 0; j < nameRecordCount; j++) {
                        final int currRecordOffset = nameRecordStart + j * nameRecordLength;
                        // do we have a Macintosh name record?
                        final int platformId = readUnsignedShortAt(nameTable, currRecordOffset);
                        final int nameId = readUnsignedShortAt(nameTable, currRecordOffset + 6);

                        // we found the font name
                        if (nameId == 4 /* full font name */ && platformId == 1 /* Macintosh */) {

                            // The length is in bytes, and the bytes become text through the
                            // platform's default charset.
                            final int nameLength = readUnsignedShortAt(nameTable, currRecordOffset + 8);
                            // Name offsets count from the string storage start, not from the start
                            // of the table.
                            final int nameOffset = readUnsignedShortAt(nameTable, currRecordOffset + 10) + stringStorageOffset;
                            // just a sanity check
                            if (nameOffset >= 0 && nameOffset + nameLength <= nameTable.length)
                                return new String(nameTable, nameOffset, nameLength);
                        }
                    }
                }
            }

        } catch (final IOException excep) {
        } finally {
            try {
                if (this.file != null)
                    this.file.close();
            } catch (final IOException excep) {
            }
        }
        return fontName;
    }
}
