/*
 * Menu look that paints selected menus with the configured secondary colour and white text.
 */
package alvodor;

import java.awt.Color;

import javax.swing.plaf.basic.BasicMenuUI;

public class MyMenuUI extends BasicMenuUI
{
    MyMenuUI()
    {
        selectionBackground = AppConfig.secondaryColor;
        selectionForeground = Color.white;
    }
}
