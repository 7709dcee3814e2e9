/*
 * Opens a window centred on the screen that shows an ImageCanvas with 60 pixels of extra width and
 * height. It closes the window on the window's close button or on any mouse press inside it. The
 * frame's size comes from preferredSize, so pack keeps the 60-pixel margin. setContentSize
 * recomputes that size for new content in the same way and shows the window again.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PreviewFrame extends Frame
{
        int width, height ;
        ImageCanvas canvas ;
        Color background = Color.white ;

        PreviewFrame(String title, Color bgColor, ImageCanvas preview)
        {
                super(title) ;
                background = bgColor ;
                width = preview.width + 60 ; height = preview.height + 60 ;
                canvas = preview ;
                resize(width, height) ;
                setLayout(new BorderLayout()) ;
                add(preview, BorderLayout.CENTER) ;
                Dimension d = Toolkit.getDefaultToolkit().getScreenSize() ;
                // Centring uses the padded size, which pack below keeps because preferredSize
                // returns the same numbers.
                setLocation((d.width - width) / 2, (d.height - height) / 2) ;
                pack() ;
                show() ;
                repaint() ;
                addWindowListener(new WindowAdapter()
                {
                        public final void windowClosing(WindowEvent e)
                        {
                                dispose() ;
                        }
                }) ;
        }

        public final void setContentSize(int newWidth, int newHeight)
        {
                width = newWidth + 60 ; height = newHeight + 60 ;
                resize(width, height) ;
                pack() ;
                show() ;
                repaint() ;
        }

        public final Dimension preferredSize()
        {
                return new Dimension(width, height) ;
        }

        public final void paint(Graphics g)
        {
                g.setColor(background) ;
                g.fillRect(0, 0, width, height) ;
                canvas.repaint() ;
        }

        public final boolean mouseDown(Event evt, int x, int y)
        {
                // Any press inside the frame closes it, just as the window's close button does.
                dispose() ;
                return true ;
        }
}
