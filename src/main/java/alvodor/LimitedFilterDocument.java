/*
 * Document model that refuses any insertion pushing the content past maxLength and filters the
 * rest by filterMode. Mode 0 inserts as given, 1 upper-cases, 2 keeps decimal digits, 3
 * hexadecimal digits, 4 digits and commas, 5 drops a fixed set of special characters, and 6 keeps
 * ASCII letters upper-cased; any other mode beeps and inserts nothing.
 */
package alvodor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class LimitedFilterDocument extends PlainDocument {

    private int maxLength;
    private int filterMode;
    private String text;

    public LimitedFilterDocument(int maxLength,int filterMode) {
      this.maxLength = maxLength;
      this.filterMode = filterMode;
      text = null;
    }
    
    public void insertString(int offset, String str, AttributeSet attr) 
               throws BadLocationException {

        // The limit uses the unfiltered length, so with maxLength 4 and content "12", pasting
        // "a1b" is refused whole even though only "1" would survive.
        if (getLength()+str.length()>maxLength) {
          return;
        }
        switch(filterMode) {
          case 0:
            super.insertString(offset, new String(str), attr);
          break;
          case 1:
            str = str.toUpperCase();
            super.insertString(offset, new String(str), attr);
          break;
          case 2:
              String decimal = "0123456789";
              // Kept characters go in one at a time with offset advancing, so they stay contiguous
              // and in order, e.g. "1a2" at offset 0 inserts "1" at 0 and "2" at 1.
              for (int i=0;i<str.length();i++) {
                if (decimal.contains(str.substring(i,i+1))) {
                   super.insertString(offset++, new String(str.substring(i,i+1)), attr);
                }
                else {
                   // AbstractDocument ignores an empty insertion, so a rejected character adds
                   // nothing.
                   super.insertString(offset+i, new String(""), attr);
                }
              }
          break;
          case 3:
              String hex = "0123456789abcdefABCDEF";
              for (int i=0;i<str.length();i++) {
                if (hex.contains(str.substring(i,i+1))) {
                   super.insertString(offset++, new String(str.substring(i,i+1)), attr);
                }
                else {
                   super.insertString(offset+i, new String(""), attr);
                }
              }
          break;
          case 4:
              String clist = "0123456789,";
              for (int i=0;i<str.length();i++) {
                if (clist.contains(str.substring(i,i+1))) {
                   super.insertString(offset++, new String(str.substring(i,i+1)), attr);
                }
                else {
                   super.insertString(offset+i, new String(""), attr);
                }
              }
          break;
          case 5:
              // Inverse of the other filters: characters in this list are dropped and all others
              // kept.
              String specials = "/#? \\:\"%";
              for (int i=0;i<str.length();i++) {
                if (specials.contains(str.substring(i,i+1))) {
                   super.insertString(offset+i, new String(""), attr);
                }
                else {
                   super.insertString(offset++, new String(str.substring(i,i+1)), attr);
                }
              }
          break;
          case 6:
              String alpha = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
              for (int i=0;i<str.length();i++) {
                if (alpha.contains(str.substring(i,i+1))) {
                   // Each letter is upper-cased as it is inserted.
                   super.insertString(offset++, new String(str.substring(i,i+1)).toUpperCase(), attr);
                }
                else {
                   super.insertString(offset+i, new String(""), attr);
                }
              }
          break;
          default:
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
