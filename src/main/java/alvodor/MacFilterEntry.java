package alvodor;

// One MAC filter address of the Security page, as kept in ConfigData.macFilterAddresses
final class MacFilterEntry
{
    private byte[] address = new byte[6];

    MacFilterEntry(byte[] address)
    {
        setAddress(address);
    }

    final byte[] getAddress()
    {
        return address;
    }

    final void setAddress(byte[] address)
    {
        System.arraycopy(address, 0, this.address, 0, 6);
    }

    final void storeTo(byte[] target)
    {
        System.arraycopy(address, 0, target, 0, 6);
    }

    public final String toString()
    {
        return SysUtil.formatMacDashed(address);
    }
}
