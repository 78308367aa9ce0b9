package alvodor;

public final class DisplayScale {
	private static float scaleY = 1.0F;
	private static float scaleX = 1.0F;

	private static int displayMode;

	private static boolean fullScreen = false;

	public static void load(Settings settings) {
		displayMode = settings.getScaleMode();
		setDisplayMode(displayMode);

		fullScreen = settings.isStretch();
	}

	public static void save(Settings settings) {
		settings.setScaleMode(displayMode);
		settings.setStretch(fullScreen);
	}

	public static int getDisplayMode() {
		return displayMode;
	}

	public static boolean isFullScreen() {
		return fullScreen;
	}

	public static boolean isDecorated() {
		boolean decorated;

		decorated = true;

		if (ClientFrame.getInstance().isUndecorated()) {
			decorated = false;
		}

		return decorated;
	}

	static int toLogicalX(int physicalX) {
		return (int) (physicalX / scaleX);
	}

	static int toLogicalY(int physicalY) {
		return (int) (physicalY / scaleY);
	}

	static void setFullScreen(boolean state) {
		fullScreen = state;
	}

	static void setDisplayMode(int mode) {
		displayMode = mode;

		switch (mode) {
		case 1:
			scaleY = 1.0F;
			scaleX = 1.0F;
			break;

		case 2:
			scaleY = 1.3333334F;
			scaleX = 1.3333334F;
			break;

		case 3:
			scaleY = 2.0F;
			scaleX = 2.0F;
			break;

		case 4:
			scaleY = 4.0F;
			scaleX = 4.0F;
			break;

		default:
			scaleY = 1.0F;
			scaleX = 1.0F;
		}
	}
}
