package candy;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font drawn from one image strip with glyphs for '!' to 'z' laid side by side.
 */
public final class FontUtil {

    private static short[] glyphOffsets;
    private static Image fontImage;
    private static int spaceWidth = 4;
    private static int tabWidth = 8;
    // widths of the glyphs for characters starting at '!'
    private static byte[] glyphWidths = {
        3, 5, 9, 6, 13, 9, 3, 5, 5, 7, 7, 4, 6, 3, 6, 6, 5, 6, 6, 7, 6, 6, 6, 6,
        6, 3, 4, 7, 5, 7, 6, 10, 7, 6, 6, 6, 5, 5, 6, 6, 5, 5, 6, 5, 7, 6, 7, 6,
        7, 6, 7, 7, 6, 7, 7, 7, 7, 7, 5, 5, 5, 7, 7, 5, 6, 6, 5, 6, 6, 5, 6, 5, 3,
        5, 5, 3, 7, 5, 6, 6, 6, 5, 6, 6, 6, 6, 7, 5, 6, 6
    };

    static int lineSpacing = 9;

    // Computes glyph offsets in the font strip and loads the font image
    public static void loadFont() {
        FontUtil.glyphOffsets = new short[glyphWidths.length];
        FontUtil.glyphOffsets[0] = 0;

        int i = 1;
        try {
            while (i < FontUtil.glyphWidths.length) {
                // Each glyph's x offset in the strip is the sum of the widths before it.
                FontUtil.glyphOffsets[i] = (short) (FontUtil.glyphOffsets[i - 1] + FontUtil.glyphWidths[i - 1]);
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FontUtil.fontImage = Image.createImage("/black.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    } // end method loadFont

    /**
     * The lineHeight argument is returned as the width of '\n'; control characters, those past 'z'
     * and non-ASCII characters have width 0.
     */
    static int charWidth(char ch, int lineHeight) {
        int ret_Value;

        if (ch > 0x20 && ch < 0x7b) {
            ret_Value = FontUtil.glyphWidths[ch - 33];
        } else if (ch == ' ') {
            ret_Value = FontUtil.spaceWidth;
        } else if (ch == '\t') {
            ret_Value = FontUtil.tabWidth;
        } else if (ch == '\n') {
            ret_Value = lineHeight;
        } else {
            ret_Value = 0;
        }
        return ret_Value;
    } // end method charWidth

    // Returns 0 for null
    public static int stringWidth(String inString, int lineHeight) {
        if (inString == null) {
            return 0;
        }
        int result = 0;
        int stringLength = inString.length();

        for (int i = 0; i < stringLength; i++) {
            result += charWidth(inString.charAt(i), lineHeight);
        }
        return result;
    }    // end method stringWidth

    // Draws a string with the bitmap font; glyphs are only drawn in modes 3 and 5
    public static void drawString(Graphics g, String inString, int startX, int startY,
            int anchor, int lineSpace, int mode) {
        // 1: left/top, 2: right/bottom, 3: centre
        int alignHorizontally = 0;
        int alignVertically = 0;

        if ((anchor & Graphics.LEFT) != 0) {
            alignHorizontally = 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            alignHorizontally = 2;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            alignHorizontally = 3;
        }
        if ((anchor & Graphics.TOP) != 0) {
            alignVertically = 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            alignVertically = 2;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            alignVertically = 3;
        }

        switch (alignHorizontally) {
            case 2: // RIGHT
                startX -= stringWidth(inString, lineSpace);
                break;
            case 3:  // CENTRE
                startX -= stringWidth(inString, lineSpace) / 2;
                break;
            default:
                break;
        }

        switch (alignVertically) {
            case 2: // BOTTOM
                startY -= lineSpace;
                break;
            case 3: // MIDDLE
                startY -= lineSpace / 2;
                break;
            default:
                break;
        }

        int x = startX;
        int length = inString.length();

        for (int i = 0; i < length; i++) {
            char ch = inString.charAt(i);
            int advance;

            // Other modes advance x without drawing, giving the layout without glyphs.
            if (ch > ' ' && ch < '{') {
                if (mode == 3) {
                    // The clip limits drawing to one glyph while the whole strip is drawn shifted
                    // so that glyph lands at x.
                    g.setClip(x, startY, glyphWidths[ch - 33], lineSpace);
                    if (fontImage != null) {
                        g.drawImage(fontImage, x - glyphOffsets[ch - 33], startY, Graphics.TOP | Graphics.LEFT);
                    }
                } else if (mode == 5) {
                    g.setClip(x, startY, glyphWidths[ch - 33], lineSpace);
                    if (fontImage != null) {
                        g.drawImage(fontImage, x - glyphOffsets[ch - 33], startY, Graphics.TOP | Graphics.LEFT);
                    }
                }
                advance = glyphWidths[ch - 33];
            } else {
                advance = charWidth(ch, lineSpace);
            }
            x += advance;
        } ///end for

        // Restores a wide clip since the glyph loop leaves the last glyph's clip in place.
        g.setClip(0, 0, 480, 1000);
    } // end method drawString
}
