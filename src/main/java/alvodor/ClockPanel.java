/*
 * Shows a running hh:mm:ss clock in three two-character text fields that the user can edit.
 * setTime stores a Calendar and the moment of that sync, and a one-second Swing timer then redraws
 * the fields as that time plus the whole seconds elapsed since the sync. Typing in any field stops
 * the timer, which is what isEditing reports, and applyTime writes the fields back into the stored
 * Calendar. setTime must run before applyTime, since calendar is only assigned there.
 */
package alvodor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public final class ClockPanel extends JPanel implements ActionListener, KeyListener
{
    private JLabel hourMinuteSeparator;
    private JLabel minuteSecondSeparator;
    private JTextField hourField = new JTextField();
    private JTextField minuteField = new JTextField();
    private JTextField secondField = new JTextField();
    private javax.swing.Timer timer;
    /**
     * Wall-clock millis at which calendar last matched the display; each tick adds the seconds
     * elapsed since then.
     */
    private long lastSyncMillis;
    private boolean timeSet;
    private Calendar calendar;

    public ClockPanel()
    {
        hourMinuteSeparator = new JLabel();
        minuteSecondSeparator = new JLabel();
        setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        hourField.setBorder(null);
        add(hourField);
        hourMinuteSeparator.setText(":");
        add(hourMinuteSeparator);
        minuteField.setBorder(null);
        add(minuteField);
        minuteSecondSeparator.setText(":");
        add(minuteSecondSeparator);
        secondField.setBorder(null);
        add(secondField);
        // Fires actionPerformed every 1000 ms on the Swing event thread; it starts before any time
        // is set, so early ticks return at once.
        timer = new javax.swing.Timer(1000, this);
        timeSet = false;
        timer.start();
        hourField.addKeyListener(this);
        secondField.addKeyListener(this);
        minuteField.addKeyListener(this);
        hourField.setDocument(new LimitedFilterDocument(2, 2));
        secondField.setDocument(new LimitedFilterDocument(2, 2));
        minuteField.setDocument(new LimitedFilterDocument(2, 2));
    }

    public final void resumeTimer(boolean flag)
    {
        timer.start();
    }

    public final void setTime(Calendar cal)
    {
        calendar = cal;
        timeSet = true;
        lastSyncMillis = System.currentTimeMillis();
        showTime(cal);
    }

    public final void applyTime()
    {
        // Field codes 1, 2 and 3 pick hour, minute and second in readField. If the calendar is
        // lenient, as a Calendar is by default, out-of-range entries roll over, e.g. minute 75
        // becomes one hour and 15 minutes.
        calendar.set(Calendar.HOUR_OF_DAY, readField(1));
        calendar.set(Calendar.MINUTE, readField(2));
        calendar.set(Calendar.SECOND, readField(3));
        lastSyncMillis = System.currentTimeMillis();
    }

    public final int readField(int fieldType)
    {
        JTextField jtf = null;
        switch(fieldType)
        {
        default:
            break;

        case 1:
            jtf = hourField;
            break;

        case 2:
            jtf = minuteField;
            break;

        case 3:
            jtf = secondField;
            break;
        }
        // Unknown codes and empty fields both give 0; text that Integer.parseInt cannot read
        // throws NumberFormatException.
        if(jtf == null || jtf.getText().length() == 0)
            return 0;
        else
            return Integer.parseInt(jtf.getText());
    }

    private void showTime(Calendar cal)
    {
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int mins = cal.get(Calendar.MINUTE);
        int secs = cal.get(Calendar.SECOND);
        String hourStr = String.format("%02d", hours);
        String minStr = String.format("%02d", mins);
        String secStr = String.format("%02d", secs);
        hourField.setText(hourStr);
        minuteField.setText(minStr);
        secondField.setText(secStr);
    }

    final boolean isTimeSet()
    {
        return timeSet;
    }

    final boolean isEditing()
    {
        // Editing is inferred from the timer alone: keyTyped stops it, and only resumeTimer starts
        // it again.
        return !timer.isRunning();
    }

    public final void actionPerformed(ActionEvent ae)
    {
        if(!timeSet)
            return;
        if(!isVisible())
            return;
        long currentMillis = System.currentTimeMillis();
        // Integer division drops partial seconds, e.g. 2,500 ms after the sync shows the stored
        // time plus 2 s.
        long secsElapsed = (currentMillis - lastSyncMillis) / 1000L;
        // Works on a clone so the stored calendar stays pinned at the sync moment and ticks never
        // pile up on it.
        Calendar displayCal = (Calendar)calendar.clone();
        displayCal.add(Calendar.SECOND, (int)secsElapsed);
        showTime(displayCal);
    }

    public final void keyTyped(KeyEvent ke)
    {
        timer.stop();
    }

    public final void keyReleased(KeyEvent ke)
    {
    }

    public final void keyPressed(KeyEvent ke)
    {
    }
}
