/*
 * Year spinner limited to the Calendar's minimum and maximum for field 1, starting at the current
 * year. setYear passes the value to the parent's updateValue, copies the resulting value to any
 * owning date chooser and to the text field, then fires a "year" property change from the previous
 * value.
 */
package com.ui.year;

import java.util.Calendar;

public final class YearChooser
    extends com.ui.widget.ApplyFrame
{
    private DateChooser owner;
    private int lastYear;

    public YearChooser()
    {
        setName("JYearChooser");
        Calendar calendar = Calendar.getInstance();
        
        owner = null;
        setMinimum(calendar.getMinimum(1));
        setMaximum(calendar.getMaximum(1));
        
        int currentYear = calendar.get(1);
        YearChooser jyearchooser = this;
        
        setYear(currentYear);
    }

    public final void setYear(int j)
    {
        super.updateValue(j, true, false);
        if(owner != null)
            owner.setYear(value);
        valueField.setValue(new Integer(value));
        firePropertyChange("year", lastYear, value);
        lastYear = value;
    }

    @Override
    public final void setValue(int i)
    {
        setYear(i);
    }

    public final int getYear()
    {
        return super.getValue();
    }

    public final void setOwner(DateChooser jidatechooser)
    {
        owner = jidatechooser;
    }
}
