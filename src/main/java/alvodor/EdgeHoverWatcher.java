package alvodor;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Timer;

public final class EdgeHoverWatcher {
	private ClientFrame frame;
	private Point lastPointer;
	private Rectangle hoverZone;

	private int zoneWidth = 260;
	private int pollInterval = 100;

	Timer hoverTimer;

	EdgeHoverWatcher(ClientFrame frame) {
		this.frame = frame;
	}

	final void start() {
		lastPointer = MouseInfo.getPointerInfo().getLocation();
		hoverTimer = new Timer(pollInterval, new HoverTimerListener(this));

		hoverTimer.start();

		int left = (frame.getWidth() - zoneWidth) / 2;
		hoverZone = new Rectangle(left, 0, zoneWidth, frame.getInsets().top);
	}

	final void checkHover() {
		ControlToolbar toolbar = frame.getToolbar();

		if (toolbar.isVisible() || !frame.isVisible())
			return;

		if (toolbar.getDockSide() != 0 || frame.fullscreen)
			return;

		Point point = MouseInfo.getPointerInfo().getLocation();

		if (lastPointer.equals(point))
			return;

		lastPointer = point;

		Point framePos = frame.getLocation();
		int left = (frame.getWidth() - zoneWidth) / 2;

		hoverZone = new Rectangle(left, 0, zoneWidth, frame.getInsets().top);

		point.x -= framePos.x;
		point.y -= framePos.y;

		if (hoverZone.contains(point))
			toolbar.setVisible(true);
	}
}
