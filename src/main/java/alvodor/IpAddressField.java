package alvodor;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

// Dotted IPv4 entry; the address bytes are in the order shown, as the configuration's network addresses
public final class IpAddressField extends JPanel
{
    private JTextField[] octetFields = new JTextField[4];

    public IpAddressField()
    {
        setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        for(int i = 0; i < 4; i++)
        {
            if(i > 0)
                add(new JLabel("."));
            octetFields[i] = new JTextField(3);
            octetFields[i].setBorder(null);
            octetFields[i].setHorizontalAlignment(SwingConstants.CENTER);
            octetFields[i].setDocument(new LimitedFilterDocument(3, 2));
            add(octetFields[i]);
        }
    }

    // the width the Admin Utility's layout gives an address field
    @Override
    public final Dimension getPreferredSize()
    {
        return new Dimension(142, super.getPreferredSize().height);
    }

    public final void setAddress(byte[] address)
    {
        for(int i = 0; i < 4; i++)
            octetFields[i].setText(Integer.toString(address[i] & 255));
    }

    public final byte[] getAddress()
    {
        return getAddress(false);
    }

    // blank octets count as 0 when allowBlank is set; null if the address is not valid
    public final byte[] getAddress(boolean allowBlank)
    {
        if(!isValid(!allowBlank))
            return null;
        byte[] address = new byte[4];
        for(int i = 0; i < 4; i++)
        {
            String text = octetFields[i].getText();
            address[i] = (byte)(text.length() == 0 ? 0 : Integer.parseInt(text));
        }
        return address;
    }

    public final boolean isBlankOrValid()
    {
        for(int i = 0; i < 4; i++)
        {
            String text = octetFields[i].getText();
            if(text.length() > 0 && Integer.parseInt(text) != 0)
                return false;
        }
        return true;
    }

    // every octet 0..255; with complete set, no octet may be blank
    public final boolean isValid(boolean complete)
    {
        for(int i = 0; i < 4; i++)
        {
            String text = octetFields[i].getText();
            if(text.length() == 0)
            {
                if(complete)
                    return false;
            } else
            if(Integer.parseInt(text) > 255)
                return false;
        }
        return true;
    }

    @Override
    public final void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        for(int i = 0; i < 4; i++)
            octetFields[i].setEnabled(enabled);
    }
}
