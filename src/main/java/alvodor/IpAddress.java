/*
 * Holds one network address tagged with a family, and converts it to and from a fixed record: a
 * little-endian family int followed by a 16-byte address slot. read fills the fields from a buffer
 * and write emits them. Both return the offset just past the record, so calls can be chained
 * through a larger buffer.
 */
package alvodor;

public final class IpAddress {
	int family;
	byte[] ipv4 = new byte[4];
	int[] ipv6 = new int[4];

	// family 4 holds an IPv4 address, family 6 an IPv6 address; always 20 bytes on the wire
	public final int read(byte[] buf, int offset) {
		int where = offset;
		family = SysUtil.readIntLE(buf, where);
		where += 4;
		if (family == 4)
			System.arraycopy(buf, where, ipv4, 0, 4);
		else if (family == 6) {
			SysUtil.readIntsBE(buf, where, ipv6);
		}
		where += 16;
		// Advances past the full 16-byte slot whatever the family, so an unknown family leaves the
		// fields after it aligned.
		return where;
	}

	public final int write(byte[] buf, int offset) {
		int where = offset;
		SysUtil.writeIntLE(buf, where, family);
		where += 4;
		if (family == 4) {
			System.arraycopy(ipv4, 0, buf, where, 4);
			where += 4;
			// The 4 IPv4 bytes plus 12 zero bytes fill the same 16-byte slot an IPv6 address uses.
			SysUtil.zeroFill(buf, where, 12, 0);
			where += 12;
		} else if (family == 6) {
			where = SysUtil.writeIntsBE(buf, where, ipv6);
		} else {
			// Unknown family: the address slot is written as zeros so the record keeps its length.
			SysUtil.zeroFill(buf, where, 16, 0);
			where += 16;
		}
		return where;
	}

	public final void copyFrom(IpAddress src) {
		family = src.family;
		// Both arrays are copied whatever the family, so stale bytes of the unused form travel
		// along too.
		System.arraycopy(src.ipv4, 0, ipv4, 0, ipv4.length);
		System.arraycopy(src.ipv6, 0, ipv6, 0, ipv6.length);
	}

	public final String toString() {
		return SysUtil.formatAddress(this);
	}
}
