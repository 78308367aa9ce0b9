package alvodor;

import java.awt.Dimension;

final class LayoutRunnable implements Runnable {
    private SettingsDialog owner;

    LayoutRunnable(SettingsDialog owner) {
        this.owner = owner;
    }

    public final void run() {
        int optionWidth = owner.topPanel.getPreferredSize().width;
        Dimension prefSize = owner.togglePanel.getPreferredSize();
        prefSize.width = optionWidth;
        owner.collapsedHeight = owner.detailsPanel.getHeight();
        owner.expandedHeight = owner.togglePanel.getLocation().y;

        owner.togglePanel.setPreferredSize(prefSize);
        owner.togglePanel.setSize(prefSize);

        owner.togglePanel.getLayout().layoutContainer(owner.togglePanel);
        owner.middlePanel.getLayout().layoutContainer(owner.middlePanel);
        owner.lowerPanel.getLayout().layoutContainer(owner.lowerPanel);
        owner.footerPanel.getLayout().layoutContainer(owner.footerPanel);
    }
}
