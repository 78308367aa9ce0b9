package alvodor;

// One IP filter range of the Security page, as kept in ConfigData.ipFilterStarts/ipFilterEnds
final class IpFilterEntry
{
    private IpAddress start = new IpAddress();
    private IpAddress end = new IpAddress();

    IpFilterEntry(IpAddress start, IpAddress end)
    {
        setRange(start, end);
    }

    final IpAddress getStart()
    {
        return start;
    }

    final IpAddress getEnd()
    {
        return end;
    }

    final void setRange(IpAddress start, IpAddress end)
    {
        this.start.copyFrom(start);
        this.end.copyFrom(end);
    }

    final void storeStart(IpAddress target)
    {
        target.copyFrom(start);
    }

    final void storeEnd(IpAddress target)
    {
        target.copyFrom(end);
    }

    public final String toString()
    {
        return start + " - " + end;
    }
}
