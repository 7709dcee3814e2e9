import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Test helper: starts PictureRight as javaws does, handing it the params of src/main/web/PictureRight.jnlp
 * (name, value pairs given to the constructor replace them), a documentBase at src/main/web/ and images
 * through the AWT Toolkit.
 */
class Page implements AppletStub, AppletContext {
	static final String WEB = "src/main/web/";
	final Map<String, String> params = new HashMap<>();
	final PictureRight applet = new PictureRight();

	Page(String... overrides) throws Exception {
		NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(WEB + "PictureRight.jnlp")).getElementsByTagName("param");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			params.put(e.getAttribute("name"), e.getAttribute("value"));
		}
		for (int i = 0; i < overrides.length; i += 2)
			params.put(overrides[i], overrides[i + 1]);
		applet.setStub(this);
		Frame frame = new Frame();
		frame.add(applet);
		frame.addNotify();
		applet.setSize(400, 360);
		applet.init();
	}

	/** Hands the applet a button's event, as HoverButton.mouseUp does. */
	boolean press(HoverButton button) {
		return applet.action(new java.awt.Event(button, java.awt.Event.MOUSE_UP, null), null);
	}

	/** The panel's output pixel at x, y, as 0xRRGGBB. */
	int pixel(int x, int y) {
		EffectCanvas p = applet.photoPanel;
		return p.scratchPixels[y * p.imageWidth + x] & 0xFFFFFF;
	}

	int[] rgb(int x, int y) {
		int p = pixel(x, y);
		return new int[] {p >> 16, (p >> 8) & 0xFF, p & 0xFF};
	}

	/** How far the last paint panned the picture. */
	int movedX, movedY;

	/** The panel painted into an image of its size, on the event thread, so that no repaint of the host's runs meanwhile. */
	BufferedImage paint() throws Exception {
		EffectCanvas p = applet.photoPanel;
		BufferedImage out = new BufferedImage(p.width, p.height, BufferedImage.TYPE_INT_RGB);
		java.awt.EventQueue.invokeAndWait(() -> {
			int x = p.offsetX, y = p.offsetY;
			p.paint(out.getGraphics());
			movedX = p.offsetX - x;
			movedY = p.offsetY - y;
		});
		return out;
	}

	static int count(BufferedImage image, int rgb) {
		int n = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if ((image.getRGB(x, y) & 0xFFFFFF) == rgb) n++;
		return n;
	}

	/** The pixels of a file of the page, read apart from the applet. */
	static int[] filePixels(String name) throws Exception {
		BufferedImage file = ImageIO.read(new File(WEB + name));
		return file.getRGB(0, 0, file.getWidth(), file.getHeight(), null, 0, file.getWidth());
	}

	// AppletStub
	public boolean isActive() { return true; }
	public URL getDocumentBase() {
		try { return new File(WEB).toURI().toURL(); } catch (Exception e) { throw new RuntimeException(e); }
	}
	public URL getCodeBase() { return getDocumentBase(); }
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}

	// AppletContext
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public AudioClip getAudioClip(URL url) { return null; }
	public java.applet.Applet getApplet(String name) { return null; }
	public Enumeration<java.applet.Applet> getApplets() { return Collections.emptyEnumeration(); }
	public void showDocument(URL url) {}
	public void showDocument(URL url, String target) {}
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
