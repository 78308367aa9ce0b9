package alvodor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AddressTypeTest {

    @Test
    public void checkAddressTypeTellsIpv4FromIpv6() {
        assertEquals(4, SysUtil.checkAddressType("192.168.1.10"));
        assertEquals(6, SysUtil.checkAddressType("fe80::1"));
        assertEquals(6, SysUtil.checkAddressType("::ffff:192.168.1.10"));
        assertEquals(0, SysUtil.checkAddressType("::1"));
    }
}
