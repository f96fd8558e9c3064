import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's text in one of its styles: a plain MIDP font and one colour each. Callers give
 * the text's horizontal centre as x and its top as y.
 */
public final class TextPainter {

    static final TextPainter menuFont = new TextPainter(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0xFFFFFF);
    static final TextPainter menuHighlightFont = new TextPainter(Font.STYLE_BOLD, Font.SIZE_LARGE, 0xFFDD00);
    static final TextPainter listFont = new TextPainter(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
    static final TextPainter listHighlightFont = new TextPainter(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xD00000);
    static final TextPainter scoreStyle = new TextPainter(Font.STYLE_BOLD, Font.SIZE_SMALL, 0x000000);
    static final TextPainter pauseStyle = new TextPainter(Font.STYLE_BOLD, Font.SIZE_LARGE, 0xFFFFFF);

    final Font font;
    final int color;

    private TextPainter(int fontStyle, int fontSize, int color) {
        // Every style uses the proportional face; only style, size and colour differ.
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, fontStyle, fontSize);
        this.color = color;
    }

    static void drawText(Graphics g, String text, int x, int y, int anchor, TextPainter style) {
        drawTextSpaced(g, text, x, y, anchor, 0, style);
    }

    /**
     * Puts spacing extra pixels between characters; anchor places the left top corner of the
     * centred text.
     */
    static void drawTextSpaced(Graphics g, String text, int x, int y, int anchor, int spacing, TextPainter style) {
        g.setFont(style.font);
        g.setColor(style.color);
        // Spacing goes only between characters, so n characters get n - 1 gaps; "AB" with spacing
        // 2 is both char widths plus 2.
        int width = style.font.stringWidth(text) + spacing * (text.length() - 1);
        int left = x - width / 2;
        for (int i = 0; i < text.length(); i++) {
            // Each char is drawn on its own at a running left edge; callers pass 20, TOP | LEFT in
            // MIDP, which keeps that edge where the centring put it.
            g.drawChar(text.charAt(i), left, y, anchor);
            left += style.font.charWidth(text.charAt(i)) + spacing;
        }
    }
}
