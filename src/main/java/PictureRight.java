/*
 * Shows one picture in an EffectCanvas under a 2-by-7 grid of HoverButtons that raise or lower
 * contrast, brightness, saturation, tint, zoom and sharpening, plus buttons to reset and to show
 * the unmodified picture. init reads applet parameters into colours, caption and starting effect
 * values, then builds the buttons by calling loadImage, which writes the shared fields image,
 * imageWidth and imageHeight, so every image must be read before the next load. A background
 * thread repaints the canvas on a fixed delay and, while unregistered, opens a page in the browser
 * now and then. action turns button clicks into calls on the canvas, and checkRegistration decides
 * registration from the regcode parameter and the page's host name.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;

public class PictureRight extends Applet implements Runnable {
    Image image;
	Thread thread = null;
	int width;
	int height;
	/**
	 * Milliseconds the repaint thread sleeps between passes.
	 */
	int sleepDelay = 100;

    Color  background;
    Color  foreground;

    Color  photoForeground;
    /**
     * Kept as three ints because the EffectCanvas constructor takes the photo background as
     * separate red, green and blue values.
     */
    int    photoBgRed = 0x00;
    int    photoBgGreen =  0x00;
    int    photoBgBlue =  0x00;


    HoverButton contrastDown, brightnessDown, saturateDown, tintDown, zoomDown, sharpenDown;
    HoverButton contrastUp, brightnessUp, saturateUp, tintUp, zoomUp, sharpenUp;
    HoverButton showOriginal;
    HoverButton reset;

    String picturePath;

    /**
     * Start at 1 so the canvas built in init, before any loadImage call, is given a 1x1 size along
     * with its null image.
     */
    int    imageWidth = 1;
    int    imageHeight = 1;

    /**
     * Set by reloadPicture; while true, action ignores every button except reset.
     */
    boolean noImage = true;

    EffectCanvas photoPanel;
    String       caption = "";
    int          captionX = 0, captionY = 0;

    boolean registered = false;

    public final void init() {
	    super.init();

		// Captured once here; paint and preferredSize use these values rather than the current
		// size.
		width = size().width;
		height = size().height;

        checkRegistration();

        // read parameters

        int[] rgb;
        // parseInts splits on spaces, so a value such as "255 128 0" gives three ints. Each
        // parameter here is required: a missing one gives null, and the indexOf call in parseInts
        // throws.
        rgb = parseInts(getParameter("bg"));
        background = new Color(rgb[0], rgb[1], rgb[2]);
        rgb = parseInts(getParameter("fg"));
        foreground = new Color(rgb[0], rgb[1], rgb[2]);

        int[] bgRgb =  parseInts(getParameter("photobg"));
        photoBgRed =bgRgb[0];
        photoBgGreen =bgRgb[1];
        photoBgBlue =bgRgb[2];

        int[] fgRgb =  parseInts(getParameter("photofg"));
        photoForeground =  new Color(fgRgb[0], fgRgb[1], fgRgb[2]);
        // parseStrings splits on '|', and only the first piece is kept as the caption.
        caption = parseStrings(getParameter("caption"))[0].trim();
        int[] tmploc = parseInts(getParameter("caplocation"));
        captionX = tmploc[0];
        captionY = tmploc[1];
        picturePath = parseStrings(getParameter("pic"))[0].trim();

        image = null;

        // The canvas is 20 pixels narrower and 60 pixels shorter than the applet.
        photoPanel =
                new EffectCanvas(image, width - 20, height - 60,
                        imageWidth, imageHeight, photoBgRed,photoBgGreen,photoBgBlue, photoForeground);
        photoPanel.copyrightHidden = registered;
        photoPanel.repaint();


        int[] scroll =  parseInts(getParameter("scroll"));
        photoPanel.autoPan = scroll[0];

        int[] initbright =  parseInts(getParameter("initbright"));
        photoPanel.brightness = initbright[0];

        // initcontrast and initzoom are parsed as plain floats, so no '#' comment is stripped from
        // them, and non-numeric text throws NumberFormatException.
        photoPanel.contrast = (new Float(getParameter("initcontrast"))).floatValue();

        int[] initsaturate = parseInts(getParameter("initsaturate"));
        photoPanel.saturation = initsaturate[0];

        int[] initsharpen = parseInts(getParameter("initsharpen"));
        photoPanel.sharpenPasses = initsharpen[0];

        int[] inittint = parseInts(getParameter("inittint"));
        photoPanel.hue = inittint[0];

        photoPanel.zoom = (new Float(getParameter("initzoom"))).floatValue();

        // Each loadImage overwrites image, imageWidth and imageHeight, so each button is built
        // right after its own load and before the next one.
        loadImage("PictureRightBmbri.gif");
        brightnessDown = new HoverButton(new ImageCanvas(image, imageWidth, imageHeight), 1, "darken", 10, 25, background);
        loadImage("PictureRightBmcon.gif");
        contrastDown = new HoverButton(new ImageCanvas(image, imageWidth, imageHeight), 1, "contrast", 10, 25, background);
        loadImage("PictureRightBmsat.gif");
        saturateDown = new HoverButton(new ImageCanvas(image, imageWidth, imageHeight), 1, "saturate", 10, 25, background);
        loadImage("PictureRightBmsha.gif");
        sharpenDown = new HoverButton(new ImageCanvas(image, imageWidth, imageHeight), 1, "sharpen", 10, 25, background);
        loadImage("PictureRightBmtin.gif");
        tintDown = new HoverButton(new ImageCanvas(image, imageWidth, imageHeight), 1, "tint", 10, 25, background);
        loadImage("PictureRightBmzoo.gif");
        zoomDown = new HoverButton(new ImageCanvas(image, imageWidth, imageHeight), 1, "zoom", 10, 25, background);

        loadImage("PictureRightBpbri.gif");
        brightnessUp = new HoverButton(new ImageCanvas(image, imageWidth, imageHeight), 1, "brighten", 10, 25, background);
        loadImage("PictureRightBpcon.gif");
        contrastUp = new HoverButton(new ImageCanvas(image, imageWidth, imageHeight), 1, "contrast", 10, 25, background);
        loadImage("PictureRightBpsat.gif");
        saturateUp = new HoverButton(new ImageCanvas(image, imageWidth, imageHeight), 1, "saturate", 10, 25, background);
        loadImage("PictureRightBpsha.gif");
        sharpenUp = new HoverButton(new ImageCanvas(image, imageWidth, imageHeight), 1, "sharpen", 10, 25, background);
        loadImage("PictureRightBptin.gif");
        tintUp = new HoverButton(new ImageCanvas(image, imageWidth, imageHeight), 1, "tint", 10, 25, background);
        loadImage("PictureRightBpzoo.gif");
        zoomUp = new HoverButton(new ImageCanvas(image, imageWidth, imageHeight), 1, "zoom", 10, 25, background);

        loadImage("PictureRightBshow.gif");
        showOriginal = new HoverButton(new ImageCanvas(image, imageWidth, imageHeight), 1, "original", 10, 25, background);

        loadImage("PictureRightBr.gif");
        reset = new HoverButton(new ImageCanvas(image, imageWidth, imageHeight), 1, "reset", 10, 25, background);

        setForeground(foreground);
		setBackground(background);

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		// REMAINDER ends the row after each component, so the button panel and the photo panel
		// stack vertically.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.CENTER;
		setLayout(layout);

		Container c = new Panel();
		// GridLayout fills row by row: the first seven adds form the top row and the next seven
		// the bottom row, which puts each down button under its matching up button.
		c.setLayout(new GridLayout(2, 7));
		c.add(zoomUp);c.add(saturateUp);c.add(brightnessUp);c.add(tintUp);c.add(sharpenUp);c.add(contrastUp);c.add(reset);
        c.add(zoomDown);c.add(saturateDown);c.add(brightnessDown);c.add(tintDown);c.add(sharpenDown);c.add(contrastDown);c.add(showOriginal);

		Panel photoP = new Panel();
		photoP.add(photoPanel);
		
		layout.setConstraints(c,constraints);
		add(c);

		layout.setConstraints(photoP,constraints);
		add(photoP);


		resize(width, height);
		show();
        repaint();

        // The picture is loaded last because the button loads above keep overwriting image. The
        // effects are then applied with the starting values set earlier, and the caption is
        // placed.
        reloadPicture();
        photoPanel.applyEffects();
        photoPanel.setText(caption, captionX, captionY);
    }

	// Runnable

	public final void start() {
        // A thread is created only when none exists, and stop clears the field, so a later start
        // creates a fresh one.
        if(thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public final void stop() {

        if(thread != null && thread.isAlive()) {
			thread.stop();
		}
		thread = null;
	}

	public final void run() {
        System.gc();
        int count = 0;
        // The loop ends once stop sets thread to null, because the identity check then fails.
        while(Thread.currentThread() == thread) {

            photoPanel.repaint();
            // count goes up once per pass, so with the default 100 ms delay the extra garbage
            // collection runs roughly every hundred seconds.
            if (count++ > 1000) {
                count = 0;
                System.gc();
            }

            try {
                thread.sleep(sleepDelay);
            } catch(InterruptedException e) {}

            // While unregistered, a page opens whenever the minute is a multiple of 8 and the
            // second is below 2. Since passes come about every sleepDelay ms, this can happen on
            // several passes within one such window.
            if (!registered) {
                Date dDate = new Date();
                if (dDate.getMinutes() % 8 == 0) {
                    if (dDate.getSeconds() < 2) {
                        try {
                            URL url = new URL(getDocumentBase(), "http://www.applet-vendor.example/cgi-bin/unregistered.cgi?p=PictureRight");
                            getAppletContext().showDocument(url);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
	}

    // image loading and processing

    public final void loadImage(String filename){
        // Blocks by polling until the image reports both dimensions, with the applet as observer,
        // or fails to load and leaves both at -1. Callers read image, imageWidth and imageHeight
        // right after this returns.
        image = getImage(getDocumentBase(), filename);
         imageHeight = -1;
         imageWidth =  -1;
         // load image for determining width
         while ((imageWidth < 0 || imageHeight < 0) && (checkImage(image, this) & (ERROR | ABORT)) == 0) {
             imageWidth = image.getWidth(this);
             imageHeight = image.getHeight(this);
         }
    }


    // parsing routines

    final int[] parseInts(String hstrParams)
    {
        StringTokenizer params;

        // Anything from the first '#' on is a trailing comment and is dropped.
        int i, index = hstrParams.indexOf("#");

        if(index > -1)
            hstrParams = hstrParams.substring(0, index);

        hstrParams.trim();

        // StringTokenizer skips runs of spaces, so "10  20" gives two ints. An empty value gives
        // an empty array, and indexing it at 0 in init then throws.
        params = new StringTokenizer(hstrParams, " ");

        int[] ret = new int[params.countTokens()];

        for (i = 0; i < ret.length; i++)
            ret[i] = Integer.parseInt(params.nextToken());

        return(ret);
    }

    // parsing routines

    final String[] parseStrings(String hstrParams)
    {
        StringTokenizer params;

        int i, index = hstrParams.indexOf("#");

        if(index > -1)
            hstrParams = hstrParams.substring(0, index);

        hstrParams.trim();

        // Pieces are not trimmed, which is why callers trim them, and empty pieces between
        // adjacent '|' characters are skipped.
        params = new StringTokenizer(hstrParams, "|");

        String ret[] = new String[params.countTokens()];

        for (i = 0; i < ret.length; i++)
            ret[i] = params.nextToken();

        return(ret);
    }




    /**
     * Works in base 36, with digits 0-9 and then letters A-Z. For each input character it searches
     * for the index whose character at (index + keyVal) % 36 equals it, then outputs that index as
     * a base-36 digit, stepping through the key cyclically. Example: key char '3' and input '5'
     * give index 2, so the output is '2'. Input characters are expected to be 0-9 or A-Z. A key
     * character outside those ranges reuses the previous keyVal.
     */
    private String transformCode(String inString, String keyString) {
        int offset = 0;
        int keyVal = 0;
        int index = 0;
        char c = 0;
        String s = "";
        int keyLen =  keyString.length();
        String inUpper = inString.toUpperCase();
        String keyUpper = keyString.toUpperCase();

        for (int i = 0; i < inUpper.length(); i++) {
            // get value of key substitution char
            if (keyUpper.charAt(offset) >= '0' && keyUpper.charAt(offset) <= '9') {
                keyVal = keyUpper.charAt(offset) - '0';
            } else if (keyUpper.charAt(offset) >= 'A' && keyUpper.charAt(offset) <= 'Z') {
                keyVal = 10 + keyUpper.charAt(offset) - 'A';
            }

            // get index of in char in 'orientation'
            c = inUpper.charAt(i);
            index = 0;
            while (true) {
                if ((index + keyVal) % 36 < 10) {
                    c = (char) ('0' + ((index + keyVal) % 36));
                } else {
                    c = (char) ('A' + (((index + keyVal) % 36) - 10));
                }

                if (inUpper.charAt(i) == c) {
                    break;
                }
                index++;
            }

            // now replace char with index
            if (index < 10) {
                s = s + "" + index;
            } else {
                s = s + (char)('A' + (index - 10));
            }

            offset = (offset + 1) % keyLen;
        }
        return s;
    }

    // sums the values of the last numChars alphanumeric characters

    private int checksum(String stringIn, int numChars) {
        int checkSum = 0;
        int numHashed = 0;

        for (int i = stringIn.length() - 1; i >= 0; i--) {
            if (stringIn.charAt(i) >= 'A' && stringIn.charAt(i) <= 'Z') {
                checkSum = checkSum + (stringIn.charAt(i) - 'A' + 10);
                numHashed++;
            } else if (stringIn.charAt(i) >= '0' && stringIn.charAt(i) <= '9') {
                checkSum = checkSum + (stringIn.charAt(i) - '0');
                numHashed++;
            }

            if (numHashed >= numChars) {
                break;
            }
        }
        return checkSum;
    }



    /**
     * Sets registered if the host-name checksum matches, or if a 20-character regcode decodes into
     * fields that agree with a checksum of the host name. The regcode parameter must be present,
     * because trim is called on it directly.
     */
    private void checkRegistration() {
        String masterCode = "";
        String regCode =  getParameter("regcode").trim();

        String hostname =getDocumentBase().getHost().toUpperCase();

        if (masterCode.length() > 5 && masterCode.compareTo(regCode) == 0) {
            registered = true;
        } else {
            // secret checksum routine
            if (230 == checksum(hostname, 12)) {
                registered = true;
            } else {
                if (regCode.length() == 20) {
                    regCode = transformCode(regCode, "PictureRight");

                    // The six slices 0-2, 2-5, 5-7, 7-10, 10-16 and 16-20 cover all 20 decoded
                    // characters. Each slice must decode to decimal digits, or the Integer
                    // constructor throws NumberFormatException. Only numChars, cs and hs take part
                    // in the test below.
                    int numChars = new Integer(regCode.substring(0,2)).intValue();
                    int noInterest = new Integer(regCode.substring(2,5)).intValue();
                    int popYear =  new Integer(regCode.substring(5,7)).intValue();
                    int cs = new Integer(regCode.substring(7,10)).intValue();
                    int gross = new Integer(regCode.substring(10,16)).intValue();
                    int hs = new Integer(regCode.substring(16,20)).intValue();

                    int credit = 5000;
                    if (hostname.length() > 0) {
                        credit = checksum(hostname, numChars);
                    } else {
                        hs = 4444;
                    }

                    if ((998 ==  cs) && (hs == (((credit *998) + 4444)%10000))) {
                        registered = true;
                    }

                }
            }
        }
        System.out.println("proginfo: " + hostname + " " + regCode);
    }

    /**
     * Calls paint directly, skipping the default clear, so the applet background is not wiped on
     * every repaint.
     */
    public final void update(Graphics g) {
		paint(g);
	}

	public final void paint(Graphics g) {
		g.setColor(background);
        // Two nested raised rectangles, each inset one more pixel, form a two-pixel bevelled
        // border.
        for(int i = 0; i < 2; i++)
            g.draw3DRect(i, i, width - 1 - i*2, height - 1 - i*2, true);
	}

	/**
	 * insets() is the older AWT name and getInsets the newer one. Both return the same 5-pixel
	 * margin, so layout sees it whichever is called.
	 */
	public final Insets insets() {
        return(new Insets(5,5, 5,5));
	}

	public final Dimension preferredSize() {
		return(new Dimension(width, height));
	}

	public final Insets getInsets() {
        return new Insets(5, 5, 5, 5);
	}

    public final void reloadPicture() {
        noImage = false;
        // A pic value of "none", ignoring surrounding spaces, means no picture: the canvas gets a
        // null image and the effect buttons are disabled.
        if ("none".equals(picturePath.trim())) {
            noImage = true;
        }
        if (noImage) {
            image = null;
        } else {
            loadImage(picturePath.trim());
        }
        photoPanel.setImage(image, imageWidth, imageHeight);
        photoPanel.repaint();
    }

    /**
     * Returning true marks a click as handled. Targets not matched below fall through to a repaint
     * and return false, so the event keeps propagating.
     */
    public final boolean action(Event e, Object arg) {
        if (e.target == reset) {
            // Reset works even with no picture: it reloads from file, which discards the edits,
            // then reapplies effects using the canvas's current settings.
            reloadPicture();
            photoPanel.applyEffects();
            return true;
        }

        // With pic none there is no picture for the other buttons to work on.
        if (noImage) return true;

        if (e.target == contrastDown) {
            // Each click halves or doubles the contrast factor.
            photoPanel.adjustContrast(.5F);
            photoPanel.repaint();
            return true;
        }

        if (e.target == contrastUp) {
            photoPanel.adjustContrast(2F);
            photoPanel.repaint();
            return true;
        }

        if (e.target == sharpenDown) {
            photoPanel.blur(-1, -9);
            photoPanel.repaint();
            return true;
        }

        if (e.target == sharpenUp) {
            photoPanel.blur(12, 4);
            photoPanel.repaint();
            return true;
        }

        if (e.target == saturateDown) {
            photoPanel.saturate(80);
            photoPanel.repaint();
            return true;
        }

        if (e.target == saturateUp) {
            photoPanel.saturate(120);
            photoPanel.repaint();
            return true;
        }


        if (e.target == tintDown) {
            photoPanel.rotateHue(-10);
            photoPanel.repaint();
            return true;
        }

        if (e.target == tintUp) {
            photoPanel.rotateHue(10);
            photoPanel.repaint();
            return true;
        }


        if (e.target == brightnessDown) {
            photoPanel.adjustBrightness(-10);
            photoPanel.repaint();
            return true;
        }

        if (e.target == brightnessUp) {
            photoPanel.adjustBrightness(10);
            photoPanel.repaint();
            return true;
        }


        if (e.target == zoomDown) {
            // Each click changes the zoom by 0.10 in either direction.
            photoPanel.zoom(-.10F);
            photoPanel.repaint();
            return true;
        }

        if (e.target == zoomUp) {
            photoPanel.zoom(.10F);
            photoPanel.repaint();
            return true;
        }

        if (e.target == showOriginal) {
            // Reloads from file so the preview shows the picture without effects. The frame is
            // sized to the image plus the frame's own insets, so the whole image fits inside the
            // border.
            loadImage(picturePath);

            PreviewFrame frame =
                    new PreviewFrame(caption, background, new ImageCanvas(image,imageWidth,imageHeight));
            Insets insets = frame.getInsets();
            frame.setContentSize(imageWidth + insets.left + insets.right,
                    imageHeight + insets.top + insets.bottom);
            return true;
        }


        repaint();
        return(false);
    }


}
