package alvodor;

public final class UserEntry {
    int id;
    String name;
    int flags;

    UserEntry(int id, String name, int flags) {
        this.id = id;
        this.name = name;
        this.flags = flags;
    }

    public String toString() {
        return name;
    }
}
