// Stands in for the screen of the host behind the KVM-over-IP device: a framebuffer (1024x768 at first) drawn with Java2D.
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Screen {
    static final int WIDTH = 1024, HEIGHT = 768;
    private static final Color[] BARS = {Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED, Color.BLUE, Color.BLACK};

    /** The size of the picture; 0 x 0 = no signal. */
    int width = WIDTH, height = HEIGHT;
    private BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
    private int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();

    /** A new desktop size (0 x 0 = no signal); the next draw fills it. */
    synchronized void resize(int w, int h) {
        width = w > 0 && h > 0 ? w : 0;
        height = width > 0 ? h : 0;
        if (width > 0) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        }
    }

    /** Draws the device's state; the caller holds the device's lock. */
    synchronized void draw(KvmDevice d) {
        if (width == 0) {
            return;
        }
        Graphics2D g = image.createGraphics();
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, width, height);
        g.translate(d.positionX, d.positionY);
        g.setColor(new Color(0x1e3a5f));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(0x2f5f8f));
        g.fillRect(0, 0, width, 48);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        g.drawString(d.name, 20, 34);
        g.drawString(new SimpleDateFormat("HH:mm:ss").format(new Date()), width - 140, 34);
        for (int i = 0; i < BARS.length; i++) {
            g.setColor(BARS[i]);
            g.fillRect(i * width / BARS.length, 64, width / BARS.length, 48);
        }
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 18));
        int leds = d.keyboard.leds;
        String[] lines = {
            "Pointer " + d.pointerX + "," + d.pointerY + "  buttons " + d.buttons + "  wheel " + d.wheel + "  mouse sync " + d.mouseSync,
            "LEDs " + ((leds & Keyboard.CAPS) != 0 ? "Caps " : "") + ((leds & Keyboard.NUM) != 0 ? "Num " : "") + ((leds & Keyboard.SCROLL) != 0 ? "Scroll" : ""),
            "Video quality " + d.quality + "  tolerance " + d.tolerance + "  colour depth " + d.colourDepth + (d.colourDepthOn ? " on" : " off")
                + "  position " + d.positionX + "," + d.positionY,
            "Users " + d.userNames(),
            "Keys:"};
        int y = 150;
        for (String line : lines) {
            g.drawString(line, 20, y);
            y += 26;
        }
        List<String> rows = wrap(d.keyboard.text.toString(), 88);
        for (String row : rows.subList(Math.max(0, rows.size() - 18), rows.size())) {
            g.drawString(row, 40, y);
            y += 26;
        }
        d.media.draw(g, HEIGHT);
        Polygon arrow = new Polygon(new int[] {0, 0, 5, 9, 12, 8, 14}, new int[] {0, 19, 14, 22, 21, 13, 13}, 7);
        arrow.translate(d.pointerX, d.pointerY);
        g.setColor(d.buttons != 0 ? Color.YELLOW : Color.WHITE);
        g.fill(arrow);
        g.setColor(Color.BLACK);
        g.draw(arrow);
        g.dispose();
        int keep = 0xFF << 8 - Math.min(8, d.colourDepth) & 0xFF;
        for (int i = 0; d.colourDepthOn && i < pixels.length; i++) {
            int p = pixels[i];
            int grey = ((p >> 16 & 255) * 299 + (p >> 8 & 255) * 587 + (p & 255) * 114) / 1000;
            pixels[i] = d.colourDepth == 0 ? grey * 0x10101 : p & keep * 0x10101;
        }
    }

    private static List<String> wrap(String text, int columns) {
        List<String> rows = new ArrayList<>();
        for (String line : text.split("\n", -1)) {
            do {
                rows.add(line.substring(0, Math.min(columns, line.length())).replace('\t', ' '));
                line = line.substring(Math.min(columns, line.length()));
            } while (!line.isEmpty());
        }
        return rows;
    }

    synchronized int[] snapshot() {
        return pixels.clone();
    }

    synchronized BufferedImage copy() {
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        copy.setRGB(0, 0, image.getWidth(), image.getHeight(), pixels, 0, image.getWidth());
        return copy;
    }
}
