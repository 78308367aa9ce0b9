package alvodor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

public final class ComponentLocalizer {
    private Set roots = Collections.newSetFromMap(new WeakHashMap());
    private Map texts = new WeakHashMap();
    private Map tips = new WeakHashMap();
    private Map titles = new WeakHashMap();

    public final synchronized void register(Component component) {
        roots.add(component);
        localize(component);
    }

    public final void registerWindow(Component component) {
        register(component);
    }

    public final void attach(Component component) {
        register(component);
    }

    public final void panelAdded(Component component) {
        register(component);
    }

    public final synchronized void unregister(Component component) {
        roots.remove(component);
    }

    public final void install() {
        refreshAll();
    }

    public final synchronized void refreshAll() {
        Object[] all = roots.toArray();
        for (int i = 0; i < all.length; i++) {
            localize((Component) all[i]);
        }
    }

    public final void refresh(Component component) {
        localize(component);
    }

    public final void refreshComponent(Component component) {
        localize(component);
    }

    public final void applyTo(Component component) {
        localize(component);
    }

    public final void applyTheme(Component component) {
        localize(component);
    }

    public final void panelChanged(Component component) {
        localize(component);
    }

    // translates the texts of a component tree, keeping each untranslated text to translate again later
    public final synchronized void localize(Component component) {
        if (component instanceof Dialog) {
            Dialog dialog = (Dialog) component;
            dialog.setTitle(translate(titles, dialog, dialog.getTitle()));
        } else if (component instanceof Frame) {
            Frame frame = (Frame) component;
            frame.setTitle(translate(titles, frame, frame.getTitle()));
        }
        if (component instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) component;
            button.setText(translate(texts, button, button.getText()));
        } else if (component instanceof JLabel) {
            JLabel label = (JLabel) component;
            label.setText(translate(texts, label, label.getText()));
        }
        if (component instanceof JComponent) {
            JComponent jc = (JComponent) component;
            String tip = jc.getToolTipText();
            if (tip != null && tip.length() > 0) {
                jc.setToolTipText(translate(tips, jc, tip));
            }
            if (jc.getBorder() instanceof TitledBorder) {
                TitledBorder border = (TitledBorder) jc.getBorder();
                border.setTitle(translate(titles, border, border.getTitle()));
            }
        }
        if (component instanceof JTabbedPane) {
            JTabbedPane tabs = (JTabbedPane) component;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                tabs.setTitleAt(i, translate(titles, tabs.getComponentAt(i), tabs.getTitleAt(i)));
            }
        }
        if (component instanceof JMenu) {
            localize(((JMenu) component).getPopupMenu());
        }
        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++) {
                localize(children[i]);
            }
        }
    }

    private static String translate(Map originals, Object key, String current) {
        if (current == null || current.length() == 0) {
            return current;
        }
        String[] pair = (String[]) originals.get(key);
        if (pair == null || !current.equals(pair[1])) {
            pair = new String[] {current, null};
            originals.put(key, pair);
        }
        pair[1] = LanguageStrings.getInstance().translate(pair[0]);
        return pair[1];
    }
}
