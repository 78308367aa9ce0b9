/*
 * Tree cell renderer that draws unselected labels in white and selected labels in the configured
 * highlight colour. Its background getters return null, so it supplies no selection or cell
 * background colour; the constructor ignores its dialog argument.
 */
package alvodor;

import java.awt.Color;

import javax.swing.tree.DefaultTreeCellRenderer;

final class ThemedTreeCellRenderer extends DefaultTreeCellRenderer
{
    ThemedTreeCellRenderer(SettingsDialog settingsdialog)
    {
    }

    @Override
    public final Color getTextNonSelectionColor()
    {
        return Color.white;
    }

    @Override
    public final Color getTextSelectionColor()
    {
        return AppConfig.highlightColor;
    }

    @Override
    public final Color getBackgroundSelectionColor()
    {
        return null;
    }

    @Override
    public final Color getBackgroundNonSelectionColor()
    {
        return null;
    }

    @Override
    public final Color getBackground()
    {
        return null;
    }
}
