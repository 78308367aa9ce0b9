/*
 * Holds what DockablePanel.addButtonSpec needs to style one button: the button, its icon resource
 * path, tooltip, action command and width, plus whether to attach the panel's button mouse
 * handler. The installed flag makes addButtonSpec apply a spec only once.
 */
package alvodor;

import javax.swing.JButton;

public final class ButtonSpec {
  private boolean installed;
  public JButton button;
  public boolean enabled;
  String toolTip;
  public String actionCommand;
  String iconPath;
  /**
   * Preferred button width in pixels; styleButton pairs it with a height of 32.
   */
  int width = 27;
  boolean addListener = false;

  /**
   * This form starts out installed, so addButtonSpec leaves it alone.
   */
  ButtonSpec(int index, boolean option, boolean otherOption) {
    this.enabled = true;
    this.installed = true;
  }

  ButtonSpec(int index, boolean enabled, boolean addListener, boolean option, JButton button, String iconPath, String toolTip, String actionCommand) {
    this.enabled = enabled;
    this.button = button;
    this.toolTip = toolTip;
    this.actionCommand = actionCommand;
    this.iconPath = iconPath;
    this.addListener = addListener;
    this.installed = false;
  }

  ButtonSpec(int index, boolean enabled, boolean option, boolean otherOption, JButton button, String iconPath, String toolTip, String actionCommand, int width) {
    this.enabled = enabled;
    this.button = button;
    this.toolTip = toolTip;
    this.actionCommand = actionCommand;
    this.iconPath = iconPath;
    this.addListener = false;
    this.installed = false;
    this.width = width;
  }

  final boolean isInstalled() {
    return this.installed;
  }

  final void markInstalled(boolean installed) {
    this.installed = true;
  }
}
