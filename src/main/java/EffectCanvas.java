/*
 * Shows a picture on a double-buffered AWT canvas that the user can drag or auto-pan, and applies
 * brightness, contrast, saturation, sharpen, hue and zoom effects to it. Two pixel arrays carry
 * the data. pixels is the source, read through red, green and blue at originalWidth stride.
 * scratchPixels is the output, written by setPixel at imageWidth stride. The colour and sharpen
 * effects read the source, write the output, rebuild image from it and copy the output back over
 * the source, so the next effect starts from that result. zoom changes the output size instead and
 * sets dirty, and the next colour effect calls resetPixels to take the zoomed output as its
 * source.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

final class EffectCanvas extends Canvas
{
        /**
         * image is what paint draws: the picture given at first, then the one rebuilt from
         * scratchPixels after an effect. buffer is the off-screen image that paint composes each
         * frame into.
         */
        Image image = null, buffer = null ;
        /**
         * Drawing context of buffer, created on the first paint and reused afterwards, so buffer
         * keeps the canvas size from then on.
         */
        Graphics graphics ;
        Color backColor, textColor ;
        /**
         * Background colour components, also used by zoom to fill output pixels that fall outside
         * the source.
         */
        int bgRed, bgGreen, bgBlue ;
        /**
         * offsetX and offsetY place the image's top-left corner in canvas coordinates. pixelCount
         * is how many ints are copied between the two arrays, matching the source size.
         */
        int offsetX = 0, offsetY = 0, pixelCount = 0 ;
        /**
         * True while the pointer moves over the canvas without dragging; paint then shows the
         * notice at the pointer.
         */
        boolean hovered = false ;
        /**
         * width and height are the canvas size. originalWidth and originalHeight are the source
         * size and the stride of pixels. imageWidth and imageHeight are the output size and the
         * stride of scratchPixels. mouseX and mouseY hold the last pointer position, -1 when it is
         * outside.
         */
        int width, height, originalWidth, originalHeight, imageWidth, imageHeight,
            mouseX = -1, mouseY = -1 ;
        int pixels[], scratchPixels[] ;
        /**
         * Output size divided by source size; zoom adds to it and resetPixels puts it back to 1.
         */
        float scale = 1.0F ;
        boolean dirty = false, copyrightHidden = false ;
    String text = "";
    /**
     * Any positive autoPan makes paint scroll the image while the pointer is near an edge.
     */
    int textX = 0, textY = 0, autoPan = 0, brightness = 0 ;
    /**
     * Together with brightness above, these are the settings applyEffects reads; their initial
     * values are the ones it treats as leaving the picture unchanged.
     */
    float contrast = 1.0F ;
    int saturation = 100, sharpenPasses = 0, hue = 0 ;
    float zoom = 1.0F ;

        /**
         * Offsets centre the image, so an image wider than the canvas gets a negative offset:
         * canvas 400, image 600 gives offsetX -100. An image given here is taken in by setImage.
         */
        public EffectCanvas(Image image, int width, int height, int imageWidth, int imageHeight,
                                                int bgRed, int bgGreen, int bgBlue, Color textColor)
        {
                this.width = width ;
                this.height = height ;
                this.imageWidth = imageWidth ;
                this.originalWidth = imageWidth ;
                this.imageHeight = imageHeight ;
                this.originalHeight = imageHeight ;
                this.image = image ;
                this.bgRed = bgRed ;
                this.bgGreen = bgGreen ;
                this.bgBlue = bgBlue ;
                this.backColor = new Color(bgRed, bgGreen, bgBlue) ;
                this.textColor = textColor ;
                this.offsetX = (width - imageWidth) / 2 ; this.offsetY = (height - imageHeight) / 2 ;
                // Fixes the canvas at the requested size, the same numbers preferredSize reports.
                resize(width, height) ;
                setCursor(new Cursor(Cursor.MOVE_CURSOR)) ;
                // setImage grabs the pixels and sets the same sizes and offsets again, so both
                // arrays exist only once a picture has been given here or later.
                if (image != null)
                    setImage(image, imageWidth, imageHeight) ;
        }

    /**
     * Runs the effects in a fixed order, each working on the previous one's result. Zoom goes last
     * so the colour effects run at source size. saturate(100) leaves colours unchanged, so 100,
     * the initial value, skips it. With no picture there is nothing to apply them to.
     */
    public final void applyEffects()
    {
        if(pixels == null) return;
        if(brightness != 0) adjustBrightness(brightness);
        if(Math.abs(contrast - 1.0F) > 0.001F) adjustContrast(contrast);
        if(saturation != 100) saturate(saturation);
        if(sharpenPasses > 0)
        {
            // Each pass reruns the kernel on the previous pass's output, so the effect builds up
            // with sharpenPasses.
            for(int i = 0; i < sharpenPasses; i++)
                blur(12, 4);
        }
        if(hue != 0) rotateHue(hue);
        // zoom adds zoom - 1 to scale, so with scale at 1, as after setImage, the output ends up
        // zoom times the source size: 1.5 turns 400×200 into 600×300.
        if(Math.abs(zoom - 1.0F) > 0.001F) zoom(zoom - 1.0F);
    }

        /**
         * Installs a new picture as both source and output: both sizes become
         * imageWidth×imageHeight, scale and dirty are reset, and the image is centred. With a null
         * image, pixels stays null, so applyEffects does nothing and paint draws no image or
         * caption.
         */
        public final void setImage(Image image, int imageWidth, int imageHeight)
        {
                this.imageWidth = imageWidth ;
                this.originalWidth = imageWidth ;
                this.imageHeight = imageHeight ;
                this.originalHeight = imageHeight ;
                this.image = image ;
                // Cleared first so that a null image leaves no earlier source for the effects to
                // read.
                this.pixels = null ;
                offsetX = (width - imageWidth) / 2 ; offsetY = (height - imageHeight) / 2 ;
                scale = 1.0F ;
                dirty = false ;
                if(image != null)
                {
                    pixelCount = imageWidth * imageHeight ;
                    // Both arrays hold one packed RGB int per pixel, in the form PixelGrabber
                    // fills in.
                    pixels = new int[pixelCount] ;
                    scratchPixels = new int[pixelCount] ;
                    grabPixels() ;
                    // The output starts equal to the source, so the two arrays agree until an
                    // effect changes the output.
                    System.arraycopy(pixels, 0, scratchPixels, 0, pixelCount) ;
                }
        }

        /**
         * Sets the caption that paint draws over the image with its baseline at (textX, textY). It
         * appears on the next repaint, which this method does not request.
         */
        public final void setText(String text, int textX, int textY)
        {
                this.text = text ;
                this.textX = textX ; this.textY = textY ;
        }

        /**
         * Goes straight to paint, skipping AWT's default clearing of the background, because paint
         * redraws the whole area from the buffer.
         */
        public final void update(Graphics g)
        {
                paint(g) ;
        }

        /**
         * Reads the source array, row-major with stride originalWidth and arguments in (row,
         * column) order: y 2 and x 3 with originalWidth 10 read index 23. Masking before the shift
         * keeps the result in 0..255.
         */
        public final int red(int y, int x)
        {
                return (pixels[y * originalWidth + x] & 0xFF0000) >> 16 ;
        }

        public final int green(int y, int x)
        {
                return (pixels[y * originalWidth + x] & 0xFF00) >> 8 ;
        }

        public final int blue(int y, int x)
        {
                return pixels[y * originalWidth + x] & 0xFF ;
        }

        /**
         * Writes the output array at stride imageWidth, which differs from the source stride after
         * a zoom. Each channel is first clamped to 0..255, so 300 becomes 255 and -4 becomes 0,
         * because Color rejects values outside that range. getRGB stores the pixel fully opaque.
         */
        public final void setPixel(int y, int x, int red, int green, int blue)
        {
                if(red > 255)   red = 255 ;
                else if(red < 0)
                        red = 0 ;
                if(green > 255) green = 255 ;
                else if(green < 0)
                        green = 0 ;
                if(blue > 255)  blue = 255 ;
                else if(blue < 0)
                        blue = 0 ;
                scratchPixels[y * imageWidth + x] = (new Color(red, green, blue)).getRGB() ;
        }

        /**
         * Copies the source picture into pixels, originalWidth ints per row, blocking until the
         * grab ends. On interruption it sets the thread's interrupt flag again and returns, and
         * pixels may then not hold the picture.
         */
        private void grabPixels()
        {
                PixelGrabber pg = new PixelGrabber(image, 0, 0, originalWidth, originalHeight, pixels, 0, originalWidth) ;
                try
                {
                        pg.grabPixels() ;
                } catch(InterruptedException e)
                { Thread.currentThread().interrupt() ; return ; }
        }

        /**
         * Turns the output array into the image that paint draws, at the output size. The effects
         * call it once the whole output has been written.
         */
        private void rebuildImage()
        {
                image = createImage(new MemoryImageSource(imageWidth, imageHeight, scratchPixels, 0, imageWidth)) ;
        }

        public final Dimension preferredSize()
        {
                return new Dimension(width, height) ;
        }

        /**
         * Composes each frame off-screen in this order: background, one auto-pan step, image,
         * outlined caption, hover notice and border. The buffer is then copied to the screen in a
         * single drawImage.
         */
        public final void paint(Graphics g)
        {
                // The buffer is made on the first paint, when the canvas can create images, and
                // keeps the size width×height after that.
                if(graphics == null)
                {
                        buffer = createImage(width, height) ;
                        graphics = buffer.getGraphics() ;
                }
                graphics.setColor(backColor) ;
                // The fill stops one pixel short on the right and bottom; the border drawn last
                // covers that row and column.
                graphics.fillRect(0, 0, width-1, height-1) ;
                // Moves the image one pixel per paint while the pointer is in the outer quarter of
                // a side; on a 400-wide canvas that means x below 100 or above 300. mouseMove
                // repaints, so panning advances with each move. The -1 position set on exit falls
                // in neither zone.
                if(autoPan > 0)
                {
                        if(mouseX >= 0 && mouseX < width / 4)
                        {
                                offsetX ++ ;
                                // Moving right stops once the image's left edge reaches the
                                // canvas's left edge.
                                if(offsetX > 0) offsetX = 0 ;
                        } else
                        if(mouseX > 3*width/4)
                        {
                                offsetX -- ;
                                // Moving left stops once the image's right edge reaches the
                                // canvas's right edge: with a 400-wide canvas and a 600-wide image
                                // it stops at offsetX -200.
                                if(offsetX +imageWidth < width) offsetX = width - imageWidth ;
                        }
                        if(mouseY >= 0 && mouseY < height / 4)
                        {
                                offsetY ++ ;
                                if(offsetY > 0) offsetY = 0 ;
                        } else
                        if(mouseY > 3*height/4)
                        {
                                offsetY -- ;
                                if(offsetY + imageHeight < height) offsetY = height - imageHeight ;
                        }
                }
                // The caption is drawn only with a picture. Drawing it in black at four one-pixel
                // offsets and then in textColor on top gives it a dark outline that stays readable
                // on any image.
                if(image != null)
                {
                        graphics.drawImage(image, offsetX, offsetY, this) ;
                        graphics.setFont(new Font("Helvetica", Font.BOLD, 11)) ;
                        graphics.setColor(Color.black) ;
                        graphics.drawString(text, textX, textY - 1) ;
                        graphics.drawString(text, textX, textY + 1) ;
                        graphics.drawString(text, textX - 1, textY) ;
                        graphics.drawString(text, textX + 1, textY) ;
                        graphics.setColor(textColor) ;
                        graphics.drawString(text, textX, textY) ;
                }
                // The notice follows the pointer while hovering; mouseDrag clears hovered, so it
                // disappears during a drag.
                if(!copyrightHidden && hovered)
                {
                        String copyright = "(C) sample-applets.example 2006" ;
                        graphics.setFont(new Font("Helvetica", Font.BOLD, 10)) ;
                        graphics.setColor(Color.blue) ;
                        graphics.drawString(copyright, mouseX, mouseY - 1) ;
                        graphics.drawString(copyright, mouseX, mouseY + 1) ;
                        graphics.drawString(copyright, mouseX - 1, mouseY) ;
                        graphics.drawString(copyright, mouseX + 1, mouseY) ;
                        graphics.setColor(Color.cyan) ;
                        graphics.drawString(copyright, mouseX, mouseY) ;
                }
                graphics.setColor(new Color(50, 50, 50));
                graphics.drawRect(0, 0, width-1, height-1);
                // Copying the finished buffer in one step keeps half-drawn frames off the screen.
                g.drawImage(buffer, 0, 0, this) ;
        }

        /**
         * Records the pointer for auto-pan and the hover notice, then repaints. Returning true
         * marks the event handled in the AWT 1.0 event model.
         */
        public final boolean mouseMove(Event evt, int mx, int my)
        {
                hovered = true ;
                mouseX = mx ; mouseY = my ;
                repaint() ;
                return true ;
        }

        /**
         * At -1 the pointer is outside every auto-pan zone, since each check needs a value of at
         * least 0 or above three quarters of the size.
         */
        public final boolean mouseExit(Event evt, int mx, int my)
        {
                mouseX = -1 ; mouseY = -1 ;
                hovered = false ;
                repaint() ;
                return true ;
        }

        /**
         * Moves the image by the pointer's travel since the last recorded position: going from x
         * 100 to 112 adds 12 to offsetX. It then records the new position so the next step is
         * relative to it. Unlike auto-pan, no limits are applied.
         */
        public final boolean mouseDrag(Event evt, int mx, int my)
        {
                offsetX += mx - mouseX ;
                offsetY += my - mouseY ;
                mouseX = mx ; mouseY = my ;
                hovered = false ;
                repaint() ;
                return true ;
        }

        /**
         * Takes the current output, possibly zoomed, as the new source, so the source dimensions
         * become the output's and the scale starts again from 1. The effects call this when dirty
         * is set, that is, after a zoom.
         */
        public final void resetPixels()
        {
                pixels = null ;
                // pixelCount follows the output size, so this copy and the copy at the end of each
                // effect move the whole zoomed output.
                pixelCount = imageWidth * imageHeight ;
                pixels = new int[pixelCount] ;
                originalWidth = imageWidth ; originalHeight = imageHeight ;
                scale = 1.0F ;
                System.arraycopy(scratchPixels, 0, pixels, 0, pixelCount) ;
        }

        /**
         * Splits each pixel into luminance Y = 0.30R + 0.59G + 0.11B and the differences R-Y, G-Y
         * and B-Y, scales the differences by satVal percent and adds Y back. 0 gives grey and 100
         * leaves the pixel as it was up to rounding. For (200, 100, 50), Y is 124 and R-Y is 75,
         * so satVal 50 gives red 124 + 37 = 161, and 200 gives 274, clamped to 255.
         */
        public final void saturate(int satVal)
        {
                int x, y ;
                // After a zoom the source must first take the output's size; otherwise the reads
                // below would use the old stride.
                if(dirty) resetPixels() ;

                for(y = 0; y < imageHeight; y ++)
                {
                        for(x = 0; x < imageWidth; x ++)
                        {
                                // 70R - 59G - 11B equals 100R - 100Y, so this is R-Y; the next two
                                // lines give G-Y and B-Y the same way.
                                int red = (70 * red(y, x) - 59 * green(y, x) - 11 * blue(y, x))/100 ;
                                int green = (-30 * red(y, x) + 41 * green(y, x) - 11 * blue(y, x))/100 ;
                                int blue = (-30 * red(y, x) - 59 * green(y, x) + 89 * blue(y, x))/100 ;
                                int luminance = (30 * red(y, x) + 59 * green(y, x) + 11 * blue(y, x))/100 ;
                                setPixel(y, x, luminance + red*satVal/100,
                                   luminance + green*satVal/100, luminance + blue*satVal/100) ;
                        }
                }
                rebuildImage() ;
                dirty = false ;
                // Copying the output back makes it the source for the next effect. The sizes match
                // here because any pending zoom was taken on above.
                System.arraycopy(scratchPixels, 0, pixels, 0, pixelCount) ;
        }

        /**
         * Moves each channel away from that channel's mean over the whole image (contrast above 1)
         * or toward it (below 1). With a red mean of 100, red 150 becomes 175 at 1.5 and 125 at
         * 0.5, and 0 turns every pixel into the mean colour. setPixel clamps results outside
         * 0..255.
         */
        public final void adjustContrast(float contrast)
        {
                int x, y ;
                if(dirty) resetPixels() ;
                int redTotal = 0, greenTotal = 0, blueTotal = 0 ;
                float redAvg = 0.0F, greenAvg = 0.0F, blueAvg = 0.0F ;

                for(y = 0; y < imageHeight; y ++)
                {
                        for(x = 0; x < imageWidth; x ++)
                        {
                                redTotal += red(y, x) ;
                                greenTotal += green(y, x) ;
                                blueTotal += blue(y, x) ;
                        }
                }
                // The means come from a full first pass, so every pixel in the second pass is
                // measured against the same centre.
                redAvg = (float)redTotal/(imageWidth * imageHeight) ;
                greenAvg = (float)greenTotal/(imageWidth * imageHeight) ;
                blueAvg = (float)blueTotal/(imageWidth * imageHeight) ;
                for(y = 0; y < imageHeight; y ++)
                {
                        for(x = 0; x < imageWidth; x ++)
                        {
                                setPixel(y, x,
                                     (int)(contrast * (red(y, x) - redAvg) + redAvg),
                                     (int)(contrast * (green(y, x) - greenAvg) + greenAvg),
                                     (int)(contrast * (blue(y, x) - blueAvg) + blueAvg)) ;
                        }
                }
                rebuildImage() ;
                dirty = false ;
                System.arraycopy(scratchPixels, 0, pixels, 0, pixelCount) ;
        }

        /**
         * The weights sum to centreWeight - 8, so a flat area keeps its value when that equals
         * divisor. With 12 and 4, a flat value v gives (12v - 8v) / 4 = v.
         */
        public final void blur(int centreWeight, int divisor)
        {
                // The arrays are sized before resetPixels runs; resetPixels leaves imageWidth and
                // imageHeight as they are, so the sizes still match.
                int w = imageWidth, h = imageHeight, x, y ;
                int r[][] = new int[h][w] ;
                int g[][] = new int[h][w] ;
                int b[][] = new int[h][w] ;
                if(dirty) resetPixels() ;

                // Unpacks every channel once, so the kernel below reads the nine values it needs
                // per pixel by index instead of extracting each from a packed int.
                for(y = 0; y < h; y ++)
                {
                        for(x = 0; x < w; x ++)
                        {
                                r[y][x] = red(y, x) ;
                                g[y][x] = green(y, x) ;
                                b[y][x] = blue(y, x) ;
                        }
                }

                // 3x3 kernel: centre weighted by centreWeight, eight neighbours subtracted (wrapping at edges), divided by divisor
                for(y = 0; y < h; y ++)
                {
                        for(x = 0; x < w; x ++)
                        {
                                // Edge pixels take their neighbours from the opposite side: for y
                                // 0, (y-1+h) % h is h-1, the last row. With 12 and 4, a pixel of
                                // 110 among neighbours of 100 becomes (1320 - 800) / 4 = 130, so
                                // differences grow; setPixel clamps the result.
                                setPixel(y, x,
                                        (centreWeight*r[y][x] - r[(y-1+h) % h][x] - r[(y+1+h) % h][x] -
                                        r[y][(x-1+w) % w] - r[y][(x+1+w) % w] -
                                        r[(y-1+h) % h][(x-1+w) % w] -
                                        r[(y-1+h) % h][(x+1+w) % w] -
                                        r[(y+1+h) % h][(x-1+w) % w] -
                                        r[(y+1+h) % h][(x+1+w) % w])/divisor,
                                        (centreWeight*g[y][x] - g[(y-1+h) % h][x] - g[(y+1+h) % h][x] -
                                        g[y][(x-1+w) % w] - g[y][(x+1+w) % w] -
                                        g[(y-1+h) % h][(x-1+w) % w] -
                                        g[(y-1+h) % h][(x+1+w) % w] -
                                        g[(y+1+h) % h][(x-1+w) % w] -
                                        g[(y+1+h) % h][(x+1+w) % w])/divisor,
                                        (centreWeight*b[y][x] - b[(y-1+h) % h][x] - b[(y+1+h) % h][x] -
                                        b[y][(x-1+w) % w] - b[y][(x+1+w) % w] -
                                        b[(y-1+h) % h][(x-1+w) % w] -
                                        b[(y-1+h) % h][(x+1+w) % w] -
                                        b[(y+1+h) % h][(x-1+w) % w] -
                                        b[(y+1+h) % h][(x+1+w) % w])/divisor) ;
                        }
                }
                rebuildImage() ;
                dirty = false ;
                System.arraycopy(scratchPixels, 0, pixels, 0, pixelCount) ;
        }

        /**
         * Rotates each pixel's pair (R-Y, B-Y) by hue degrees around its luminance, so brightness
         * is kept; 3.14159 / 180 converts degrees to radians. At hue 0, sv is 0 and cv is 256, and
         * pixels stay as they were up to rounding. At 90, sv is 255 and cv is 0, so the new R-Y is
         * about the old B-Y and the new B-Y about minus the old R-Y.
         */
        public final void rotateHue(int hue)
        {
                double angle = ((3.14159D * hue) / 180D) ;
                int x, y ;

                if(dirty) resetPixels() ;

                int sv = (int)(256D * Math.sin(angle)) ;
                int cv = (int)(256D * Math.cos(angle)) ;
                for(y = 0; y < imageHeight; y ++)
                {
                        for(x = 0; x < imageWidth; x ++)
                        {
                                int red = (70 * red(y, x) - 59 * green(y, x) - 11 * blue(y, x))/100 ;
                                int blue = (-30 * red(y, x) - 59 * green(y, x) + 89 * blue(y, x))/100 ;
                                // The luminance 0.30R + 0.59G + 0.11B that all three output
                                // channels are built on.
                                int luminance = (30 * red(y, x) + 59 * green(y, x) + 11 * blue(y, x))/100 ;
                                // rotate the two chroma components by the angle (fixed point, scale 256)
                                int rotatedRed = (sv * blue + cv * red) / 256 ;
                                int rotatedBlue = (cv * blue - sv * red) / 256 ;
                                // G-Y is rebuilt from the other two rather than rotated. The
                                // differences weighted by 0.30, 0.59 and 0.11 sum to zero, so G-Y
                                // = -(30/59)(R-Y) - (11/59)(B-Y), about -0.51 and -0.19.
                                setPixel(y, x,
                                         luminance + rotatedRed,
                                         luminance + (-51 * rotatedRed - 19 * rotatedBlue) / 100,
                                         luminance + rotatedBlue) ;
                        }
                }
                rebuildImage() ;
                dirty = false ;
                System.arraycopy(scratchPixels, 0, pixels, 0, pixelCount) ;
        }

        /**
         * Scales every channel by (100 + brightness) / 100 and rounds to the nearest value. 20
         * gives the factor 1.2, so 100 becomes 120 and 220 becomes 264, clamped to 255; -100 gives
         * black.
         */
        public final void adjustBrightness(int brightness)
        {
                float red = 0, green = 0, blue = 0 ;
                int x, y ;
                float factor = (100.0F + brightness)/100.0F ;
                if(dirty) resetPixels() ;

                for(y = 0; y < this.imageHeight; y ++)
                {
                        for(x = 0; x < this.imageWidth; x ++)
                        {
                                red = red(y, x) ;
                                green = green(y, x) ;
                                blue = blue(y, x) ;
                                setPixel(y, x, (int)(factor * red + 0.5F),
                                           (int)(factor * green + 0.5F),
                                           (int)(factor * blue + 0.5F)) ;
                        }
                }

                rebuildImage() ;
                dirty = false ;
                System.arraycopy(scratchPixels, 0, pixels, 0, pixelCount) ;
        }

        /**
         * Resamples the source around its centre into a new output array scale times its size,
         * using bilinear interpolation. scale accumulates while the source is left untouched, so
         * repeated zooms with no other effect in between resample the same source at the summed
         * scale. dirty is set at the end, so the next colour effect takes this output as its
         * source through resetPixels.
         */
        public final void zoom(float scaleChange)
        {
                int x, y ;

                scale += scaleChange ;
                imageWidth = (int)(scale * originalWidth + 0.5F) ;
                imageHeight = (int)(scale * originalHeight + 0.5F) ;
                // Each side is kept within 10..1500. A clamped side fixes the scale and the other
                // side is recomputed from it, which keeps the aspect ratio: a 1000×500 source at
                // scale 2 would be 2000×1000 and becomes 1500×750 at scale 1.5. Later checks run
                // after earlier ones, so a lower limit can override an upper one.
                if(imageWidth > 1500)
                {
                        imageWidth = 1500 ;
                        scale = 1500F/originalWidth ;
                        imageHeight = (int)(scale * originalHeight + 0.5F) ;
                }
                if(imageHeight > 1500)
                {
                        imageHeight = 1500 ;
                        scale = 1500F/originalHeight ;
                        imageWidth = (int)(scale * originalWidth + 0.5F) ;
                }
                if(imageWidth < 10)
                {
                        imageWidth = 10 ;
                        scale = 10F/originalWidth ;
                        imageHeight = (int)(scale * originalHeight + 0.5F) ;
                }
                if(imageHeight < 10)
                {
                        imageHeight = 10 ;
                        scale = 10F/originalHeight ;
                        imageWidth = (int)(scale * originalWidth + 0.5F) ;
                }
                scratchPixels = null ;
                // The output is reallocated at the new size, while pixels keeps the source size
                // and stride until resetPixels.
                scratchPixels = new int[imageWidth * imageHeight] ;
                int centerX = originalWidth / 2 ;
                int centerY = originalHeight / 2 ;
                int newCenterX = imageWidth / 2 ;
                int newCenterY = imageHeight / 2 ;
                float sourceX = 0, sourceY = 0, fractionX = 0, fractionY = 0 ;
                int px = 0, py = 0, r = 0, g = 0, b = 0 ;

                for(y = 0; y < imageHeight; y ++)
                {
                        for(x = 0; x < imageWidth; x ++)
                        {
                                // Maps each output pixel back into the source by inverting the
                                // scale around both centres: for a 100-wide source doubled to 200,
                                // output x 101 gives (101 - 100) / 2 + 50 = 50.5.
                                sourceX = (x - newCenterX)/scale + centerX ;
                                sourceY = (y - newCenterY)/scale + centerY ;
                                px = (int)sourceX ;
                                py = (int)sourceY ;
                                // Interpolation needs the pixels to the right and below, so the
                                // last source column and row, and anything outside the source,
                                // take the background colour.
                                if(px < 0 || px >= originalWidth - 1 || py < 0 || py >= originalHeight - 1)
                                {
                                        setPixel(y, x, bgRed, bgGreen, bgBlue) ;
                                        continue ;
                                }
                                fractionX = sourceX - px ;
                                fractionY = sourceY - py ;
                                // Weights the four surrounding source pixels by closeness. With
                                // fraction 0.5 in x and 0 in y, columns 50 and 51 of row py each
                                // count half.
                                r = (int)((1.0F - fractionX) * (1.0F - fractionY) * red(py, px) +
                                                (1.0F - fractionX) * fractionY * red(py + 1, px) +
                                                fractionX * (1.0F - fractionY) * red(py, px + 1) +
                                                fractionX * fractionY * red(py + 1, px + 1)) ;
                                g = (int)((1.0F - fractionX) * (1.0F - fractionY) * green(py, px) +
                                                (1.0F - fractionX) * fractionY * green(py + 1, px) +
                                                fractionX * (1.0F - fractionY) * green(py, px + 1) +
                                                fractionX * fractionY * green(py + 1, px + 1)) ;
                                b = (int)((1.0F - fractionX) * (1.0F - fractionY) * blue(py, px) +
                                                (1.0F - fractionX) * fractionY * blue(py + 1, px) +
                                                fractionX * (1.0F - fractionY) * blue(py, px + 1) +
                                                fractionX * fractionY * blue(py + 1, px + 1)) ;
                                setPixel(y, x, r, g, b) ;
                        }
                }

                rebuildImage() ;
                dirty = true ;
                // The resized image is centred on the canvas again.
                offsetX = (width - imageWidth) / 2 ;
                offsetY = (height - imageHeight) / 2 ;
        }
}
