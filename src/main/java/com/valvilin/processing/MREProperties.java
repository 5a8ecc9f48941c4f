/*
 * Reads a permission value from a tag-length-value block at the end of a file. getPermission opens
 * the file read-only and reads a little-endian start offset stored 12 bytes before the end. It
 * then scans from that offset to the end of the file as records of a 4-byte tag, a 4-byte length
 * and a value. It returns the 4-byte value of the first record tagged 0x35, and 0 when the file is
 * too short, cannot be opened or read, or has no such record.
 */
package com.valvilin.processing;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MREProperties {

	private static final int FOOTER_OFFSET = 12;
	private static final int PERMISSION_TAG = 0x35;

	private static final int TAG_FIELD_SIZE = 4;
	private static final int LENGTH_FIELD_SIZE = 4;
	private static final int VALUE_FIELD_SIZE = 4;

	byte[] data = null;

	/**
	 * Builds an int from four bytes, least significant first, masking each to 0..255 before
	 * shifting so sign extension cannot spill into higher bits; bytes 0x10,0,0,0 give 16.
	 */
	private static int readLittleEndianInt(byte[] bytes) {
		int[] temp = new int[4];
		temp[0] = (bytes[3]);temp[0] &= 0x000000FF;temp[0] =temp[0] << 24;
		temp[1] = (bytes[2]);temp[1] &= 0x000000FF;temp[1] =temp[1] << 16;
		temp[2] = (bytes[1]);temp[2] &= 0x000000FF;temp[2] =temp[2] << 8;
		temp[3] = (bytes[0]);temp[3] &= 0x000000FF;
		int num = temp[0] + temp[1] + temp[2] + temp[3];
		return num;
	}

	public static int getPermission(String mre_path) {
		int permission = 0;
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(mre_path,"r");
			long file_length = file.length();
			// A file shorter than 12 bytes cannot hold the offset word, so 0 is returned without
			// reading further.
			if (file_length < FOOTER_OFFSET) {
				return permission;
			}
			file.seek(file_length-FOOTER_OFFSET);
			byte[] footer_offset_bytes = new byte[4];
			file.read(footer_offset_bytes);
			int footer_offset = readLittleEndianInt(footer_offset_bytes);
			// A high bit in the last byte makes the offset negative; an offset equal to the length
			// gives an empty buffer, which skips the loop.
			if (footer_offset < 0 || footer_offset > file_length) {
				return permission;
			}
			file.seek(footer_offset);
			byte[] header_bytes = new byte[(int)(file_length-footer_offset)];
			file.read(header_bytes);

			byte[] tag_bytes = new byte[TAG_FIELD_SIZE];
			byte[] length_bytes = new byte[LENGTH_FIELD_SIZE];
			byte[] value_bytes = new byte[VALUE_FIELD_SIZE];

			int permission_tag = PERMISSION_TAG; // indicate permission
			int header_index = 0;
			int header_length = header_bytes.length;
			while (header_index < header_length) {
				// Fewer than 8 remaining bytes cannot hold a tag and length, so scanning stops.
				if (header_length - header_index < TAG_FIELD_SIZE + LENGTH_FIELD_SIZE) {
					break;
				}
				System.arraycopy(header_bytes, header_index, tag_bytes, 0, TAG_FIELD_SIZE);
				int tag = readLittleEndianInt(tag_bytes);
				header_index += TAG_FIELD_SIZE;
				System.arraycopy(header_bytes, header_index, length_bytes, 0, LENGTH_FIELD_SIZE);
				int value_length = readLittleEndianInt(length_bytes);
				header_index += LENGTH_FIELD_SIZE;
				// Keeps the copy and index advance inside the buffer; a length of 4 with 2 bytes
				// left ends the scan.
				if (value_length < 0 || value_length > header_length - header_index) {
					break;
				}
				if (permission_tag != tag) {
					header_index += value_length;
					continue;
				} else if (VALUE_FIELD_SIZE == value_length) {
					System.arraycopy(header_bytes, header_index, value_bytes, 0, VALUE_FIELD_SIZE);
					permission = readLittleEndianInt(value_bytes);
					return permission;
				} else {
					System.out.println("permission_tag length error" + value_length);
					header_index += value_length;
				}
			}
		} catch (FileNotFoundException e) {
			System.out.println("FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("IOException");
		} finally {
			// Close file
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					System.out.println("file.close fail");
					e.printStackTrace();
				}
			}
		}
		// Reached when no record matched or an exception was caught; the value is still 0.
		return permission;
	}

}
