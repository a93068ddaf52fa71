import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

final class StreamUtil {
	// stream on a resource of the MIDlet JAR, null when there is none
	static final DataInputStream open(String name) {
		InputStream is = StreamUtil.class.getResourceAsStream(name);
		return (is == null) ? null : new DataInputStream(is);
	}

	static final short readShort(DataInputStream dis) throws IOException {
		return dis.readShort();
	}

	static final int readUnsignedByte(DataInputStream dis) throws IOException {
		return dis.readUnsignedByte();
	}

	static final String readString(DataInputStream dis) throws IOException {
		return dis.readUTF();
	}

	// byte value as 0..255
	static final int toUnsigned(int value) {
		// e.g. byte -1 gives 255
		return value & 0xff;
	}

	// signed 16-bit value, high byte first as DataInputStream reads it
	static final short getShort(byte[] data, int offset) {
		// needs offset + 1 inside data; bytes 0x01, 0xFF give 511, while without the mask the low
		// -1 would spread ones and give -1
		return (short)((data[offset] << 8) | (data[offset + 1] & 0xff));
	}
}
