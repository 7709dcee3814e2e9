/*
 * Draws a button face from an ImageCanvas's picture and size, and reacts to the pointer in the AWT
 * 1.0 event model. Entering raises a 3D border and shows the label, pressing sinks the border and
 * hides the label, and leaving clears both. The handlers only set showText and borderStyle and
 * repaint, and paint draws from those two fields. A release inside the button raises the border
 * again and offers the event as an action to the button and then to each parent in turn until one
 * handles it.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

final class HoverButton extends Canvas
{
        int width = 0, height = 0 ;
        Image image ;
        Color background ;
        int textX = 3, textY = 10 ;
        boolean showText = false ;
        String label ;
        /**
         * borderWidth is the number of nested one-pixel 3D rectangles that form the border;
         * borderStyle 0 draws none, 1 draws them raised and 2 sunk.
         */
        int borderWidth = 5, borderStyle = 0 ;

        HoverButton(ImageCanvas canvas, int borderSize, String label, int labelX, int labelY,
                        Color backgroundColor)
        {
                // Copies the canvas's picture and size; the canvas itself is not kept.
                image = canvas.image ;
                width = canvas.width ; height = canvas.height ;
                this.borderWidth = borderSize ;
                this.label = label ;
                this.textX = labelX ; this.textY = labelY ;
                this.background = backgroundColor ;
                resize(width, height) ;
                repaint() ;
        }

        public final void update(Graphics g)
        {
                paint(g) ;
        }

        public final void paint(Graphics g)
        {
                g.setColor(background) ;
                g.fillRect(0, 0, width, height) ;
                if(image != null)
                {
                        g.drawImage(image, 0, 0, this) ;
                }
                if(borderStyle == 1)
                {
                        // Each pass insets the rectangle by one pixel on every side, so
                        // borderWidth 3 draws three rectangles, each 2 pixels narrower and shorter
                        // than the last.
                        for(int pixel = 0; pixel < borderWidth; pixel ++)
                        { g.draw3DRect(pixel, pixel, width-1-pixel * 2, height-1-pixel * 2, true) ; }

                } else
                if(borderStyle == 2)
                {
                        for(int pixel = 0; pixel < borderWidth; pixel ++)
                        { g.draw3DRect(pixel, pixel, width-1-pixel * 2, height-1-pixel * 2, false) ; }

                }
                if(showText)
                {
                        g.setFont(new Font("Helvetica", Font.BOLD, 12)) ;
                        g.setColor(Color.black) ;
                        // Black copies at the four diagonal offsets outline the cyan label.
                        g.drawString(label, textX-1, textY-1) ;
                        g.drawString(label, textX-1, textY+1) ;
                        g.drawString(label, textX+1, textY-1) ;
                        g.drawString(label, textX+1, textY+1) ;
                        g.setColor(Color.cyan) ;
                        g.drawString(label, textX, textY) ;
                }
        }

        public final boolean mouseExit(Event evt, int x, int y)
        {
                showText = false ;
                borderStyle = 0 ;
                repaint() ;
                return true ;
        }

        public final boolean mouseEnter(Event evt, int x, int y)
        {
                showText = true ;
                borderStyle = 1 ;
                repaint() ;
                return true ;
        }

        public final boolean mouseDown(Event evt, int x, int y)
        {
                showText = false ;
                borderStyle = 2 ;
                repaint() ;
                return true ;
        }

        public final boolean mouseUp(Event evt, int x, int y)
        {
                // A release outside the button changes nothing here, so the border stays sunk
                // until mouseExit resets it.
                if(inside(x, y))
                {
                        showText = false ;
                        borderStyle = 1 ;
                        repaint() ;
                        if(action(evt, evt.arg))
                        {
                                return true ;
                        } else
                        { Component parent ; for(parent = getParent(); parent != null &&
                          !parent.action(evt, evt.arg); parent = parent.getParent()) ; }
                }
                return true ;
        }

        public final Dimension getPreferredSize()
        {
                return new Dimension(width, height) ;
        }
}
