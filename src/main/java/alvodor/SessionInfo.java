/*
 * Plain holder for one session's fields, with a 32-byte key array allocated at construction and
 * two tests on flags: the value-2 bit alone, and the 4 and 16 bits together.
 */
package alvodor;

public final class SessionInfo
{
    int flags;
    int kind;
    int state;
    String userName;
    String password;
    String address;
    String description;
    String path;
    int length;
    byte key[];

    public SessionInfo()
    {
        key = new byte[32];
    }

    final boolean isFlagTwoSet()
    {
        return (flags & 2) != 0;
    }

    final boolean hasFlagsFourAndSixteen()
    {
        return (flags & 4) != 0 && (flags & 0x10) != 0;
    }
}
