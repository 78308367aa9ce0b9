/*
 * Reconfigures the virtual keyboard when its language combo changes. Pressed keys are released,
 * every slot in keyShapes is reset from the default definitions in keys, and the selected index
 * then picks the background image and adjusts the slots whose position or code differs in that
 * layout. Indexes 0 to 12 each have a case, and any other index, including -1 when nothing is
 * selected, uses the usIntIcon layout. Because the reset runs first, each case lists only its
 * differences from the defaults, and switching layouts back and forth never builds up changes.
 */
package alvodor;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

final class ModeChangeListener implements ActionListener
{
    private VirtualKeyboard keyboard;
    
    ModeChangeListener(final VirtualKeyboard keyboard) {
        this.keyboard = keyboard;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        final int selectedIndex = this.keyboard.languageCombo.getSelectedIndex();
        // Hidden by default; only cases 4, 5, 10 and 12 show it again.
        this.keyboard.numpadDelLabel.setVisible(false);
        // Runs before any slot changes, while keyShapes still holds the previous layout.
        this.keyboard.releasePressedKeys();
        // Restore the default layout before applying the selected language's changes
        for (int i = 0; i < this.keyboard.keys.length; ++i) {
            // keyShapes must be at least as long as keys, which sets the loop bound.
            final KeyButton keyButton = this.keyboard.keyShapes[i];
            final KeyButton keyButton2 = this.keyboard.keys[i];
            // Copying the rectangle keeps the default's bounds apart from the live slot, while the
            // label is the same object in both.
            keyButton.bounds = new Rectangle(keyButton2.bounds);
            keyButton.keyCode = keyButton2.keyCode;
            keyButton.keyChar = keyButton2.keyChar;
            keyButton.flag = keyButton2.flag;
            keyButton.kind = keyButton2.kind;
            keyButton.label = keyButton2.label;
        }
        // Cases 1, 3, 4, 5 and 6 change only the background and keep the default slots.
        switch (selectedIndex) {
            case 0: {
                this.keyboard.backgroundLabel.setIcon(this.keyboard.chineseIcon);
                // Slots 13 and 14 share row y 54: slot 13 covers x 351–378 and slot 14 covers x
                // 378–411.
                this.keyboard.keyShapes[13].configure(351, 54, 27, 27, 92, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[14].configure(378, 54, 33, 27, 8, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                // Zero-sized bounds leave slot 39 with no area. Slot 40 becomes a 66-wide Enter
                // (code 10) covering x 345–411, the span that slots 39 and 40 split in the
                // Japanese layout.
                this.keyboard.keyShapes[39].setBounds(0, 0, 0, 0);
                this.keyboard.keyShapes[40].configure(345, 108, 66, 27, 10, '\n', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                // Slot 41 is widened to 62 at the left of row y 135 and slot 42 is collapsed, so
                // one key fills both places; case 2 and the default do the same.
                this.keyboard.keyShapes[41].setBounds(0, 135, 62, 27);
                this.keyboard.keyShapes[42].setBounds(0, 0, 0, 0);
                break;
            }
            case 1: {
                this.keyboard.backgroundLabel.setIcon(this.keyboard.ukIcon);
                break;
            }
            case 2: {
                this.keyboard.backgroundLabel.setIcon(this.keyboard.usIcon);
                this.keyboard.keyShapes[41].setBounds(0, 135, 62, 27);
                this.keyboard.keyShapes[42].setBounds(0, 0, 0, 0);
                break;
            }
            case 3: {
                this.keyboard.backgroundLabel.setIcon(this.keyboard.frenchIcon);
                break;
            }
            case 4: {
                this.keyboard.numpadDelLabel.setVisible(true);
                this.keyboard.backgroundLabel.setIcon(this.keyboard.germanIcon);
                break;
            }
            case 5: {
                this.keyboard.numpadDelLabel.setVisible(true);
                this.keyboard.backgroundLabel.setIcon(this.keyboard.hungarianIcon);
                break;
            }
            case 6: {
                this.keyboard.backgroundLabel.setIcon(this.keyboard.italianIcon);
                break;
            }
            case 7: {
                this.keyboard.backgroundLabel.setIcon(this.keyboard.japaneseIcon);
                // Slot 13 keeps its position but takes code 18182, which is also a replacement
                // code in KeyCodeMapper's Japanese table.
                this.keyboard.keyShapes[13].configure(351, 54, 27, 27, 18182, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[27].setBounds(365, 81, 46, 27);
                // Row y 108 splits into slot 39 at x 345–372 with code 92 and slot 40 at x
                // 372–411.
                this.keyboard.keyShapes[39].configure(345, 108, 27, 27, 92, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[40].setBounds(372, 108, 39, 27);
                this.keyboard.keyShapes[41].setBounds(0, 135, 62, 27);
                this.keyboard.keyShapes[14].setBounds(378, 54, 33, 27);
                this.keyboard.keyShapes[25].configure(311, 81, 27, 27, 512, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[26].configure(338, 81, 27, 27, 93, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[53].configure(331, 135, 27, 27, 18193, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[54].setBounds(358, 135, 52, 27);
                // The space bar (slot 55) shrinks to x 135–229, so slots 56 and 57 sit at x 109
                // and x 229 on either side of it.
                this.keyboard.keyShapes[55].setBounds(135, 162, 94, 27);
                this.keyboard.keyShapes[56].configure(109, 162, 27, 27, 29, '?', KeyEvent.KEY_LOCATION_LEFT, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[57].configure(229, 162, 27, 27, 28, '?', KeyEvent.KEY_LOCATION_RIGHT, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[58].configure(256, 162, 27, 27, 241, '?', KeyEvent.KEY_LOCATION_RIGHT, 0, this.keyboard.keyLabel);
                // In this listener, flag 1 goes only to slots given their own label (alt, menu,
                // ctrl, left shift); all other configured slots use the shared keyLabel with flag
                // 0.
                this.keyboard.keyShapes[59].configure(284, 162, 27, 27, 18, '\u00ff', KeyEvent.KEY_LOCATION_RIGHT, 1, this.keyboard.altRightLabel);
                this.keyboard.keyShapes[60].configure(310, 162, 27, 27, 18178, '?', KeyEvent.KEY_LOCATION_RIGHT, 1, this.keyboard.menuLabel);
                this.keyboard.keyShapes[61].configure(337, 162, 27, 27, 525, '?', KeyEvent.KEY_LOCATION_RIGHT, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[62].configure(362, 162, 48, 27, 17, '\u00ff', KeyEvent.KEY_LOCATION_RIGHT, 1, this.keyboard.ctrlRightLabel);
                // The dedicated labels are moved to their slots' new rectangles here, because
                // configure and setBounds change only the slot's bounds field.
                this.keyboard.shiftRightLabel.setBounds(this.keyboard.keyShapes[54].bounds);
                this.keyboard.altRightLabel.setBounds(this.keyboard.keyShapes[59].bounds);
                this.keyboard.menuLabel.setBounds(this.keyboard.keyShapes[60].bounds);
                this.keyboard.ctrlRightLabel.setBounds(this.keyboard.keyShapes[62].bounds);
                break;
            }
            case 8: {
                this.keyboard.backgroundLabel.setIcon(this.keyboard.koreanIcon);
                // Slot 27 at row y 81 and slot 40 at row y 108 both carry code 10, so Enter spans
                // two rows ending at x 411.
                this.keyboard.keyShapes[27].configure(365, 81, 46, 27, 10, '\n', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[39].setBounds(0, 0, 0, 0);
                this.keyboard.keyShapes[40].configure(345, 108, 66, 27, 10, '\n', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                // Slot 41 becomes a left Shift (code 16) drawn with shiftLeftLabel, and slot 42 is
                // emptied entirely, its code included.
                this.keyboard.keyShapes[41].configure(0, 135, 62, 27, 16, '?', KeyEvent.KEY_LOCATION_LEFT, 1, this.keyboard.shiftLeftLabel);
                this.keyboard.keyShapes[42].configure(0, 0, 0, 0, 0, '?', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[13].configure(351, 54, 27, 27, 92, '\\', KeyEvent.KEY_LOCATION_RIGHT, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[14].configure(378, 54, 33, 27, 8, '?', KeyEvent.KEY_LOCATION_RIGHT, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[52].configure(305, 135, 27, 27, 47, '/', KeyEvent.KEY_LOCATION_RIGHT, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[55].configure(136, 162, 111, 27, 32, ' ', KeyEvent.KEY_LOCATION_RIGHT, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[56].configure(109, 162, 27, 27, 263, '\u00ff', KeyEvent.KEY_LOCATION_RIGHT, 0, this.keyboard.keyLabel);
                // Slot 57 takes code 18194, the code KeyCodeMapper gives a Korean event that has
                // code 0 and an undefined char.
                this.keyboard.keyShapes[57].configure(247, 162, 27, 27, 18194, '\u00ff', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[59].configure(274, 162, 41, 27, 18, '\u00ff', KeyEvent.KEY_LOCATION_STANDARD, 1, this.keyboard.altRightLabel);
                break;
            }
            case 9: {
                this.keyboard.backgroundLabel.setIcon(this.keyboard.portugueseIcon);
                // Cases 9, 10 and 12 and the default all give slot 39 code 92 at x 345–372, and
                // differ only in the char.
                this.keyboard.keyShapes[39].configure(345, 108, 27, 27, 92, '*', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                break;
            }
            case 10: {
                this.keyboard.numpadDelLabel.setVisible(true);
                this.keyboard.backgroundLabel.setIcon(this.keyboard.russianIcon);
                this.keyboard.keyShapes[39].configure(345, 108, 27, 27, 92, '*', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                break;
            }
            case 11: {
                this.keyboard.backgroundLabel.setIcon(this.keyboard.spanishIcon);
                // Case 11 changes only the top-left slot, giving it code 192 and char '`'.
                this.keyboard.keyShapes[0].configure(0, 54, 27, 27, 192, '`', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                break;
            }
            case 12: {
                this.keyboard.numpadDelLabel.setVisible(true);
                this.keyboard.backgroundLabel.setIcon(this.keyboard.swedishIcon);
                this.keyboard.keyShapes[39].configure(345, 108, 27, 27, 92, '}', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                break;
            }
            // Combines slot 39 split off as in case 9 with slot 41 widened as in cases 0 and 2.
            default: {
                this.keyboard.backgroundLabel.setIcon(this.keyboard.usIntIcon);
                this.keyboard.keyShapes[39].configure(345, 108, 27, 27, 92, '}', KeyEvent.KEY_LOCATION_STANDARD, 0, this.keyboard.keyLabel);
                this.keyboard.keyShapes[41].setBounds(0, 135, 62, 27);
                this.keyboard.keyShapes[42].setBounds(0, 0, 0, 0);
                break;
            }
        }
    }
}
