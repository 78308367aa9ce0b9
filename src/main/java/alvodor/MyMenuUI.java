package alvodor;

import java.awt.Color;

import javax.swing.plaf.basic.BasicMenuUI;

public class MyMenuUI extends BasicMenuUI
{
    MyMenuUI()
    {
        selectionBackground = ClientFlags.secondaryColor;
        selectionForeground = Color.white;
    }
}
