// Replacement for the gifAnimation library's GifMaker: writes the sketch window's frames
// to a GIF file through animated-gif-lib.
package gifAnimation;

import java.awt.image.BufferedImage;

import com.madgag.gif.fmsware.AnimatedGifEncoder;

import processing.core.PApplet;

public class GifMaker {
	PApplet parent;
	AnimatedGifEncoder encoder = new AnimatedGifEncoder();

	public GifMaker(PApplet parent, String path) {
		this.parent = parent;
		encoder.start(parent.savePath(path));
	}

	public void setRepeat(int repeat) {
		encoder.setRepeat(repeat);
	}

	public void setDelay(int ms) {
		encoder.setDelay(ms);
	}

	public void addFrame() {
		encoder.addFrame((BufferedImage) parent.get().getNative());
	}

	public void finish() {
		encoder.finish();
	}
}
