/*
 * Holds a picture with its width and height, draws it at the top-left corner, and copies its
 * pixels into an int array when constructed. update paints without AWT's default background clear,
 * and preferredSize reports the given size.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.PixelGrabber;

final class ImageCanvas extends Canvas
{
        int width, height ;
        Image image ;
        int pixels[] ;

        ImageCanvas(Image image, int width, int height)
        {
                this.image = image ;
                this.width = width ; this.height = height ;
                pixels = new int[width * height] ;
                resize(width, height) ;
                grabPixels() ;
        }

        public final Dimension preferredSize()
        {
                return new Dimension(width, height) ;
        }

        public final void grabPixels()
        {
                // Fills pixels with the picture, width ints per row, blocking until the grab ends.
                // On interruption it sets the interrupt flag again and returns early, and pixels
                // may then not hold the picture.
                PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width) ;
                try
                {
                        pg.grabPixels() ;
                } catch(InterruptedException e)
                { Thread.currentThread().interrupt() ; return ; }
        }

        public final void paint(Graphics g)
        {
                if(image != null)
                {
                        g.drawImage(image, 0, 0, this) ;
                }
        }

        public final void update(Graphics g)
        {
                paint(g) ;
        }
}
