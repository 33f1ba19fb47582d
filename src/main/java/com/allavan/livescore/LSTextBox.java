/*
 * Draws a white-filled, black-outlined rectangle holding an optional header line followed by
 * attributed text that is word-wrapped to the box width. The box and text must both be set before
 * paint is called.
 */
package com.allavan.livescore;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

public class LSTextBox {
    protected Rectangle2D.Float	_box;
    protected String			_header = "Text:";
    protected int				_headerSize = 20;
    protected AttributedString	_text;

    public void paint (Graphics g) {
    	g.setColor(Color.white);
    	((Graphics2D)(g)).fill(_box);
    	g.setColor(Color.black);
    	((Graphics2D)(g)).draw(_box);

    	// Content starts 10 points below the top edge; the header baseline sits 20 below that, and
    	// body text starts 30 points further down.
    	float ypos = (float)_box.getMinY() + 10;
    	AttributedCharacterIterator it = _text.getIterator();
    	LineBreakMeasurer measurer = new LineBreakMeasurer(it, ((Graphics2D)(g)).getFontRenderContext());

    	// Only the header uses this font; the wrapped lines take their styling from the attributed
    	// string's own attributes.
    	g.setFont(new Font("Helvetica", Font.PLAIN, _headerSize));
        if (_header != null) {
            ((Graphics2D)(g)).drawString(_header, _box.x + 10, ypos + 20);
			ypos += 30;
	    }

    	// Each pass takes as much text as fits in the width less 10-point margins on both sides,
    	// then lowers the baseline by the line's ascent plus 5; lines are not clipped to the box
    	// height.
    	while (measurer.getPosition() < it.getEndIndex()) {
    		TextLayout layout = measurer.nextLayout(_box.width - 20);
    		ypos += layout.getAscent() + 5;
          	layout.draw((Graphics2D)(g), (float)_box.getMinX() + 10, ypos);
    	}
    }

    public Rectangle2D.Float getBox() {
		return _box;
	}

	public void setBox(Rectangle2D.Float box) {
		_box = box;
	}

	public String getHeader() {
		return _header;
	}

	public void setHeader(String header) {
		_header = header;
	}

	public int getHeaderSize() {
		return _headerSize;
	}

	public void setHeaderSize(int headerSize) {
		_headerSize = headerSize;
	}

	public AttributedString getText() {
		return _text;
	}

	public void setText(AttributedString text) {
		_text = text;
	}
}
