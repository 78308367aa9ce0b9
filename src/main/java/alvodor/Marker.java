package alvodor;

public interface Marker {
}
